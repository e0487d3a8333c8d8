/*
 * Shows a paged list of issue items fetched from IssueService, with load-more paging, a date-range
 * filter, an all/mine type filter, a notice bar and a create button. onCreateView inflates the
 * layout and binds the filter and create clicks. onViewCreated then wires the list and fires the
 * list, permission and notice requests, which run independently. Filter changes update the fields
 * startDate, endDate or filterType and call fetchIssues(true). That call restarts from page 1, and
 * requestSeq makes older responses be ignored. Ids of tapped items are collected in readIssueIds
 * and handed to the adapter on every onResume.
 */
package com.youzan.mobile.servicecentersdk

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.servicecentersdk.lib.DateUtils
import com.youzan.mobile.servicecentersdk.remote.IssueItem
import com.youzan.mobile.servicecentersdk.remote.IssueListResponse
import com.youzan.mobile.servicecentersdk.remote.IssueNoticeResponse
import com.youzan.mobile.servicecentersdk.remote.IssuePermResponse
import com.youzan.mobile.servicecentersdk.remote.IssueService
import com.youzan.mobile.servicecentersdk.remote.RemoteTransformerRx2
import com.youzan.mobile.servicecentersdk.remote.ToastObserver
import com.youzan.mobile.servicecentersdk.ui.DatePickerPopupWindow
import com.youzan.mobile.servicecentersdk.ui.IssuesListAdapter
import com.youzan.mobile.servicecentersdk.ui.IssuesListEmptyView
import com.youzan.mobile.servicecentersdk.ui.OnlineServiceGuideDialog
import com.youzan.mobile.servicecentersdk.ui.YouzanPopupWindow
import com.youzan.mobile.servicecentersdk.util.ServiceCenterUtils
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.wantui.widget.NoticeBar
import com.youzan.wantui.widget.YzRefreshLayout

import kotlin.jvm.JvmStatic

class IssuesListFragment : Fragment(), View.OnClickListener, ItemClickSupport.OnItemClickListener {

  companion object {
    /**
     * Takes no arguments, so the fragment carries no arguments bundle and all state starts at its
     * field defaults.
     */
    @JvmStatic
    fun newInstance(): IssuesListFragment {
      return IssuesListFragment()
    }
  }

  /**
   * Stays true until the permission response arrives, so a create tap before then takes the
   * create-page path rather than the guide dialog.
   */
  private var createIssueMode: Boolean = true
  /**
   * Holds the range as the picker returns it, in "yyyy.MM.dd" form; it is empty until a range is
   * picked.
   */
  private var startDate: String = ""
  private var endDate: String = ""
  /**
   * Sent as-is to fetchIssueList: "0" is set by selectAllIssues and "1" by selectMyIssues.
   */
  private var filterType: String = "0"
  private lateinit var mRefreshLayout: YzRefreshLayout
  /**
   * Number of the last page requested, counted from 1; it is 0 only before the first fetch.
   */
  private var page = 0
  private lateinit var mTimeFilterContainer: LinearLayout
  private lateinit var mTypeFilterContainer: LinearLayout
  private lateinit var mCreateIssueBtn: TextView
  /**
   * Ids are stored as strings with no duplicates; the list only grows and is passed whole to the
   * adapter in onResume.
   */
  private val readIssueIds = ArrayList<String>()
  private var loading: Boolean = false
  /**
   * Incremented once per fetchIssues call that passes the loading guard; callbacks compare their
   * captured value against it to tell whether they are still the latest.
   */
  private var requestSeq = 0
  /**
   * Empty until a page containing an item with readStatus 0 arrives; its value is given to the
   * adapter as selectedIssueId.
   */
  private var unreadIssueId: String = ""
  private val mIssuesListAdapter: IssuesListAdapter by lazy { IssuesListAdapter() }
  private val mIssuesService by lazy { CarmenServiceFactory.createService(IssueService::class.java) }

  private fun fetchNotice() {
    mIssuesService.fetchIssueNotice()
        .compose(RemoteTransformerRx2<IssueNoticeResponse>(activity))
        .subscribe(object : ToastObserver<IssueNoticeResponse>(activity) {
          override fun onNext(value: IssueNoticeResponse) {
            super.onNext(value)
            // Title and url may each be null here; showNotice handles both cases.
            val noticeData = value.response
            val title = noticeData?.noticeTitle
            val url = noticeData?.noticeUrl
            ServiceCenterUtils.logInfo("IssuesLog", "issues notice data is $title $url")
            showNotice(title, url)
          }
        })
  }

