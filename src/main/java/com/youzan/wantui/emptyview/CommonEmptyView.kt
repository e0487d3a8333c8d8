/*
 * Shows a placeholder panel with an image, a tip line and a button, switching between an
 * empty-data look and a network-error look. The constructor inflates the layout and wires one
 * button click handler that picks the empty or reload callback by mType. It then replaces the
 * default images and tips with any XML attributes that are set. showEmpty and showNetError read
 * the public texts, images and listeners when called and restyle the shared button each time, so
 * set these values before calling them. hide resets the mode and removes the panel from layout.
 */
package com.youzan.wantui.emptyview

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.wantui.R

/**
 * 通用空页EmptyView
 */
class CommonEmptyView : LinearLayout {
    /**
     * Mode values kept in mType; the click handler and the show methods depend on which one is
     * set.
     */
    private val typeNone = 0
    private val typeEmpty = 1
    private val typeNetError = 2

    private var emptyClickListener: ((View) -> Unit)? = null

    private var reloadClickListener: ((View) -> Unit)? = null

    private lateinit var imageView: ImageView
    private lateinit var tipView: TextView
    private lateinit var buttonView: TextView

    var emptyTip = "暂无记录"
    var netErrorTip = "网络不给力"
    var reloadText = "重新加载"
    var emptyBtnText = ""
    /**
     * Read from the view's context when the properties are initialised, before the constructor
     * body runs; XML attributes or direct assignment can replace them.
     */
    var emptyImg = ContextCompat.getDrawable(context,R.drawable.yzwidget_icon_empty)
    var netErrorImg = ContextCompat.getDrawable(context,R.drawable.yzwidget_icon_net_error)

    /**
     * Starts as typeNone, which the click handler treats like typeNetError, so it calls the reload
     * callback.
     */
    var mType = typeNone

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, def: Int) : super(context, attributeSet, def) {
        val view = inflate(context, R.layout.yzwidget_view_empty, this)
        imageView = view.findViewById(R.id.iv_img)
        tipView = view.findViewById(R.id.tv_tip)
        buttonView = view.findViewById(R.id.tv_btn)
        if (reloadClickListener != null) {
            buttonView.visibility = View.VISIBLE
        }
        // One handler covers every mode: typeEmpty calls the empty callback, and any other mode
        // calls the reload callback. Listeners are read at click time, so setting them later still
        // takes effect.
        buttonView.setOnClickListener {
            if (mType == typeEmpty) {
                emptyClickListener?.invoke(this)
            } else {
                reloadClickListener?.invoke(this)
            }
        }
        // Attributes are read after the defaults are set, so an attribute that is present wins and
        // a missing one (null) leaves the default; no attribute sets emptyBtnText.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.yzwidget_CommonEmptyView)
        array?.let {
            val emptyImgD = array.getDrawable(R.styleable.yzwidget_CommonEmptyView_yzwidget_empty_img)
            if (emptyImgD != null) {
                emptyImg = emptyImgD
            }

            val netErrorImgD = array.getDrawable(R.styleable.yzwidget_CommonEmptyView_yzwidget_net_error_img)
            if (netErrorImgD != null) {
                netErrorImg = netErrorImgD
            }
            val emptyTipArr = array.getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_empty_tip)
            emptyTipArr?.let {
                emptyTip = emptyTipArr
            }
            val reloadTextArr = array.getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_reload_text)
            reloadTextArr?.let {
                reloadText = reloadTextArr
            }
            val netErrorTipArr = array.getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_net_error_tip)
            netErrorTipArr?.let {
                netErrorTip = netErrorTipArr
            }
            // Must come after the last read from the TypedArray.
            array.recycle()
        }
    }

    fun setOnEmptyClickListener(onClick: ((View) -> Unit)?) {
        emptyClickListener = onClick
    }

    fun setOnReloadClickListener(onClick: ((View) -> Unit)?) {
        reloadClickListener = onClick
    }

    /**
     * Resets the mode to typeNone and uses GONE so the panel takes no space in layout.
     */
    fun hide() {
        mType = typeNone
        visibility = View.GONE
    }

    /**
     * 显示空数据
     */
    fun showEmpty() {
        mType = typeEmpty
        visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        tipView.visibility = View.VISIBLE
        // Both a callback and a non-empty label are needed; with a listener set but emptyBtnText
        // left as "", the button stays hidden.
        if (emptyClickListener != null && emptyBtnText.isNotEmpty()) {
            buttonView.visibility = View.VISIBLE
            buttonView.text = emptyBtnText
        } else {
            buttonView.visibility = View.GONE
        }
        imageView.setImageDrawable(emptyImg)
        tipView.text = emptyTip
        // Styling is reapplied on every call because showNetError restyles the same button
        // differently: 16f text, dp_9 padding and dp_148 min width here, against 12f, dp_7 and
        // dp_80 there.
        buttonView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        buttonView.setBackgroundResource(R.drawable.yzwidget_empty_button)
        buttonView.textSize = 16f
        // getDimension returns pixels as a float; toInt truncates the fraction.
        buttonView.setPadding(context.resources.getDimension(R.dimen.dp_16).toInt(), context.resources.getDimension(R.dimen.dp_9).toInt(), context.resources.getDimension(R.dimen.dp_16).toInt(), context.resources.getDimension(R.dimen.dp_9).toInt())
        buttonView.minWidth = context.resources.getDimension(R.dimen.dp_148).toInt()

    }

    /**
     * 显示网络异常
     */
    fun showNetError() {
        mType = typeNetError
        visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        tipView.visibility = View.VISIBLE
        // Visibility depends only on whether a reload callback is set, not on whether reloadText
        // is empty.
        if (reloadClickListener != null) {
            buttonView.visibility = View.VISIBLE
            buttonView.text = reloadText
        } else {
            buttonView.visibility = View.GONE
        }
        buttonView.text = reloadText
        imageView.setImageDrawable(netErrorImg)
        tipView.text = netErrorTip
        buttonView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        buttonView.setBackgroundResource(R.drawable.yzwidget_bg_net_error)
        buttonView.textSize = 12f
        buttonView.setPadding(context.resources.getDimension(R.dimen.dp_16).toInt(), context.resources.getDimension(R.dimen.dp_7).toInt(), context.resources.getDimension(R.dimen.dp_16).toInt(), context.resources.getDimension(R.dimen.dp_7).toInt())
        buttonView.minWidth = context.resources.getDimension(R.dimen.dp_80).toInt()
    }

}
