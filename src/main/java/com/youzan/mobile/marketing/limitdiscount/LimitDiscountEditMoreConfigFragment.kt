/*
 * Backs the secondary settings page of a limit-discount edit flow: activity label text, synced
 * customer tags, preview timing, purchase limit, countdown and price rounding. Each editable
 * control reads the current values and lets the user change them in an inline field or a
 * bottom-sheet modal. It then writes the result into moreEditData of the object returned by
 * editData and reassigns editLiveData. Separately, the activity-scoped view model's view data is
 * observed, and bindViewData redraws every field whenever it emits. A snapshot of the settings is
 * taken when the view is created or the page is shown again, and applyPendingMoreEdit can put it
 * back; a valid save clears that snapshot.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.form.MarketingFormLayout
import com.youzan.mobile.marketing.form.utils.MarketingFormUtils
import com.youzan.mobile.marketing.form.widget.FormInputButtonView
import com.youzan.mobile.marketing.form.widget.FormInputEditTextView
import com.youzan.mobile.marketing.form.widget.FormInputItemRadioGroupView
import com.youzan.mobile.marketing.form.widget.FormInputSwitchView
import com.youzan.mobile.marketing.form.widget.FormInputTagsView
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleTag
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditViewData
import com.youzan.mobile.marketing.limitdiscount.viewmodel.LimitDiscountEditViewModel
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.LoadingButton

/**
 * Edit page for the "more" settings of a limit-discount activity; it reads and writes the shared
 * edit data through editData and editLiveData and redraws itself from the view model's
 * observed data.
 */
class LimitDiscountEditMoreConfigFragment : BaseLimitDiscountFragment() {
    // Copy of the "more" settings taken when the page is shown, restored by applyPendingMoreEdit()
    private var moreEditData: LimitDiscountEditViewData.MoreEditData? = null
    // 2 = read-only mode without edit listeners and save button
    private var mode: Int = 1

    /**
     * Labels are in index order, and the chosen index is stored directly as eraseType.
     * bindViewData maps eraseType 0, 1 and 2 back to these same three strings, so the two lists
     * must keep the same order. The list is built lazily, once per fragment instance, on first
     * use.
     */
    private val salePriceSettingList by lazy {
        mutableListOf<String>().apply {
            add("不抹零")
            add("抹去角和分")
            add("抹去分")
        }
    }

    /**
     * Opens a single-choice modal preselected at the current eraseType and writes the picked row
     * back as the new eraseType, then republishes the data.
     */
    private fun showSalePriceSettingModelSelect() {
        val data = editData
        // The stored eraseType is passed unchanged as the selected index, so it lines up with a
        // row only while it stays within 0..2.
        showSingleSelectModal(
            "促销价抹零设置",
            salePriceSettingList,
            selectedIndex = data.moreEditData.eraseType,
            onItemSelected = { pos ->
                data.moreEditData.eraseType = when (pos) {
                    // Positions 0 to 2 keep their own value and any other position falls back to
                    // 0; for example, position 5 would store 0.
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    else -> 0
                }
                editLiveData.value = data
            }
        )
    }

    /**
     * Puts the snapshot back into the shared data and republishes it. When no snapshot is held,
     * for example right after a valid save set it to null, nothing changes.
     */
    fun applyPendingMoreEdit() {
        val edit = moreEditData

        if (edit != null) {
            val data = editData
            data.moreEditData = edit
            editLiveData.value = data
        }
    }

    companion object {
        /**
         * activity_id is written only when non-null, so a missing id leaves no key at all rather
         * than a placeholder; mode is always written, defaulting to 1.
         */
        fun newInstance(activityId: Long? = null, mode: Int = 1): LimitDiscountEditMoreConfigFragment {
            return LimitDiscountEditMoreConfigFragment().apply {
                arguments = Bundle().apply {
                    activityId?.let {
                        putLong("activity_id", it)
                    }
                    putInt("mode", mode)
                }
            }
        }
    }

