/*
 * Runs a form screen to create, edit or view one seckill activity, keeping the form state in a
 * SecKillDetailDTO that the screen both reads and writes. Startup reads a JSON "params" intent
 * extra and, when it holds a nonzero id, loads the stored activity, copies it into the views and
 * sets the mode-specific UI. Goods, SKU and reservation choices are made on Weex pages opened from
 * here; the results come back through two named notification services, which write into the shared
 * entity and post view updates to a Handler. Saving validates the form, copies the fields into the
 * entity and runs a conflict check. createActivity and editActivity send the entity to
 * SecKillService.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.immersionbar.ZanImmersionBar
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.base.BaseActivity
import com.youzan.mobile.marketing.base.weex.MarketingWeexUtils
import com.youzan.mobile.marketing.seckill.entity.GoodsEntity
import com.youzan.mobile.marketing.seckill.entity.PreviewEntity
import com.youzan.mobile.marketing.seckill.entity.SecKillDetailDTO
import com.youzan.mobile.marketing.seckill.entity.SkuInfo
import com.youzan.mobile.marketing.seckill.service.SecKillService
import com.youzan.mobile.marketing.utils.TimeUtils
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.NotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.SwitchButton
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.YzDialog
import com.youzan.wantui.widget.modal.DataModalPicker
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The class implements YZNavigationBar.IOnItemClickListener only with pass-through overrides. The
 * navigation bar itself gets a separate anonymous listener in initEvent.
 */
class SecKillDetailActivity : BaseActivity(), YZNavigationBar.IOnItemClickListener {

    /**
     * Created on first use by the SecKillServiceProvider initializer. Every network call in this
     * class goes through it.
     */
    private val service: SecKillService by lazy(SecKillServiceProvider)

    /**
     * Form model shared by the text watchers, pickers, Weex callbacks and save path. loadDetail
     * replaces the whole object, so earlier references to it go stale.
     */
    lateinit var entity: SecKillDetailDTO
    /**
     * Goods picked on a Weex page, filled by the goods callback. Only its id is copied into
     * entity; openPreview and openGoodsSelection read the rest.
     */
    private lateinit var goodsEntity: GoodsEntity
    /**
     * Six picker rows for order-cancel minutes, built in initView. Row i stands for 10 - i
     * minutes, and the cancel picker and loadDetail depend on that order.
     */
    private lateinit var orderCancelList: MutableList<DataModalPicker.PickerItem>
    /**
     * Zero and null both mean there is no stored activity to load. readIntentParams overwrites it
     * from the intent.
     */
    private var activityId: Long? = 0L
    // 1 创建 2 编辑 3 查看
    internal var type = 1

    /**
     * Data for the preview page. The intent can seed it, and openPreview overwrites it from the
     * selected goods.
     */
    private lateinit var previewEntity: PreviewEntity

    /**
     * Created in initView on the thread that runs it. The Weex callbacks post their view changes
     * through it instead of touching views directly.
     */
    private lateinit var handler: Handler

    /**
     * Generic findViewById with the view type taken from the call site. The lookup runs again on
     * every call, and a wrong type argument fails with a cast error.
     */
    private fun <T : View> find(id: Int): T = findViewById(id)

    /**
     * The order of setup matters: the fields must exist before readIntentParams writes
     * previewEntity, and the cancel list must be filled before loadDetail marks one of its rows.
     */
    @SuppressLint("CheckResult")
    override fun initView() {

        setContentView(R.layout.marketing_activity_seckill_detail)

        entity = SecKillDetailDTO()
        goodsEntity = GoodsEntity()
        orderCancelList = mutableListOf()
        previewEntity = PreviewEntity()
        handler = Handler()

        ZanImmersionBar.with(this)
            .statusBarColor(R.color.yzwidget_base_w)
            .statusBarDarkFont(true)
            .titleBar(R.id.nav_bar)
            .init()

        // Fills rows for 10, 9, 8, 7, 6 and 5 minutes, with only the 5-minute row checked. With
        // this order, index 5 maps back to 10 - 5 = 5 minutes.
        run {
            var minute = 10
            while (minute >= 5) {
                orderCancelList.add(DataModalPicker.PickerItem("${minute}分钟", if (minute == 5) true else false))
                minute--
            }
        }
        // Must run before the check below, because it supplies activityId and type.
        readIntentParams()

        // In create mode no id arrives, so nothing is loaded and the form starts empty.
        if (activityId != null && activityId != 0L) {
            loadDetail()
        }

        // Sends a page-view analytics event each time initView runs.
        AnalyticsAPI.with(this)
            .event("enterpage")
            .desc("浏览页面")
            .page("MarketingSeckillDetail")
            .eventType("display")
            .track()
    }

