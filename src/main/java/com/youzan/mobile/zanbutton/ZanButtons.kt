/*
 * Lays out a horizontal row of ZanButtons separated by 15dp spacers, with the last button as the
 * primary and the rest as minor buttons. The count comes from the button_num attribute (default
 * 2), read once in the constructor. Callers reach the primary button only through the setPrimary
 * methods, which forward to it, and the minor buttons through the list getter.
 */
package com.youzan.mobile.zanbutton

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

class ZanButtons : LinearLayout {
    private var mContext: Context? = null
    private var buttonNum = 0
    private var primaryButton: ZanButton? = null
    private var minorButtons: MutableList<ZanButton>? = null
    private var hasOutsideBorder: Boolean = false

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        val array = context.obtainStyledAttributes(attrs, R.styleable.ZanButtons)
        buttonNum = array.getInteger(R.styleable.ZanButtons_button_num, 2)
        hasOutsideBorder = array.getBoolean(R.styleable.ZanButtons_has_outside_border, false)
        array.recycle()
        val spaceLayoutParams = LinearLayout.LayoutParams(dpToPx(15f), 0)

        val zbLayoutParams = LinearLayout.LayoutParams(0, dpToPx(40f))
        zbLayoutParams.weight = 1f
        zbLayoutParams.gravity = Gravity.CENTER_VERTICAL

        this.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        minorButtons = ArrayList()
        // Each pass adds a spacer and then a button, and one spacer closes the row. Example:
        // button_num 3 gives space, minor, space, minor, space, primary, space, which is seven
        // children. Buttons have width 0 and weight 1, so they share equally the width left after
        // the spacers.
        for (i in 0 until buttonNum) {
            val spaceTmp = View(context)
            spaceTmp.layoutParams = spaceLayoutParams
            addView(spaceTmp)
            if (i == buttonNum - 1) {
                // ZanButton also uses this style resource as its default style, so the style's
                // values feed the attributes ZanButton reads.
                primaryButton = ZanButton(context, null, R.style.ZanInnerButton)
                primaryButton!!.layoutParams = zbLayoutParams
                primaryButton!!.setButtonStatus(ZanButton.ButtonStatus.NORMAL)
                addView(primaryButton)
            } else {
                val minorButton = ZanButton(context, null, R.style.ZanInnerButtonMinor)
                minorButton.layoutParams = zbLayoutParams
                minorButtons!!.add(minorButton)
                addView(minorButton)
            }
        }
        val rightSpace = View(context)
        rightSpace.layoutParams = spaceLayoutParams
        if (hasOutsideBorder) {
            this.setBackgroundColor(Color.WHITE)
        }
        addView(rightSpace)
    }

    /**
     * Returns the same list this view fills, typed as read-only; it is empty when button_num is 1.
     */
    fun getZanMinorButtonList(): List<ZanButton>? {
        return minorButtons
    }

    /**
     * Height is fixed at 56dp whatever the children need.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, dpToPx(56f))
    }

    /**
     * These setters need button_num of at least 1. Otherwise primaryButton stays null and the !!
     * throws.
     */
    fun setPrimaryButtonClickListener(l: View.OnClickListener) {
        primaryButton!!.setOnClickListener(l)
    }

    fun setPrimaryButtonIsLoadingMode(isLoadingMode: Boolean) {
        primaryButton!!.setIsLoadingMode(isLoadingMode)
    }

    fun setPrimaryButtonStatus(buttonStatus: ZanButton.ButtonStatus) {
        primaryButton!!.setButtonStatus(buttonStatus)
    }

    fun setPrimaryButtonText(text: CharSequence) {
        primaryButton!!.setText(text)
    }

    fun dpToPx(f: Float): Int {
        val density = mContext!!.resources.displayMetrics.density
        return (f * density + 0.5f).toInt()
    }
}
