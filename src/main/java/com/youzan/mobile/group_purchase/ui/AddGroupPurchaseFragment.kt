/*
 * Hosts the form that creates a group-purchase activity, or edits one when an alias argument is
 * present. In edit mode the form loads the existing details and locks both date fields; in create
 * mode it starts empty with the name field focused. The date, goods and instructions fields take
 * no typing. Touching them launches picker activities with request codes 16, 32, 48 and 64, and
 * onActivityResult writes the results into the fields and into selectedItemIds and instructions.
 * Save validates the form, turns the displayed dates back into milliseconds, Base64-encodes the
 * instructions and sends a create or an update through GroupPurchaseTask. On success it posts an
 * RxBus intent and finishes the host activity.
 */
package com.youzan.mobile.group_purchase.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.youzan.mobile.group_purchase.R
import com.youzan.mobile.group_purchase.remote.task.GroupPurchaseTask
import com.youzan.mobile.group_purchase.tool.Base64
import com.youzan.mobile.group_purchase.tool.RxBus
import com.youzan.mobile.group_purchase.ui.components.progress.RoundProgressDialog
import com.youzan.mobile.group_purchase.ui.richeditor.RichEditorActivity
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.YzDialog

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.group_purchase_sdk_fragment_add_group_purchase.*

import org.jetbrains.annotations.Nullable

class AddGroupPurchaseFragment : Fragment() {

    companion object {
        /**
         * Stores alias as an argument: null selects create mode, and any non-null value selects
         * edit mode for that activity.
         */
        fun newInstance(alias: String?): AddGroupPurchaseFragment {
            val args = Bundle()
            val fragment = AddGroupPurchaseFragment()
            args.putString("alias", alias)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from arguments in onViewCreated. Its nullness decides the mode for the date touch
     * handlers, the save button and the initial focus.
     */
    private var alias: String? = null

    /**
     * Ids of the chosen goods as one string. It comes from the picker's "itemIdsStr" extra or from
     * List.toString() of the loaded items, for example "[3, 7]". It is sent back to the picker and
     * passed unchanged to create or update.
     */
    private var selectedItemIds: String? = null

    /**
     * Created by whichever of load, create or update runs first, then reused for the later calls.
     */
    private var groupPurchaseTask: GroupPurchaseTask? = null

    /**
     * Each request replaces this with a new dialog, and onDestroy dismisses whichever one is
     * current.
     */
    private var progressDialog: RoundProgressDialog? = null

    /**
     * Raw HTML from the rich editor or from the loaded comment. It is Base64-encoded only at save
     * time, so the editor always gets the unencoded text.
     */
    private var instructions = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(
            R.layout.group_purchase_sdk_fragment_add_group_purchase, container, false
        )

    override fun onViewCreated(
        view: View, @Nullable savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        alias = if (arguments != null) arguments?.getString("alias") else null
        // Filters and listeners are set up for both modes before the mode-specific branches below.
        initInputFilters()
        initTouchListeners()

        if (alias != null) {
            add_activity_title_bar.setTitle("编辑活动")
            // In edit mode the date texts take the hint colour, which matches the touch handlers
            // that refuse to open the date picker when alias is set.
            val color = resources.getColor(R.color.group_purchase_sdk_retail_text_hint)
            title_edit_activity_start_date.setTextColor(color)
            title_edit_activity_end_date.setTextColor(color)
            // The detail request fills the form asynchronously through populateForm.
            loadGroupPurchase(alias!!)
        }

        if (alias == null) {
            with(title_edit_activity_name) {
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
            }
            // Create mode only: focuses the name field and asks for the soft keyboard so typing
            // can start at once.
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(title_edit_activity_name.editText, 0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListeners() {
        // Each touch listener returns true and consumes the event, so the EditText never gets
        // focus or a keyboard and acts as a button. Only ACTION_DOWN launches a picker, so one tap
        // opens one picker.
        title_edit_activity_start_date.editText.setOnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (alias == null) {
                        val intent = Intent(context, DateSelectActivity::class.java)
                        // Sends the current start value as ARGS_TIME and the current end value as
                        // SELECT_END_DATE. parseTime turns an empty field into -1.
                        intent.putExtra(
                            "ARGS_TIME",
                            parseTime(title_edit_activity_start_date.text)
                        )
                        intent.putExtra(
                            "SELECT_END_DATE",
                            parseTime(title_edit_activity_end_date.text)
                        )
                        // Request code 16 is matched in onActivityResult to write the start field.
                        startActivityForResult(
                            intent, 16
                        )
                    } else {
                        ToastUtil.showToast(context, "活动时间不可修改")
                    }
                }
            }
            true
        }
        // Mirrors the start handler. It sends its own value as ARGS_TIME and the start value as
        // SELECT_START_DATE, and code 32 routes the result to the end field.
        title_edit_activity_end_date.editText.setOnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (alias == null) {
                        val intent = Intent(context, DateSelectActivity::class.java)
                        intent.putExtra(
                            "ARGS_TIME",
                            parseTime(title_edit_activity_end_date.text)
                        )
                        intent.putExtra(
                            "SELECT_START_DATE",
                            parseTime(title_edit_activity_start_date.text)
                        )
                        startActivityForResult(
                            intent, 32
                        )
                    } else {
                        ToastUtil.showToast(context, "活动时间不可修改")
                    }
                }
            }
            true
        }

