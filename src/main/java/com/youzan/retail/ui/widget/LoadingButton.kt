/*
 * Builds a horizontal, centred button from an inflated layout holding a left container, a spacer
 * and a text view, and switches it between a normal and a loading state. The constructor inflates
 * the layout, puts a progress bar into the left container and only then applies XML attributes,
 * because attribute handling looks up the inflated views and recolours the progress bar. Colours
 * come either from a ColorStyle preset or from setCustomStyle, which builds state-list backgrounds
 * and text colours in code. Child views are looked up by id once and then served from a cache.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.retail.ui.bean.LoadingButtonStyle
import com.youzan.wantui.shape.RadiusBorderShape
import com.youzan.wantui.widget.ZanProgressBar
import com.youzan.wantui.util.dimenToPx

/**
 * 数据:  前端变色, 文本内容, loading视图
 * DrawType    0实色模式，1填充模式，2实色反模式
 */
class LoadingButton : LinearLayout {

    /**
     * Number of children right after inflating the layout; any child beyond this index was added
     * from outside, for example declared inside this button in XML, and onMeasure moves it into
     * the left container.
     */
    private var innerChildCount: Int = 0
    /**
     * Shown in place of the normal text while loading; when null or empty, startLoading hides the
     * text view instead.
     */
    private var loadingText: String? = ""
    /**
     * Normal label, kept here so stopLoading can restore it after the loading text replaced it on
     * screen.
     */
    private var text: String? = ""
    private var progressBar: ZanProgressBar? = null
    /**
     * Created on first use by findCachedView and maps view ids to views found under this button.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The initial value does not run the setter, so preset colours are only applied once something
     * assigns this property; applyAttributes always does so through setColorStyle.
     */
    var colorStyle = ColorStyle.PHONE_NORMAL
        set(value) {
            field = value
            // Replaces background, text colour and both progress bar colours, overwriting any
            // earlier setTextColor or setCustomStyle result.
            updateColors()
        }

