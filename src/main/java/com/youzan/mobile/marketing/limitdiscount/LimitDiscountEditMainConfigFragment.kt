/*
 * Edits the main settings of a limited-time discount activity: the name, start and end times, the
 * selected goods and an optional repeat period (daily, weekly or monthly with a daily time range).
 * Each input handler reads the inherited editData, changes its mainEditData and assigns it back to
 * editLiveData. The observer registered in onViewCreated then redraws the whole form through
 * renderMainEditData. Goods are chosen on a Weex page, which returns its selection through a
 * notification service that is registered in onViewCreated and removed in onDestroyView. When an
 * existing activity is edited, its saved goods are fetched page by page on an IO thread into
 * originGoodsList.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.base.weex.MarketingWeexUtils
import com.youzan.mobile.marketing.component.WeekEntity
import com.youzan.mobile.marketing.component.WeekPicker
import com.youzan.mobile.marketing.component.WeekPickerListener
import com.youzan.mobile.marketing.form.listener.OnFormItemCheckedChangeListener
import com.youzan.mobile.marketing.form.utils.MarketingFormUtils
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditViewData
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountGoodsSelectResponse
import com.youzan.mobile.marketing.limitdiscount.entity.SelectGoodsResult
import com.youzan.mobile.marketing.limitdiscount.service.LimitDiscountService
import com.youzan.mobile.marketing.utils.DateUtils
import com.youzan.mobile.marketing.utils.TimeUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.NotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.marketing_limit_discount_edit_main_frag.*

import org.jetbrains.anko.runOnUiThread

/**
 * Screen for the main settings of a discount activity, created through newInstance. It reads the
 * activity id and the mode from its arguments, and in mode 2 it shows the form read-only.
 */
class LimitDiscountEditMainConfigFragment : BaseLimitDiscountFragment() {

    /**
     * Created on first use. Its calls are blocking and are only made from requestGoodsPage, which
     * runs on the IO scheduler.
     */
    private val service by lazy {
        CarmenServiceFactory.createService(LimitDiscountService::class.java)
    }

    /**
     * Template rows for the week picker, Monday first and Sunday last. Picker rows at positions
     * 0..5 map to stored week values 1..6, and position 6 maps to 0; see showWeekPicker.
     */
    private val weeks by lazy {
        ArrayList<WeekEntity>().apply {
            add(WeekEntity("周一", true, false))
            add(WeekEntity("周二", true, false))
            add(WeekEntity("周三", true, false))
            add(WeekEntity("周四", true, false))
            add(WeekEntity("周五", true, false))
            add(WeekEntity("周六", true, false))
            add(WeekEntity("周日", true, false))
        }
    }

    /**
     * Holds 31 labels, where position i stands for day i + 1 of the month; showMonthDayPicker
     * relies on this offset.
     */
    private val monthDayList by lazy {
        ArrayList<String>().apply {
            for (i in 1..31) {
                add("每月 $i 日")
            }
        }
    }

    /**
     * The order of these labels is not the order of period.type: position 0 is daily (type 0),
     * position 1 is weekly (type 2) and position 2 is monthly (type 1). showRepeatModePicker
     * converts between the two.
     */
    private val repeatModeList by lazy {
        ArrayList<String>().apply {
            add("每天重复")
            add("每周重复")
            add("每月重复")
        }
    }

