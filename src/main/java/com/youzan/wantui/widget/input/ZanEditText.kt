/*
 * Combines an edit text with a right-side container in one relative layout that keeps the text
 * within maxInputLines lines. After inflation, a watcher on the edit text trims characters on
 * every change until the laid-out line count fits, deferring itself with post while the edit text
 * has no lines yet. Each addition to the right container clears it first, so the methods here
 * leave at most one view in it, and clearing also resets the edit text's input type to
 * currentInputType. When editTextFocusable is false, the layout intercepts all touches so they
 * never reach the edit text.
 */
package com.youzan.wantui.widget.input

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.youzan.wantui.R

open class ZanEditText(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)

    var maxInputLines: Int = 2
    private var defaultText = ""
    /**
     * Set while trimToLineLimit rewrites the text, so the afterTextChanged calls caused by its own
     * setText return at once.
     */
    private var isTrimming = false
    /**
     * Captured from the inflated edit text and written back by clearRightView.
     */
    var currentInputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

    /**
     * Created on first use, after which the same instance is passed for every right view added
     * with the default params; gravity TOP pins the view to the container's top.
     */
    private val defaultRightViewParamsLazy = lazy {
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
        }
    }

    init {
        initLayout()
        applyAttributes(attrs)
    }

    private fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.yzwidget_zan_edit_text, this)
        // Records the layout's input type before any attribute or caller can change it.
        currentInputType = findViewById<AppCompatEditText>(R.id.edit).inputType
        findViewById<AppCompatEditText>(R.id.edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming runs after every change. It removes one character per pass in a loop
                // until the lines fit; the watcher calls raised by its own setText are ignored.
                trimToLineLimit(s)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    fun showRightArrow() {
        clearRightView()
        val imgView = ImageView(context).apply {
            setImageResource(R.drawable.yzwidget_ic_grey_54_right_arrow)
        }
        findViewById<FrameLayout>(R.id.right_view_container).addView(imgView, getDefaultRightViewParams())
    }

    private fun getDefaultRightViewParams(): FrameLayout.LayoutParams {
        return defaultRightViewParamsLazy.value
    }

    private fun applyAttributes(set: AttributeSet?) {
        context.obtainStyledAttributes(set, R.styleable.yzwidget_ZanEditText)?.apply {
            // Setting text here triggers the trimming watcher before layout, when lineCount is 0,
            // so trimming waits for a posted retry.
            val defaultText = getString(R.styleable.yzwidget_ZanEditText_android_text)
            getEditText().setText(defaultText)
            val mHint = getString(R.styleable.yzwidget_ZanEditText_android_hint)
            getEditText().hint = mHint
            val showRightArrow =
                getBoolean(R.styleable.yzwidget_ZanEditText_yzwidget_list_item_show_arrow, false)
            if (showRightArrow) {
                showRightArrow()
            }
            recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<AppCompatEditText>(R.id.edit).apply {
            isEnabled = enabled
        }
    }

    var editTextFocusable: Boolean = true


    /**
     * Returning true when editTextFocusable is false routes every touch to this layout instead of
     * the edit text.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (editTextFocusable) return super.onInterceptTouchEvent(ev) else true
    }

    fun getEditText() = findViewById<AppCompatEditText>(R.id.edit)

    fun setRightView(view: View?) {
        addRightView(view, getDefaultRightViewParams())
    }

    fun setRightViewClickListener(listener: OnClickListener?) {
        findViewById<FrameLayout>(R.id.right_view_container).setOnClickListener(listener)
    }

    fun setRightViewClickListener(listener: (OnClickListener, View?) -> Unit) {
        findViewById<FrameLayout>(R.id.right_view_container).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                listener(this, v)
            }
        })
    }

    /**
     * A null view is ignored, leaving the current right view and input type unchanged.
     */
    fun addRightView(view: View?, params: FrameLayout.LayoutParams?) {
        view?.let {
            clearRightView()
            findViewById<FrameLayout>(R.id.right_view_container).addView(it, params)
        }
    }

    /**
     * 不要共享UI控件。可以调用clearRightView去移除
     */
    fun clearRightView() {
        // Any input type set directly on the edit text is replaced here, so it is lost whenever
        // the right view is cleared or replaced, or the arrow is shown.
        getEditText().inputType = currentInputType
        findViewById<FrameLayout>(R.id.right_view_container).removeAllViews()
    }

    // Removes characters while the text exceeds maxInputLines; retries after layout while lines are unknown
    private fun trimToLineLimit(b: Editable?) {
        val lineCount = findViewById<AppCompatEditText>(R.id.edit).lineCount
        // Zero lines means the edit text has not been laid out yet; the same Editable is retried
        // later from the view's message queue.
        if (lineCount == 0) {
            post {
                trimToLineLimit(b)
            }
            return
        }
        if (isTrimming) return
        try {
            isTrimming = true
            // Each pass removes one character: with a collapsed caret from index 1 up to length
            // minus 1, the character before the caret goes, e.g. "abcd" with the caret at 2
            // becomes "acd"; otherwise the last character is dropped.
            while (findViewById<AppCompatEditText>(R.id.edit).lineCount > maxInputLines) {
                var string = findViewById<AppCompatEditText>(R.id.edit).text.toString()
                string = if (findViewById<AppCompatEditText>(R.id.edit).selectionStart == findViewById<AppCompatEditText>(R.id.edit).selectionEnd
                    && findViewById<AppCompatEditText>(R.id.edit).selectionStart < string.length && findViewById<AppCompatEditText>(R.id.edit).selectionStart >= 1) {
                    "${string.substring(0, findViewById<AppCompatEditText>(R.id.edit).selectionStart - 1)}${string.substring(findViewById<AppCompatEditText>(R.id.edit).selectionStart)}"
                } else {
                    val edIndex = string.length - 1
                    // Text of zero or one character is left as it is and trimming stops; finally
                    // still clears isTrimming.
                    if (edIndex <= 0) {
                        return
                    }
                    string.substring(0, edIndex)
                }
                // The caret is then moved to the end, so later passes in the same loop drop
                // trailing characters.
                findViewById<AppCompatEditText>(R.id.edit).setText(string)
                findViewById<AppCompatEditText>(R.id.edit).setSelection(findViewById<AppCompatEditText>(R.id.edit).text.length)
            }
        } catch (e: Exception) {
        } finally {
            isTrimming = false
        }
    }

    companion object
}