        // Goods can be picked in both modes. The current selection string goes out as selectedIds,
        // and code 48 brings back the new one.
        title_edit_activity_goods.editText.setOnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val intent = Intent(activity, GroupPurchaseGoodsListActivity::class.java)
                    intent.putExtra("selectedIds", selectedItemIds)
                    startActivityForResult(intent, 48)
                }
            }
            true
        }
        // Opens the rich editor with the current HTML; code 64 returns the edited HTML.
        title_edit_activity_instructions.editText.setOnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val intent = Intent(activity, RichEditorActivity::class.java)
                    intent.putExtra("DEFAULT_HTML", instructions)
                    startActivityForResult(
                        intent, 64
                    )
                }
            }
            true
        }

        // Checks run in this order: name, start, end, goods, then time order. The first failure
        // shows a toast and returns without sending any request.
        tv_save_button.setOnClickListener { view ->
            val name = this@AddGroupPurchaseFragment.title_edit_activity_name.text
            val startTime = this@AddGroupPurchaseFragment.title_edit_activity_start_date.text
            val endTime = this@AddGroupPurchaseFragment.title_edit_activity_end_date.text
            // Kotlin's toByteArray uses UTF-8, so the HTML is encoded as UTF-8 bytes before
            // Base64.
            val notes = Base64.getEncoder().encodeToString(instructions.toByteArray())
            val itemIdsIntArray = selectedItemIds
            val goodsStr = this@AddGroupPurchaseFragment.title_edit_activity_goods.text

            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "请填写活动名称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(startTime)) {
                Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(endTime)) {
                Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(goodsStr)) {
                Toast.makeText(context, "请选择活动商品", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Comparing the display strings works because yyyy-MM-dd HH:mm:ss uses fixed-width,
            // zero-padded fields, so string order equals time order. Equal start and end times
            // pass this check.
            if (startTime.compareTo(endTime) > 0) {
                Toast.makeText(context, "开始时间需早于结束时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Converts back to epoch milliseconds in the device's default time zone, the same zone
            // formatTime uses.
            val startTimeStamp = parseTime(startTime)
            val endTimeStamp = parseTime(endTime)
            val context = this@AddGroupPurchaseFragment.context!!

            // Edit mode sends an update keyed by alias, and create mode sends a new activity. Both
            // get the raw selectedItemIds string.
            if (alias != null) {
                alias?.let {
                    updateGroupPurchase(
                        it, name, notes, startTimeStamp, endTimeStamp,
                        itemIdsIntArray!!, context
                    )
                }
            } else {
                createGroupPurchase(
                    name, notes, startTimeStamp, endTimeStamp,
                    itemIdsIntArray!!, context
                )
            }
        }

        // The navigation bar's back action opens a confirmation dialog. The activity finishes only
        // from the confirm button's listener, and "再想想" is passed as the second button's text.
        add_activity_title_bar.setListener(object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                YzDialog.showMsgDialog(activity as FragmentActivity, "确定取消吗", "你的修改还未保存，取消将会丢失",
                        "确定", confirmListener = object : OnYzDialogButtonClickListener {
                    override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
                        activity?.finish()
                        return true
                    }
                }, confirmBtn2Text = "再想想")
            }

        })
    }

    private fun initInputFilters() {
        title_edit_activity_end_date.showRightArrow()
        title_edit_activity_start_date.showRightArrow()
        title_edit_activity_goods.showRightArrow()
        title_edit_activity_instructions.showRightArrow()

        // Limits the activity name to 15 characters. The other fields only show a right arrow
        // because pickers fill them.
        val filter = InputFilter.LengthFilter(15)
        title_edit_activity_name.editText.filters = arrayOf(filter)
    }

    private fun createGroupPurchase(
        name: String, notes: String, startTime: Long, endTime: Long, itemIds: String, context: Context
    ) {
        // Opens a fresh progress dialog for this request, and both result callbacks dismiss it.
        progressDialog = RoundProgressDialog(context)
        progressDialog?.show()
        if (groupPurchaseTask == null) {
            groupPurchaseTask = GroupPurchaseTask()
        }
        // On success it logs an analytics event, closes the dialog, posts a CREATE_GROUP_PURCHASE
        // intent on RxBus and finishes the activity. On error it shows the throwable's message and
        // keeps the form so the user can save again.
        groupPurchaseTask?.createSolitaire(name, notes, startTime, endTime, itemIds, context)
                ?.subscribe({
                    trackEvent(context, "group_purchase_add_success", "社群接龙新建（保存成功）")
                    progressDialog?.dismiss()
                    Toast.makeText(context, "接龙活动创建成功", Toast.LENGTH_SHORT).show()
                    RxBus.get().post(Intent("CREATE_GROUP_PURCHASE"))
                    activity?.finish()
                }, {
                    progressDialog?.dismiss()
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    private fun updateGroupPurchase(
        alias: String, name: String, notes: String, startTime: Long, endTime: Long,
        itemIds: String, context: Context
    ) {
        progressDialog = RoundProgressDialog(context)
        progressDialog?.show()
        if (groupPurchaseTask == null) {
            groupPurchaseTask = GroupPurchaseTask()
        }
        // Follows the same flow as create, but it posts EDIT_GROUP_PURCHASE and sends no analytics
        // event.
        groupPurchaseTask?.updateSolitaire(
            alias, name, notes, startTime, endTime, itemIds, context
        )
                ?.subscribe({
                    progressDialog?.dismiss()
                    Toast.makeText(context, "接龙活动编辑成功", Toast.LENGTH_SHORT).show()
                    RxBus.get().post(Intent("EDIT_GROUP_PURCHASE"))
                    activity?.finish()
                }, {
                    progressDialog?.dismiss()
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, @Nullable data: Intent?
    ) {
        // Each branch runs only for RESULT_OK, so a cancelled picker leaves the fields and stored
        // state unchanged.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing SELECT_TIME extra defaults to -1, which formatTime turns into an empty
                // string.
                val tiem = data.getLongExtra("SELECT_TIME", -1)
                title_edit_activity_start_date.setText(formatTime(tiem))
            }
        } else if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tiem = data.getLongExtra("SELECT_TIME", -1)
                title_edit_activity_end_date.setText(formatTime(tiem))
            }
        } else if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            // Assigned before the emptiness check. When the returned string is empty or missing,
            // the goods label is left as it was.
            selectedItemIds = data?.getStringExtra("itemIdsStr")
            if (!TextUtils.isEmpty(selectedItemIds)) {
                // Counts the goods by stripping the brackets and splitting on commas: "[3,7,9]"
                // gives 3 pieces. Any non-empty string yields at least one piece.
                val idArray = selectedItemIds?.replace("[", "")?.replace("]", "")?.split(",")
                if (idArray != null) {
                    title_edit_activity_goods.setText("已选" + idArray.size + "件，点击查看")
                }
            }
        } else if (requestCode == 64 && resultCode == Activity.RESULT_OK) {
            // A missing extra counts as empty text, and the label switches between the filled and
            // not-filled prompts to match.
            instructions = data?.getStringExtra("RESULT_HTML") ?: ""
            if (!TextUtils.isEmpty(instructions)) {
                title_edit_activity_instructions.setText("已填写活动说明")
            } else {
                title_edit_activity_instructions.setText("请填写活动说明")
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): String {
        return if (time != -1L) {
            val date = Date(time)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.format(date)
        } else {
            ""
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun parseTime(time: String?): Long {
        return if (time != "") {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = format.parse(time)
            date.time
        } else {
            -1
        }
    }

    /**
     * Dismisses a progress dialog that is still showing so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Runs only in edit mode. On success it fills the form from the returned detail; on failure it
     * only closes the dialog and leaves the fields empty.
     */
    private fun loadGroupPurchase(alias: String) {
        progressDialog = RoundProgressDialog(context)
        progressDialog?.show()
        if (groupPurchaseTask == null) {
            groupPurchaseTask = GroupPurchaseTask()
        }
        groupPurchaseTask?.getGroupPurchaseDetail(alias, null, context!!)?.subscribe({
            progressDialog?.dismiss()
            populateForm(
                it.startTime, it.endTime, it.title, it.comment, it.items
            )
        }, {
            progressDialog?.dismiss()
        })
    }

    /**
     * Applies each value only when it is non-null, so absent values keep the field's current text.
     */
    private fun populateForm(
        startTime: Long?, endTime: Long?, title: String?, comment: String?,
        itemIds: List<Long>?
    ) {
        if (startTime != null) {
            title_edit_activity_start_date.text = formatTime(startTime)
        }
        if (endTime != null) {
            title_edit_activity_end_date.text = formatTime(endTime)
        }
        if (title != null) {
            title_edit_activity_name.text = title
        }

        comment?.run {
            instructions = this
            // An empty comment still replaces instructions, and the label then shows the
            // not-filled prompt.
            title_edit_activity_instructions.text = if (isEmpty()) "请填写活动说明" else "已填写活动说明"
        }

        itemIds?.let {
            // Stores the list's toString form, a bracketed comma-separated string such as "[3,
            // 7]". Save sends this string as the item ids.
            selectedItemIds = it.toString()
            title_edit_activity_goods.text = "已选${it.size}件，点击查看"
        }
    }

    /**
     * Sends the event only when a context is available, with page name "undefined" and element id
     * "click".
     */
    private fun trackEvent(context: Context?, eventType: String, eventTrackName: String) {
        if (context != null) AnalyticsAPI.get(context).setAutoEventName(
            eventType
        ).setAutoEventTrackName(eventTrackName).setPageName(
            "undefined"
        ).setElementId("click").autoTrack()
    }
}
