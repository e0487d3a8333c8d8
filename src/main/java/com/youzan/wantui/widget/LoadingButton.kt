/*
 * LoadingButton is a horizontal row that inflates a layout holding a left-view container, a spacer
 * and a text view, and switches between a normal state and a loading state. The constructor
 * inflates the layout, then reads XML attributes: text size, text, loading text, left-view
 * visibility and measure type. It then puts a progress bar into the left container and applies a
 * color style last. Colors come either from ColorStyle resource ids or from setCustomStyle, which
 * builds state-list drawables at runtime. startLoading and reset toggle visibility, clickability
 * and the selected state, and setSelected is overridden so that only these two change selection.
 */
package com.youzan.wantui.widget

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
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.bean.LoadingButtonStyle
import com.youzan.wantui.shape.RadiusBorderShape
import com.youzan.wantui.util.dimenToPx

/**
 * 带 loading 状态的按钮
 */
class LoadingButton @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setupProgressBar runs inside initAttributes, so the safe calls in
     * applyColorStyle and setCustomStyle leave it untouched before then.
     */
    private var progressBar: ZanProgressBar? = null

    /**
     * The normal label, which reset restores; setText updates it.
     */
    private var text: String? = ""
    /**
     * Shown in place of text while loading; when it is null or empty, startLoading hides the text
     * view instead.
     */
    private var loadingText: String? = ""

    /**
     * Square pixel size for the progress bar, set only by setMeasureType cases 0 to 3; otherwise
     * it stays 0 and the progress bar gets 0x0 layout params.
     */
    private var progressSize: Int = 0

    /**
     * The initializer assigns the field without calling this setter, so the text view keeps its
     * layout size until setTextSizeStyle runs in initAttributes.
     */
    var textSizeStyle: TextSize = TextSize.BIG
        set(textSize) {
            field = textSize
            updateTextSize()
        }

    /**
     * Child count right after inflation; onMeasure treats any child at or beyond this index as
     * added from outside, for example as an XML child of the button.
     */
    private var baseChildCount: Int = 0

    /**
     * Each assignment reapplies the background, text color and both progress colors from the
     * chosen entry.
     */
    var colorStyle: ColorStyle = ColorStyle.NORMAL
        set(colorStyle) {
            field = colorStyle
            applyColorStyle()
        }

    /**
     * Each entry holds resource ids for the background drawable, the text color state list, the
     * progress arc color and the progress track color (cycleColor); the declaration order matches
     * the ints accepted by setColorStyle.
     */
    enum class ColorStyle constructor(private val modeFlag: Int, val background: Int, val textColor: Int, val progressColor: Int, val progressBgColor: Int) {
        NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_base_w, R.color.yzwidget_base_w, R.color.yzwidget_base_mc5),
        NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4, R.color.yzwidget_color_text_dsb4, R.color.yzwidget_base_mc1, R.color.yzwidget_base_mc4),
        SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_n2, R.color.yzwidget_base_n5),
        HINT(4, R.drawable.yzwidget_btn_solid_corner_hint, R.color.yzwidget_base_w, R.color.yzwidget_base_w, R.color.yzwidget_base_o5),
        WARNING(5, R.drawable.yzwidget_btn_solid_corner_warning, R.color.yzwidget_base_w, R.color.yzwidget_base_w, R.color.yzwidget_base_r5)
    }

    /**
     * textSize is a dimen resource id that updateTextSize resolves to pixels; SMALL and MIDDLE
     * share the same dimen.
     */
    enum class TextSize constructor(val textSize: Int) {
        SMALL(R.dimen.sp_14),
        MIDDLE(R.dimen.sp_14),
        BIG(R.dimen.sp_16),
        SUPER_BIG(R.dimen.sp_18);
    }

    /**
     * 按尺寸类型设置最小宽高、左右 padding、文字大小和 loading 尺寸
     * 0: SMALL, 1: MIDDLE, 2: BIG, 3: SUPER_BIG，其他值不改变尺寸
     */
    private fun setMeasureType(measureType: Int) {
        val minWidth: Int
        val minHeight: Int
        val paddingLeft: Int
        val paddingRight: Int
        when (measureType) {
            0 -> {
                minWidth = dimenToPx(context, R.dimen.dp_72)
                minHeight = dimenToPx(context, R.dimen.dp_32)
                paddingLeft = dimenToPx(context, R.dimen.dp_8)
                paddingRight = dimenToPx(context, R.dimen.dp_8)
                textSizeStyle = TextSize.SMALL
                progressSize = context.resources.getDimensionPixelSize(R.dimen.dp_14)
            }

            1 -> {
                minWidth = dimenToPx(context, R.dimen.dp_82)
                minHeight = dimenToPx(context, R.dimen.dp_40)
                paddingLeft = dimenToPx(context, R.dimen.dp_12)
                paddingRight = dimenToPx(context, R.dimen.dp_12)
                textSizeStyle = TextSize.MIDDLE
                progressSize = context.resources.getDimensionPixelSize(R.dimen.dp_18)
            }

            2 -> {
                minWidth = dimenToPx(context, R.dimen.dp_96)
                minHeight = dimenToPx(context, R.dimen.dp_48)
                paddingLeft = dimenToPx(context, R.dimen.dp_16)
                paddingRight = dimenToPx(context, R.dimen.dp_16)
                textSizeStyle = TextSize.BIG
                progressSize = context.resources.getDimensionPixelSize(R.dimen.dp_18)
            }

            3 -> {
                minWidth = dimenToPx(context, R.dimen.dp_120)
                minHeight = dimenToPx(context, R.dimen.dp_56)
                paddingLeft = dimenToPx(context, R.dimen.dp_20)
                paddingRight = dimenToPx(context, R.dimen.dp_20)
                textSizeStyle = TextSize.SUPER_BIG
                progressSize = context.resources.getDimensionPixelSize(R.dimen.dp_22)
            }

            else -> {
                minWidth = -1
                minHeight = -1
                paddingLeft = -1
                paddingRight = -1
            }
        }

        // -1 marks an unknown type, so returning here leaves minimum size, padding, textSizeStyle
        // and progressSize unchanged; for example, type 1 gives 82dp by 40dp, 12dp side padding,
        // MIDDLE text and an 18dp progress bar.
        if (minHeight == -1) {
            return
        }

        setMinimumHeight(minHeight)
        setMinimumWidth(minWidth)
        // Only the side padding changes; top and bottom keep their current values.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    init {
        // Must run before initAttributes, because every attribute step looks up child views by id
        // in the inflated layout.
        initView()
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_LoadingButton) ?: return
        // A missing attribute gives -1, which setTextSizeStyle maps to BIG.
        setTextSizeStyle(typedArray.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_textSizeStyle, -1))

        text = typedArray.getString(R.styleable.yzwidget_LoadingButton_android_text)
        applyText(text)
        loadingText = typedArray.getString(R.styleable.yzwidget_LoadingButton_yzwidget_loadingText)
        setLoadingVisible(typedArray.getBoolean(R.styleable.yzwidget_LoadingButton_yzwidget_left_view_visible, false))
        setTextColor(typedArray.getColorStateList(R.styleable.yzwidget_LoadingButton_android_textColor))
        // Runs after setTextSizeStyle, so a known measure type overrides the text size attribute
        // with its own TextSize.
        setMeasureType(typedArray.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_button_measure_type, -1))
        // Must follow setMeasureType so progressSize is known; it replaces whatever the left
        // container held.
        setupProgressBar()

        // Applied last so the progress bar already exists and receives the style's colors.
        setColorStyle(typedArray.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_style, 0))

        typedArray.recycle()
    }


    private fun setupProgressBar() {
        progressBar = ZanProgressBar(context)
        val progressBarParams = FrameLayout.LayoutParams(this.progressSize, this.progressSize)

        progressBar?.time = 1000L
        // The progress bar replaces the container's children and gets progressSize-square params.
        replaceLeftView(progressBar!!, progressBarParams)
        progressBar?.progressWidth = context.resources.getDimension(R.dimen.dp_2)
        progressBar?.progressAngle = 180f
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_button, this)
        // Counted after inflate so the inflated children are excluded from onMeasure's extra-child
        // handling.
        baseChildCount = childCount
    }

    private fun applyColorStyle() {
        setBackgroundResource(colorStyle.background)
        setTextColor(ContextCompat.getColorStateList(context, colorStyle.textColor))
        progressBar?.cycleColor = (ContextCompat.getColor(context, colorStyle.progressBgColor))
        progressBar?.progressColor = (ContextCompat.getColor(context, colorStyle.progressColor))
    }

    /**
     * 处理自定义 Loading View 和 Text 都存在时，间距的显示问题
     */
    private fun updateSpaceVisibility() {
        // INVISIBLE still counts as shown here; only GONE hides the spacer.
        val textShow = findViewById<View>(R.id.zan_button_text_view).visibility != View.GONE
        val leftViewShow = findViewById<View>(R.id.left_view_container).visibility != View.GONE
        if (textShow && leftViewShow) {
            findViewById<View>(R.id.space).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.space).visibility = View.GONE
        }
    }

    private fun updateTextSize() {
        // The dimension is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        applyTextSize(resources.getDimensionPixelSize(textSizeStyle.textSize).toFloat(), TypedValue.COMPLEX_UNIT_PX)
    }

    private fun setLeftView(leftView: View) {
        findViewById<FrameLayout>(R.id.left_view_container)
                .run {
                    removeAllViews()
                    addView(leftView)
                }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // Hides or shows the whole left container, whether it holds the progress bar or a custom
        // icon.
        findViewById<View>(R.id.left_view_container).visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    private fun setTextVisible(visible: Boolean) {
        findViewById<View>(R.id.zan_button_text_view).visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    /**
     * 0: BIG, 1: SMALL, 2: MIDDLE, 3: SUPER_BIG，其他值为 BIG
     */
    fun setTextSizeStyle(textSizeStyle: Int) {
        // This mapping does not follow the enum order: 0 is BIG and 1 is SMALL.
        this.textSizeStyle = when (textSizeStyle) {
            0 -> TextSize.BIG
            1 -> TextSize.SMALL
            2 -> TextSize.MIDDLE
            3 -> TextSize.SUPER_BIG
            else -> TextSize.BIG
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: inflation leaves 3 children, so baseChildCount is 3; one XML child makes 4, and
        // the child at index 3 is moved into the left container in place of the progress bar. If
        // there are several extras, all are removed and only the first is kept. After the move,
        // childCount equals baseChildCount, so later passes skip this block.
        if (childCount > baseChildCount) {
            val leftView = getChildAt(baseChildCount)
            removeViews(baseChildCount, childCount - baseChildCount)
            setLeftView(leftView!!)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The measured height becomes the minimum, so later content changes such as hiding the
        // text while loading do not shrink the button or the left container.
        minimumHeight = measuredHeight
        findViewById<View>(R.id.left_view_container).minimumHeight = findViewById<View>(R.id.left_view_container).measuredHeight
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the enabled flag to the text view so its color state list can match the disabled
        // state.
        findViewById<View>(R.id.zan_button_text_view).isEnabled = enabled
    }

    fun setLeftIconView(leftView: View) {
        setLeftView(leftView)
        // Makes the container visible and gives it a 4dp right margin and centered gravity inside
        // the row.
        findViewById<FrameLayout>(R.id.left_view_container).visibility = View.VISIBLE
        (findViewById<FrameLayout>(R.id.left_view_container).layoutParams as LinearLayout.LayoutParams)
                .run {
                    rightMargin = resources.getDimension(R.dimen.dp_4).toInt()
                    gravity = Gravity.CENTER
                    findViewById<FrameLayout>(R.id.left_view_container).layoutParams = this
                }
    }

    fun setText(text: String?) {
        // Stored so reset can restore it; it is also shown at once, even while loading.
        this.text = text
        applyText(text)
    }

    fun setLoadingText(text: String?) {
        // Only stored; it takes effect on the next startLoading.
        this.loadingText = text
    }

    /**
     * 设置按钮文字颜色
     *
     * @param colorStateList textColor
     */
    fun setTextColor(colorStateList: ColorStateList?) {
        // A null list is ignored and the current color is kept.
        if (colorStateList != null) {
            findViewById<TextView>(R.id.zan_button_text_view).setTextColor(colorStateList)
        }
    }

    fun setLoadingText(@StringRes text: Int) {
        this.loadingText = resources.getString(text)
    }

    fun setTextColor(@ColorInt textColor: Int) {
        findViewById<TextView>(R.id.zan_button_text_view).setTextColor(textColor)
    }

    /**
     * 0: NORMAL, 1: NORMAL_STROKE, 2: SECONDARY, 3: SECONDARY_STROKE, 4: HINT, 5: WARNING，其他值为 NORMAL
     */
    fun setColorStyle(style: Int) {
        // The values match the ColorStyle declaration order, and any unknown value falls back to
        // NORMAL.
        colorStyle = when (style) {
            1 ->
                ColorStyle.NORMAL_STROKE

            2 ->
                ColorStyle.SECONDARY

            3 ->
                ColorStyle.SECONDARY_STROKE

            4 ->
                ColorStyle.HINT

            5 ->
                ColorStyle.WARNING

            0 ->
                ColorStyle.NORMAL

            else ->
                ColorStyle.NORMAL
        }
    }

    fun setText(@StringRes text: Int) {
        this.text = resources.getString(text)
        applyText(this.text)
    }

    private fun configureShape(
            shape: RadiusBorderShape,
            fillColor: Int,
            @ColorInt strokeColor: Int,
            borderWidth: Float,
            radius: Float
    ) {
        // Fill and stroke are set separately so a filled style can use one color for both, while a
        // stroked style uses white or a pressed fill with a colored border.
        shape.setFillColor(fillColor)
        shape.setStrokeColor(strokeColor)
        shape.setBorderWidth(borderWidth)
        shape.setRadius(radius)
    }
    fun setCustomStyle(style: LoadingButtonStyle) {
        // colorStyle is not changed here, so a later colorStyle assignment replaces everything
        // this method sets.
        textSizeStyle = style.textSize
        // text color
        val textColorA = ContextCompat.getColor(context, style.colorA)
        val textColorB = ContextCompat.getColor(context, style.colorB)
        val textColorC = ContextCompat.getColor(context, style.colorC)
        val textColorD = ContextCompat.getColor(context, style.colorD)

        val radius = context.resources.getDimension(R.dimen.yzwidget_corner_radius_2)

        // state list drawable
        val defaultShape = RadiusBorderShape()
        val pressedShape = RadiusBorderShape()
        val disableShape = RadiusBorderShape()
        // Order matters because both StateListDrawable and ColorStateList use the first matching
        // entry: enabled and not pressed and not selected, then pressed and enabled, then
        // disabled, then selected. A pressed, selected button therefore matches entry 1 first.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled, -android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected)
        )
        // Index-aligned with states; the selected entry reuses the pressed shape.
        val shapes = arrayListOf<ShapeDrawable>().apply {
            add(ShapeDrawable(defaultShape))
            add(ShapeDrawable(pressedShape))
            add(ShapeDrawable(disableShape))
            add(ShapeDrawable(pressedShape))
        }
        // text color
        val textColor: ColorStateList
        if (style.isFill) {
            configureShape(defaultShape, textColorA, textColorA, 1f, radius)
            configureShape(pressedShape, textColorB, textColorB, 1f, radius)
            configureShape(disableShape, textColorC, textColorC, 1f, radius)
            // Filled style: the background uses A by default, B when pressed or selected and C
            // when disabled; the text is white by default, C when pressed or selected and D when
            // disabled.
            val colors = intArrayOf(Color.WHITE, textColorC, textColorD, textColorC)
            textColor = ColorStateList(states, colors)
            progressBar?.progressColor = (Color.WHITE)
            // A translucent white track with alpha 61 under the white arc.
            progressBar?.cycleColor = (Color.argb(61, 0xFF, 0xFF, 0xFF))
        } else {
            val borderWidth = context.resources.getDimension(R.dimen.yzwidget_stroke_width)
            configureShape(defaultShape, Color.WHITE, textColorA, borderWidth, radius)
            configureShape(pressedShape, textColorB, textColorA, borderWidth, radius)
            configureShape(disableShape, Color.WHITE, textColorC, borderWidth, radius)
            // Stroked style: the fill is white except when pressed or selected, where it is B; the
            // border is A, or C when disabled; the text is A except when disabled, where it is C.
            val colors = intArrayOf(textColorA, textColorA, textColorC, textColorA)
            textColor = ColorStateList(states, colors)
            progressBar?.progressColor = (textColorA)
            // Takes the RGB channels of A with alpha 61 for the track; for example, A = 0xFF155BD4
            // gives argb(61, 0x15, 0x5B, 0xD4).
            progressBar?.cycleColor = (Color.argb(61, (textColorA shr 16 and 0xFF), (textColorA shr 8 and 0xFF), (textColorA and 0xFF)))
        }
        setTextColor(textColor)
        // Each state set is added with the shape at the same index, in the order above.
        StateListDrawable().also { sl ->
            states.forEachIndexed { idx, stateSet ->
                sl.addState(stateSet, shapes[idx])
            }
            setBackgroundDrawable(sl)
        }
    }

    /**
     * Outside calls are ignored, so the selected colors and drawables only appear between
     * startLoading and reset, which call super.setSelected directly.
     */
    override fun setSelected(selected: Boolean) {
        // 选中态只由 startLoading / reset 控制
    }

    /**
     * 开始加载：显示 loading，loadingText 为空时隐藏文字，并禁止点击
     */
    fun startLoading() {
        setLoadingVisible(true)
        // TextUtils.isEmpty treats null as empty, so a null loadingText also hides the text.
        if (TextUtils.isEmpty(loadingText)) {
            setTextVisible(false)
        } else {
            applyText(loadingText)
        }
        // The view stays enabled, so disabled colors are not used; clicks are blocked and the
        // selected state picks the selected colors.
        isClickable = false
        super.setSelected(true)
    }

    /**
     * 加载完成
     */
    fun reset() {
        setLoadingVisible(false)
        // The text view is always shown again and set back to text, even if it was hidden before
        // loading.
        setTextVisible(true)
        applyText(text)
        isClickable = true
        super.setSelected(false)
    }

    private fun applyTextSize(textSize: Float, unit: Int) {
        findViewById<TextView>(R.id.zan_button_text_view).setTextSize(unit, textSize)
    }

    private fun applyText(text: String?) {
        findViewById<TextView>(R.id.zan_button_text_view).text = text
    }

    private fun replaceLeftView(view: View, params: FrameLayout.LayoutParams) {
        // Unlike setLeftView, this passes explicit params, which is how the progress bar gets its
        // fixed size.
        findViewById<FrameLayout>(R.id.left_view_container)
                .run {
                    removeAllViews()
                    addView(view, params)
                }
    }

    companion object
}
