/*
 * Pages through benefit-card operation history. Subclasses supply the request for one page, and
 * this class keeps the paging state. onViewCreated loads page 1, a scroll listener asks for page +
 * 1 once the last row is visible, and load updates items, page and hasMore when a page arrives.
 * The two concrete fragments differ only in their request and in the flag they pass to the
 * adapter.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.CardOperationHistory
import com.youzan.mobile.scrm.entity.CustomerCardOperationHistoryResponse
import com.youzan.mobile.scrm.repository.BenefitCardService
import io.reactivex.Observable
import retrofit2.Response

/**
 * One page of benefit-card operations, newest first: the cards customers got (acquire) or the
 * cards refunded. Scrolling to the end loads the next page until a short page comes back.
 */
abstract class CardOperationHistoryListFragment(private val acquire: Boolean) : BaseFragment() {

    protected val benefitCardService: BenefitCardService =
            CarmenServiceFactory.createService(BenefitCardService::class.java)

    private val adapter = CustomerCardHistoryAdapter(acquire)
    private val items = arrayListOf<CardOperationHistory>()
    /**
     * The last page loaded; it stays 0 until page 1 arrives, so a failed first load is asked for
     * again as page 1.
     */
    private var page = 0
    private var hasMore = true
    private var loading = false

    protected abstract fun loadPage(page: Int): Observable<Response<CustomerCardOperationHistoryResponse>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scrm_fragment_card_operation_history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.scrm_card_history_list)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // E.g. after a full page 1 of 20 rows, seeing row 19 (19 ≥ 19) loads page 2; with
                // no rows both sides are -1 and the check still passes.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= items.size - 1) {
                    load(page + 1)
                }
            }
        })
        load(1)
    }

    @SuppressLint("CheckResult")
    private fun load(pageToLoad: Int) {
        // Set before the request so repeated onScrolled calls do not start the same page twice.
        loading = true
        loadPage(pageToLoad)
                .compose(RemoteTransformer(context))
                .doOnSubscribe { if (pageToLoad == 1) showLoading() }
                .doOnTerminate { hideLoading() }
                .subscribe({
                    loading = false
                    val pageItems = it.response?.items ?: emptyList()
                    // Page 1 replaces the list, so a reload does not duplicate rows.
                    if (pageToLoad == 1) {
                        items.clear()
                    }
                    items.addAll(pageItems)
                    page = pageToLoad
                    // A page shorter than PAGE_SIZE ends paging: 15 rows set hasMore to false,
                    // while 20 keep it true.
                    hasMore = pageItems.size >= PAGE_SIZE
                    // The adapter gets a copy, so later changes to items do not reach its list
                    // until the next setData.
                    adapter.setData(ArrayList(items))
                }, {
                    // On failure page and hasMore stay as they were, so the next scroll to the end
                    // asks for the same page again.
                    loading = false
                })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

class AcquireBenefitCardHistoryFragment : CardOperationHistoryListFragment(true) {
    override fun loadPage(page: Int) = benefitCardService.getAcquireBenefitCardHistory(page, PAGE_SIZE)

    companion object {
        @JvmStatic
        fun newInstance() = AcquireBenefitCardHistoryFragment()
    }
}

class RefundBenefitCardHistoryFragment : CardOperationHistoryListFragment(false) {
    override fun loadPage(page: Int) = benefitCardService.getRefundBenefitCardHistory(page, PAGE_SIZE)

    companion object {
        @JvmStatic
        fun newInstance() = RefundBenefitCardHistoryFragment()
    }
}
