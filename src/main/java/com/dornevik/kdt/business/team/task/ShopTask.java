/*
 * Wraps shop, team, template, admin and growth-plan endpoints in methods that each build one
 * RequestApi. Each method fills the body parameters, optionally sets the JSON path of the part of
 * the response handed to the callback, and runs the request through one of the BaseTask execute
 * variants. Most requests come from buildCarmenApi with an endpoint name. A few take a full URL,
 * such as one built by ShopApi. The class keeps no fields, so each call builds an independent
 * request.
 */
package com.dornevik.kdt.business.team.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.team.entity.AccountDetail;
import com.dornevik.kdt.business.team.entity.AdminType;
import com.dornevik.kdt.business.team.entity.ShopAdminItem;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.dornevik.kdt.business.team.entity.TeamEntity;
import com.dornevik.kdt.business.team.entity.TemplateListEntity;
import com.dornevik.kdt.business.team.remote.response.ShopDevelopPlanLikesResponse;
import com.dornevik.kdt.business.team.remote.response.ShopDevelopPlanUnhelpfulResponse;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ConfigCenterUtils;
import com.youzan.metroplex.RequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺及团队相关的网络请求任务
 */
public class ShopTask extends BaseTask {

    /**
     * Body parameters are added only for a non-empty map, so a null or empty map sends the request
     * without them. callBackTag is not read. The endpoint name comes from getShopUpdateApiName and
     * so follows ConfigCenterUtils.isImportantShop().
     */
    public void updateShop(Context context, Map<String, String> parameters,
                           BaseTaskCallback<String> callback, String callBackTag) {
        RequestApi restTask = buildCarmenApi(getShopUpdateApiName());
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        //按返回信息弹出toast
        executeWithMode(context, restTask, callback,
                TaskErrorNoticeMode.TOAST);

    }

    public void chooseTemplate(Context context, Map<String, String> parameters,
                               BaseTaskCallback<Boolean> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.template/1.0.1/choose");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        // The path response.is_success matches the Boolean callback type. Every method in this
        // class with a Boolean callback sets this same path.
        restTask.setJsonPath("response", "is_success");

        execute(context, restTask, callback);
    }

    /**
     * Sends no parameters and passes TaskErrorNoticeMode.NONE, unlike the TOAST mode of
     * updateShop.
     */
    public void redirectTeamCertification(Context context,
                                          BaseTaskCallback<JsonObject> callback) {
        RequestApi restTask = buildCarmenApi("kdtpartner.account.team.certification/1.0.1/redirect");
        executeWithMode(context, restTask, callback, TaskErrorNoticeMode.NONE);

    }

    /**
     * Same endpoint and body handling as updateShop. It reads response.is_success as a Boolean and
     * passes NONE instead of TOAST.
     */
    public void updateShopQuietly(Context context, Map<String, String> parameters,
                                  BaseTaskCallback<Boolean> callback) {
        RequestApi restTask = buildCarmenApi(getShopUpdateApiName());
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        restTask.setJsonPath("response", "is_success");
        executeWithMode(context, restTask, callback, TaskErrorNoticeMode.NONE);

    }

    public void getAdminAccount(Context context, Map<String, String> parameters,
                                BaseTaskCallback<AccountDetail> callback) {
        RequestApi restTask = buildCarmenApi("kdtpartner.account.admin/1.0.1/get");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        // Narrows the response to response.account, which the callback receives as AccountDetail.
        restTask.setJsonPath("response", "account");

        execute(context, restTask,
                callback);
    }

