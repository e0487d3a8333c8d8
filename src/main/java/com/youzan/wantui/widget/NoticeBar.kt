/*
 * Builds a notice bar from an inflated layout and configures it once from XML attributes. The
 * constructor inflates the child views into this LinearLayout before reading the styled
 * attributes, so every setter that looks up a child by id runs after inflation. The left icon
 * comes either from an explicit resource or from a preset picked by notice type; text, colour,
 * size, lines, overflow, gravity, right text and right icon follow. Clicks are forwarded to
 * mOnNoticeBarClickListener, which is read at click time, so it may be set after construction.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.wantui.R

/**
 * 通告栏控件
 */
class NoticeBar : LinearLayout {

    /**
     * While null, clicks on the icons and the right text do nothing.
     */
    var mOnNoticeBarClickListener: OnNoticeBarClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        //加载样式
        View.inflate(context, R.layout.yzwidget_notice_bar, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_NoticeBar)
        //获取左icon
        val noticeType = typedArray.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_type, 0)
        // Type 0, the default, uses the explicit left icon resource; an absent one gives -1, which
        // setLeftIcon ignores.
        if (noticeType == 0) {
            setLeftIcon(typedArray.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_left, -1))
        } else {
            // Types 1 to 5 pick a preset drawable; any other non-zero type sets no left icon.
            setLeftIconByNoticeType(noticeType)
        }
        //获取文本属性，并设置
        val text = typedArray.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text)
        val textColor = typedArray.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_color)
        // If no text size is given, -1 is returned and the layout's text size is kept.
        val textSize = typedArray.getDimensionPixelSize(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_size, -1)
        val lines = typedArray.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_lines, 1)
        // 0 sets no ellipsize, 1 ends with an ellipsis, and 2 makes a marquee.
        val overFlows = typedArray.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_overflow, 0)
        val rightText = typedArray.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text)
        val rightTextColor = typedArray.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text_color)
        val gravity = typedArray.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_gravity, 0)

        setNoticeText(text)
        setNoticeTextColor(textColor)
        if (textSize != -1) {
            setNoticeTextSize(textSize)
        }
        // Max lines is applied before overflow, so the marquee mode, which forces one line,
        // overrides the lines attribute.
        setNoticeTextMaxLines(lines)
        setNoticeTextOverflow(overFlows)
        setNoticeTextGravity(gravity)
        // The right text is shown only when the attribute is present, but its colour is applied
        // even without text.
        setRightText(rightText, rightTextColor)

        //获取右icon
        val rightIconId = typedArray.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_right, -1)
        setRightIcon(rightIconId)
        typedArray.recycle()
    }

    private fun setLeftIconByNoticeType(noticeType: Int) {
        when (noticeType) {
            1 -> {
                setLeftIcon(R.drawable.yzwidget_ic_noticebar_tips)
            }
            2 -> {
                setLeftIcon(R.drawable.yzwidget_ic_noticebar_info)
            }
            3 -> {
                setLeftIcon(R.drawable.yzwidget_ic_noticebar_voice)
            }
            4 -> {
                setLeftIcon(R.drawable.yzwidget_ic_noticebar_error)
            }
            5 -> {
                setLeftIcon(R.drawable.yzwidget_ic_noticebar_success)
            }
        }
    }

    private fun setNoticeTextColor(noticeTextColor: ColorStateList?) {
        if (noticeTextColor != null) {
            findViewById<TextView>(R.id.tv_notice_text).setTextColor(noticeTextColor)
        }
    }

    /**
     * Null or any value outside 0 to 2 leaves the current gravity unchanged.
     */
    private fun setNoticeTextGravity(noticeTextGravity: Int?) {
        when (noticeTextGravity) {
            0 -> {
                findViewById<TextView>(R.id.tv_notice_text).gravity = Gravity.START
            }
            1 -> {
                findViewById<TextView>(R.id.tv_notice_text).gravity = Gravity.CENTER
            }
            2 -> {
                findViewById<TextView>(R.id.tv_notice_text).gravity = Gravity.END
            }
        }
    }

    private fun setNoticeTextMaxLines(noticeTextMaxLines: Int) {
        findViewById<TextView>(R.id.tv_notice_text).maxLines = noticeTextMaxLines
    }

    private fun setNoticeTextOverflow(noticeTextOverflow: Int) {
        when (noticeTextOverflow) {
            1 -> {
                findViewById<TextView>(R.id.tv_notice_text).ellipsize = TextUtils.TruncateAt.END
            }
            2 -> {
                // One line is needed because NoticeBarTextView reports itself focused only when
                // maxLines is 1, and a TextView marquee scrolls only while focused or selected.
                // The casts below require tv_notice_text in the layout to be a NoticeBarTextView.
                setNoticeTextMaxLines(1)
                findViewById<NoticeBarTextView>(R.id.tv_notice_text).setSingleLine()
                //重复次数为无限次数
                findViewById<NoticeBarTextView>(R.id.tv_notice_text).marqueeRepeatLimit = -1
                findViewById<TextView>(R.id.tv_notice_text).ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    private fun setNoticeTextSize(noticeTextSize: Int) {
        // Pixel units are used because getDimensionPixelSize has already converted the dimension
        // to pixels.
        findViewById<TextView>(R.id.tv_notice_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, noticeTextSize.toFloat())
    }

    private fun setRightIcon(rightIconId: Int) {
        if (rightIconId != -1) {
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).setImageResource(rightIconId)
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).setOnClickListener {
                // The right icon and the right text both report onRightClick, so the handler tells
                // them apart by the view it receives.
                mOnNoticeBarClickListener?.onRightClick(findViewById(R.id.iv_notice_right_icon))
            }
        }
    }

    fun setLeftIcon(leftIconId: Int) {
        if (leftIconId != -1) {
            findViewById<ImageView>(R.id.iv_notice_left_icon).visibility = View.VISIBLE
            // The left icon is set as a background, so it is stretched to the view bounds rather
            // than scaled as image content like the right icon.
            findViewById<ImageView>(R.id.iv_notice_left_icon).setBackgroundResource(leftIconId)
            findViewById<ImageView>(R.id.iv_notice_left_icon).setOnClickListener {
                mOnNoticeBarClickListener?.onLeftClick(findViewById(R.id.iv_notice_left_icon))
            }
        }
    }

    /**
     * 设置通告文本
     */
    fun setNoticeText(noticeText: String?) {
        findViewById<TextView>(R.id.tv_notice_text).text = noticeText
    }

    /**
     * 设置spanableString，同上一个方法
     */
    fun setSpannableString(string: CharSequence) {
        // Takes a CharSequence, so spans in the argument reach the TextView, unlike the String
        // setter above.
        findViewById<TextView>(R.id.tv_notice_text).text = string
    }

    private fun setRightText(text: String?, colors: ColorStateList?) {
        if (text != null) {
            findViewById<TextView>(R.id.tv_notice_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_notice_right_text).text = text
            findViewById<TextView>(R.id.tv_notice_right_text).setOnClickListener {
                mOnNoticeBarClickListener?.onRightClick(findViewById(R.id.tv_notice_right_text))
            }
        }
        if (colors != null) {
            findViewById<TextView>(R.id.tv_notice_right_text).setTextColor(colors)
        }
    }

    /**
     * The left callback fires only for the left icon; the right callback fires for both the right
     * icon and the right text.
     */
    interface OnNoticeBarClickListener {
        fun onRightClick(view: View)
        fun onLeftClick(view: View)
    }
}
