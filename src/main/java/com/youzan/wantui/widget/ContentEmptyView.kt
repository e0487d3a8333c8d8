/*
 * Empty-state view that inflates a fixed layout into this vertical, centred LinearLayout. In init
 * it fills the image, hint text and button from XML attributes. The image is shown by default and
 * the button is hidden by default.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R

class ContentEmptyView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.yzwidget_content_empty_view, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Missing text or drawable attributes yield null, leaving the hint, button text or image
        // empty.
        val attributes = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_ContentEmptyView)
        findViewById<ImageView>(R.id.empty_image).visibility =
                if (attributes.getBoolean(R.styleable.yzwidget_ContentEmptyView_yzwidget_showDrawable, true))
                    View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.empty_image)
                .setImageDrawable(attributes.getDrawable(R.styleable.yzwidget_ContentEmptyView_yzwidget_emptyDrawable))

        findViewById<TextView>(R.id.empty_hint).text =
                attributes.getText(R.styleable.yzwidget_ContentEmptyView_yzwidget_hintText)

        findViewById<TextView>(R.id.empty_btn).visibility =
                if (attributes.getBoolean(R.styleable.yzwidget_ContentEmptyView_yzwidget_showButton, false))
                    View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.empty_btn).text =
                attributes.getText(R.styleable.yzwidget_ContentEmptyView_yzwidget_buttonText)
        // Recycled only after every attribute is read; reading it afterwards is not allowed.
        attributes.recycle()
    }
}
