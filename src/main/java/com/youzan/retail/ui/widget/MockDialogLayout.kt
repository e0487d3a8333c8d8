/*
 * Lays out children like a FrameLayout but shrinks the space each child may measure into, based on
 * the child's dialogType. Any child params that are not this class's LayoutParams are converted
 * through generateLayoutParams, so measureChildWithMargins can always read dialogType. The
 * reserved space is a fraction of the screen's display size, not of this view's own size. Each
 * dialogType picks its height fraction, and topAlertDialog also picks a larger width fraction.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.retail.ui.R

class MockDialogLayout : FrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returning false for other params types makes addView rebuild them through
     * generateLayoutParams(lp), so the cast in measureChildWithMargins holds.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }

    override fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int,
                                         widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // child must be non-null and carry this class's LayoutParams, or this line throws.
        val layoutParams = child!!.layoutParams as LayoutParams
        val screenHeight = resources.displayMetrics.heightPixels//Screen Height
        val screenWidth = resources.displayMetrics.widthPixels//Screen Width
        val dialogType = layoutParams.dialogType
        // Height fraction reserved by type; values outside 1..4 from the XML attribute fall to
        // 0.074.
        val titleRatio = when(dialogType) {
            LayoutParams.bottomDialog -> 0.148
            LayoutParams.topAlertDialog -> 0.345
            LayoutParams.topDialog -> 0.148
            LayoutParams.centerDialog -> 0.345
            else -> 0.074
        }

        // Example on a 1080x1920 screen with a topDialog child: 540 px of width and 284 px (1920 ×
        // 0.148) of height are added to the used space. A MATCH_PARENT child in an exactly 1080 px
        // wide parent with no padding or margins then gets exactly 540 px. For topAlertDialog it
        // is 741 px wide and 662 px tall reserved.
        val horizonRatio = if (dialogType == LayoutParams.topAlertDialog) 0.687 else 0.5
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                paddingLeft + paddingRight + layoutParams.leftMargin + layoutParams.rightMargin + (screenWidth * horizonRatio).toInt() + widthUsed,
                layoutParams.width),
                getChildMeasureSpec(parentHeightMeasureSpec,
                        paddingTop + paddingBottom + layoutParams.topMargin + layoutParams.bottomMargin + (screenHeight * titleRatio).toInt() + heightUsed,
                        layoutParams.height))
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        // Children added without params fill the parent in both directions.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        if (lp is LayoutParams) {
            // The copy keeps size and margins, but dialogType keeps its default topDialog because
            // only the attribute constructor sets it.
            return LayoutParams(lp as ViewGroup.MarginLayoutParams)
        } else {
            // The FrameLayout conversion runs first, then is wrapped in this class's type.
            val layoutParams = super.generateLayoutParams(lp)
            return LayoutParams(layoutParams)
        }
    }


    class LayoutParams : FrameLayout.LayoutParams {

        /**
         * Set only from the XML attribute; the setter is private.
         */
        var dialogType : Int = 1
            private set

        companion object {
            const val topDialog : Int = 1
            const val topAlertDialog : Int = 2
            const val bottomDialog : Int = 3
            const val centerDialog : Int = 4
        }


        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            // c must be non-null; when the attribute is absent the type is topDialog.
            val typed = c!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_MockDialog)
            dialogType = typed.getInt(R.styleable.yzwidget_MockDialog_yzwidget_dialogType, topDialog)
            typed.recycle()
        }

        constructor(width : Int, height : Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams?) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)

    }
}
