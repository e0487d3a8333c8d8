/*
 * Sends customer requests for points, fan levels, tags, coupons and seller levels through helpers
 * inherited from BaseTask. Each method builds a request from an API method name with
 * buildCarmenApi, adds the caller's params as body parameters, sets a JSON path and then runs the
 * request. The callback's type follows the path: paths ending in is_success pair with Boolean, and
 * those ending in tags, levels or details pair with lists. Methods differ only in whether they run
 * through execute, executeWithSign or executeWithMode.
 */
package com.dornevik.kdt.business.user.remote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dornevik.kdt.business.user.model.CustomerTagItem;
import com.dornevik.kdt.business.user.model.PointDetailModel;
import com.dornevik.kdt.business.user.model.UserCouponHistoryListEntities;
import com.dornevik.kdt.business.user.model.UserCouponListEntities;
import com.dornevik.kdt.business.user.model.UserTagManagementEntity;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoMemberLevelModel;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.List;
import java.util.Map;

public class UserTask extends BaseTask {
    private interface ResponseKey {
    }

    /**
     * 积分历史记录
     */
    public void loadPointDetails(@NonNull Context context, boolean loadAll, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<List<PointDetailModel>> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.crm.point.user.details/1.0.0/get");
        requestApi.addBodyParams(params);
        // The path response then details matches the List<PointDetailModel> callback type.
        requestApi.setJsonPath("response", "details");
        // The caller's loadAll flag goes straight to executeWithSign, unlike the fixed true in
        // getFenxiaoLevels and getTagList.
        executeWithSign(context, requestApi, loadAll, callback);
    }

    /**
     * 补录积分
     */
    public void givePoints(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<Boolean> callback) {
        // carmen
        RequestApi requestApi = buildCarmenApi("youzan.app.point/1.0.0/give");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    /**
     * 设置粉丝等级
     */
    public void setFansLevel(@NonNull Context context, @Nullable Map<String, String> params, @NonNull BaseTaskCallback<Boolean> callback) {
        // carmen
        RequestApi requestApi = buildCarmenApi("kdt.membercard.fanslevel/1.0.0/set");
        // This is the only method here that calls setMethod; every other method leaves the method
        // unset.
        requestApi.setMethod("POST");
        // Only this method accepts null params; when params is null, no body parameters are added
        // and the request still runs.
        if (params != null) {
            requestApi.addBodyParams(params);
        }
        requestApi.setJsonPath("response", "is_success");
        // Only this method passes an error notice mode, NONE, instead of calling execute.
        executeWithMode(context, requestApi, callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * 修改分销商等级
     */
    public void updateSellerLevel(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<Boolean> callback) {
        String method = "kdt.fenxiao.supplier.seller.level/1.0.0/update";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "is_success");
        // Same shape as givePoints: body params, an is_success path and a plain execute.
        execute(context, requestApi, callback);
    }


    /**
     * The callback takes Object for the tag_ids value, so callers cast the result themselves.
     */
    public void addTags(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<Object> callback) {
        String method = "kdt.crm.tags/1.0.1/add";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "tag_ids");
        execute(context, requestApi, callback);
    }


    public void getUserTags(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<List<CustomerTagItem>> callback) {
        String method = "kdt.crm.tags.user/1.0.0/get";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "tags");
        execute(context, requestApi, callback);
    }


    /**
     * Shares the method name kdt.crm.tags.user with getUserTags and differs only in set versus
     * get.
     */
    public void setUserTags(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<Boolean> callback) {
        String method = "kdt.crm.tags.user/1.0.0/set";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    public void getFenxiaoLevels(@NonNull Context context, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<List<FenxiaoMemberLevelModel>> callback) {
        String method = "kdt.fenxiao.supplier.seller.level/1.0.0/get";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "levels");
        // loadAll is fixed to true, so callers cannot choose a partial load here.
        executeWithSign(context, requestApi, true, callback);
    }


    public void getCouponUseLogs(@NonNull Context context, boolean loadAll, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<UserCouponHistoryListEntities> callback) {
        String method = "kdt.ump.promocard.user.uselogs/1.0.0/get";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        // A path of response alone hands over one object, which the callback types as
        // UserCouponHistoryListEntities rather than as a list.
        requestApi.setJsonPath("response");
        executeWithSign(context, requestApi, loadAll, callback);
    }

    public void getUserCoupons(@NonNull Context context, boolean loadAll, @NonNull Map<String, String> params, @NonNull BaseTaskCallback<UserCouponListEntities> callback) {
        String method = "wsc.ump.promocards.user/1.0.0/get";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response");
        executeWithSign(context, requestApi, loadAll, callback);
    }


    /**
     * Takes no params map and adds no body parameters.
     */
    public void getTagList(@NonNull Context context, @NonNull BaseTaskCallback<List<UserTagManagementEntity>> callback) {
        String method = "kdt.crm.tags/1.0.0/get";
        RequestApi requestApi = buildCarmenApi(method);
        requestApi.setJsonPath("response", "tags");
        executeWithSign(context, requestApi, true, callback);
    }


}