    /**
     * Raw goods array most recently returned by the Weex page. Once set, openWeexPage sends it
     * back in preference to originGoodsList.
     */
    private var goodsList: JSONArray? = null
    /**
     * Goods already saved for the activity, filled by fetchAllSelectedGoodsList. It stays null
     * until a fetch succeeds, and a null value makes the goods item fetch again before opening the
     * Weex page.
     */
    private var originGoodsList: JSONArray? = null
    /**
     * Holds only the latest goods fetch. A later fetch replaces the reference, and onDestroy
     * disposes whichever one it holds.
     */
    private var subscription: Disposable? = null
    /**
     * A value of 0 means a new activity. A value above 0 means an existing one, which turns on the
     * goods fetches and the "编辑" analytics label.
     */
    private var activityId: Long = 0L
    /**
     * A value of 2 makes the form read-only and opens the sale-setting Weex page; any other value,
     * 1 by default, allows editing.
     */
    private var mode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 when the key is absent, so newInstance(null, …) yields
        // activityId 0, the new-activity case.
        activityId = arguments?.getLong("activity_id") ?: 0L
        mode = arguments?.getInt("mode") ?: 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Records one page-view event each time the view is inflated, so returning from the back
        // stack counts again.
        AnalyticsAPI.from(context).eventId("enterpage").desc("浏览页面").pageType("limitDiscountEdit").eventType("display")
                .track()
        return inflater.inflate(R.layout.marketing_limit_discount_edit_main_frag, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a goods fetch still in flight, so its success callback does not touch views of a
        // destroyed fragment.
        subscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the key registered in onViewCreated, so the service's lifetime matches the
        // view's and a recreated view registers afresh.
        WeexModuleManager.getInstance().removeNotificationService("ZanMarketing-limitDiscount-sale-setting")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read-only mode disables every child of the form but keeps two items clickable, the
        // more-settings and goods items, so the user can still view them. The save bar is hidden,
        // so none of the editing listeners in the else branch are attached.
        if (mode == 2) {
            marketing_limit_discount_edit_layout_container.run {
                MarketingFormUtils.disableChildItems(this, true)
            }
            marketing_limit_discount_edit_more_settings_item.apply {
                this.setItemClickable(true)
            }
            marketing_limit_discount_edit_select_goods_item.apply {
                this.setItemClickable(true)
            }

            marketing_limit_discount_edit_save_btn_layout.run {
                this.setVisibility(View.GONE)
            }
        } else {
            // start time
            marketing_limit_discount_edit_start_time_item.run {
                // The picker opens on the current start time. A value of 0 counts as unset and is
                // passed as null, so the picker falls back to its own default.
                this.setOnClickListener {
                    this@LimitDiscountEditMainConfigFragment.context?.let {
                        val timeSelected = editLiveData.value?.mainEditData?.startTime
                        TimeUtils.showTimerPickerWithTime(it, childFragmentManager, object : TimeUtils.TimerListener {
                            override fun onTimeSelected(date: Date?) {
                                if (date == null) {
                                    return
                                }
                                val data = editData
                                data.mainEditData.startTime = date.time

                                // Only a positive time clears the start error; otherwise an
                                // earlier validation message stays until save runs validate again.
                                if (date.time > 0) {
                                    data.mainEditData.startTimeErr = ""
                                }

                                // The start-before-end check is stored only on the end field. It
                                // is re-evaluated when either time changes, and only when both are
                                // set: with start 10:00 and end 09:00, endTimeErr is set; with end
                                // still 0, it is cleared.
                                if (data.mainEditData.endTime > 0 &&
                                        data.mainEditData.startTime > 0 &&
                                        data.mainEditData.endTime <= data.mainEditData.startTime) {
                                    data.mainEditData.endTimeErr = "结束时间应大于开始时间"
                                } else {
                                    data.mainEditData.endTimeErr = ""
                                }
                                editLiveData.value = data
                            }

                            override fun onCancel(dialogFragment: DialogFragment) {
                            }
                        }, "选择开始时间", (timeSelected ?: 0L).let {
                            if (it > 0) {
                                it
                            } else {
                                null
                            }
                        })
                    }
                }
            }

            // end time
            marketing_limit_discount_edit_end_time_item.run {
                this.setOnClickListener {
                    this@LimitDiscountEditMainConfigFragment.context?.let {
                        val timeSelected = editLiveData.value?.mainEditData?.endTime
                        TimeUtils.showTimerPickerWithTime(it, childFragmentManager, object : TimeUtils.TimerListener {
                            override fun onTimeSelected(date: Date?) {
                                if (date == null) {
                                    return
                                }
                                // Same flow as the start picker. A positive end clears its own
                                // error first, then the cross-field check may set it again.
                                val data = editData
                                data.mainEditData.endTime = date.time

                                if (date.time > 0) {
                                    data.mainEditData.endTimeErr = ""
                                }

                                if (data.mainEditData.endTime > 0 &&
                                        data.mainEditData.startTime > 0 &&
                                        data.mainEditData.endTime <= data.mainEditData.startTime) {
                                    data.mainEditData.endTimeErr = "结束时间应大于开始时间"
                                } else {
                                    data.mainEditData.endTimeErr = ""
                                }
                                editLiveData.value = data
                            }

                            override fun onCancel(dialogFragment: DialogFragment) {
                            }
                        }, "选择结束时间", (timeSelected ?: 0L).let {
                            if (it > 0) {
                                it
                            } else {
                                null
                            }
                        })
                    }
                }
            }

            // activity name
            marketing_limit_discount_edit_activity_name_item.setOnTextChangedListener {
                val data = editData
                // A name longer than 20 characters is still stored; only the error is set, so
                // validation at save time decides whether the request goes out.
                if (it.length > 20) {
                    data.mainEditData.activityNameErr = "最多输入20个字"
                } else {
                    data.mainEditData.activityNameErr = ""
                }
                data.mainEditData.activityName = it
                editLiveData.value = data
            }

            // set repeat
            marketing_limit_discount_edit_repeat_mode_item.run {
                this.setOnClickListener {
                    showRepeatModePicker()
                }
            }

            // set repeat week
            marketing_limit_discount_edit_repeat_week_item.run {
                this.setOnClickListener {
                    showWeekPicker()
                }
            }

            // choose repeat datetime
            marketing_limit_discount_edit_repeat_datetime_item.run {
                this.setOnClickListener {
                    this@LimitDiscountEditMainConfigFragment.context?.let {
                        // One dialog picks both ends of the daily time range. The handler returns
                        // without saving anything if either end is null.
                        TimeUtils.showTimeRangePicker(it, childFragmentManager, object : TimeUtils.TimerRangeListener {
                            override fun onRangeSelected(startDate: Date?, endDate: Date?) {
                                if (startDate == null || endDate == null) {
                                    return
                                }
                                val data = editData
                                // Both a formatted string for display and the raw timestamp are
                                // kept. renderMainEditData shows the strings, and the range check
                                // below uses the timestamps.
                                data.mainEditData.period.dayStartTime = DateUtils.getTimeFormat(startDate)
                                data.mainEditData.period.dayStartTimestamp = startDate.time
                                data.mainEditData.period.dayEndTime = DateUtils.getTimeFormat(endDate)
                                data.mainEditData.period.dayEndTimestamp = endDate.time

                                // Equal ends count as invalid, so 09:00 to 09:00 shows the same
                                // error as an end before the start.
                                if (startDate.time >= endDate.time) {
                                    data.mainEditData.period.dayTimeErr = "结束时间应大于开始时间"
                                } else {
                                    data.mainEditData.period.dayTimeErr = ""
                                }

                                editLiveData.value = data
                            }

                            override fun onCancel(dialogFragment: DialogFragment) {
                            }
                        }, "选择结束时间")
                    }
                }
            }

            // set repeat month day
            marketing_limit_discount_edit_repeat_month_day_item.run {
                this.setOnClickListener {
                    showMonthDayPicker()
                }
            }

            // save
            marketing_limit_discount_edit_save_btn.run {
                this.setOnClickListener {
                    val data = editData
                    // While a request is loading, taps are ignored, so repeated taps cannot send
                    // the edit twice.
                    if (data.isLoading) {
                        return@setOnClickListener
                    }

                    AnalyticsAPI.from(this@LimitDiscountEditMainConfigFragment.context).eventId("click_save").desc("点击保存")
                            .params(mapOf("type" to if (activityId > 0) {
                                "编辑"
                            } else {
                                "创建"
                            })).pageType("limitDiscountEdit").eventType("click")
                            .track()

                    // The name is read back from the input field itself rather than trusting only
                    // what the text listener last stored.
                    data.mainEditData.activityName = marketing_limit_discount_edit_activity_name_item.getText()

                    // 仅当商品列表为空时，尝试使用 originGoodsList 兜底
                    if (!originGoodsList.isNullOrEmpty()) {
                        if (goodsList.isNullOrEmpty()) {
                            data.mainEditData.goodsList = parseSelectGoods(originGoodsList)
                        }
                    }

                    // validate returns the data with its error fields filled in. Publishing it
                    // first makes any errors show up, and the host activity sends the request only
                    // when isRequestValid is true.
                    val editData = LimitDiscountEditViewData.validate(data)
                    editLiveData.value = editData
                    if (editData.isRequestValid) {
                        (this@LimitDiscountEditMainConfigFragment.context as? LimitDiscountEditActivity)?.apply {
                            this.requestEditActivity()
                        }
                    }
                }
            }

            // repeat mode switch
            marketing_limit_discount_edit_repeat_switch_item.run {
                // Turning the switch off replaces the whole period with a fresh PeriodData, so the
                // type, weeks, months and times chosen before are lost and must be chosen again.
                this.setCheckedChangeListener(object : OnFormItemCheckedChangeListener {
                    override fun onCheckedChanged(button: View, isChecked: Boolean) {
                        val data = editData
                        data.mainEditData.isPeriodOpen = isChecked

                        if (!isChecked) {
                            data.mainEditData.period = LimitDiscountEditViewData.PeriodData()
                        }
                        editLiveData.value = data
                    }

                })
            }
        }

        marketing_limit_discount_edit_select_goods_item.run {
            this.setOnClickListener {
                // For an existing activity whose saved goods have not been loaded, the page opens
                // only after the fetch succeeds. No error callback is passed, so a failed fetch
                // opens nothing.
                if (originGoodsList == null && activityId > 0) {
                    fetchAllSelectedGoodsList(activityId, {
                        openWeexPage()
                    })
                } else {
                    openWeexPage()
                }
            }
        }

        marketing_limit_discount_edit_more_settings_item.run {
            this.setOnClickListener {
                (this@LimitDiscountEditMainConfigFragment.context as? LimitDiscountEditActivity)?.apply {
                    this.gotoMoreConfig()
                }
            }
        }

        // Every assignment to editLiveData in this fragment reaches the screen through this
        // observer, which is bound to the fragment's lifecycle and ignores null values.
        editLiveData.observe(this, Observer {
            if (it != null) {
                renderMainEditData(it)
            }
        })

        // The Weex goods page reports its selection under this key. The event may arrive off the
        // main thread, so the work is moved to the UI thread before LiveData is set.
        WeexModuleManager.getInstance().putNotificationService("ZanMarketing-limitDiscount-sale-setting", WXMNotificationService(object : NotificationObserver {
            override fun onEvent(params: JSONObject?) {
                context?.let {
                    it.runOnUiThread {
                        val data = editData
                        val goodsListType = object : TypeToken<List<SelectGoodsResult>>() {}.type
                        // Expects the event to carry a "list" array. It is parsed with Gson into
                        // SelectGoodsResult items and converted to the form's goods data.
                        val listArray = params!!.getJSONArray("list")
                        val selectGoods: List<SelectGoodsResult> = Gson().fromJson(listArray.toJSONString(), goodsListType)
                        data.mainEditData.goodsList = LimitDiscountEditViewData.convertGoods(selectGoods)
                        // The raw array is kept so the next openWeexPage can pass the current
                        // selection back to the page.
                        goodsList = listArray
                        editLiveData.value = data
                    }
                }
            }
        }))

        // Prefetches the saved goods for an existing activity so the goods item can show
        // "已设置，点击查看" before it is tapped.
        if (activityId > 0) {
            fetchAllSelectedGoodsList(activityId)
        }
    }

