/*
 * Loads the dashboard sections through BaseTask rather than Retrofit. Each loader builds an api
 * with buildCarmenApi for one gateway path, passes setJsonPath the node to read, adds the caller's
 * Map as body parameters, and then hands the api and a typed callback to an execute method. The
 * BaseTaskCallback's type parameter sets what each result is read as. The chain (总部) overviews
 * reuse the item types of their per-store counterparts, so one callback type serves both. The
 * class holds no fields of its own, so loaders share no state and can be called in any order.
 */
package com.dornevik.kdt.business.data.task;

import android.content.Context;

import com.dornevik.kdt.business.data.entity.DashBoardFansDetailItem;
import com.dornevik.kdt.business.data.entity.DashBoardFansInfoItem;
import com.dornevik.kdt.business.data.entity.DashBoardFlowDetailItem;
import com.dornevik.kdt.business.data.entity.DashBoardInteractDetailItem;
import com.dornevik.kdt.business.data.entity.DashBoardOrderDetailItem;
import com.dornevik.kdt.business.data.entity.DashBoardRevenueDetailItem;
import com.dornevik.kdt.business.data.entity.GoodsAnalysisItem;
import com.dornevik.kdt.business.data.entity.PageVisitItemList;
import com.dornevik.kdt.business.data.entity.VisitorAreaItemList;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.Map;

/**
 * 店铺数据刷新获取所有数据的类
 */

public class DataTask extends BaseTask {

    /**
     * Declares no members; every loader takes its request values as a Map<String, String> instead.
     */
    public static class Parameters {

    }

    public void loadFansDetail(Context context, Map<String, String> parameters,
                               BaseTaskCallback<DashBoardFansDetailItem> callback) {

        RequestApi api = buildCarmenApi("kdt.dashboard.fans/1.0.0/detail");
        // Each loader sets the json path and body before the execute call, which then receives the
        // finished api.
        api.setJsonPath(new String[] { "response" });
        api.addBodyParams(parameters);
        // This is the only call here to executeRequest, passing TaskErrorNoticeMode.NONE; each
        // other loader uses executeWithSign.
        executeRequest(context, api, false, callback,
                TaskErrorNoticeMode.NONE);
    }

    /**
     * Per-store flow figures; loadFlowOverview reads the same DashBoardFlowDetailItem type from
     * the chain path.
     */
    public void loadFlowDetail(Context context, Map<String, String> parameters,
                               BaseTaskCallback<DashBoardFlowDetailItem> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.flow/1.0.0/detail");
        api.setJsonPath(new String[] { "response" });
        api.addBodyParams(parameters);
        // false is passed as the third argument here, as in every execute call in this class.
        executeWithSign(context, api, false, callback);
    }

    /**
     * 总部流量总览
     * @param context context
     * @param parameters parameters
     * @param callback callback
     */
    public void loadFlowOverview(Context context, Map<String, String> parameters,
                                       BaseTaskCallback<DashBoardFlowDetailItem> callback) {
        // Only the caller's map goes into the body; this class adds no ids of its own, unlike the
        // hqKdtId field of DataCenterService's chain calls.
        RequestApi api = buildCarmenApi("wsc.app.datacenter.chain.flow.overview/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameters);
        executeWithSign(context, api, false, callback);
    }

    public void loadGoodsAnalysis(Context context,
                                  Map<String, String> parameter,
                                  BaseTaskCallback<GoodsAnalysisItem> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.flow/1.0.0/goods");
        // The path runs two levels, response then type_list, where every other loader passes
        // response alone.
        api.setJsonPath(new String[]{"response", "type_list"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * loadPageVisit and loadSourceVisit differ only in path, and both deliver a PageVisitItemList.
     */
    public void loadPageVisit(Context context,
                              Map<String, String> parameter,
                              BaseTaskCallback<PageVisitItemList> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.flow/1.0.0/page");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    public void loadSourceVisit(Context context,
                                Map<String, String> parameter,
                                BaseTaskCallback<PageVisitItemList> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.flow/1.0.0/source");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * Per-store fund figures; loadIncomeOverview delivers the same DashBoardRevenueDetailItem from
     * the chain income path.
     */
    public void loadFundDetail(Context context,
                               Map<String, String> parameter,
                               BaseTaskCallback<DashBoardRevenueDetailItem> callback) {
        RequestApi api = buildCarmenApi("youzan.datacenter.fund.detail/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * 总部收益总览
     * @param context context
     * @param parameter parameter
     * @param callback callback
     */
    public void loadIncomeOverview(Context context, Map<String, String> parameter,
                               BaseTaskCallback<DashBoardRevenueDetailItem> callback) {
        RequestApi api = buildCarmenApi("wsc.app.datacenter.chain.income.overview/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    public void loadInteractDetail(Context context, Map<String, String> parameter, BaseTaskCallback<DashBoardInteractDetailItem> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.interact/1.0.0/detail");
        api.setJsonPath(new String[] {"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * Per-store order figures; loadTradeOverview reuses DashBoardOrderDetailItem for the chain
     * trade path.
     */
    public void loadOrderDetail(Context context, Map<String, String> parameter,
                                BaseTaskCallback<DashBoardOrderDetailItem> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.order/1.0.0/detail");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * 总部订单总览
     * @param context context
     * @param parameter parameter
     * @param callback callback
     */
    public void loadTradeOverview(Context context, Map<String, String> parameter,
                                BaseTaskCallback<DashBoardOrderDetailItem> callback) {
        RequestApi api = buildCarmenApi("wsc.app.datacenter.chain.trade.overview/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    public void loadRegionVisit(Context context,
                                Map<String, String> parameter,
                                BaseTaskCallback<VisitorAreaItemList> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.flow/1.0.0/region");
        api.setJsonPath(new String[]{"response"});
        api.addBodyParams(parameter);
        executeWithSign(context, api, false, callback);
    }

    /**
     * Takes no parameter map, so no body parameters are added;
     * DataCenterService.getFansComposition calls the same path, and both yield a
     * DashBoardFansInfoItem.
     */
    public void loadFansInfo(Context context,
                             BaseTaskCallback<DashBoardFansInfoItem> callback) {
        RequestApi api = buildCarmenApi("kdt.dashboard.fans/1.0.0/info");
        api.setJsonPath(new String[]{"response"});
        executeWithSign(context, api, false, callback);
    }

}
