/*
 * Builds a digit pad on FlexboxLayout. It inflates the verification-code layout and makes itself
 * the click listener of the ten digit TextViews and the delete container. Clicks reach
 * inputListener as text or as KEYCODE_DEL. About 100 ms after construction it scales the digit
 * text to its measured height and applies KeyboardViewManager padding. The delay lets layout
 * assign a height and width first. Views are fetched through findCachedView's per-id cache.
 */
package com.youzan.wantui.widget.keyboard

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.youzan.wantui.R

/**
 * defStyleAttr defaults to -1 when callers omit it.
 */
class KeyboardVerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FlexboxLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val keyViews = arrayListOf<TextView>()

    private fun applyPaddingDelayed() {
        postDelayed({
            KeyboardViewManager.applyPadding(this)
        }, 100)
    }

    private fun updateTextSizeDelayed() {
        postDelayed({
            val context = this@KeyboardVerificationCodeView.context
            // Scales from a 274 dp baseline; for example, a measured height of 548 dp gives
            // CONTENT text of 48 sp.
            val textSize = KeyboardViewManager.getTextSize(context,
                    measuredHeight.toFloat(), KeyboardViewManager.KeyboardTextType.CONTENT)
            keyViews.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            }
        }, 100)
    }


    /**
     * The delete container is matched by id; any other clicked TextView sends its displayed text.
     */
    override fun onClick(v: View) {
        when {
            v.id == (findCachedView(R.id.keyDeleteContainer) as LinearLayout).id -> inputListener?.onSpecialKey(KeyEvent.KEYCODE_DEL)
            v is TextView -> inputListener?.onTextInput(v.text.toString())
        }
    }

    /**
     * While this is null, clicks are dropped.
     */
    var inputListener: InputListener? = null

    private fun init(context: Context) {
        View.inflate(context, R.layout.yzwidget_keyboard_verification_code, this)

        keyViews.add(findCachedView(R.id.tvKey0) as TextView)
        keyViews.add(findCachedView(R.id.tvKey1) as TextView)
        keyViews.add(findCachedView(R.id.tvKey2) as TextView)
        keyViews.add(findCachedView(R.id.tvKey3) as TextView)
        keyViews.add(findCachedView(R.id.tvKey4) as TextView)
        keyViews.add(findCachedView(R.id.tvKey5) as TextView)
        keyViews.add(findCachedView(R.id.tvKey6) as TextView)
        keyViews.add(findCachedView(R.id.tvKey7) as TextView)
        keyViews.add(findCachedView(R.id.tvKey8) as TextView)
        keyViews.add(findCachedView(R.id.tvKey9) as TextView)
        // All ten digit keys share this view's onClick.
        keyViews.forEach {
            it.setOnClickListener(this)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n3))
        (findCachedView(R.id.keyDeleteContainer) as LinearLayout).setOnClickListener(this)
        updateTextSizeDelayed()
        applyPaddingDelayed()
    }

    /**
     * Must stay declared above the init block, since property initializers and init blocks run in
     * source order. If it came after, its null initializer would reset the cache filled during
     * init(context).
     */
    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        val resultCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }

        return resultCache[id] ?: findViewById<View>(id).also {
            resultCache[id] = it
        }
    }

    /**
     * Runs after keyViews and viewCache are initialized; moving it above them would leave keyViews
     * unset when init(context) adds to it.
     */
    init {
        init(context)
    }
}