    /**
     * The two Weex services are registered under fixed names, and onDestroy removes them under the
     * same names.
     */
    override fun initEvent() {
        WeexModuleManager.getInstance()
            .putNotificationService("ZanMarketing-Detail-Reservation-Setting", WXMNotificationService(object : NotificationObserver {
                override fun onEvent(data: JSONObject?) {
                    Log.i(TAG, "预约回调: $data")
                    if (data != null) {
                        data["noticeTime"]?.run {
                            // noticeTime and questionId arrive as strings and are parsed into
                            // numbers. useFollow and useQuestion arrive as booleans and are stored
                            // as 1 or 0.
                            entity.noticeTime = (this as String).toIntOrNull()!!
                        }
                        data["questionId"]?.run {
                            entity.questionId = (this as String).toLongOrNull()!!
                        }
                        data["useFollow"]?.run {
                            entity.useFollow = if (this as Boolean) 1 else 0
                        }
                        data["useQuestion"]?.run {
                            entity.useQuestion = if (this as Boolean) 1 else 0
                        }
                        // All view changes go through the handler, not the callback thread.
                        handler.post(object : Runnable {
                            override fun run() {
                                // Follow takes priority over question when both flags are 1. The
                                // same order is used in fillViews.
                                if (entity.useFollow == 1)
                                    find<EditText>(R.id.et_appoint_setting)
                                        .setText("关注店铺公众号")
                                else if (entity.useQuestion == 1)
                                    find<EditText>(R.id.et_appoint_setting)
                                        .setText("回答正确问题")
                                else
                                    find<EditText>(R.id.et_appoint_setting)
                                        .setText("请设置")

                                // Clears the "complete reservation settings" error that
                                // validateInput may have set.
                                find<TextInputLayout>(R.id.input_appoint_setting)
                                    .isErrorEnabled = false
                            }
                        })
                    }
                }
            }))
        WeexModuleManager.getInstance()
            .putNotificationService("ZanMarketing-Detail-Activity-Goods", WXMNotificationService(object : NotificationObserver {
                override fun onEvent(data: JSONObject?) {
                    Log.i(TAG, "库存回调: $data")

                    if (data!!["goods"] != null) {
                        val obj = data.getJSONObject("goods")
                        // Converts the goods JSON with fastjson. Only goodsId is copied into
                        // entity; title, pictures, price and stock stay in goodsEntity.
                        goodsEntity =
                                obj.toJavaObject(GoodsEntity::class.java) as GoodsEntity
                        entity.goodsId = goodsEntity.goodsId
                    }
                    if (data["sku"] != null) {
                        // Replaces the whole SKU list, which createActivity and editActivity later
                        // serialize.
                        entity.skuInfos = data.getJSONArray("sku")
                            .toJavaList(
                                SkuInfo::class.java
                            )
                    }

                    handler.post(object : Runnable {
                        override fun run() {
                            // Non-empty text here is how validateInput decides that goods have
                            // been chosen.
                            find<EditText>(R.id.et_goods).setText("已设置,点击查看")
                            find<TextInputLayout>(R.id.input_goods).isErrorEnabled = false
                        }
                    })
                }
            }))

        find<RelativeLayout>(R.id.rl_choose_goods).setOnClickListener {
            openGoodsSelection()
        }
        // Validates the name on every edit, so the error flag on input_name stays current for
        // validateInput.
        find<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                validateName(e.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        find<EditText>(R.id.et_label).addTextChangedListener(object : TextWatcher {
            // Reads the text from the layout's EditText rather than from the Editable argument.
            // Lengths 2 through 5 pass: "ab" clears the error, and a 1-character or 6-character
            // label sets it.
            override fun afterTextChanged(e: Editable?) {
                var length = find<TextInputLayout>(R.id.input_label).editText!!
                    .text.toString().length
                if (length !in 2..5) {
                    find<TextInputLayout>(R.id.input_label)
                        .setError("活动标签名应在2-5字以内")
                } else {
                    find<TextInputLayout>(R.id.input_label).isErrorEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // This only checks for empty text. validateInput then goes by the error flag this leaves,
        // and saveActivity parses the text as an Int.
        find<EditText>(R.id.et_limit_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                var length = find<TextInputLayout>(R.id.input_limit_num).editText!!.text.toString().length
                if (length == 0) {
                    find<TextInputLayout>(R.id.input_limit_num).setError("请输入限购数量")
                } else {
                    find<TextInputLayout>(R.id.input_limit_num).isErrorEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        find<RelativeLayout>(R.id.rl_start_time).setOnClickListener {
            // The picked time is kept in two forms. beginTime holds epoch seconds (millis / 1000)
            // for comparison and the service calls, and beginAt holds the formatted string for
            // display and preview.
            TimeUtils.showTimerPicker(
                this,
                supportFragmentManager,
                object : TimeUtils.TimerListener {
                    override fun onTimeSelected(date: Date?) {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        find<TextView>(R.id.tv_pre_start_time).setText(sdf.format(date))
                        find<TextView>(R.id.tv_pre_start_time)
                            .setTextColor(ContextCompat.getColor(this@SecKillDetailActivity, R.color.yzwidget_base_n8))
                        // The division drops the milliseconds: 90,500 ms becomes 90 s.
                        // checkConflict multiplies by 1000 again and sends 90,000 ms.
                        entity.beginTime = date!!.time / 1000
                        entity.beginAt = sdf.format(date)
                        // Checks the pair again at once, so choosing a start after the end shows
                        // the end-time error straight away.
                        validateTime()
                    }

                    override fun onCancel(dialogFragment: DialogFragment) {

                    }

                },
                "选择开始时间"
            )
        }
        find<RelativeLayout>(R.id.rl_end_time).setOnClickListener {
            TimeUtils.showTimerPicker(
                this,
                supportFragmentManager,
                object : TimeUtils.TimerListener {
                    // Mirrors the start-time picker, but shows the value in an EditText and stores
                    // endAt and endTime.
                    override fun onTimeSelected(date: Date?) {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        find<EditText>(R.id.et_pre_end_time).setText(sdf.format(date))
                        entity.endAt = sdf.format(date)
                        entity.endTime = date!!.time / 1000
                        validateTime()
                    }

                    override fun onCancel(dialogFragment: DialogFragment) {

                    }

                }, "选择结束时间"
            )
        }
        // Opens a single-choice picker over orderCancelList. Confirming stores the returned rows,
        // so the next opening shows the last choice.
        find<RelativeLayout>(R.id.rl_order_cancel).setOnClickListener {
            DataModalPicker.newInstance()
                .setTitle("选择订单取消时间").setItems(orderCancelList).setClickListener(object :
                    DataModalPicker.PickerClickListener {
                    override fun onConfirm(
                        dialog: DialogFragment,
                        title: String?,
                        items: List<DataModalPicker.PickerItem>
                    ) {
                        find<TextView>(R.id.tv_order_cancel_value).setText(title)
                        // Replaces the list with the picker's returned items. The cast expects the
                        // picker to hand back a mutable list.
                        orderCancelList = items as MutableList<DataModalPicker.PickerItem>
                        // 选项从10分钟递减到5分钟
                        for (index in orderCancelList.indices) {
                            if (orderCancelList[index].checked) {
                                // The first checked row gives the minutes. Index 3 gives 10 - 3 =
                                // 7 minutes; if no row is checked, cancelTime keeps its old value.
                                entity.cancelTime = 10 - index
                                break
                            }
                        }

                        dialog.dismissAllowingStateLoss()
                    }

                    override fun onClose(dialog: DialogFragment) {
                    }

                    override fun onItemClick(dialog: DialogFragment, itemIndex: Int) {
                    }

                }).show(supportFragmentManager, "")
        }
        // Shows or hides the limit-number row to match the switch. saveActivity parses limitNum
        // only when the switch is on.
        find<SwitchButton>(R.id.sw_limit).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    find<View>(R.id.divider_limit_num).visibility = View.VISIBLE
                    find<RelativeLayout>(R.id.rl_limit_num).visibility = View.VISIBLE
                } else {
                    find<View>(R.id.divider_limit_num).visibility = View.GONE
                    find<RelativeLayout>(R.id.rl_limit_num).visibility = View.GONE
                }
            }

        })
        // Shows or hides the reservation row to match the switch. validateInput requires the
        // reservation text only while this switch is checked.
        find<SwitchButton>(R.id.sw_appoint).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    find<RelativeLayout>(R.id.rl_appoint).visibility = View.VISIBLE
                    find<View>(R.id.divider_appoint).visibility = View.VISIBLE
                } else {
                    find<RelativeLayout>(R.id.rl_appoint).visibility = View.GONE
                    find<View>(R.id.divider_appoint).visibility = View.GONE
                }
            }

        })

