/*
 * Supplies flow (browse-statistics) data to the shared analysis screen of DataAnalysisFragment:
 * requestChartItems and requestDetail fetch from dataCenterService, pass the result through
 * RemoteTransformer and unwrap its response field into the list the base class shows.
 * requestDetail also starts loading the goods top list for the same type and date key. On a detail
 * error or a chart clear, the quota list is replaced with QuotaListItem.emptyFlowQuotas.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DataFlowGoodsTopEntity;
import com.dornevik.kdt.business.data.entity.QuotaListItem;
import com.dornevik.kdt.business.data.remote.response.ColumnResponse;
import com.dornevik.kdt.business.data.remote.response.QuotaResponse;
import com.dornevik.kdt.business.data.ui.base.DataGoodsTopFragment;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.zancharts.ChartItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DataFlowAnalysisFragment extends DataAnalysisFragment<DataFlowGoodsTopEntity> {

    /**
     * Stores type in the arguments under "type"; DataFlowEveryDayVisitActivity passes on the value
     * of its own "type" extra.
     */
    public static DataFlowAnalysisFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        DataFlowAnalysisFragment fragment = new DataFlowAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showQuotaList(List<QuotaListItem> items) {
        quotaAdapter.setItems(items);
    }

    @Override
    protected String getModule() {
        return "browse-statistics";
    }

    @Override
    protected int getDateType() {
        return dateType;
    }

    @Override
    protected int getLastMonthDate() {
        return R.string.data_goods_flow_top_title;
    }

    @NonNull
    @Override
    protected Observable<List<ChartItem>> requestChartItems(int type, String dateKey, int days) {
        return dataCenterService.getBrowseColumn(type, dateKey, days)
                .compose(new RemoteTransformer<ColumnResponse>(getContext()))
                .map(new Func1<ColumnResponse, List<ChartItem>>() {
                    @Override
                    public List<ChartItem> call(ColumnResponse data) {
                        return data.response;
                    }
                });
    }

    @NonNull
    @Override
    protected Observable<List<QuotaListItem>> requestDetail(int type, String dateKey) {
        goodsTopFragment.loadGoods(type + "", dateKey, DataGoodsTopFragment.TYPE_FLOW);
        return dataCenterService.getBrowseDetail(type, dateKey)
                .compose(new RemoteTransformer<QuotaResponse>(getContext()))
                .map(new Func1<QuotaResponse, List<QuotaListItem>>() {
                    @Override
                    public List<QuotaListItem> call(QuotaResponse data) {
                        return data.response;
                    }
                });
    }

    @Override
    protected String dispatchLoad() {
        return getString(R.string.quota_title_flow_person);
    }

    @Override
    protected void onDetailError(Throwable e) {
        quotaAdapter.setItems(QuotaListItem.emptyFlowQuotas(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE hides the secondary view but keeps its space in the layout.
        secondaryView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void clearChart(Throwable e) {
        // super.clearChart runs first, then the quota list and the goods list are reset to their
        // empty states.
        super.clearChart(e);
        quotaAdapter.setItems(QuotaListItem.emptyFlowQuotas(getActivity()));
        goodsTopFragment.updateEmptyView(null);
    }
}
