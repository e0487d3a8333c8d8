/*
 * Renders the action buttons for one order or one refund item and carries out whatever action the
 * user taps. A caller supplies data through setData or setRefundData. Each of these clears the
 * other item and rebuilds the row. The first three buttons become tag views in btn_container. Any
 * further buttons go into the parallel lists behind the "more" bubble menu. Taps on refund buttons
 * only open the refund detail page. Taps on order buttons are first dispatched by actionType
 * ("web", "alert") and then by OrderOperateBtnEnum. Each case may check a permission, open a sheet
 * or dialog, route to another page, or call OrderOperateService with an Rx observer that reports
 * back.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_DATA
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_H5_URL
import com.dornevik.kdt.wsc.order.constant.WEEX_URI_TYPE
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap
import com.dornevik.kdt.wsc.order.entity.TradeButton
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.enum_.OrderOperateBtnEnum
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.enum_.OrderSearchKeywordTypeEnum
import com.dornevik.kdt.wsc.order.enum_.OrderTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.LocalOrderResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderOperateService
import com.youzan.mobile.remote.CarmenServiceFactory
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderModifyPriceView
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderRemarkView
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.dornevik.kdt.wsc.order.utils.OrderUrlUtils
import com.dornevik.kdt.wsc.order.utils.UrlUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.ActionSheet
import com.youzan.wantui.widget.BubbleMenuDialog
import com.youzan.wantui.widget.OnMenuClickListener
import com.youzan.wantui.widget.PopMenuView
import com.youzan.wantui.widget.TagView
import com.youzan.wantui.widget.TagView.TagBackground
import com.youzan.wantui.widget.TagView.TagMode
import com.youzan.wantui.widget.YzDialog
import io.reactivex.disposables.Disposable
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.wsc_order_operate_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Hosted in an activity: the bubble menu casts the context to AppCompatActivity, and the action
 * sheets and dialogs cast it to FragmentActivity, so any other context throws ClassCastException
 * when one of those opens.
 */
class OrderOperateView : RelativeLayout {

    /**
     * Current order item; setRefundData resets it to null, so at most one of tradeItem and
     * tradeRefundItem is non-null after either setter runs.
     */
    var tradeItem: TradeItem? = null
    /**
     * Current refund item; setData resets it to null, which keeps the "more" menu from dispatching
     * a tap to both items.
     */
    var tradeRefundItem: TradeRefundItem? = null
    private var orderClickListener: OnOrderTagViewClickListener? = null

    /**
     * Menu titles for the buttons beyond the third. This list is kept index-aligned with
     * btnMorelist: the menu position pos is looked up as btnMorelist[pos].
     */
    val list = mutableListOf<PopMenuView.MenuData>()  //弹出框里的内容
    /**
     * Buttons behind the "more" menu, in the same order as list. Both lists are cleared and
     * refilled together on every refresh.
     */
    val btnMorelist = mutableListOf<TradeButton>()//弹出框里的按钮

    /**
     * Created on first use, so a view that never triggers a network action never builds the
     * service.
     */
    private val orderOperateService: OrderOperateService by lazy {
        CarmenServiceFactory.createService(OrderOperateService::class.java)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors delegate here, so the layout is inflated exactly once,
     * whichever constructor Android uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching to this layout is what lets the synthetic properties tv_more, btn_container
        // and operate_list resolve; the refresh methods rely on them.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_operate_view, this, true)
        // The "more" label opens the bubble menu built from list; it is only visible when there
        // are more than three buttons.
        tv_more.setOnClickListener {
            setBtnMore(it)
        }
    }

