/*
 * Builds a button as a RelativeLayout that wraps a LinearLayout holding an indeterminate
 * ProgressBar and a TextView, with a rounded GradientDrawable as its face. The constructor reads
 * the styled attributes once and uses the border, small, inner and primary flags to pick the
 * height, text size and view nesting. Touches move buttonStatus between NORMAL and PRESS and call
 * invalidate. onDraw then repaints the drawable and text colour from buttonStatus and
 * isLoadingMode, so every visual change goes through a redraw. The small variant sizes and places
 * its content itself in onMeasure and onLayout.
 */
package com.youzan.mobile.zanbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

class ZanButton : RelativeLayout {
    private var textView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var contentLayout: LinearLayout? = null
    private var outerLayout: RelativeLayout? = null
    private var backgroundDrawable: GradientDrawable? = null
    private var layoutHeight: Int = 0
    private var mContext: Context? = null
    /**
     * Drives the colours chosen in onDraw; DISABLE also makes dispatchTouchEvent swallow every
     * touch.
     */
    private var buttonStatus: ButtonStatus = ButtonStatus.NORMAL
    /**
     * While true, each onDraw shows the progress bar and forces buttonStatus to PRESS.
     */
    private var isLoadingMode: Boolean = false
    private var normalBgColor: Int = 0
    private var hasOutsideBorder: Boolean = false
    private var isSmallButton: Boolean = false
    private var isPrimaryButton: Boolean = false
    private var isInnerButton: Boolean = false
    private var strokeWidth: Int = 0
    private var strokeColor: Int = 0

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        this.mContext = context
        // defStyleAttr is passed both as the theme attribute and as the default style resource, so
        // a caller may pass a style resource id here, as ZanButtons does.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ZanButton, defStyleAttr, defStyleAttr)
        layoutHeight = array.getDimensionPixelSize(R.styleable.ZanButton_android_layout_height, dpToPx(44f))
        normalBgColor = array.getColor(R.styleable.ZanButton_normal_bgcolor, 0xffff4444.toInt())
        hasOutsideBorder = array.getBoolean(R.styleable.ZanButton_has_outside_border, false)
        isSmallButton = array.getBoolean(R.styleable.ZanButton_is_small_button, false)
        isPrimaryButton = array.getBoolean(R.styleable.ZanButton_is_primary_button, true)
        isInnerButton = array.getBoolean(R.styleable.ZanButton_is_inner_button, false)
        strokeWidth = array.getDimensionPixelSize(R.styleable.ZanButton_stroke_width, dpToPx(1f))
        strokeColor = array.getColor(R.styleable.ZanButton_stroke_color, 0xffff4444.toInt())
        array.recycle()