    /**
     * Opens the week picker with the stored week values marked. Stored 1..6 select rows 0..5 and
     * stored 0 selects row 6, so stored [1, 0] marks Monday and Sunday.
     */
    private fun showWeekPicker() {
        val data = editLiveData.value
        // Each row is copied, so marking a row selected never changes the defaults.
        val entities = if (data?.mainEditData?.period?.weeks.isNullOrEmpty()) {
            weeks.map { it.copy() }
        } else {
            val hasWeeks = data?.mainEditData?.period!!.weeks.toHashSet()
            weeks.mapIndexed { index, weekEntity ->
                val mapped = weeks[index].copy()
                if (hasWeeks.contains(index + 1)) {
                    mapped.selected = true
                }
                if (index == 6 && hasWeeks.contains(0)) {
                    mapped.selected = true
                }
                mapped
            }.toList()

        }

        var picker = WeekPicker.create(context!!)
                .setEntities(entities)
                .setListener(object : WeekPickerListener {
                    // Rebuilds the stored list from the confirmed rows using the inverse mapping.
                    // Confirming Monday and Sunday stores [1, 0]; confirming nothing stores an
                    // empty list.
                    override fun onConfirm(data: List<WeekEntity>?) {
                        data?.let {
                            val editData = editData
                            editData.mainEditData.period.weeks.clear()
                            data.forEachIndexed { index, weekEntity ->
                                if (weekEntity.selected) {
                                    if (index == 6) {
                                        editData.mainEditData.period.weeks.add(0)
                                    } else {
                                        editData.mainEditData.period.weeks.add(index + 1)
                                    }
                                }
                            }
                            editLiveData.value = editData
                        }
                    }

                    override fun onCancel() {
                    }
                })
        // The picker is shown on the parent fragment manager, while the time pickers use
        // childFragmentManager.
        picker.show7(fragmentManager!!)
    }

