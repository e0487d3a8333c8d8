/*
 * Shows check-assistant results as cards. Each entity becomes a card with a title and, for each
 * tag, a header followed by one row per detail. extractNumbers finds the numbers in each row's
 * description, and the binder colours them blue. The entity's title decides how rows behave:
 * pending tasks send an activation request and tell the refresh listener on success, finished
 * tasks do nothing, and any other title records an analytics event and runs the detail's action.
 * The list is set only by the secondary constructor, and the listener is read at bind time.
 */
package com.dornevik.kdt.business.team.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.business.team.R
import com.dornevik.kdt.business.team.entity.CheckAssistantRecyclerEntity
import com.dornevik.kdt.business.team.remote.CheckAssistantService
import com.dornevik.kdt.business.team.remote.response.ActiveCheckResponse
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.AssistantCheckActionUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.yzimg.YzImgView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class CheckAssistantRecyclerViewAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * When the list is null, getItemCount reports zero, so onBindViewHolder is never reached with
     * a null list.
     */
    private var entities: List<CheckAssistantRecyclerEntity>? = null
    private var refreshListener: RefreshCheckListResultListener? = null

    constructor(datas: List<CheckAssistantRecyclerEntity>?) : this() {
        this.entities = datas
    }

    /**
     * The listener is handed to rows only when they are bound, so rows bound before this call keep
     * the earlier value.
     */
    fun setRefreshListener(refreshListener: RefreshCheckListResultListener?) {
        this.refreshListener = refreshListener
    }

    override fun getItemCount(): Int {
        return entities?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only ResultViewHolder and there is one
        // view type.
        val viewHolder = holder as ResultViewHolder
        // The non-null assertion relies on getItemCount returning 0 when the list is null.
        viewHolder.bindEntity(entities!![position], refreshListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_check_result, parent, false)
        return ResultViewHolder(view)
    }


    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A null entity returns before any view is touched.
         */
        fun bindEntity(entity: CheckAssistantRecyclerEntity?, listener: RefreshCheckListResultListener?) {
            if (entity == null) {
                return
            }
            val string = SpannableString(entity.title)
            var textView = itemView.findViewById<TextView>(R.id.title)
            textView.text = string

            var groupList = itemView.findViewById<LinearLayout>(R.id.group_list)
            // Holders are recycled, so rows from the previous binding are removed first; otherwise
            // headers and rows would pile up.
            groupList.removeAllViews()
            entity.tags?.also { tagsList ->
                for ((i, tag) in tagsList.withIndex()) {
                    val group = LayoutInflater.from(itemView.context).inflate(R.layout.view_check_result_header, groupList, false)
                    // The header is inflated for every tag, but it is added only once a non-empty
                    // detail list is found, so a tag with null or empty details shows nothing.
                    group?.let {
                        val groupTitleView = group.findViewById<TextView>(R.id.group_title)
                        groupTitleView.text = tag.name
                        val groupIconView = group.findViewById<YzImgView>(R.id.img_group)
                        if (StringUtils.isNotEmpty(tag.iconUrl)) {
                            groupIconView.load(tag.iconUrl)
                        }
                    }
                    tag.details?.let { detailList ->
                        if (detailList.isEmpty()) return@let
                        groupList.addView(group)
                        for ((k, detail) in detailList.withIndex()) {
                            val item = LayoutInflater.from(itemView.context).inflate(R.layout.view_check_result_item, groupList, false)
                            if (item != null) {
                                val itemTitle = item.findViewById<TextView>(R.id.item_title)
                                val operateText = item.findViewById<TextView>(R.id.item_action)
                                val rightArrow = item.findViewById<ImageView>(R.id.right_arrow)
                                val separateLine = item.findViewById<View>(R.id.separate_line)
                                val string = SpannableString(detail.desc)
                                // Returns percentages, decimals or integers, whichever pattern
                                // matches first; an empty list leaves the text unstyled.
                                val findNumber = extractNumbers(detail.desc)
                                if (StringUtils.isNotEmpty(detail.desc) && findNumber.isNotEmpty()) {
                                    // Search offset, moved past each highlighted number so that
                                    // repeated numbers match their own occurrences in order.
                                    var from = 0
                                    for (temp in findNumber.indices) {
                                        // Each number is highlighted at its own occurrence; the
                                        // search resumes after the previous number, e.g. "5 of 5"
                                        // colours both "5"s.
                                        val start = detail.desc!!.indexOf(findNumber[temp], from, false)
                                        val end = start + findNumber[temp].length
                                        from = end
                                        val span = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.blue_3388ff))
                                        // Whenever a number is found, start is below end, because
                                        // every extracted number is non-empty.
                                        if (start < end) {
                                            string.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                    }
                                }
                                itemTitle.text = string
                                // Only the last detail of the last tag hides its separator. For
                                // example, with 2 tags of 3 details each, only i = 1, k = 2 hides
                                // it.
                                if (k == detailList.size - 1 && i == tagsList.size - 1) {
                                    separateLine.visibility = View.GONE
                                } else {
                                    separateLine.visibility = View.VISIBLE
                                }
                                // The card title selects the row's action label, icon and click
                                // behaviour.
                                when (entity.title) {
                                    "待激活任务" -> {    // 待激活任务
                                        operateText.text = "立即激活"
                                        rightArrow.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_right))
                                        item.setOnClickListener {
                                            // A detail without a projectId gets a click listener
                                            // that does nothing.
                                            detail.projectId?.let { projectId ->
                                                val checkAssistantService by lazy { CarmenServiceFactory.createService(CheckAssistantService::class.java) }
                                                // The store id is sent as an int, and an empty store
                                                // id sends 0. The request runs on the io scheduler
                                                // and delivers on the main thread.
                                                checkAssistantService
                                                        .getActiveCheck(if (StringUtils.isNotEmpty(ShopManager.getStoreId())) ShopManager.getStoreId().toInt()
                                                                else 0, projectId)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .compose(RemoteTransformerRx2<ActiveCheckResponse>(BaseApplicationLike.appInstance()))
                                                        .subscribe(object : ToastObserver<ActiveCheckResponse>(BaseApplicationLike.appInstance()) {
                                                            // super.onNext runs first. Only an explicit success
                                                            // flag shows the success toast and asks the listener
                                                            // to refresh; a null response or a false flag shows
                                                            // the failure toast.
                                                            override fun onNext(value: ActiveCheckResponse) {
                                                                super.onNext(value)
                                                                if (value.response?.isSuccess == true) {
                                                                    ToastUtils.showTextToast(itemView.context, "激活成功")
                                                                    listener?.onRefresh()
                                                                } else {
                                                                    ToastUtils.showTextToast(itemView.context, "激活失败")
                                                                }
                                                            }
                                                        })
                                            }
                                        }
                                    }
                                    "已完成任务" -> {
                                        operateText.text = ""
                                        rightArrow.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.icon_finished))
                                        // Finished rows show the finished icon, have no action
                                        // text and ignore clicks.
                                        item.setOnClickListener(null)
                                    }
                                    else -> {
                                        rightArrow.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_right))
                                        operateText.text = detail.actionDesc
                                        item.setOnClickListener {
                                            // The event carries the detail's actionType as
                                            // enterpage_index and is tracked before the action
                                            // runs.
                                            AnalyticsAPI.from(item.context)
                                                    .eventId("check_enterpage_index")
                                                    .desc("智能助手-二级页面检测项")
                                                    .params(mapOf(Pair("enterpage_index", detail.actionType!!)))
                                                    .pageType("workbench")
                                                    .eventType("click")
                                                    .track()
                                            // Runs the detail's action from its type and URL,
                                            // tagged with the "assistant" source.
                                            AssistantCheckActionUtils.instance("assistant", item.context, detail.actionType, detail.actionUrl)
                                        }
                                    }
                                }
                            }
                            // Each row is appended after its tag header, in detail order, so the
                            // card keeps tag-then-detail order.
                            groupList.addView(item)
                        }
                    }
                }
            }
        }

        /**
         * 提取字符串中的数字
         */
        private fun extractNumbers(str: String?): MutableList<String> {
            // Runs up to three patterns in turn and returns the matches of the first pattern that
            // finds any. For example, "完成 85.5% 共 3 项" yields only "85.5%", so the "3" is not
            // highlighted.
            val array = mutableListOf<String>()
            // Null or empty input returns an empty list.
            if (str.isNullOrEmpty()) return array
            //百分数
            val p = Pattern.compile("\\d+\\.?\\d{0,2}%")
            val m = p.matcher(str)
            while (m.find()) {
                array.add(m.group())
            }
            // Once any percentage is found, plain numbers in the same text are not returned.
            if (array.isNotEmpty()) return array
            //数字
            val p2 = Pattern.compile("\\d+\\.?\\d{0,2}")
            val m2 = p2.matcher(str)
            while (m2.find()) {
                array.add(m2.group())
            }
            if (array.isNotEmpty()) return array
            val shortP = Pattern.compile("\\d+")
            val shortM = shortP.matcher(str)
            while (shortM.find()) {
                array.add(shortM.group())
            }
            // Text with no digits returns an empty list.
            return array
        }
    }

    /**
     * onRefresh is called only after an activation request reports success.
     */
    interface RefreshCheckListResultListener {
        fun onRefresh()
    }
}
