/*
 * Wraps a KeyboardView in a RelativeLayout, together with a text display, a tip label and an icon
 * that switches between scan and clear. The class registers itself as the keyboard's
 * KeyboardInputListener. Each edit reaches onValueChanging, which asks the listener set through
 * setKeyboardListener whether to accept it. The display then shows the accepted text or the
 * previous text, the tip is cleared when the text is empty, and the icon is refreshed. Child views
 * are fetched through findCachedView, which keeps findViewById results by id. Unless customSize is
 * set, measuring is fixed to the dp_480 by dp_394 dimension resources.
 */
package com.youzan.wantui.widget.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil

class KeyboardInput : RelativeLayout, KeyboardInputListener {

    val confirmBtn: TextView?
        get() {
            return (findCachedView(R.id.keyboard) as KeyboardView).confirmBtn
        }

    /**
     * Returns the same cached KeyboardView as keyboard.
     */
    val keyBoardView: KeyboardView
        get() {
            return (findCachedView(R.id.keyboard) as KeyboardView)
        }

    val keyboard: KeyboardView
        get() {
            return (findCachedView(R.id.keyboard) as KeyboardView)
        }

    /**
     * Reads the KeyboardView's value, not the text_input display.
     */
    val value: String
        get() {
            return (findCachedView(R.id.keyboard) as KeyboardView).value
        }

    /**
     * A null value becomes an empty string.
     */
    fun setValue(value: String?) {
        (findCachedView(R.id.keyboard) as KeyboardView).setValue(value ?: "")
    }

    /**
     * Receives value changes and scan clicks; while it is null, onValueChanging accepts every
     * edit.
     */
    private var private_listener: KeyboardInputListener? = null

    /**
     * The constructor always overwrites this with the attribute, whose default is false.
     */
    private var private_showScanner = true

    /**
     * When true, onMeasure passes the parent's specs through unchanged.
     */
    private var private_customSize = false

    fun setTip(charSequence: CharSequence) {
        (findCachedView(R.id.txt_tip) as TextView).text = charSequence
    }


    /**
     * Falls back to the interface default, which returns false.
     */
    override fun shouldIntercept(view: KeyboardView): Boolean {
        return super.shouldIntercept(view)
    }

    /**
     * The scan icon's click goes to private_listener directly, so it never reaches this no-op
     * default.
     */
    override fun onScanClick() {
        super.onScanClick()
    }

    /**
     * Delegates with a defStyleAttr of 0.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflation must come first, because every findCachedView lookup below expects these
        // children to exist.
        View.inflate(context, R.layout.yzwidget_keyboard_input, this)
        context?.let {
            minimumHeight = DensityUtil.dpToPx(it, 394.0)
        }
        (findCachedView(R.id.keyboard) as KeyboardView).setInputListener(this)
        // The styled attributes are read once, then recycled after refreshScanIcon runs.
        var typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_KeyboardInput)
        (findCachedView(R.id.text_input) as TextView).hint = typedArray.getText(R.styleable.yzwidget_KeyboardInput_yzwidget_input_hint)
        private_showScanner = typedArray.getBoolean(R.styleable.yzwidget_KeyboardInput_yzwidget_show_scanner, false)
        (findCachedView(R.id.scan_icon) as ImageView).visibility = if (private_showScanner) View.VISIBLE else View.GONE
        private_customSize = typedArray.getBoolean(R.styleable.yzwidget_KeyboardInput_yzwidget_customSize, false)

        // Recomputes the icon's visibility, image and click action from the current text.
        refreshScanIcon()
        typedArray.recycle()
        // Construction always ends in dark mode.
        setDarkMode(true)
    }

    // With text entered the icon clears it; otherwise it is the scanner icon, if enabled
    private fun refreshScanIcon() {
        // With text present, a click empties the KeyboardView's value.
        if ((findCachedView(R.id.text_input) as TextView).text.toString().isNotEmpty()) {
            (findCachedView(R.id.scan_icon) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.scan_icon) as AppCompatImageView).setImageResource(R.drawable.yzwidget_keyboard_icon_clear)
            (findCachedView(R.id.scan_icon) as AppCompatImageView).setOnClickListener {
                (findCachedView(R.id.keyboard) as KeyboardView).setValue("")
            }
        } else {
            if (private_showScanner) {
                (findCachedView(R.id.scan_icon) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.scan_icon) as AppCompatImageView).setImageResource(R.drawable.yzwidget_keyboard_icon_scan)
                (findCachedView(R.id.scan_icon) as AppCompatImageView).setOnClickListener {
                    // Does nothing when no listener is set.
                    private_listener?.onScanClick()
                }
            } else {
                (findCachedView(R.id.scan_icon) as ImageView).visibility = View.GONE
            }
        }
    }

    /**
     * Replaces any earlier listener.
     */
    fun setKeyboardListener(listener: KeyboardInputListener) {
        private_listener = listener
    }

    fun setConfirmText(text: String) {
        (findCachedView(R.id.keyboard) as KeyboardView).setConfirmText(text)
    }

    fun setDarkMode(dark: Boolean) {
        (findCachedView(R.id.keyboard) as KeyboardView).setDarkMode(dark)
    }

    fun setDigitalKeyboard(isDigital: Boolean) {
        (findCachedView(R.id.keyboard) as KeyboardView).apply {
            // mode 2 is the digital layout, mode 1 the normal one
            setKeyboardMode(if (isDigital) {
                2
            } else {
                1
            })
        }
    }

    fun setHint(text: String) {
        (findCachedView(R.id.text_input) as TextView).hint = text
    }

    /**
     * Uses the interface's no-op default.
     */
    override fun onClose() {
        super.onClose()
    }

    /**
     * Forwards only, and does nothing while no listener is set.
     */
    override fun onValueChanged(value: String) {
        private_listener?.onValueChanged(value)
    }

    /**
     * For example, before "12" and after "123": if the listener returns false, the display stays
     * "12" and false is returned; with no listener the display becomes "123" and true is returned.
     */
    override fun onValueChanging(before: String, after: String): Boolean {
        val flag = private_listener?.onValueChanging(before, after) ?: true
        if (flag) {
            (findCachedView(R.id.text_input) as TextView).text = after
        } else {
            (findCachedView(R.id.text_input) as TextView).text = before
        }
        // The tip is cleared only when the text is empty; otherwise it stays.
        if ((findCachedView(R.id.text_input) as TextView).text.toString().isEmpty()) {
            (findCachedView(R.id.txt_tip) as TextView).text = ""
        }
        refreshScanIcon()
        return flag
    }

    /**
     * EXACTLY specs ignore whatever size the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (private_customSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_480), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_394), View.MeasureSpec.EXACTLY))
        }
    }

    fun getScanIcon(): AppCompatImageView {
        // The !! throws if scan_icon is absent from the layout.
        return (findCachedView(R.id.scan_icon) as AppCompatImageView?)!!
    }

    /**
     * Created lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The first call for an id runs findViewById and stores the result; later calls for that id
     * return the stored view without searching the tree.
     */
    fun findCachedView(id: Int): View? {
        val resultCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }

        return resultCache[id] ?: findViewById<View>(id).also {
            resultCache[id] = it
        }
    }
}