    /**
     * A timestamp of 0 means unset and shows as an empty string. Otherwise it is formatted in the
     * default locale and time zone, for example "2020-01-31 08:00:00". A new formatter is built
     * for each call.
     */
    private fun formatTimestamp(timestamp: Long): String {
        return if (timestamp == 0L) {
            ""
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        }
    }

    /**
     * Chooses what to send to the Weex page: the page's last result, otherwise the saved goods,
     * otherwise nothing. "mode" is added only when goods are sent.
     */
    private fun openWeexPage() {
        val obj = JSONObject()
        var hasGoods = true
        if (goodsList != null) {
            obj["goodsList"] = goodsList
            obj["mode"] = mode
        } else if (originGoodsList != null) {
            obj["originGoodsList"] = originGoodsList
            obj["mode"] = mode
        } else {
            hasGoods = false
        }
        // Mode 2 always opens the sale-setting page. Otherwise the chosen-goods page opens when
        // there are goods to show, and the full goods list opens when there are none.
        if (mode == 2) {
            MarketingWeexUtils.openWeex(context, "https://weex.example/weex/MarketingWeex/limit-discount-sale-setting.html", obj)
        } else if (hasGoods) {
            MarketingWeexUtils.openWeex(context, "https://weex.example/weex/MarketingWeex/limit-discount-choosen-goods.html", obj)
        } else {
            MarketingWeexUtils.openWeex(context, "https://weex.example/weex/MarketingWeex/limit-discount-goods-list.html", obj)
        }
    }

