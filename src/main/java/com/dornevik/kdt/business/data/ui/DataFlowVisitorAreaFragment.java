/*
 * Loads the shop's region visit report through DataTask and shows it as a list. onCreateView
 * inflates the layout, points the empty view's reload button at loadData, and starts the first
 * load. In the callback, regions fill the list through a new VisitorAreaAdapter, a null or empty
 * region list shows the empty state, and a request or API error shows the network-error state.
 * Progress is shown when loadData starts and hidden in onFinish.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.adapter.VisitorAreaAdapter;
import com.dornevik.kdt.business.data.entity.VisitorAreaItem;
import com.dornevik.kdt.business.data.entity.VisitorAreaItemList;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.youzan.wantui.emptyview.CommonEmptyView;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Visitor regions of the shop (flow analysis drill-down): one row per region with its page views
 * and visitors, as the dashboard's region report returns them. A failed load offers a reload.
 */
public class DataFlowVisitorAreaFragment extends BaseFragment {

    private ListView listView;
    private CommonEmptyView emptyView;

    public static DataFlowVisitorAreaFragment newInstance() {
        return new DataFlowVisitorAreaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_area, container, false);
        listView = (ListView) view.findViewById(R.id.visitor_area_list);
        emptyView = (CommonEmptyView) view.findViewById(R.id.visitor_area_empty_view);
        // A reload click runs the same load as the first display, from either the empty or the
        // error state.
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadData();
                return null;
            }
        });
        // listView and emptyView are assigned above before this first load, because the callback
        // writes to both.
        loadData();
        return view;
    }

    private void loadData() {
        showProgress();
        new DataTask().loadRegionVisit(activity, new HashMap<String, String>(), new BaseTaskCallback<VisitorAreaItemList>() {
            @Override
            public void onResponse(VisitorAreaItemList result, int statusCode) {
                // A null result and an empty region list both end here. The adapter from an
                // earlier load is left on the list, and only the empty view changes.
                List<VisitorAreaItem> items = result == null ? null : result.getRegionList();
                if (items == null || items.isEmpty()) {
                    emptyView.showEmpty();
                    return;
                }
                emptyView.hide();
                listView.setAdapter(new VisitorAreaAdapter(activity, items));
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                // Both error paths run the base callback handling first and then switch the empty
                // view to its network-error state, which offers the reload.
                super.onRequestError(errorResponse);
                emptyView.showNetError();
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                emptyView.showNetError();
            }

            @Override
            public void onFinish() {
                // Pairs with the showProgress call at the start of loadData.
                super.onFinish();
                hideProgress();
            }
        });
    }
}
