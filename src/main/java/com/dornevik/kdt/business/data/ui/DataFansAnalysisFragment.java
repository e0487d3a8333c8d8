/*
 * Supplies the fans-data overrides of DataAnalysisFragment. requestChartItems and requestDetail
 * each call the matching fans endpoint of dataCenterService, pass it through RemoteTransformer,
 * then unwrap the response field into chart items or quota items. A failed detail load and a
 * cleared chart both put the empty fans quotas into quotaAdapter. After the base view setup,
 * onViewCreated hides the secondary view and the goods-top view.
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
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.zancharts.ChartItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fans analysis page: chart columns and quota list of the fans data. Fans have no top-goods list,
 * so that part of the analysis layout is hidden.
 */
public class DataFansAnalysisFragment extends DataAnalysisFragment<DataFlowGoodsTopEntity> {

    /**
     * The type argument selects the period; 1 is daily.
     */
    public static DataFansAnalysisFragment newInstance(int type) {
        // The period is stored in the arguments bundle rather than a field, so Android hands it
        // back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("type", type);
        DataFansAnalysisFragment fragment = new DataFansAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showQuotaList(List<QuotaListItem> items) {
        quotaAdapter.setItems(items);
    }

    @Override
    protected String getModule() {
        return "fans-statistics";
    }

    @Override
    protected int getDateType() {
        return dateType;
    }

    @Override
    protected int getLastMonthDate() {
        // The value is a string resource id, the fans detail title, and not a date.
        return R.string.title_data_fans_detail;
    }

    @NonNull
    @Override
    protected Observable<List<ChartItem>> requestChartItems(int type, String dateKey, int days) {
        // map returns data.response unchanged, so a null response field reaches the subscriber as
        // a null list.
        return dataCenterService.getFansColumn(type, dateKey, days)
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
        return dataCenterService.getFansDetail(type, dateKey)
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
        return getString(R.string.quota_title_fans_new);
    }

    @Override
    protected void onDetailError(Throwable e) {
        // On failure the list shows the empty fans quota items instead of keeping values from a
        // previous date.
        quotaAdapter.setItems(QuotaListItem.emptyFansQuotas(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the base layout exists before it is changed. INVISIBLE keeps the
        // secondary view's space, while GONE frees the goods-top view's space entirely.
        super.onViewCreated(view, savedInstanceState);
        secondaryView.setVisibility(View.INVISIBLE);
        goodsTopView.setVisibility(View.GONE);
    }

    @Override
    protected void clearChart(Throwable e) {
        super.clearChart(e);
        // Resets the list to the same empty fans quotas as onDetailError, so a cleared chart never
        // sits next to old quota values.
        quotaAdapter.setItems(QuotaListItem.emptyFansQuotas(getActivity()));
    }
}
