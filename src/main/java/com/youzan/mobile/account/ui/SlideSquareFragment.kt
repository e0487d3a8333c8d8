/*
 * Runs a slide-to-verify control: a draggable square with a drawer that trails behind it, plus
 * loading, network-error and result states. onViewCreated binds the views, parks the drawer off to
 * the left and wraps the square's drag events, so that each event moves the drawer first and is
 * then passed on to the listener given to setOnDragListener. Callers switch states through the
 * public methods. Every one except makeError returns early while the views are unbound, so those
 * calls made before onViewCreated are ignored.
 */
package com.youzan.mobile.account.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.youzan.mobile.account.R

import kotlin.Unit
import kotlin.jvm.JvmStatic

class SlideSquareFragment : Fragment() {

    /**
     * Outer listener. While it is null, drags still move the drawer but are not forwarded.
     */
    private var dragListener: DragListener? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanaccount_slide_square_fragment, container, false)
    }

    internal lateinit var square: DraggableRelativeLayout

    internal lateinit var drawer: RelativeLayout

    internal lateinit var tipsText: AppCompatTextView

    private lateinit var content : RelativeLayout

    private lateinit var netError : RelativeLayout

    private lateinit var leftCover : View

    private lateinit var arrowImage :AppCompatImageView

    internal lateinit var progressbar: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        square = view.findViewById(R.id.square)
        drawer = view.findViewById(R.id.drawer)
        tipsText = view.findViewById(R.id.tips_text)
        content = view.findViewById(R.id.content)
        netError = view.findViewById(R.id.net_error)
        leftCover = view.findViewById(R.id.cover)
        arrowImage = view.findViewById(R.id.arrow)
        progressbar = view.findViewById(R.id.progressbar)
        // The views are bound by now, so sliding starts blocked and stays so until resumeSliding
        // or stopLoading is called.
        forbidSliding()
        // SRC_IN keeps the spinner's shape and replaces its pixels with the given color.
        progressbar.indeterminateDrawable.setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
        // Posting defers the read until after layout; measuredWidth is still 0 at this point,
        // which would leave the drawer unhidden.
        drawer.post( object :Runnable{
            override fun run() {
                drawer.translationX = (0 - drawer.measuredWidth).toFloat()
            }
        })
        val twoDp = DensityUtils.dp2px(view.context,2f)
        square.setOnDragListener(object :SlideSquareFragment.DragListener{
            override fun startDrag() {
                dragListener?.startDrag()
            }

            override fun drag(x: Float) {
                // Keeps the drawer's right edge at the square's drag offset plus a 2dp overlap.
                // For example, width 300, x 100 and twoDp 4 give a translationX of -196.
                drawer.translationX = (0 - drawer.measuredWidth + x + twoDp).toFloat()
                dragListener?.drag(x)
            }

            override fun endDrag() {
                dragListener?.endDrag()
            }
        })
    }


    fun forbidSliding() {
        // progressbar is bound last in onViewCreated, so its state tells whether every view is
        // ready.
        if(!this::progressbar.isInitialized) return
        square.forbidSliding()
    }

    fun resumeSliding() {
        if(!this::progressbar.isInitialized) return
        square.resumeSliding()
    }

    fun startLoading() {
        if(!this::progressbar.isInitialized) return
        progressbar.visibility = View.VISIBLE
        arrowImage.visibility = View.GONE
        square.forbidSliding()
    }

    fun stopLoading(){
        if(!this::progressbar.isInitialized) return
        progressbar.visibility = View.GONE
        arrowImage.visibility = View.VISIBLE
        square.resumeSliding()
    }

    /**
     * Unlike the other state methods this has no binding check, so it must be called after
     * onViewCreated. A tap on the error panel restores the content before running onClick.
     */
    fun makeError(onClick: ()-> Unit) {
        netError.visibility = View.VISIBLE
        content.visibility = View.GONE
        netError.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                netError.visibility = View.GONE
                content.visibility = View.VISIBLE
                onClick.invoke()
            }
        })
    }

    fun makeFail() {
        // square is bound in the same method as drawer and leftCover, so checking it covers all
        // three.
        if(!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_fail_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_fail)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_fail)
        arrowImage.setImageResource(R.drawable.zanaccount_wrong)
    }

    fun makeSuccess() {
        if(!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_success_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_success)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_success)
        arrowImage.setImageResource(R.drawable.zanaccount_success)
    }

    fun makeUsual() {
        if(!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_normal_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_normal)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_normal)
        arrowImage.setImageResource(R.drawable.zanaccount_right)
        netError.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    fun goHome() {
        if(this::square.isInitialized && this::drawer.isInitialized) {
            // Offsets the square by the negative of its scroll position and hides the drawer at
            // its full width to the left, matching onViewCreated. Any error panel is also cleared.
            square.translationX = 0f - square.scrollX
            drawer.translationX = 0f - drawer.measuredWidth
            netError.visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }

    fun setTipsText(tips:String) {
        if(this::tipsText.isInitialized) {
            tipsText.text = tips
        }
    }

    /**
     * Safe to set before the view exists, because the field is read only when drag events fire.
     */
    fun setOnDragListener(dragListener: DragListener) {
        this.dragListener = dragListener
    }

    interface DragListener{
        fun startDrag()
        fun drag(x:Float)
        fun endDrag()
    }

    companion object {
        /**
         * Returns a new, argument-free instance on each call.
         */
        @JvmStatic
        fun getInstance() : SlideSquareFragment {
            return SlideSquareFragment()
        }
    }
}