    /**
     * Assigning this, directly or through setTextSizeStyle, applyMeasureType or setCustomStyle,
     * resizes the text at once.
     */
    var textSizeStyle = TextSize.BIG
        set(value) {
            field = value
            updateTextSize()
        }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Must run first: every later step reaches the inflated views through findCachedView.
        initView()
        // Must come before applyAttributes so updateColors, triggered by setColorStyle, finds a
        // progress bar to recolour.
        initProgressBar()
        applyAttributes(attrs)
    }

    /**
     * Later steps override earlier ones: the style preset sets text colour and background, an
     * explicit textColor attribute then replaces the text colour, the measure type replaces the
     * text size, and the draw type replaces both background and text colour.
     */
    private fun applyAttributes(a: AttributeSet?) {
        val ta = context.obtainStyledAttributes(a, R.styleable.yzwidget_LoadingButton)
        if (ta == null) {
            return
        }
        // A missing style attribute gives 0, so PHONE_NORMAL is applied even without XML
        // attributes.
        setColorStyle(ta.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_style, 0))
        // A missing attribute gives -1, which setTextSizeStyle maps to BIG.
        setTextSizeStyle(ta.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_textSizeStyle, -1))
        text = ta.getString(R.styleable.yzwidget_LoadingButton_android_text)
        setTextInternal(text)
        loadingText = ta.getString(R.styleable.yzwidget_LoadingButton_yzwidget_loadingText)
        // Hidden by default, so the progress bar only shows after startLoading unless the
        // attribute says otherwise.
        setLoadingVisible(ta.getBoolean(R.styleable.yzwidget_LoadingButton_yzwidget_left_view_visible, false))
        setTextColor(ta.getColorStateList(R.styleable.yzwidget_LoadingButton_android_textColor))
        applyMeasureType(ta.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_button_measure_type, -1))
        applyDrawType(ta.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_button_draw_type, -1))
        ta.recycle()
    }

    /**
     * Type 0, a missing attribute (-1) or any unknown value leaves resId at -1 and keeps the
     * ColorStyle background and text colour.
     */
    private fun applyDrawType(type: Int) {
        var resId = -1
        var colorId = -1
        when (type) {
            0 -> Unit
            1 -> { // 强制填充
                resId = R.drawable.yzwidget_solid_o4_corner_2
                colorId = R.color.yzwidget_base_w
            }
            2 -> { // 反模式
                resId = R.drawable.yzwidget_solid_mr_corner_2
                colorId = R.color.yzwidget_base_w
            }
        }
        if (resId == -1) {
            return
        }
        setBackgroundResource(resId)
        setTextColor(ContextCompat.getColorStateList(context, colorId))
    }

    /**
     * Each known type fixes a minimum size, horizontal padding and text size; for example type 1
     * gives at least 80dp by 40dp, 12dp side padding and MIDDLE text. Top and bottom padding stay
     * as they were.
     */
    private fun applyMeasureType(type: Int) {
        var width = -1
        var height = -1
        var paddingLeft = -1
        var paddingRight = -1
        when (type) {
            0 -> {
                width = dimenToPx(context, R.dimen.dp_72)
                height = dimenToPx(context, R.dimen.dp_32)
                paddingLeft = dimenToPx(context, R.dimen.dp_8)
                paddingRight = dimenToPx(context, R.dimen.dp_8)
                textSizeStyle = TextSize.SMALL
            }
            1 -> {
                width = dimenToPx(context, R.dimen.dp_80)
                height = dimenToPx(context, R.dimen.dp_40)
                paddingLeft = dimenToPx(context, R.dimen.dp_12)
                paddingRight = dimenToPx(context, R.dimen.dp_12)
                textSizeStyle = TextSize.MIDDLE
            }
            2 -> {
                width = dimenToPx(context, R.dimen.dp_96)
                height = dimenToPx(context, R.dimen.dp_48)
                paddingLeft = dimenToPx(context, R.dimen.dp_16)
                paddingRight = dimenToPx(context, R.dimen.dp_16)
                textSizeStyle = TextSize.BIG
            }
            3 -> {
                width = dimenToPx(context, R.dimen.dp_120)
                height = dimenToPx(context, R.dimen.dp_56)
                paddingLeft = dimenToPx(context, R.dimen.dp_24)
                paddingRight = dimenToPx(context, R.dimen.dp_24)
                textSizeStyle = TextSize.SUPER_BIG
            }
        }
        // Height stays -1 only for a missing or unknown type, so this returns without touching
        // size or padding.
        if (height == -1) {
            return
        }
        minimumHeight = height
        minimumWidth = width
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_button, this)
        // Taken right after inflation, before any XML children of this button are attached.
        innerChildCount = childCount
    }

    private fun updateColors() {
        setBackgroundResource(colorStyle.background)
        setTextColor(ContextCompat.getColorStateList(context, colorStyle.textColor))
        progressBar?.cycleColor = ContextCompat.getColor(context, colorStyle.progressBgColor)
        progressBar?.progressColor = ContextCompat.getColor(context, colorStyle.progressColor)
    }

    /**
     * The spacer is shown only when both the text and the left container are visible, so a lone
     * text or lone spinner stays centred without a gap.
     */
    private fun updateSpaceVisibility() {
        val isHideText = findCachedView<TextView>(R.id.zan_button_text_view).visibility == View.GONE
        val isHideLoading = findCachedView<FrameLayout>(R.id.left_view_container).visibility == View.GONE
        if (isHideText || isHideLoading) {
            findCachedView<Space>(R.id.space).visibility = View.GONE
        } else {
            findCachedView<Space>(R.id.space).visibility = View.VISIBLE
        }
    }

    private fun updateTextSize() {
        // getDimensionPixelSize already turns the sp value into whole pixels, so the size is
        // passed as PX to avoid scaling it twice.
        val pixelSize = resources.getDimensionPixelSize(textSizeStyle.textSize).toFloat()
        setTextSizeInternal(pixelSize, TypedValue.COMPLEX_UNIT_PX)
    }

    private fun setLoadingVisible(visible: Boolean) {
        val loadingLayout = findCachedView<FrameLayout>(R.id.left_view_container)
        loadingLayout.visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    private fun setTextVisible(visible: Boolean) {
        val textView = findCachedView<TextView>(R.id.zan_button_text_view)
        textView.visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    // 替换左侧视图
    private fun setLeftView(leftView: View) {
        findCachedView<FrameLayout>(R.id.left_view_container).removeAllViews()
        findCachedView<FrameLayout>(R.id.left_view_container).addView(leftView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        // 布局中额外声明的子视图移入左侧容器
        if (childCount > innerChildCount) {
            val child = getChildAt(innerChildCount)
            removeViews(innerChildCount, childCount - innerChildCount)
            setLeftView(child)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // From here the minimum height is the last measured height instead of the value set by
        // applyMeasureType.
        minimumHeight = measuredHeight
        val lp = findCachedView<FrameLayout>(R.id.left_view_container)
        val button = findCachedView<FrameLayout>(R.id.left_view_container)
        lp.minimumHeight = button.measuredHeight
    }

    /**
     * Only 0 to 3 are mapped, all to PHONE presets; any other value falls back to PHONE_NORMAL.
     */
    fun setColorStyle(modeFlag: Int) {
        colorStyle = when (modeFlag) {
            0 -> ColorStyle.PHONE_NORMAL
            1 -> ColorStyle.PHONE_NORMAL_STROKE
            2 -> ColorStyle.PHONE_SECONDARY
            3 -> ColorStyle.PHONE_SECONDARY_STROKE
            else -> ColorStyle.PHONE_NORMAL
        }
    }

    /**
     * Only 1 selects SMALL; 0, -1 and every other value give BIG.
     */
    fun setTextSizeStyle(textSizeStyle: Int) {
        this.textSizeStyle = when (textSizeStyle) {
            0 -> TextSize.BIG
            1 -> TextSize.SMALL
            else -> TextSize.BIG
        }
    }

    /**
     * Left empty so outside callers cannot change the selected state; startLoading and stopLoading
     * reach it through super.setSelected.
     */
    override fun setSelected(selected: Boolean) {
        // 选中状态只随加载状态变化
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The text view keeps its own enabled state, which its ColorStateList reads to pick the
        // disabled colour.
        findCachedView<TextView>(R.id.zan_button_text_view).isEnabled = enabled
    }

    /**
     * Only stored; an ongoing loading state keeps showing the old loading text until startLoading
     * runs again.
     */
    fun setLoadingText(text: String?) {
        loadingText = text
    }

    fun setText(@StringRes strId: Int) {
        text = resources.getString(strId)
        setTextInternal(text)
    }

    /**
     * Also updates the text to restore after loading, so calling it while loading replaces the
     * loading text on screen.
     */
    fun setText(text: String?) {
        this.text = text
        setTextInternal(text)
    }

    /**
     * A null style changes nothing. The text size follows the style, but colorStyle is left as it
     * was, so assigning colorStyle later overwrites everything built here.
     */
    fun setCustomStyle(style: LoadingButtonStyle?) {
        if (style == null) {
            return
        }
        textSizeStyle = style.textSize
        val colorA = ContextCompat.getColor(context, style.colorA)
        val colorB = ContextCompat.getColor(context, style.colorB)
        val colorC = ContextCompat.getColor(context, style.colorC)
        val colorD = ContextCompat.getColor(context, style.colorD)
        val corner = context.resources.getDimension(R.dimen.yzwidget_corner_radius_2)

        val dra = RadiusBorderShape()
        val crablike = RadiusBorderShape()
        val disable = RadiusBorderShape()
        // Both state lists return the first matching entry, so order matters: an enabled,
        // unpressed, selected (loading) button skips entry 0 and reaches entry 3, while any
        // disabled button matches entry 2 whether or not it is selected.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled, -android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected))
        val textColor: ColorStateList
        // Fill mode paints fill and border in the same colour with a 1 px border, so the border
        // does not show as a separate line.
        if (style.isFill) {
            // 正常状态下边框和背景色
            dra.setFillColor(colorA)
            dra.setStrokeColor(colorA)
            dra.setBorderWidth(1f)
            dra.setRadius(corner)
            // 点击状态下边框和背景色
            crablike.setFillColor(colorB)
            crablike.setStrokeColor(colorB)
            crablike.setBorderWidth(1f)
            crablike.setRadius(corner)
            // 不可用状态
            disable.setFillColor(colorC)
            disable.setStrokeColor(colorC)
            disable.setBorderWidth(1f)
            disable.setRadius(corner)

            // 此时颜色组成 : 白色字, C色
            val colors = intArrayOf(Color.WHITE, colorC, colorD, colorC)
            textColor = ColorStateList(states, colors)
            progressBar?.progressColor = Color.WHITE
            // Alpha 61 of 255 gives a white ring at roughly 24% opacity behind the white progress
            // arc.
            progressBar?.cycleColor = Color.argb(61, 255, 255, 255)
        } else {
            // Outline mode keeps a white fill and draws the border in A, or in C when disabled,
            // with a width taken from resources.
            val width = context.resources.getDimension(R.dimen.yzwidget_stroke_width)
            dra.setFillColor(Color.WHITE)
            dra.setBorderWidth(width)
            dra.setStrokeColor(colorA)
            dra.setRadius(corner)

            crablike.setFillColor(colorB)
            crablike.setBorderWidth(width)
            crablike.setStrokeColor(colorA)
            crablike.setRadius(corner)

            disable.setFillColor(Color.WHITE)
            disable.setBorderWidth(width)
            disable.setStrokeColor(colorC)
            disable.setRadius(corner)
            // 此时颜色组成 : A色字, A色
            val colors = intArrayOf(colorA, colorA, colorC, colorA)
            textColor = ColorStateList(states, colors)
            progressBar?.progressColor = colorA
            // Keeps the RGB of A and swaps in alpha 61; for colorA 0xFF3388CC this gives
            // Color.argb(61, 0x33, 0x88, 0xCC).
            progressBar?.cycleColor = Color.argb(61, colorA ushr 16 and 0xFF, colorA ushr 8 and 0xFF, colorA and 0xFF)
        }

        setTextColor(textColor)
        val drawable = StateListDrawable()
        drawable.addState(states[0], ShapeDrawable(dra))
        drawable.addState(states[1], ShapeDrawable(crablike))
        drawable.addState(states[2], ShapeDrawable(disable))
        // Selected uses the pressed shape, so a loading button looks pressed.
        drawable.addState(states[3], ShapeDrawable(crablike))
        setBackgroundDrawable(drawable)
    }

    /**
     * Shows the spinner and either hides the text or shows the loading text in its place; clicks
     * are turned off and the selected state drives the selected colours.
     */
    fun startLoading() {
        setLoadingVisible(true)
        // For a null or empty loading text only the spinner remains, and the spacer is hidden by
        // updateSpaceVisibility.
        if (TextUtils.isEmpty(loadingText)) {
            setTextVisible(false)
        } else {
            setTextInternal(loadingText)
        }
        isClickable = false
        super.setSelected(true)
    }

    /**
     * Undoes startLoading in full, also showing the text view again if startLoading had hidden it.
     */
    fun stopLoading() {
        setLoadingVisible(false)
        setTextVisible(true)
        setTextInternal(text)
        isClickable = true
        super.setSelected(false)
    }

    fun setLoadingText(@StringRes strId: Int) {
        loadingText = resources.getString(strId)
    }

    /**
     * Sets one colour for every state, replacing any ColorStateList set earlier.
     */
    fun setTextColor(@ColorInt color: Int) {
        findCachedView<TextView>(R.id.zan_button_text_view).setTextColor(color)
    }

    /**
     * A null list is ignored, so a missing textColor attribute keeps the preset colours.
     */
    fun setTextColor(colorStateList: ColorStateList?) {
        if (colorStateList != null) {
            findCachedView<TextView>(R.id.zan_button_text_view).setTextColor(colorStateList)
        }
    }

    private fun setTextSizeInternal(size: Float, sizeUnit: Int) {
        findCachedView<TextView>(R.id.zan_button_text_view).setTextSize(sizeUnit, size)
    }

    private fun setTextInternal(text: String?) {
        val loadingTextView = findCachedView<TextView>(R.id.zan_button_text_view)
        loadingTextView.text = text
    }

    /**
     * Like setLeftView, but adds the child with the given layout params, which sets the progress
     * bar's size.
     */
    private fun addLeftView(child: View, lp: FrameLayout.LayoutParams) {
        findCachedView<FrameLayout>(R.id.left_view_container).removeAllViews()
        findCachedView<FrameLayout>(R.id.left_view_container).addView(child, lp)
    }

    private fun initProgressBar() {
        val progressBar = ZanProgressBar(context)
        // A 16dp dimension truncated to whole pixels is used for both width and height of the
        // spinner.
        val size = progressBar.context.resources.getDimension(R.dimen.dp_16).toInt()
        val layoutParams = FrameLayout.LayoutParams(size, size)
        // Passed to ZanProgressBar as its time value.
        progressBar.time = 1000L
        addLeftView(progressBar, layoutParams)
        this.progressBar = progressBar
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    /**
     * Holds dimension resource ids, not pixel sizes; SMALL and MIDDLE point to the same 14sp
     * resource.
     */
    enum class TextSize(val textSize: Int) {
        SMALL(R.dimen.sp_14),
        MIDDLE(R.dimen.sp_14),
        BIG(R.dimen.sp_16),
        SUPER_BIG(R.dimen.sp_18)
    }

    /**
     * Each entry holds resource ids for background, text colour, progress arc and progress ring.
     * The PAD entries use the same resources and flags as the PHONE entries, and setColorStyle
     * only ever picks PHONE entries.
     */
    enum class ColorStyle(private val modeFlag: Int, val background: Int, val textColor: Int, val progressColor: Int, val progressBgColor: Int) {

        PHONE_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4,
                R.color.yzwidget_color_text_n0,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PHONE_NORMAL_STROKE(1,
                R.drawable.yzwidget_btn_stroke_dsb4,
                R.color.yzwidget_color_text_dsb4,
                R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        PHONE_SECONDARY(2,
                R.drawable.yzwidget_btn_solid_corner_dsb5,
                R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PHONE_SECONDARY_STROKE(3,
                R.drawable.yzwidget_btn_stroke_dsb5,
                R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PAD_NORMAL(0,
                R.drawable.yzwidget_btn_solid_corner_dsb4,
                R.color.yzwidget_color_text_n0,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PAD_NORMAL_STROKE(1,
                R.drawable.yzwidget_btn_stroke_dsb4,
                R.color.yzwidget_color_text_dsb4,
                R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        PAD_SECONDARY(2,
                R.drawable.yzwidget_btn_solid_corner_dsb5,
                R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PAD_SECONDARY_STROKE(3,
                R.drawable.yzwidget_btn_stroke_dsb5,
                R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black)
    }

    companion object
}
