/*
 * Notice bar built from an inflated layout: a main text, an optional left icon, and an optional
 * right icon and right text. All setup happens once at construction. Styled attributes are read
 * and passed to private setters, each of which looks up its child view by ID. -1 serves throughout
 * as "not set": the affected view then keeps what the layout gives it. Clicks on the left icon go
 * to onLeftClick. Clicks on either the right icon or the right text go to onRightClick of
 * whichever listener is assigned when the click occurs.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R

class NoticeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Type 0 means the left icon comes from yzwidget_notice_icon_left instead of from a notice
         * type.
         */
        private const val LEFT_ICON_TYPE_DEFAULT_VALUE = 0
        private const val NOTICE_TYPE_TIPS = 1
        private const val NOTICE_TYPE_INFO = 2
        private const val NOTICE_TYPE_WARNING = 3
        private const val NOTICE_TYPE_ERROR = 4
    }

    interface OnNoticeBarClickListener {
        fun onLeftClick(view: View)
        fun onRightClick(view: View)
    }

    /**
     * Read at click time, so it can be assigned after construction; while null, clicks do nothing.
     */
    var mOnNoticeBarClickListener: OnNoticeBarClickListener? = null

    init {
        initAttributes(context, attrs, defStyleAttr)
    }

    /**
     * 初始化布局和一些参数设置
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Must run before any setter, since they all find their views among these inflated
        // children, which are attached directly to this bar.
        inflate(context, R.layout.yzwidget_notice_bar, this)
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.yzwidget_NoticeBar)
        // -1 marks an unset size; setNoticeTextSize then keeps the layout's default size.
        val noticeTextSize = a.getDimensionPixelSize(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_size, -1)
        val noticeTextColor = a.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_color)
        val noticeText = a.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text)
        val noticeTextMaxLines = a.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_lines, 1)
        // 0, the default, leaves the layout's ellipsize untouched.
        val noticeTextOverflow = a.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_overflow, 0)
        val iconLeftType = a.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_type, LEFT_ICON_TYPE_DEFAULT_VALUE)
        // With neither a type nor an icon attribute, setLeftIcon gets -1 and the left icon keeps
        // its layout visibility.
        if (iconLeftType == LEFT_ICON_TYPE_DEFAULT_VALUE) {
            val iconLeft = a.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_left, -1)
            setLeftIcon(iconLeft)
        } else {
            // A type outside 1..4 maps to -1 and changes nothing.
            setLeftIconByNoticeType(iconLeftType)
        }
        val iconRight = a.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_right, -1)
        val rightText = a.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text)
        val noticeRightTextColor = a.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text_color)
        setNoticeText(noticeText)
        setNoticeTextColor(noticeTextColor)
        setNoticeTextSize(noticeTextSize)
        setNoticeTextMaxLines(noticeTextMaxLines)
        // Runs after the max-lines setter, so the marquee mode's forced single line overrides the
        // lines attribute.
        setNoticeTextOverflow(noticeTextOverflow)
        setRightText(rightText, noticeRightTextColor)
        setRightIcon(iconRight)
        // Recycled only after every attribute has been read.
        a.recycle()
    }

    /**
     * 根据noticeType设置默认的IconLeft图片资源
     * param noticeBarType
     */
    private fun setLeftIconByNoticeType(noticeBarType: Int) {
        // Stays -1 for unknown types, which setLeftIcon ignores.
        var noticeBarIconResId = -1
        when (noticeBarType) {
            NOTICE_TYPE_TIPS -> noticeBarIconResId = R.drawable.yzwidget_ic_noticebar_tips
            NOTICE_TYPE_INFO -> noticeBarIconResId = R.drawable.yzwidget_ic_noticebar_info
            NOTICE_TYPE_WARNING -> noticeBarIconResId = R.drawable.yzwidget_ic_noticebar_warning
            NOTICE_TYPE_ERROR -> noticeBarIconResId = R.drawable.yzwidget_ic_noticebar_error
        }
        setLeftIcon(noticeBarIconResId)
    }

    /**
     * 设置左边ICON的图标
     * param resId
     */
    private fun setLeftIcon(resId: Int) {
        // Only ever makes the icon visible; it never hides it. The drawable is applied as the
        // view's background, not as its image.
        if (resId != -1) {
            findViewById<ImageView>(R.id.iv_notice_left_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notice_left_icon).setBackgroundResource(resId)
            findViewById<ImageView>(R.id.iv_notice_left_icon).setOnClickListener { v ->
                mOnNoticeBarClickListener?.onLeftClick(v)
            }
        }
    }

    /**
     * 设置显示NoticeBar中的文案
     * param noticeText
     */
    private fun setNoticeText(noticeText: String?) {
        // A null value clears the text set in the layout.
        findViewById<TextView>(R.id.tv_notice_text).text = noticeText
    }

    /**
     * 设置文字的颜色
     * param color
     */
    private fun setNoticeTextColor(color: ColorStateList?) {
        // Null keeps the layout's text color.
        if (color != null) {
            findViewById<TextView>(R.id.tv_notice_text).setTextColor(color)
        }
    }

    /**
     * 单行显示多行显示还是多行折叠
     * param noticeTextMaxLines
     */
    private fun setNoticeTextMaxLines(noticeTextMaxLines: Int) {
        findViewById<TextView>(R.id.tv_notice_text).maxLines = noticeTextMaxLines
    }

    /**
     * 设置noticeTextView显示的方式
     * param noticeTextOverFlow 现在支持省略号的形式显示文案和走马灯的形式显示文案
     */
    private fun setNoticeTextOverflow(noticeTextOverFlow: Int) {
        // Any value other than 1 or 2 leaves the layout's settings as they are.
        when (noticeTextOverFlow) {
        //省略号的形式
            1 -> findViewById<TextView>(R.id.tv_notice_text).ellipsize = TextUtils.TruncateAt.END
        //走马灯的形式显示文案
            2 -> {
                // A marquee needs single-line text, so the line limit is forced to 1 first.
                setNoticeTextMaxLines(1)
                findViewById<TextView>(R.id.tv_notice_text).setSingleLine()
                // -1 makes the marquee repeat without end.
                findViewById<TextView>(R.id.tv_notice_text).setMarqueeRepeatLimit(-1)
                findViewById<TextView>(R.id.tv_notice_text).setEllipsize(TextUtils.TruncateAt.MARQUEE)
            }
        }
    }

    /**
     * 设置文字的大小
     * param noticeTextSize
     */
    private fun setNoticeTextSize(noticeTextSize: Int) {
        // The value came from getDimensionPixelSize, so it is applied in pixels to avoid scaling
        // it again.
        if (noticeTextSize != -1) {
            findViewById<TextView>(R.id.tv_notice_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, noticeTextSize.toFloat())
        }
    }

    /**
     * 设置noticeBar右边的图标
     * param iconRightResId
     */
    private fun setRightIcon(iconRightResId: Int) {
        if (iconRightResId != -1) {
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).setImageResource(iconRightResId)
            findViewById<AppCompatImageView>(R.id.iv_notice_right_icon).setOnClickListener { v -> mOnNoticeBarClickListener?.onRightClick(v) }
        }
    }

    /**
     * 用户可以自己定义市uNotice中显示的文案
     * param string
     */
    fun setSpannableString(string: CharSequence) {
        // Accepts any CharSequence, so spans are kept, and it replaces the text from the XML
        // attribute.
        findViewById<TextView>(R.id.tv_notice_text).text = string
    }

    /**
     * 设置noticeBar右边的文字
     * param rightText
     * param rightTextColor
     */
    private fun setRightText(rightText: String?, rightTextColor: ColorStateList?) {
        // With no right text the view keeps its layout visibility and gets no click listener.
        if (rightText != null) {
            findViewById<TextView>(R.id.tv_notice_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_notice_right_text).text = rightText
            findViewById<TextView>(R.id.tv_notice_right_text).setOnClickListener { v -> mOnNoticeBarClickListener?.onRightClick(v) }
        }
        // The color is applied even when there is no right text.
        if (rightTextColor != null) {
            findViewById<TextView>(R.id.tv_notice_right_text).setTextColor(rightTextColor)
        }
    }
}
