/*
 * A vertical list of key/value rows, each inflated from a row layout holding a title and a content
 * TextView. Colors and gravities sit in fields read only when setup builds rows, so setters affect
 * the next setup call, not rows already shown. setup clears old rows first; a null or empty list
 * leaves the layout empty.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R

class KeyValueLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var titleGravity = Gravity.RIGHT
    private var contentGravity = Gravity.LEFT

    private var titleTextColor = Color.parseColor("#727272")
    private var contentTextColor = Color.parseColor("#333333")

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun setTitleTextColor(titleTextColor: Int) {
        this.titleTextColor = titleTextColor
    }

    fun setContentTextColor(contentTextColor: Int) {
        this.contentTextColor = contentTextColor
    }

    fun setTitleGravity(titleGravity: Int) {
        this.titleGravity = titleGravity
    }

    fun setContentGravity(contentGravity: Int) {
        this.contentGravity = contentGravity
    }

    fun setup(items: List<Pair<CharSequence, CharSequence>>?) {
        removeAllViews()

        if (items == null || items.isEmpty()) {
            return
        }

        items.forEach { addItemRow(it) }
    }

    private fun addItemRow(pair: Pair<CharSequence, CharSequence>) {
        // Inflating against this with attachToRoot false gives the row LinearLayout params from
        // its XML attributes before addView.
        val row = LayoutInflater.from(context).inflate(R.layout.zanim_item_keyvalue, this, false) as LinearLayout
        val title = row.findViewById<TextView>(R.id.item_title)
        val content = row.findViewById<TextView>(R.id.item_content)

        title.text = pair.first
        title.gravity = titleGravity
        content.gravity = contentGravity

        title.setTextColor(titleTextColor)
        content.setTextColor(contentTextColor)

        content.text = pair.second
        content.includeFontPadding = false
        // Lets clickable spans in the value text respond to taps.
        content.movementMethod = LinkMovementMethod.getInstance()

        addView(row)
    }
}
