/*
 * Implements a horizontal search bar inflated from yzap_search_bar: an input field, a clear button
 * and a cancel text. A text watcher shows the clear button only while the field holds text.
 * Focusing the field reveals the cancel text when cancelable is set. Cancel empties the field,
 * hides the keyboard and the cancel text, then reports searchClose. The keyboard search action
 * reports searchSubmit with the current text, and each visibility change of the cancel text goes
 * through a delayed transition so the layout change animates.
 */
package com.youzan.mobile.widget

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.addresspicker.R
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.util.KeyboardUtil

class SearchBarView : LinearLayout {
    /**
     * Assigned in the constructor from R.id.text_input; the click handlers look the same view up
     * again by id rather than using this field.
     */
    var edittext: EditText? = null
    /**
     * Read from the yzap_cancelable attribute, default true; when false, focusing the field never
     * shows the cancel text.
     */
    private var cancelable = true
    /**
     * May stay null, in which case submit and close events are dropped.
     */
    var listener: OnSearchBarListener? = null

    @SuppressLint("CustomViewStyleable")
    @JvmOverloads constructor(context: Context?, attr: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attr, defStyleAttr) {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.yzap_search_bar, this)
        edittext = findViewById(R.id.text_input)

        // Requires a non-null context; the TypedArray is recycled once hint and cancelable are
        // read, and must not be used after that.
        val a = context!!.obtainStyledAttributes(attr, R.styleable.yzap_SearchBarView)
        val hint = a.getText(R.styleable.yzap_SearchBarView_yzap_hint)
        edittext!!.hint = hint

        //是否显示取消按钮
        cancelable = a.getBoolean(R.styleable.yzap_SearchBarView_yzap_cancelable, cancelable)
        a.recycle()

        edittext!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Passes true for empty text, which hides the clear button, and false for any text,
            // which shows it.
            override fun afterTextChanged(s: Editable) {
                val empty = TextUtils.isEmpty(s.toString())
                setCloseButtonVisible(empty)
            }
        })

        isFocusable = true
        isFocusableInTouchMode = true
        edittext!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Losing focus changes nothing; the cancel text is hidden only by the cancel
                // click.
                if (hasFocus && cancelable) {
                    updateSearchState(true, true)
                }
            }
        }
        // Only IME_ACTION_SEARCH is consumed; any other action returns false so the default editor
        // handling still runs.
        edittext!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener?.searchSubmit(this@SearchBarView, findViewById<EditText>(R.id.text_input).text)
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            false
        }
        findViewById<AppCompatImageView>(R.id.search_close_btn).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                val value = findViewById<EditText>(R.id.text_input).text
                // Empty text is left as is, so no text change is triggered.
                if (value != null && !value.isEmpty()) {
                    findViewById<EditText>(R.id.text_input).setText("")
                }
            }
        })
        findViewById<TextView>(R.id.search_cancel).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                // Clearing the text fires afterTextChanged, which hides the clear button before
                // the cancel text is hidden below.
                findViewById<EditText>(R.id.text_input).setText("")
                hideKeyboard()
                updateSearchState(true, false)
                listener?.searchClose(this@SearchBarView)
            }
        })
    }

    /**
     * The flag is true when the field is empty: true sets GONE, and false sets the clear icon and
     * makes the button VISIBLE.
     */
    private fun setCloseButtonVisible(isCloseBtnVisible: Boolean) {
        if (!isCloseBtnVisible) {
            findViewById<AppCompatImageView>(R.id.search_close_btn).setImageResource(R.drawable.yzap_icon_widget_clear)
            findViewById<AppCompatImageView>(R.id.search_close_btn).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.search_close_btn).visibility = View.GONE
        }
    }

    private fun hideKeyboard() {
        KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.text_input))
    }

    /**
     * Both callers pass withAnimation as true.
     */
    private fun updateSearchState(withAnimation: Boolean, isSearching: Boolean) {
        if (isSearching) {
            findViewById<TextView>(R.id.search_cancel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.search_cancel).visibility = View.GONE
        }
        animateLayoutChange(withAnimation)
    }

    /**
     * The android.transition APIs exist from KITKAT on; TargetApi only silences the lint check and
     * adds no runtime version guard.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun animateLayoutChange(withAnimation: Boolean) {
        if (withAnimation) {
            TransitionManager.beginDelayedTransition(this)
        }
    }

    /**
     * searchSubmit receives the bar and the field's current text; searchClose fires after cancel
     * has already cleared the text and hidden the keyboard.
     */
    interface OnSearchBarListener {
        fun searchSubmit(v: View, searchValue: CharSequence)
        fun searchClose(v: View)
    }
}