        find<LoadingButton>(R.id.btn_save).setOnClickListener {
            saveActivity()
        }

        // The back arrow runs the interface's default first and then asks whether to discard. The
        // right-hand item opens the preview.
        find<YZNavigationBar>(R.id.nav_bar).listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                super.onBackPress(navBar)
                confirmDiscard()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                openPreview()
            }

        }

        find<RelativeLayout>(R.id.rl_appoint).setOnClickListener {
            openReservationSetting()
        }
    }

    /**
     * Sends the hardware back key through the same discard confirmation as the navigation bar.
     */
    override fun onBackPressed() {
        confirmDiscard()
    }

    /**
     * Removes both Weex services by the names used in initEvent, so later notifications no longer
     * reach this activity.
     */
    override fun onDestroy() {
        ZanImmersionBar.with(this).destroy()
        WeexModuleManager.getInstance().removeNotificationService("ZanMarketing-Detail-Reservation-Setting")
        WeexModuleManager.getInstance().removeNotificationService("ZanMarketing-Detail-Activity-Goods")
        super.onDestroy()
    }

    /**
     * Type 3 leaves at once because nothing can be edited. The other modes ask first, and only the
     * confirm button finishes the activity.
     */
    private fun confirmDiscard() {
        if (type != 3) {
            YzDialog.showMsgDialog(
                this,
                "", "确定放弃编辑秒杀活动？", "放弃", object : OnYzDialogButtonClickListener {
                    override fun onClick(basedialog: YzBaseDialog?, view: View?): Boolean {
                        basedialog!!.doDismiss()
                        finish()
                        return true
                    }
                }, "取消", CancelDiscardListener()
            )
        } else {
            finish()
        }
    }

    override fun onBackPress(navBar: YZNavigationBar) {
        super.onBackPress(navBar)
    }

    override fun onTitleClick(navBar: YZNavigationBar) {
        super.onTitleClick(navBar)
    }

    override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
        super.onItemClick(navBar, item)
    }

    /**
     * Returns the result and also sets the visible error state. Lengths 1 through 20 pass; empty
     * text and 21 or more characters fail with separate messages.
     */
    private fun validateName(name: String): Boolean {
        if (name.length > 20) {
            find<TextInputLayout>(R.id.input_name).isErrorEnabled = true
            find<TextInputLayout>(R.id.input_name).error = "字数不能大于20个"
            return false
        } else if (name.isEmpty()) {
            find<TextInputLayout>(R.id.input_name).isErrorEnabled = true
            find<TextInputLayout>(R.id.input_name).error = "请输入活动名称"
            return false
        } else {
            find<TextInputLayout>(R.id.input_name).isErrorEnabled = false
            return true
        }
    }

    /**
     * The times are compared as epoch seconds. If either time is still 0 (not picked), the
     * end-time field reports it as missing even when only the start is missing. An end equal to
     * the start fails too, as with begin 100 and end 100.
     */
    private fun validateTime(): Boolean {
        if (entity.beginTime == 0L || entity.endTime == 0L) {
            find<TextInputLayout>(R.id.input_end_time).error = "请输入结束时间"
            return false
        } else if (entity.endTime <= entity.beginTime) {
            find<TextInputLayout>(R.id.input_end_time).error = "结束时间应大于开始时间"
            return false
        } else {
            find<TextInputLayout>(R.id.input_end_time).isErrorEnabled = false
            return true
        }
    }

    /**
     * Goods data overrides the intent-seeded preview only when a goods title exists. In that case
     * the first picture and the first SKU's seckill price are used. The begin and end strings
     * always come from the entity.
     */
    private fun openPreview() {
        if (goodsEntity.title != null) {
            previewEntity.title = goodsEntity.title
            if (goodsEntity.picture?.isEmpty() == false) {
                previewEntity.imageUrl = goodsEntity.picture!![0].url
            }
            previewEntity.price = "${goodsEntity.price}"
            previewEntity.totalStock = goodsEntity.totalStock
            if (entity.skuInfos?.isEmpty() == false) {
                previewEntity.seckillPrice = entity.skuInfos!![0].seckillPrice.toString()
            }
        }
        previewEntity.begin = entity.beginAt
        previewEntity.end = entity.endAt
        // fastjson turns the bean into a JSONObject for the Weex page parameters.
        val obj = JSON.toJSON(previewEntity)
        MarketingWeexUtils.openWeex(
            this,
            "https://weex.shop.example/weex/MarketingWeex/activity-preview.html",
            obj as JSONObject
        )
    }

    /**
     * Expects the extra to be a JSON object string. Each key is optional, but a key that is
     * present must have the cast type. id is read as an Int and widened to Long.
     */
    private fun readIntentParams() {
        val params = intent.getStringExtra("params")
        if (!TextUtils.isEmpty(params)) {
            val obj = JSON.parse(params) as JSONObject
            obj["id"]?.run {
                activityId = (this as Int).toLong()
            }
            obj["type"]?.run {
                type = this as Int
            }
            obj["thumbUrl"]?.run {
                previewEntity.imageUrl = this as String
            }
            obj["goodsTitle"]?.run {
                previewEntity.title = this as? String
            }
            obj["goodsSkuPrice"]?.run {
                previewEntity.price = this as? String
            }
            obj["seckillSkuPrice"]?.run {
                previewEntity.seckillPrice = this as? String
            }
            obj["totalCurrentStock"]?.run {
                previewEntity.totalStock = this as Int
            }
        }
    }

    /**
     * The subscriber replaces the entity, rebuilds the time fields and fills the views. Errors go
     * to GetDetailErrorConsumer.
     */
    @SuppressLint("CheckResult")
    private fun loadDetail() {
        service
            .getDetail(activityId!!)
            .compose(RemoteTransformer(this))
            .map(DetailResponseMapper)
            .doOnSubscribe {
                showProgress()
            }
            .subscribe(object : Consumer<SecKillDetailDTO> {
                override fun accept(t: SecKillDetailDTO) {
                    dismissProgress()
                    // Clears every row and then checks the one whose label matches the loaded
                    // minutes. For cancelTime 7 that is "7分钟" at index 3. A value outside 5 to 10
                    // leaves no row checked.
                    for (item in orderCancelList) {
                        item.checked = false
                    }
                    val cancelTime = "${t.cancelTime}分钟"
                    for (item in orderCancelList) {
                        if (item.title == cancelTime) {
                            item.checked = true
                            break
                        }
                    }
                    // Until this point the old entity is still in use. The server's entity is then
                    // taken, and its begin and end strings are parsed back to epoch seconds so
                    // validateTime and the save calls have numbers.
                    entity = t
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    entity.beginAt?.run {
                        val date = sdf.parse(this)
                        entity.beginTime = date.time / 1000
                    }
                    entity.endAt?.run {
                        val date = sdf.parse(this)
                        entity.endTime = date.time / 1000
                    }
                    fillViews()
                }

            }, GetDetailErrorConsumer(this))
    }

    /**
     * Copies the loaded entity into the views and finishes by applying the mode rules.
     */
    @SuppressLint("SetTextI18n")
    private fun fillViews() {
        find<EditText>(R.id.et_name).setText(entity.title)
        // A goodsId of 0 means no goods, and the empty text then makes validateInput ask for a
        // selection.
        if (entity.goodsId != 0L)
            find<EditText>(R.id.et_goods).setText("已设置，点击查看")
        else
            find<EditText>(R.id.et_goods).setText("")

        find<TextView>(R.id.tv_pre_start_time).setText(entity.beginAt)
        find<TextView>(R.id.tv_pre_start_time).setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n8))
        find<EditText>(R.id.et_pre_end_time).setText(entity.endAt)
        // The label is set only when a tag exists, so a null tag leaves the field empty and its
        // watcher never runs.
        entity.tag?.let {
            find<EditText>(R.id.et_label).setText(entity.tag!!)
        }
        // Sets both the switch and the row visibility, so the form is right whether or not setting
        // the switch fires its listener.
        find<SwitchButton>(R.id.sw_limit).setChecked(entity.isLimit == 1)
        if (entity.isLimit == 1) {
            find<View>(R.id.divider_limit_num).visibility = View.VISIBLE
            find<RelativeLayout>(R.id.rl_limit_num).visibility = View.VISIBLE
        } else {
            find<View>(R.id.divider_limit_num).visibility = View.GONE
            find<RelativeLayout>(R.id.rl_limit_num).visibility = View.GONE
        }
        // A zero limitNum still shows as "0". An empty field can only come from editing.
        find<EditText>(R.id.et_limit_num).setText(entity.limitNum.toString())

        // A cancelTime of 0 leaves the row's text as it was.
        if (entity.cancelTime != 0)
            find<TextView>(R.id.tv_order_cancel_value).setText("${entity.cancelTime}分钟")

        // isCheckRight stands for the reservation switch, and saveActivity writes it back from the
        // same switch.
        find<SwitchButton>(R.id.sw_appoint).setChecked(entity.isCheckRight == 1)
        if (entity.isCheckRight == 1) {
            find<RelativeLayout>(R.id.rl_appoint).visibility = View.VISIBLE
            find<View>(R.id.divider_appoint).visibility = View.VISIBLE
        } else {
            find<RelativeLayout>(R.id.rl_appoint).visibility = View.GONE
            // The appoint divider is hidden here too, as in the switch listener.
            find<View>(R.id.divider_appoint).visibility = View.GONE
        }

        if (entity.useFollow == 1) {
            find<EditText>(R.id.et_appoint_setting).setText("关注店铺公众号")
        } else if (entity.useQuestion == 1) {
            find<EditText>(R.id.et_appoint_setting).setText("回答正确问题")
        } else {
            find<EditText>(R.id.et_appoint_setting).setText("请设置")
        }

        updateModeUi()
    }

    /**
     * Called at the end of fillViews, after the entity flags it reads are set. Type 1 only sets
     * the title. Type 2 locks the limit and reservation switches, and also the start time when
     * reservation is on. Any other value makes the form read-only.
     */
    private fun updateModeUi() {
        when (type) {
            1 -> {
                find<YZNavigationBar>(R.id.nav_bar).setTitle("新建秒杀活动")
            }
            2 -> {
                find<YZNavigationBar>(R.id.nav_bar).setTitle("编辑秒杀活动")
                find<SwitchButton>(R.id.sw_limit).setEnabled(false)
                find<SwitchButton>(R.id.sw_limit).alpha = 0.3f
                find<TextView>(R.id.tv_limit)
                    .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))
                find<RelativeLayout>(R.id.rl_limit_num).setEnabled(false)
                find<TextView>(R.id.tv_limit_num)
                    .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))
                find<EditText>(R.id.et_limit_num).setEnabled(false)
                find<EditText>(R.id.et_limit_num)
                    .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))

                find<SwitchButton>(R.id.sw_appoint).setEnabled(false)
                find<SwitchButton>(R.id.sw_appoint).alpha = 0.3f
                find<TextView>(R.id.tv_appoint)
                    .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))
                // With reservation on, the start time can no longer be changed in edit mode. End
                // time stays editable.
                if (entity.isCheckRight == 1) {
                    find<RelativeLayout>(R.id.rl_start_time).setEnabled(false)
                    find<TextView>(R.id.tv_start_time)
                        .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))
                    find<TextView>(R.id.tv_pre_start_time)
                        .setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n5))
                    find<ImageView>(R.id.iv_begin_arrow).visibility = View.GONE
                }
            }
            else -> {
                find<YZNavigationBar>(R.id.nav_bar).setTitle("查看秒杀活动")
                find<EditText>(R.id.et_name).setEnabled(false)
                find<LoadingButton>(R.id.btn_save).visibility = View.GONE
                find<RelativeLayout>(R.id.rl_start_time).setEnabled(false)
                find<ImageView>(R.id.iv_begin_arrow).visibility = View.GONE
                find<RelativeLayout>(R.id.rl_end_time).setEnabled(false)
                find<ImageView>(R.id.iv_end_arrow).visibility = View.GONE
                find<EditText>(R.id.et_label).setEnabled(false)
                // Read-only mode swaps each switch for a text that says whether the option is on.
                find<TextView>(R.id.tv_limit_preview).setText(if (entity.isLimit == 1) "已开启" else "已关闭")
                find<TextView>(R.id.tv_limit_preview).visibility = View.VISIBLE
                find<SwitchButton>(R.id.sw_limit).visibility = View.GONE
                find<EditText>(R.id.et_limit_num).setEnabled(false)
                find<RelativeLayout>(R.id.rl_order_cancel).setEnabled(false)
                find<ImageView>(R.id.iv_order_arrow).visibility = View.GONE
                find<TextView>(R.id.tv_appoint_preview).setText(if (entity.isCheckRight == 1) "已开启" else "已关闭")
                find<SwitchButton>(R.id.sw_appoint).visibility = View.GONE
                find<TextView>(R.id.tv_appoint_preview).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Stops before touching the entity if any check fails. The view values are then copied into
     * the entity and checkConflict runs.
     */
    @SuppressLint("CheckResult")
    private fun saveActivity() {
        if (!validateInput()) return

        entity.title = find<EditText>(R.id.et_name).text.toString()
        entity.tag = find<EditText>(R.id.et_label).text.toString()
        entity.isLimit = if (find<SwitchButton>(R.id.sw_limit).isChecked) 1 else 0
        entity.isCheckRight = if (find<SwitchButton>(R.id.sw_appoint).isChecked) 1 else 0
        // limitNum keeps its old value when the switch is off. createActivity sends 0 in that case
        // anyway.
        if (find<SwitchButton>(R.id.sw_limit).isChecked) entity.limitNum =
                find<EditText>(R.id.et_limit_num).text.toString().toInt()

        checkConflict()
    }

    /**
     * Sends the chosen goods id as a one-element JSON array. The seconds are converted back to
     * milliseconds, and the end time is passed before the begin time. Success and error handling
     * go to the two consumer classes.
     */
    @SuppressLint("CheckResult")
    private fun checkConflict() {
        val skuIds = mutableListOf<Long>()
        skuIds.add(entity.goodsId)

        service
            .checkConflict(
                entity!!.id,
                6,
                (entity.endTime) * 1000,
                (entity.beginTime) * 1000,
                JSON.toJSONString(skuIds),
                "part",
                "none"
            )
            .compose(RemoteTransformer(this))
            .doOnSubscribe {
                showProgress()
            }
            .subscribe(ConflictResponseConsumer(this), ConflictErrorConsumer(this))
    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show errors at
     * once. The label and limit-number fields are judged only by the error state their text
     * watchers last left.
     */
    private fun validateInput(): Boolean {
        var isValid = true
        // Empty goods text is taken to mean no goods were chosen. The text is set by the goods
        // callback or fillViews.
        if (find<EditText>(R.id.et_goods).text.toString().length == 0) {
            find<TextInputLayout>(R.id.input_goods).setError("请选择商品")
            find<TextInputLayout>(R.id.input_goods).isErrorEnabled = true
            isValid = false
        }
        if (!validateName(find<EditText>(R.id.et_name).text.toString())) {
            isValid = false
        }
        if (!validateTime()) {
            isValid = false
        }

        if (find<TextInputLayout>(R.id.input_label).isErrorEnabled) {
            isValid = false
        }

        if (find<TextInputLayout>(R.id.input_name).isErrorEnabled) {
            isValid = false
        }
        if (find<TextInputLayout>(R.id.input_limit_num).isErrorEnabled) {
            isValid = false
        }
        // The reservation text is required only while the reservation switch is on.
        if (find<SwitchButton>(R.id.sw_appoint).isChecked) {
            if (find<EditText>(R.id.et_appoint_setting).text.isNullOrEmpty()) {
                find<TextInputLayout>(R.id.input_appoint_setting).setError("请完成预约设置")
                find<TextInputLayout>(R.id.input_appoint_setting).isErrorEnabled = true
                isValid = false
            }
        }

        return isValid
    }

    /**
     * Not called in this class; it is public so other code can run it. The limit number and
     * question id are sent as 0 when their options are off, and the follow and question flags are
     * sent only when reservation is on.
     */
    @SuppressLint("CheckResult")
    fun createActivity() {

        // Times go out as epoch seconds here, unlike checkConflict, which sends milliseconds.
        service.createActivity(
            entity.beginTime,
            entity.endTime,
            entity.cancelTime,
            entity.goodsId,
            entity.isCheckRight == 1,
            entity.isLimit == 1,
            if (entity.isLimit == 1) entity.limitNum else 0,
            entity.noticeTime,
            if (entity.useQuestion == 1) entity.questionId else 0L,
            JSON.toJSONString(entity.skuInfos),
            entity.tag!!,
            entity.title!!,
            entity.isCheckRight == 1 && entity.useFollow == 1,
            entity.isCheckRight == 1 && entity.useQuestion == 1
        )
            .doOnSubscribe {
                showProgress()
            }
            .compose(RemoteTransformer(this))
            .subscribe(CreateSuccessConsumer(this), CreateErrorConsumer(this))
    }

    /**
     * Also public and not called here. Unlike createActivity, it sends limitNum, questionId and
     * the follow and question flags unchanged, whatever the switches say.
     */
    @SuppressLint("CheckResult")
    fun editActivity() {
        service.editActivity(
            entity.id,
            entity.beginTime,
            entity.endTime,
            entity.cancelTime,
            entity.goodsId,
            entity.isCheckRight == 1,
            entity.isLimit == 1,
            entity.limitNum,
            entity.noticeTime,
            entity.questionId,
            JSON.toJSONString(entity.skuInfos),
            entity.tag!!,
            entity.title!!,
            entity.useFollow == 1,
            entity.useQuestion == 1
        )
            .compose(RemoteTransformer(this))
            .doOnSubscribe {
                showProgress()
            }
            .subscribe(EditSuccessConsumer(this), EditErrorConsumer(this))
    }

    /**
     * Chooses the Weex page from the mode and the state of the goods. In create mode with no goods
     * the list page opens (type 1). With goods that have stocks, the choose-sku page opens. With
     * goods but no stocks, the stock-setting page opens with goodsId. Any other mode opens the
     * stock page with type 3.
     */
    private fun openGoodsSelection() {
        val params = JSONObject()
        // 添加
        if (type == 1) {
            if (entity.goodsId == 0L) {
                params["type"] = 1
                MarketingWeexUtils.openWeex(
                    this,
                    "https://weex.shop.example/weex/MarketingWeex/goods-list.html",
                    params
                )
            } else {
                if (goodsEntity.stocks?.isNotEmpty() == true) {
                    params["type"] = 2
                    params["goods"] = goodsEntity
                    params["sku"] = entity.skuInfos
                    MarketingWeexUtils.openWeex(
                        this,
                        "https://weex.shop.example/weex/MarketingWeex/choose-sku.html",
                        params
                    )
                    // Ends here so the stock-setting branch below does not open a second page.
                    return
                }
                params["type"] = 2
                params["goodsId"] = entity.goodsId
                params["goods"] = goodsEntity
                params["sku"] = entity.skuInfos
                MarketingWeexUtils.openWeex(
                    this,
                    "https://weex.shop.example/weex/MarketingWeex/sku-setting-stock.html",
                    params
                )
            }
        } else {
            // Outside create mode no goods object is sent, only the id and the current SKUs.
            params["type"] = 3
            params["goodsId"] = entity.goodsId
            params["sku"] = entity.skuInfos
            MarketingWeexUtils.openWeex(
                this,
                "https://weex.shop.example/weex/MarketingWeex/sku-setting-stock.html",
                params
            )
        }
    }

    /**
     * When neither follow nor question is set, useFollow is turned on in the entity before the
     * page opens. The page therefore starts on the follow option, and fillViews would show the
     * follow text.
     */
    private fun openReservationSetting() {
        if (entity.useQuestion == 0 && entity.useFollow == 0) {
            entity.useFollow = 1
        }
        val params = JSONObject()
        // The page gets 0 in create mode and 1 in every other mode.
        params["type"] = if (type == 1) 0 else 1
        params["noticeTime"] = entity.noticeTime
        params["questionId"] = entity.questionId
        params["useFollow"] = entity.useFollow == 1
        params["useQuestion"] = entity.useQuestion == 1
        MarketingWeexUtils.openWeex(
            this,
            "https://weex.shop.example/weex/MarketingWeex/reservation-setting.html",
            params
        )
    }

    companion object {
        /**
         * Log tag for the Weex callback messages.
         */
        const val TAG = "SecKillDetailActivity"
    }
}
