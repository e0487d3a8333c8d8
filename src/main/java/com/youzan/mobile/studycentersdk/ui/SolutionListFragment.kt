/*
 * Loads the solutions of one type through its view model and shows them in a list with an empty
 * view. The data observer refills the shared solutions list that the adapter reads, then shows or
 * hides the empty view. The state observer only toasts failures and, when offline, switches the
 * empty view to its net-error state. Loading runs once the view exists and again on each reload
 * tap.
 */
package com.youzan.mobile.studycentersdk.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.SolutionListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.entity.RequestStateData
import com.youzan.mobile.studycentersdk.remote.response.SolutionListData
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudySolutionListViewModel
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.wantui.emptyview.CommonEmptyView

/**
 * One tab of SolutionPagerAdapter: the solutions of the "type" argument ("industry" or "scene").
 * The list is replaced by each successful answer and kept as it was when a request fails.
 */
class SolutionListFragment : StudyBaseFragment() {

    private lateinit var solutionListAdapter: SolutionListAdapter

    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val solutions = mutableListOf<SolutionListData>()

    private val solutionModel by lazy {
        ViewModelProviders.of(this)[StudySolutionListViewModel::class.java]
    }

    /**
     * Read on each use; a missing argument gives the view model an empty type.
     */
    private val type: String
        get() = arguments?.getCharSequence("type")?.toString() ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.study_sdk_fragment_solution_list, container, false)
        solutionListAdapter = SolutionListAdapter(inflater.context)
        solutionListAdapter.setData(solutions)

        // LiveData delivers to this observer only while the fragment is started, which is after
        // the view exists, so requireView succeeds here. A null answer empties the list and shows
        // the empty state.
        solutionModel.data.observe(this, Observer<List<SolutionListData>> { data ->
            solutions.clear()
            data?.let { solutions.addAll(it) }
            solutionListAdapter.notifyDataSetChanged()
            val emptyView = requireView().findViewById<CommonEmptyView>(R.id.empty_view)
            if (solutions.isEmpty()) {
                emptyView.showEmpty()
            } else {
                emptyView.hide()
            }
        })
        solutionModel.stateData.observe(this, Observer<RequestStateData> { state ->
            // An empty message marks success.
            if (state != null && !TextUtils.isEmpty(state.errMag)) {
                StudySDKToastUtils.showToast(StudyCenterConfig.getInstance().application, state.errMag)
                // Offline failures switch the empty view to its net-error state; other failures
                // only show the toast.
                if (!StudyNetworkUtils.isNetworkConnected()) {
                    requireView().findViewById<CommonEmptyView>(R.id.empty_view).showNetError()
                }
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<TitanRecyclerView>(R.id.rv_solution)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = solutionListAdapter
        // Reload asks for the same type again, and a new answer goes through the data observer
        // above.
        view.findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
            solutionModel.loadSolutions(type)
        }
        solutionModel.loadSolutions(type)
    }
}
