/*
 * Builds a horizontal form row holding an optional icon followed by a single-line title, styled
 * from the BaseFormInputView XML attributes with defaults for any that are missing. The
 * constructor reads the attributes, creates the title view and, when a drawable icon is given, an
 * icon view in front of it; later setters update those same views in place. The title width is
 * read by measuring the title unconstrained and written by replacing its layout params, which lets
 * form-level helpers align rows. Vertical padding has a floor, and clicks reach the listener only
 * while the view is clickable.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.marketing.form.IFormItemView
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.image.DefaultImageLoader
import com.youzan.mobile.marketing.form.utils.DefaultValue
import com.youzan.mobile.marketing.form.utils.dpToPx
import com.youzan.mobile.marketing.form.utils.spToPx
import com.youzan.yzimg.YzImgView

/**
 * input类样式widget的基类
 */
open class BaseFormInputView : LinearLayout, IFormItemView {

    /**
     * Shared by the constructor and both icon setters to create and fill the icon view.
     */
    protected val mIconLoader = DefaultImageLoader()
    protected val mItemTitleTv: TextView
    /**
     * Null until an icon is first set; once created, later icon calls reuse it.
     */
    protected var mItemIconImg: YzImgView? = null

    /**
     * Floor for top and bottom padding used by setPadding, read from a dimension resource on first
     * use.
     */
    private val itemVerticalPadding: Float by lazy {
        context.resources.getDimension(R.dimen.dp_13)
    }

    private var title: String? = null

    private var iconUri: String? = null
    private var iconRes: Int = 0
    private val iconPadding: Int
    private var titleColor: Int = 0
    private var titleSize: Int = 0
    private var iconSize: Int = 0
    private val itemGravity: Int

    /**
     * The getter measures with both specs set to 0, which is MeasureSpec.UNSPECIFIED, so it
     * returns the title's natural text width rather than its laid-out width. The setter fixes the
     * width through applyTitleWidth.
     */
    override var titleWidth: Int
        get() {
            mItemTitleTv.measure(0, 0)
            return mItemTitleTv.measuredWidth
        }
        set(width) = applyTitleWidth(width)

    override fun isFullWidth(): Boolean = true

    /**
     * Integer values accepted by the mk_form_item_gravity attribute; LEFT is the default.
     */
    interface ItemGravity {
        companion object {
            const val LEFT = 1
            const val CENTER_HORIZONTAL = 2
            const val RIGHT = 3
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Requires a non-null context; the TypedArray is recycled at the end of the constructor,
        // after all reads.
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.BaseFormInputView, defStyle, 0)
        title = a.getString(R.styleable.BaseFormInputView_mk_form_title)
        titleColor = a.getColor(R.styleable.BaseFormInputView_mk_form_title_color, resources.getColor(R.color.yzwidget_base_n8))
        titleSize = a.getDimensionPixelSize(R.styleable.BaseFormInputView_mk_form_title_size, 16.spToPx())
        iconRes = a.getResourceId(R.styleable.BaseFormInputView_mk_form_icon, 0)
        iconSize = a.getDimensionPixelSize(R.styleable.BaseFormInputView_mk_form_icon_size, 36.dpToPx())
        iconPadding = a.getDimensionPixelSize(R.styleable.BaseFormInputView_mk_form_icon_padding, 10.dpToPx())
        itemGravity = a.getInt(R.styleable.BaseFormInputView_mk_form_item_gravity, ItemGravity.LEFT)

        // Maps the attribute to the placement of children: 2 gives CENTER, 1 gives START, 3 gives
        // END, and any other value gives CENTER_HORIZONTAL. The result is then combined with TOP.
        val verticalGravity = when (itemGravity) {
            ItemGravity.CENTER_HORIZONTAL -> Gravity.CENTER
            ItemGravity.LEFT -> Gravity.START
            ItemGravity.RIGHT -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        gravity = Gravity.TOP or verticalGravity

        // 初始化mItemTitleTv
        mItemTitleTv = TextView(context)
        mItemTitleTv.layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        mItemTitleTv.setTextSize(COMPLEX_UNIT_PX, titleSize.toFloat())
        mItemTitleTv.setTextColor(titleColor)
        mItemTitleTv.gravity = Gravity.CENTER_VERTICAL
        //单行显示
        mItemTitleTv.maxLines = 1
        // Long titles stay on one line and are cut with an ellipsis, which matters once
        // applyTitleWidth sets a fixed width.
        mItemTitleTv.ellipsize = TextUtils.TruncateAt.END
        mItemTitleTv.text = title

        // iconUri is still null at this point, so an icon view is built only for a positive
        // iconRes. It is added before the title so it sits on the left.
        if (iconRes > 0 || iconUri != null) {
            if (mItemIconImg == null) {
                mItemIconImg = mIconLoader.createImageView(context)
                // Makes the icon iconSize pixels square, with iconPadding as a right margin
                // separating it from the title.
                val layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                layoutParams.setMargins(0, 0, iconPadding, 0)
                mItemIconImg!!.layoutParams = layoutParams
            }
            if (iconRes > 0) {
                mIconLoader.loadImage(context, iconRes, mItemIconImg!!)
            } else {
                mIconLoader.loadImage(context, iconUri
                        ?: "", mItemIconImg!!)
            }
            addView(mItemIconImg)
        }

        addView(mItemTitleTv)
        a.recycle()
    }

