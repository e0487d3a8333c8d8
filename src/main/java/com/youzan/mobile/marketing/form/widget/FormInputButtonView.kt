/*
 * Shows a form row whose value sits in a non-editable ItemTextInputView followed by an arrow icon,
 * so the row behaves like a button rather than a text field. The constructor reads text, hint,
 * size and color from the FormInputButtonView styleable, then builds the input and the arrow and
 * adds them in that order. A click anywhere on the row goes to the OnFormItemClickListener given
 * to setItemClickListener, with this view as the argument; until one is set, clicks do nothing.
 * content and hint are kept as non-null strings and are pushed into the input whenever they
 * change.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.listener.OnFormItemClickListener
import com.youzan.mobile.marketing.form.utils.DefaultValue
import com.youzan.mobile.marketing.form.utils.dpToPx
import com.youzan.mobile.marketing.form.utils.spToPx
import com.youzan.mobile.marketing.form.widget.edit.ItemTextInputView

class FormInputButtonView : BaseFormInputView {
    private var itemClickListener: OnFormItemClickListener? = null

    /**
     * content
     */
    private var content: String = ""

    /**
     * hint
     */
    private var hint: String = ""

    /**
     * Size in pixels. It is read as a dimension, with 16sp converted as the default, so it is
     * applied below with COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    private var textSize: Int = 0
    private var textColor: Int = 0

    /**
     * 箭头
     */
    private val arrowView: ImageView

    /**
     * edit text
     */
    private val inputView: ItemTextInputView

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A null context throws here even though the parameter is nullable. The typed array must
        // stay open until the recycle call at the end.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.FormInputButtonView, defStyleAttr, 0)

        //文字
        content = array.getString(R.styleable.FormInputButtonView_mk_form_text) ?: ""
        hint = array.getString(R.styleable.FormInputButtonView_mk_form_item_hint)
            ?: ""
        textSize = array.getDimensionPixelSize(R.styleable.FormInputButtonView_mk_form_text_size, 16.spToPx())
        textColor = array.getColor(R.styleable.FormInputButtonView_mk_form_text_color, DefaultValue.TEXT_COLOR)

        // The listener is read at click time, so a listener set after construction still receives
        // clicks.
        setOnClickListener{
            itemClickListener?.onItemClick(this)
        }

        inputView = ItemTextInputView(getContext()).apply {

            // Zero width with weight 1 lets the input take whatever width the arrow and the
            // margins leave.
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F).apply {
                setMargins(20.dpToPx(), 0, 0, 0)
            }
            disableEditing()
            setLayoutParams(layoutParams)

            setHintText(this@FormInputButtonView.hint)
            setText(this@FormInputButtonView.content)
            editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@FormInputButtonView.textSize.toFloat())
            editText?.setTextColor(this@FormInputButtonView.textColor)
        }

        arrowView = ImageView(getContext()).apply {
            val length = 20.dpToPx()
            val layoutParams = LinearLayout.LayoutParams(length, length).apply {
                setMargins(
                    6.dpToPx(),
                    2.dpToPx(),
                    0,
                    0
                )
            }

            setLayoutParams(layoutParams)
        }

        arrowView.setImageResource(R.mipmap.marketing_form_item_arrow_forward)

        addView(inputView)
        addView(arrowView)

        array.recycle()
    }

    fun getContent(): String {
        return content
    }

    /**
     * null becomes an empty string, so getContent never returns null.
     */
    fun setContent(content: String?) {
        this.content = content ?: ""
        inputView.setText(this.content)
    }

    /**
     * 设置输入框内容可见与不可见
     */
    fun setContentVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the input's space, so the arrow does not shift.
        inputView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun setErrorMsg(msg: String?) {
        // Error display is enabled only for a non-empty message; null or "" turns it off before
        // the message is passed on.
        inputView.setErrorEnabled(!(msg == null || msg.isEmpty()))
        inputView.setError(msg)
    }

    fun setHint(hint: String?) {
        this.hint = hint ?: ""
        inputView.setHintText(this.hint)
    }

    fun setItemClickListener(listener: OnFormItemClickListener) {
        this.itemClickListener = listener
    }

    override fun setItemClickable(clickable: Boolean) {
        super.setItemClickable(clickable)
        // The arrow keeps its space when hidden, so the row keeps the same layout whether or not
        // it is clickable.
        arrowView.visibility = if (clickable) View.VISIBLE else View.INVISIBLE
    }

}
