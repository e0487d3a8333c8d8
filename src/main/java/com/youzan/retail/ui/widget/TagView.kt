/*
 * Draws a tag as a text label with an optional corner flag image, styled by a mode that sets text
 * size, line limit, colour, flag size, side margins and background. The constructor inflates the
 * children, binds them, then reads XML attributes, applying the mode before any per-attribute
 * overrides. Each mode change runs updateLayout, which resets the mode-controlled styling, so
 * custom styling must follow setTagMode. Most content setters work only in some modes, and
 * selection and enabled state are passed down to both children.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.youzan.retail.ui.R

class TagView : FrameLayout {

    /**
     * readAttributes always replaces this during construction, so a freshly built view never keeps
     * this default.
     */
    private var tagMode: TagMode = TagMode.BIG

    /**
     * Reapplies every mode default at once, so an earlier text size, line limit or background is
     * overwritten, and the text colour is too when the mode defines one.
     */
    fun setTagMode(tagMode: TagMode) {
        this.tagMode = tagMode
        updateLayout()
    }

    /**
     * The argument is used as a string resource id.
     */
    fun setContent(position: Int) {
        setContent(context.getString(position))
    }

    fun setContent(content: String?) {
        contentView?.text = content
    }

    /**
     * Only BIG and MIDDLE honour this; in every other mode the call does nothing.
     */
    fun setContentMaxLine(maxLine: Int) {
        if (tagMode == TagMode.BIG || tagMode == TagMode.MIDDLE) {
            contentView?.maxLines = maxLine
        }
    }

    /**
     * textSize is in pixels, unlike the sp sizes updateLayout applies, and only SMALL,
     * SMALL_STROKE and SPECIAL accept it.
     */
    fun setContentTextSize(textSize: Float) {
        if (tagMode == TagMode.SMALL || tagMode == TagMode.SMALL_STROKE || tagMode == TagMode.SPECIAL) {
            contentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    fun setContentTextColor(@ColorRes resId: Int) {
        if (tagMode == TagMode.SMALL || tagMode == TagMode.SMALL_STROKE || tagMode == TagMode.SPECIAL) {
            contentView?.setTextColor(ContextCompat.getColor(context, resId))
        }
    }

    fun setContentTextColor(textCorlor: ColorStateList) {
        if (tagMode == TagMode.SMALL || tagMode == TagMode.SMALL_STROKE || tagMode == TagMode.SPECIAL) {
            contentView?.setTextColor(textCorlor)
        }
    }

    fun hideFlag() {
        flagView?.visibility = View.GONE
    }

    fun showFlag() {
        flagView?.visibility = View.VISIBLE
    }

    fun setFlagSrc(@DrawableRes resId: Int) {
        flagView?.setImageResource(resId)
    }

    /**
     * Replaces the whole background; updateLayout and readAttributes also call this, so the last
     * call wins.
     */
    fun setTagBackground(resId: Int) {
        setBackgroundResource(resId)

    }

    /**
     * Both stay null until bindViews runs, and remain null if the inflated layout lacks the
     * matching id.
     */
    private var contentView: TextView? = null
    private var flagView: AppCompatImageView? = null

    private fun bindViews() {
        contentView = findViewById(R.id.tag_content)
        flagView = findViewById(R.id.tag_flag)
    }

    private fun areViewsMissing() = contentView == null || flagView == null

    /**
     * Forwards the state so the children's state-dependent colours and drawables follow; until
     * both are bound only this view changes.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (areViewsMissing()) {
            return
        }
        contentView?.isSelected = selected
        flagView?.isSelected = selected
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (areViewsMissing()) {
            return
        }
        contentView?.isEnabled = enabled
        flagView?.isEnabled = enabled
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflation must come before init, because bindViews finds children that exist only after the
     * layout is attached to this view.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_tag_view, this)
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        bindViews()
        readAttributes(attrs)
    }

    /**
     * Order matters: the mode is laid out first, then the background attribute, content and flag,
     * and last, in SMALL, SMALL_STROKE and SPECIAL, the custom size, colour and background.
     * Example: mode 6 with background 4 gets SOLID_MC1, then STROKE_MC4, then customBackground, so
     * the background attribute never shows in those modes.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Tag_View)
        // A missing mode attribute yields 1, which applyModeFlag does not match, so the view ends
        // up in PHONE_NORMAL.
        val mode = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_mode, TagMode.BIG.modeFlag)
        val content = typedArray.getString(R.styleable.yzwidget_Tag_View_yzwidget_tag_content)
        val hasFlag = typedArray.getBoolean(R.styleable.yzwidget_Tag_View_yzwidget_tag_show_flag, false)
        val flagSrc = typedArray.getResourceId(R.styleable.yzwidget_Tag_View_yzwidget_tag_flag_src, R.drawable.yzwidget_bg_right_top_open)
        // -1 marks an absent attribute and keeps the mode's background.
        val background = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_background_mode, -1)
        val customBackground = typedArray.getResourceId(R.styleable.yzwidget_Tag_View_yzwidget_tag_custom_background, R.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2)
        val customTextSize = typedArray.getDimensionPixelSize(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_size, resources.getDimensionPixelSize(R.dimen.sp_11))
        val customTextColor = typedArray.getColor(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_color, ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        // -1 marks an absent value, leaving the line limit set by updateLayout.
        val contentMaxLine = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_max_line, -1)
        typedArray.recycle()
        applyModeFlag(mode)
        updateLayout()
        applyBackgroundFlag(background)
        setContent(content)
        if (hasFlag) {
            setFlagSrc(flagSrc)
            showFlag()
        } else {
            hideFlag()
        }
        if (tagMode == TagMode.SMALL || tagMode == TagMode.SMALL_STROKE || tagMode == TagMode.SPECIAL) {
            setContentTextSize(customTextSize.toFloat())
            val textColor = ColorStateList.valueOf(customTextColor)
            setContentTextColor(textColor)
            setTagBackground(customBackground)
        }
        if (contentMaxLine != -1) {
            setContentMaxLine(contentMaxLine)
        }
    }

    /**
     * Flags 8, 6, 7, 4 and 5 select SPECIAL, SMALL, SMALL_STROKE, PHONE_NORMAL_OUTSTANDING and
     * PHONE_NORMAL_STROKE. Because the PAD modes share flags 3 to 5 with the PHONE modes, BIG,
     * MIDDLE and the PAD modes are reachable only through setTagMode.
     */
    private fun applyModeFlag(position: Int) {
        // Any flag not matched here falls back to the phone layouts
        tagMode = when (position) {
            TagMode.SPECIAL.modeFlag -> TagMode.SPECIAL
            TagMode.SMALL.modeFlag -> TagMode.SMALL
            TagMode.SMALL_STROKE.modeFlag -> TagMode.SMALL_STROKE
            4 -> TagMode.PHONE_NORMAL_OUTSTANDING
            5 -> TagMode.PHONE_NORMAL_STROKE
            else -> TagMode.PHONE_NORMAL
        }
    }

    /**
     * Example: flag 4 selects the STROKE_MC4 drawable; any value outside 1 to 6 falls back to
     * SOLID_MC2.
     */
    private fun applyBackgroundFlag(background: Int) {
        if (background == -1) {
            return
        }
        val bg = when (background) {
            TagBackground.SOLID_MC2.bgFlag -> TagBackground.SOLID_MC2
            TagBackground.SOLID_MC4.bgFlag -> TagBackground.SOLID_MC4
            TagBackground.BORDER_SOLID_MC1.bgFlag -> TagBackground.BORDER_SOLID_MC1
            TagBackground.BORDER_SOLID_MC2.bgFlag -> TagBackground.BORDER_SOLID_MC2
            TagBackground.STROKE_MC4.bgFlag -> TagBackground.STROKE_MC4
            TagBackground.SOLID_MC1.bgFlag -> TagBackground.SOLID_MC1
            else -> TagBackground.SOLID_MC2
        }
        setTagBackground(bg.backgroundDes);
    }

    /**
     * Resets text size (in sp, the TextView default unit), line limit, flag size, side margins and
     * background from the mode. Top and bottom margins are kept, and a textCorlor of -1 keeps the
     * current colour. A 0dp flag size hides the flag even after showFlag.
     */
    private fun updateLayout() {
        if (areViewsMissing()) {
            return
        }
        val contentViewTemp = contentView!!
        contentViewTemp.setTextSize(tagMode.textSize)

        val flagViewTemp = flagView!!
        // This cast requires the flag to be a direct child of this FrameLayout in the inflated
        // layout.
        val flagParams = flagViewTemp.layoutParams as FrameLayout.LayoutParams
        flagParams.width = resources.getDimensionPixelSize(tagMode.flagSize)
        flagParams.height = resources.getDimensionPixelSize(tagMode.flagSize)
        flagViewTemp.layoutParams = flagParams

        val contentParams = contentViewTemp.layoutParams as FrameLayout.LayoutParams
        val margin = resources.getDimensionPixelSize(tagMode.margin)
        contentParams.setMargins(margin, contentParams.topMargin, margin, contentParams.bottomMargin)
        contentViewTemp.layoutParams = contentParams
        contentViewTemp.maxLines = tagMode.textMaxLines
        if (tagMode.textCorlor != -1) {
            contentViewTemp.setTextColor(ContextCompat.getColorStateList(context, tagMode.textCorlor))
        }
        setTagBackground(tagMode.background.backgroundDes)
    }

    /**
     * Each constant bundles its XML flag with the styling updateLayout applies.
     */
    enum class TagMode(val modeFlag: Int,
                       val textSize: Float,
                       val textMaxLines: Int,
                       @ColorRes val textCorlor: Int,
                       @DimenRes val flagSize: Int,
                       @DimenRes val margin: Int,
                       var background: TagBackground) {
        BIG(1, 15f, 2, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_24, R.dimen.dp_16, TagBackground.SOLID_MC2),
        MIDDLE(2, 14f, 2, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_20, R.dimen.dp_12, TagBackground.SOLID_MC2),
        PAD_NORMAL(3, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_8, TagBackground.SOLID_MC2),
        PAD_NORMAL_OUTSTANDING(4, 13f, 1, R.color.yzwidget_color_text_n0_n8_n5, R.dimen.dp_18, R.dimen.dp_8, TagBackground.SOLID_MC4),
        PAD_NORMAL_STROKE(5, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_8, TagBackground.STROKE_MC4),
        SMALL(6, 11f, 1, -1, R.dimen.dp_0, R.dimen.dp_4, TagBackground.SOLID_MC1),
        SMALL_STROKE(7, 11f, 1, -1, R.dimen.dp_0, R.dimen.dp_4, TagBackground.SOLID_MC1),
        SPECIAL(8, 16f, 1, R.color.yzwidget_base_w, R.dimen.dp_0, R.dimen.dp_2, TagBackground.SOLID_MC1),
        /**
         * These match the PAD modes except for a 4dp side margin instead of 8dp.
         */
        PHONE_NORMAL(3, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_4, TagBackground.SOLID_MC2),
        PHONE_NORMAL_OUTSTANDING(4, 13f, 1, R.color.yzwidget_color_text_n0_n8_n5, R.dimen.dp_18, R.dimen.dp_4, TagBackground.SOLID_MC4),
        PHONE_NORMAL_STROKE(5, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_4, TagBackground.STROKE_MC4)
    }

    /**
     * bgFlag is the value matched against the background attribute; backgroundDes is the drawable
     * that gets set.
     */
    enum class TagBackground(var bgFlag: Int, val backgroundDes: Int) {
        BORDER_SOLID_MC2(1, R.drawable.yzwidget_bg_solid_corner_mc2_n2_n2_border),
        SOLID_MC2(2, R.drawable.yzwidget_bg_solid_corner_dsb1_n2_n2),
        SOLID_MC4(3, R.drawable.yzwidget_bg_solid_corner_dsb4_n2_n2),
        STROKE_MC4(4, R.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2),
        SOLID_MC1(5, R.drawable.yzwidget_bg_solid_corner_dsb1),
        BORDER_SOLID_MC1(6, R.drawable.yzwidget_bg_solid_corner_mc1_n10_n10_border),
    }

    companion object

}