        textView = TextView(context)
        textView!!.textSize = 16f
        var pbLayoutParams = LinearLayout.LayoutParams(dpToPx(16f), dpToPx(16f))
        pbLayoutParams.gravity = Gravity.CENTER_VERTICAL
        // Height is set in order: the border flag gives 56dp or 44dp, then small gives 32dp, then
        // inner gives 40dp. The last matching flag wins, and the layout_height read above is
        // always replaced. Example: small and inner both set gives 40dp.
        if (hasOutsideBorder) {
            outerLayout = RelativeLayout(this.mContext)
            val outLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(40f))
            outLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // Not clickable, so this inner layout doesn't take the click and it falls through to
            // this button.
            outerLayout!!.isClickable = false
            outerLayout!!.layoutParams = outLayoutParams
            layoutHeight = dpToPx(56f)
        } else {
            layoutHeight = dpToPx(44f)
        }

        if (isSmallButton) {
            textView!!.textSize = 12f
            layoutHeight = dpToPx(32f)
            pbLayoutParams = LinearLayout.LayoutParams(dpToPx(14f), dpToPx(14f))
        }

        if (isInnerButton) {
            layoutHeight = dpToPx(40f)
        }

        progressBar = ProgressBar(context)

        // Both the bar and the text get 2.5dp side margins, leaving 5dp between them.
        pbLayoutParams.setMargins(dpToPx(2.5f), 0, dpToPx(2.5f), 0)
        progressBar!!.layoutParams = pbLayoutParams

        contentLayout = LinearLayout(context)
        contentLayout!!.gravity = Gravity.NO_GRAVITY

        backgroundDrawable = GradientDrawable()
        backgroundDrawable!!.cornerRadius = (dpToPx(2f)).toFloat()

        // Primary buttons get their fill colour in onDraw; minor buttons start white with a stroke
        // of strokeWidth in strokeColor.
        if (isPrimaryButton) {
            progressBar!!.setIndeterminateDrawable(mContext!!.resources.getDrawable(R.drawable.zan_primary_progressbar))
            progressBar!!.isIndeterminate = true
        } else {
            backgroundDrawable!!.setColor(Color.WHITE)
            backgroundDrawable!!.setStroke(strokeWidth, strokeColor)
            progressBar!!.setIndeterminateDrawable(mContext!!.resources.getDrawable(R.drawable.zan_minor_progressbar))
            progressBar!!.isIndeterminate = true
        }

        textView!!.setTextColor(Color.WHITE)

        val textViewLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL
        textViewLayoutParams.setMargins(dpToPx(2.5f), 0, dpToPx(2.5f), 0)
        textView!!.layoutParams = textViewLayoutParams

        contentLayout!!.addView(progressBar)
        contentLayout!!.addView(textView)

        val contentLayoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentLayout!!.layoutParams = contentLayoutParams


        // Every branch gives this view a background, which lets this ViewGroup run onDraw, where
        // the colours are applied.
        if (isSmallButton) {
            @Suppress("DEPRECATION")
            this.setBackgroundDrawable(backgroundDrawable)
            val smallButtonContentContentLayoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            smallButtonContentContentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            addView(contentLayout, smallButtonContentContentLayoutParams)
            // onMeasure works this width out again on each pass as content width plus 30dp.
            var measureWidth = contentLayout!!.measuredWidth
            measureWidth += dpToPx(30f)
            this.layoutParams = LinearLayout.LayoutParams(measureWidth, layoutHeight)
        } else {
            // With a border, the drawable sits on the 40dp inner layout, centred in a white 56dp
            // frame with 15dp side padding.
            if (hasOutsideBorder) {
                outerLayout!!.addView(contentLayout)
                @Suppress("DEPRECATION")
                outerLayout!!.setBackgroundDrawable(backgroundDrawable)
                addView(outerLayout)
                setBackgroundColor(Color.WHITE)
                setPadding(dpToPx(15f), 0, dpToPx(15f), 0)
            } else {
                setBackgroundColor(Color.WHITE)
                @Suppress("DEPRECATION")
                setBackgroundDrawable(backgroundDrawable)
                addView(contentLayout, contentLayoutParams)
            }
        }
    }

    /**
     * DISABLE returns true before super, so no child or click listener sees the event. Otherwise
     * DOWN sets PRESS, UP and CANCEL restore NORMAL, and invalidate makes onDraw repaint.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (buttonStatus == ButtonStatus.DISABLE)
            return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                buttonStatus = ButtonStatus.PRESS
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                buttonStatus = ButtonStatus.NORMAL
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                buttonStatus = ButtonStatus.NORMAL
                invalidate()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Loading forces PRESS on every draw. After loading is turned off, the status stays PRESS
        // until an UP or CANCEL touch or setButtonStatus changes it.
        if (isLoadingMode) {
            buttonStatus = ButtonStatus.PRESS
            progressBar!!.visibility = View.VISIBLE
        } else {
            progressBar!!.visibility = View.GONE
        }
        // Empty or null text hides the TextView, so only the progress bar is centred.
        if (TextUtils.isEmpty(textView!!.text)) {
            textView!!.visibility = View.GONE
        } else {
            textView!!.visibility = View.VISIBLE
        }
        when (buttonStatus) {
            ZanButton.ButtonStatus.NORMAL -> {
                textView!!.setTextColor(Color.WHITE)
                if (isPrimaryButton) {
                    backgroundDrawable!!.setColor(normalBgColor)
                    backgroundDrawable!!.clearColorFilter()
                } else {
                    textView!!.setTextColor(normalBgColor)
                    backgroundDrawable!!.setColor(Color.WHITE)
                }
            }
            // A primary press keeps the fill but darkens it through a colour filter, which the
            // NORMAL branch clears. A minor press tints the face with strokeColor at alpha 25 of
            // 255.
            ZanButton.ButtonStatus.PRESS -> if (isPrimaryButton) {
                backgroundDrawable!!.setColor(normalBgColor)
                textView!!.setTextColor(withAlpha(-0x1, 127))
                backgroundDrawable!!.setColorFilter(0x1A000000, PorterDuff.Mode.DARKEN)
            } else {
                textView!!.setTextColor(withAlpha(normalBgColor, 127))
                backgroundDrawable!!.setColor(withAlpha(strokeColor, 25))
            }
            // A disabled primary button shows its fill at alpha 127 (about half opacity) with
            // half-transparent white text.
            ZanButton.ButtonStatus.DISABLE -> if (isPrimaryButton) {
                backgroundDrawable!!.setColor(withAlpha(normalBgColor, 127))
                textView!!.setTextColor(withAlpha(-0x1, 127))
            } else {
                backgroundDrawable!!.setColor(withAlpha(normalBgColor, 25))
                textView!!.setTextColor(withAlpha(normalBgColor, 127))
            }
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Small buttons place their one child, contentLayout, 15dp from the left and centred
        // vertically. Example: a measured height of 96px and a child of 40px give top = 28.
        if (isSmallButton) {

            val childAt = getChildAt(0)
            val top = (measuredHeight - childAt.measuredHeight) / 2
            childAt.layout(dpToPx(15f), top, childAt.measuredWidth + dpToPx(15f), top + childAt.measuredHeight)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = widthMeasureSpec
        // Small buttons measure to content width plus 30dp, which is 15dp on each side to match
        // onLayout. Height is always layoutHeight.
        if (isSmallButton) {
            width = contentLayout!!.measuredWidth
            width += dpToPx(30f)
        }
        setMeasuredDimension(width, layoutHeight)
    }


    /**
     * Neither this setter nor setIsLoadingMode calls invalidate, so the new state shows on the
     * next draw.
     */
    fun setButtonStatus(buttonStatus: ButtonStatus) {
        this.buttonStatus = buttonStatus
    }

    fun setIsLoadingMode(isLoadingMode: Boolean) {
        this.isLoadingMode = isLoadingMode
    }


    fun setText(text: CharSequence) {
        textView!!.text = text
    }

    /**
     * Keeps the red, green and blue channels and replaces the alpha. Example: withAlpha(-0x1, 127)
     * turns opaque white 0xFFFFFFFF into 0x7FFFFFFF.
     */
    private fun withAlpha(color: Int, alpha: Int): Int {
        return Color.argb(alpha, (color and 0x00FF0000 shr 16), (color and 0x0000FF00 shr 8), color and 0x000000FF)
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: density 1.5 and 2.5dp
     * give 3.75 + 0.5 = 4.25, so 4px.
     */
    fun dpToPx(dp: Float): Int {
        val density = mContext!!.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    enum class ButtonStatus {
        NORMAL,
        PRESS,
        DISABLE
    }
}
