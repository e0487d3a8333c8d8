/*
 * Base numeric input view that owns a lazily built keypad popup and serves as both its input range
 * and its text watcher. Typing in the popup's input field reaches afterTextChanged, which calls
 * the subclass's onInputChanged only while immediate update is on. Closing the popup always calls
 * onInputChanged. Subclasses supply onInputChanged and updateValueRange. Out-of-range reports go
 * to the boundary listener if one is set, otherwise to a toast.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Toast
import com.youzan.retail.ui.util.inputfilter.FloatInputRange
import java.text.DecimalFormat

/**
 * 定制化数字输入框
 * 输入键盘 {@link NumberInputPopWindow }采取popupWindow方式弹出的是自定义键盘
 */
abstract class InputView : LinearLayout, FloatInputRange, TextWatcher {

    companion object {


    }

    /**
     * When non-null, this fully replaces the toast hints in onAboveMax and onBelowMin.
     */
    private var boundaryHintListener: OnBoundaryValueHintListener? = null


    var listener: OnValueChangeListener? = null


    /**
     * 是否显示键盘
     */
    protected var mShowKeyboard: Boolean = false
    /**
     * 最大值
     */
    protected var mMaxValue: Double? = null
    /**
     * 最小值
     */
    protected var mMinValue: Double? = null

    protected var mOverMaxValueHint: String? = null

    protected var mBelowMinValueHint: String? = null


    /**
     * 显示精度，默认3位
     */
    var precisionBits: Int = 3
        set(value) {
            field = value

            // Touching mPopWindow here creates the popup if needed. Re-registering this view as
            // the range lets the keypad pick up the new digit count. updateValueRange then runs
            // before the onPrecisionChanged hook.
            mPopWindow.popView.setInputRange(this)
            updateValueRange()
            onPrecisionChanged()
        }

    /**
     * Formats up to four fractional digits whatever precisionBits is, and drops trailing zeros.
     * For example, 1.23456 becomes "1.2346" and 2.50 becomes "2.5".
     */
    protected var decimalFormat = DecimalFormat("################.####")

    /**
     * 是否立刻更新对应的值
     */
    protected var mImmediatelyUpdate = true


    /**
     * When false, typing does not call onInputChanged, so values are committed only when the popup
     * is dismissed.
     */
    var immediatelyUpdate: Boolean
        get() = this.mImmediatelyUpdate
        set(value) {
            this.mImmediatelyUpdate = value
        }

    var belowMinHint: String?
        get() = this.mBelowMinValueHint
        set(value) {
            this.mBelowMinValueHint = value
        }

    var overMaxHint: String?
        get() = this.mOverMaxValueHint
        set(value) {
            this.mOverMaxValueHint = value
        }

    override fun getMaxValue(): Double? {
        return mMaxValue
    }

    override fun getMinValue(): Double? {
        return mMinValue
    }

    /**
     * The allowed fractional digit count follows precisionBits.
     */
    override fun getDigitsAfterZero(): Int? {
        return precisionBits
    }

    /**
     * Returns null, so no integer digit count is imposed from this view.
     */
    override fun getDigitsBeforeZero(): Int? {
        return null
    }


    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun afterTextChanged(s: Editable?) {
        if (mImmediatelyUpdate) {
            onInputChanged()
        }
    }

    /**
     * 默认对错误情况使用Toast提示，如果配置了对应的监听，则优先执行对应的监听逻辑
     */
    override fun onAboveMax(text: String?, value: Double?) {
        //监听器优先
        if (boundaryHintListener != null) {
            // Returning here means the toast is never shown while a listener is set.
            boundaryHintListener?.onOverMaxValue(text, value)
            return
        }

        // A null or empty hint shows nothing.
        if (!TextUtils.isEmpty(overMaxHint)) {
            Toast.makeText(context, overMaxHint, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBelowMin(text: String?, value: Double?) {
        //监听器优先
        if (boundaryHintListener != null) {
            boundaryHintListener?.onBelowMinValue(text, value)
            return
        }

        if (!TextUtils.isEmpty(belowMinHint)) {
            Toast.makeText(context, belowMinHint, Toast.LENGTH_SHORT).show()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * 懒加载的数字键盘弹窗
     */
    protected val mPopWindow: NumberInputPopWindow by lazy {
        createPopWindow()
    }

    protected fun createPopWindow(): NumberInputPopWindow {
        // Throws if the view was constructed with a null context.
        val pop = NumberInputPopWindow(context!!)
        pop.setInputRange(this)
        // Runs whatever mImmediatelyUpdate is set to, so deferred mode still commits on close.
        pop.setOnDismissListener {
            onInputChanged()
        }
        // This registration is what routes typing into afterTextChanged. setValueNoAction detaches
        // and reattaches it.
        pop.popView.inputView?.addTextChangedListener(this)


        return pop
    }

    /**
     * 输入框内容变更
     */
    protected abstract fun onInputChanged()

    /**
     * 更新指定的范围值，在精度变更时调用
     */
    protected abstract fun updateValueRange()

    /**
     * 精度变更后调用
     */
    protected open fun onPrecisionChanged() {

    }

    /**
     * 无事件触发地修改输入框文本值
     * [value] 显示文本
     */
    protected fun setValueNoAction(value: String?) {
        // Detaching the watcher keeps programmatic text from triggering onInputChanged. It is
        // reattached right after, so later typing is still observed.
        mPopWindow.popView.inputView?.removeTextChangedListener(this)
        mPopWindow.popView.setInput(value)
        mPopWindow.popView.inputView?.addTextChangedListener(this)
    }




    /**
     * 输入值变更监听
     */
    interface OnValueChangeListener {

    }

    /**
     * 设置监听
     */
    fun setOnBoundaryValueHintListener(listener: OnBoundaryValueHintListener) {
        // Replaces any previously set listener.
        boundaryHintListener = listener

    }

    /**
     * 边界值提示监听
     */
    interface OnBoundaryValueHintListener {

        /**
         * 检测到输入值超过最大值事件，上报异常数据
         */
        fun onOverMaxValue(
                text: String?,
                value: Double?
        )

        /**
         * 检测到输入值小于最小值，上报异常数据
         */
        fun onBelowMinValue(
                text: String?,
                value: Double?
        )
    }
}
