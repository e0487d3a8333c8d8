/*
 * Shows the second guide page: a bold title and subtitle, a content block that runs a staggered
 * layout animation, and a surface on which a separate thread draws lines from a banner image to
 * seven logo images. Visibility drives the work: setUserVisibleHint shows the content and calls
 * startDrawing. startDrawing first builds seven start/end points from the laid-out views, then
 * hands them with the surface holder to a new DrawLineThread. Hiding the page or destroying the
 * fragment stops that thread. The paused and ready flags carry lifecycle state between callbacks,
 * so the page reacts to visibility only after onCreateView has run.
 */
package com.dornevik.kdt.business.main.ui

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.kdt.R
import com.dornevik.kdt.business.login.component.DrawLineThread
import com.dornevik.kdt.business.login.component.XyPoint
import com.dornevik.kdt.core.utils.LogUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

import kotlin.math.abs

@Instrumented
class GuidePagerFragment2 : Fragment(), SurfaceHolder.Callback {
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var layoutAnimation: Animation
    private var contentLayout: RelativeLayout? = null
    private var bannerImage: ImageView? = null
    private lateinit var totalView: View
    private var canvasView: SurfaceView? = null
    /**
     * Filled in onCreateView in a fixed order; computeLinePoints reads indices 0 to 6, so it must
     * hold at least seven views in that order.
     */
    private val logoViews = ArrayList<ImageView>()

    /**
     * Start and end coordinates of each line, built once and reused while the list holds seven
     * entries.
     */
    private var points: MutableList<XyPoint>? = null
    /**
     * Absolute slope of each line, at the same index as its entry in points.
     */
    private var slopes: FloatArray? = null
    private var lineThread: DrawLineThread? = null
    private var surfaceHolder: SurfaceHolder? = null

