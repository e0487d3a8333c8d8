/*
 * Action bar with a title and two right-hand icons. It is inflated from a layout, and each child
 * is filled once from XML attributes in the constructor.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.wantui.R

internal class WidgetActionbar2Right : ConstraintLayout {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Inflation must come before the findViewById calls below, which look up children of this
        // layout.
        View.inflate(context, R.layout.yzwidget_actionbar_2_right, this)
        // context!! throws when the view is built with a null context.
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbar2Right)
        val title = findViewById<TextView>(R.id.action_bar_title)
        title.text = a.getText(R.styleable.yzwidget_WidgetActionbar2Right_yzwidget_title)
        val rightImage = findViewById<AppCompatImageView>(R.id.right_image)
        // A missing icon attribute yields resource id 0, which is passed straight to
        // setImageResource.
        val rightDrawable = a.getResourceId(R
                .styleable.yzwidget_WidgetActionbar2Right_yzwidget_icon_right1, 0)
        rightImage.setImageResource(rightDrawable)
        val classifyIcon = findViewById<AppCompatImageView>(R.id.classify_icon)
        val classifyDrawable = a.getResourceId(R
                .styleable.yzwidget_WidgetActionbar2Right_icon_right2, 0)
        classifyIcon.setImageResource(classifyDrawable)
        // Recycled only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        a.recycle()
    }
}
