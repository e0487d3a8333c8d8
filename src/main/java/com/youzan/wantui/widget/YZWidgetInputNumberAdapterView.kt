/*
 * Connects the numeric edit field (amountView) and its display view (decoratorView) from
 * YZWidgetInputNumberBaseView. Typed text goes through a TextWatcher, which filters growing input
 * with inputFilter and hands the result to onInputChanged. setText writes values back with the
 * watcher detached, so the write does not loop into it. Gaining focus attaches a soft-keyboard
 * listener and appends the decorator span. Losing focus commits the filtered value, notifies
 * onValueDidChangeListener and detaches the listener. A keyboard-hidden event clears focus, which
 * runs that commit path.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.youzan.wantui.util.KeyboardUtil
import com.youzan.wantui.util.SoftKeyBoardListener
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.widget.inputview.YZWidgetInputNumberBaseView

abstract class YZWidgetInputNumberAdapterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : YZWidgetInputNumberBaseView(context, attrs, defStyleAttr) {

    private var softKeyBoardListener: SoftKeyBoardListener? = null

    private lateinit var mTextWatch: TextWatcher

    private lateinit var mFocusChangeListener: View.OnFocusChangeListener;

    /**
     * Maps BigDecimalFilter.notSetValue back to currentValue, so that marker is never passed to
     * onInputChanged.
     */
    private fun updateValue(value: String) {
        onInputChanged(if (value == BigDecimalFilter.notSetValue) this.currentValue else value)
    }

    private fun initFocusListener() {
        mFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

            if (!hasFocus) {

                // On focus loss, the display is reset to currentValue before the commit.
                this.decoratorView?.text = currentValue

                val commetValue = this.getFilterValue(true)

                // Only a value below the minimum is replaced by the filtered value from
                // getFilterValue(true).
                if (this.isBelowMin()) {
                    updateValue(commetValue)
                }

                // Fires on every focus loss, whether or not the value changed.
                onValueDidChangeListener?.onValueDidChange(getFixCurrentValue())

                unregisterSoftKeyboardListener()
            } else {
                registerSoftKeyboardListener()

                appendDecoratorSpan()
            }
        }
    }

    private fun initEditorListener() {
        val editText: EditText? = this.amountView

        editText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hide(amountView)
                true
            } else {
                false
            }
        })

    }

    private fun registerSoftKeyboardListener() {
        // Attached on each focus gain; unregisterSoftKeyboardListener detaches it and drops the
        // reference on focus loss.
        softKeyBoardListener = SoftKeyBoardListener.attach(this.decoratorView,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

                    override fun onKeyboardShown() {}

                    override fun onKeyboardHidden() {
                        val amountText = amountView
                        // Clearing focus here runs the focus listener's loss branch, so hiding the
                        // keyboard commits the value.
                        if (amountText != null && amountText.hasFocus()) {
                            amountView?.clearFocus()
                        }
                    }

                })
    }

    private fun initTextWatcher() {
        mTextWatch = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (null == s) return

                // Equal or shorter text, from deleting or replacing, is passed as is, and only
                // longer text goes through inputFilter. For example, with currentValue "12", new
                // text "123" is filtered but "1" is not.
                if (s.length <= this@YZWidgetInputNumberAdapterView.currentValue.length) {
                    updateValue(s.toString())
                } else {
                    val s2 = inputFilter.filter(s.toString())
                    updateValue(s2)
                }
            }

            override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    private fun unregisterSoftKeyboardListener() {
        softKeyBoardListener?.detach()
        softKeyBoardListener = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInitialize() {
        super.onInitialize()

        initTextWatcher()

        initFocusListener()

        initEditorListener()

        // The watcher and focus listener must first be built by the init calls above.
        this.amountView?.addTextChangedListener(mTextWatch)

        this.amountView?.onFocusChangeListener = mFocusChangeListener;

        this.decoratorView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    // 展示键盘
                    KeyboardUtil.show(amountView)

                    appendDecoratorSpan()
                }
                // Returning false lets the touch go on to the decorator's normal handling.
                return false

            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (!enabled && null != this.amountView) {
            // Hides the keyboard when the field is disabled.
            KeyboardUtil.hide(this.amountView!!)
        }
    }

    override fun setText(result: String) {
        // Removing the watcher during the write keeps afterTextChanged from feeding this value
        // back into onInputChanged.
        this.amountView?.removeTextChangedListener(mTextWatch)
        this.amountView?.setText(result)
        // Puts the cursor at the end of the new text.
        this.amountView?.setSelection(result.length)
        this.amountView?.addTextChangedListener(mTextWatch)

        this.decoratorView?.text = result

        if (this.amountView?.hasFocus() == true) {
            // Re-adds the span only while the field has focus, since writing the text replaced the
            // decorator's content.
            this.appendDecoratorSpan()
        }
    }

    override fun applyAttributes(attrs: AttributeSet?) {
        super.applyAttributes(attrs)

        this.amountView?.isCursorVisible = false

        KeyboardUtil.disableSoftInput(this.amountView)
        // setOnEditorActionListener keeps only one listener, so this handler and the one in
        // initEditorListener replace each other. Both hide the keyboard on Done and consume that
        // action.
        this.amountView?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hide(amountView)
                true
            } else {
                false
            }
        })
    }

}