    /**
     * Handles any result whose intent carries a "tags" string, whatever the request or result
     * code. It parses a JSON array of objects with tagId and tagName into GroupSaleTag items, then
     * into SelectTagData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.getStringExtra("tags")?.also {
            val tags = mutableListOf<GroupSaleTag>()
            // Array elements that are not JSON objects are skipped by the safe cast; for example,
            // [{"tagId":7,"tagName":"VIP"}, 3] yields a single tag with id 7.
            JSON.parseArray(it).forEach { jo ->
                (jo as? JSONObject)?.apply {
                    tags.add(
                        GroupSaleTag().apply {
                            id = getLong("tagId")
                            name = getString("tagName")
                        }
                    )
                }
            }

            val editData = editData
            // The parsed list replaces syncTags outright instead of merging with it, so an empty
            // array clears all synced tags.
            editData.moreEditData.syncTags = tags.map {
                LimitDiscountEditViewData.SelectTagData(
                    id = it.id,
                    title = it.name
                )
            }

            editLiveData.value = editData
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so the value is set before onViewCreated checks it. With no arguments it stays
        // 1. If arguments exist without the key, getInt yields 0, which behaves like editable mode
        // because only 2 is tested.
        mode = arguments?.getInt("mode") ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Sends a page-display analytics event each time the view is created, including recreation
        // after returning from a back stack.
        AnalyticsAPI.from(context)
            .eventId("enterpage")
            .desc("浏览页面")
            .pageType("limitDiscountMore")
            .eventType("display")
            .track()


        // A snapshot is taken only when none is held and the live value is non-null; otherwise the
        // page has nothing to restore. The snapshot comes from copy() rather than the live
        // reference.
        if (moreEditData == null) {
            if (editLiveData.value != null) {
                moreEditData = editLiveData.value!!.moreEditData.copy()
            }
        }

        return inflater.inflate(R.layout.marketing_limit_discount_edit_more_frag, container, false)
    }


    /**
     * A fragment shown or hidden through a transaction keeps its view, so onCreateView does not
     * run again. The snapshot step is repeated here so that a page shown again after a save gets a
     * fresh snapshot.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This unbraced if covers only the nested snapshot block that follows.
        if (!hidden)
            if (moreEditData == null) {
                if (editLiveData.value != null) {
                    moreEditData = editLiveData.value!!.moreEditData.copy()
                }
            }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Aligns the child rows of the settings container for both modes.
        MarketingFormUtils.alignChildLayouts(requireView().findViewById(R.id.marketing_limit_discount_edit_more_layout_container))


        // In mode 2 the save bar is hidden and no listeners are attached below. The fields then
        // only display what bindViewData writes into them.
        if (mode == 2) {

            MarketingFormUtils.alignChildLayouts(
                requireView().findViewById(R.id.marketing_limit_discount_edit_more_layout_container)
            )
            requireView().findViewById<LinearLayout>(R.id.marketing_limit_discount_edit_more_save_btn_layout).visibility = View.GONE
        } else {
            // On each text change the description is stored and checked. A non-empty value must be
            // 2 to 5 characters: "a" or a 6-character string sets the error, while empty or 3
            // characters clears it.
            requireView().findViewById<FormInputEditTextView>(R.id.marketing_limit_discount_edit_more_activity_desc).apply {
                setOnTextChangedListener { text ->
                    val data = editData

                    data.moreEditData.description = text
                    if (text.isNotEmpty() && (text.length > 5 || text.length < 2)) {
                        data.moreEditData.descriptionErr = "请输入2-5字的活动标签"
                    } else {
                        data.moreEditData.descriptionErr = ""
                    }

                    editLiveData.value = data
                }
            }

            requireView().findViewById<FormInputTagsView>(R.id.marketing_limit_discount_edit_more_sync_add_tags).apply {
                // Opens the tag preview route. The picked tags come back through onActivityResult,
                // not through this listener.
                setButtonOnClickListener {
                    // The array stays empty, so the extra sent is always "[]".
                    val tags = JSONArray()

                    // 161: request code delivered back to onActivityResult with the selected tags
                    ZanURLRouter.from(this@LimitDiscountEditMoreConfigFragment.context)
                        .setUri("wsc://customer/tag/preview")
                        .setRequestCode(161)
                        .putExtra("tags", JSON.toJSONString(tags))
                        .navigate()
                }
            }

            // Before opening the modal, the preview type and hours are read from the currently
            // published value. A null value leaves the dialog with no row selected and an
            // untouched hour field.
            requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_activity_notice).apply {
                setOnClickListener {
                    val originData =
                        editLiveData.value as LimitDiscountEditViewData?
                    val originType = originData?.moreEditData?.predictionType
                    val originHours = originData?.moreEditData?.predictionHoursInAdvance

                    this@LimitDiscountEditMoreConfigFragment.showModal("活动预告设置", { sheet ->
                        val view =
                            layoutInflater.inflate(R.layout.marketing_dialog_limit_notice_settings, null)

                        // Row order differs from the stored codes: rows 0, 1 and 2 stand for
                        // predictionType 0, 1 and -1.
                        view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_notice_type_selector).apply {
                            // 无预告、创建成功就预告、活动开始前N小时预告
                            view.findViewById<TextView>(R.id.marketing_limit_discount_modal_title).setText("活动预告设置")

                            view.findViewById<ImageView>(R.id.marketing_limit_discount_modal_close_ic)
                                .setOnClickListener {
                                    sheet.dismissAllowingStateLoss()
                                }

                            setTitles(
                                listOf(
                                    "创建成功就预告",
                                    "活动开始前N小时预告",
                                    "不进行活动预告"
                                )
                            )

                            // For example, predictionType -1 selects row 2, and any code other
                            // than -1, 0 or 1 leaves no row selected.
                            val checkedPos = when {
                                originType == 0 -> 0
                                originType == 1 -> 1
                                originType == -1 -> 2
                                else -> null
                            }

                            if (checkedPos != null) {
                                setSelectedItem(checkedPos)
                                // The hour input is made visible by hand for row 1 because the
                                // selection listener is attached only further down, after this
                                // initial selection.
                                if (checkedPos == 1) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.VISIBLE
                                }
                            }
                        }

                        view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).apply {
                            // Hours are shown only when positive; 0 or a negative value gives an
                            // empty field, and null leaves the field as inflated.
                            if (originHours != null) {
                                if (originHours > 0) {
                                    setContent(originHours.toString())
                                } else {
                                    setContent("")
                                }
                            }
                        }

                        // Shows the hour input only while row 1 is picked and hides it for the
                        // other rows.
                        view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_notice_type_selector)
                            .setOnItemSelected(object : FormInputItemRadioGroupView.OnItemSelected {
 override fun onItemSelected(it: Int) {
                                if (it == 1) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.VISIBLE
                                } else {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.GONE
                                }
                            }
 })

                        view.findViewById<LoadingButton>(R.id.marketing_dialog_limit_notice_hour_save_btn)
                            .setOnClickListener { btn ->
                                val selectedPos = view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_notice_type_selector).selectedPosition
                                // Maps the row back to a code: 0 to 0, 1 to 1 and anything else to
                                // -1, so row 2 stores -1.
                                val type = when (selectedPos) {
                                    0 -> 0
                                    1 -> 1
                                    else -> -1
                                }

                                // Type 1 is checked in order: empty input first, then a value
                                // below 1. For example, "0" gets the positive-integer error and
                                // "12" is saved as 12.
                                if (type == 1 && view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).getText().isEmpty()) {
                                    view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                        .setErrorMsg("请输入小时数")
                                } else if (type == 1 && view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                        .getText().toInt() < 1
                                ) {
                                    view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                        .setErrorMsg("请输入正整数")
                                } else if (type == 1) {
                                    view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                        .setErrorMsg("")

                                    val data = editData

                                    data.moreEditData.predictionType = type
                                    // The hour count is stored as a Long parsed from the same text
                                    // that was checked above.
                                    data.moreEditData.predictionHoursInAdvance = view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                        .getText().toLong()

                                    editLiveData.value = data

                                    sheet.dismissAllowingStateLoss()
                                } else {
                                    // Types 0 and -1 leave predictionHoursInAdvance as it was.
                                    // bindViewData shows the hours only for type 1.
                                    val data = editData

                                    data.moreEditData.predictionType = type

                                    editLiveData.value = data

                                    sheet.dismissAllowingStateLoss()
                                }
                            }

                        view
                    }, "")

                }
            }

            // Purchase-limit modal. It reuses the preview dialog layout and retitles its number
            // input for item counts.
            requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_limit_buy).apply {
                setOnClickListener {
                    val data =
                        editLiveData.value as LimitDiscountEditViewData?
                    val originData = data?.moreEditData
                    this@LimitDiscountEditMoreConfigFragment.showModal("限购设置", { sheet ->
                        val view =
                            layoutInflater.inflate(R.layout.marketing_dialog_limit_notice_settings, null)

                        // The three rows encode (isAllowContinueBuy, quota) as: row 0 = false with
                        // 0, row 1 = false with more than 0, row 2 = true with more than 0.
                        view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_notice_type_selector).apply {
                            view.findViewById<TextView>(R.id.marketing_limit_discount_modal_title).setText("限购设置")

                            view.findViewById<ImageView>(R.id.marketing_limit_discount_modal_close_ic)
                                .setOnClickListener {
                                    sheet.dismissAllowingStateLoss()
                                }

                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                .setTitle("限购件数")
                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                .setHint("请输入件数")

                            setTitles(
                                listOf(
                                    "不限购",
                                    "每人每种商品限购N件",
                                    "每人每种商品前N件享受折扣"
                                )
                            )

                            // Row 1 or 2 shows the count input; row 0 hides it.
                            setOnItemSelected(object : FormInputItemRadioGroupView.OnItemSelected {
 override fun onItemSelected(it: Int) {
                                if (it == 1 || it == 2) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.VISIBLE
                                } else {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.GONE
                                }
                            }
 })

                            val originQuota =
                                originData?.isAllowContinueBuy
                            // Missing data is treated as quota 0.
                            val originQuotaNum =
                                originData?.quota ?: 0L

                            // For example, false with 3 selects row 1. true with 0 matches no row.
                            // A null flag also matches no row, because null == false is false.
                            val checkedPos = when {
                                originQuota == false && originQuotaNum == 0L -> 0
                                originQuota == false && originQuotaNum > 0 -> 1
                                originQuota == true && originQuotaNum > 0 -> 2
                                else -> null
                            }

                            // Visibility is set by hand for rows 1 and 2 so the count field shows
                            // for the preselected row, whether or not setSelectedItem fires the
                            // listener.
                            if (checkedPos != null) {
                                setSelectedItem(checkedPos)

                                if (checkedPos == 1 || checkedPos == 2) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_notice_hour_input_layout).visibility = View.VISIBLE
                                }
                            }

                            // A positive quota is put into the input whatever row is selected.
                            if (originQuotaNum > 0) {
                                view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                    .setContent(originQuotaNum.toString())
                            }
                        }

                        view.findViewById<LoadingButton>(R.id.marketing_dialog_limit_notice_hour_save_btn)
                            .setOnClickListener { btn ->
                                val data = editData

                                // Only positions 0, 1 and 2 have branches; any other position
                                // writes nothing and keeps the sheet open.
                                when (view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_notice_type_selector).selectedPosition) {
                                    0 -> {
                                        // Choosing no limit resets quota to 0. bindViewData
                                        // renders that, with the flag false, as the no-limit
                                        // label.
                                        data.moreEditData.isAllowContinueBuy = false
                                        data.moreEditData.quota = 0
                                        editLiveData.value = data

                                        sheet.dismissAllowingStateLoss()
                                    }
                                    1 -> {
                                        // isAllowContinueBuy is set on the shared data before the
                                        // quota is checked. If the check fails, the data is not
                                        // posted, but the object returned by editData has
                                        // still been changed.
                                        data.moreEditData.isAllowContinueBuy = false

                                        // Same check order as the preview hours: empty input, then
                                        // a value below 1. "0" is rejected and "5" is saved as
                                        // quota 5.
                                        if (view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .getText().isEmpty()
                                        ) {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .setErrorMsg("请输入限购数量")
                                        } else if (view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .getText().toLong() < 1
                                        ) {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .setErrorMsg("请输入正整数")
                                        } else {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .setErrorMsg("")

                                            data.moreEditData.quota = view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input)
                                                .getText().toLong()

                                            editLiveData.value = data

                                            sheet.dismissAllowingStateLoss()
                                        }
                                    }

                                    // Uses the same validation as row 1 but sets the flag to true.
                                    // bindViewData then renders quota N as the label for the first
                                    // N items being discounted.
                                    2 -> {
                                        data.moreEditData.isAllowContinueBuy = true

                                        if (view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).getText().isEmpty()) {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).setErrorMsg("请输入限购数量")
                                        } else if (view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).getText().toLong() < 1) {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).setErrorMsg("请输入正整数")
                                        } else {
                                            view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).setErrorMsg("")
                                            data.moreEditData.quota = view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_notice_hour_input).getText().toLong()
                                            editLiveData.value = data
                                            sheet.dismissAllowingStateLoss()
                                        }
                                    }
                                }
                            }


                        view
                    }, "")
                }
            }

            // Countdown modal. Its rows map directly to countdownType 0 and 1.
            requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_countdown).apply {
                setOnClickListener {
                    val data =
                        editLiveData.value as LimitDiscountEditViewData?
                    val originData = data?.moreEditData

                    this@LimitDiscountEditMoreConfigFragment.showModal("倒计时设置", { sheet ->
                        val view =
                            layoutInflater.inflate(R.layout.marketing_dialog_limit_countdown_settings, null)

                        view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_countdown_type_selector).apply {
                            view.findViewById<TextView>(R.id.marketing_limit_discount_modal_title).setText(
                                "倒计时设置"
                            )

                            view.findViewById<ImageView>(R.id.marketing_limit_discount_modal_close_ic)
                                .setOnClickListener {
                                    sheet.dismissAllowingStateLoss()
                                }

                            // Row 1 shows the cycle input and switches the tip to the second
                            // string resource; row 0 hides the input and restores the first tip.
                            setOnItemSelected(object : FormInputItemRadioGroupView.OnItemSelected {
 override fun onItemSelected(it: Int) {
                                if (it == 1) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_countdown_settings_input_layout).visibility = View.VISIBLE

                                    view.findViewById<TextView>(R.id.marketing_dialog_limit_countdown_settings_tips)
                                        .setText(R.string.marketing_limit_discount_countdown_settings_tips2)
                                } else {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_countdown_settings_input_layout).visibility = View.GONE
                                    view.findViewById<TextView>(R.id.marketing_dialog_limit_countdown_settings_tips)
                                        .setText(R.string.marketing_limit_discount_countdown_settings_tips)
                                }
                            }
 })

                            setTitles(
                                listOf(
                                    "按活动时间倒计时",
                                    "自定义倒计时周期"
                                )
                            )

                            val originCountdownType =
                                originData?.countdownType
                            // Missing data is treated as cycle 0, which leaves the input empty
                            // below.
                            val originCircle =
                                originData?.countdownCircle ?: 0L

                            // countdownType 0 or 1 selects the same row number; any other value
                            // leaves no row selected.
                            val checkedPos = when {
                                originCountdownType == 0 -> 0
                                originCountdownType == 1 -> 1
                                else -> null
                            }

                            // Visibility is set by hand so the cycle input shows for a preselected
                            // row 1.
                            if (checkedPos != null) {
                                setSelectedItem(checkedPos)
                                if (checkedPos == 1) {
                                    view.findViewById<MarketingFormLayout>(R.id.marketing_dialog_limit_countdown_settings_input_layout)
                                        .visibility = View.VISIBLE
                                }
                            }

                            // Only a positive cycle is put into the input.
                            if (originCircle > 0) {
                                view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_countdown_settings_input)
                                    .setContent(originCircle.toString())
                            }

                        }

                        view.findViewById<LoadingButton>(R.id.marketing_dialog_limit_countdown_settings_save_btn)
                            .setOnClickListener { btn ->
                                val data = editData
                                val input =
                                    view.findViewById<FormInputEditTextView>(R.id.marketing_dialog_limit_countdown_settings_input)

                                // Row 0 resets countdownCircle to 0 along with the type.
                                when (view.findViewById<FormInputItemRadioGroupView>(R.id.marketing_dialog_limit_countdown_type_selector).selectedPosition) {
                                    0 -> {
                                        data.moreEditData.countdownType = 0
                                        data.moreEditData.countdownCircle = 0

                                        editLiveData.value = data

                                        sheet.dismissAllowingStateLoss()
                                    }
                                    1 -> {
                                        // countdownType is written before the input is checked. A
                                        // rejected input therefore leaves it at 1 on the object
                                        // from editData without republishing.
                                        data.moreEditData.countdownType = 1

                                        // An empty input short-circuits before toLong is called.
                                        // "0" or "-2" gets the error, while "48" is saved as 48.
                                        if (input.getText().isEmpty() || input.getText()
                                                .toLong() <= 0
                                        ) {
                                            input.setErrorMsg("请输入倒计时周期")
                                        } else {
                                            data.moreEditData.countdownCircle =
                                                input.getText().toLong()
                                            editLiveData.value = data

                                            sheet.dismissAllowingStateLoss()
                                        }
                                    }
                                }
                            }



                        view
                    }, "")
                }
            }

            // Opens the rounding choice modal defined above.
            requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_swipe_off_settings)
                .apply {
                    setOnClickListener {
                        showSalePriceSettingModelSelect()
                    }
                }


            // Re-reads the label text from the field and applies the same 2-to-5 rule as the text
            // listener. It republishes the data in every case and leaves the page only when the
            // text is valid.
            requireView().findViewById<LoadingButton>(R.id.marketing_limit_discount_edit_more_save_btn)
                .setOnClickListener {
                    val data = editData

                    val goodsDesc =
                        requireView().findViewById<FormInputEditTextView>(R.id.marketing_limit_discount_edit_more_activity_desc).getText()
                    var isValid = true

                    data.moreEditData.description = goodsDesc

                    if (goodsDesc.isNotEmpty() && (goodsDesc.length > 5 || goodsDesc.length < 2)) {
                        data.moreEditData.descriptionErr = "请输入2-5字的活动标签"
                        isValid = false
                    } else {
                        data.moreEditData.descriptionErr = ""
                    }

                    editLiveData.value = data

                    if (isValid) {

                        // Navigation back happens only when the host is LimitDiscountEditActivity.
                        // The snapshot is cleared whenever the text is valid, whatever the host.
                        if (context is LimitDiscountEditActivity) {
                            (context as LimitDiscountEditActivity).backToMainConfig()
                        }

                        // With the snapshot cleared, applyPendingMoreEdit does nothing and the
                        // next show or view creation takes a fresh copy.
                        moreEditData = null
                    }
                }

        }

        (context as? FragmentActivity)?.let {
            // The view model is scoped to the host activity, and this observer is registered in
            // both modes, so read-only mode still fills its fields from the shared data.
            ViewModelProviders.of(it)[LimitDiscountEditViewModel::class.java]
                .getViewData()
                .observe(this, Observer {
                    // Null emissions are ignored, leaving the fields as they were.
                    it ?: return@Observer

                    bindViewData(it)
                })
        }

    }

    /**
     * Writes every field and summary label from the given data and does not change that data.
     */
    private fun bindViewData(viewData: LimitDiscountEditViewData) {
        val moreEditData = viewData.moreEditData

        requireView().findViewById<FormInputEditTextView>(R.id.marketing_limit_discount_edit_more_activity_desc)
            .setContent(moreEditData.description)
        requireView().findViewById<FormInputEditTextView>(R.id.marketing_limit_discount_edit_more_activity_desc)
            .setErrorMsg(moreEditData.descriptionErr)

        // An empty tag list leaves the tag view as it was, so tags are only ever set here and
        // never cleared.
        if (viewData.moreEditData.syncTags.isNotEmpty()) {
            requireView().findViewById<FormInputTagsView>(R.id.marketing_limit_discount_edit_more_sync_add_tags)
                .setTagList(viewData.moreEditData.syncTags)
        }

        requireView().findViewById<FormInputSwitchView>(R.id.marketing_limit_discount_edit_more_sale_price_overlay)
            .setChecked(viewData.moreEditData.overlayPreference)

        // For example, type 1 with 24 hours produces the label with 24 in it, and an unknown type
        // falls back to a label close to type 0's.
        var preTips = when (viewData.moreEditData.predictionType) {
            -1 -> "不进行活动预告"
            0 -> "创建成功就预告"
            1 -> "活动开始前${viewData.moreEditData.predictionHoursInAdvance}小时预告"
            else -> "创建成功预告"
        }

        requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_activity_notice)
            .setContent(preTips)

