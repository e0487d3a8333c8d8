/*
 * A popup menu of four actions (send online, send offline, edit, delete) for one goods item. The
 * host sets goods and listener, then shows the popup. Each tap first closes the popup, then passes
 * the tapped view and the current goods to the matching listener method.
 */
package com.youzan.mobile.biz.retail.ui.phone.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO

class GoodsEditSKUPopup : PopupWindow, View.OnClickListener {
    /**
     * Read only when a button is tapped. While it is null, a tap just closes the popup and no
     * listener method is called.
     */
    var goods: GoodsSPUDTO? = null
    var listener: OnEditClickListener? = null

    private lateinit var sendOfflineView: TextView
    private lateinit var sendOnlineView: TextView
    private lateinit var context: Context
    /**
     * Set once in initView from the unconstrained measure. Later changes to the content do not
     * update it.
     */
    private var contentHeight: Int = 0

    /**
     * Both constructors assign context before initView, because initView inflates the layout with
     * it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initView()
    }

    private fun initView() {
        val mContentView = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_goods_edit_pop_view, null)
        contentView = mContentView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        sendOnlineView = mContentView.findViewById(R.id.goods_send_online)
        sendOfflineView = mContentView.findViewById(R.id.goods_send_offline)
        val mEditView = mContentView.findViewById<TextView>(R.id.goods_edit)
        val mDeleteView = mContentView.findViewById<TextView>(R.id.goods_delete)
        sendOnlineView.setOnClickListener(this)
        sendOfflineView.setOnClickListener(this)
        mEditView.setOnClickListener(this)
        mDeleteView.setOnClickListener(this)
        // Setting a background drawable together with isFocusable and isOutsideTouchable lets a
        // touch outside the popup dismiss it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        isOutsideTouchable = true
        // Unconstrained measure to get the natural height of the content
        mContentView.measure(0, 0)
        this.contentHeight = mContentView.measuredHeight
    }

    override fun onClick(v: View) {

        val id = v.id
        // Dismissing before dispatch closes the popup even when goods or listener is null. It also
        // means the listener runs after the popup is gone.
        dismiss()
        // Online and offline both call onSend. The listener can only tell them apart through the
        // id of the view passed in.
        if (id == R.id.goods_send_online) {
            goods?.let {
                listener?.onSend(v, it)
            }
        } else if (id == R.id.goods_send_offline) {
            goods?.let {
                listener?.onSend(v, it)
            }
        } else if (id == R.id.goods_edit) {
            goods?.let {
                listener?.onEdit(v, it)
            }
        } else if (id == R.id.goods_delete) {
            goods?.let {
                listener?.onDelete(v, it)
            }
        }
    }



    interface OnEditClickListener {
        fun onSend(view: View, goods: GoodsSPUDTO)
        fun onEdit(view: View, goods: GoodsSPUDTO)
        fun onDelete(view: View, goods: GoodsSPUDTO)
    }
}