  private fun fetchIssuePerm() {
    mIssuesService.fetchCreateIssuePerm()
        .compose(RemoteTransformerRx2<IssuePermResponse>(activity))
        .subscribe(object : ToastObserver<IssuePermResponse>(activity) {
          override fun onNext(value: IssuePermResponse) {
            super.onNext(value)
            val permChecker = value.response
            ServiceCenterUtils.logInfo("IssuesLog",
                "create issue perm is ${permChecker?.hasPermission}")
            // The permission result is read once, when the screen loads, and is not refreshed
            // later.
            createIssueMode = permChecker?.hasPermission!!

          }
        })
  }


  private fun filterRequirementsByType() {
    // Marks the type filter as active while the popup is open; the dismiss listener below undoes
    // this.
    highlightTypeFilter()
    val popupWindow = YouzanPopupWindow(activity,
        R.layout.service_center_sdk_view_popup_issues_type_filter, false)
    popupWindow.popupWidth = ViewGroup.LayoutParams.MATCH_PARENT
    val text = view!!.findViewById<TextView>(R.id.tv_filter_type).text
    // Works out the current choice from the visible label text. The matching row is drawn blue
    // with its check icon, and the other row is drawn gray with its icon hidden.
    if (text.toString() == "全部需求") {
      popupWindow.findView<TextView>(R.id.tv_filter_type_all)
          .setTextColor(resources.getColor(R.color.service_center_sdk_blue_0983F6))
      popupWindow.findView<TextView>(R.id.tv_filter_type_mine)
          .setTextColor(resources.getColor(R.color.service_center_sdk_gray_6A6A6A))
      (popupWindow.findView<ImageView>(R.id.iv_filter_type_all)).visibility = View.VISIBLE
      popupWindow.findView<ImageView>(R.id.iv_filter_type_mine)
          .visibility = View.INVISIBLE
    } else {
      popupWindow.findView<TextView>(R.id.tv_filter_type_all)
          .setTextColor(resources.getColor(R.color.service_center_sdk_gray_6A6A6A))
      popupWindow.findView<TextView>(R.id.tv_filter_type_mine)
          .setTextColor(resources.getColor(R.color.service_center_sdk_blue_0983F6))
      (popupWindow.findView<ImageView>(R.id.iv_filter_type_mine)).visibility = View.VISIBLE
      popupWindow.findView<ImageView>(R.id.iv_filter_type_all)
          .visibility = View.INVISIBLE
    }
    popupWindow.findView<TextView>(R.id.tv_filter_type_all)
        .setOnClickListener {
          // Dismisses before applying the choice, so the style reset from the dismiss listener
          // runs before the label text changes.
          popupWindow.dismiss()
          selectAllIssues()
        }

    popupWindow.findView<TextView>(R.id.tv_filter_type_mine)
        .setOnClickListener {
          popupWindow.dismiss()
          selectMyIssues()
        }
    // Tapping the area outside the two rows only closes the popup and keeps the current filter.
    popupWindow.findView<View>(R.id.container_others)
        .setOnClickListener {
          popupWindow.dismiss()
        }

    // Runs on every dismissal, whether a row was chosen or not, so the arrow and color always
    // return to normal.
    popupWindow.setDismissListener(object : PopupWindow.OnDismissListener {
      override fun onDismiss() {
        resetTypeFilterStyle()
      }
    })
    popupWindow.showAsDropDown(view!!.findViewById<LinearLayout>(R.id.container_issues_filter), 0, 0)
  }


