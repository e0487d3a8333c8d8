/*
 * Shows the third guide page: a bold title, a subtitle and a content block that runs a staggered
 * layout animation when the page becomes the visible one. The content's visibility follows both
 * the lifecycle and the user-visible hint. onStart and onResume show it only when the hint is set,
 * and onPause hides it. Once onCreateView has set ready, setUserVisibleHint shows it with the
 * animation or hides it. Each callback writes a debug line under the class name.
 */
package com.dornevik.kdt.business.main.ui

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.kdt.R
import com.dornevik.kdt.core.utils.LogUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

@Instrumented
class GuidePagerFragment3 : Fragment() {
    private val logTag = GuidePagerFragment3::class.java.simpleName
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var layoutAnimation: Animation
    private var contentLayout: RelativeLayout? = null

    /**
     * True once onCreateView has bound contentLayout; setUserVisibleHint does nothing to the views
     * before then.
     */
    private var ready = false
    /**
     * Set in onPause and cleared in onResume.
     */
    private var paused = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_guide_pager_3,
                container, false)
        tvTitle = rootView.findViewById(R.id.view_guide_pager_title)
        tvSubTitle = rootView.findViewById(R.id.view_guide_pager_subtitle)
        contentLayout = rootView.findViewById(R.id.content)
        val titleString = SpannableString(getString(R.string.guide_page3_title))
        titleString.setSpan(StyleSpan(Typeface.BOLD), 0, titleString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle.text = titleString
        tvSubTitle.text = getString(R.string.guide_page3_subtitle)
        // The entry animation is shared with the first guide page's grid; each child starts 0.2 of
        // the animation's duration after the previous one, with the accelerating interpolator
        // spacing those starts.
        layoutAnimation = AnimationUtils.loadAnimation(activity, R.anim.guide_page1_grid_layout)
        val controller = LayoutAnimationController(layoutAnimation)
        controller.interpolator = AccelerateInterpolator()
        controller.order = LayoutAnimationController.ORDER_NORMAL
        controller.delay = 0.2f
        contentLayout!!.layoutAnimation = controller
        ready = true
        LogUtils.debug(logTag, "onCreateView")
        return rootView
    }

    @AutoTrackInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        LogUtils.debug(logTag, "onViewCreated")
    }

    @AutoTrackInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        AutoTrackHelper.trackOnHiddenChanged(this, hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        LogUtils.debug(logTag, "onHiddenChanged :" + hidden)
    }

    override fun onPause() {
        VdsAgent.onFragmentPause(this)
        super.onPause()
        paused = true
        // Content is hidden whenever the fragment pauses; onResume shows it again only if this
        // page holds the user-visible hint.
        contentLayout!!.visibility = View.INVISIBLE
        LogUtils.debug(logTag, "onPause")
    }

    @AutoTrackInstrumented
    override fun onResume() {
        AutoTrackHelper.trackFragmentResume(this)
        VdsAgent.onFragmentResume(this)
        super.onResume()
        paused = false
        // A page resumed while off screen keeps its content hidden.
        if (userVisibleHint) {
            contentLayout!!.visibility = View.VISIBLE
        }
        LogUtils.debug(logTag, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // The content is shown only if this page is the visible one.
        if (userVisibleHint) {
            contentLayout!!.visibility = View.VISIBLE
        } else {
            contentLayout!!.visibility = View.INVISIBLE
        }
        LogUtils.debug(logTag, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.debug(logTag, "onPause")
    }

    @AutoTrackInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.debug(logTag, "isVisibleToUser :" + isVisibleToUser)
        // The hint can arrive before the view exists; then only super records it, and onStart
        // applies it to the content later.
        if (null == contentLayout || !ready) {
            return
        }
        if (isVisibleToUser) {
            contentLayout!!.visibility = View.VISIBLE
            // The layout animation replays each time the page becomes visible, not only the first
            // time.
            contentLayout!!.startLayoutAnimation()
        } else {
            contentLayout!!.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