    public void initTemplate(Context context, Map<String, String> parameters,
                             BaseTaskCallback<String> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.template/1.0.0/init");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        execute(context, restTask,
                callback);
    }

    public void getTemplateList(Context context, BaseTaskCallback<TemplateListEntity> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.template/1.0.1/get");
        restTask.setJsonPath("response");
        // Calls executeWithSign with true, like getTemplateImages, getShopInfo and getAccountInfo.
        executeWithSign(context, restTask, true, callback);

    }

    public void chooseSolution(Context context, Map<String, String> parameters,
                               BaseTaskCallback<String> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.solution/1.0.0/choose");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        execute(context, restTask,
                callback);
    }

    public void getTemplateImages(Context context, Map<String, String> parameters,
                                  BaseTaskCallback<List<String>> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.tmpl/1.0.1/images");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        // response.images is delivered as the List<String> the callback expects.
        restTask.setJsonPath("response","images");

        executeWithSign(context, restTask, true, callback);
    }

    public void updateCompany(Context context, Map<String, String> parameters,
                              BaseTaskCallback<String> callback) {
        RequestApi restTask = buildCarmenApi("kdtpartner.account.company/1.0.1/update");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }
        // Switched to POST after the body is filled. updateTeamCertification, updateTeam,
        // createTeam and getAdminTypes do the same.
        restTask.resetToPost();
        executeWithMode(context, restTask, callback, TaskErrorNoticeMode.NONE);
    }

    public void updateTeamCertification(Context context, Map<String, String>
            parameters,
                                        BaseTaskCallback<JsonObject> callback) {
        // The split literal joins to kdtpartner.account.team.certification/1.0.1/update.
        RequestApi restTask = buildCarmenApi("kdtpartner.account.team.certification/1.0" +
                ".1/update");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        restTask.resetToPost();

        //执行请求，返回结果是JsonObject
        executeRequest(context, restTask, false,
                callback, TaskErrorNoticeMode.NONE);
    }

    public void updateTeam(Context context, Map<String, String> parameters,
                           BaseTaskCallback<String> callback) {
        RequestApi restTask = buildCarmenApi("kdtpartner.account.team/1.0.1/update");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        restTask.addBodyParams(parameters);

        restTask.resetToPost();

        executeWithMode(context, restTask, callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * No null check is needed on the result path: response.is_success is read as a Boolean, as in
     * chooseTemplate.
     */
    public void updateTemplate(Context context, Map<String, String> parameters,
                               BaseTaskCallback<Boolean> callback) {
        RequestApi restTask = buildCarmenApi("kdt.shop.tmpl/1.0.1/update");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        // 计入"response"、"is_success"
        restTask.setJsonPath("response", "is_success");

        execute(context, restTask, callback);
    }

    /**
     * Runs a full URL, such as one from ShopApi, without naming an HTTP method or JSON path, so
     * the callback receives the response as a String.
     */
    public void executeApi(Context context, String url, BaseTaskCallback<String> callback) {
        execute(context, new RequestApi(url), callback);
    }

    /**
     * Differs from fetchGetApi only in going through executeRequest with true instead of
     * executeWithMode.
     */
    public void executeGetApi(Context context, String url, BaseTaskCallback<String> callback) {
        RequestApi restTask = new RequestApi(url, "GET");
        executeRequest(context, restTask, true, callback, TaskErrorNoticeMode.TOAST);
    }

    /**
     * The accountId argument is sent under the company_id key. callBackTag is not read.
     */
    public void getCompanyInfo(Context context, String accountId, BaseTaskCallback<String>
            callback, String callBackTag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", accountId);
        RequestApi requestTask = buildCarmenApi("kdtpartner.account.company/1.0.1/get");
        requestTask.addBodyParams(params);
        executeWithMode(context, requestTask, callback,
                TaskErrorNoticeMode.NONE);
    }

    public void createTeam(Context context, Map<String, String> params,
                           BaseTaskCallback<String> callback) {
        RequestApi requestTask = buildCarmenApi("kdtpartner.account.team/1.0.1/createV2");
        requestTask.addBodyParams(params);

        requestTask.resetToPost();
        executeWithMode(context, requestTask, callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * Takes a full URL, e.g. from ShopApi.buildShopAdminUrl, and reads response.admin into
     * ShopAdminItem.
     */
    public void getShopAdmin(Context context, String url,
                             BaseTaskCallback<ShopAdminItem> callback) {
        RequestApi requestTask = new RequestApi(url, "GET");
        requestTask.setJsonPath("response", "admin");
        executeRequest(context, requestTask, true, callback, TaskErrorNoticeMode.TOAST);
    }

    /**
     * Unlike checkTeamName, which calls check and reads response.is_success as a Boolean, this
     * calls checkreturncode and reads response.code as an Integer.
     */
    public void checkTeamNameReturnCode(Context context, String teamName, BaseTaskCallback<Integer> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_name", teamName);
        RequestApi requestTask = buildCarmenApi("wsc.account.teamname/1.0.1/checkreturncode");
        requestTask.addBodyParams(params);
        requestTask.setJsonPath("response", "code");

        execute(context, requestTask,
                callback);
    }

    /**
     * The branches give wsc.app.shop/1.0.0/update or kdt.shop/1.0.0/update.
     * ShopApi.buildShopUpdateUrl uses the same switch.
     */
    private String getShopUpdateApiName() {
        return ConfigCenterUtils.isImportantShop() ? "wsc.app.shop/1.0.0/update" : "kdt.shop" +
                "/1.0.0/update";
    }

    public void getShopInfo(Context context, BaseTaskCallback<ShopInfoEntity>
            callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Sends the app version from AppUtil, the platform text android and add_status true.
        parameters.put("version",AppUtil.getVersionName());
        parameters.put("type", "android");
        parameters.put("add_status", "true");

        RequestApi restTask = buildCarmenApi(getShopApiName());
        // The map always holds the three entries above here, so this check always passes.
        if (parameters.size() > 0
                ) {
            restTask.addBodyParams(parameters);
        }

        // The whole response object is mapped to ShopInfoEntity.
        restTask.setJsonPath("response");

        executeWithSign(context, restTask, true, callback);
    }

    public void fetchGetApi(Context context, String url, BaseTaskCallback<String> callback) {
        RequestApi requestTask = new RequestApi(url, "GET");
        executeWithMode(context, requestTask, callback, TaskErrorNoticeMode.TOAST);
    }

    public void postTeamCertification(Context context, Map<String, String>
            parameters,
                                      BaseTaskCallback<JsonObject> callback) {
        RequestApi restTask = buildCarmenApi("kdtpartner.account.team.certification/1.0" +
                ".1/post");
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        executeRequest(context, restTask, false,
                callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * Builds the same request as executeApi: a full URL with no method or JSON path.
     */
    public void runApi(Context context, String url, BaseTaskCallback<String> callback) {
        RequestApi requestTask = new RequestApi(url);

        execute(context, requestTask, callback);
    }

    /**
     * Same endpoint, body handling and TOAST mode as updateShop, but the callback receives a
     * JsonObject. tag is not read.
     */
    public void updateShopWithJson(Context context, Map<String, String> parameters,
                                   BaseTaskCallback<JsonObject> callback, String tag) {
        RequestApi restTask = buildCarmenApi(getShopUpdateApiName());
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        executeWithMode(context, restTask, callback,
                TaskErrorNoticeMode.TOAST);
    }

    public void getTeamCategory(Context context, BaseTaskCallback<String>
            callback) {
        // Uses wsc.app.shop.team/1.0.0/category when ConfigCenterUtils.isNotImportantShop() is
        // true, and otherwise kdtpartner.account.team.category/1.0.0/get.
        RequestApi restTask = buildCarmenApi(ConfigCenterUtils
                .isNotImportantShop() ? "wsc.app" +
                ".shop.team/1.0.0/category" : "kdtpartner.account.team.category/1.0.0/get");

        executeWithMode(context, restTask, callback,
                TaskErrorNoticeMode.NONE);
    }

    public void getTeamInfo(Context context, BaseTaskCallback<TeamEntity>
            callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // kdt_id comes from ShopManager, so the team of the current shop is requested.
        params.put("kdt_id", "" + ShopManager.getKdtId());
        RequestApi requestTask = buildCarmenApi("kdtpartner.account.team/1.0.0/get");

        requestTask.setJsonPath("response", "is_success");

        requestTask.addBodyParams(params);
        executeWithMode(context, requestTask, callback,
                TaskErrorNoticeMode.NONE);
    }

    public void getAdminTypes(Context context, BaseTaskCallback<List<AdminType>>
            callback) {
        // No body parameters. The request is switched to POST, and the whole response is mapped to
        // List<AdminType>.
        RequestApi requestTask = buildCarmenApi("kdt.shop.admin.type/1.0.0/get");
        requestTask.setJsonPath("response");
        requestTask.resetToPost();
        execute(context, requestTask,
                callback);
    }

    public void getShopCertInfo(Context context, BaseTaskCallback<JsonObject> callback) {
        RequestApi requestTask = buildCarmenApi("wsc.shop.certinfo/1.0.0/get");
        Map<String,String> parameters = new HashMap<String, String>();
        // Only the app version is sent. executeRequest is called with true and TOAST mode.
        parameters.put("version", AppUtil.getVersionName());
        requestTask.addBodyParams(parameters);
        executeRequest(context, requestTask, true, callback,
                TaskErrorNoticeMode.TOAST);
    }

    public void getAccountInfo(Context context, Map<String, String> parameters,
                               BaseTaskCallback<String> callback) {
        RequestApi requestTask = buildCarmenApi("kdt.account/1.0.1/get");
        if (parameters != null && parameters.size() > 0) {
            requestTask.addBodyParams(parameters);
        }
        executeWithSign(context, requestTask, true, callback);
    }

    public void checkTeamName(Context context, String teamName, BaseTaskCallback<Boolean>
            callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_name", teamName);
        RequestApi requestTask = buildCarmenApi("wsc.account.teamname/1.0.0/check");
        requestTask.addBodyParams(params);
        requestTask.setJsonPath("response", "is_success");
        execute(context, requestTask,
                callback);
    }

    public void executeApiWithMethod(Context context, String url, BaseTaskCallback<String>
            callback, String method) {
        // method is passed unchanged, e.g. "PUT", and no body is added.
        execute(context, new RequestApi(url, method), callback);
    }

    public void executeApiWithParams(Context context, String url, Map<String, String> parameters,
                                     BaseTaskCallback<String> callback, String method) {
        RequestApi restTask = new RequestApi(url, method);
        // Same empty-map rule as the buildCarmenApi methods, but this applies to a caller-supplied
        // URL and method.
        if (parameters != null && parameters.size() > 0) {
            restTask.addBodyParams(parameters);
        }

        execute(context, restTask,
                callback);
    }

    /**
     * 查询收藏与点赞状态
     */
    public void getFavoriteStatus(Context context, int bizType,
                                  int bizId, long userId, BaseTaskCallback<ShopDevelopPlanLikesResponse> callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Numbers become text by concatenation, e.g. bizId 7 and userId 42 become "7" and "42".
        // Without a JSON path the callback gets the full response as ShopDevelopPlanLikesResponse.
        parameters.put("biz_type", bizType + "");
        parameters.put("biz_id", bizId + "");
        parameters.put("user_id", userId + "");
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.rigel.favorite/1.0.0/query");
        requestApi.addBodyParams(parameters);
        execute(context, requestApi, callback);
    }

    /**
     * @param bizType 查询类别
     */
    public void getGrowUpPlan(Context context, int bizType, BaseTaskCallback<ShopDevelopPlanUnhelpfulResponse>
            callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("biz_type", bizType + "");
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.rigel/1.0.0/query");
        requestApi.addBodyParams(parameters);
        execute(context, requestApi, callback);
    }

    /**
     * 提交用户对于该课程是否有帮助的接口
     *
     * @param unhelpfulReason 不帮助的原因编码
     */
    public void updateCheckMethodCode(Context context, String unhelpfulReason, BaseTaskCallback<Boolean>
            callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        // "" + unhelpfulReason turns a null reason into the text "null" instead of a null value.
        parameters.put("check_method_code", "" + unhelpfulReason);
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up/1.0.0/update");
        requestApi.addBodyParams(parameters);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    //添加模板评论
    public void addTemplateComment(Context context, int bizType,
                                   int templateId, int bizId, long userId, String comment,
                                   BaseTaskCallback<Boolean> callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("biz_type", "" + bizType);
        parameters.put("template_id", "" + templateId);
        parameters.put("biz_id", "" + bizId);
        parameters.put("user_id", "" + userId);
        // comment is stored without the "" prefix, so a null comment stays a null map value.
        parameters.put("comment", comment);
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.rigel.template/1.0.0/add");
        requestApi.addBodyParams(parameters);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    /**
     * 收藏与帮助的点击量接口
     */
    public void addFavorite(Context context, int bizType, int clickType,
                            int bizId, long userId, BaseTaskCallback<Boolean> callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("biz_type", bizType + "");
        parameters.put("biz_id", bizId + "");
        // click_type is what separates this call from cancelFavorite, which sends only biz_type,
        // biz_id and user_id.
        parameters.put("click_type", clickType + "");
        parameters.put("user_id", userId + "");
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.rigel.favorite/1.0.0/add");
        requestApi.addBodyParams(parameters);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    /**
     * 取消点赞的点击量接口
     */
    public void cancelFavorite(Context context, int bizType,
                               int bizId, long userId, BaseTaskCallback<Boolean> callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("biz_type", bizType + "");
        parameters.put("biz_id", bizId + "");
        parameters.put("user_id", userId + "");
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.rigel.favorite/1.0.0/cancel");
        requestApi.addBodyParams(parameters);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    /**
     * 提交用户对于该课程是否有帮助的接口
     *
     * @param unhelpfulReason 不帮助的原因
     */
    public void updateSpecialCheckMethod(Context context, String unhelpfulReason, BaseTaskCallback<Boolean>
            callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Same text conversion as updateCheckMethodCode, but under check_method and sent to the
        // special endpoint.
        parameters.put("check_method", "" + unhelpfulReason);
        RequestApi requestApi = buildCarmenApi("youzan.sop.grow.up.special/1.0.0/update");
        requestApi.addBodyParams(parameters);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    /**
     * Returns a fixed endpoint name, used by getShopInfo.
     */
    public String getShopApiName() {
        return "kdt.shop/1.0.0/get";
    }

}
