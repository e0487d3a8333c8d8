/*
 * Inflates an action bar with a title, a right-hand text and a left panel that acts as a back
 * button, filling the texts from XML attributes. The panels and the title are also exposed as
 * lazily found views, so callers can attach their own click handlers or change the title.
 */
package com.youzan.retail.ui.widget

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R

class WidgetActionbarTextRight : ConstraintLayout {
    /**
     * Looked up on first read, which must come after inflation; a layout without this id fails
     * with a NullPointerException.
     */
    val backClickPanel: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.actionbar_left_panel)!!
    }
    val rightClickPanel: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.actionbar_right_panel)!!
    }
    val titleView: TextView by lazy {
        findViewById<TextView>(R.id.action_bar_title)!!
    }

    /**
     * Only the attribute constructors exist, so this view is always built with a context and an
     * attribute set.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_actionbar_right_text, this)
        val typedArray =
                context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbarTextRight)
        
        
        findViewById<TextView>(R.id.action_bar_title).text =
                typedArray.getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_title)
        findViewById<TextView>(R.id.title_right_textview).text = typedArray
                .getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_rightText)
        // Back presses are sent only when the context is itself an Activity; with a wrapped
        // context the click does nothing.
        findViewById<LinearLayout>(R.id.actionbar_left_panel)
                .setOnClickListener { _ ->
                    (context as? Activity)?.onBackPressed()
                }
        typedArray.recycle()
    }
    
}