    private fun showRepeatModePicker() {
        val repeatType = editData.mainEditData.period.type
        // Converts period.type to a position in repeatModeList, where type 1 (monthly) is position
        // 2 and type 2 (weekly) is position 1. Any other type gives -1, so no item is preselected.
        val index = when (repeatType) {
            0 -> {
                0
            }
            1 -> {
                2
            }
            2 -> {
                1
            }
            else -> -1
        }
        // Applies the inverse conversion, so choosing "每周重复" at position 1 stores type 2. The
        // dialog is not cancelable, and other periods fields are left untouched.
        showSingleSelectModal("选择周期模式", repeatModeList, selectedIndex = index, cancelable = false, onItemSelected = { i ->
            val data = editData
            when (i) {
                0 -> {
                    data.mainEditData.period.type = 0
                }
                1 -> {
                    data.mainEditData.period.type = 2
                }
                2 -> {
                    data.mainEditData.period.type = 1
                }
                else -> {
                    data.mainEditData.period.type = -1
                }
            }

            editLiveData.value = data
        })
    }

    private fun showMonthDayPicker() {
        val data = editData
        val months = data.mainEditData.period.months
        // Only the first stored day is preselected, shifted down by one: stored 15 selects
        // position 14, and an empty list gives -1.
        val index = if (months.isEmpty()) -1 else months[0] - 1
        // Choosing position i replaces the stored days with the single day i + 1, so this picker
        // keeps exactly one day even though the field is a list.
        showSingleSelectModal("选择周期模式", monthDayList, selectedIndex = index, cancelable = false, scrollHeight = 300, onItemSelected = { i ->
            data.mainEditData.period.months.clear()
            data.mainEditData.period.months.add(i + 1)
            editLiveData.value = data
        })
    }

