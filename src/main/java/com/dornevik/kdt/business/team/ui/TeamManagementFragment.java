/*
 * Runs the shop settings screen: binds a fixed set of rows, sets their visibility from role,
 * permission and shop-mode checks, fills a header from shop info and builds a certification list
 * from server-supplied action groups. onCreateView binds views, starts loadShopInfo, which creates
 * shopService, and applies permission visibility; onActivityCreated then starts the certification,
 * quick-settle and mini-program requests. Quick-settle results reach loadCertificationInfo through
 * reloadData, which refills actionGroups and certificationContainer and re-inserts the
 * subject-certification row from the cached certifyStatusResponse. Certification events and
 * successful consume-ensure joins trigger the same rebuild, and onClick routes row taps.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationResult;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.dornevik.kdt.business.team.entity.StoreInfoItem;
import com.dornevik.kdt.business.team.event.CertifyResultEvent;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.QuickSettleStatusResponse;
import com.dornevik.kdt.business.team.remote.response.QuickSettleUpgradeResponse;
import com.dornevik.kdt.business.team.remote.response.ShopCerifyStatusData;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyStatusResponse;
import com.dornevik.kdt.business.team.remote.response.ShopInfoResponse;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.consumeensure.BaseConsumeEnsureManager;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.qrcode.QRCodeShareUtils;
import com.dornevik.kdt.medium.module.qrcode.ShareQrcodeActivity;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.action.ServerActionInterceptor;
import com.dornevik.kdt.medium.remote.action.ServerActions;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.widget.listitem.ListItemViewFactory;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.youzan.bizperm.BizPerm;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareMiniProgramModel;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.widget.CommonActionSheet;
import com.youzan.yzimg.YzImgView;
import com.youzan.zanbizmenu.BizMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 设置
 */