  private fun setupList() {
    val emptyView = IssuesListEmptyView(context!!)
    // The empty view reports clicks to this fragment, so its create link reaches
    // onCreateIssueClick through onClick.
    emptyView.onEmptyViewClickLitener = this
    mIssuesListAdapter.setEmptyView(emptyView)
    // Pull-to-refresh is off, so the list reloads only through load-more, a filter change or the
    // flagged onResume.
    mRefreshLayout.setEnableRefresh(false)
    mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
      override fun onLoadMore(it: RefreshLayout) {
        fetchIssues(false)
      }
    })
    (view!!.findViewById<TitanRecyclerView>(R.id.trv_requirement_list)).adapter =
        mIssuesListAdapter
    view!!.findViewById<TitanRecyclerView>(R.id.trv_requirement_list).setOnItemClickListener(this)

  }

  private fun loadInitialData() {
    // With page still 0, this non-reset call asks for page 1 without clearing anything.
    fetchIssues(false)
    fetchIssuePerm()
    fetchNotice()
  }

  private fun resetTimeFilterStyle() {
    view!!.findViewById<TextView>(R.id.tv_filter_time)
        .setTextColor(resources.getColor(R.color.service_center_sdk_gray_6A6A6A))
    view!!.findViewById<ImageView>(R.id.iv_filter_time)
        .setImageResource(R.drawable.service_center_sdk_ic_arrow_down_normal)
  }

  private fun highlightTypeFilter() {
    view!!.findViewById<TextView>(R.id.tv_filter_type)
        .setTextColor(resources.getColor(R.color.service_center_sdk_blue_0983F6))
    view!!.findViewById<ImageView>(R.id.iv_filter_type)
        .setImageResource(R.drawable.service_center_sdk_ic_arrow_up)

  }

  /**
   * A load-more made while a request is in flight is dropped, not queued; a reset always runs and
   * the older request's result is then ignored. The flag is cleared when the latest request ends.
   */
  private fun fetchIssues(reset: Boolean) {
    if (loading && !reset) {
      return
    }
    loading = true
    // Captured per request; a reset issued while this request is pending bumps requestSeq and
    // marks this one stale.
    val seq = ++requestSeq
    if (reset)
      page = 0
    // A reset sets page to 0 and then to 1; otherwise the page moves on by one, so after page 2 a
    // load-more asks for page 3.
    page += 1
    // Converts the picker format to the "yyyy-MM-dd HH:mm:ss" form the request takes.
    val formattedStartDate = DateUtils.convertDate(startDate, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss")
    val formattedEndDate = DateUtils.convertDate(endDate, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss")
    ServiceCenterUtils.logInfo("IssuesLog", "fetchIssuesListData " + formattedStartDate + " " + formattedEndDate + " " + filterType + " " + page)
    mIssuesService.fetchIssueList(formattedStartDate, formattedEndDate, filterType, page.toString())
        .compose(RemoteTransformerRx2<IssueListResponse>(activity))
        .subscribe(object : ToastObserver<IssueListResponse>(activity) {
          override fun onNext(value: IssueListResponse) {
            super.onNext(value)
            // Drops a stale page, so rows from a load-more under the old filter are not appended
            // after a filter change.
            if (seq != requestSeq) {
              return
            }
            val issueListPageData = value.response
            val size = issueListPageData?.list?.size
            ServiceCenterUtils.logInfo("IssuesLog", "issues list size is $size")
            val dataList = issueListPageData?.list
            // Must run before selectedIssueId is set so the adapter gets the id updated from this
            // page.
            updateUnreadIssueId(dataList)
            mIssuesListAdapter.selectedIssueId = unreadIssueId
            // Page 1 replaces all rows; any later page is appended to the rows already shown.
            if (page == 1) {
              mIssuesListAdapter.clearData()
              mIssuesListAdapter.prependData(dataList)
            } else {
              mIssuesListAdapter.appendData(dataList)
            }
            val issuesCount = mIssuesListAdapter.dataCount
            val total = issueListPageData?.total ?: 0

            // The third argument tells the layout whether more data exists. For example, with
            // total 25, 20 loaded rows keep load-more on, and 25 rows turn it off. A missing total
            // counts as 0, which also turns load-more off.
            if (issuesCount >= total) {
              mRefreshLayout.finishLoadMore(0, true, true)
            } else {
              mRefreshLayout.finishLoadMore(0, true, false)
            }
            // The create button shows only when the list has rows. An empty list hides it, and
            // the empty view then offers its own create link.
            if (issuesCount > 0) {
              // The view can be gone by the time the response arrives, so the safe call just skips
              // the update.
              this@IssuesListFragment.view?.findViewById<TextView>(R.id.btn_create_issue)?.visibility = View.VISIBLE
            } else {
              this@IssuesListFragment.view?.findViewById<TextView>(R.id.btn_create_issue)?.visibility =
                  View.GONE
            }
          }


          override fun onComplete() {
            super.onComplete()
            // Only the latest request clears the flag, so an older request finishing cannot
            // release the guard while a newer one is still running.
            if (seq == requestSeq) {
              this@IssuesListFragment.loading = false
            }
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            if (seq == requestSeq) {
              this@IssuesListFragment.loading = false
            }
          }

          override fun onResponseError(e: ErrorResponseException?) {
            super.onResponseError(e)
            if (seq != requestSeq) {
              return
            }
            // Reports the load-more as failed so the footer stops spinning; stale requests leave
            // the layout untouched.
            mRefreshLayout.finishLoadMore(false)
            mIssuesListAdapter.notifyDataSetChanged()
          }

        })
  }

  override fun onClick(v: View?) {
    // Each branch looks the view up again on every click; both the create button and the
    // empty-view link lead to onCreateIssueClick.
    if (v == view!!.findViewById<View>(R.id.container_time_filter)) {
      showTimeFilterPopup()
    } else if (v === view!!.findViewById<View>(R.id.container_type_filter)) {
      filterRequirementsByType()
    } else if (v == view!!.findViewById<View>(R.id.btn_create_issue)) {
      onCreateIssueClick()
    } else if (v == view!!.findViewById<View>(R.id.tv_goto_create_requirement)) {
      onCreateIssueClick()
    }
  }

  override fun onCreateView(inflater: LayoutInflater,
      container:
      ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // Inflated without attaching to the container; list setup waits for onViewCreated, because
    // setupList reads the fragment's view.
    val view = inflater.inflate(R.layout.service_center_sdk_activity_issues_list, container, false)
    bindViews(view)
    return view
  }

  override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
    // A position with no item is ignored.
    val issue = mIssuesListAdapter.getItem(position)
    if (null != issue) {
      val issueId = issue.issueId.toString()
      // Only items whose readStatus is 1 are remembered; the id is then passed on to
      // ServiceCenterUtils.openXiaolvConnect.
      if (issue.readStatus == 1) {
        if (!readIssueIds.contains(issueId)) {
          readIssueIds.add(issueId)
        }
      }
      ServiceCenterUtils.openXiaolvConnect(activity, issueId)
    }
  }

  override fun onResume() {
    super.onResume()
    // The flag is set outside this screen and cleared here, so each time it is set triggers
    // exactly one reload from page 1. If it is set at the first resume, the initial load from
    // onViewCreated becomes stale and its result is dropped.
    if (ServiceCenterUtils.isEnabled()) {
      fetchIssues(true)
      ServiceCenterUtils.setEnabled(false)
    }
    mIssuesListAdapter.replaceIssueIds(readIssueIds)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupList()
    loadInitialData()
  }

  private fun updateUnreadIssueId(dataList: List<IssueItem>?) {
    // Looks only at the first item in the page with readStatus 0. If no id is stored yet, that
    // item's id is taken; otherwise it replaces the stored id only when it is numerically larger.
    // For example, with "12" stored, a first unread 15 gives "15", while a first unread 9 keeps
    // "12" and later unread items in that page are not checked.
    var isSet = false
    if (null != dataList) {
      for (i in 0 until dataList.size) {
        if (dataList[i].readStatus == 0) {
          if (unreadIssueId.isEmpty()) {
            isSet = true
          }
          if (isSet) {
            unreadIssueId = dataList[i].issueId.toString()
            break
          } else {
            if (dataList[i].issueId > Integer.parseInt(unreadIssueId)) {
              unreadIssueId = dataList[i].issueId.toString()
            }
          }
          break
        }
      }
    }
  }

  private fun onCreateIssueClick() {
    // Both branches log an analytics event before acting: with permission the create page opens,
    // and without it the online-service guide dialog is shown.
    if (createIssueMode) {
      AnalyticsAPI.with(activity)
          .eventId("issue_create_jump")
          .eventType("click")
          .pageType("issuelist")
          .desc("跳转创建需求页面")
          .track()
      ServiceCenterUtils.openIssueCreate(activity, "")
    } else {
      AnalyticsAPI.with(activity)
          .eventId("online_service_dialog")
          .eventType("display")
          .pageType("issuelist")
          .desc("咨询客服弹框")
          .track()
      OnlineServiceGuideDialog.newInstance().show(childFragmentManager, "OnlineServiceGuideDialog")

    }
  }


  private fun showNotice(title: String?, url: String?) {
    // The notice response can arrive after the view is destroyed, and then it does nothing.
    if (view == null) {
      return
    }
    if (TextUtils.isEmpty(title)) {
      // An empty or null title only hides the divider; the notice bar keeps whatever visibility it
      // already has.
      view!!.findViewById<View>(R.id.divider_below_noticebar).visibility = View.GONE
    } else {
      view!!.findViewById<View>(R.id.divider_below_noticebar).visibility = View.VISIBLE
      view!!.findViewById<NoticeBar>(R.id.issueListTopNoticeBar).visibility = View.VISIBLE
      view!!.findViewById<NoticeBar>(R.id.issueListTopNoticeBar).setSpannableString(title!!)
      // Taps open the url only when it is non-empty and a page-jump handler is registered.
      view!!.findViewById<NoticeBar>(R.id.issueListTopNoticeBar).setOnClickListener {
        if (!TextUtils.isEmpty(url)) {
          ServiceCenterUtils.getPageJumpHandler()?.openUrl(activity, url)
        }
      }
      view!!
          .findViewById<NoticeBar>(R.id.issueListTopNoticeBar)
          .mOnNoticeBarClickListener = object : NoticeBar.OnNoticeBarClickListener {
            // Closing from the right side hides the bar only; the divider below it stays visible.
            override fun onRightClick(view: View) {
              this@IssuesListFragment.view!!.findViewById<NoticeBar>(R.id.issueListTopNoticeBar).visibility = View.GONE
            }

            override fun onLeftClick(view: View) {
            }
          }
    }
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun bindViews(view: View) {
    // The two filter containers and the create button all report to onClick.
    mRefreshLayout = view.findViewById(R.id.refresh_layout)
    with(view.findViewById(R.id.container_time_filter) as LinearLayout) {
      mTimeFilterContainer = this
      setOnClickListener(this@IssuesListFragment)
    }
    with(view.findViewById(R.id.container_type_filter) as LinearLayout) {
      mTypeFilterContainer = this
      setOnClickListener(this@IssuesListFragment)
    }
    with(view.findViewById(R.id.btn_create_issue) as TextView) {
      mCreateIssueBtn = this
      setOnClickListener(this@IssuesListFragment)
    }
  }

  private fun resetTypeFilterStyle() {
    view!!.findViewById<TextView>(R.id.tv_filter_type)
        .setTextColor(resources.getColor(R.color.service_center_sdk_gray_6A6A6A))
    view!!.findViewById<ImageView>(R.id.iv_filter_type)
        .setImageResource(R.drawable.service_center_sdk_ic_arrow_down_normal)
  }

  private fun highlightTimeFilter() {
    view!!.findViewById<TextView>(R.id.tv_filter_time)
        .setTextColor(resources.getColor(R.color.service_center_sdk_blue_0983F6))
    view!!.findViewById<ImageView>(R.id.iv_filter_time)
        .setImageResource(R.drawable.service_center_sdk_ic_arrow_up)
  }

  private fun showTimeFilterPopup() {
    highlightTimeFilter()
    // The picker starts from the current range, so reopening it shows the last choice.
    val picker = DatePickerPopupWindow(activity, startDate, endDate)
    picker.listener = object : DatePickerPopupWindow.OnDateRangePickListener {
      @SuppressLint("SetTextI18n")
      override fun onRangePicked(dateBegin: String, dateEnd: String) {
        resetTimeFilterStyle()
        startDate = dateBegin
        endDate = dateEnd
        // When both ends are cleared the label goes back to its default text; if only one end is
        // empty, the label shows the dash with one side blank.
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
          view!!.findViewById<TextView>(R.id.tv_filter_time).text = "登记时间"
        } else {
          view!!.findViewById<TextView>(R.id.tv_filter_time).text =
              "$startDate-$endDate"
        }
        // Any pick reloads from page 1 with the new range, even if the range has not changed.
        fetchIssues(true)
      }
    }
    picker.setDismissListener(PopupWindow.OnDismissListener {
      resetTimeFilterStyle()
    })

    picker.showAsDropDown(view!!.findViewById<LinearLayout>(R.id.container_issues_filter), 0, 0)
  }

  private fun selectAllIssues() {
    view!!.findViewById<TextView>(R.id.tv_filter_type).text =
        getString(R.string.service_center_sdk_text_all_issues)
    // Sets the label text and the filter value together, then reloads from page 1.
    filterType = "0"
    fetchIssues(true)
  }

  private fun selectMyIssues() {
    view!!.findViewById<TextView>(R.id.tv_filter_type).text =
        getString(R.string.service_center_sdk_filter_my_issues)
    // Same as selectAllIssues but with filter value "1" and the mine label.
    filterType = "1"
    fetchIssues(true)
  }
}
