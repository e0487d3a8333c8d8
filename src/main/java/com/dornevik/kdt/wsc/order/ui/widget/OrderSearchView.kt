/*
 * Provides a search bar whose keyword type is picked from a bubble menu and whose text goes to
 * OrderSearchViewOnclickListener.doSearch when the keyboard's search, next or done action fires.
 * The layout is inflated in init, but no click or editor listener is set until setEditEnable runs,
 * which also fills searchTypeMenusData. selectSearchYType holds the chosen type string and is
 * shared by the menu handler, refreshData, refreshView and the search callback. In disabled mode,
 * taps on the whole view, the type selector and the input go to doNotEnableAction instead. Each
 * menu pick is also reported as an analytics click event.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.enum_.OrderSearchKeywordTypeEnum
import com.dornevik.kdt.wsc.order.enum_.OrderSearchTypeEnum
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.wantui.widget.BubbleMenuDialog
import com.youzan.wantui.widget.OnMenuClickListener
import com.youzan.wantui.widget.PopMenuView
import com.youzan.yzimg.YzImgView

class OrderSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Type string of the current keyword type. It starts at order number and is passed to doSearch
     * as its type argument.
     */
    private var selectSearchYType: String = OrderSearchKeywordTypeEnum.ORDER_NO.type
    /**
     * Receives search and disabled-tap callbacks. While it is null those events are dropped,
     * because every call goes through ?.
     */
    var listener: OrderSearchViewOnclickListener? = null
    /**
     * Menu entries in display order. A tapped menu position indexes straight into this list, so
     * the list must match the items shown in the open menu.
     */
    private val searchTypeMenusData: MutableList<OrderSearchKeywordTypeEnum> = ArrayList()
    private var requestId = "";

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaches the layout to this view (attachToRoot true), so later findViewById calls find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_search_view, this, true)
    }

    /**
     * The label shows the type's desc, while the menu sets the input hint from the type's hint
     * field, so the two texts can differ.
     */
    private fun refreshView() {
        findViewById<TextView>(R.id.type_text).text = OrderSearchKeywordTypeEnum.getByType(selectSearchYType).desc
    }

    /**
     * Sends one click event with searchType under the search_type property. The context is handed
     * to the analytics builder as given, even when it is null.
     */
    fun addTrackInfo(context: Context?, searchType: String) {
        val extendsMap = hashMapOf<String, String>()
        extendsMap["search_type"] = searchType
        AnalyticsAPI.with(context)
                .eventId("trade_search_type_click")
                .eventName("订单搜索条件点击")
                .properties(extendsMap)
                .pageType("PendingOrder")
                .eventType("click")
                .track()
    }

    /**
     * Sets type and keyword directly; the hint here uses desc rather than hint. Listeners are not
     * touched, so setEditEnable is still needed for the view to react to input.
     */
    fun refreshData(type: String, keyword: String) {
        selectSearchYType = type
        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.getByType(type).desc
        findViewById<EditText>(R.id.search_input).setText(keyword)
        refreshView()
    }

    /**
     * Each call replaces searchTypeMenusData with the menu types for the given search mode. NORMAL
     * gets order no, buyer name, buyer phone, tuan id and goods name; any other mode gets order
     * no, refund no, goods name and logistics no. When enable is false, taps anywhere on the view
     * go to doNotEnableAction instead of editing.
     */
    fun setEditEnable(type: OrderSearchTypeEnum, enable: Boolean, params: Map<String, String>?, requestId:String) {
        searchTypeMenusData.clear()
        if (type == OrderSearchTypeEnum.NORMAL) {
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.ORDER_NO)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.BUYER_NAME)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.BUYER_PHONE)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.TUAN_ID)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.GOODS_NAME)
        } else {
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.ORDER_NO)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.REFUND_NO)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.GOODS_NAME)
            searchTypeMenusData.add(OrderSearchKeywordTypeEnum.LOGISTICS_NO)
        }
        if (enable) {
            //多门店搜索
            val multiStoreSearch = if (params == null || !(TextUtils.isEmpty(params.get("storeId")))) {
                false
            } else {
                val isStoreAdmin = OrderCenterConfig.instance.configData
                isStoreAdmin?.isStoreAdmin() == false && OrderCenterConfig.instance.configData?.multiStoreSwitchOpen() == true
            }
            if (multiStoreSearch) {
                // Appended after the mode's fixed entries, so the store entry is always shown
                // last.
                searchTypeMenusData.add(OrderSearchKeywordTypeEnum.STORE_ID)
            }
            // Enabled mode hides the search icon and drops any whole-view click handler left by an
            // earlier disabled call.
            findViewById<YzImgView>(R.id.search_icon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.total_search_view).setOnClickListener(null)
            // Restores focusability, which a disabled call turns off, so the input can be typed
            // into again.
            findViewById<EditText>(R.id.search_input).isFocusable = true
            // The menu is rebuilt from searchTypeMenusData on every tap, so onClick positions line
            // up with the list as it is at that moment.
            findViewById<LinearLayout>(R.id.search_type_container).setOnClickListener {
                val menuItems = mutableListOf<PopMenuView.MenuData>()
                for (item in searchTypeMenusData) {
                    menuItems.add(PopMenuView.MenuData(item.desc))
                }
                val tipsDialog = BubbleMenuDialog.newInstance()
                        .setItems(menuItems)
                        .setPosition(1).setOnMenuClickListener(object : OnMenuClickListener {
                            override fun onClick(pos: Int, dialog: DialogFragment) {
                                // Most branches store the picked type, show its hint and report
                                // it. STORE_ID with multi-store search on instead opens the store
                                // picker with requestId and leaves selectSearchYType unchanged.
                                when (searchTypeMenusData[pos]) {
                                    OrderSearchKeywordTypeEnum.BUYER_NAME -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.BUYER_NAME.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.BUYER_NAME.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    OrderSearchKeywordTypeEnum.BUYER_PHONE -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.BUYER_PHONE.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.BUYER_PHONE.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    OrderSearchKeywordTypeEnum.TUAN_ID -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.TUAN_ID.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.TUAN_ID.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    OrderSearchKeywordTypeEnum.GOODS_NAME -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.GOODS_NAME.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.GOODS_NAME.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    OrderSearchKeywordTypeEnum.REFUND_NO -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.REFUND_NO.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.REFUND_NO.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    OrderSearchKeywordTypeEnum.STORE_ID -> {
                                        // multiStoreSearch is the value captured when this
                                        // setEditEnable call ran; when it is false this branch
                                        // falls back to order number.
                                        if (multiStoreSearch) {
                                            OrderCenterConfig.instance.configData?.goToMultiStoreSelectPage(context, requestId)
                                            addTrackInfo(context, OrderSearchKeywordTypeEnum.STORE_ID.type)
                                        } else {
                                            selectSearchYType = OrderSearchKeywordTypeEnum.ORDER_NO.type
                                            findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.ORDER_NO.hint
                                            addTrackInfo(context, selectSearchYType)
                                        }
                                    }
                                    OrderSearchKeywordTypeEnum.LOGISTICS_NO -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.LOGISTICS_NO.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.LOGISTICS_NO.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                    else -> {
                                        selectSearchYType = OrderSearchKeywordTypeEnum.ORDER_NO.type
                                        findViewById<EditText>(R.id.search_input).hint = OrderSearchKeywordTypeEnum.ORDER_NO.hint
                                        addTrackInfo(context, selectSearchYType)
                                    }
                                }
                                // Runs after every pick, including the store picker case, where
                                // the label keeps showing the previous type.
                                refreshView()
                                dialog.dismiss()
                            }
                        })
                // Requires the view's context to be an AppCompatActivity, because the cast throws
                // ClassCastException for any other context.
                tipsDialog.setAnchorView(it).show((context as AppCompatActivity).supportFragmentManager, "")
            }
            // Search, next and done all call doSearch with the current text, which may be empty.
            // Returning false leaves the action unconsumed, so the system still runs its default
            // handling.
            findViewById<EditText>(R.id.search_input).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    listener?.doSearch(selectSearchYType, findViewById<EditText>(R.id.search_input).text.toString())
                }
                false
            }
            // Clears the disabled-mode tap handler so that taps on the input just edit it.
            findViewById<EditText>(R.id.search_input).setOnClickListener(null)
        } else {
            // Disabled mode shows the icon and routes taps on the container, the type selector and
            // the input to doNotEnableAction.
            findViewById<YzImgView>(R.id.search_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.total_search_view).setOnClickListener {
                listener?.doNotEnableAction()
            }
            findViewById<LinearLayout>(R.id.search_type_container).setOnClickListener {
                listener?.doNotEnableAction()
            }
            // Unfocusable, so it cannot be typed into while disabled.
            findViewById<EditText>(R.id.search_input).isFocusable = false
            // Removing the editor listener stops doSearch from firing in disabled mode.
            findViewById<EditText>(R.id.search_input).setOnEditorActionListener(null)
            findViewById<EditText>(R.id.search_input).setOnClickListener {
                listener?.doNotEnableAction()
            }
        }
    }
}
