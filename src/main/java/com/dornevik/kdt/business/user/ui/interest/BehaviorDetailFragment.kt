/*
 * onCreate reads the behaviour type and the three ids from the arguments. Once the view exists,
 * the fragment fetches the first page of records for that type and hands the count and the rows to
 * a UserBehaviorAdapter built for the same type. The list is a bare RecyclerView created in code.
 * One request of PAGE_SIZE rows is made.
 */
package com.dornevik.kdt.business.user.ui.interest

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.business.user.remote.FansService
import com.dornevik.kdt.business.user.remote.response.FansBehaviorDetailData
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory

/**
 * One kind of a customer's behaviour (browsing, purchase, cart, consultation, official account,
 * search), newest first, as UserBehaviorAdapter draws it.
 */
class BehaviorDetailFragment : BaseFragment() {
    private var type = 0
    private var yzUid = 0L
    private var kdtId = 0L
    private var storeId = 0L
    /**
     * The adapter is lazy so that it is built on first use in onCreateView, after onCreate has
     * read type from the arguments; built earlier, it would get the default type 0.
     */
    private val adapter by lazy { UserBehaviorAdapter(type) }
    private val fansService = CarmenServiceFactory.createService(FansService::class.java)

    companion object {
        private const val PAGE_SIZE = 20

        // The values travel in the arguments bundle so that they survive the system recreating the
        // fragment, which calls only the no-argument constructor.
        fun newInstance(type: Int, yzUid: Long, kdtId: Long, storeId: Long) = BehaviorDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putLong("yzUid", yzUid)
                putLong("kdtId", kdtId)
                putLong("storeId", storeId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments all four fields stay 0.
        arguments?.let {
            type = it.getInt("type")
            yzUid = it.getLong("yzUid")
            kdtId = it.getLong("kdtId")
            storeId = it.getLong("storeId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@BehaviorDetailFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page: no log time, a refresh rather than a next page.
        fansService.getBehaviorDetail(type, yzUid, kdtId, storeId, null, false, PAGE_SIZE)
                .compose(RemoteTransformerRx2(context))
                .map { it.response }
                .subscribe(object : ToastObserver<FansBehaviorDetailData>(context) {
                    // A null detail list becomes an empty one, so the adapter is never given null.
                    override fun onNext(data: FansBehaviorDetailData) {
                        // The count heads the first row, so it is set before the rows bind.
                        adapter.setCount(data.number)
                        adapter.data = data.detailList ?: emptyList()
                    }
                })
    }
}
