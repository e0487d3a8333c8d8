/*
 * Turns a RadioGroup into a row or column of joined segments, styled from theme attributes. Each
 * child button gets state-based text colors and a background whose rounded corners depend on its
 * position among the children. refreshSegments does the styling and runs after inflation, after
 * setTab rebuilds the buttons and after setTintColor. It asks the inner LayoutSelector for each
 * child's corner radii, then overlaps every child except the last with its neighbour by the border
 * width. The group keeps its own listener in the superclass slot to record the checked id, and
 * forwards each change to the caller's listener.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R

class SegmentedGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RadioGroup(context, attrs) {

    // region Styled
    private var layoutSelector: LayoutSelector

    /**
     * Dimension truncated to whole pixels; refreshSegments uses its negative as a margin so
     * neighbouring segments overlap by one border width.
     */
    private var borderWidth = 0
    /**
     * Nullable but always set in init before LayoutSelector is built. It is 0 when neither the XML
     * nor the default style supplies it, which leaves every corner square.
     */
    private var cornerRadius: Float? = null
    private var tintColor = 0
    /**
     * These initial values are replaced in init, where a missing attribute reads as 0.
     */
    private var checkedTextColor: Int = -0x1
    private var uncheckedTextColor: Int = -0xffff01
    private var uncheckedTintColor = 0

    // endregion

    /**
     * The @IdRes int of the currently checked Tab.
     */
    private var checkedId: Int = 0

    private val tabs: MutableList<String>

    /**
     * Caller's listener, kept apart because the superclass slot holds the internal listener
     * installed in init.
     */
    private var checkedChangeListener: OnCheckedChangeListener? = null

    /**
     * Attributes must be read before LayoutSelector is created, because the radius is baked into
     * its radius arrays once; later changes to cornerRadius have no effect on them.
     */
    init {
        tabs = mutableListOf()
        orientation = HORIZONTAL

        context.theme.obtainStyledAttributes(
                attrs, R.styleable.yzwidget_SegmentedGroup, 0,
                R.style.yzwidget_SegmentedGroupStyle
        ).also {
            try {
                borderWidth = it.getDimension(R.styleable.yzwidget_SegmentedGroup_yzwidget_border_width, 0f).toInt()
                cornerRadius = it.getDimension(R.styleable.yzwidget_SegmentedGroup_yzwidget_corner_radius, 0f)
                tintColor = it.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_tint_color, 0)
                checkedTextColor = it.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_checked_text_color, 0)
                uncheckedTextColor = it.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_unchecked_text_color, 0)
                uncheckedTintColor = it.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_unchecked_tint_color, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                it.recycle()
            }
        }

        layoutSelector = LayoutSelector(cornerRadius!!)

        // Calls super directly because this class's own setter only stores into
        // checkedChangeListener, which would leave the superclass with no listener.
        super.setOnCheckedChangeListener(object : OnCheckedChangeListener {
            @AutoTrackInstrumented
            override fun onCheckedChanged(group: RadioGroup, id: Int) {
                AutoTrackHelper.trackRadioGroup(group, id)
                // Runs after the analytics call and before the caller's listener, so checkedId is
                // already current when that listener runs.
                checkedId = id
                checkedChangeListener?.onCheckedChanged(group, id)
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children declared in XML are styled only once inflation has finished and they all exist.
        refreshSegments()
    }

    /**
     * Does not call super, so the internal listener stays installed; a second call replaces the
     * previous caller listener.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        checkedChangeListener = listener
    }

    /**
     * Set the tabs of this SegmentedGroup.
     *
     * @param tabs The tabs in order that should appear in this SegmentedGroup
     */
    fun setTab(vararg tabs: String) {
        // An empty call returns at once and leaves the existing segments untouched.
        if (tabs.isEmpty()) {
            return
        }
        removeAllViews()

        val count = tabs.size
        this.tabs.clear()

        for (i in 0 until count) {
            val rb = LayoutInflater
                    .from(context)
                    .inflate(R.layout.yzwidget_segment_tab_item, this, false) as RadioButton

            // A tab's id is its index plus one: setTab("A", "B", "C") gives ids 1, 2 and 3 and
            // checks id 1.
            rb.id = i + 1
            rb.text = tabs[i]
            addView(rb)

            if (i == 0) {
                // Checks the first tab as soon as it is added, so a successful call always leaves
                // one tab selected.
                check(rb.id)
            }
        }

        // Styling waits until all buttons are added, because each button's corner radii depend on
        // the final child count.
        refreshSegments()
    }

    fun setTintColor(tintColor: Int) {
        this.tintColor = tintColor
        refreshSegments()
    }

    /**
     * Rebuilds the params of every child except the last. With borderWidth 2 and three horizontal
     * tabs, the first two get a right margin of -2 and the last keeps its own params. Only width,
     * height and weight carry over from the old params.
     */
    private fun refreshSegments() {
        val count = super.getChildCount()

        for (i in 0 until count) {
            val button = getChildAt(i)
            styleSegment(button)
            if (i != count - 1) {
                val old = button.layoutParams as LayoutParams
                val params = LayoutParams(
                        old.width, old.height, old.weight
                )
                if (orientation == HORIZONTAL) {
                    params.setMargins(0, 0, -borderWidth, 0)
                } else {
                    params.setMargins(0, 0, 0, -borderWidth)
                }
                button.layoutParams = params
            }
        }
    }

    /**
     * Builds new drawables and a new color list on every call. The cast requires each child to be
     * a Button, and both resources must be GradientDrawable shapes.
     */
    private fun styleSegment(_view: View) {
        val selector = layoutSelector

        val checkedBackgroundId = selector.getCheckedDrawableRes()
        val uncheckedBackgroundId = selector.getUncheckedDrawableRes()

        // The first matching state set wins, so an unchecked button shows the unchecked color even
        // while pressed.
        val textColorsStateList = ColorStateList(
                arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked)),
                intArrayOf(uncheckedTextColor, checkedTextColor, checkedTextColor)
        )

        val button = _view as Button
        button.setTextColor(textColorsStateList)

        // mutate gives this drawable its own state, so setting cornerRadii does not change other
        // drawables loaded from the same resource.
        val selectedDrawable = (resources.getDrawable(checkedBackgroundId)
                .mutate() as GradientDrawable)
        val unselectedDrawable = (resources.getDrawable(uncheckedBackgroundId)
                .mutate() as GradientDrawable)

        // Never null here: updateSelection sets currentRadii on its first call, and its cached
        // value stays valid for repeated calls with the same count and index.
        val radii = layoutSelector.getCornerRadii(_view)
        selectedDrawable.cornerRadii = radii
        unselectedDrawable.cornerRadii = radii

        val stateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_checked), unselectedDrawable)
            addState(intArrayOf(android.R.attr.state_pressed), selectedDrawable)
            addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
        }

        // setBackground exists only from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.background = stateListDrawable
        } else {
            @Suppress("DEPRECATION")
            button.setBackgroundDrawable(stateListDrawable)
        }
    }

    private fun indexOfTab(_view: View): Int = indexOfChild(_view)

    private fun tabCount(): Int = super.getChildCount()

    /**
     * Precomputes six corner-radius arrays of eight floats, one x/y pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left. Outer corners use the configured radius and
     * inner corners use 0.
     */
    private inner class LayoutSelector(_radius: Float) {
        private val innerRadius: Float = 0F
        private var outerRadius: Float = 0F

        private val checkedDrawableRes: Int
        private val uncheckedDrawableRes: Int

        private val horizontalFirstRadii: FloatArray
        private val horizontalLastRadii: FloatArray
        private val middleRadii: FloatArray
        private val soloRadii: FloatArray

        private val verticalFirstRadii: FloatArray
        private val verticalLastRadii: FloatArray

        // -1 never matches a real count, so the first updateSelection call always computes radii.
        private var segmentCount = -1
        private var segmentIndex = -1

        private var currentRadii: FloatArray? = null

        init {
            // region Init radius value.
            this.outerRadius = _radius
            // endregion

            checkedDrawableRes = R.drawable.yzwidget_radio_checked
            uncheckedDrawableRes = R.drawable.yzwidget_radio_unchecked

            // Horizontal first segment: only the left-hand corners are rounded.
            horizontalFirstRadii = floatArrayOf(
                    outerRadius, outerRadius,
                    innerRadius, innerRadius,
                    innerRadius, innerRadius,
                    outerRadius, outerRadius
            )

            horizontalLastRadii = floatArrayOf(
                    innerRadius, innerRadius,
                    outerRadius, outerRadius,
                    outerRadius, outerRadius,
                    innerRadius, innerRadius
            )

            middleRadii = floatArrayOf(
                    innerRadius, innerRadius,
                    innerRadius, innerRadius,
                    innerRadius, innerRadius,
                    innerRadius, innerRadius
            )

            soloRadii = floatArrayOf(
                    outerRadius, outerRadius,
                    outerRadius, outerRadius,
                    outerRadius, outerRadius,
                    outerRadius, outerRadius
            )

            // Vertical first segment: only the top corners are rounded.
            verticalFirstRadii = floatArrayOf(
                    outerRadius, outerRadius,
                    outerRadius, outerRadius,
                    innerRadius, innerRadius,
                    innerRadius, innerRadius
            )

            verticalLastRadii = floatArrayOf(
                    innerRadius, innerRadius,
                    innerRadius, innerRadius,
                    outerRadius, outerRadius,
                    outerRadius, outerRadius
            )
        }

        fun getCheckedDrawableRes(): Int = checkedDrawableRes
        fun getUncheckedDrawableRes(): Int = uncheckedDrawableRes

        // The cache key is the count and index only, and orientation is read only when they
        // change. Checking count 1 first gives a lone segment all four corners rounded rather than
        // the first-segment shape. With three horizontal tabs, index 0 gives horizontalFirstRadii,
        // index 2 gives horizontalLastRadii and index 1 gives middleRadii.
        private fun updateSelection(_segmentCount: Int, _segmentIndex: Int) {
            if (segmentCount == _segmentCount && segmentIndex == _segmentIndex) {
                return
            }

            segmentCount = _segmentCount
            segmentIndex = _segmentIndex

            when {
                segmentCount == 1 -> currentRadii = soloRadii

                segmentIndex == 0 -> {
                    currentRadii = if (orientation == HORIZONTAL) {
                        horizontalFirstRadii
                    } else {
                        verticalFirstRadii
                    }
                }

                segmentIndex == segmentCount - 1 -> {
                    currentRadii = if (orientation == HORIZONTAL) {
                        horizontalLastRadii
                    } else {
                        verticalLastRadii
                    }
                }

                else -> currentRadii = middleRadii
            }
        }

        fun getCornerRadii(view: View): FloatArray? {
            // indexOfTab returns -1 for a view that is not a child, which falls through to
            // middleRadii when there is more than one segment.
            updateSelection(tabCount(), indexOfTab(view))
            return currentRadii
        }
    }
}
