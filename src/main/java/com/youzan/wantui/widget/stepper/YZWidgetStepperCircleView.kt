/*
 * A circular stepper skin that supplies its layout, two color resources and the amount, decorator,
 * add and minus views. It also turns on keyboard input. Each view property goes through
 * findCachedView, so findViewById runs once per id that resolves. A view of an unexpected type
 * makes the cast throw.
 */
package com.youzan.wantui.widget.stepper

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.iconfont.YZIconFontView
import com.youzan.wantui.widget.StepperAdapterView
import java.util.HashMap

/**
 * 圆形步进器
 */
class YZWidgetStepperCircleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : StepperAdapterView(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Runs after StepperView's init, which already set mShowKeyboard to true; this also makes
        // the amount view clickable and focusable.
        setInputEnabled(true)
    }

    override val enableColorRes: Int get() = R.color.yzwidget_base_dsb4
    override val disableColorRes: Int get() = R.color.yzwidget_base_dsb2
    override val amountView: EditText?
        get() = findCachedView(R.id.text_amount) as AppCompatEditText?
    override val decoratorView: TextView?
        get() = findCachedView(R.id.decorator_view) as AppCompatTextView?

    override val addView: TextView?
        get() = findCachedView(R.id.btn_add) as YZIconFontView?
    override val minusView: TextView?
        get() = findCachedView(R.id.btn_minus) as YZIconFontView?

    override val layoutId: Int get() = R.layout.yzwidget_stepper_circle


    constructor(context: Context?) : this(context, null)

    /**
     * Lazily fills an id-to-view map. A null result is not remembered, so a missing id is searched
     * for again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