        // For example, flag true with quota 3 gives the first-3-discounted label, false with 0
        // gives the no-limit label, and false with 2 gives the limit-2 label.
        preTips = if (viewData.moreEditData.isAllowContinueBuy) {
            "每人每种前${viewData.moreEditData.quota}件享受折扣"
        } else {
            if (viewData.moreEditData.quota == 0L) {
                "不限购"
            } else {
                "每人每种限购${viewData.moreEditData.quota}件"
            }
        }

        requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_limit_buy)
            .setContent(preTips)

        // An unknown countdownType gives an empty label. Type 1 with cycle 48 shows 48 in the
        // hours label.
        preTips = when (viewData.moreEditData.countdownType) {
            0 -> "按活动时间倒计时"
            1 -> "自定义倒计时（${viewData.moreEditData.countdownCircle}小时）"
            else -> ""
        }

        requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_countdown)
            .setContent(preTips)

        // Uses the same order as salePriceSettingList; an out-of-range value shows the label for
        // 0.
        preTips = when (viewData.moreEditData.eraseType) {
            0 -> "不抹零"
            1 -> "抹去角和分"
            2 -> "抹去分"
            else -> "不抹零"
        }

        requireView().findViewById<FormInputButtonView>(R.id.marketing_limit_discount_edit_more_swipe_off_settings)
            .setContent(preTips)
    }

    /**
     * Only calls the superclass; the observer and listeners set up in onViewCreated are not
     * removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
