/*
 * Provides a notice bar text view that reads line count, animation, colours and right icon type
 * from XML attributes, then styles itself with 12sp text, 15dp side padding and a fixed height.
 * The line count is clamped to one or two. That value decides whether marquee scrolling can run,
 * whether focus is faked and which height is measured. The chosen right icon type is kept, so a
 * later icon colour change can rebuild the tinted icon.
 */
package com.youzan.mobile.zanui.zannoticebar

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import com.youzan.mobile.zanui.R
import com.youzan.mobile.zanui.enity.AnimationType
import com.youzan.mobile.zanui.enity.RightIconType
import com.youzan.mobile.zanui.utils.DisplayUtil
import com.youzan.mobile.zanui.utils.DrawableTintUtil

class ZanNoticeBar : AppCompatTextView {

    private var textColor: Int = 0
    private var backgroundColor: Int = 0
    /**
     * Raw attribute value, where 0 to 2 map to arrow, close or none; it is kept so
     * setRightIconColor can redraw the same icon.
     */
    private var rightIconType: Int = 0
    private var rightIconColor: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet ?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet ?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initAttributes(context, attrs, defStyleAttr)
    }


    /**
     * Every attribute is read before the typed array is recycled. maxLines is set before
     * applyAnimationType because the marquee branch checks it.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet ? , defStyleAttr: Int) {

        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZanNoticeBar)
        val line = typedArray.getInt(R.styleable.ZanNoticeBar_lines, 1)
        //右侧icon类型
        rightIconType = typedArray.getInt(R.styleable.ZanNoticeBar_right_icon, 0)
        //动画类型
        val animType = typedArray.getInt(R.styleable.ZanNoticeBar_animation_type, 0)
        //整体背景颜色
        backgroundColor = typedArray.getColor(R.styleable.ZanNoticeBar_background_color, ContextCompat.getColor(context, R.color.zanui_default_bg))
        //右侧icon颜色
        rightIconColor = typedArray.getColor(R.styleable.ZanNoticeBar_right_icon_color, ContextCompat.getColor(context, R.color.zanui_default_text_color))
        //文字颜色
        textColor = typedArray.getColor(R.styleable.ZanNoticeBar_android_textColor, ContextCompat.getColor(context, R.color.zanui_default_text_color))

        typedArray.recycle()

        setMaxLines(line)

        // Clamps the XML line count: 3 becomes 2, while 1 or 0 becomes 1.
        if (TextViewCompat.getMaxLines(this) > 1) {
            setMaxLines(2)
        } else {
            setMaxLines(1)
        }

        // Attribute value 0 picks marquee; any other value picks none.
        when(animType) {
            0 -> applyAnimationType(AnimationType.MARQUEE)
            1 -> applyAnimationType(AnimationType.NONE)
            else -> applyAnimationType(AnimationType.NONE)
        }
        includeFontPadding = false
        setBackgroundColor(backgroundColor)
        setTextColor(textColor)
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(12f)
        // Values other than 0 to 2 fall back to no icon.
        when(rightIconType) {
            0 -> applyRightIconType(RightIconType.ARROW)
            1 -> applyRightIconType(RightIconType.CLOSE)
            2 -> applyRightIconType(RightIconType.NONE)
            else -> applyRightIconType(RightIconType.NONE)
        }
        compoundDrawablePadding = DisplayUtil.dpToPx(getContext(), 15f)

        val start = DisplayUtil.dpToPx(getContext(), 15f)
        val end = DisplayUtil.dpToPx(getContext(), 15f)
        setPadding(start , 0, end, 0)
    }

    /**
     * TextView runs a marquee only while the view is focused or selected. A single-line bar
     * therefore always reports focus, so scrolling starts without real focus; two-line bars keep
     * normal focus.
     */
    override fun isFocused(): Boolean {
        //如果是一行的话才开启跑马灯
        return if(TextViewCompat.getMaxLines(this) > 1){
            super.isFocused()
        } else {
            //默认开启跑马灯
            true
        }
    }

    /**
     * Height is fixed regardless of content: 48dp for two lines and 36dp for one, for example 96px
     * versus 72px at density 2.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //判断行数
        if (TextViewCompat.getMaxLines(this) > 1) {
            setMeasuredDimension(widthMeasureSpec, DisplayUtil.dpToPx(context, 48f))
        } else {
            setMeasuredDimension(widthMeasureSpec, DisplayUtil.dpToPx(context, 36f))
        }
    }


    /**
     * Keeps the field in step with the colour actually applied, including the call from
     * initAttributes.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        this.backgroundColor = color
    }

    /**
     * Rebuilds the current right icon so the new tint applies at once; with no icon, it only
     * stores the colour.
     */
    fun setRightIconColor(color: Int) {
        this.rightIconColor = color
        //刷新icon颜色
        when(rightIconType) {
            0 -> applyRightIconType(RightIconType.ARROW)
            1 -> applyRightIconType(RightIconType.CLOSE)
            2 -> applyRightIconType(RightIconType.NONE)
            else -> applyRightIconType(RightIconType.NONE)
        }
    }

    /**
     * Returns this for chaining. Marquee applies only on a single-line bar and otherwise falls
     * back to end ellipsis, so call it after changing maxLines.
     */
    fun applyAnimationType(type: AnimationType): ZanNoticeBar {
        when (type) {
            AnimationType.MARQUEE -> {
                //默认两行的话 不需要进行
                if (TextViewCompat.getMaxLines(this) == 1) {
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    // A value of -1 repeats the marquee without end.
                    marqueeRepeatLimit = -1
                    setHorizontallyScrolling(true)
                } else {
                    ellipsize = TextUtils.TruncateAt.END
                    marqueeRepeatLimit = 0
                    setHorizontallyScrolling(false)
                }
            }
            AnimationType.NONE -> {
                ellipsize = TextUtils.TruncateAt.END
                marqueeRepeatLimit = 0
                setHorizontallyScrolling(false)
            }
        }
        return this
    }

    /**
     * Icons are tinted with the current rightIconColor, so set the colour first, or call
     * setRightIconColor afterwards to recolour.
     */
    fun applyRightIconType(type: RightIconType): ZanNoticeBar {
        when (type) {
            RightIconType.CLOSE -> {
                val drawable = ContextCompat.getDrawable(context, R.drawable.zanui_noticebar_close)
                setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        DrawableTintUtil.tintDrawable(drawable, rightIconColor),
                        null
                )
            }
            RightIconType.ARROW -> {
                val drawable = ContextCompat.getDrawable(context, R.drawable.zanui_noticebar_right_arrow)
                setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        DrawableTintUtil.tintDrawable(drawable, rightIconColor),
                        null
                )
            }
            RightIconType.NONE -> {
                // Clears all compound drawables, removing any icon set earlier.
                setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                )
            }
        }
        return this
    }
}