public class TeamManagementFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 店铺logo
     */
    private YzImgView userLogoView;

    /**
     * Header name; set from ShopManager's display team name at view creation and again in
     * onActivityCreated, then replaced by the loaded shop name when loadShopInfo succeeds.
     */
    private TextView userNameView;

    /**
     * Header subtitle; filled with the shop intro once loadShopInfo succeeds.
     */
    private TextView userAccountView;

    /**
     * 主体信息
     */
    private View teamInfoView;

    /**
     * 管理员
     */
    private View adminView;

    /**
     * 管理员线
     */
    private View adminSeparateLine;

    /**
     * 支付设置
     */
    private View paySettingsView;

    /**
     * 物流通知
     */
    private View logisticSettingsView;

    /**
     * 支付设置线
     */
    private View paySettingsSeparateLine;

    /**
     * 物流通知线
     */
    private View logisticSettingsSeparateLine;

    /**
     * 店铺二维码
     */
    private View shopQrcodeView;

    /**
     * 小程序
     */
    private View miniProgramView;

    /**
     * 退货地址
     */
    private View teamReturnView;

    /**
     * 退货地址线
     */
    private View teamReturnSeparateLine;

    /**
     * 首页装修
     */
    private View decorationView;

    /**
     * 店铺地址管理
     */
    private View shopAddressView;

    /**
     * 小红点
     */
    private View redDotView;

    /**
     * 预览店铺
     */
    private View previewShopView;

    /**
     * 推广
     */
    private View shareShopView;

    /**
     * 主体认证容器
     */
    private LinearLayout certificationContainer;

    /**
     * Holds the member action items from the shop-info menu; hidden when that menu is empty, and
     * disabled rather than hidden for non-admins lacking permission 105102101L.
     */
    private LinearLayout memberContainer;

    /**
     * 打印机设置
     */
    private View printerView;

    /**
     * Wrapper around the decoration and shop-address rows; hidden for non-admin, non-simplified
     * users holding neither row's permission, and also hidden in simplified mode or for shop type
     * "7".
     */
    private LinearLayout teamAndShopManageLayout;

    /**
     * Wrapper of the lower settings rows; hidden only in the non-admin, non-simplified case where
     * none of the five permissions from pay settings through printer are held.
     */
    private LinearLayout bottomLayout;

    /**
     * Remote service, created lazily by whichever loader runs first; loadShopInfo runs in
     * onCreateView, so it exists before any request started in onActivityCreated.
     */
    private ShopService shopService;

    /**
     * Last shop record from loadShopInfo; null until that request succeeds.
     */
    private StoreInfoItem storeInfo;

    /**
     * Last subject-certification response, cached by addCertifyStatusView so loadCertificationInfo
     * can re-insert the row after it clears the container.
     */
    private ShopCertifyStatusResponse certifyStatusResponse;

    /**
     * Hint shown on the subject-certification row; keeps its previous value when a response
     * carries no parsable data, and becomes null for a state key missing from certifyStatusMap.
     */
    private String certifyStatusText;

    /**
     * Maps server certification state keys to display text; filled by initConstants.
     */
    private Map<String, String> certifyStatusMap;

    /**
     * Certification items grouped as the server returns them, after permission and shop-mode
     * filtering; while empty, renderCertificationViews draws nothing and addCertifyStatusView only
     * caches its response.
     */
    private List<List<ServerActionModel>> actionGroups = new ArrayList<>();

    /**
     * Page opened by the subject-certification row, read from the config center with a built-in
     * fallback, then given auth parameters in openTeamWebview.
     */
    private String h5VerificationUrl;

    /**
     * Whole mini-program info response, kept only when it has a versionInfo object; onClick
     * serializes it into the manage-page link.
     */
    private JsonObject versionResponse;

    /**
     * Set once the red dot is shown for an unseen version; never reset here, so a later tap stores
     * that version as seen.
     */
    private boolean hasNewVersion;

    /**
     * Hint for the quick-settle certification item; null until loadQuickSettleStatus answers, and
     * a null or empty value leaves the server's hint untouched.
     */
    private String quickSettleStatus = null;

    /**
     * Handles native actions from the server-built certification rows; statuses that
     * CertificationResult does not accept are ignored.
     */
    private ServerActions.ActionCallbackImp actionCallback = new ServerActions.ActionCallbackImp() {
        @Override
        public void onNativeAction(String status, Object extra) {
            if (!CertificationResult.isValidCertificationState(status)) {
                return;
            }

            // The fragment may be detached when the row is tapped, so no activity is started
            // without a context.
            Context context = getContext();
            if (context == null) {
                return;
            }

            Intent intent;
            // Certified shops go to the detail screen; any other valid status opens the certify
            // flow, which receives the status under CERTIFICATION_STATUS.
            if (CertificationResult.isCertified(status)) {
                intent = new Intent(context, CertificationDetailActivity.class);
            } else {
                intent = new Intent(context, CertifyTeamActivity.class);
                intent.putExtra("CERTIFICATION_STATUS", status);
            }
            context.startActivity(intent);
        }
    };

    /**
     * Plain factory; no arguments bundle is set.
     */
    public static TeamManagementFragment newInstance() {
        TeamManagementFragment fragment = new TeamManagementFragment();
        return fragment;
    }

    /**
     * Reads the quick-settle application status and turns it into a hint. It uses shopService
     * without creating it and is called only from loadQuickSettleUpgrade, after that method
     * ensured the service. Every outcome, a body, no body or an error, ends in reloadData so the
     * certification list is rebuilt with whatever hint is now set.
     */
    private void loadQuickSettleStatus() {
        shopService.queryQuickSettleStatus(ShopManager.getKdtId(), AccountsManager.getAdminId())
                .compose(new RemoteTransformerRx2<QuickSettleStatusResponse>(BaseApplicationLike.appInstance()))
                .subscribe(new ToastSubscriber<QuickSettleStatusResponse>(getContext()) {
                    @Override
                    public void onNext(QuickSettleStatusResponse response) {
                        if (response != null && response.getResponse() != null) {
                            // Only the exact status APPLY_SUC counts as opened; any other status,
                            // including null, gets the credit-line hint.
                            if ("APPLY_SUC".equals(response.getResponse().getStatus())) {
                                quickSettleStatus = "已开通";
                            } else {
                                quickSettleStatus = "最高可获400万授信额度";
                            }
                            reloadData();
                        } else {
                            reloadData();
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        reloadData();
                    }
                });
    }

    /**
     * First step of the quick-settle chain: an upgraded account has its status fetched next,
     * otherwise the list is rebuilt at once without a hint. A null response or body triggers
     * neither, leaving the list as loadCertificationInfo last built it.
     */
    private void loadQuickSettleUpgrade() {
        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }
        shopService.queryUpgradeInfo(ShopManager.getKdtId(), AccountsManager.getAdminId())
                .compose(new RemoteTransformerRx2<QuickSettleUpgradeResponse>(BaseApplicationLike.appInstance()))
                .subscribe(new ToastSubscriber<QuickSettleUpgradeResponse>(getContext()) {
                    @Override
                    public void onNext(QuickSettleUpgradeResponse response) {
                        if (response != null && response.getResponse() != null) {
                            if (response.getResponse().isUpgraded()) {
                                loadQuickSettleStatus();
                            } else {
                                reloadData();
                            }
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        reloadData();
                    }
                });
    }

    /**
     * Requests the shop's subject-certification state, sending the kdt id as a string with source
     * type KDT_ID in a JSON body. The result goes to addCertifyStatusView, which caches it and
     * inserts the row only if actionGroups is already filled. Relies on shopService set by
     * loadShopInfo in onCreateView.
     */
    private void queryMjCertStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", ShopManager.getKdtId() + "");
            jsonObject.put("sourceIdType", "KDT_ID");
            shopService.getShopCertifyStatus(jsonObject.toString(), "appQueryMJCertStatus",
                    "youzan.pay.customer.api.cert.UnifiedCertQueryCarmenService",
                    "1.0.0"
            )
                    .compose(new RemoteTransformerRx2<ShopCertifyStatusResponse>(BaseApplicationLike.appInstance()))
                    .subscribe(new ToastSubscriber<ShopCertifyStatusResponse>(getContext()) {
                        @Override
                        public void onNext(ShopCertifyStatusResponse shopCertifyStatusResponse) {
                            addCertifyStatusView(shopCertifyStatusResponse);
                        }
                    });
        } catch (JSONException e) {
            // Only the two put calls can throw here; when one does, no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Renders whatever actionGroups holds, then requests the certification state. On a first pass
     * through onActivityCreated actionGroups is still empty, so the render step returns at once
     * and only the request has an effect.
     */
    @Deprecated
    private void refreshCertification() {
        renderCertificationViews();
        queryMjCertStatus();
    }

    /**
     * Fetches mini-program info and decides whether the red dot should mark a version the user has
     * not opened yet.
     */
    private void loadMiniProgramVersion() {
        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }
        shopService.getWxInfo(2, 1)
                .compose(new RemoteTransformerRx2<CommonJsonObjectResponse>(BaseApplicationLike.appInstance()))
                .subscribe(new BaseSubscriber<CommonJsonObjectResponse>(getContext()) {
                    @Override
                    public void onNext(CommonJsonObjectResponse commonJsonObjectResponse) {
                        JsonObject resp = commonJsonObjectResponse.resp;
                        // A response without versionInfo changes nothing, not even the dot.
                        if (resp != null && resp.get("versionInfo") != null) {
                            versionResponse = commonJsonObjectResponse.resp;
                            JsonObject response = commonJsonObjectResponse.resp.getAsJsonObject("versionInfo");
                            JsonElement alreadyCommitLatestVersion = response.get("alreadyCommitLatestVersion");
                            JsonElement releaseTemplateId = response.get("releaseTemplateId");
                            JsonElement status = response.get("status");
                            // The dot shows only when every check passes: a positive release
                            // template id, status 4 or 6, alreadyCommitLatestVersion false, a
                            // larger new template id, and a version differing from the one saved
                            // for this mpId. Example: release 10, new 12, version "1.2.0", saved
                            // "1.1.0" shows the dot; saved "1.2.0" hides it.
                            if (releaseTemplateId != null && releaseTemplateId.getAsLong() > 0) { // 没有模板id时不显示新版本
                                if (status != null && (status.getAsInt() == 4 || status.getAsInt() == 6)) {
                                    // When alreadyCommitLatestVersion is missing or true, the dot
                                    // keeps whatever visibility it had.
                                    if (alreadyCommitLatestVersion != null) {
                                        if (!alreadyCommitLatestVersion.getAsBoolean()) {
                                            String newVersion = response.get("newVersion").getAsString();
                                            long newTemplateId = response.get("newTemplateId").getAsLong();
                                            if (newTemplateId > releaseTemplateId.getAsLong()) { // 新版模板id大于当前使用版本
                                                // Saved per mpId under "newVersion" plus the id,
                                                // defaulting to "0.0.0" so any other version counts
                                                // as new; onClick writes the value when the row is
                                                // tapped.
                                                if (!PrefUtils.getInstance().getString("newVersion" + response.get("mpId").getAsLong(), "0.0.0").equals(newVersion)) {
                                                    hasNewVersion = true;
                                                    redDotView.setVisibility(View.VISIBLE);
                                                } else {
                                                    redDotView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                redDotView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                } else {
                                    redDotView.setVisibility(View.GONE);
                                }
                            } else {
                                redDotView.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Errors skip the base handling and only hide the dot.
                    @Override
                    public void handleError(ErrorResponseException e) {
                        redDotView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Single entry point for rebuilding the certification list, used after quick-settle results,
     * certification events and a successful consume-ensure join.
     */
    private void reloadData() {
        loadCertificationInfo();
    }

    /**
     * Fetches the certification action groups and rebuilds the list. A response with a response
     * field replaces actionGroups and empties certificationContainer before refilling it, so
     * repeated calls don't stack server rows. The cached subject-certification row is then added
     * on top.
     */
    private void loadCertificationInfo() {
        ShopTask task = new ShopTask();
        task.getShopCertInfo(getContext(), new BaseTaskCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result, int statusCode) {
                if (result.has("response")) {
                    actionGroups.clear();
                    certificationContainer.removeAllViews();
                    Gson gson = new Gson();
                    // Expects response.certificationinfo to be an array of arrays; each inner
                    // array becomes one group.
                    JsonArray groupArray = result.get("response").getAsJsonObject().get("certificationinfo").getAsJsonArray();
                    int count = groupArray.size();
                    for (int i = 0; i < count; i++) {
                        JsonArray array = groupArray.get(i).getAsJsonArray();
                        if (array != null) {
                            List<ServerActionModel> actions = new ArrayList<>();
                            for (int j = 0; j < array.size(); j++) {
                                ServerActionModel model = gson.fromJson(array.get(j), ServerActionModel.class);
                                // With fine-grained permissions on, the subject-certification,
                                // consume-ensure and guarantee items each need their own
                                // permission code, and the guarantee and quick-settle items are
                                // also dropped for simplified shops; other titles pass. With
                                // permissions off, only the simplified-shop rule applies.
                                if (WscPermissions.isEnabled()) {
                                    if (model.getTitle().equals("主体认证")) {
                                        if (WscPermissions.hasPermission(105105101L)) {
                                            actions.add(model);
                                        }
                                    } else if (model.getTitle().equals("基础消费保障")) {
                                        if (WscPermissions.hasPermission(105106101L)) {
                                            actions.add(model);
                                        }
                                    } else if (model.getTitle().equals("有赞担保")) {
                                        if (WscPermissions.hasPermission(105107101L) && !ShopManager.isSimplified()) {
                                            actions.add(model);
                                        }
                                    } else if (model.getTitle().equals("快速回款")) {
                                        // The hint is set before the simplified check, so it is
                                        // applied even to an item that is then dropped.
                                        if (!TextUtils.isEmpty(quickSettleStatus)) {
                                            model.setHint(quickSettleStatus);
                                        }
                                        if (!ShopManager.isSimplified()) {
                                            actions.add(model);
                                        }
                                    } else {
                                        actions.add(model);
                                    }
                                } else {
                                    if (model.getTitle().equals("有赞担保")) {
                                        if (!ShopManager.isSimplified()) {
                                            actions.add(model);
                                        }
                                    } else if (model.getTitle().equals("快速回款")) {
                                        if (!TextUtils.isEmpty(quickSettleStatus)) {
                                            model.setHint(quickSettleStatus);
                                        }
                                        if (!ShopManager.isSimplified()) {
                                            actions.add(model);
                                        }
                                    } else {
                                        actions.add(model);
                                    }
                                }
                            }
                            // An inner array whose items were all filtered still adds an empty
                            // group; renderCertificationViews flattens the groups, so empty ones
                            // add no rows.
                            actionGroups.add(actions);
                        }
                    }
                    // Rendering before addCertifyStatusView matters: the status row is inserted at
                    // index 0 afterwards, so it ends above the server rows.
                    renderCertificationViews();
                }
                addCertifyStatusView(certifyStatusResponse);
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress bar on every outcome, success or error.
                hideProgressBar();
            }
        });
    }

    /**
     * Non-admin visibility: each row and its separator line follow the same permission code, so a
     * hidden row never leaves a stray line. Team info and member rows stay visible but are
     * disabled without permission. Called from onCreateView only for non-admin roles;
     * onActivityCreated may hide more afterwards.
     */
    private void updatePermissionViews() {
        paySettingsView.setVisibility(WscPermissions.hasPermission(105108101L) ? View.VISIBLE : View.GONE);
        paySettingsSeparateLine.setVisibility(WscPermissions.hasPermission(105108101L) ? View.VISIBLE : View.GONE);

        logisticSettingsView.setVisibility(WscPermissions.hasPermission(105109101L) ? View.VISIBLE : View.GONE);
        logisticSettingsSeparateLine.setVisibility(WscPermissions.hasPermission(105109101L) ? View.VISIBLE : View.GONE);

        teamReturnView.setVisibility(WscPermissions.hasPermission(105111101L) ? View.VISIBLE : View.GONE);
        teamReturnSeparateLine.setVisibility(WscPermissions.hasPermission(105111101L) ? View.VISIBLE : View.GONE);

        decorationView.setVisibility(WscPermissions.hasPermission(105103101L) ? View.VISIBLE : View.GONE);

        shopAddressView.setVisibility(WscPermissions.hasPermission(105104101L) ? View.VISIBLE : View.GONE);

        adminView.setVisibility(WscPermissions.hasPermission(105110101L) ? View.VISIBLE : View.GONE);
        adminSeparateLine.setVisibility(WscPermissions.hasPermission(105110101L) ? View.VISIBLE : View.GONE);

        printerView.setVisibility(WscPermissions.hasPermission(105112101L) ? View.VISIBLE : View.GONE);

        teamInfoView.setEnabled(WscPermissions.hasPermission(105101101L));
        memberContainer.setEnabled(WscPermissions.hasPermission(105102101L));
    }

    /**
     * Must run before any certification response is handled, since addCertifyStatusView reads
     * certifyStatusMap and openTeamWebview reads h5VerificationUrl; onActivityCreated calls it
     * before starting those requests.
     */
    private void initConstants() {
        certifyStatusMap = new HashMap<>();
        // Known state keys; CUSTOM_TYPE is handled separately in addCertifyStatusView, and any
        // other key yields a null hint.
        certifyStatusMap.put("NONE", "未认证");
        certifyStatusMap.put("WAIT_SUBMIT", "待提交");
        certifyStatusMap.put("WAIT_AUDIT", "待审核");
        certifyStatusMap.put("REJECT", "认证未通过");
        certifyStatusMap.put("LOSE_EFFICACY", "认证已失效");

        // Falls back to the built-in page when the config center has no value for this key.
        h5VerificationUrl = ConfigCenter.Companion.getInstance().getString("wsc-app", "h5-verification", "https://renzheng.shop.example/online/wap/result");
    }

    /**
     * Flattens all groups into one list and renders it, leaving out the subject-certification item
     * because addCertifyStatusView supplies its own row for it. No scheduler is set, so the RxJava
     * chain runs synchronously on the caller's thread.
     */
    private void renderCertificationViews() {
        if (ListUtils.isEmpty(actionGroups)) {
            return;
        }
        Observable.from(actionGroups)
                .flatMap((Func1<List<ServerActionModel>, Observable<ServerActionModel>>) Observable::from)
                .toList()
                .subscribe((Action1<List<ServerActionModel>>) certifications -> {
                    certificationContainer.setVisibility(View.VISIBLE);
                    List<ServerActionModel> filterCertifications = new ArrayList<>();
                    for (int k = 0; k < certifications.size(); k++) {
                        if ("主体认证".equals(certifications.get(k).getTitle())) {
                            LogUtils.debug("CertifyNew", "filter old certify status view");
                        } else {
                            filterCertifications.add(certifications.get(k));
                        }
                    }
                    // Rows get actionCallback for native actions and actionInterceptor for the
                    // consume-ensure item.
                    ListItemViewFactory.addActionItemsWithCallback(certificationContainer,
                            filterCertifications, actionCallback, actionInterceptor);
                }, Throwable::printStackTrace);
    }

    /**
     * Intercepts taps on the consume-ensure item, matched by its localized title. A hint equal to
     * the valid-status text shows the info sheet; any other hint starts the join flow, and a
     * successful join rebuilds the list so the hint updates.
     */
    private ServerActionInterceptor actionInterceptor = new ServerActionInterceptor() {
        @Override
        public void onServerAction(@Nullable ServerActionModel model) {
            if (model != null && getString(R.string.base_consume_ensure_title).equals(model.getTitle())) {
                if (getString(R.string.base_consume_ensure_status_valid).equals(model.getHint())) {
                    showConsumeEnsureSheet();
                } else {
                    BaseConsumeEnsureManager.instance.join(getContext(),
                            new BaseConsumeEnsureManager.OnConsumeEnsureJoinCallback() {
                                @Override
                                public void onJoinResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        reloadData();
                                    }
                                }
                            });
                }
            }
        }
    };

    /**
     * Bottom sheet with a custom view; both the close icon and the OK button only dismiss it.
     */
    private void showConsumeEnsureSheet() {
        final CommonActionSheet actionSheet = CommonActionSheet.Companion.newInstance();
        View view = LayoutInflater.from(getContext()).inflate(R.layout
                .view_action_sheet_base_consume_ensure, null);
        View ivClose = view.findViewById(R.id.iv_close_action_sheet);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                actionSheet.dismiss();
            }
        });
        View btnOk = view.findViewById(R.id.btn_action_sheet_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                actionSheet.dismiss();
            }
        });

        // Shown through the fragment manager under a fixed tag.
        actionSheet
                .showTitleBar(false) // 不显示标题
                .setAddView(view) // 添加自定义的view
                .show(getFragmentManager(), "BaseConsumeEnsureTipsDialog");
    }

    /**
     * Loads shop details and fills the header. It also writes the contact mobile and business into
     * ShopManager, may prompt multi-store shops to create a store, renders member items and saves
     * the shop mode. Creates shopService if needed, which later requests use unchecked. Uses the
     * rx, not rx2, transformer and subscriber plus loadingTransformer.
     */
    public void loadShopInfo() {
        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }
        shopService.getShopInfo(AppUtil.getVersionName())
                .compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer<ShopInfoResponse>(getContext()))
                .compose(loadingTransformer())
                .map((ShopInfoResponse response) -> response.data)
                .subscribe(new com.youzan.mobile.remote.rx.subscriber.ToastSubscriber<ShopInfoEntity>(getContext()) {
                    @Override
                    public void onNext(ShopInfoEntity shopInfoEntity) {
                        storeInfo = shopInfoEntity.getShop();
                        userLogoView.setLoadingResource(R.drawable.image_default).load(storeInfo.getLogo());
                        // These ShopManager writes happen on every successful load, before the
                        // multi-store check.
                        ShopManager.setMobileNumber(storeInfo.getContactMobile());
                        ShopManager.setBusiness(storeInfo.getBusiness());
                        userNameView.setText(storeInfo.getName());
                        userAccountView.setText(storeInfo.getIntro());

                        // The store prompt is only considered for multi-store accounts and still
                        // has its own location and elapsed-day checks.
                        if (UserPermissionManage.getInstance().getAccount().getShop().isMultiStore()) {
                            showCreateStoreNotice(storeInfo.getLng(), storeInfo.getLat());
                        }

                        renderMemberItems(shopInfoEntity.getMenu());
                        saveTeamSettings(storeInfo);
                    }
                });
    }

    /**
     * Starts remote loads and then settles row visibility. Later blocks override earlier ones: an
     * admin main account first gets the printer row, but PosUtils.enabled, a role one-or-two shop
     * failing the permission-version check, or simplified mode hides it again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPlaceholder();
        // 常量确认
        initConstants();
        // 重新获取主体状态
        refreshCertification();
        // 加载主体认证状态
        loadCertificationInfo();
        // 加载极速回款更新信息
        loadQuickSettleUpgrade();
        // 获取小程序版本信息，展示小红点
        loadMiniProgramVersion();

        // Resets the header name from ShopManager; loadShopInfo's result overwrites it when it
        // arrives later.
        userNameView.setText(ShopManager.getDisplayTeamName());

        // For admin roles only the main account or admin sees the printer row; non-admins were
        // handled by updatePermissionViews in onCreateView.
        if (UserPermissionManage.getInstance().isAdminRole()) {
            boolean miniVersion = UserPermissionManage.getInstance().isMainAccount() || UserPermissionManage.getInstance().isAdmin();
            printerView.setVisibility((miniVersion) ? View.VISIBLE : View.GONE);
        }
        printerView.setOnClickListener(v -> {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Opens the print plan when one exists, otherwise the printer setup page.
                    if (PrintConfig.Companion.getInstance().hasPrintPlan()) {
                        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .url("wsc://print/plan").navigate();
                    } else {
                        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .url("wsc://print/setting").navigate();
                    }
                }
        );

        if (PosUtils.enabled) {
            printerView.setVisibility(View.GONE);
        }

        // Non-admin, non-simplified users see each wrapper only when they hold at least one
        // permission for a row inside it; simplified shops skip this and are handled below.
        if (!UserPermissionManage.getInstance().isAdminRole() && !ShopManager.isSimplified()) {
            if (!WscPermissions.hasPermission(105103101L) &&
                    !WscPermissions.hasPermission(105104101L)) {
                teamAndShopManageLayout.setVisibility(View.GONE);
            } else {
                teamAndShopManageLayout.setVisibility(View.VISIBLE);
            }

            if (!WscPermissions.hasPermission(105108101L) &&
                    !WscPermissions.hasPermission(105109101L) &&
                    !WscPermissions.hasPermission(105110101L) &&
                    !WscPermissions.hasPermission(105111101L) &&
                    !WscPermissions.hasPermission(105112101L)) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        if (ShopManager.isShopRoleOneOrTwo()) {
            // For these roles a missing permission version or unavailable BizMenu hides most
            // settings; the return-address row stays for role one only.
            if (TextUtils.isEmpty(ShopManager.getPermissionVersion()) || !BizMenu.isAvailable()) {
                teamAndShopManageLayout.setVisibility(View.GONE);
                paySettingsView.setVisibility(View.GONE);
                paySettingsSeparateLine.setVisibility(View.GONE);
                logisticSettingsView.setVisibility(View.GONE);
                logisticSettingsSeparateLine.setVisibility(View.GONE);
                adminView.setVisibility(View.GONE);
                adminSeparateLine.setVisibility(View.GONE);
                if (!ShopManager.isShopRoleOne()) {
                    teamReturnView.setVisibility(View.GONE);
                    teamReturnSeparateLine.setVisibility(View.GONE);
                }
                printerView.setVisibility(View.GONE);
            }
        }

        // Any certification result event rebuilds the list so new states appear without reopening
        // the screen.
        observeEvent(CertifyResultEvent.class)
                .subscribe(certifyResultEvent -> {
                    reloadData();
                }, Throwable::printStackTrace);

        //处理简版权限显示
        if (ShopManager.isSimplified()) {
            // Simplified mode hides these rows regardless of the permission checks above.
            teamAndShopManageLayout.setVisibility(View.GONE);
            printerView.setVisibility(View.GONE);
            adminView.setVisibility(View.GONE);
            logisticSettingsView.setVisibility(View.GONE);
            logisticSettingsSeparateLine.setVisibility(View.GONE);
        }

        // Shop type "7" loses the decoration and address wrapper whatever the earlier checks
        // decided.
        if ("7".equals(ShopManager.getShopType())) {
            teamAndShopManageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps on the rows bound in onCreateView; certification rows use actionCallback and
     * actionInterceptor instead.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        FragmentActivity activity = getActivity();

        // 销毁时，activity为null
        if (null == activity) {
            return;
        }

        if (v == teamInfoView) {
            Intent intent = new Intent(activity, ShopSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Started on the activity, so request code 19 comes back to the host activity's
            // onActivityResult, not to this fragment.
            activity.startActivityForResult(intent, 19);
        } else if (v == paySettingsView) {
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .url("wsc://shop/payment").navigate();
        } else if (v == logisticSettingsView) {
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .url("wsc://trade/notification").navigate();
        } else if (v == teamReturnView) {
            Intent intent = new Intent(activity, ShopAddressListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (v == shopQrcodeView) {
            QRCodeShareUtils.INSTANCE.share(activity);
        } else if (v == decorationView) {
            // Non-admins without the decoration permission get a notice; otherwise the shop's
            // canDecorate flag or that permission opens the template manager page.
            if (!UserPermissionManage.getInstance().isAdminRole() && !WscPermissions.hasPermission
                    (105103101L)) {
                DialogUtils.showResMessageNoListener(activity, R.string.shop_decorate_custom_service_notice,
                        R.string.confirm, false);
                return;
            }
            if (UserPermissionManage.getInstance().getAccount().getShop().canDecorate() ||
                    WscPermissions.hasPermission(105103101L)) {
                String weexUrl = WSCWeexManager.resolveServiceAppId("https://weex.shop.example/mobile/ebiz-weex/shop-template-manager.html");
                ZanURLRouter.from(this)
                        .url("wsc://weex")
                        .putExtra("URI_TYPE", weexUrl)
                        .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/shop-template-manager.html")
                        .navigate();
            } else {
                DialogUtils.showResMessageNoListener(activity, R.string.shop_decorate_custom_service_notice,
                        R.string.confirm, false);
            }
        } else if (v == previewShopView) {
            Intent intent = new Intent(activity, ShopWebviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("webview_link_url", WapUrls.getHomepageUrl());
            startActivity(intent);
        } else if (v == adminView) {
            String weexUrl = WSCWeexManager.resolveServiceAppId("https://weex.shop.example/mobile/ebiz-weex/staff-list.html");
            // Navigates only when the service app id resolves; otherwise the tap does nothing.
            if (weexUrl != null) {
                ZanURLRouter.from(this)
                        .url("wsc://weex")
                        .putExtra("URI_TYPE", weexUrl)
                        .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/staff-list.html")
                        .navigate();
            }
        } else if (v == shareShopView) {
            ShareCommonModel shareCommonModel = new ShareCommonModel(getString(R.string.wsc_shop_share_goods_title),
                    getString(R.string.wsc_shop_share_shop_title) + ShopManager.getDisplayTeamName(),
                    WapUrls.getHomepageUrl(), ShopManager.getTeamLogo());
            // applyWeappShare appends the send-to-customer target only when the saved
            // weappAvailable flag is true; SMS is added after it.
            applyWeappShare(new ShareChain.Builder()
                    .setCommonModel(shareCommonModel)
                    .setGoodsType(ShareQrcodeActivity.TYPE_SHOP)
                    .setShareName(getString(!UserPermissionManage.getInstance().getAccount().getShop().isStore() ? R.string.wsc_shop_shop_qrcode : R.string.wsc_shop_store_qrcode))
                    .setQrTitle(ShopManager.getDisplayTeamName())
                    .setMiniProgramModel(new ShareMiniProgramModel("", 0))
                    .build(getContext())
                    .addWechat().addWechatMoment().addQq().addQzone()
                    .addCopyUrl().addWeibo().addQrcode()).addSms().startShareActivity();
        } else if (v == shopAddressView) {
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .url("wsc://store/list/management").navigate();
        } else if (v == miniProgramView) {
            // Defaults to the intro page; a status other than 1 or 2 with a positive release
            // template id switches to the manage page, carrying the whole response as JSON in the
            // data parameter.
            String json = null;
            String targetUrl = "https://weex.shop.example/mobile/ebiz-weex/mini-program-intro.html"; // 新接入
            if (versionResponse != null) {
                json = JsonUtils.toJson2(versionResponse);
                JsonObject response = versionResponse.getAsJsonObject("versionInfo");
                if (response != null) {
                    JsonElement status = response.get("status");
                    if (status != null && (status.getAsInt() != 1 && status.getAsInt() != 2)) {
                        // Saving the version here marks it seen, so loadMiniProgramVersion hides
                        // the dot for it next time.
                        if (hasNewVersion) {
                            String newVersion = response.get("newVersion").getAsString();
                            PrefUtils.getInstance().putValue("newVersion" + response.get("mpId").getAsLong(), newVersion);
                        }
                        JsonElement releaseTemplateId = response.get("releaseTemplateId");
                        if (releaseTemplateId != null && releaseTemplateId.getAsLong() > 0) {
                            targetUrl = "https://weex.shop.example/mobile/ebiz-weex/mini-program-manage.html?data=" + json;
                        }
                    }
                }
            }

            ZanURLRouter.from(this)
                    .url("wsc://weex")
                    .putExtra("EXTRA_H5_URL", targetUrl)
                    .putExtra("URI_TYPE", "com.dornevik.kdt")
                    .navigate();
            // Hidden on every tap, whichever page opens.
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every row, wires clicks, shows the cached logo and name at once, starts loadShopInfo
     * and applies permissions before returning the view. onActivityCreated runs after this, so its
     * visibility rules win.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_management, container, false);

        teamInfoView = view.findViewById(R.id.team_info_view);
        paySettingsView = view.findViewById(R.id.pay_settings_view);
        paySettingsSeparateLine = view.findViewById(R.id.pay_settings_view_separate_line);
        logisticSettingsView = view.findViewById(R.id.logistic_settings_view);
        logisticSettingsSeparateLine = view.findViewById(R.id.logistic_settings_view_separate_line);
        teamReturnView = view.findViewById(R.id.setting_team_return);
        teamReturnSeparateLine = view.findViewById(R.id.setting_team_return_separate_line);
        shopQrcodeView = view.findViewById(R.id.shop_qrcode);
        decorationView = view.findViewById(R.id.setting_team_decoration);
        shopAddressView = view.findViewById(R.id.shop_address_management);
        redDotView = view.findViewById(R.id.small_red_btn);
        miniProgramView = view.findViewById(R.id.small_program_management);
        adminView = view.findViewById(R.id.setting_team_admin);
        adminSeparateLine = view.findViewById(R.id.setting_team_admin_separate_line);
        userLogoView = (YzImgView) view.findViewById(R.id.more_user_logo);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        userAccountView = (TextView) view.findViewById(R.id.user_account);
        previewShopView = view.findViewById(R.id.preview_shop);
        shareShopView = view.findViewById(R.id.share_shop);
        certificationContainer = (LinearLayout) view.findViewById(R.id.certification_container);
        memberContainer = (LinearLayout) view.findViewById(R.id.youzan_member_container);
        printerView = view.findViewById(R.id.setting_printer);
        teamAndShopManageLayout = (LinearLayout) view.findViewById(R.id.setting_team_and_shop_manage_out_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);

        // The printer row gets its own listener in onActivityCreated; header and certification
        // views get none here.
        teamInfoView.setOnClickListener(this);
        paySettingsView.setOnClickListener(this);
        logisticSettingsView.setOnClickListener(this);
        teamReturnView.setOnClickListener(this);
        shopQrcodeView.setOnClickListener(this);
        decorationView.setOnClickListener(this);
        shopAddressView.setOnClickListener(this);
        miniProgramView.setOnClickListener(this);
        adminView.setOnClickListener(this);
        previewShopView.setOnClickListener(this);
        shareShopView.setOnClickListener(this);

        userLogoView.load(ShopManager.getTeamLogo());
        userNameView.setText(ShopManager.getDisplayTeamName());

        // Also creates shopService, which the requests in onActivityCreated use without a null
        // check.
        loadShopInfo();

        // BizPerm.applyPermissions runs first, so for non-admins the permission-code visibility
        // below is applied after it.
        BizPerm.applyPermissions(this);

        if (!UserPermissionManage.getInstance().isAdminRole()) {
            updatePermissionViews();
        }

        return view;
    }

    /**
     * Empty; called from onActivityCreated.
     */
    private void initPlaceholder() {
    }

    /**
     * Shows the member action items, or hides the container when the list is null or empty. Each
     * render first removes old views so reloads don't duplicate rows.
     */
    private void renderMemberItems(List<ServerActionModel> actionItems) {
        if (ListUtils.isNotEmpty(actionItems)) {
            memberContainer.setVisibility(View.VISIBLE);
            memberContainer.removeAllViews();
            // Simplified shops get items with action type, parameters, name and tool type cleared
            // before they reach the factory.
            if (ShopManager.isSimplified()) {
                for (ServerActionModel model : actionItems) {
                    model.setActionType("");
                    model.setParameterStr("");
                    model.setActionName("");
                    model.setToolType("");
                }
            }

            // For education-topic shops with role zero, one fixed word in each title is replaced
            // by another before rendering.
            if (ShopManager.isEduTopic() && ShopManager.isShopRoleZero()) {
                for (ServerActionModel model : actionItems) {
                    model.setTitle(model.getTitle().replace("微商城", "教育"));
                }
            }
            ListItemViewFactory.addActionItems(memberContainer, actionItems);
        } else {
            memberContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 提示新建门店
     */
    private void showCreateStoreNotice(String lng, String lat) {
        // Skipped only when both coordinates are empty; one present is enough to continue.
        if (StringUtils.isEmpty(lng) && StringUtils.isEmpty(lat)) {
            return;
        }

        // Last prompt time is stored per kdt id; the default 0 means the epoch, so a shop never
        // prompted passes the day check.
        String createStoreKey = "LAST_REQUEST_STORE_TEAM_TIMEMILLIS" + ShopManager.getKdtId();
        long teamLastRequestTimillis = PrefUtils.getAppInstance().getLong(createStoreKey, 0L);
        Date teamLastRequestDate = new Date(teamLastRequestTimillis);

        // Continues only when DateUtils.daysBetween reports more than zero days since the last
        // prompt.
        if (!(DateUtils.daysBetween(teamLastRequestDate, new Date()) > 0)) {
            return;
        }

        DialogUtils.showTwoButtonDialog(getContext(), null, getString(R.string.create_store_notice),
                getString(R.string.create_store_notice_now),
                getString(R.string.create_store_notice_late),
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                                .putExtra("webview_link_url", WapUrls.getTeamPhysicalUrl("create"))
                                .putInt("STORE_MAP_WEBVIEW_FROM_KEY", 1)
                                .url("wsc://store/map")
                                .navigate();
                    }
                }, null, false);
        // The time is saved right after the dialog is shown, whichever button is chosen, so the
        // prompt waits again even if dismissed.
        PrefUtils.getAppInstance().putValue(createStoreKey, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Derives the shop mode from the team close and protect values and stores it in ShopManager; a
     * null record leaves the stored mode unchanged.
     */
    private void saveTeamSettings(StoreInfoItem storeInfo) {
        if (null == storeInfo) {
            return;
        }
        // 保存店铺状态
        ShopManager.setShopStatus(
                ShopManager.resolveShopMode(storeInfo.getTeamClose(), storeInfo.getTeamProtect()));
    }

    /**
     * Opens the certification page in a webview without share or title bar. The auth-augmented URL
     * is encoded with Uri.encode so its own query survives as the url parameter.
     */
    private void openTeamWebview(Context context) {
        String url = UrlUtils.addAuthParams(h5VerificationUrl);
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .putBoolean("hasShare", false)
                .putBoolean("hasTitle", false)
                .url("wsc://webview?url=" + Uri.encode(url))
                .navigate();
    }

    /**
     * Inserts the subject-certification row at the top of certificationContainer. A null response,
     * or a non-admin without permission 105105101L, returns before caching. The response is cached
     * before the actionGroups check, so when it arrives first the row is added later by
     * loadCertificationInfo.
     */
    private void addCertifyStatusView(@Nullable ShopCertifyStatusResponse certifyStatusResponse) {
        if (certifyStatusResponse == null) {
            return;
        }

        if (!UserPermissionManage.getInstance().isAdminRole() && !UserPermissionManage.getInstance().hasPermission(105105101L)) {
            return;
        }

        this.certifyStatusResponse = certifyStatusResponse;
        if (ListUtils.isEmpty(actionGroups)) {
            return;
        }
        LogUtils.debug("CertifyNew", "add shop certify new");

        // With null data, certifyStatusText keeps its previous value.
        ShopCerifyStatusData data = certifyStatusResponse.parseShopCertifyStatusData();

        if (null != data) {
            // CUSTOM_TYPE takes its text from the server; other states are looked up in
            // certifyStatusMap, so WAIT_AUDIT gives its pending-review text.
            if ("CUSTOM_TYPE".equals(data.getCertStateView())) {
                certifyStatusText = data.getCustomTypeValue();
            } else {
                certifyStatusText = certifyStatusMap.get(data.getCertStateView());
            }
        }

        // Built locally so its native action opens the webview instead of the native certification
        // screens used by actionCallback.
        ServerActionModel model = new ServerActionModel();
        model.setActionName("主体认证");
        model.setActionType("goto_native");
        model.setIcon("http://img.cdn.example/upload_files/2015/08/26/Fie53RgSY6TnHNRPYLQepOU1pwlp" +
                ".png");
        model.setTitle("主体认证");
        model.setHint(certifyStatusText);
        model.setNewSign("0");
        model.setAction(true);
        LogUtils.debug("CertifyNew", "new certify status received");

        // Returns after the response is cached, so a detached fragment still keeps it for the next
        // rebuild.
        if (getContext() == null) {
            return;
        }

        certificationContainer.addView(ListItemViewFactory.createActionItem(getContext(), model, new ServerActions.ActionCallbackImp() {
            @Override
            public void onNativeAction(String status, Object extra) {
                // super runs first, then the webview opens; the status string is not used.
                super.onNativeAction(status, extra);
                openTeamWebview(getContext());
            }
        }, null), 0);
        // Also inserted at index 0, so the separator lands above the status row: the container
        // reads separator, status row, then server rows.
        certificationContainer.addView(ViewUtils.createDefaultSeparatorLine(getContext()), 0);
    }

    /**
     * Static helper used by the share click; a null chain is returned as null.
     */
    public static ShareChain applyWeappShare(ShareChain shareChain) {
        if (shareChain != null && PrefUtils.getInstance().getBoolean("weappAvailable", false)) {
            return shareChain.addSendCustomer();
        }
        return shareChain;
    }

}