    /**
     * Converts raw goods JSON from the activity's saved list into submit data. A null array gives
     * an empty list.
     */
    private fun parseSelectGoods(goodsList: JSONArray?): List<LimitDiscountEditViewData.SelectGoodsData> {
        val ret = ArrayList<LimitDiscountEditViewData.SelectGoodsData>()
        if (goodsList != null) {
            val len = goodsList.size
            for (i in 0 until len) {
                val item = goodsList.getJSONObject(i)
                val data = LimitDiscountEditViewData.SelectGoodsData().apply {
                    // Reads the fields discountType, discountValue, goodsId, skuId and stock from
                    // each item; discountValue is stored as a string. store is always set to
                    // false.
                    this@apply.discountType = item.getInteger("discountType")
                    this@apply.discountValue = item.getInteger("discountValue").toString()
                    this@apply.goodsId = item.getLong("goodsId")
                    this@apply.skuId = item.getLong("skuId")
                    this@apply.stockNum = item.getInteger("stock")
                    this@apply.store = false
                }
                ret.add(data)
            }
        }
        return ret
    }

    /**
     * Blocking call that must run off the main thread. It returns null if any page request fails,
     * an empty array when the count is 0, and otherwise every page joined in order.
     */
    private fun fetchAllSelectedGoods(activityId: Long): JSONArray? {
        val initResponse = requestGoodsPage(activityId, 1) ?: return null
        if (initResponse.count == 0L) {
            return JSONArray()
        }

        val total = initResponse.count
        val ret = JSONArray()
        initResponse.goodsInfo?.apply {
            ret.addAll(this)
        }

        // The page size is 50. A first page with a count under 50 already holds everything, so no
        // more requests are made.
        if (total < 50) {
            return ret
        }

        // Fetches pages from 2 upward until a page returns fewer than 50 items. A count of 120
        // reads 50, 50, then 20 and stops. A count of exactly 100 needs a third request that
        // returns 0.
        var i = 2
        while (true) {
            val response = requestGoodsPage(activityId, i) ?: return null

            // A later page is expected to carry goodsInfo; only the first page's list is allowed
            // to be absent.
            val dataList = response.goodsInfo!!

            dataList.apply {
                ret.addAll(dataList)
                i++
            }

            if (dataList.size < 50) {
                break
            }
        }
        return ret
    }

    /**
     * Performs one synchronous page request of 50 items. An unsuccessful HTTP status becomes null,
     * and a null body also yields null.
     */
    private fun requestGoodsPage(activityId: Long, pageId: Int): LimitDiscountGoodsSelectResponse.Response? {
        val resp = service.getGoodsSelectList(activityId, pageId, 50, 11).execute()
        return if (resp.isSuccessful) {
            resp.body()?.response
        } else {
            null
        }
    }

    /**
     * Loads the saved goods in the background and applies them on the main thread. It does nothing
     * for a null or 0 id, so neither callback runs in that case.
     */
    private fun fetchAllSelectedGoodsList(activityId: Long?, onSuccess: (() -> Unit)? = null, onError: (() -> Unit)? = null) {
        if (activityId != null && activityId != 0L) {
            subscription = Observable.just(activityId)
                    .subscribeOn(Schedulers.io())
                    .map {
                        // In RxJava 2, a null returned from map becomes an error, so a failed page
                        // request ends in the error callback, not in onSuccess.
                        fetchAllSelectedGoods(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A successful empty result is stored as an empty array, not null, so
                        // later taps on the goods item skip fetching again.
                        originGoodsList = it
                        marketing_limit_discount_edit_select_goods_item.apply {
                            this.setContent(if (it?.size ?: 0 > 0) {
                                "已设置，点击查看"
                            } else {
                                ""
                            })
                        }
                        onSuccess?.invoke()
                    }, {
                        // Only the stack trace is printed. The form is left as it was and
                        // originGoodsList stays null.
                        it.printStackTrace()
                        onError?.invoke()
                    })
        }
    }

