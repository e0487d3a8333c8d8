/*
 * Action bar with a title, a right-hand text and a back panel, inflated and filled from XML
 * attributes at construction. The two panels and the title are also exposed as lazily looked-up
 * properties, so callers can attach their own listeners or change the text later.
 */
package com.youzan.wantui.widget

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R

class WidgetActionbarTextRight : ConstraintLayout {
    /**
     * Each lookup runs on first access, after the constructor has inflated the layout; the !!
     * throws if the id is absent.
     */
    val backClickPanel:LinearLayout by lazy { findViewById<LinearLayout>(R.id.actionbar_left_panel)!! }
    val rightClickPanel:LinearLayout by lazy { findViewById<LinearLayout>(R.id.actionbar_right_panel)!! }
    val titleView:TextView by lazy { findViewById<TextView>(R.id.action_bar_title)!! }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Inflation comes first, so the findViewById calls below can find the title, right text
        // and back panel.
        View.inflate(context, R.layout.yzwidget_actionbar_right_text, this)
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbarTextRight)
        val title = findViewById<TextView>(R.id.action_bar_title)
        title.text = a.getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_title)
        
        val rightText = findViewById<TextView>(R.id.title_right_textview)
        rightText.text = a.getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_rightText)
        
        val backBtn = findViewById<LinearLayout>(R.id.actionbar_left_panel)
        // The click calls onBackPressed only when the context is an Activity; with any other
        // context the press does nothing.
        backBtn.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
        
        // Recycled after both text attributes are read; the TypedArray is not used after this.
        a.recycle()
    }
}
