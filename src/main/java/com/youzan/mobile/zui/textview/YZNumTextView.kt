/*
 * Formats numeric text for display and animates integer values counting up. Every setText call
 * passes through formatText, which accepts a plain number or a number with one trailing percent
 * sign and turns any other text into an empty string. The result then goes through
 * decorateDecimal, which shrinks the part from the decimal point onward. animateTo drives a
 * Handler-posted Runnable that calls setText with growing values until the target is passed.
 * setInteger uses animateTo with the flag read from the enable_animation attribute, and
 * SetDecimalRunnable applies the same stepping to the decimal fields.
 */
package com.youzan.mobile.zui.textview

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.TextView
import com.youzan.mobile.zui.R
import com.youzan.mobile.zui.utils.DigitUtils
import com.youzan.mobile.zui.utils.StringUtils

/**
 * 输出格式固定
 * 使用TextView SetText方法
 */
open class YZNumTextView : RobotoTextView {

    /**
     * Read once in init from the view's attributes; only setInteger consults it.
     */
    private var animationEnabled = false

    constructor(context: Context?, attrs:AttributeSet ) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs:AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * 对外通用更新数值方法 增加动画
     */
    fun setInteger(text: String) {
        animateTo(text, animationEnabled)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Every text, including each animation frame, is formatted and then decorated, so callers
        // pass raw number strings.
        super.setText(decorateDecimal(formatText(text)), type)
    }

    private fun init(context: Context?, attrs: AttributeSet) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.YZNumTextView)
        animationEnabled = ta?.getBoolean(R.styleable.YZNumTextView_enable_animation, false) as Boolean
        ta?.recycle()
    }

    /**
     * 根据参数 判断是否是需要格式化的数字，进行格式化
     */
    private fun formatText(text: CharSequence?): CharSequence {
        if(text != null && text.isEmpty()) {
            return ""
        }

        if(StringUtils.isNumeric(text.toString())) {
            return formatNumber(text, false)
        } else if (text != null && text!!.get(text.length - 1)  == '%' && text.split("%").size==2){
            val numericStr = text!!.subSequence(0, text.length-1).toString()
            if(StringUtils.isNumeric(numericStr)) {
                return formatNumber(numericStr, true)
            }
        }

        // Anything else, such as "abc" or "5%%", is displayed as empty.
        return ""
    }

    /**
     * 小数部分缩小显示
     */
    private fun decorateDecimal(text: CharSequence): CharSequence{
        val decimalIndex = text.toString().indexOf(".")
        val spannableString = SpannableString(text)
        // A point at index 0 is not shrunk; for "12.50" the span covers ".50" at 0.7 size.
        if(decimalIndex > 0){
            spannableString.setSpan(RelativeSizeSpan(0.7f), decimalIndex, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * 格式化整型和带百分号的数字
     */
    private fun formatNumber(text: CharSequence?, percentFormat: Boolean): CharSequence {
        // Digits-only text is parsed as Int; values beyond Int range are shown as given.
        if(TextUtils.isDigitsOnly(text)) {
            return text.toString().toIntOrNull()?.let { DigitUtils.formatInteger(it) } ?: text.toString()
        } else if(percentFormat) {
            // Non-integer percentages keep their text and get the '%' put back, so "12.5" becomes
            // "12.5%".
            return "$text%"
        } else {
            return DigitUtils.formatFloat(text.toString().toFloat())
        }
    }

    private var startInteger = 0
    private var targetInteger = 0
    private var currentInteger = 0
    private lateinit var mRunnable: Runnable
    private val handler = Handler()

    /**
     * 可滚动数字
     */
    fun animateTo(text: String, usingAnimation: Boolean) {

        // Cancels any frame still pending, so a new call replaces a running animation instead of
        // interleaving with it.
        handler.removeCallbacksAndMessages(null)
        // Zero, negative, non-integer or non-numeric values skip the animation and are set directly.
        if(usingAnimation && StringUtils.isNumeric(text) && (text.toIntOrNull() ?: 0) > 0){
            currentInteger = 0
            targetInteger = text.toInt()
            var step: Int = 5
            mRunnable = Runnable{
                run {
                    // Each frame adds target/step, or 2 once step exceeds the target, and step
                    // grows faster past 30% and 70% progress, so increments shrink near the end.
                    // For target 3, 3/5 is 0, so current becomes 2, step becomes 7 and "2" is
                    // shown. On the next frame current is 4, above 3, so "3" is shown and no frame
                    // is posted.
                    currentInteger += if (targetInteger / step == 0) 2 else targetInteger / step
                    if (currentInteger * 10 / targetInteger < 3) step++
                    else if (currentInteger * 10 / targetInteger < 7) step += 2
                    else step += 5
                    // startInteger stays 0 here, so any positive target takes this branch.
                    if (startInteger < targetInteger) {
                        if (currentInteger > targetInteger) {
                            this!!.setText(targetInteger.toString())
                        } else {
                            this!!.setText(currentInteger.toString())
                            // Frames repeat every 60 ms until current passes the target.
                            handler.postDelayed(mRunnable, 60)
                        }
                    } else {
                        if (currentInteger == targetInteger) {
                            this!!.setText(currentInteger.toString())
                        }
                    }
                }
            }
            // Start the initial runnable task by posting through the handler
            handler.postDelayed(mRunnable, 50)
        } else {
            this@YZNumTextView.setText(text)
        }
    }


    private var startDecimal = 0f
    private var targetDecimal = 0f
    private var currentDecimal = 0f


    /**
     * 小数滚动动画
     */
    internal class SetDecimalRunnable(var view: YZNumTextView, private var step: Int) : Runnable {
        override fun run() {
            // Same stepping as the integer animation, applied to the view's decimal fields; each
            // continuing frame posts the view's mRunnable.
            view.currentDecimal += if (view.targetDecimal / step == 0f) 2f else view.targetDecimal / step
            if (view.currentDecimal * 10 / view.targetDecimal < 3) step++
            else if (view.currentDecimal * 10 / view.targetDecimal < 7) step += 2
            else step += 5
            if (view.startDecimal < view.targetDecimal) {
                if (view.currentDecimal > view.targetDecimal) {
                    view.setText(view.targetDecimal.toString())
                } else {
                    view.setText(view.currentDecimal.toString())
                    view.handler.postDelayed(view.mRunnable, 60)
                }
            } else {
                if (view.currentDecimal == view.targetDecimal) {
                    view.setText(view.currentDecimal.toString())
                }
            }
        }
    }

}
