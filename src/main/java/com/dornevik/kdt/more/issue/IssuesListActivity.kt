package com.dornevik.kdt.more.issue

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.DateUtils
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.more.R
import com.dornevik.kdt.more.issue.dialog.DatePickerPopupWindow
import com.dornevik.kdt.more.issue.dialog.OnlineServiceGuideDialog
import com.dornevik.kdt.more.issue.remote.IssueItem
import com.dornevik.kdt.more.issue.remote.IssueListResponse
import com.dornevik.kdt.more.issue.remote.IssueNoticeResponse
import com.dornevik.kdt.more.issue.remote.IssuePermResponse
import com.dornevik.kdt.more.issue.remote.IssueService
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zui.YouzanPopupWindow
import com.youzan.retail.ui.widget.NoticeBar
import com.youzan.retail.ui.widget.YzRefreshLayout
import com.youzan.titan.internal.ItemClickSupport

import kotlinx.android.synthetic.main.activity_issues_list.*

import java.util.ArrayList

class IssuesListActivity : BackableActivity(), View.OnClickListener, ItemClickSupport.OnItemClickListener {

    companion object {

        const val SCOPE_ALLSHOP = "0"
        const val SCOPE_ADMIN = "1"

        const val DEFAULT_PAGE_NO = 0
    }

    private val mIssuesListAdapter by lazy {
        IssuesListAdapter()
    }

    private var hasPermToCreateIssues = false

    private val mIssuesService: IssueService by lazy { CarmenServiceFactory.createService(IssueService::class.java) }
    private lateinit var mRefreshLayout: YzRefreshLayout
    private var mPageNo = DEFAULT_PAGE_NO
    private var mInRequesting = false
    private var mRequestSeq = 0
    private var readIssueIds = ArrayList<String>()

    private var mStartDate: String = ""
    private var mEndDate: String = ""
    private var mScope: String = SCOPE_ALLSHOP

