/*
 * Abstract base for bar-chart screens whose chart data is a List<QuotaListItem>. It lays out a
 * goods-top area and a quota grid, and creates the data service before any view exists. onCreate
 * builds the service, onCreateView inflates the layout, and onViewCreated embeds a
 * DataGoodsTopFragment in a child container and wires a two-column grid to a QuotaGridAdapter.
 * Subclasses supply the string resource that is passed to the goods-top fragment.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.adapter.QuotaGridAdapter;
import com.dornevik.kdt.business.data.entity.QuotaListItem;
import com.dornevik.kdt.business.data.remote.DataCenterService;
import com.dornevik.kdt.business.data.ui.base.AbsBarChartFragment;
import com.dornevik.kdt.business.data.ui.base.DataGoodsTopFragment;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zui.recyclerview.RecyclerViewItemDecoration;

import java.util.List;

public abstract class DataAnalysisFragment<T> extends AbsBarChartFragment<List<QuotaListItem>> {

    protected View goodsTopView;
    protected DataGoodsTopFragment<T> goodsTopFragment;
    protected RecyclerView browseDataView;
    protected QuotaGridAdapter quotaAdapter;
    protected DataCenterService dataCenterService;

    /**
     * The text of this resource becomes the only argument to DataGoodsTopFragment.newInstance in
     * initGoodsTop.
     */
    @StringRes
    protected abstract int getLastMonthDate();

    /**
     * A dateType of 1 gives 30 and any other value gives 7; for example, dateType 0 returns 7.
     */
    @Override
    protected int getQuotaType() {
        if (dateType == 1) {
            return 30;
        } else {
            return 7;
        }
    }

    /**
     * This uses replace rather than add, so a second call swaps the child instead of stacking a
     * new one. It must run after the layout holding the container has been inflated.
     */
    protected void initGoodsTop() {
        goodsTopFragment = DataGoodsTopFragment.newInstance(getString(getLastMonthDate()));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_analysis_goods_top_container, goodsTopFragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCenterService = CarmenServiceFactory.createService(DataCenterService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_analysis, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goodsTopView = view.findViewById(R.id.fragment_analysis_goods_top);
        browseDataView = (RecyclerView) view.findViewById(R.id.fragment_analysis_browse_data);
        initGoodsTop();
        // The adapter has to be assigned before layout, because the span lookup below reads this
        // field each time it runs.
        quotaAdapter = new QuotaGridAdapter();
        // Two spans, so a span size of 2 fills the whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 0 take one column, all others the full row
                int viewType = quotaAdapter.getItemViewType(position);
                if (viewType != 0) {
                    return 2;
                }
                return 1;
            }
        });
        browseDataView.setLayoutManager(gridLayoutManager);
        // The decoration is given the same column count as the layout manager.
        browseDataView.addItemDecoration(new RecyclerViewItemDecoration(getActivity(), 2));
        browseDataView.setAdapter(quotaAdapter);
        browseDataView.setFocusable(false);
    }
}
