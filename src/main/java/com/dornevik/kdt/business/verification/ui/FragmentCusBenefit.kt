/*
 * Shows a paged list of customer-benefit verification records, with a running total and an
 * optional single-day filter. onViewCreated runs initView, which calls initData first so that the
 * list, adapter and service exist before any view uses them. initData then loads page 1. Pulling
 * up for more requests pageNum + 1, while confirming a new day in the picker resets to page 1 and
 * reloads. Every path goes through loadData, and pageNum moves only when a response arrives. The
 * adapter holds the same list instance that loadData clears and appends to.
 */
package com.dornevik.kdt.business.verification.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.business.verification.R
import com.dornevik.kdt.business.verification.adapter.VerifyRecordingAdapter
import com.dornevik.kdt.business.verification.entity.VerifyRecordingEntity
import com.dornevik.kdt.business.verification.remote.VerifyServiceNew
import com.dornevik.kdt.business.verification.remote.response.VerifyCusListResponse
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.utils.TimerPicker
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.wantui.widget.YzRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FragmentCusBenefit : BaseFragment() {

    /**
     * Set after each page arrives as whether fewer records are held than the server total; when
     * false, the refresh footer is told there is no more data.
     */
    private var hasMore = true

    private var categoryName = "全部"

    /**
     * Last page that loaded successfully. A failed load leaves it unchanged, so the next pull asks
     * for the same page again: with pageNum 2, a failed request for page 3 keeps it at 2 and the
     * next pull requests 3 again.
     */
    private var pageNum = 1
    private val pageSize = 15

    /**
     * The same instance is handed to the adapter in initData, so loadData can change it and then
     * call notifyDataSetChanged.
     */
    lateinit var list: ArrayList<VerifyRecordingEntity>

    /**
     * Query date in yyyy.MM.dd form; it is null until a day is confirmed in the picker.
     */
    private var date: String? = null

    /**
     * Start of the picked range, also used as the picker's initial time; it is 0 until the first
     * confirm.
     */
    private var startTime = 0L

    private var endTime = System.currentTimeMillis()

    private var userId:String?=null

    private lateinit var verifyService: VerifyServiceNew

    lateinit var adapter: VerifyRecordingAdapter

    companion object {
        @JvmStatic
        fun newInstance(userId:String?): FragmentCusBenefit {
            val fragment = FragmentCusBenefit()
            val bundle = Bundle().apply {
                putString("userId",userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_cus_rights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
    }


    private fun initData() {
        list = ArrayList()
        adapter = VerifyRecordingAdapter(context!!)
        adapter.setList(list)
        // Reload retries the current pageNum rather than page 1.
        adapter.setOnReload {
            loadData(pageNum)
        }
        userId = arguments?.getString("userId")
        verifyService = CarmenServiceFactory.create(VerifyServiceNew::class.java)

        loadData(pageNum)
    }

    private fun loadData(page: Int) {
        verifyService.searchCusRights(page, pageSize, userId, date)
                .compose(RemoteTransformer(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.data
                }
                .doOnSubscribe {
                    // A spinner appears only for the first, empty load, so load-more requests do
                    // not cover rows already shown.
                    if (adapter.itemCount == 0) {
                        showProgress()
                    }
                }
                .doOnTerminate {
                    hideProgress()
                }
                .subscribe(object : ToastObserver<VerifyCusListResponse>(context) {

                    override fun onNext(value: VerifyCusListResponse) {
                        super.onNext(value)
                        pageNum = page
                        // Page 1 replaces the list and later pages append to it; a reset from the
                        // date picker therefore clears the old day's rows.
                        if (pageNum == 1) {
                            list.clear()
                        }
                        list.addAll(value.items)
                        showTotal(value.total)
                        if (adapter.itemCount == 0) {
                            adapter.setEmpty()
                        } else {
                            adapter.setHasData()
                        }
                        adapter.notifyDataSetChanged()
                        // Example with pageSize 15 and a total of 40: pages 1 and 2 leave 15 and
                        // 30 rows, so hasMore is true; page 3 brings 40, so the footer shows no
                        // more data.
                        hasMore = list.size < value.total
                        view?.findViewById<YzRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(0, true, !hasMore)
                    }

                    override fun onResponseError(e: ErrorResponseException?) {
                        super.onResponseError(e)
                        // Rows already loaded stay visible after an error, and the error state is
                        // shown only when nothing has loaded yet.
                        if (list.size == 0) {
                            adapter.setNetError()
                        } else {
                            adapter.setHasData()
                        }
                        view?.findViewById<YzRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    }
                })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        initData()
        // Safe to use view!! here because this runs from onViewCreated.
        view!!.findViewById<TextView>(R.id.tv_category).apply {
            text = categoryName
        }
        showTotal(0)

        view!!.findViewById<RecyclerView>(R.id.list_view).apply {
            layoutManager = LinearLayoutManager(this@FragmentCusBenefit.context)

        }
        view!!.findViewById<RecyclerView>(R.id.list_view).apply {
            adapter = this@FragmentCusBenefit.adapter
        }

    }

    private fun initListeners() {
        // Pull-to-refresh is disabled, so loading the next page is the only gesture that fetches
        // data.
        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false).setEnableAutoLoadMore(true).setOnLoadMoreListener { loadNextPage(it) }
        view!!.findViewById<RelativeLayout>(R.id.rl_category).setOnClickListener { showTimePicker(startTime) }
    }

    private fun loadNextPage(refreshLayout: RefreshLayout) {
        loadData(pageNum + 1)
    }

    /**
     * The picker opens at the given time and receives TimerPicker.getTwoYearsAgoMillis() as a
     * further argument.
     */
    private fun showTimePicker(time: Long) {
        val fragment = TimerPicker.newInstance()
        fragment.showWithDates(fragmentManager!!, context!!, object : TimerPicker.OnTimerPickerClick {
            override fun onConfirm(startTime: Long, endTime: Long) {
                this@FragmentCusBenefit.startTime = startTime
                this@FragmentCusBenefit.endTime = endTime

                // The label uses dashes, while the value sent to the server uses dots.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val sdfQuery = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                categoryName = sdf.format(Date(startTime))
                val newDate = sdfQuery.format(Date(startTime))
                // Confirming the same day again changes nothing and sends no request.
                if (newDate != date) {
                    pageNum = 1
                    date = newDate
                    view!!.findViewById<TextView>(R.id.tv_category).text = categoryName
                    loadData(pageNum)
                }
            }

            override fun onCancel() {
            }
        }, time, TimerPicker.getTwoYearsAgoMillis())
    }

    /**
     * These accessors expose the filter state to callers; the setters only store values and
     * neither reload nor update the label.
     */
    fun getCategoryName(): String {
        return categoryName
    }

    fun getDate(): String? {
        return date
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun showTotal(total: Int) {
        // showTotal can run from a response after the fragment has detached or lost its view, and
        // a null context or view means there is nothing to draw into.
        if (context == null || view == null) {
            return
        }

        // The total is formatted into the verify_total string resource.
        val countString = context!!.getString(R.string.verify_total, total)
        val spannableString = SpannableStringBuilder(countString)
        val span = ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.yzwidget_base_b))
        // colour the three characters in front of the "笔" unit
        spannableString.setSpan(span, countString.indexOf("笔") - 3, countString.indexOf("笔"), 33)

        view!!.findViewById<TextView>(R.id.tv_total).text = spannableString
    }

    fun setCategoryName(categoryName: String) {
        this.categoryName = categoryName
    }

    fun setDate(date: String?) {
        this.date = date
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

}