    private var mLatestHasReadIssueId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issues_list)
        initView()
        initRecyclerView()
        loadInitialData()
    }

    private fun initView() {
        title = "需求反馈"
        mRefreshLayout = findViewById(R.id.refresh_layout)
        container_time_filter.setOnClickListener(this)
        container_type_filter.setOnClickListener(this)
        btn_create_issue.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        val itemEmptyView = IssuesListEmptyView(this).also {
            it.setOnEmptyViewClickLitener(this)
        }
        mIssuesListAdapter.setEmptyView(itemEmptyView)

        mRefreshLayout
                .d(false)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        fetchIssues(false)
                    }
                })

        trv_requirement_list.adapter = mIssuesListAdapter
        trv_requirement_list.setOnItemClickListener(this)
    }

    private fun loadInitialData() {
        fetchIssues(false)
        fetchCreatePermission()
        fetchNotice()
    }

    override fun onClick(v: View?) {
        when (v) {
            container_time_filter ->
                showDateFilterPopup()
            container_type_filter ->
                filterRequirementsByType()
            btn_create_issue ->
                showCreateIssueEntry()
            tv_goto_create_requirement ->
                showCreateIssueEntry()
        }
    }

    private fun showCreateIssueEntry() {
        if (hasPermToCreateIssues) {
            AnalyticsAPI.with(this).buildEvent("issue_create_jump")
                    .eventType("click")
                    .pageType("issuelist")
                    .desc("跳转创建需求页面")
                    .track()

            // 进入创建反馈页面
            IssueUtils.openIssueCreate(this, "")
        } else {
            AnalyticsAPI.with(this).buildEvent("online_service_dialog")
                    .eventType("display")
                    .pageType("issuelist")
                    .desc("咨询客服弹框")
                    .track()
            // 弹出联系我们 弹框
            val onlineServiceGuideDialog = OnlineServiceGuideDialog.newInstance()
            onlineServiceGuideDialog.show(supportFragmentManager, "OnlineServiceGuideDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        if (IssueUtils.isEnabled()) {
            fetchIssues(true)
            IssueUtils.setEnabled(false)
        }
        mIssuesListAdapter.updateIssueIds(readIssueIds)
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        mIssuesListAdapter.getItem(position)?.run {
            val issueId = issueId.toString()
            if (readStatus == 1 && !readIssueIds.contains(issueId)) {
                readIssueIds.add(issueId)
            }
            IssueUtils.openIssueWeex(this@IssuesListActivity, issueId)
        }
    }

    private fun highlightTimeFilter() {
        tv_filter_time.setTextColor(resources.getColor(R.color.blue_0983F6))
        iv_filter_time.setImageResource(R.drawable.ic_arrow_up)
    }

    private fun highlightTypeFilter() {
        tv_filter_type.setTextColor(resources.getColor(R.color.blue_0983F6))
        iv_filter_type.setImageResource(R.drawable.ic_arrow_up)
    }

    private fun resetTimeFilterStyle() {
        tv_filter_time.setTextColor(resources.getColor(R.color.gray_6A6A6A))
        iv_filter_time.setImageResource(R.drawable.ic_arrow_down_normal)
    }

    private fun resetTypeFilterStyle() {
        tv_filter_type.setTextColor(resources.getColor(R.color.gray_6A6A6A))
        iv_filter_type.setImageResource(R.drawable.ic_arrow_down_normal)
    }

    private fun showNotice(title: String?, url: String?) {
        if (TextUtils.isEmpty(title)) {
            divider_below_noticebar.visibility = View.GONE
        } else {
            divider_below_noticebar.visibility = View.VISIBLE
            noticebar_issues.visibility = View.VISIBLE
            noticebar_issues.setSpannableString(title!!)
            noticebar_issues.setOnClickListener {
                if (!TextUtils.isEmpty(url)) {
                    ZanURLRouter.from(this@IssuesListActivity)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("webview_link_url", url)
                            .toUrl("wsc://webview")
                            .navigate()
                }
            }
            noticebar_issues.setMOnNoticeBarClickListener(
                    object : NoticeBar.OnNoticeBarClickListener {
                        override fun onCloseClick(view: View) {
                            noticebar_issues.visibility = View.GONE
                        }

                        override fun onNoticeClick(view: View) {
                            // empty click
                        }
                    })
        }
    }

    private fun updateLatestReadIssueId(issuesListData: List<IssueItem>?) {
        if (issuesListData != null) {
            for (index in issuesListData.indices) {
                if (issuesListData[index].readStatus == 0) {
                    // 找到列表中第一条未读反馈的ID(即最新的未读反馈)
                    if (mLatestHasReadIssueId.isEmpty()) {
                        mLatestHasReadIssueId = issuesListData[index].issueId.toString()
                    } else {
                        if (issuesListData[index].issueId > Integer.parseInt(mLatestHasReadIssueId)) {
                            mLatestHasReadIssueId = issuesListData[index].issueId.toString()
                        }
                    }
                    return
                }
            }
        }
    }

    private fun fetchIssues(isRefresh: Boolean) {
        if (mInRequesting && !isRefresh) {
            return
        }
        mInRequesting = true
        val requestSeq = ++mRequestSeq
        if (isRefresh) {
            mPageNo = DEFAULT_PAGE_NO
        }
        mPageNo += 1

        // 将 yyyy.MM.dd 格式转换为接口请求格式 yyyy-MM-dd HH:mm:ss
        val formattedStartDate = DateUtils.convertFormat(mStartDate, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss")
        val formattedEndDate = DateUtils.convertFormat(mEndDate, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss")

        LogUtils.info("IssuesLog", "fetchIssuesListData " +
                "$formattedStartDate $formattedEndDate $mScope $mPageNo")

        mIssuesService.getIssuesList(formattedStartDate, formattedEndDate, mScope, mPageNo.toString())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueListResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(value: IssueListResponse) {
                        super.onNext(value)
                        if (requestSeq != mRequestSeq) {
                            return
                        }
                        LogUtils.info("IssuesLog", "issues list size is " + value.response?.list?.size)
                        val issuesListData = value.response?.list
                        updateLatestReadIssueId(issuesListData)
                        mIssuesListAdapter.setLatestHasReadIssueId(mLatestHasReadIssueId)
                        if (mPageNo == 1) {
                            mIssuesListAdapter.clearData()
                            mIssuesListAdapter.setData(issuesListData)
                        } else {
                            mIssuesListAdapter.addData(issuesListData)
                        }
                        if (mIssuesListAdapter.getDataCount() >= (value.response?.total ?: 0)) {
                            // 没有更多数据了
                            mRefreshLayout.finishLoadMore(0, true, true)
                        } else {
                            mRefreshLayout.finishLoadMore(0, true, false)
                        }

                        if (ListUtils.isNotEmpty(issuesListData)) {
                            btn_create_issue.visibility = View.VISIBLE
                        } else {
                            btn_create_issue.visibility = View.GONE
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        if (requestSeq == mRequestSeq) {
                            mInRequesting = false
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (requestSeq == mRequestSeq) {
                            mInRequesting = false
                        }
                    }

                    override fun onResponseError(responseException: ErrorResponseException?) {
                        super.onResponseError(responseException)
                        if (requestSeq != mRequestSeq) {
                            return
                        }
                        mRefreshLayout.e(false)
                        mIssuesListAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun fetchNotice() {
        mIssuesService.getIssueNotice()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueNoticeResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(value: IssueNoticeResponse) {
                        super.onNext(value)
                        val noticeTitle = value.response?.noticeTitle
                        val noticeUrl = value.response?.noticeUrl
                        LogUtils.info("IssuesLog", "issues notice data is $noticeTitle $noticeUrl")
                        showNotice(noticeTitle, noticeUrl)
                    }
                })
    }

    private fun fetchCreatePermission() {
        mIssuesService.getIssuePermission()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssuePermResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(value: IssuePermResponse) {
                        super.onNext(value)
                        LogUtils.info("IssuesLog", "create issue perm is " + value.response?.hasPermission)
                        hasPermToCreateIssues = value.response?.hasPermission!!
                    }
                })
    }

    private fun selectAllIssuesFilter() {
        tv_filter_type.text = getString(R.string.text_all_issues)
        mScope = SCOPE_ALLSHOP
        fetchIssues(isRefresh = true)
    }

    private fun selectMyIssuesFilter() {
        tv_filter_type.text = getString(R.string.filter_my_issues)
        mScope = SCOPE_ADMIN
        fetchIssues(isRefresh = true)
    }

    private fun showDateFilterPopup() {
        highlightTimeFilter()
        val datePicker = DatePickerPopupWindow(this, mStartDate, mEndDate)
        datePicker.setPickListener(object : DatePickerPopupWindow.OnDateRangePickListener {
            @SuppressLint("SetTextI18n")
            override fun onDateRangePicked(startDate: String, endDate: String) {
                resetTimeFilterStyle()
                mStartDate = startDate
                mEndDate = endDate
                if (TextUtils.isEmpty(mStartDate) && TextUtils.isEmpty(mEndDate)) {
                    tv_filter_time.text = "登记时间"
                } else {
                    tv_filter_time.text = "$mStartDate-$mEndDate"
                }
                fetchIssues(isRefresh = true)
            }
        })
        datePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                resetTimeFilterStyle()
            }
        })
        datePicker.showAsDropDown(container_issues_filter, 0, 0)
    }

    private fun filterRequirementsByType() {
        highlightTypeFilter()
        val typeFilter = YouzanPopupWindow(this, R.layout.view_popup_issues_type_filter, false)
        typeFilter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        if (tv_filter_type.text.toString() == "全部需求") {
            typeFilter.`$`<TextView>(R.id.tv_filter_type_all).setTextColor(resources.getColor(R.color.blue_0983F6))
            typeFilter.`$`<TextView>(R.id.tv_filter_type_mine).setTextColor(resources.getColor(R.color.gray_6A6A6A))
            typeFilter.`$`<ImageView>(R.id.iv_filter_type_all).visibility = View.VISIBLE
            typeFilter.`$`<ImageView>(R.id.iv_filter_type_mine).visibility = View.INVISIBLE
        } else {
            typeFilter.`$`<TextView>(R.id.tv_filter_type_all).setTextColor(resources.getColor(R.color.gray_6A6A6A))
            typeFilter.`$`<TextView>(R.id.tv_filter_type_mine).setTextColor(resources.getColor(R.color.blue_0983F6))
            typeFilter.`$`<ImageView>(R.id.iv_filter_type_mine).visibility = View.VISIBLE
            typeFilter.`$`<ImageView>(R.id.iv_filter_type_all).visibility = View.INVISIBLE
        }
        typeFilter.`$`<TextView>(R.id.tv_filter_type_all).setOnClickListener {
            typeFilter.dismiss()
            selectAllIssuesFilter()
        }
        typeFilter.`$`<TextView>(R.id.tv_filter_type_mine).setOnClickListener {
            typeFilter.dismiss()
            selectMyIssuesFilter()
        }
        typeFilter.`$`<View>(R.id.container_others).setOnClickListener {
            typeFilter.dismiss()
        }

        typeFilter.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                resetTypeFilterStyle()
            }
        })
        typeFilter.showAsDropDown(container_issues_filter, 0, 0)
    }

}