    /**
     * Set by onPause and cleared at the end of onResume. onResume uses it to tell a return from a
     * pause apart from the first resume, and startDrawing does not start the thread while it is
     * true.
     */
    private var paused = false
    /**
     * Becomes true once onCreateView has bound the views; setUserVisibleHint ignores calls made
     * before that.
     */
    private var ready = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        totalView = inflater.inflate(R.layout.fragment_guide_pager_2, container, false)
        tvTitle = totalView.findViewById(R.id.view_guide_pager_title)
        tvSubTitle = totalView.findViewById(R.id.view_guide_pager_subtitle)
        contentLayout = totalView.findViewById(R.id.content)
        bannerImage = totalView.findViewById(R.id.guide_page2_banner)
        canvasView = totalView.findViewById(R.id.guide_canvas)
        // The surface takes no clicks, and its holder is kept in surfaceHolder so startDrawing can
        // pass it to the line thread.
        canvasView!!.setClickable(false)
        canvasView!!.holder.also {
            surfaceHolder = it
        }!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // Cleared first so a recreated view does not append a second set of logos after the old
        // seven.
        logoViews.clear()
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo1))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo2))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo3))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo4))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo5))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo6))
        logoViews.add(totalView.findViewById(R.id.guide_page2_logo7))
        val titleString = SpannableString(getString(R.string.guide_page2_title))
        // The bold span covers the whole title string.
        titleString.setSpan(StyleSpan(Typeface.BOLD), 0, titleString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle.text = titleString
        tvSubTitle.text = getString(R.string.guide_page2_subtitle)
        // Children of the content layout animate in layout order; a delay of 0.2 is a fraction of
        // the animation's duration between one child's start and the next, and the accelerating
        // interpolator spreads those starts.
        layoutAnimation = AnimationUtils.loadAnimation(activity, R.anim.guide_page1_grid_layout)
        val controller = LayoutAnimationController(layoutAnimation)
        controller.interpolator = AccelerateInterpolator()
        controller.order = LayoutAnimationController.ORDER_NORMAL
        controller.delay = 0.2f
        contentLayout!!.layoutAnimation = controller
        ready = true
        return totalView
    }

    @AutoTrackInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        AutoTrackHelper.trackOnHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    @AutoTrackInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when there are no views yet; then only super
        // records it.
        if (contentLayout == null || !ready) {
            return
        }
        if (isVisibleToUser) {
            contentLayout!!.visibility = View.VISIBLE
            contentLayout!!.startLayoutAnimation()
            // Becoming visible replays the content animation and starts the lines with animation
            // on.
            startDrawing(true)
        } else {
            // Leaving the page hides the content and logos and stops the line thread.
            contentLayout!!.visibility = View.INVISIBLE
            hideViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        VdsAgent.onFragmentPause(this)
        super.onPause()
        paused = true
    }

    @AutoTrackInstrumented
    override fun onResume() {
        AutoTrackHelper.trackFragmentResume(this)
        VdsAgent.onFragmentResume(this)
        super.onResume()
        // After a pause the content is shown at once on a white canvas; on the first resume it
        // stays invisible until setUserVisibleHint reveals it with its animation.
        if (paused) {
            contentLayout!!.visibility = View.VISIBLE
            canvasView!!.setBackgroundResource(R.color.white)
        } else {
            contentLayout!!.visibility = View.INVISIBLE
        }
        paused = false
        // Logos are made visible on every resume, undoing hideViews.
        for (logoView in logoViews) {
            logoView.visibility = View.VISIBLE
        }
    }

    @AutoTrackInstrumented
    override fun onDestroy() {
        AutoTrackHelper.trackFragmentDestroy(this)
        super.onDestroy()
        // Stops any running line thread so it does not outlive the fragment.
        stopLineThread()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Keeps the holder this callback came from and registers the fragment on it; if the canvas
        // or holder is missing, both are looked up again from totalView and the fragment registers
        // on the new holder.
        surfaceHolder = holder
        surfaceHolder!!.addCallback(this)
        if (null == canvasView || null == surfaceHolder) {
            canvasView = totalView.findViewById(R.id.guide_canvas)
            canvasView!!.setClickable(false)
            canvasView!!.holder.also {
                surfaceHolder = it
            }!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            surfaceHolder!!.addCallback(this)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?,
                                format: Int,
                                width: Int,
                                height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Unregisters from the stored holder, which must be non-null here or this throws.
        surfaceHolder!!.removeCallback(this)
    }

    private fun hideViews() {
        for (logoView in logoViews) {
            logoView.visibility = View.INVISIBLE
        }
        contentLayout!!.visibility = View.INVISIBLE
        stopLineThread()
    }

    private fun computeLinePoints() {
        // Points are computed once: a list of seven is reused as is, so later layout changes do
        // not move the lines; any other size is cleared and rebuilt.
        if (null == points) {
            points = ArrayList()
        } else if (7 == points!!.size) {
            return
        } else {
            points!!.clear()
        }
        // Each line starts 40 px above the banner's bottom edge, at x offsets -100, -50, -30, 0,
        // 30, 50 and 100 from its centre, and ends at a logo's horizontal centre 40 px below its
        // top. For example, banner left 0 and width 400 give bPointx 200, so the starts sit at x
        // 100, 150, 170, 200, 230, 250 and 300. These read view positions, so they hold real
        // values only after layout.
        var bPointx = bannerImage!!.left + bannerImage!!.width / 2
        var bPointy = bannerImage!!.top + bannerImage!!.height - 40
        val point1x = logoViews[0].left + logoViews[0].width / 2
        val point1y = logoViews[0].top + 40
        val point2x = logoViews[1].left + logoViews[1].width / 2
        val point2y = logoViews[1].top + 40
        val point3x = logoViews[2].left + logoViews[2].width / 2
        val point3y = logoViews[2].top + 40
        val point4x = logoViews[3].left + logoViews[3].width / 2
        val point4y = logoViews[3].top + 40
        val point5x = logoViews[4].left + logoViews[4].width / 2
        val point5y = logoViews[4].top + 40
        val point6x = logoViews[5].left + logoViews[5].width / 2
        val point6y = logoViews[5].top + 40
        val point7x = logoViews[6].left + logoViews[6].width / 2
        val point7y = logoViews[6].top + 40
        points!!.add(XyPoint(bPointx - 100, bPointy,
                point1x, point1y))
        points!!.add(XyPoint(bPointx - 50, bPointy,
                point2x, point2y))
        points!!.add(XyPoint(bPointx - 30, bPointy,
                point3x, point3y))
        points!!.add(XyPoint(bPointx, bPointy,
                point4x, point4y))
        points!!.add(XyPoint(bPointx + 30, bPointy,
                point5x, point5y))
        points!!.add(XyPoint(bPointx + 50, bPointy,
                point6x, point6y))
        points!!.add(XyPoint(bPointx + 100, bPointy,
                point7x, point7y))
        // For start (100, 500) and end (60, 240) the slope is |(240 - 500) / (60 - 100)| = 6.5.
        // This is float division, so a vertical line gives Infinity and a zero-length line gives
        // NaN instead of throwing.
        slopes = FloatArray(points!!.size)
        var i = 0
        for (p in points!!) {
            slopes!![i] = abs((p.endY - p.startY).toFloat() / (p.endX - p.startX))
            ++i
        }
    }

    private fun stopLineThread() {
        // Nulls the reference after stopping, so repeated calls from hideViews and onDestroy do
        // nothing.
        if (null != lineThread) {
            lineThread!!.stopDrawing()
            lineThread = null
        }
    }

    private fun startDrawing(animation: Boolean) {
        computeLinePoints()
        LogUtils.info("linesaaaa", Gson().toJson(points))
        // Any exception while building or starting the thread is swallowed, leaving the page
        // without lines.
        try {
            // The background is made transparent so what the thread draws shows through; Handler()
            // binds to the calling thread's Looper.
            canvasView!!.setBackgroundResource(android.R.color.transparent)
            lineThread = DrawLineThread(surfaceHolder, points, Handler(), animation)
            // While paused the thread is created but not started.
            if (!paused) {
                lineThread!!.start()
            }
        } catch (e: Exception) {
            // Nothing to do here.
        }

    }
}
