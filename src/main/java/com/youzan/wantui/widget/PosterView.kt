/*
 * A dialog built on YzBaseDialog that shows a bitmap snapshot of a caller's view as a card with a
 * close button. create sets the context and the view to capture, then builds the dialog from its
 * layout. bindView turns the view into a bitmap and wires the long-press. refreshView attaches the
 * close handler both at bind time and whenever setListener is called later.
 */
package com.youzan.wantui.widget

import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView

import com.youzan.wantui.R
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzMessageDialog

class PosterView : YzBaseDialog() {

    private var listener: OnPosterViewClickListener? = null

    fun setListener(listener: OnPosterViewClickListener?) {
        this.listener = listener
        refreshView()
    }

    /**
     * Must be set before build, because bindView captures it into the card; create sets it in that
     * order.
     */
    var contentView: View? = null
    private var closeButton: ImageView? = null

    override fun bindView(rootView: View) {
        val cardView = rootView.findViewById<ImageView>(R.id.view_card)
        closeButton = rootView.findViewById(R.id.iv_close)

        contentView?.let {
            // If the capture fails, captureView returns null and the card shows no image.
            cardView.setImageBitmap(captureView(it))
        }

        cardView?.setOnLongClickListener {
            listener?.onLongClick2(this)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        refreshView()
    }

    override fun refreshView() {
        // Before bindView the button is null and nothing is attached, which is why bindView calls
        // this again.
        closeButton?.setOnClickListener {
            listener?.onCloseClick(this)
        }
    }

    override fun show() {
        showDialog()
    }

    companion object {

        /**
         * The calls lock on the YzMessageDialog class object, so creations in this process run one
         * at a time.
         */
        fun create(context: FragmentActivity, contentView: View): PosterView = synchronized(YzMessageDialog::class.java) {
            val poster = PosterView()
            poster.setContext(context)
            poster.contentView = contentView
            poster.build(poster, R.layout.yzwidget_poster_card_view)
            poster
        }

        /**
         * The lock is reentrant, so the nested create call takes the same lock without blocking.
         */
        fun createAndShow(context: FragmentActivity, contentView: View): PosterView = synchronized(YzMessageDialog::class.java) {
            create(context, contentView).also {
                it.showDialog()
            }
        }


        fun captureView(v: View): Bitmap? {
            var bitmap: Bitmap? = null

            try {
                // A zero size with UNSPECIFIED lets the view take its own desired size, so a view
                // that wants 300×500 is laid out at exactly 300×500.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                v.measure(widthSpec, heightSpec)  //调用系统的测量方式，指定child的宽高，同样调用了child的onMeasure()
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight()) //按测得的宽高布局
                v.buildDrawingCache() //调用系统的绘制
                // Any exception is swallowed, and null is returned instead.
                bitmap = v.getDrawingCache()

            } catch (e: Exception) {
            }

            return bitmap
        }
    }

    interface OnPosterViewClickListener {
        fun onCloseClick(view: PosterView)
        fun onLongClick2(view: PosterView)
    }
}