    /**
     * Clears any URI so the resource is used. An existing icon view is reused as is; a newly
     * created one is 30dp square, inserted at index 0, with no margin.
     */
    fun setIconDrawable(@DrawableRes iconRes: Int) {
        this.iconUri = null
        this.iconRes = iconRes
        if (mItemIconImg == null) {
            mItemIconImg = mIconLoader.createImageView(context)
            val layoutParams = LinearLayout.LayoutParams(30.dpToPx(), 30.dpToPx())
            mItemIconImg!!.layoutParams = layoutParams
            addView(mItemIconImg, 0)
        }
        mIconLoader.loadImage(context, this.iconRes, mItemIconImg!!)
    }

    /**
     * Follows the same pattern as setIconDrawable, but a new icon view is 36dp square and iconRes
     * is reset to 0.
     */
    fun setIconUri(imageUri: String) {
        this.iconUri = imageUri
        this.iconRes = 0
        if (mItemIconImg == null) {
            mItemIconImg = mIconLoader.createImageView(context)
            val layoutParams = LinearLayout.LayoutParams(36.dpToPx(), 36.dpToPx())
            mItemIconImg!!.layoutParams = layoutParams
            addView(mItemIconImg, 0)
        }
        mIconLoader.loadImage(context, this.iconUri
                ?: "", this.mItemIconImg!!)
    }

    /**
     * 设置title的长度
     */
    private fun applyTitleWidth(width: Int) {
        // The new params replace the old ones, so any margins or weight previously set on the
        // title are dropped.
        val params = LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT)
        mItemTitleTv.layoutParams = params
    }

    override fun setItemClickable(clickable: Boolean) {
        isClickable = clickable
    }

    /**
     * The wrapper checks isClickable at click time, so setItemClickable can mute the listener
     * without removing it. View.setOnClickListener itself makes the view clickable, so calling
     * this after setItemClickable(false) turns clicks back on.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        super.setOnClickListener {
            if (isClickable) clickListener?.onClick(it)
        }
    }

    /**
     * Empty hook; subclasses that show an error override it.
     */
    open fun setErrorMsg(errorMsg: String?) {
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        var top = top
        var bottom = bottom

        // Values at or below the floor are raised to it; left and right pass through unchanged.
        // Example with a 26px floor: setPadding(0, 10, 0, 40) applies top 26 and bottom 40.
        if (top > itemVerticalPadding) {
        } else {
            top = itemVerticalPadding.toInt()
        }
        if (bottom > itemVerticalPadding) {
        } else {
            bottom = itemVerticalPadding.toInt()
        }
        super.setPadding(left, top, right, bottom)
    }

    fun setTitle(title: String) {
        this.title = title
        mItemTitleTv.text = this.title
    }

    fun setTitle(@StringRes titleRes: Int) {
        setTitle(context.resources.getString(titleRes))
    }

    fun setTitleTextColor(@ColorRes colorRes: Int) {
        titleColor = resources.getColor(colorRes)
        mItemTitleTv.setTextColor(titleColor)
    }

    fun setTitleTextSizeSP(sp: Int) {
        // Sizes outside 1..19 fall back to 16, so 24 becomes 16 and 18 stays 18. The value is then
        // converted to pixels and stored as titleSize.
        titleSize = if (sp <= 0 || sp >= 20) 16 else sp
        titleSize = titleSize.spToPx()
        mItemTitleTv.setTextSize(COMPLEX_UNIT_PX, titleSize.toFloat())
    }

    fun setTitleTextColor(colorValue: String) {
        // Any string that Color.parseColor rejects, such as malformed hex, leaves
        // DEFAULT_TEXT_COLOR in place.
        var finalColor = DefaultValue.DEFAULT_TEXT_COLOR
        try {
            finalColor = Color.parseColor(colorValue)
        } catch (ignore: Exception) {

        }
        titleColor = finalColor
        mItemTitleTv.setTextColor(titleColor)
    }
}