    /**
     * Sends one click analytics event for six of the button types, each with its own event key and
     * all on the PendingOrder page type; any other button type sends nothing. This is called only
     * from the order dispatcher, so refund buttons are never tracked.
     */
    private fun addTrackToOperateBtn(btnEnum: OrderOperateBtnEnum) {
        when (btnEnum) {
            OrderOperateBtnEnum.CANCEL_ORDER -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExposureClick_CancleOrder")
                    .desc("【取消订单】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            OrderOperateBtnEnum.SHIP -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExposureClick_deliver")
                    .desc("【发货】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            OrderOperateBtnEnum.REMARK -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExporeClick_note")
                    .desc("【备注】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            OrderOperateBtnEnum.MODIFY_PRICE -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExposureClick_AlterPrice")
                    .desc("【改价】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            OrderOperateBtnEnum.VIEW_LOGISTICS -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExposureClick_CheckLogistics")
                    .desc("【查看物流】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            OrderOperateBtnEnum.CONTACT_BUYER -> {
                AnalyticsAPI.with(context)
                    .eventKey("ExposureClick_ContactBuyer")
                    .desc("【联系买家】按钮曝光点击率")
                    .params(hashMapOf<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            }
            else -> {
            }
        }
    }


    /**
     * 展示其他多余按钮
     */
    fun setBtnMore(btn: View) {
        // Shows the overflow buttons anchored to the tapped view. The menu items come from list,
        // and a tap maps back to a button through btnMorelist.
        BubbleMenuDialog.newInstance()
            .setItems(list)
            .setPosition(1)
            .setOnMenuClickListener(object : OnMenuClickListener {
                override fun onClick(pos: Int, dialog: DialogFragment) {
                    // Only one of the two items is non-null after setData or setRefundData, so a
                    // single dispatcher runs. If neither is set, the tap only dismisses the menu.
                    tradeItem?.let {
                        doOperateAction(it, btnMorelist[pos])
                    }
                    tradeRefundItem?.let {
                        doOperateAction(it, btnMorelist[pos])
                    }

                    dialog.dismiss()
                }
            })
            .setAnchorView(btn)
            .show((context as AppCompatActivity).supportFragmentManager, "")
    }

    /**
     * 拨打电话
     */
    private fun callPhoneActionSheet(phone: String?) {
        // The sheet always has exactly one entry: the phone number, or a "no way to contact" text
        // when phone is null or empty.
        val buttons = mutableListOf<ActionSheet.ActionItem>()
        if (!TextUtils.isEmpty(phone)) {
            buttons.add(ActionSheet.ActionItem("拨打电话($phone)", false))
        } else {
            buttons.add(
                ActionSheet.ActionItem(context.getString(R.string.wsc_order_have_no_way_to_contact),
                    false))
        }

        ActionSheet.newInstance()
            .setItems(buttons)
            .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                override fun onClickCancel(actionSheet: ActionSheet) {
                    actionSheet.dismiss()
                }

                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    actionSheet.dismiss()
                    // 拨打电话
                    if (!TextUtils.isEmpty(phone)) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            })
            .show((context as FragmentActivity).supportFragmentManager, "callPhone")
    }


    /**
     * Entry point for order rows: it switches the view to order mode and rebuilds the buttons from
     * t.buttonList.
     */
    fun setData(t: TradeItem) {
        tradeItem = t
        tradeRefundItem = null
        refreshView()
    }

    /**
     * Stores the listener in orderClickListener. This overload takes OnOrderTagViewClickListener,
     * so it does not replace View.setOnClickListener for ordinary listeners.
     */
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }

    /**
     * Entry point for refund rows: it switches the view to refund mode and rebuilds the buttons
     * from t.buttonList.
     */
    fun setRefundData(t: TradeRefundItem) {
        tradeRefundItem = t
        tradeItem = null
        refreshRefundView()
    }

    /**
     * Rebuilds the refund button row from scratch. Old tag views and both overflow lists are
     * cleared first, so repeated calls never stack buttons.
     */
    private fun refreshRefundView() {
        btn_container.removeAllViews()
        list.clear()
        btnMorelist.clear()

        // A null item hides the whole operation area instead of leaving stale buttons.
        val itemData = tradeRefundItem
        if (itemData == null) {
            operate_list.visibility = View.GONE
            return
        }

        val btnList = itemData.buttonList

        if (btnList.isNotEmpty()) {
            operate_list.visibility = View.VISIBLE
            // With three or fewer buttons, all of them are shown and the loop adds them from the
            // last index down to 0. For [A, B, C], the views are added as C, B, A.
            if (btnList.size <= 3) {
                //按钮对外展示
                for (i in btnList.size - 1 downTo  0) {
                    val btnEntity = btnList[i]
                    val tv = TagView(context)
                    tv.setTagMode(TagMode.PHONE_NORMAL_STROKE)
                    tv.setContent(btnEntity.actionTitle)
                    // Runs after setTagMode above, and checkTagColor sets its own mode again, so
                    // the final look comes from checkTagColor.
                    checkTagColor(tv, btnEntity.action)

                    // Fixed 32dp height, a 12dp gap on the left, at least 76dp width and 8dp
                    // horizontal padding. The layout params are LinearLayout ones, matching
                    // btn_container.
                    val params =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            context.resources.getDimensionPixelSize(R.dimen.dp_32))
                    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    tv.layoutParams = params

                    tv.minimumWidth = context.resources.getDimensionPixelSize(R.dimen.dp_76)
                    tv.setPadding(context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0,
                        context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0
                    )//textView的内边框

                    // Re-reads the field at tap time. This relies on the item still being set; a
                    // later setData call nulls tradeRefundItem.
                    tv.setOnClickListener {
                        doOperateAction(tradeRefundItem!!, btnEntity)
                    }

                    btn_container.addView(tv)
                }
                tv_more.visibility = View.GONE
            } else {
                //按钮对外展示
                for (i in 2 downTo 0) {
                    // More than three buttons: only indices 2, 1 and 0 are shown, in that order.
                    // For [A, B, C, D, E], the views are C, B, A, and D and E go to the menu.
                    val btnEntity = btnList[i]
                    val tv = TagView(context)
                    tv.setTagMode(TagMode.PHONE_NORMAL_STROKE)
                    tv.setContent(btnEntity.actionTitle)
                    checkTagColor(tv, btnEntity.action)

                    val params =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            context.resources.getDimensionPixelSize(R.dimen.dp_32))
                    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    tv.layoutParams = params

                    tv.minimumWidth = context.resources.getDimensionPixelSize(R.dimen.dp_76)
                    tv.setPadding(context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0,
                        context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0
                    )//textView的内边框

                    tv.setOnClickListener {
                        doOperateAction(tradeRefundItem!!, btnEntity)
                    }

                    btn_container.addView(tv)
                }

                //弹出框展示
                for (i in 3 until btnList.size) {
                    // Indices 3 and up fill list and btnMorelist in the same order. For [A, B, C,
                    // D, E], menu position 0 is D and position 1 is E.
                    val action_title = btnList[i].actionTitle
                    list.add(PopMenuView.MenuData(action_title))
                    btnMorelist.add(btnList[i])
                }

                // The "more" entry appears only in this branch; the branch for three or fewer
                // buttons hides it.
                tv_more.visibility = View.VISIBLE
            }
        } else {
            operate_list.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the order button row. It uses the same three-visible-buttons-plus-overflow layout
     * as the refund row, but it may first add a print button in POS mode.
     */
    private fun refreshView() {
        btn_container.removeAllViews()
        list.clear()
        btnMorelist.clear()

        val itemData = tradeItem
        if (itemData == null) {
            operate_list.visibility = View.GONE
            return
        }

        val btnList = itemData.buttonList
        // In POS mode the item's own buttonList is edited in place, so the print button stays in
        // the model. Because the method checks for an existing print button, a second refresh does
        // not add another.
        if (OrderCenterConfig.instance.isPOS) {
            checkAndAddPrintBtnList(btnList)
        }
        // In POS mode this test always passes, because checkAndAddPrintBtnList leaves at least one
        // button.
        if (btnList.isNotEmpty()) {
            operate_list.visibility = View.VISIBLE
            if (btnList.size <= 3) {
                //按钮对外展示
                for (i in btnList.size - 1 downTo  0) {
                    val btnEntity = btnList[i]
                    val tv = TagView(context)
                    tv.setTagMode(TagMode.PHONE_NORMAL_STROKE)
                    tv.setContent(btnEntity.actionTitle)
                    checkTagColor(tv, btnEntity.action)

                    val params =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            context.resources.getDimensionPixelSize(R.dimen.dp_32))
                    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    tv.layoutParams = params

                    tv.minimumWidth = context.resources.getDimensionPixelSize(R.dimen.dp_76)
                    tv.setPadding(context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0,
                        context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0
                    )//textView的内边框

                    // Each tap logs the button as JSON and then dispatches it against the current
                    // tradeItem field.
                    tv.setOnClickListener {
                        Log.w("TSETORDER", "点击了按钮" + Gson().toJson(btnEntity))
                        doOperateAction(tradeItem!!, btnEntity)
                    }

                    btn_container.addView(tv)
                }
                tv_more.visibility = View.GONE
            } else {
                //按钮对外展示
                for (i in 2 downTo 0) {
                    // Same split as the refund row: indices 2 down to 0 become tag views and the
                    // rest go to the overflow menu.
                    val btnEntity = btnList[i]
                    val tv = TagView(context)
                    tv.setTagMode(TagMode.PHONE_NORMAL_STROKE)
                    tv.setContent(btnEntity.actionTitle)
                    checkTagColor(tv, btnEntity.action)

                    val params =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            context.resources.getDimensionPixelSize(R.dimen.dp_32))
                    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    tv.layoutParams = params

                    tv.minimumWidth = context.resources.getDimensionPixelSize(R.dimen.dp_76)
                    tv.setPadding(context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0,
                        context.resources.getDimension(R.dimen.dp_8).toInt(),
                        0
                    )//textView的内边框

                    tv.setOnClickListener {
                        Log.w("TSETORDER", "点击了按钮" + Gson().toJson(btnEntity))
                        doOperateAction(tradeItem!!, btnEntity)
                    }

                    btn_container.addView(tv)
                }

                //弹出框展示
                for (i in 3 until btnList.size) {
                    // Overflow entries keep their original order, starting at index 3, so menu
                    // position pos maps to buttonList[pos + 3].
                    val action_title = btnList[i].actionTitle
                    list.add(PopMenuView.MenuData(action_title))
                    btnMorelist.add(btnList[i])
                }

                tv_more.visibility = View.VISIBLE
            }
        } else {
            operate_list.visibility = View.GONE
        }
    }

    /**
     * Makes sure the list holds a print button and returns the same list object it was given.
     */
    private fun checkAndAddPrintBtnList(btnList: MutableList<TradeButton>): MutableList<TradeButton> {
        // On an empty list the print button is appended, so it becomes the only button.
        if (btnList.isEmpty()) {
            val printBtn = TradeButton()
            printBtn.actionTitle = OrderOperateBtnEnum.PRINT.desc
            printBtn.action = OrderOperateBtnEnum.PRINT.type
            printBtn.actionType = "default"
            btnList.add(printBtn)
        } else {
            // hasNoPrintBtn becomes true as soon as any button's action equals the print type, and
            // the scan stops there.
            var hasNoPrintBtn = false
            for (index in btnList.indices) {
                if (OrderOperateBtnEnum.PRINT.type == btnList[index].action) {
                    hasNoPrintBtn = true
                    break
                }
            }
            // When no print button was found, it is inserted at index 0. That puts it inside the
            // first three, so it is always shown as a tag view rather than in the menu.
            if (!hasNoPrintBtn) {
                val printBtn = TradeButton()
                printBtn.actionTitle = OrderOperateBtnEnum.PRINT.desc
                printBtn.action = OrderOperateBtnEnum.PRINT.type
                printBtn.actionType = "default"
                btnList.add(0, printBtn)
            }
        }
        return btnList
    }

    /**
     * Every button ends up in TagMode.SPECIAL with 14sp text. Only the ship action is also
     * selected and gets the remark drawable and the wr4 colour.
     */
    private fun checkTagColor(tagView: TagView, action: String?) {
        if (action == OrderOperateBtnEnum.SHIP.type) {
            tagView.setTagMode(TagMode.SPECIAL)
            tagView.setSelected(true)
            tagView.contentTextSize = resources.getDimension(R.dimen.sp_14)
            tagView.contentTextColor = R.color.yzwidget_base_wr4
            tagView.setTagBackground(R.drawable.wsc_order_list_order_tag_remark)
        } else {
            // Every other action gets the normal text colour and the stroked background.
            tagView.setTagMode(TagMode.SPECIAL)
            tagView.contentTextSize = resources.getDimension(R.dimen.sp_14)
            tagView.contentTextColor = R.color.yzwidget_base_n8
            tagView.setTagBackground(TagBackground.STROKE_MC4.backgroundRes)
        }
    }

    /**
     * 按钮事件
     */
    private fun doOperateAction(tradeItem: TradeRefundItem, btn: TradeButton) {
        // Refund rows react only to "go to deal" and "check detail", and both open the refund
        // detail page. Every other action returns silently, with no toast.
        val btnEnum = OrderOperateBtnEnum.getByType(btn.action)
        when (btnEnum) {
            OrderOperateBtnEnum.GO_TO_DEAL, OrderOperateBtnEnum.CHECK_DETAIL -> {
                OrderDetailRouter.gotoOrderRefundDetailPage(context, tradeItem,
                    OrderCenterConfig.instance.configData?.getKdtId())
            }
            else -> {
                return
            }
        }
    }

    private fun doOperateAction(tradeItem: TradeItem, btn: TradeButton) {
        // The analytics event is sent before the actionType checks, so it also fires for web and
        // alert buttons.
        val btnEnum = OrderOperateBtnEnum.getByType(btn.action)
        addTrackToOperateBtn(btnEnum)
        // actionType takes priority over the enum: a "web" or "alert" button returns here whatever
        // its action value is.
        val actionType = btn.actionType
        when (actionType) {
            "web" -> {
                // The URL gets an access_token parameter added and is then encoded into the
                // webview route's url parameter. An empty actionUri only shows a toast.
                if (!TextUtils.isEmpty(btn.actionUri)) {
                    val list = arrayListOf<String>()
                    list.add("access_token")
                    val webUrl = OrderUrlUtils.buildUrl(btn.actionUri, list)
                    ZanURLRouter.from(context)
                        .withAction(Intent.ACTION_VIEW)
                        .withUrl("wsc://webview?url=" + Uri.encode(webUrl))
                        .navigate()
                } else {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_url_cant_be_empty))
                }
                return
            }
            "alert" -> {
                // For alert buttons, actionUri must be a JSON object string. Its "title" and
                // "message" fields fill a dialog with a single confirm button.
                val actionUri = JSON.parseObject(btn.actionUri)
                val title = actionUri.getString("title")
                val msg = actionUri.getString("message")
                YzDialog.showMsgDialog(context as FragmentActivity,
                    title, msg,
                    "确认")
                return
            }
        }


        // Most cases check a permission from OrderCenterConfig first; without it they show a toast
        // and return before any dialog or request.
        when (btnEnum) {
            OrderOperateBtnEnum.CANCEL_ORDER -> {//取消订单
                if (!OrderCenterConfig.instance.permissionData.hasClosePermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_close_order_permission))
                    return
                }

                // Closing is a two-step flow: it first fetches the close reasons and then passes
                // them to an observer.
                doCloseOrderAction(context, tradeItem.orderNo)
            }
            OrderOperateBtnEnum.CONTRACT_PICK_UP_POINT -> {
                // A null selfFetchData gives a null phone, which shows the "no way to contact"
                // sheet.
                callPhoneActionSheet(tradeItem.selfFetchData?.tel)
            }
            OrderOperateBtnEnum.CONTRACT_PICK_UP_PERSON -> {
                callPhoneActionSheet(tradeItem.selfFetchData?.userTel)
            }
            OrderOperateBtnEnum.CONFIRM -> {//确认订单
                doConfirmOrder(tradeItem)
            }
            OrderOperateBtnEnum.EDU_SIGN_UP -> {//学校报名
                // Main chain shops are refused here before anything is built.
                val configData = OrderCenterConfig.instance.configData
                if (configData != null && configData.isMainChainShop()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_edu_main_chain_cannot_operator_this_action))
                    return
                }
                // The sign-up page address and the order number are nested under a "params" key.
                // That map is then serialized with fastjson into the EXTRA_DATA extra.
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["url"] = "https://weex.shop.example/weex/education-weex/sign-up.html"
                params["preOrderNo"] = tradeItem.orderNo
                val jsonData: MutableMap<String, Any?> = LinkedHashMap()
                jsonData["params"] = params
                ZanURLRouter.from(context)
                    .withUrl("youzan://edu/weex")
                    .putExtra("EXTRA_DATA", com.alibaba.fastjson.JSON.toJSONString(jsonData))
                    .navigate()
            }
            OrderOperateBtnEnum.MODIFY_PRICE -> {//修改价格
                if (!OrderCenterConfig.instance.permissionData.hasChangePricePermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_change_price_permission))
                    return
                }

                // The price editor view gets the order and a listener that holds both the order
                // and the sheet. The sheet itself only gets a close listener.
                val dialog = RoundCommonActionSheet.newInstance()
                val view = OrderModifyPriceView(context)
                view.setData(tradeItem)
                view.listener = ModifyPriceListener(tradeItem, dialog)
                dialog.setTitle(context.getString(R.string.wsc_order_modify_price))
                    .setListener(
                        OperateSheetCloseListener()
                    )
                    .setAddView(view)
                    .show((context as FragmentActivity).supportFragmentManager, "")
            }
            OrderOperateBtnEnum.REMARK -> {//修改备注
                if (!OrderCenterConfig.instance.permissionData.hasMarkPermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_remark_permission))
                    return
                }

                // Same pattern as price editing: the remark view is prefilled with the order
                // number and the current remark.
                val dialog = RoundCommonActionSheet.newInstance()
                val view = OrderRemarkView(context)
                view.setData(tradeItem.orderNo, tradeItem.orderRemark)
                view.listener = RemarkEditListener(tradeItem, dialog)
                dialog.setTitle(context.getString(R.string.wsc_order_order_remark))
                    .setListener(
                        OperateSheetCloseListenerAlt()
                    )
                    .setAddView(view)
                    .show((context as FragmentActivity).supportFragmentManager, "")
            }
            OrderOperateBtnEnum.VIEW_LOGISTICS -> {//查看物流
                if (!OrderCenterConfig.instance.permissionData.hasSeeLogisticsPermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_permission_to_see_logistics))
                    return
                }
                // The logistics page gets access_token and kdt_id, then order_no. The page address
                // depends on whether the shop's kdtId is in the order detail gray group.
                val list = arrayListOf<String>()
                list.add("access_token")
                list.add("kdt_id")

                val kdtId = OrderCenterConfig.instance.configData?.getKdtId()
                var baseUrl = if (OrderDetailRouter.isInOrderDetailGray(kdtId)) {
                    "https://h5.shop.example/wscapp/express/detail"
                } else {
                    "https://h5.shop.example/v2/kdtapp/order/expresslist"
                }
                baseUrl = OrderUrlUtils.buildUrl(baseUrl, list)
                baseUrl = UrlUtils.urlAddParam(baseUrl, "order_no", tradeItem.orderNo)
                ZanURLRouter.from(context)
                    .withAction(Intent.ACTION_VIEW)
                    .withUrl("wsc://webview?url=" + Uri.encode(baseUrl))
                    .navigate()
            }
            OrderOperateBtnEnum.CONTACT_BUYER -> {//联系买家
                // Checks a fixed customer permission code before building the contact sheet.
                if (!OrderCenterConfig.instance.permissionData.hasCustomerPermission(107101112L)) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_contact_buyer_permission))
                    return
                }

                val dataList = arrayListOf<ActionSheet.ActionItem>()
                // "Online contact" is offered when either the buyer id or the customer id is
                // known.
                if (tradeItem.buyerId != null || tradeItem.customerId != null) {
                    dataList.add(ActionSheet.ActionItem(context.getString(R.string.wsc_order_online_contact),
                        false))
                }
                // Exactly one phone-related entry is always added: the buyer's number, or the "no
                // way to contact" text.
                if (!TextUtils.isEmpty(tradeItem.buyerPhone)) {
                    dataList.add(ActionSheet.ActionItem("拨打电话(${tradeItem.buyerPhone})",
                        false))
                } else {
                    dataList.add(
                        ActionSheet.ActionItem(context.getString(R.string.wsc_order_have_no_way_to_contact),
                            false))
                }

                // The tag is the CONTACT_BUYER type string, not an empty one.
                ActionSheet.newInstance()
                    .setItems(dataList)
                    .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                        override fun onClickCancel(actionSheet: ActionSheet) {
                            actionSheet.dismiss()
                        }

                        override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                            actionSheet.dismiss()
                            // Taps are told apart by matching the title text, not by position,
                            // because the online entry may be missing. A title that matches
                            // neither string does nothing.
                            if (dataList[position].title.contains(context.getString(R.string.wsc_order_online_contact))) {
                                val configData = OrderCenterConfig.instance.configData
                                configData?.gotoConversation(context,
                                    tradeItem.buyerId,
                                    tradeItem.customerId,
                                    tradeItem.customerType,
                                    tradeItem.userType, tradeItem.buyerName)
                            } else if (dataList[position].title.contains(context.getString(R.string.wsc_order_call_phone))) {
                                val intent =
                                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:${tradeItem.buyerPhone}"))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                        }
                    })
                    .show((context as FragmentActivity).supportFragmentManager,
                        OrderOperateBtnEnum.CONTACT_BUYER.type)
            }
            OrderOperateBtnEnum.SHIP -> {//发货
                if (!OrderCenterConfig.instance.permissionData.hasSendGoodsPermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_send_goods_permission))
                    return
                }

                // Gift orders first fetch a gift page URL from the server and then return. Neither
                // of the two ship pages below opens for them.
                if (tradeItem.orderType == OrderTypeEnum.GIFT.type) {
                    sendGiftAction(context, tradeItem.orderNo)
                    return
                }
                // Orders that should use the old detail page go to the native send-goods screen
                // with the order number as trade_tid.
                if (OrderDetailRouter.isOpenOldOrderDetailPage(tradeItem.orderNo,
                        OrderCenterConfig.instance.configData?.getKdtId())) {
                    ZanURLRouter.from(context)
                        .withAction(Intent.ACTION_VIEW)
                        .putExtra("trade_tid", tradeItem.orderNo)
                        .withUrl("wsc://order/send/goods")
                        .navigate()
                    return
                }
                // Everything else opens the weex send list. Its data is the order number and
                // callSource 1, and the same address is passed as the H5 fallback.
                val params = JSONObject()
                params["orderNumber"] = tradeItem.orderNo
                params["callSource"] = 1
                // This is null when configData is null, and the null is then put into the
                // WEEX_URI_TYPE extra.
                val config = OrderCenterConfig.instance.configData
                    ?.isWeexPage("https://weex.shop.example/mobile/ebiz-weex/order-send-list.html")
                ZanURLRouter.from(context)
                    .withAction(Intent.ACTION_VIEW)
                    .putExtra(WEEX_EXTRA_DATA, com.alibaba.fastjson.JSON.toJSONString(params))
                    .putExtra(WEEX_URI_TYPE, config)
                    .putExtra(WEEX_EXTRA_H5_URL,
                        "https://weex.shop.example/mobile/ebiz-weex/order-send-list.html")
                    .withUrl("wsc://weex")
                    .navigate()
            }
            OrderOperateBtnEnum.VERIFY -> {//核销
                if (!OrderCenterConfig.instance.permissionData.hasVerifyPermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_verfy_permission))
                    return
                }

                // The verify action only opens the scan screen; the trade item passed along is not
                // read.
                doVerifyAction(context, tradeItem)
            }
            OrderOperateBtnEnum.VIEW_GROUP_ORDERS -> {//查看拼团团订单
                // A known tuanId opens the group search at once. Otherwise, if activityType is
                // set, the tuanId is looked up from the server first.
                if (!TextUtils.isEmpty(tradeItem.tuanId)) {
                    gotoTuanOrders(context, tradeItem.tuanId)
                } else if (tradeItem.activityType != null) {
                    orderOperateService
                        .getOrderTuanId(tradeItem.orderNo, tradeItem.activityType)
                        .compose(RemoteTransformer(context))
                        .subscribe(TuanIdObserver(this, context))
                } else {
                    // Reached only with an empty tuanId, so gotoTuanOrders shows its "can't get
                    // id" toast.
                    gotoTuanOrders(context, tradeItem.tuanId)
                }
            }
            OrderOperateBtnEnum.SELLER_REFUND -> {//卖家退款
                // Seller refund is matched on purpose so it returns silently instead of reaching
                // the "not supported" toast.
                return
            }
            OrderOperateBtnEnum.PRINT -> {
                if (!OrderCenterConfig.instance.permissionData.hasPrintPermission()) {
                    OrderToastUtils.show(context,
                        context.getString(R.string.wsc_order_no_print_permission))
                    return
                }

                val configData = OrderCenterConfig.instance.configData
                // Printing is handed to configData along with the order number; nothing happens
                // when configData is null.
                configData?.getOrderDetailAndPrint(context, tradeItem.orderNo)
            }
            OrderOperateBtnEnum.DELIVERY_CYCLE -> {//配送周期
                val url =
                    OrderCenterConfig.instance.configData
                        ?.isWeexPage("https://weex.shop.example/mobile/ebiz-weex/delivery-cycle.html")
                // Navigation happens only when isWeexPage returns non-null.
                if (url != null) {
                    val data = JSONObject()
                    // Needs at least one entry in goodsList; an empty list throws
                    // IndexOutOfBoundsException here.
                    data["itemId"] = tradeItem.goodsList[0].itemId
                    data["orderNo"] = tradeItem.orderNo
                    ZanURLRouter.from(context)
                        .withUrl("wsc://weex")
                        .putExtra(WEEX_URI_TYPE, url)
                        .putExtra(WEEX_EXTRA_H5_URL,
                            "https://weex.shop.example/mobile/ebiz-weex/delivery-cycle.html")
                        .putExtra(WEEX_EXTRA_DATA, com.alibaba.fastjson.JSON.toJSONString(data))
                        .navigate()
                }
            }
            else -> {
                // Any action without a case here, including an unknown type, only shows a "not
                // supported" toast.
                OrderToastUtils.show(context,
                    context.getString(R.string.wsc_order_this_func_now_not_support))
            }
        }
    }


    /**
     * 确认订单
     */
    private fun doConfirmOrder(tradeItem: TradeItem) {
        // Progress is shown in onSubscribe and hidden in onComplete and in onError(Throwable).
        // Both only apply when the context is an OrderBaseActivity.
        orderOperateService
            .confirmOrder(tradeItem.orderNo)
            .compose(RemoteTransformer(context))
            .subscribe(object : ToastObserver<LocalOrderResponse>(context) {
                override fun onComplete() {
                    super.onComplete()
                    if (context is OrderBaseActivity) {
                        (context as OrderBaseActivity).hideProgressBar()
                    }
                    // After completion an event is posted with the CONFIRM type and the order
                    // number, so any refresh happens through EventBus subscribers.
                    EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CONFIRM.type,
                        tradeItem.orderNo))
                }

                override fun onError(e: ErrorResponseException) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    if (context is OrderBaseActivity) {
                        (context as OrderBaseActivity).showProgressBar()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (context is OrderBaseActivity) {
                        (context as OrderBaseActivity).hideProgressBar()
                    }
                }

                override fun onNext(value: LocalOrderResponse) {
                    super.onNext(value)
                    val response = value.response
                    // A null response shows no toast at all. true shows the success text and false
                    // shows the failure text.
                    if (response != null) {
                        if (response) {
                            OrderToastUtils.show(context,
                                context!!.getString(R.string.wsc_order_confirm_order_success))
                        } else {
                            OrderToastUtils.show(context,
                                context!!.getString(R.string.wsc_order_confirm_order_fail))
                        }
                    }
                }
            })
    }


    /**
     * 查看拼团单中团订单
     */
    internal fun gotoTuanOrders(context: Context, tuanId: String?) {
        // Null and empty ids are treated alike: a toast and no navigation.
        if (TextUtils.isEmpty(tuanId)) {
            OrderToastUtils.show(context,
                context.getString(R.string.wsc_order_cant_get_order_tun_id))
            return
        }
        // The search route takes its keyword as a serializable map wrapped in
        // SerializableParamMap. keywordType is the tuan-id search type and keyword is the id.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["keywordType"] = OrderSearchKeywordTypeEnum.TUAN_ID.type
        map["keyword"] = tuanId ?: ""
        val serializableMap = SerializableParamMap()
        serializableMap.map.putAll(map)
        ZanURLRouter.from(context)
            .withAction(Intent.ACTION_VIEW)
            .putExtra("ORDER_TYPE_KEY", 2)
            .putExtra("order_param_key", serializableMap)
            .withUrl("wsc://order/search")
            .navigate()
    }

    /**
     * 关闭订单事件
     */
    internal fun doCloseOrder(context: Context, orderNo: String, reasonId: Int) {
        // Sends the close request with the chosen reason id; CloseOrderObserver handles the result
        // for this order number.
        orderOperateService
            .closeOrder(orderNo, reasonId)
            .compose(RemoteTransformer(context))
            .subscribe(CloseOrderObserver(context, orderNo, context))
    }

    /**
     * 取消订单事件
     */
    internal fun doCancelOrder(context: Context, orderNo: String, reason: String) {
        // Sends the reject request with a free-text reason; CancelOrderObserver handles the
        // result.
        orderOperateService
            .rejectOrder(orderNo, reason)
            .compose(RemoteTransformer(context))
            .subscribe(CancelOrderObserver(context, orderNo, context))
    }

    /**
     * 送礼订单发货
     */
    private fun sendGiftAction(context: Context?, orderNo: String) {
        // A null context skips the request entirely.
        context?.let { context ->
            orderOperateService.getGiftH5Url(orderNo)
                .compose(RemoteTransformer(context))
                .subscribe(SendGiftObserver(context, this, orderNo, context))
        }
    }

    /**
     * 核销
     */
    private fun doVerifyAction(context: Context, tradeItem: TradeItem) {
        // Delegates to configData; nothing happens when configData is null.
        val configData = OrderCenterConfig.instance.configData
        configData?.goToScanVerify(context)
    }


    /**
     * 关闭订单
     */
    private fun doCloseOrderAction(context: Context, orderNo: String) {
        // This is the first step of closing an order. The reason list comes back to
        // CloseOrderActionObserver, which is given this view, the context and the order number.
        orderOperateService.getTradeCloseReasons()
            .compose(RemoteTransformer(context))
            .subscribe(CloseOrderActionObserver(this, context, orderNo, context))
    }

    /**
     * 拒绝订单
     */
    private fun doRefuseOrderAction(context: Context, orderNo: String) {
        // Fetches the reject reasons and hands them to RefuseOrderActionObserver, together with
        // this view and the order number.
        orderOperateService
            .getRejectOrderReasons()
            .compose(RemoteTransformer(context))
            .subscribe(RefuseOrderActionObserver(this, context, orderNo, context))
    }

}
