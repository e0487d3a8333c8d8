/*
 * Builds a guide page with a bolded title, a subtitle and a content container whose children
 * animate in with a stagger. onStart hides the content unless it is returning from a pause on the
 * current page. onResume shows the content whenever the page is current, so on a first start it
 * appears at onResume. Once the view exists, setUserVisibleHint hides the content, or shows it and
 * replays the animation.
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
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

/**
 * 引导说明页面 6
 */

@Instrumented
class GuidePagerFragment6 : Fragment() {

    /**
     * True from the end of onCreateView onward. Together with the mContent check, it keeps
     * setUserVisibleHint from touching views that do not exist yet.
     */
    private var viewCreated: Boolean = false
    /**
     * Set by onPause and cleared by onResume. Only onStart reads it, to tell a restart after a
     * pause from a first start.
     */
    private var paused: Boolean = false

    private lateinit var tvTitle: TextView

    private lateinit var tvSubTitle: TextView

    private var mContent: RelativeLayout? = null

    private var mAnim: Animation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val noteView = inflater.inflate(R.layout.fragment_guide_pager_6, container, false)
        tvTitle = noteView.findViewById(R.id.view_guide_pager_title)
        tvSubTitle = noteView.findViewById(R.id.view_guide_pager_subtitle)
        // Null until this point. onPause, onResume and onStart use !!, so they must run after
        // onCreateView.
        mContent = noteView.findViewById(R.id.content)

        val titleSpan = SpannableString(getString(R.string.guide_page6_title))
        // With SPAN_EXCLUSIVE_EXCLUSIVE, the bold covers exactly the current title and does not
        // grow over text inserted at its edges.
        titleSpan.setSpan(StyleSpan(Typeface.BOLD), 0, titleSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle.text = titleSpan
        tvSubTitle.text = getString(R.string.guide_page6_subtitle)

        mAnim = AnimationUtils.loadAnimation(activity, R.anim.guide_page1_grid_layout)
        val controller = LayoutAnimationController(mAnim)
        controller.interpolator = AccelerateInterpolator()
        controller.order = LayoutAnimationController.ORDER_NORMAL
        // Delay is a fraction of the child duration. For example, 0.2 of a 300 ms animation puts
        // starts about 60 ms apart in index order, before the accelerate interpolator reshapes the
        // spacing.
        controller.delay = 0.2f
        mContent!!.layoutAnimation = controller
        viewCreated = true
        return noteView
    }

    /**
     * Hides the content so it is not left visible while paused. onStart, onResume or
     * setUserVisibleHint shows it again.
     */
    override fun onPause() {
        VdsAgent.onFragmentPause(this)
        super.onPause()
        paused = true
        mContent!!.visibility = View.INVISIBLE
    }

    @AutoTrackInstrumented
    override fun onResume() {
        AutoTrackHelper.trackFragmentResume(this)
        VdsAgent.onFragmentResume(this)
        super.onResume()
        // Clearing paused first does not affect the check below, which ignores it. The content is
        // shown whenever this is the current page, without replaying the animation.
        paused = false
        if (userVisibleHint) {
            mContent!!.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Content is shown again only when returning from a pause while this page is the current
        // one. Otherwise it stays hidden until onResume or setUserVisibleHint reveals it.
        if (paused && userVisibleHint) {
            mContent!!.visibility = View.VISIBLE
        } else {
            mContent!!.visibility = View.INVISIBLE
        }
    }

    @AutoTrackInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        if (mContent != null && viewCreated) {
            if (isVisibleToUser) {
                mContent!!.visibility = View.VISIBLE
                // The animation runs again on every switch to visible.
                mContent!!.startLayoutAnimation()
            } else {
                mContent!!.visibility = View.INVISIBLE
            }

        }
    }

    override fun onDestroyView() {
        // Only delegates to super, and no field is reset here.
        super.onDestroyView()
    }

    @AutoTrackInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        // Hidden changes are forwarded to analytics only.
        AutoTrackHelper.trackOnHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }
}
