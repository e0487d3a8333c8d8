/*
 * Connects a StepperView's editable amount field to focus, keyboard and text-change handling, so
 * subclasses get stepper behaviour without the edit-text wiring. initListeners builds a text
 * watcher, a focus listener and an IME-done handler and attaches them to amountView. Typed text
 * flows from afterTextChanged through applyTypedValue to onInputChanged. Gaining focus attaches a
 * soft-keyboard listener whose hide callback clears focus. Losing focus resyncs decoratorView,
 * notifies onValueDidChangeListener and detaches that listener. initListeners must run before
 * setText, because setText uses the lateinit mTextWatch.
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
import android.widget.TextView
import com.youzan.wantui.util.KeyboardUtil
import com.youzan.wantui.util.SoftKeyBoardListener
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.widget.stepper.StepperView

/**
 * @title: com.youzan.wantui.widget
 * @desc: step适配器，隐藏一大波针对edittext而不是针对stepper的代码
 */
abstract class StepperAdapterView : StepperView {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * A value equal to BigDecimalFilter.notSetValue is swapped for currentValue, so that marker
     * never reaches onInputChanged as a value.
     */
    private fun applyTypedValue(s: String) {
        onInputChanged(if (s == BigDecimalFilter.notSetValue) currentValue else s)
    }

    private fun initEditorActionListener() {
        // Only the IME done action is consumed by returning true, and it also hides the keyboard;
        // other actions return false, so default handling still runs.
        amountView?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtil.hideSoftKeyboard(amountView)
                    true
                } else false
            }
        })
    }

    /**
     * Non-null only while amountView has focus: it is created when focus is gained and detached
     * and nulled when focus is lost.
     */
    private var keyBoardListener: SoftKeyBoardListener? = null
    /**
     * Assigned in initListeners; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFocusChangeListener: OnFocusChangeListener
    private lateinit var mTextWatch: TextWatcher
    private fun initTextWatcher() {
        mTextWatch = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Text no longer than currentValue is applied unfiltered, so equal length also
                    // takes this path; longer text goes through inputFilter first. With
                    // currentValue "12", typing "123" is filtered and deleting to "1" is not.
                    if (s.length <= currentValue.length) {//处理删除
                        applyTypedValue(it.toString())
                    } else {//处理添加
                        applyTypedValue(inputFilter.filter(it.toString()))
                    }
                }
            }

        }
    }

    private fun initFocusListener() {
        mFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    initKeyBoardListener()
                    appendDecoratorSpan()
                } else {
                    // decoratorView is reset to currentValue first; getFilterValue(true) is always
                    // evaluated, but its result is applied only when isBelowMin is true, and only
                    // after that is fixCurrentValue reported.
                    decoratorView?.setText(currentValue)
                    getFilterValue(true).let {
                        if (isBelowMin()) {
                            applyTypedValue(it)
                        }
                    }
                    onValueDidChangeListener?.onValueDidChange(fixCurrentValue)
                    // Detached last, so the keyboard listener lasts only as long as the focus
                    // session.
                    removeKeyBoardListener()
                }
            }
        }
    }

    private fun initKeyBoardListener() {
        // Dismissing the keyboard clears amountView's focus, which runs the focus-loss branch of
        // mFocusChangeListener.
        keyBoardListener = SoftKeyBoardListener
                .attach(decoratorView, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun onKeyboardHidden() {
                        amountView?.let {
                            if (it.hasFocus()) {
                                amountView?.clearFocus()
                            }
                        }
                    }

                    override fun onKeyboardShown() {
                    }
                })
    }

    private fun removeKeyBoardListener() {
        keyBoardListener?.detach()
        keyBoardListener = null
    }

    override fun onInitialize() {
        super.onInitialize()
        // The cursor is hidden and the keyboard dismissed at start, so the field does not begin in
        // an editing state.
        amountView?.isCursorVisible = false
        KeyboardUtil.hideSoftKeyboard(amountView)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling the stepper also dismisses any open keyboard on amountView.
        if (!enabled) {
            amountView?.let {
                KeyboardUtil.hideSoftKeyboard(it)
            }
        }
    }

    /**
     * The watcher is removed while writing so programmatic text does not loop back through
     * afterTextChanged and applyTypedValue.
     */
    override fun setText(result: String) {
        amountView?.removeTextChangedListener(mTextWatch)
        amountView?.setText(result)
        amountView?.setSelection(result.length)
        amountView?.addTextChangedListener(mTextWatch)
        decoratorView?.text = result
        // decoratorView's text was just replaced, so the span is re-appended only while amountView
        // is still being edited.
        if (amountView?.hasFocus() == true) {
            appendDecoratorSpan()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(context: Context?) {
        // The superclass listeners are set up first; the watcher must be built before it is
        // attached below.
        super.initListeners(context)
        initTextWatcher()
        initFocusListener()
        initEditorActionListener()
        amountView?.addTextChangedListener(mTextWatch)
        amountView?.onFocusChangeListener = mFocusChangeListener
        decoratorView?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // On press, the keyboard is opened for amountView and the span is appended;
                // returning false leaves the touch unconsumed for further handling.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardUtil.showSoftKeyboard(amountView)
                    appendDecoratorSpan()
                }
                return false
            }
        })
    }

}
