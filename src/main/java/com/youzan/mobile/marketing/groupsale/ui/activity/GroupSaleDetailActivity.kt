/*
 * Drives the screen for creating, editing or viewing one group-sale cashback campaign, with the
 * mutable `detail` object as the single state every control reads and writes. `initView` reads the
 * campaign id from the intent, asks the server for the shop's recharge status, and then either
 * renders an empty form or loads the saved campaign. Pickers, action sheets, Weex pages (which
 * report back through the two notification services registered in `initEvent`) and the tag screen
 * (through `onActivityResult`) each change `detail` and then call `refreshViews`. `refreshViews`
 * rebuilds all row text, visibility and enabled state from `detail`. `submit` runs every validator
 * and then creates or edits the campaign; `onDestroy` removes the notification services again.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import org.aspectj.lang.JoinPoint
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.immersionbar.ZanImmersionBar
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.base.BaseActivity
import com.youzan.mobile.marketing.base.weex.MarketingWeexUtils
import com.youzan.mobile.marketing.groupsale.entity.Goods
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleDetailDTO
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleDetailResponse
import com.youzan.mobile.marketing.groupsale.entity.CreateGroupSaleResponse
import com.youzan.mobile.marketing.groupsale.entity.EditGroupSaleResponse
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleRule
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleTag
import com.youzan.mobile.marketing.groupsale.entity.ShopRechargeStatusDTO
import com.youzan.mobile.marketing.groupsale.entity.ShopRechargeStatusResponse
import com.youzan.mobile.marketing.groupsale.service.GroupSaleService
import com.youzan.mobile.marketing.utils.TimeUtils
import com.youzan.mobile.remote.RemoteServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.NotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.SwitchButton
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.YzDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.marketing_activity_group_sale_detail.*

class GroupSaleDetailActivity : BaseActivity(), YZNavigationBar.IOnItemClickListener {

    companion object {
        /**
         * Log tag shared by every log call in this activity.
         */
        const val TAG = "GroupSaleDetailActivity"

        // Targets of the Toast.show() closures (GroupSaleDetailActivityAjcClosure1/3): the advice
        // proceeds by showing the toast.
        @JvmStatic
        fun showToastAspect(activity: GroupSaleDetailActivity, toast: Toast, point: JoinPoint) {
            toast.show()
        }

        /**
         * Behaves the same as `showToastAspect`: the toast it is given is shown and nothing else
         * happens.
         */
        @JvmStatic
        fun showToastAdvice(activity: GroupSaleDetailActivity, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }

    // Request code passed to the tag preview route; `onActivityResult` only handles results that
    // carry this same code.
    private val tagRequestCode = 1

    // Campaign id read from the intent's "params" JSON; null or 0 means a new campaign, and
    // `editActivity` sends this id rather than `detail.id`.
    private var detailId: Long? = null

    // Return mode that turning the cash switch on restores: 1 for cash, 2 for stored balance. It
    // stays null until the recharge status or a saved campaign has arrived.
    private var cashMode: Int? = null


    // Built lazily, so the remote module is first resolved by the recharge-status request in
    // `initView`.
    private val service: GroupSaleService by lazy { RemoteServiceFactory.instance.getRemoteModule("ZanMarketing").create(GroupSaleService::class.java) }


    // Holds every value the form shows and submits; `loadDetail` replaces it as a whole, and every
    // other handler mutates its fields in place.
    var detail: GroupSaleDetailDTO = GroupSaleDetailDTO()

    // True only when the recharge-status response reports valid. It picks the default mode for new
    // campaigns and greys out the balance option in the return-type sheet.
    var ifValid = false

    // Created in `initView`; the Weex notification callbacks post their view updates through it
    // instead of touching views inline.
    private lateinit var handler: Handler

    // Asks for confirmation only when `status` is 1 or 2, which `refreshViews` titles as edit
    // states. New campaigns (null status) and view-only ones (status 0) close at once.
    private fun confirmAbandon() {
        if (detail.status == 1 || detail.status == 2) {
            YzDialog.showMsgDialog(this, "", "确定放弃编辑团购返现？", "放弃", object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
                    dialog!!.doDismiss()

                    finish()
                    return true
                }
            }, "取消", object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
                    dialog?.doDismiss()
                    return true
                }
            })
        } else {
            finish()
        }
    }

    // The hardware back key goes through the same confirmation as the navigation bar's back item.
    override fun onBackPressed() {
        confirmAbandon()
    }


    override fun initEvent() {
        // Opens a help thread in the app's webview route.
        payWayTips.setOnClickListener {
            val uri = "https://bbs.shop.example/forum.php?mod=viewthread&tid=22822&fromuid=12603"
            ZanURLRouter.from(baseContext)
                    .action(Intent.ACTION_VIEW)
                    .putExtra("webview_link_url", uri)
                    .route("wsc://marketing/webview")
                    .start()
        }
        val manager = WeexModuleManager.getInstance()
        // The goods page in Weex reports on this key. The handler stores the chosen goods id, the
        // group price and a goods summary used later by `previewActivity`.
        manager.putNotificationService("ZanMarketing-GroupSale-Goods", WXMNotificationService(object : NotificationObserver {
            override fun onEvent(jsonObject: JSONObject?) {
                Log.i(TAG, "商品回调: $jsonObject")
                detail.goodsId = jsonObject!!.getLong("goodsId")
                detail.price = jsonObject.getInteger("price")
                // If the payload has no "goods" entry, `detail.goods` becomes null, so the preview
                // gets null image, title, stock and price.
                val good: Goods? = if (jsonObject["goods"] != null) {
                    val data: Any? = jsonObject["goods"]
                    Goods().apply {
                        if (data is JSONObject) {
                            // Takes the url of the first picture. When "picture" is missing or
                            // empty, `goodsPic` keeps the value `Goods()` gave it.
                            goodsPic = data.getJSONArray("picture")?.takeIf { it.isNotEmpty() }?.getJSONObject(0)?.getString("url") ?: goodsPic
                            title = data.getString("title")
                            idAlias = data.getString("alias")
                            dataPrice = data.getInteger("price")
                            stockNum = data.getInteger("totalStock")
                            soldNum = data.getInteger("totalSoldNum")
                        }
                    }
                } else {
                    null
                }
                detail.goods = good
                // The view update is posted to the handler; only the model fields above are set
                // inside the callback itself.
                handler.post {
                    // Any non-empty text here counts as "goods chosen" for `validateGoods`, which
                    // checks the text rather than `goodsId`.
                    goodsInputLayout.editText?.setText("已设置,点击查看")
                    goodsInputLayout.isErrorEnabled = false
                }
            }
        }))
        manager.putNotificationService("ZanMarketing-GroupSale-Rewards", WXMNotificationService(object : NotificationObserver {
            override fun onEvent(jsonObject: JSONObject?) {
                Log.i(TAG, "返现奖励回调: $jsonObject")
                // The rules the Weex reward page returns replace the whole rule list;
                // `refreshViews` then rebuilds the rule summary from them.
                val rules = jsonObject!!.getJSONArray("rules").toJavaList(GroupSaleRule::class.java)
                detail.rules = rules
                handler.post {
                    refreshViews()
                }
            }


        }))
        chooseGoodsLayout.setOnClickListener {
            openGoodsPicker()
        }
        startTimeLayout.setOnClickListener {
            TimeUtils.showTimerPicker(this, supportFragmentManager, object : TimeUtils.TimerListener {
                override fun onCancel(dialogFragment: DialogFragment) {

                }

                override fun onTimeSelected(date: Date?) {
                    // Uses the same pattern as `parseTimeMillis`, so `validateEndTime` can parse
                    // the string back. For example, a picked date becomes "2024-01-05 09:30:00".
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
                    startTimeInputLayout.editText?.setText(time)
                    // Only the start row resets its label color here. Status 1 greys this label,
                    // though `refreshViews` keeps that row disabled in that state.
                    startTimeView.setTextColor(ContextCompat.getColor(this@GroupSaleDetailActivity, R.color.yzwidget_base_n8))
                    detail.startTime = time
                    // Checking right after the pick clears any earlier "start time required"
                    // error.
                    validateStartTime()
                }
            }, "选择开始时间")
        }

        endTimeLayout.setOnClickListener {
            TimeUtils.showTimerPicker(this, supportFragmentManager, object : TimeUtils.TimerListener {
                override fun onCancel(dialogFragment: DialogFragment) {
                }

                override fun onTimeSelected(date: Date?) {
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
                    endTimeInputLayout.editText?.setText(time)
                    detail.endTime = time
                    // `validateEndTime` also checks the start time and needs the end time to be
                    // later than it.
                    validateEndTime()
                }
            }, "选择结束时间")
        }
        tagLayout.setOnClickListener {
            // Current tags are sent as tagId/tagName objects. `onActivityResult` reads the reply
            // in the same shape.
            val args: JSONArray = JSONArray()
            detail.tags?.let {
                detail.tags!!.forEach {
                    val item = JSONObject()
                    item["tagId"] = it.id
                    item["tagName"] = it.name
                    args.add(item)
                }
            }
            ZanURLRouter.from(this)
                    .route("wsc://customer/tag/preview")
                    .requestCode(tagRequestCode)
                    .putExtra("tags", JSON.toJSONString(args))
                    .start()
        }
        // Turning the switch off sets `isCash` to 0, which hides the return-way, rules and
        // limited-days rows. Turning it on restores `cashMode`, which may still be null and then
        // leaves the mode unset.
        cashSwitch.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    when (cashMode) {
                        1 -> detail.isCash = 1
                        2 -> detail.isCash = 2
                        null -> detail.isCash = null
                    }
                } else {
                    detail.isCash = 0
                }
                refreshViews()
            }
        })
        returnWayLayout.setOnClickListener {
            showReturnTypeDialog()
        }
        rulesLayout.setOnClickListener {
            showRulesDialog()
        }
        limitedDaysLayout.setOnClickListener {
            showLimitedDaysDialog()
        }
        save.setOnClickListener {
            submit()
        }
        // On the navigation bar, back asks for confirmation first; any bar item opens the preview.
        navBar.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                super.onBackPress(navBar)
                confirmAbandon()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                previewActivity()
            }
        }

    }


    override fun initView() {
        // The layout must be set before any synthetic view property is touched, and the handler
        // must exist before a Weex callback posts to it.
        setContentView(R.layout.marketing_activity_group_sale_detail)
        handler = Handler()
        AnalyticsAPI.with(this)
                .eventId("enterpage")
                .description("浏览页面")
                .pageType("marketingGroupSaleDetail")
                .eventType("display")
                .track()
        ZanImmersionBar.with(this)
                .statusBarColor(R.color.yzwidget_base_w)
                .statusBarDarkFont(true)
                .titleBar(R.id.navBar)
                .init()
        // Must run before the `detailId` check below, because that check decides between an empty
        // form and loading a saved campaign.
        parseIntentParams()
        // This request runs alongside `loadDetail`, and either may finish first. The callback's
        // own comment covers how a loaded campaign keeps its mode.
        service.getShopRechargeStatus()
                .compose(RemoteTransformer<ShopRechargeStatusResponse>(this))
                .map { it.response }
                .subscribe({
                    // A missing flag counts as not valid.
                    ifValid = it.ifVaild == true
                    // Mode 2 (stored balance) is the default when the shop's recharge status is
                    // valid, otherwise mode 1 (cash). This also sets detail.isCash, unless a
                    // saved detail has already loaded.
                    if (detail.id == null) {
                        cashMode = if (ifValid) 2 else 1

                        when (cashMode) {
                            1 -> detail.isCash = 1
                            2 -> detail.isCash = 2
                        }
                    }
                    refreshViews()
                }
                ) {
                    // On failure `ifValid` stays false and `cashMode` stays as it was, so a new
                    // campaign has no return mode until the user picks one.
                    Log.e(TAG, "获取充值状态失败", it)
                }

        // Both null and 0 mean "new"; the form is drawn from the blank `GroupSaleDetailDTO`.
        if (detailId == null || detailId == 0L) {
            refreshViews()
        } else {
            loadDetail()
        }

    }

    // Repeats the new-campaign guard, so calling it without an id only redraws the form.
    private fun loadDetail() {
        if (detailId == null || detailId == 0L) {
            refreshViews()
            return
        }
        service.getGroupSaleDetail(detailId!!)
                .compose(RemoteTransformer<GroupSaleDetailResponse>(this))
                .map { it.response }
                .doOnSubscribe { showProgress() }
                .subscribe({ data ->
                    dismissProgress()
                    // Replaces the whole model, so anything changed before the response arrived is
                    // discarded.
                    detail = data
                    // Only `isCash == 1` maps to cash; 0, 2, null and any other value map to 2.
                    // For example, a saved campaign with the switch off (0) turns on as stored
                    // balance.
                    cashMode = if (detail.isCash == null || detail.isCash != 1) {
                        2
                    } else {
                        1
                    }
                    refreshViews()
                }) {
                    Log.e(TAG, "加载团购返现详情失败", it)
                    dismissProgress()
                }
    }


    @SuppressLint("SetTextI18n")
    fun refreshViews() {
        with(detail) {

            // A goods id of 0 counts as no goods, and the empty text then fails `validateGoods`.
            if (goodsId != null && goodsId != 0L) {
                goodsInputLayout.editText?.setText("已设置，点击查看")
            } else {
                goodsInputLayout.editText?.setText("")
            }

            startTimeInputLayout.editText?.setText(startTime)
            endTimeInputLayout.editText?.setText(endTime)

            showTags(tags)
            // Label for the return mode, used inside the rule and limited-days summaries below. It
            // is empty for 0, null or any unknown mode.
            val cash = when {
                isCash != null -> when (isCash) {
                    1 -> "现金"
                    2 -> "储值金"
                    else -> ""
                }
                else -> ""
            }
            // Mode 0 hides the dependent rows, mode 1 shows rules only, and mode 2 also shows the
            // limited-days row and the refund note.
            when (isCash) {
                0 -> {
                    cashTipView.text = "未开启"
                    cashSwitch.setChecked(false)
                    returnWayLayout.visibility = View.GONE
                    rulesLayout.visibility = View.GONE
                    limitedDaysLayout.visibility = View.GONE
                }
                1 -> {
                    cashTipView.text = "已开启"
                    cashSwitch.setChecked(true)
                    returnWayLayout.visibility = View.VISIBLE
                    returnWayValueInputLayout.editText?.setText(R.string.marketing_return_cash)
                    rulesLayout.visibility = View.VISIBLE
                    limitedDaysLayout.visibility = View.GONE
                }
                2 -> {
                    cashTipView.text = "已开启"
                    cashSwitch.setChecked(true)
                    returnWayLayout.visibility = View.VISIBLE
                    returnWayValueInputLayout.editText?.setText(R.string.marketing_return_balance)
                    rulesLayout.visibility = View.VISIBLE
                    limitedDaysLayout.visibility = View.VISIBLE
                    // Colors the phrase meaning "will not be taken back" red inside the
                    // stored-balance note. If the phrase is not found, the note is shown without
                    // color.
                    val pattern = Pattern.compile("不会收回")
                    val sp = SpannableString("注：以上条件全满足才会返还储值金，已返还的储值金在用户申请退款时不会收回。")
                    val matcher = pattern.matcher(sp)
                    if (matcher.find()) {
                        sp.setSpan(ForegroundColorSpan(Color.parseColor("#FA1919")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        returnBalanceTips.text = sp
                    } else {
                        returnBalanceTips.text = "注：以上条件全满足才会返还储值金，已返还的储值金在用户申请退款时不会收回。"
                    }
                }
                // With no mode chosen yet, only the return-way row is forced visible and emptied.
                // The rules and limited-days rows keep whatever visibility they had before.
                null -> {
                    returnWayLayout.visibility = View.VISIBLE
                    cashTipView.text = ""
                    returnWayValueInputLayout.editText?.setText("")
                }
            }

            when {
                // Builds one line per rule from its minimum count and its value divided by 100,
                // rounded to a whole number. For example, min=3 and value=500 give 3 items and 5
                // per item; value 1999 shows as 20.
                rules != null && rules!!.isNotEmpty() -> {
                    val builder = StringBuilder()
                    rules!!
                            .forEach {
                                builder
                                        .append("· 售出达${it.min!!}件，每件返${cash}${String.format("%.0f", it.value!! / 100f)}元；\n")
                            }
                    // Removes the trailing newline of the last rule so the text has no blank last
                    // line.
                    val rulesValue = if (builder.endsWith("\n")) {
                        builder.substring(0, builder.length - 1)
                    } else {
                        builder.toString()
                    }
                    rulesValueView.text = rulesValue
                    rulesValueView.visibility = View.VISIBLE
                    rulesTipsInputLayout.visibility = View.GONE
                }
                else -> {
                    rulesValueView.visibility = View.GONE
                    rulesTipsInputLayout.visibility = View.VISIBLE
                }
            }
            when {
                // Shows the refund window sentence when days are set, or else the hint input; 0
                // days counts as set.
                limitedDays != null -> {
                    limitedDaysValueView.visibility = View.VISIBLE
                    limitedDaysValueView.text = "· 订单支付完成${limitedDays}天内，未申请退款才返回${cash}。"
                    limitedDaysTipsInputLayout.visibility = View.GONE
                }
                else -> {
                    limitedDaysValueView.visibility = View.GONE
                    limitedDaysValueView.text = ""
                    limitedDaysTipsInputLayout.visibility = View.VISIBLE
                }
            }
            // A null status is a new campaign, 1 and 2 are edits, and 0 is view-only. Status 2 and
            // new campaigns share the fully editable style.
            when (status) {
                null -> {
                    navBar.setTitle("新建团购返现")
                    applyDefaultStyle()
                }
                1 -> {
                    navBar.setTitle("编辑团购返现")
                    // In status 1 only the end-time row stays enabled. Every other row is drawn in
                    // the disabled color with a faded 0.3-alpha arrow and ignores taps.
                    val disableColor = ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null)
                    val normalColor = ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null)
                    setStartTimeViews(disableColor, View.VISIBLE, 0.3f, false)
                    setEndTimeViews(normalColor, View.VISIBLE, 1f, true)
                    setTagViews(disableColor, disableColor, "", View.VISIBLE, 0.3f, false)
                    setCashViews(disableColor, View.GONE, View.VISIBLE, 0.3f, false)
                    setReturnWayViews(disableColor, View.VISIBLE, 0.3f, false)
                    setRulesViews(disableColor, View.VISIBLE, 0.3f, false)
                    setLimitedDaysViews(disableColor, View.VISIBLE, 0.3f, false)
                    save.visibility = View.VISIBLE

                }
                // View-only: every row is disabled and its arrow hidden, the cash tip text
                // replaces the switch, and the save button is hidden.
                0 -> {
                    navBar.setTitle("查看团购返现")
                    val normalColor = ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null)
                    setStartTimeViews(normalColor, View.GONE, 1f, false)
                    setEndTimeViews(normalColor, View.GONE, 1f, false)
                    setTagViews(normalColor, normalColor, "-", View.GONE, 1f, false)
                    setCashViews(normalColor, View.VISIBLE, View.GONE, 1f, false)
                    setReturnWayViews(normalColor, View.GONE, 1f, false)
                    setRulesViews(normalColor, View.GONE, 1f, false)
                    setLimitedDaysViews(normalColor, View.GONE, 1f, false)
                    save.visibility = View.GONE

                }
                2 -> {
                    navBar.setTitle("编辑团购返现")
                    applyDefaultStyle()
                }
            }
        }

    }

    private fun previewActivity() {
        // Reads the property into a local value; the preview page gets the goods summary and the
        // group price, with null fields when no goods summary exists.
        val detail = detail
        val args = JSONObject()
        args["imageUrl"] = detail.goods?.goodsPic
        args["title"] = detail.goods?.title
        args["totalStock"] = detail.goods?.stockNum
        args["price"] = detail.goods?.dataPrice
        args["groupPrice"] = detail.price
        MarketingWeexUtils.openWeex(this, "https://weex.shop.example/weex/ZanMarketingWeex/group-buy-preview.html", args)

    }


    // With goods already chosen, it opens the price-setting page with type 1 for status 0, 1 or
    // unknown, and type 0 for status 2 or new. Otherwise it opens the goods list. Both pages
    // answer through the goods notification service.
    private fun openGoodsPicker() {
        if (detail.goodsId != null) {
            val args = JSONObject()
            args["goodsId"] = detail.goodsId
            args["price"] = detail.price
            args["type"] = when (detail.status) {
                0, 1 -> 1
                2, null -> 0
                else -> 1
            }
            MarketingWeexUtils.openWeex(this, "https://weex.shop.example/weex/ZanMarketingWeex/group-buy-price-setting.html", args)
        } else {
            MarketingWeexUtils.openWeex(this, "https://weex.shop.example/weex/ZanMarketingWeex/goods-list-tg.html", null)
        }
    }

    @SuppressLint("InflateParams")
    private fun showLimitedDaysDialog() {
        val actionSheet = CommonActionSheet.newInstance()
        val view = layoutInflater.inflate(R.layout.marketing_dialog_limited_days, null)
        val limitedDaysInputLayout = view.findViewById<TextInputLayout>(R.id.limitedDaysInputLayout)
        // Pre-fills the current days, or an empty field when none are set.
        limitedDaysInputLayout.editText?.setText(if (detail.limitedDays == null) {
            ""
        } else {
            detail.limitedDays.toString()
        })
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            val days = limitedDaysInputLayout.editText?.text?.toString()?.toIntOrNull()
            if (days == null) {
                limitedDaysInputLayout.error = "请输入正确的数字"
            } else if (days < 0 || days > 30) {
                limitedDaysInputLayout.error = resources.getString(R.string.marketing_please_input_0_30)
            } else {
                // Turning the error off as well as clearing its text collapses the error space
                // under the field.
                limitedDaysInputLayout.isErrorEnabled = false
                limitedDaysInputLayout.error = ""
                detail.limitedDays = days
                actionSheet.dismissAllowingStateLoss()
                refreshViews()
            }
        }

        // The action bar's left and right buttons do nothing, so the sheet closes only through a
        // valid confirm or the sheet's own dismissal.
        actionSheet.setTitle("选择返现时间条件")
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(dialog: DialogFragment) {}

                    override fun onRightClick(dialog: DialogFragment) {}
                })
                .setAddView(view)
                .show(supportFragmentManager, "选择返现时间条件")
    }

    @SuppressLint("InflateParams")
    private fun showReturnTypeDialog() {
        val actionSheet = CommonActionSheet.newInstance()
        val view = layoutInflater.inflate(R.layout.marketing_dialog_return_type, null)
        val returnCashLayout = view.findViewById<ViewGroup>(R.id.returnCashLayout)
        val returnBalanceLayout = view.findViewById<ViewGroup>(R.id.returnBalanceLayout)
        val returnCash = view.findViewById<TextView>(R.id.returnCash)
        val returnBalance = view.findViewById<TextView>(R.id.returnBalance)
        val returnBalanceTip = view.findViewById<TextView>(R.id.returnBalanceTip)
        val cashArrow = view.findViewById<ImageView>(R.id.returnCashArrow)
        val balanceArrow = view.findViewById<ImageView>(R.id.returnBalanceArrow)
        // Highlights the cash option and dims balance before saving the choice, redrawing and
        // closing the sheet.
        val onlyCash = View.OnClickListener {

            returnCash.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_mc4, null))
            cashArrow.visibility = View.VISIBLE

            returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null))
            balanceArrow.visibility = View.GONE

            detail.isCash = 1//用现金
            refreshViews()
            actionSheet.dismissAllowingStateLoss()
        }
        returnCashLayout.setOnClickListener(onlyCash)
        returnBalanceLayout.setOnClickListener {
            returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_mc4, null))
            balanceArrow.visibility = View.VISIBLE

            returnCash.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null))
            cashArrow.visibility = View.GONE

            detail.isCash = 2
            refreshViews()
            actionSheet.dismissAllowingStateLoss()
        }
        // The starting highlight follows the current `isCash`. Balance text is drawn in the
        // disabled color when `ifValid` is false; modes 0 and null keep the layout's own colors.
        when (detail.isCash) {
            1 -> {
                returnCash.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_mc4, null))
                cashArrow.visibility = View.VISIBLE
                if (ifValid) {
                    returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null))
                    returnBalanceTip.setTextColor(ResourcesCompat.getColor(resources, R.color.marketing_normal_tips, null))
                } else {
                    returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null))
                    returnBalanceTip.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null))
                }
                balanceArrow.visibility = View.GONE
            }
            2 -> {
                if (ifValid) {
                    returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_mc4, null))
                } else {
                    returnBalance.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null))
                    returnBalanceTip.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null))
                }
                balanceArrow.visibility = View.VISIBLE
                returnCash.setTextColor(ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null))
                cashArrow.visibility = View.GONE
            }
        }
        actionSheet.setTitle("选择返现形式")
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(dialog: DialogFragment) {}

                    override fun onRightClick(dialog: DialogFragment) {}
                })
                .setAddView(view)
                .show(supportFragmentManager, "选择返现形式")
    }

    // Reward rules depend on the chosen goods, so without a goods id only a short toast is shown.
    // Otherwise the Weex page gets goods, current rules, group price and mode, and answers through
    // the rewards notification.
    private fun showRulesDialog() {
        if (detail.goodsId == null) {
            Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show()
        } else {
            val map = JSONObject()
            map["goodsId"] = detail.goodsId
            map["rules"] = detail.rules
            map["groupPrice"] = detail.price
            map["isCash"] = detail.isCash
            MarketingWeexUtils.openWeex(this, "https://weex.shop.example/weex/ZanMarketingWeex/reward-condition.html", map)
        }
    }

    // Each `set...Views` method looks up its row's views by id and hands them to one of the style
    // helpers below. The `with(detail)` block in `refreshViews` only reads the model, so the views
    // are fetched here.
    private fun setLimitedDaysViews(disableColor: Int, arrowVisible: Int, alpha: Float, enabled: Boolean) {
        val limitedDaysView: TextView = findViewById(R.id.limitedDaysView)
        val limitedDaysValueView: TextView = findViewById(R.id.limitedDaysValueView)
        val viewAllLimitedDays: ImageView = findViewById(R.id.limitedDaysArrowView)
        val limitedDaysLayout: LinearLayout = findViewById(R.id.limitedDaysLayout)
        styleRulesRow(limitedDaysView, limitedDaysValueView, disableColor, viewAllLimitedDays, arrowVisible, alpha, limitedDaysLayout, enabled)
    }

    private fun setRulesViews(disableColor: Int, arrowVisible: Int, alpha: Float, enabled: Boolean) {
        val rulesView: TextView = findViewById(R.id.rulesView)
        val rulesValueView: TextView = findViewById(R.id.rulesValueView)
        val viewAllRules: ImageView = findViewById(R.id.rulesArrowView)
        val rulesLayout: RelativeLayout = findViewById(R.id.rulesLayout)
        styleRulesRow(rulesView, rulesValueView, disableColor, viewAllRules, arrowVisible, alpha, rulesLayout, enabled)
    }

    // The input layout's edit text is styled as the value text; the !! assumes the layout holds an
    // edit text.
    private fun setReturnWayViews(viewColor: Int, viewAll: Int, alpha: Float, enabled: Boolean) {
        val returnWayView: TextView = findViewById(R.id.returnWayView)
        val returnWayInputLayout: TextInputLayout = findViewById(R.id.returnWayValueInputLayout)
        val returnWay: EditText = returnWayInputLayout.editText!!
        val viewAllReturnWay: ImageView = findViewById(R.id.returnWayArrowView)
        val returnWayLayout: RelativeLayout = findViewById(R.id.returnWayLayout)
        styleRulesRow(returnWayView, returnWay, viewColor, viewAllReturnWay, viewAll, alpha, returnWayLayout, enabled)
    }

    // `viewCashTip` controls the status text ("on"/"off"), and `viewAll` controls the switch
    // itself. Status 0 shows the text in place of the switch.
    private fun setCashViews(viewColor: Int, viewCashTip: Int, viewAll: Int, alpha: Float, enable: Boolean) {
        val cashView: TextView = findViewById(R.id.cashView)
        val cashTipView: TextView = findViewById(R.id.cashTipView)
        val cashSwitch: SwitchButton = findViewById(R.id.cashSwitch)
        styleLimitedDaysRow(cashView, cashTipView, viewColor, viewCashTip, cashSwitch, viewAll, alpha, enable)
    }

    // `tagTipsText` replaces the hint: "-" in view-only mode, empty in status 1 and the tag-tips
    // string resource in the default style.
    private fun setTagViews(viewColor: Int, viewValueColor: Int, tagTipsText: String, viewTagTips: Int, alpha: Float, enable: Boolean) {
        val tagView: TextView = findViewById(R.id.tagView)
        val tagTips: TextView = findViewById(R.id.tagTips)
        val viewAllTag: ImageView = findViewById(R.id.tagArrow)
        val tagLayout: RelativeLayout = findViewById(R.id.tagLayout)
        styleTagRow(tagView, viewColor, tagTips, viewValueColor, tagTipsText, viewAllTag, viewTagTips, alpha, tagLayout, enable)
    }

    private fun setStartTimeViews(viewColor: Int, viewAll: Int, alpha: Float, enabled: Boolean) {
        val startTimeView: TextView = findViewById(R.id.startTimeView)
        val startTime: TextInputLayout = findViewById(R.id.startTimeInputLayout)
        val viewAllStartTime: ImageView = findViewById(R.id.startTimeArrow)
        val startTimeLayout: RelativeLayout = findViewById(R.id.startTimeLayout)
        styleTimeRow(startTimeView, startTime, viewColor, viewAllStartTime, viewAll, alpha, startTimeLayout, enabled)
    }

    private fun setEndTimeViews(viewColor: Int, viewAll: Int, alpha: Float, enabled: Boolean) {
        val endTimeView: TextView = findViewById(R.id.endTimeView)
        val endTime: TextInputLayout = findViewById(R.id.endTimeInputLayout)
        val viewAllEndTime: ImageView = findViewById(R.id.endTimeArrow)
        val endTimeLayout: RelativeLayout = findViewById(R.id.endTimeLayout)
        styleTimeRow(endTimeView, endTime, viewColor, viewAllEndTime, viewAll, alpha, endTimeLayout, enabled)

    }

    // Row with a label and an input layout: both tinted, arrow shown/faded, row enabled or not.
    private fun styleTimeRow(titleView: TextView, inputLayout: TextInputLayout, color: Int, arrow: ImageView, arrowVisibility: Int, alpha: Float, row: View, enabled: Boolean) {
        titleView.setTextColor(color)
        inputLayout.editText?.setTextColor(color)
        arrow.visibility = arrowVisibility
        arrow.alpha = alpha
        // A disabled row no longer gets the click events that open its picker or sheet.
        row.isEnabled = enabled
    }

    // Row with a label and a hint text of its own color and content.
    private fun styleTagRow(titleView: TextView, titleColor: Int, valueView: TextView, valueColor: Int, valueText: String, arrow: ImageView, arrowVisibility: Int, alpha: Float, row: View, enabled: Boolean) {
        titleView.setTextColor(titleColor)
        valueView.setTextColor(valueColor)
        valueView.text = valueText
        arrow.visibility = arrowVisibility
        arrow.alpha = alpha
        row.isEnabled = enabled
    }

    // Row whose trailing control itself is shown, faded and enabled (no separate container).
    private fun styleLimitedDaysRow(titleView: TextView, valueView: TextView, color: Int, valueVisibility: Int, control: View, controlVisibility: Int, alpha: Float, enabled: Boolean) {
        titleView.setTextColor(color)
        valueView.setTextColor(color)
        valueView.visibility = valueVisibility
        control.visibility = controlVisibility
        control.alpha = alpha
        // Here the switch itself is disabled, so its change listener cannot run from taps.
        control.isEnabled = enabled
    }

    // Row with a label and a value text sharing one color.
    private fun styleRulesRow(titleView: TextView, valueView: TextView, color: Int, arrow: ImageView, arrowVisibility: Int, alpha: Float, row: View, enabled: Boolean) {
        titleView.setTextColor(color)
        valueView.setTextColor(color)
        arrow.visibility = arrowVisibility
        arrow.alpha = alpha
        row.isEnabled = enabled
    }

    @SuppressLint("InflateParams")
    private fun showTags(tags: List<GroupSaleTag>?) {
        if (tags == null || tags.isEmpty()) {
            tagsLayout.visibility = View.GONE
            if (detail.status != null && detail.status != 2 && detail.status != 0) {
                tagTips.visibility = View.GONE
            } else {
                tagTips.visibility = View.VISIBLE
            }
        } else {
            tagTips.visibility = View.GONE
            tagsLayout.visibility = View.VISIBLE
            tagsLayout.removeAllViews()
            tags.forEach {
                val view = layoutInflater.inflate(R.layout.marketing_tag, null)
                val tagView = view.findViewById<TextView>(R.id.tagView)
                tagView.text = it.name
                tagsLayout.addView(view)
            }
        }
    }

    // Only checks presence; on success it turns the error display off.
    private fun validateStartTime(): Boolean {
        if (detail.startTime == null) {
            startTimeInputLayout.error = "请输入开始时间"
            return false
        }
        startTimeInputLayout.isErrorEnabled = false
        return true
    }

    // Fails if the end time is missing, the start time is invalid, or end is not after start;
    // equal times fail. For example, start "2024-01-05 10:00:00" and end "2024-01-05 09:00:00"
    // give the ordering error.
    private fun validateEndTime(): Boolean {
        if (detail.endTime == null) {
            endTimeInputLayout.error = "请输入结束时间"
            return false
        }
        if (!validateStartTime()) {
            return false
        }
        if (parseTimeMillis(detail.endTime!!) <= parseTimeMillis(detail.startTime!!)) {
            endTimeInputLayout.error = "结束时间应大于开始时间"
            return false
        }
        endTimeInputLayout.isErrorEnabled = false
        return true
    }

    // Runs every check without stopping early, so all field errors appear at once. The goods check
    // reads the displayed text rather than `goodsId`.
    private fun validateGoods(): Boolean {
        var ok = true
        if (goodsInputLayout.editText?.text.toString().isEmpty()) {
            goodsInputLayout.error = "请选择商品"
            goodsInputLayout.isErrorEnabled = true
            ok = false
        }
        if (!validateStartTime()) {
            ok = false
        }
        if (!validateEndTime()) {
            ok = false
        }
        if (!validateCashReturn()) {
            ok = false
        }
        if (!validateLimitedDays()) {
            ok = false
        }
        return ok
    }

    // A time condition is needed only in stored-balance mode (2). Every other mode clears the
    // error.
    private fun validateLimitedDays(): Boolean {
        if (detail.isCash == 2) {
            if (detail.limitedDays == null) {
                limitedDaysTipsInputLayout.error = "请设置返现时间条件"
                return false
            }
        }
        limitedDaysTipsInputLayout.isErrorEnabled = false

        return true
    }

    // No mode at all gives a toast instead of a field error. Modes 1 and 2 need a non-null rule
    // list, so an empty list passes; mode 0 needs nothing.
    private fun validateCashReturn(): Boolean {
        if (detail.isCash == null) {
            Toast.makeText(this, "请设置返现形式", Toast.LENGTH_SHORT).apply { show() }
            return false
        }
        if (detail.isCash == 1 || detail.isCash == 2) {
            if (detail.rules == null) {
                rulesTipsInputLayout.error = "请设置返现奖励条件"
                return false
            }
        }
        rulesTipsInputLayout.isErrorEnabled = false
        return true
    }


    // A model without a server id is created; one that carries an id is edited.
    private fun submit() {
        if (!validateGoods()) {
            return
        }
        if (detail.id == null) {
            createActivity()
        } else {
            editActivity()
        }
    }


    // The !! calls on start time, end time and mode rely on `validateGoods` having passed. Tag ids
    // are joined with commas, so ids 3 and 7 give "3,7", or null when there are no tags. Rules are
    // sent only for modes 1 and 2.
    private fun createActivity() {
        service.createGroupSale(
                detail.goodsId!!,
                detail.price!!,
                detail.startTime!!,
                detail.endTime!!,
                if (detail.tags.isNullOrEmpty()) {
                    null
                } else {
                    detail.tags!!
                            .map {
                                it.id.toString()
                            }
                            .reduce { acc, cur -> acc + "," + cur }
                },
                detail.isCash!!,
                when (detail.isCash) {
                    1 -> JSON.toJSONString(detail.rules)
                    2 -> JSON.toJSONString(detail.rules)
                    else -> null
                },
                detail.limitedDays)
                .doOnSubscribe { showProgress() }
                .compose(RemoteTransformer<CreateGroupSaleResponse>(this))
                .subscribe({
                    dismissProgress()
                    Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show()
                    finish()
                }) {
                    Log.e(TAG, "创建团购返现失败", it)
                    dismissProgress()
                }
    }

    @SuppressLint("CheckResult")
    private fun editActivity() {
        if (detailId == null) {
            return
        }
        service.editGroupSale(
                detailId!!,
                detail.goodsId!!,
                detail.price!!,
                detail.startTime!!,
                detail.endTime!!,
                if (detail.tags.isNullOrEmpty()) {
                    null
                } else {
                    detail.tags!!
                            .map {
                                it.id.toString()
                            }
                            .reduce { acc, cur -> "$acc,$cur" }
                },
                detail.isCash!!,
                (if (detail.rules == null) {
                    null
                } else {
                    JSON.toJSONString(detail.rules)
                }),
                detail.limitedDays
        )
                .doOnSubscribe { showProgress() }
                .compose(RemoteTransformer<EditGroupSaleResponse>(this))
                .subscribe({
                    dismissProgress()
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                }) {
                    Log.e(TAG, "修改活动失败", it)
                    dismissProgress()
                }
    }

    // The fully editable look for new campaigns and status 2: all rows enabled at full alpha, with
    // the tag hint in the lighter color.
    private fun applyDefaultStyle() {
        val normalColor = ResourcesCompat.getColor(resources, R.color.yzwidget_base_n8, null)
        val disableColor = ResourcesCompat.getColor(resources, R.color.yzwidget_base_n5, null)
        setStartTimeViews(normalColor, View.VISIBLE, 1f, true)
        setEndTimeViews(normalColor, View.VISIBLE, 1f, true)
        val tagTipText = getString(R.string.marketing_tag_tips)
        setTagViews(normalColor, disableColor, tagTipText, View.VISIBLE, 1f, true)
        setCashViews(normalColor, View.GONE, View.VISIBLE, 1f, true)
        setReturnWayViews(normalColor, View.VISIBLE, 1f, true)
        setRulesViews(normalColor, View.VISIBLE, 1f, true)
        setLimitedDaysViews(normalColor, View.VISIBLE, 1f, true)
        save.visibility = View.VISIBLE
    }


    // Parses the picker's "yyyy-MM-dd HH:mm:ss" format in the default locale into epoch
    // milliseconds for the end-after-start check.
    private fun parseTimeMillis(time: String): Long {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).time
    }

    // Removes both notification keys so later Weex events no longer reach this finished activity.
    override fun onDestroy() {
        ZanImmersionBar.with(this)
                .destroy()
        WeexModuleManager.getInstance().removeNotificationService("ZanMarketing-GroupSale-Goods")
        WeexModuleManager.getInstance().removeNotificationService("ZanMarketing-GroupSale-Rewards")
        super.onDestroy()
    }


    private fun parseIntentParams() {
        // The extra holds a JSON object string; only its "id" is used. A missing id leaves
        // `detailId` null, which means a new campaign.
        val params = intent.getStringExtra("params")

        if (!TextUtils.isEmpty(params)) {
            val args = JSON.parse(params) as JSONObject

            detailId = args.getLong("id")
        }
    }

    // Only tag-screen results with RESULT_OK are handled. The "tags" JSON array replaces
    // `detail.tags`, and entries that are not objects are dropped; the redraw runs even when no
    // "tags" extra came back.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == tagRequestCode && resultCode == Activity.RESULT_OK) {
            val value = data?.getStringExtra("tags")
            value?.also {
                detail.tags = JSON.parseArray(value)
                        .mapNotNull {
                            if (it is JSONObject) {
                                GroupSaleTag().apply {
                                    name = it.getString("tagName")
                                    id = it.getLong("tagId")
                                }
                            } else {
                                null
                            }
                        }
            }
            refreshViews()
        }
    }
}
