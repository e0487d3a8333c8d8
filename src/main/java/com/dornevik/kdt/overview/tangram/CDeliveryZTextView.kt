/*
 * Shows one centered line of text from a Tangram cell, styled from the cell's style extras, and
 * forwards clicks to CDeliveryActionSupport. Both constructors build the same single-child
 * vertical layout. postBindView rewrites width, color, size, text and the click handler on each
 * bind.
 */
package com.dornevik.kdt.overview.tangram

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.support.annotation.Keep
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

@Keep
class CDeliveryZTextView : LinearLayout, ITangramViewLifeCycle {

    /**
     * Created in each constructor and kept as the only child; all bind-time changes go to it.
     */
    private val textTv: TextView

    constructor(context: Context?) : super(context) {
        textTv = TextView(this.context)
        textTv.gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(textTv)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        textTv = TextView(this.context)
        textTv.gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(textTv)
    }

    override fun postBindView(b: BaseCell<*>?) {
        if (b != null) {
            val text = b.getStringValue("text")
            val activity = context as? Activity
            // The text is made as wide as the screen when the context is an Activity; otherwise
            // width is null and the params fall back to MATCH_PARENT.
            val width =  activity?.let {
                val wm = it.windowManager
                val display = wm.defaultDisplay
                val point = Point()
                display.getSize(point)
                point.x
            }
            textTv.layoutParams = LinearLayout.LayoutParams(width ?: LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // With no style at all, color and size are left untouched, which on a reused view
            // keeps the values from the previous bind.
            b.style?.let {
                // optString with a null fallback gives null for a missing key, so an absent color,
                // or null extras, ends up as "#999999".
                val colorStr = it.extras?.optString("color", null) ?: "#999999"
                textTv.setTextColor(Color.parseColor(colorStr))
                val size = it.extras?.optInt("fontSize", 14) ?: 14
                // setTextSize(float) takes scaled pixels, so a fontSize of 18 gives 18sp and a
                // missing one 14sp.
                textTv.setTextSize(size.toFloat())
            }
            textTv.text = text
            setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View?) {
                    AutoTrackHelper.trackViewOnClick(v)
                    CDeliveryActionSupport.handleClick(context, b)
                }
            })
        }
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }


}
