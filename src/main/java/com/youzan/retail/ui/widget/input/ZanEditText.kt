/*
 * Builds an input row from an inflated EditText and a right-side FrameLayout slot that holds at
 * most one extra view, either an arrow or a caller's view. showRightArrow stores the field's
 * inputType in currentInputType and then sets TYPE_NULL; clearRightView, which runs before every
 * right view is added, writes the stored type back. editTextFocusable decides whether touches
 * reach the children or are intercepted by the row itself.
 */
package com.youzan.retail.ui.widget.input

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.support.v7.widget.AppCompatEditText

import com.youzan.retail.ui.R

open class ZanEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds sp dimension resource ids, which initView resolves to pixels.
     */
    enum class TextSizeStyle(val textSize: Int) {
        PHONE(R.dimen.sp_16),
        PAD(R.dimen.sp_17)
    }

    private val textSizeStyle = TextSizeStyle.PHONE
    /**
     * The type that clearRightView restores; initView replaces this starting value with the
     * layout's own input type.
     */
    var currentInputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
    var editTextFocusable = true

    init {
        initView()
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ZanEditText)?.run {
            editText.setText(getString(R.styleable.yzwidget_ZanEditText_android_text))
            editText.setHint(getString(R.styleable.yzwidget_ZanEditText_android_hint))
            // The attribute is off by default.
            if (getBoolean(R.styleable.yzwidget_ZanEditText_yzwidget_list_item_show_arrow, false)) {
                showRightArrow()
            }
            recycle()
        }
    }

    private fun initView() {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.yzwidget_zan_edit_text, this)
        findViewById<AppCompatEditText>(R.id.edit).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeStyle.textSize))
        currentInputType = findViewById<EditText>(R.id.edit).inputType
    }
    /**
     * clearRightView restores the saved type first, so the capture below records the real type
     * rather than TYPE_NULL, even when the arrow is shown twice.
     */
    fun showRightArrow() {
        clearRightView()
        val iv = ImageView(context).apply {
            setImageResource(R.drawable.yzwidget_ic_grey_54_right_arrow)
        }
        // 箭头牵挂了input type，需要重新设置一次
        currentInputType = findViewById<EditText>(R.id.edit).inputType
        findViewById<EditText>(R.id.edit).inputType = InputType.TYPE_NULL
        findViewById<FrameLayout>(R.id.right_view_container).addView(iv, defaultRightViewParams)
    }

    val style: TextSizeStyle
        get() = textSizeStyle
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When false, the row returns true and takes each touch gesture for itself, so neither the
        // EditText nor the right slot receives it.
        return if (editTextFocusable) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<EditText>(R.id.edit).isEnabled = enabled
    }

    fun setRightView(view: View?) {
        addRightView(view, defaultRightViewParams)
    }

    fun setRightViewClickListener(listener: View.OnClickListener?) {
        findViewById<FrameLayout>(R.id.right_view_container).setOnClickListener(listener)
    }
    fun setRightViewClickListener(listener: (View.OnClickListener, View?) -> Unit) {
        findViewById<FrameLayout>(R.id.right_view_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.invoke(this, v)
            }
        })
    }

    /**
     * A null view is ignored and the current right view stays; otherwise the new view replaces
     * whatever the slot holds.
     */
    fun addRightView(view: View?, params: FrameLayout.LayoutParams?) {
        if (view == null) return
        clearRightView()
        findViewById<FrameLayout>(R.id.right_view_container).addView(view, params)
    }

    val editText: AppCompatEditText
        get() = findViewById<AppCompatEditText>(R.id.edit)
    fun clearRightView() {
        // 箭头的会改掉inputTYpe，需要还原以下
        findViewById<EditText>(R.id.edit).inputType = currentInputType
        findViewById<FrameLayout>(R.id.right_view_container).removeAllViews()
    }

    /**
     * Shared by the arrow and setRightView: a single instance, created on first use, that centres
     * the view in the slot.
     */
    private val defaultRightViewParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }
}
