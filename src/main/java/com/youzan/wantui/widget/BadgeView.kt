/*
 * Shows a count badge inside a LinearLayout, built from an inflated layout with a RelativeLayout
 * root and a TextView. Assigning count updates visibility, text and size together. The size comes
 * from one of two tables chosen by badgeMode. The constructor clears the badge first, so it starts
 * hidden at dot size, and only then reads the mode attribute. applyLayout is the single place
 * where size, text size and background are written.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.wantui.R

/**
 * @desc 角标
 */
class BadgeView : LinearLayout {

    enum class BadgeMode(val modeFlag: Int) {
        NORMAL(1),
        SPECIAL(2)
    }

    /**
     * Selects which size table updateLayoutParams applies. It starts as NORMAL, so the layout set
     * during construction always uses NORMAL sizes.
     */
    private var badgeMode: BadgeMode = BadgeMode.NORMAL
    private var badgeRoot: RelativeLayout? = null
    private var badgeContent: TextView? = null
    /**
     * When true, both size tables use the white-stroke variants of their backgrounds.
     */
    private var whiteStroke: Boolean = false

    /**
     * Null or 0 hides the root, and any other value, negative ones included, shows it. The field
     * is stored before updateLayoutParams because that method reads the property, not the
     * argument. Example: 5 shows "5", 150 shows "99+", and -3 shows the badge with no text at dot
     * size.
     */
    var count: Int? = null
        set(value) {
            badgeRoot?.run {
                visibility = if (value == null || value == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            field = value
            badgeContent?.text = formatCount(value)
            updateLayoutParams()
        }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The context must be non-null because it is dereferenced with !!. initBadge runs before the
     * mode attribute is read, so a SPECIAL mode from XML changes sizes only on the next count
     * assignment or setBadgeMode call.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_badge_view, this)
        badgeRoot = findViewById(R.id.badge_root)
        badgeContent = findViewById(R.id.badge_content)
        initBadge()
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Badge_View)
        // A missing attribute defaults to 1, which is NORMAL. Values other than 1 or 2 also fall
        // back to NORMAL.
        val mode = typedArray.getInt(R.styleable.yzwidget_Badge_View_yzwidget_badge_mode, 1)
        badgeMode = if (mode == BadgeMode.NORMAL.modeFlag) {
            BadgeMode.NORMAL
        } else if (mode == BadgeMode.SPECIAL.modeFlag) {
            BadgeMode.SPECIAL
        } else {
            BadgeMode.NORMAL
        }
        typedArray.recycle()
    }

    private fun initBadge() {
        clearBadge()
    }

    private fun updateLayoutParams(){
        if(badgeMode == BadgeMode.NORMAL){
            setNormalLayoutParams(count)
        }else{
            setSpecialLayoutParams(count)
        }
    }

    private fun setNormalLayoutParams(count: Int?) {
        val bg = if(whiteStroke)
            R.drawable.yzwidget_bg_solid_round_mr_white_stroke
        else
            R.drawable.yzwidget_bg_solid_round_mr
        val bg2 = if(whiteStroke)
            R.drawable.yzwidget_bg_solid_corner_mr_white_stroke
        else
            R.drawable.yzwidget_bg_solid_corner_mr
        // Under 10 gives a 16x16 circle, 10 to 99 a 24x16 pill, and 100 or more a 30x16 pill. Null
        // or negative gives an 8x8 dot. Example: 42 yields dp_24 by dp_16 with the corner
        // background.
        if (null != count && count >= 0) {
            if (count < 10) {
                applyLayout(R.dimen.sp_12, R.dimen.dp_16, R.dimen.dp_16, bg)
            } else if (count < 100) {
                applyLayout(R.dimen.sp_12, R.dimen.dp_24, R.dimen.dp_16, bg2)
            } else {
                applyLayout(R.dimen.sp_12, R.dimen.dp_30, R.dimen.dp_16, bg2)
            }
        } else {
            applyLayout(R.dimen.sp_12, R.dimen.dp_8, R.dimen.dp_8, bg)
        }
    }

    private fun setSpecialLayoutParams(count: Int?) {
        val bg = if(whiteStroke)
            R.drawable.yzwidget_bg_solid_round_mr_white_stroke
        else
            R.drawable.yzwidget_bg_solid_round_mr
        // SPECIAL uses the round background for every size. Any count under 100 is a dp_24 square,
        // 100 or more widens to dp_40, and null or negative is a dp_12 dot.
        if (null != count && count >= 0) {
            if (count < 10) {
                applyLayout(R.dimen.sp_15, R.dimen.dp_24, R.dimen.dp_24, bg)
            } else if (count < 100) {
                applyLayout(R.dimen.sp_15, R.dimen.dp_24, R.dimen.dp_24, bg)
            } else {
                applyLayout(R.dimen.sp_15, R.dimen.dp_40, R.dimen.dp_24, bg)
            }
        } else {
            applyLayout(R.dimen.sp_15, R.dimen.dp_12, R.dimen.dp_12, bg)
        }
    }

    fun clearBadge() {
        count = null
    }

    fun setBadgeMode(badgeMode: BadgeMode) {
        this.badgeMode = badgeMode
        updateLayoutParams()
    }

    /**
     * The text size is passed in pixels because getDimensionPixelSize has already converted the sp
     * dimension. The root's params must be LinearLayout.LayoutParams or the cast throws. Setting
     * them back makes the new width and height take effect.
     */
    private fun applyLayout(textSizeResource: Int, widthDimenResource: Int, heightDimenResource: Int,backgroundResource: Int) {
        badgeContent?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textSizeResource).toFloat())
        badgeRoot?.run {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.width = resources.getDimensionPixelSize(widthDimenResource)
            layoutParams.height = resources.getDimensionPixelSize(heightDimenResource)
            setLayoutParams(layoutParams)
            setBackgroundResource(backgroundResource)
        }
    }

    /**
     * Caps the display at "99+". Null or negative input yields null text, which leaves the dot
     * empty.
     */
    private fun formatCount(count: Int?): String? {
        return if (null != count && count >= 0) {
            if (count > 99) "99+" else count.toString()
        } else {
            null
        }
    }

}
