/*
 * Shows a key label and a value label side by side in a horizontal row. Every constructor calls
 * initView, which inflates the row into this view, binds both labels, and applies the scrm_keyText
 * and scrm_valueText attributes through setKey and setValue. The setters depend on the bound
 * labels, so they work only after initView.
 */
package com.youzan.mobile.scrm.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.scrm.R

@SuppressLint("CustomViewStyleable")
class KeyValueTextView : LinearLayout {


    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs)
    }


    private lateinit var valueView: TextView
    private lateinit var keyView: TextView

    fun initView(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.scrm_key_value_text_view, this)

        keyView = findViewById(R.id.keyView)
        valueView = findViewById(R.id.valueView)
        attrs?.run {
            // An attribute missing from XML reads as null, which leaves that label empty. The
            // array is recycled once both values are read.
            val array = context.obtainStyledAttributes(this, R.styleable.scrm_KeyValueTextView)
            setKey(array.getString(R.styleable.scrm_KeyValueTextView_scrm_keyText))
            setValue(array.getString(R.styleable.scrm_KeyValueTextView_scrm_valueText))
            array.recycle()
        }
    }

    fun setKey(text: CharSequence?) {
        keyView.text = text
    }

    fun setValue(text: CharSequence?) {
        valueView.text = text
    }

}
