/*
 * Inflates an action bar layout and fills its title and two right-hand icons from this view's XML
 * attributes. The attributes are read once in the constructor, so later changes must go through
 * the inflated child views.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R

class WidgetActionbar2Right : ConstraintLayout {

    /**
     * There is no context-only constructor; creation always passes through the three-argument one.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_actionbar_2_right, this)
        // A null context fails here with a NullPointerException.
        val typedArray: TypedArray = context!!
                .obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbar2Right)
        findViewById<TextView>(R.id.action_bar_title).text = typedArray
                .getText(R.styleable.yzwidget_WidgetActionbar2Right_yzwidget_title)
        // An unset icon attribute gives resource id 0, which clears the image.
        findViewById<AppCompatImageView>(R.id.right_image).setImageResource(typedArray
                .getResourceId(R.styleable.yzwidget_WidgetActionbar2Right_yzwidget_icon_right1, 0))
        findViewById<AppCompatImageView>(R.id.classify_icon).setImageResource(
                typedArray.getResourceId(R.styleable.yzwidget_WidgetActionbar2Right_icon_right2, 0))

        // Recycled only after all three attributes are read.
        typedArray.recycle()

    }


}
