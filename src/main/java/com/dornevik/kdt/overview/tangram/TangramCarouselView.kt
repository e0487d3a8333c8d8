/*
 * Shows a horizontal strip with a speaker icon and a text switcher for a Tangram cell's message.
 * Child views are created lazily on the first bind. The switcher is started when a visible message
 * is bound and stopped on unbind. Clicks go to the cell itself as the listener.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.graphics.Color
import android.support.annotation.Keep
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.widget.CarouselTextSwitcher
import com.tmall.wireless.tangram.dataparser.concrete.Style
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

@Keep
class TangramCarouselView: LinearLayout, ITangramViewLifeCycle{

    /**
     * Used as the strip's minimum height, not as an icon size; the icon itself is 15dp square.
     */
    private val DEFAULT_ICON_SIZE = Style.dp2px(35.0)
    private var leftIconImg: ImageView? = null
    private var carouseTextView: CarouselTextSwitcher? = null

    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#505050"))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#505050"))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#505050"))
    }

    /**
     * Runs on every bind; the null checks add each child only once, so the icon stays the first
     * child and the switcher the second.
     */
    private fun initView() {
        setMinimumHeight(DEFAULT_ICON_SIZE)
        val padding = Style.dp2px(15.0)
        setPadding(padding, 0, padding, 0)

        if (leftIconImg == null) {
            leftIconImg = ImageView(context)
            leftIconImg!!.setImageResource(R.drawable.ic_speaker)
            val layoutParms = LinearLayout.LayoutParams(
                    Style.dp2px(15.0), Style.dp2px(15.0))
            addView(leftIconImg, layoutParms)
        }

        if (carouseTextView == null) {
            carouseTextView = CarouselTextSwitcher(context, Color.WHITE)
            // Zero width with weight 1 lets the switcher take all space left beside the icon and
            // its margins.
            val layoutParms = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
            layoutParms.weight = 1f
            layoutParms.rightMargin = Style.dp2px(5.0)
            layoutParms.leftMargin = Style.dp2px(5.0)
            addView(carouseTextView, layoutParms)
        }
    }

    override fun cellInited(cell: BaseCell<*>?) {
        setOnClickListener(cell)
    }

    override fun postBindView(cell: BaseCell<*>?) {
        if (cell != null) {
            val isShow = cell.optBoolParam("isShow")
            initView()
            val msg = cell.optStringParam("msg")
            // The strip shows only when isShow is true and msg holds non-blank text; otherwise it
            // is GONE and the switcher is not started.
            if (isShow && msg.isNotBlank()) {
                visibility = VISIBLE
                carouseTextView?.setTitle(msg)
                carouseTextView?.start()
            } else {
                visibility = GONE
            }
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
        // Pairs with start() in postBindView, so a started switcher is stopped when its cell is
        // unbound.
        carouseTextView?.stop()
    }

}
