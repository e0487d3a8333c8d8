/*
 * Shows a count badge: an inflated root layout holding a text view, resized and restyled whenever
 * the count or mode changes. Setting count drives everything: it toggles visibility, formats the
 * text and calls updateLayoutParams, which picks the normal or special size table by badgeMode and
 * passes resource ids to applyLayout. The mode comes from the yzwidget_badge_mode attribute or
 * setBadgeMode.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R

/**
 * 角标 支持 1、2 位数 和 三位以上
 */
class BadgeView :
        LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = View.inflate(context, R.layout.yzwidget_badge_view, this)
        rootLayout = rootView.findViewById(R.id.badge_root)
        contentView = rootView.findViewById(R.id.badge_content)
        // Runs after both views are looked up, since the count setter reaches them; the layout is
        // sized here with the default NORMAL mode.
        initState()

        context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Badge_View).let {
            it.getInt(R.styleable.yzwidget_Badge_View_yzwidget_badge_mode, BadgeMode.NORMAL.getModeFlag()).let {
                modeFlag ->
                badgeMode = when (modeFlag) {
                    BadgeMode.NORMAL.getModeFlag() -> BadgeMode.NORMAL
                    BadgeMode.SPECIAL.getModeFlag() -> BadgeMode.SPECIAL
                    else -> BadgeMode.NORMAL
                }
            }
            it.recycle()
        }
    }

    private var rootLayout: LinearLayout? = null
    private var contentView: TextView? = null

    /**
     * r-16 2-12 1-16 res
     * r-24 10-12
     * r-30 100-12
     */

    var count: Int? = null
        set(count) {
            // Null or zero hides the badge; a negative count stays visible with no text, drawn at
            // the small dot size.
            rootLayout?.visibility = if (count == null || count == 0) View.GONE else View.VISIBLE
            field = count
            contentView?.text = formatCount(field)
            updateLayoutParams()
        }

    private var badgeMode: BadgeMode = BadgeMode.NORMAL

    fun setBadgeMode(badgeMode: BadgeMode) {
        this.badgeMode = badgeMode
        updateLayoutParams()
    }

    //初始化状态
    private fun initState() {
        reset()
    }

    private fun updateLayoutParams() {
        if (badgeMode == BadgeMode.NORMAL) {
            setNormalLayoutParams(count)
        } else {
            setSpecialLayoutParams(count)
        }
    }

    /**
     * Picks the size by digit count: 42 gives a 24 by 16 box with the corner background, and 150,
     * shown as 99+, gives 30 by 16.
     */
    private fun setNormalLayoutParams(count: Int?) {
        when {
            count == null || count < 0 -> applyLayout(R.dimen.sp_12, R.dimen.dp_8,
                    R.dimen.dp_8, R.drawable.yzwidget_bg_solid_round_mr)
            count < 10 -> applyLayout(R.dimen.sp_12, R.dimen.dp_16,
                    R.dimen.dp_16, R.drawable.yzwidget_bg_solid_round_mr)
            count < 100 -> applyLayout(R.dimen.sp_12, R.dimen.dp_24,
                    R.dimen.dp_16, R.drawable.yzwidget_bg_solid_corner_mr)
            else -> applyLayout(R.dimen.sp_12, R.dimen.dp_30,
                    R.dimen.dp_16, R.drawable.yzwidget_bg_solid_corner_mr)
        }
    }

    /**
     * Uses larger 15sp text; one and two digits share a 24 by 24 round box, and three or more
     * widen it to 40.
     */
    private fun setSpecialLayoutParams(count: Int?) {
        when {
            count == null || count < 0 -> applyLayout(R.dimen.sp_15, R.dimen.dp_12,
                    R.dimen.dp_12, R.drawable.yzwidget_bg_solid_round_mr)
            count < 10 -> applyLayout(R.dimen.sp_15, R.dimen.dp_24,
                    R.dimen.dp_24, R.drawable.yzwidget_bg_solid_round_mr)
            count < 100 -> applyLayout(R.dimen.sp_15, R.dimen.dp_24,
                    R.dimen.dp_24, R.drawable.yzwidget_bg_solid_round_mr)
            else -> applyLayout(R.dimen.sp_15, R.dimen.dp_40,
                    R.dimen.dp_24, R.drawable.yzwidget_bg_solid_round_mr)
        }
    }

    fun reset() {
        count = null
    }

    private fun applyLayout(textSizeRes: Int, widthRes: Int, heightRes: Int, backgroundRes: Int) {
        contentView?.apply {
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@BadgeView.resources.getDimensionPixelSize(textSizeRes).toFloat())
        }
        rootLayout?.apply {
            (layoutParams as LinearLayout.LayoutParams).let {
                it.width = this@BadgeView.resources.getDimensionPixelSize(widthRes)
                it.height = this@BadgeView.resources.getDimensionPixelSize(heightRes)
                layoutParams = it
            }
            setBackgroundResource(backgroundRes)
        }
    }

    private fun formatCount(count: Int?): String? {
        return if (count == null || count < 0) {
            null
        } else {
            // Values above 99 are capped, so 100 and 5000 both show 99+.
            if (count > 99) "99+" else count.toString()
        }
    }

    enum class BadgeMode(private val modeFlag: Int) {
        NORMAL(1), @SuppressWarnings("WeakerAccess")
        SPECIAL(2);

        fun getModeFlag(): Int {
            return modeFlag
        }
    }
}