    /**
     * Redraws every field from one LiveData value. Content and error text are set on each call, so
     * the form always reflects the latest data object.
     */
    private fun renderMainEditData(data: LimitDiscountEditViewData) {
        // lock and unlock come from the base class and are tied directly to isLoading, in step
        // with the save button's guard.
        if (data.isLoading) {
            lock()
        } else {
            unlock()
        }

        val mainData = data.mainEditData

        // activity_name
        marketing_limit_discount_edit_activity_name_item.run {
            this.setContent(mainData.activityName)
        }
        marketing_limit_discount_edit_activity_name_item.run {
            this.setErrorMsg(mainData.activityNameErr)
        }

        // activity goods
        marketing_limit_discount_edit_select_goods_item.run {
            // Goods count as set when the form's list or the fetched saved list is non-empty, so
            // an existing activity shows as set before any Weex round trip.
            val hasSelectedGoods =
                    (!mainData.goodsList.isNullOrEmpty()) ||
                            (!originGoodsList.isNullOrEmpty())
            this.setContent(if (hasSelectedGoods) {
                "已设置，点击查看"
            } else {
                ""
            })
        }
        marketing_limit_discount_edit_select_goods_item.run {
            this.setErrorMsg(mainData.goodsListErr)
        }

        // start time
        marketing_limit_discount_edit_start_time_item.run {
            this.setContent(formatTimestamp(mainData.startTime))
        }
        marketing_limit_discount_edit_start_time_item.run {
            this.setErrorMsg(mainData.startTimeErr)
        }

        // end time
        marketing_limit_discount_edit_end_time_item.run {
            this.setContent(formatTimestamp(mainData.endTime))
        }
        marketing_limit_discount_edit_end_time_item.run {
            this.setErrorMsg(mainData.endTimeErr)
        }

        // more settings
        marketing_limit_discount_edit_more_settings_item.run {
            // A single space as content marks the item as configured without showing text; an
            // empty string clears it.
            this.setContent(if (data.mainEditData.hasMoreConfig) {
                " "
            } else {
                ""
            })
        }

        // repeat mode
        marketing_limit_discount_edit_repeat_mode_item.run {
            this.setErrorMsg(mainData.period.typeErr)
        }

        val period = mainData.period

        // repeat mode switch
        marketing_limit_discount_edit_repeat_switch_item.run {
            this.setChecked(mainData.isPeriodOpen)
        }

        // With the switch off, all four repeat rows are hidden. Their errors and content are left
        // as they are, since the period itself was already reset by the switch handler.
        if (!mainData.isPeriodOpen) {
            marketing_limit_discount_edit_repeat_datetime_item.run {
                this.visibility = View.GONE
            }
            marketing_limit_discount_edit_repeat_month_day_item.run {
                this.visibility = View.GONE
            }
            marketing_limit_discount_edit_repeat_week_item.run {
                this.visibility = View.GONE
            }
            marketing_limit_discount_edit_repeat_mode_item.run {
                this.visibility = View.GONE
            }
        } else {
            // The cases are ordered by period.type: 0 is daily, 1 is monthly and 2 is weekly. Each
            // case shows only its own rows plus the shared time-range row.
            when (period.type) {
                0 -> {
                    marketing_limit_discount_edit_repeat_mode_item.run {
                        this.setContent("每天重复")
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_datetime_item.run {
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_week_item.run {
                        this.visibility = View.GONE
                    }
                    // The range text is set only once an end time exists, so an unset range keeps
                    // whatever text the row already shows.
                    if (period.dayEndTime.isNotEmpty()) {
                        marketing_limit_discount_edit_repeat_datetime_item.apply {
                            this.setContent("${period.dayStartTime} - ${period.dayEndTime}")
                        }
                    }

                    marketing_limit_discount_edit_repeat_datetime_item.apply {
                        this.setErrorMsg(period.dayTimeErr)
                    }
                }
                1 -> {
                    marketing_limit_discount_edit_repeat_mode_item.run {
                        this.setContent("每月重复")
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_datetime_item.run {
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.run {
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_week_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.apply {
                        // The stored days are listed with "；" between them; a stored [15] shows
                        // "每月15日".
                        this.setContent(period.months.joinToString(separator = "；") { "每月" + it + "日" })
                    }
                    if (period.dayEndTime.isNotEmpty()) {
                        marketing_limit_discount_edit_repeat_datetime_item.apply {
                            this.setContent("${period.dayStartTime} - ${period.dayEndTime}")
                        }
                    }

                    marketing_limit_discount_edit_repeat_month_day_item.apply {
                        this.setErrorMsg(period.monthsErr)
                    }

                    marketing_limit_discount_edit_repeat_datetime_item.apply {
                        this.setErrorMsg(period.dayTimeErr)
                    }
                }
                2 -> {
                    marketing_limit_discount_edit_repeat_mode_item.run {
                        this.setContent("每周重复")
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_datetime_item.run {
                        this.visibility = View.VISIBLE
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_week_item.run {
                        this.visibility = View.VISIBLE
                    }
                    // Inverse of the week picker mapping: 1..6 are Monday to Saturday and 0 is
                    // Sunday. Unknown values become empty strings, which still take a slot in the
                    // joined text.
                    val weekValues = period.weeks.map {
                        when (it) {
                            1 -> "周一"
                            2 -> "周二"
                            3 -> "周三"
                            4 -> "周四"
                            5 -> "周五"
                            6 -> "周六"
                            0 -> "周日"
                            else -> ""
                        }
                    }
                    marketing_limit_discount_edit_repeat_week_item.apply {
                        this.setContent(weekValues.joinToString(separator = "；"))
                    }
                    if (period.dayEndTime.isNotEmpty()) {
                        marketing_limit_discount_edit_repeat_datetime_item.apply {
                            this.setContent("${period.dayStartTime} - ${period.dayEndTime}")
                        }
                    }

                    marketing_limit_discount_edit_repeat_week_item.apply {
                        this.setErrorMsg(period.weeksErr)
                    }

                    marketing_limit_discount_edit_repeat_datetime_item.apply {
                        this.setErrorMsg(period.dayTimeErr)
                    }
                }
                else -> {
                    // An unset or unknown type, for example right after the switch is turned on,
                    // hides and clears the detail rows and leaves only the mode row visible with
                    // empty content.
                    marketing_limit_discount_edit_repeat_datetime_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_datetime_item.run {
                        this.setContent("")
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_month_day_item.run {
                        this.setContent("")
                    }
                    marketing_limit_discount_edit_repeat_week_item.run {
                        this.visibility = View.GONE
                    }
                    marketing_limit_discount_edit_repeat_week_item.run {
                        this.setContent("")
                    }
                    marketing_limit_discount_edit_repeat_mode_item.run {
                        this.visibility = if (mainData.isPeriodOpen) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    marketing_limit_discount_edit_repeat_mode_item.run {
                        this.setContent("")
                    }
                }
            }
        }

        // Runs after all visibility changes so the titles can be aligned across the rows that are
        // now showing.
        marketing_limit_discount_edit_repeat_item_layout.apply {
            this.updateTitleWidth()
        }
    }

    companion object {
        /**
         * Builds the fragment with its arguments. A null activityId is simply not stored, which
         * onCreate reads as 0, a new activity.
         */
        fun newInstance(activityId: Long?, mode: Int): LimitDiscountEditMainConfigFragment {
            val frag = LimitDiscountEditMainConfigFragment()
            val bundle = Bundle()
            if (activityId != null) {
                bundle.putLong("activity_id", activityId)
            }
            bundle.putInt("mode", mode)
            frag.arguments = bundle
            return frag
        }
    }
}
