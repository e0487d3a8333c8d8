/*
 * Lists the shops or teams the signed-in account can enter, lets the user search and page through
 * them, and runs the whole switch into the chosen shop. A tap goes through lock, chain and
 * same-shop checks to switchShop or loadChainShops. A successful choose request runs a fixed
 * chain: loadSimplifyStatus, then verifyPermissionsThenInit, then the config and status loads, and
 * finally onShopSwitched. onShopSwitched saves the shop into ShopManager and either opens the
 * sougouAuthId page, returns a result, or routes to the main tab. currentShop is the shared state,
 * written just before each switch and read by every later step. The sougouAuthId and authKdtId
 * fields turn a normal list load into an automatic switch to one given shop.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.business.print.service.WscPrintService;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.adapter.ShopListAdapter;
import com.dornevik.kdt.business.team.entity.AccountDetail;
import com.dornevik.kdt.business.team.entity.Shop;
import com.dornevik.kdt.business.team.entity.TeamMultiStoreEntity;
import com.dornevik.kdt.business.team.remote.ShopConfigService;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.ChainShopListData;
import com.dornevik.kdt.business.team.remote.response.ChainShopListResponse;
import com.dornevik.kdt.business.team.remote.response.ChooseResultResponse;
import com.dornevik.kdt.business.team.remote.response.MultiStoreStatusResponse;
import com.dornevik.kdt.business.team.remote.response.ShopConfigResponse;
import com.dornevik.kdt.business.team.remote.response.ShopListData;
import com.dornevik.kdt.business.team.remote.response.ShopListResponse;
import com.dornevik.kdt.business.team.remote.response.ShopProStatusResponse;
import com.dornevik.kdt.business.team.remote.response.ShopProdBean;
import com.dornevik.kdt.business.team.remote.response.ShopProdsResponse;
import com.dornevik.kdt.business.team.remote.response.ShopSimplifyResponse;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.im.IMManager;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.module.weex.ZanAssetsManager;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.BaseObserver;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ConfigCenterUtils;
import com.dornevik.kdt.medium.utils.OfflineLogUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.TrackUtils;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.dornevik.print.wscprint.remote.PrintDataUtils;
import com.youzan.app.core.modular.ModuleManager;
import com.youzan.bizperm.PermVerifier;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.notice.backend.CustomPushPlatformAdapter;
import com.youzan.mobile.push.PushPlatformAdapter;
import com.youzan.mobile.push.ZanPush;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.studycentersdk.remote.StudyCenterTagProvider;
import com.youzan.mobile.support.wsc.push.IAppPush;
import com.youzan.mobile.weexmodule.WeexModuleManager;
import com.youzan.mobile.weexmodule.service.NotificationObserver;
import com.youzan.mobile.weexmodule.service.WXMNotificationService;
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager;
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus;
import com.youzan.mobile.zanim.state.OnlineStatusService;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.wantui.widget.SearchBarView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

import rx.Observer;
import rx.functions.Func1;

/**
 * 选择要进入的店铺/团队
 *
 */
@SuppressWarnings("magicnumber")
public class ChooseShopFragment extends BaseFragment {
    /**
     * All three keys are written back in onSaveInstanceState and read again from the saved bundle
     * in onCreate, so the auth id and auth shop id survive recreation.
     */
    private static final String STATE_SEARCH_MODE = "STATE_SEARCH_MODE";
    /**
     * Also used as argument keys by newSougouAuthInstance, but onCreate reads them only from the
     * saved-state bundle, so on first creation the values come from the fields set in the factory.
     */
    private static final String ARG_SOGOUAUTH_ID_KEY = "sougouAuthId";
    private static final String ARG_AUTH_KDT_ID_KEY = "authKdtId";

    /**
     * TitanRecyclerView drives paging through setHasMore and its load-more listener, which calls
     * fetchShopList for pageNo + 1.
     */
    private TitanRecyclerView shopListView;
    private View emptyView;
    private ShopListAdapter shopAdapter;
    private SwitchChainShopFragment switchChainShopFragment;

    private ImageView bottomLineView;

    private ShopConfigService shopConfigService;
    private ShopService shopService;

    /**
     * True from subscription to termination of a chooseShop request; the item click listener
     * ignores taps while it is set, so one switch cannot start a second.
     */
    private boolean isSwitching = false;

    /**
     * In search mode no first page is fetched in onCreateView, and a switch from the list first
     * sets activity result 10.
     */
    private boolean searchMode = false;
    /**
     * True when the last submitted keyword was non-empty; fetchShopList then shows a no-result tip
     * instead of taking the empty-first-page redirect.
     */
    private boolean isSearchResultMode;
    /**
     * Set once a shop-creation result comes back in onActivityResult, so the later permission step
     * calls loadTeamTypeThenSwitch instead of going straight to onShopSwitched.
     */
    private boolean shopAdded = false;
    /**
     * When true, each switch logs out of IM before the choose or chain-switch request is sent.
     */
    private boolean imEnabled;
    /**
     * Last page that loaded successfully; it only moves forward in onNext, so a failed load-more
     * retries the same page number next time.
     */
    private int pageNo = 1;
    private String sougouAuthId;
    private String searchText;
    /**
     * The keyword of the last search, kept apart from the live text so load-more pages stay inside
     * the search even after the user edits the box without submitting.
     */
    private String submittedSearchText;
    private String authKdtId;
    /**
     * The shop being switched into; set by switchShop and autoSwitchUniqueShop and read by every
     * later step, so those steps must run after one of the two.
     */
    private Shop currentShop;
    /**
     * When true, onShopSwitched sets activity result 4 and finishes instead of routing to the main
     * tab; the create-shop notification handler sets it back to false.
     */
    private boolean returnResultOnFinish = false;
    // 含有多个店铺的实体类
    private MutableLiveData<List<Shop>> shopListLiveData = new MutableLiveData<>();
    /**
     * Guards fetchShopList against overlapping requests: a call made while it is true is dropped,
     * and it is cleared in onNext or onError of the list request.
     */
    private boolean isInRequest = false;
    // 店铺搜索栏
    private LinearLayout searchContainer;
    private SearchBarView searchBar;
    private TextView searchTipsView;
    private ImageView searchOverlayView;
    /**
     * Set when an empty first page sends the user to the weex page; onResume then finishes this
     * screen when the user comes back.
     */
    private boolean pendingWeexRedirect = false;

    /**
     * Fetches the admin account for the stored account name and caches nickname, avatar and admin
     * id in AccountsManager; verifyPermissionsThenInit later reads that admin id.
     */
    private void loadAccountInfo() {
        final ShopTask shopTask = new ShopTask();
        final Map<String, String> node = new HashMap<>();
        node.put("account", AccountsManager.getAccount());

        shopTask.getAdminAccount(activity, node, new BaseTaskCallback<AccountDetail>() {
            @Override
            public void onResponse(final AccountDetail data, final int requestCode) {
                final String nickName = data.getNickName();
                final String avatar = data.getAvatar();
                AccountsManager.setNickName(nickName);
                AccountsManager.setAvatar(avatar);
                // The admin id is only parsed and stored when present.
                if (data.getAdminId() != null) {
                    // Long.parseLong throws NumberFormatException if the id is not a decimal
                    // number.
                    AccountsManager.setAdminId(Long.parseLong(data.getAdminId()));
                }
                if (data.getAdminId() != null && getContext() != null) {
                    ZanAnalytics.getInstance().setUserId(getContext(), data.getAdminId());
                }

            }
        });
    }

    /**
     * Stores the multi-store status for currentShop's id; any null response or error leaves the
     * status at 0.
     */
    private void loadMultiStoreStatus() {
        // Reset first so the previous shop's status is not seen while the request for the new shop
        // is in flight.
        ShopManager.setMultiStoreStatus(0);
        shopConfigService.getMultiStoreStatus(currentShop.getKdtId())
                .compose(new RemoteTransformer<>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                .subscribe(new Observer<MultiStoreStatusResponse>() {
                    @Override
                    public void onNext(MultiStoreStatusResponse data) {
                        if (data == null || data.getResponse() == null) {
                            ShopManager.setMultiStoreStatus(0);
                            return;
                        }
                        ShopManager.setMultiStoreStatus(data.getResponse().getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShopManager.setMultiStoreStatus(0);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Caches the weappAvailable flag in preferences; an error stores false, while a null response
     * leaves the earlier value untouched.
     */
    private void loadShopConfig() {
        shopConfigService.getShopConfig()
                .compose(new RemoteTransformer<>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                .subscribe(new Observer<ShopConfigResponse>() {

                    @Override
                    public void onNext(ShopConfigResponse data) {
                        if (data != null && data.getResponse() != null) {
                            PrefUtils.getInstance().put("weappAvailable", Boolean.valueOf(data.getResponse().getWeappAvailable()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PrefUtils.getInstance().put("weappAvailable", Boolean.valueOf(false));
                    }

                    @Override
                    public void onCompleted() {

                    }

                });
    }

    /**
     * Same pattern as loadMultiStoreStatus: reset to 0, then store the returned pro status for
     * currentShop, with 0 kept on error.
     */
    private void loadProStatus() {
        ShopManager.setProStatus(0);
        shopConfigService.getShopProStatus(currentShop.getKdtId())
                .compose(new RemoteTransformer<>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                .subscribe(new Observer<ShopProStatusResponse>() {


                    @Override
                    public void onNext(ShopProStatusResponse data) {
                        // The response value is passed on unchanged, with no null check as in the
                        // multi-store call.
                        ShopManager.setProStatus(data.getResponse());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShopManager.setProStatus(0);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Maps the simplify answer to a Boolean, using false when the response body is missing, then
     * stores it and continues the switch.
     */
    private void loadSimplifyStatus() {
        shopService.getShopSimplify()
                .compose(new RemoteTransformerRx2<>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                .map(new Function<ShopSimplifyResponse, Boolean>() {
                    @Override
                    public Boolean apply(ShopSimplifyResponse shopSimplifyResponse) throws Exception {
                        if (shopSimplifyResponse.getResponse() != null) {
                            return shopSimplifyResponse.getResponse().getSimplifyShop();
                        } else {
                            return false;
                        }
                    }
                })
                .subscribe(new io.reactivex.Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换精简店铺");
                        ShopManager.setSimplifiedShop(aBoolean);
                        // Both onNext and onError go on to verifyPermissionsThenInit, so a failed
                        // simplify lookup only sets the flag to false and does not stop the
                        // switch.
                        verifyPermissionsThenInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换精简店铺失败");
                        ShopManager.setSimplifiedShop(false);
                        verifyPermissionsThenInit();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shown for lock values other than 0, 1 and 2 on a tapped non-chain shop.
     */
    private void showNoPermissionDialog() {
        DialogUtils.showResMessageNoListener(activity, R.string.team_not_admin_has_no_permissions, R.string.know, false);
    }

    /**
     * An empty or null sougouAuthId means a normal shop choice; any other value puts the screen
     * into the authorisation flow.
     */
    private boolean hasSougouAuth() {
        return !TextUtils.isEmpty(sougouAuthId);
    }

    /**
     * 扫码登录重新授权
     */
    private void reLoginSogouAuth2() {
        // Hands the stored auth ids back to the application for a fresh authorisation and closes
        // this screen.
        BaseApplicationLike.instance().reLoginSogouAuth(getContext(), sougouAuthId, authKdtId);
        activity.finish();
    }

    /**
     * Handles three results: request 7 with result 8, a successful request 3 or 12, and a
     * cancelled request 12.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 7 the screen closes only when the extra solution_init_success is true; any
        // other extra value leaves it open.
        if (7 == requestCode
                && 8 == resultCode) {
            if (data.getBooleanExtra("solution_init_success", false)) {
                finishSelf();
            }
        } else if (3 == requestCode
                && Activity.RESULT_OK == resultCode || 12 == requestCode
                && Activity.RESULT_OK == resultCode) {
            // Because && binds tighter than ||, this branch runs for (3, RESULT_OK) or (12,
            // RESULT_OK); request 3 is the code the empty view's create buttons use.
            shopAdded = true;
            // The created shop's id; 0 is used when the extra is missing.
            final long kdtId = data.getLongExtra("kdtId", 0);
            // Reloads page 1 with 20 shops and no keyword, from the team list when
            // ConfigCenterUtils.isImportantShop() is true and from the plain shop list otherwise,
            // as fetchShopList does.
            Observable<Response<ShopListResponse>> shopListResponse = ConfigCenterUtils.isImportantShop() ? shopService.getTeamShops(20, 1, null) : shopService.getShopList(20, 1, null);
            shopListResponse.compose(new RemoteTransformerRx2<>(BaseApplicationLike.appInstance()))
                    .map(new Function<ShopListResponse, ShopListData>() {
                        @Override
                        public ShopListData apply(ShopListResponse shopListResponse) {
                            // An error body is turned into ErrorResponseException so ToastObserver
                            // shows it and onNext never runs.
                            if (shopListResponse.errorResponse != null) {
                                BaseResponse.ErrorResponse errorResp = shopListResponse.errorResponse;
                                throw new ErrorResponseException(errorResp.msg, errorResp.code);
                            }
                            return shopListResponse.getResponse();
                        }
                    })
                    .subscribe(new ToastObserver<ShopListData>(BaseApplicationLike.appInstance()) {
                        @Override
                        public void onNext(ShopListData shopListData) {
                            List<Shop> shops = shopListData.shopList();
                            final int total = shopListData.getTotal();
                            // The list is replaced, not appended, and paging restarts from page 1.
                            pageNo = 1;
                            shopAdapter.clearData();
                            shopAdapter.appendData(shops);
                            // For example, 20 shops loaded with total 35 gives hasMore true; with
                            // total 20 it gives false.
                            shopListView.setHasMore(shopAdapter.getItemCount() < total);
                            // The activity observer registered in onCreate receives the full
                            // adapter list.
                            shopListLiveData.postValue(shopAdapter.getData());
                            // The new shop is switched into only if it appears among these first
                            // 20; otherwise the list is just refreshed.
                            for (int index = 0; index < shops.size(); index++) {
                                final Shop shop = shops.get(index);
                                if (kdtId == shop.getKdtId()) {
                                    switchShop(shop);
                                    break;
                                }
                            }

                        }
                    });
        } else if (requestCode == 12
                && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled request 12 closes this screen.
            finishSelf();
        }
    }

    /**
     * Restores state, links the activity to list updates and creates both remote services, which
     * must exist before any load or switch runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores after recreation; on first creation the values set by the factory methods
        // stay.
        if (savedInstanceState != null) {
            searchMode = savedInstanceState.getBoolean(STATE_SEARCH_MODE);
            sougouAuthId = savedInstanceState.getString(ARG_SOGOUAUTH_ID_KEY);
            authKdtId = savedInstanceState.getString(ARG_AUTH_KDT_ID_KEY);
        }
        // An activity that implements the lifecycle Observer gets every shop list posted to
        // shopListLiveData, bound to this fragment's lifecycle.
        if (getActivity() instanceof android.arch.lifecycle.Observer) {
            shopListLiveData.observe(this, (android.arch.lifecycle.Observer) getActivity());
        }
        shopConfigService = CarmenServiceFactory.createService(ShopConfigService.class);
        shopService = CarmenServiceFactory.createService(ShopService.class);
        // Registers a weex notification handler that, after a shop is created in a weex page,
        // reloads page 1 and switches into the new shop, the same way as a successful request 3 or
        // 12.
        WeexModuleManager.getInstance().putNotificationService("wsc-create-shop-success", new WXMNotificationService(new NotificationObserver() {
            @Override
            public void onEvent(JSONObject jsonObject) {
                AnalyticsAPI.with(getContext()).event("create_shop_success").track();
                TrackUtils.trackPage("createshop");
                // Cleared so the switch that follows routes to the main tab instead of returning a
                // result.
                returnResultOnFinish = false;
                Toast.makeText(activity, "创建成功", Toast.LENGTH_SHORT).show();
                // The new shop's id is read from the notification payload and matched against the
                // reloaded first page below.
                final Long kdtId = jsonObject.getLong("kdtId");
                Observable<Response<ShopListResponse>> shopListResponse = ConfigCenterUtils.isImportantShop() ? shopService.getTeamShops(20, 1, null) : shopService.getShopList(20, 1, null);
                shopListResponse.compose(new RemoteTransformerRx2<>(BaseApplicationLike.appInstance()))
                        .map(new Function<ShopListResponse, ShopListData>() {
                            @Override
                            public ShopListData apply(ShopListResponse shopListResponse) {
                                if (shopListResponse.errorResponse != null) {
                                    BaseResponse.ErrorResponse errorResp = shopListResponse.errorResponse;
                                    throw new ErrorResponseException(errorResp.msg, errorResp.code);
                                }
                                return shopListResponse.getResponse();
                            }
                        })
                        .subscribe(new ToastObserver<ShopListData>(BaseApplicationLike.appInstance()) {
                            @Override
                            public void onNext(ShopListData shopListData) {
                                List<Shop> shops = shopListData.shopList();
                                final int total = shopListData.getTotal();
                                pageNo = 1;
                                shopAdapter.clearData();
                                shopAdapter.appendData(shops);
                                shopListView.setHasMore(shopAdapter.getItemCount() < total);
                                shopListLiveData.postValue(shopAdapter.getData());
                                for (int index = 0; index < shops.size(); index++) {
                                    final Shop shop = shops.get(index);
                                    if (kdtId == shop.getKdtId()) {
                                        switchShop(shop);
                                        break;
                                    }
                                }

                            }
                        });
            }
        }));
    }

    /**
     * Builds the list, search bar and empty view, wires item taps and load-more, and starts the
     * first load unless in search mode.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsAPI.with(getContext()).event("enterpage").eventType("display").pageType("shopchoose").desc("浏览页面").send();

        final View rootView = inflater.inflate(R.layout.fragment_team_list, container, false);
        searchTipsView = (TextView) rootView.findViewById(R.id.tv_shop_search_tips);

        // Clears any progress left from an earlier view before deciding below whether to show it
        // again.
        hideProgress();

        searchOverlayView = rootView.findViewById(R.id.search_overlay_view);
        bottomLineView = rootView.findViewById(R.id.listview_bottom_line);
        bottomLineView.setVisibility(View.GONE);

        shopListView = rootView.findViewById(R.id.team_list);
        shopAdapter = new ShopListAdapter(getContext());
        // Must run after shopAdapter exists and before the first fetch, because fetchShopList
        // shows searchContainer when a page has 15 or more shops.
        initSearchBar(rootView);

        // Created once per view; fetchShopList hands it to the adapter when a first page with
        // shops arrives.
        emptyView = createEmptyView(inflater, container);
        shopListView.setAdapter(shopAdapter);

        shopListView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView recyclerView, final View view, final int position, long id) {

                // Taps are ignored while a choose request is running.
                if (isSwitching) {
                    return;
                }
                Shop shop = shopAdapter.getItem(position);
                if (shop == null) {
                    return;
                }
                // Lock value 1 is handled before the chain check, so a locked chain shop also only
                // shows the risk-control dialog.
                if(shop.getIsLock() == 1) {
                    DialogUtils.showThreeResDialog(getContext(), R.string.wsc_shop_team_risk_control_dialog_title,
                            R.string.wsc_shop_team_risk_control,
                            R.string.know, false);
                    return;
                }
                // Chain shops never reach the lock switch below; loadChainShops either
                // auto-switches a single branch or opens the branch list.
                if (shop.isChain()) {
                    loadChainShops(shop);
                } else {
                    // Choosing the shop already active closes the activity with no request.
                    if (shop.getKdtId() == ShopManager.getKdtId()) {
                        OfflineLogUtils.INSTANCE.log("tag_switch_shop", "选择了当前店铺，终止切换，店铺id:" + shop.getKdtId());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        return;
                    }
                    // Lock 0 switches, 2 and 3 show their dialogs, and any other value shows the
                    // no-permission dialog.
                    switch (shop.getIsLock()) {
                        case 0:

                            // Shops are told apart by id, so shops sharing a name can still be
                            // switched between here.
                            if (shop.getKdtId() != ShopManager.getKdtId()) {
                                // In search mode the host activity gets result 10 before the
                                // switch starts; without an activity the tap is dropped.
                                if (searchMode) {
                                    final Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.setResult(10);
                                }
                                switchShop(shop);
                            }

                            break;
                        // 等待认证中
                        case 2:
                            // Lock value 2.
                            OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换的店铺正在等待认证" + shop.getKdtId());
                            DialogUtils.showResMessageNoListener(getActivity(), R.string.team_wait_to_certify, R.string.know, false);
                            break;
                        //失败
                        case 3:
                            showNoPermissionDialog();
                            OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换的店铺认证状态失败" + shop.getKdtId());
                            break;
                        default:
                            showNoPermissionDialog();
                            break;

                    }
                }
            }
        });
        // Runs on every view creation, independent of search mode, so the admin id is refreshed
        // before a switch is likely.
        loadAccountInfo();
        // Search-mode screens start empty and load only when searchShops is called.
        if (!searchMode) {
            showProgress();
            fetchShopList(1, null);
        }
        shopListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Set optimistically so load-more can fire; fetchShopList corrects it from the adapter
        // size and the server total.
        shopListView.setHasMore(true);

        shopListView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the last submitted search text, so paging stays inside the
                // active filter.
                fetchShopList(pageNo + 1, submittedSearchText);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the weex page opened for an account with no shops closes this screen.
        if(pendingWeexRedirect) {
            finishSelf();
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SEARCH_MODE, searchMode);
        outState.putString(ARG_SOGOUAUTH_ID_KEY, sougouAuthId);
        outState.putString(ARG_AUTH_KDT_ID_KEY, authKdtId);
    }

    /**
     * The field is set directly because onCreate only reads the flag from saved state, not from
     * the arguments.
     */
    public static ChooseShopFragment newSearchInstance() {
        ChooseShopFragment fragment = new ChooseShopFragment();
        fragment.searchMode = true;
        final Bundle args = new Bundle();
        args.putBoolean(STATE_SEARCH_MODE, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newSearchInstance but for the normal list, which loads page 1 in onCreateView.
     */
    public static ChooseShopFragment newInstance() {
        ChooseShopFragment fragment = new ChooseShopFragment();
        fragment.searchMode = false;
        final Bundle args = new Bundle();
        args.putBoolean(STATE_SEARCH_MODE, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes permission data for currentShop and then finishes the switch; it needs a valid
     * currentShop and the admin id cached by loadAccountInfo.
     */
    private void verifyPermissionsThenInit() {
        final String accountToken = AccountsManager.getToken();
        // The ids are sent to the permission service as strings, so an admin id not yet cached is
        // sent in its default form.
        final String kdtId = currentShop.getKdtId() + "";
        final String adminId = AccountsManager.getAdminId() + "";
        PermVerifier.getInstance().observeHasRecords()
                .flatMap(new Func1<Boolean, rx.Observable<?>>() {
                    @Override
                    public rx.Observable<?> call(final Boolean hasRecords) {
                        // With no stored records, business permissions are refreshed before the
                        // staff permissions for this shop; otherwise only the staff permissions
                        // are refreshed.
                        if (!hasRecords) {
                            return PermVerifier.getInstance()
                                    .refreshBizPerms(accountToken, true)
                                    .flatMap(new Func1<Object, rx.Observable<?>>() {
                                        @Override
                                        public rx.Observable<?> call(final Object bizPerms) {
                                            return PermVerifier
                                                    .getInstance().refreshStaffPerm(accountToken, kdtId, adminId);
                                        }
                                    });
                        } else {
                            return PermVerifier
                                    .getInstance().refreshStaffPerm(accountToken, kdtId, adminId);
                        }
                    }
                })
                .subscribe(new rx.Observer<Object>() {
                    // Completion, not onNext, starts the rest of the switch, so every permission
                    // refresh has finished first.
                    @Override
                    public void onCompleted() {
                        initLiveSettings();
                        loadShopConfig();
                        loadProStatus();
                        loadMultiStoreStatus();
                        // A newly added shop goes through loadTeamTypeThenSwitch, which calls
                        // onShopSwitched itself after its two updates.
                        if (shopAdded) {
                            loadTeamTypeThenSwitch();
                        } else {
                            onShopSwitched();
                        }
                        WscPermissions.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any permission error sends the user to log in again instead of entering
                        // the shop.
                        BaseApplicationLike.instance().reLogin(activity, "", "error: ChooseShopFragment" + ":361");
                    }


                    @Override
                    public void onNext(Object o) {
                        LogUtils.error("---------------", com.alibaba.fastjson.JSON.toJSONString(o));

                    }
                });
    }

    private void initLiveSettings() {
        LiveSettingUtils.instance.requestLatestRoleList(getContext());
    }

    /**
     * 切换团队/店铺成功点回调
     */
    final void onShopSwitched() {

        // Package-private so SolutionInitCallback can also call it; it saves currentShop as the
        // active shop and moves on to the next screen.
        final IAppPush appPush = CoreSupport.getSupport(IAppPush.class);
        if (appPush != null) {
            appPush.onAppPush();
        }

        // Stops the print service for the old shop; a failed lookup or cast is only logged, so it
        // never blocks the switch.
        try {
            WscPrintService wscPrintService = (WscPrintService) ModuleManager.getInstance().getService("wsc_print_service");
            wscPrintService.stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null offline info gives empty store name and store id.
        final TeamMultiStoreEntity offlineInfo = currentShop.getOfflineInfo();
        OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换店铺成功，店铺Id:" + currentShop.getKdtId());
        // With offline info that has images, the first of its images is taken as the logo;
        // otherwise the shop logo is used. An empty permission level is saved as 0.
        ShopManager.saveShopInfo(currentShop.getName(),
                offlineInfo != null ? offlineInfo.storeName : "",
                currentShop.getParentKdtId(), currentShop.getKdtId(),
                offlineInfo != null ? offlineInfo.storeId : "",
                offlineInfo != null && !offlineInfo.images.isEmpty() ? offlineInfo.images.get(0) : currentShop.getLogo(),
                TextUtils.isEmpty(currentShop.getPermissionLevel()) ? 0 : Integer.parseInt(currentShop.getPermissionLevel()),
                currentShop.isSupportPurcharseRight(),
                currentShop.getRoleType(), currentShop.getShopRole(), currentShop.getShopTopic(), currentShop.getType(), currentShop.getSaasSolution(),
                currentShop.getIsRetailLiteChainShop() == 1);
        // the chosen shop's mode (closed, protected, running), as the chain shop switch saves it
        ShopManager.setShopStatus(ShopManager.resolveShopMode(currentShop.getTeamClose(), currentShop.getTeamProtect()));
        // the chosen shop's print upgrade status, which picks the order screens' print path
        PrintDataUtils.INSTANCE.getShopUpgradeStatus(false);

        // Shop-scoped parameters for later config center lookups; these must be set after
        // ShopManager holds the new shop.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("kdtId", currentShop.getKdtId());
        map.put("mobile", AccountsManager.getAccount());
        map.put("systemVersion", ZanDeviceInfoManager.getOsVersion());
        ConfigCenter.Companion.getInstance().putParams("wsc-app", map);

        if (getActivity() != null) {
            AnalyticsAPI.with(getActivity()).setShopId(currentShop.getKdtId() + "");
        }
        ZanAssetsManager.getInstance().initZanAssetsPhone(CoreSupport.getSupport(IApplicationSupport.class).getApplication());

        WSCWeexManager.init();
        WSCWeexManager.refreshWeexConfig(CoreSupport.getSupport(IApplicationSupport.class).getApplication());

        StudyCenterTagProvider.Companion.getInstance().refreshShopTag();
        // Exactly one exit is taken: the sougouAuthId page, a result for the caller, or the main
        // tab.
        if (hasSougouAuth()) {
            openSougouAuth(currentShop.getKdtId());
        } else if (returnResultOnFinish) {
            final Intent intent = new Intent();
            final Activity activity = getActivity();
            if (activity != null) {
                // Result 4 is set only when an activity is attached, but finishSelf runs either
                // way.
                activity.setResult(4, intent);
            }
            finishSelf();
        } else {
            // Falls back to the application context when the fragment is detached; CLEAR_TOP
            // reuses an existing main screen.
            ZanURLRouter.from(getContext() != null ? getContext() : BaseApplicationLike.instance().getApplication())
                    .action(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("key_is_choose_team", true)
                    .putExtra("LIVE_IS_REQUEST_LIVE_CONFIG", false)
                    .url("wsc://main/tab")
                    .navigate();
        }
    }

    /**
     * Sends two team updates in sequence, first with type_id 0 and then with type 0, and calls
     * onShopSwitched when the second one answers.
     */
    public void loadTeamTypeThenSwitch() {
        showProgress();
        final ShopTask shopTask = new ShopTask();
        final Map<String, String> node = new HashMap<String, String>();
        node.put("type_id", "0");
        shopTask.updateTeam(activity, node, new BaseTaskCallback<String>() {
            @Override
            public void onResponse(final String data, final int requestCode) {
                hideProgress();
                final Map<String, String> node = new HashMap<>();
                // The second update starts only after the first answers, so the two are never in
                // flight together.
                node.put("type", "0");
                showProgress();
                shopTask.updateTeam(activity, node, new BaseTaskCallback<String>() {
                    @Override
                    public void onResponse(final String result, final int resultCode) {
                        hideProgress();
                        onShopSwitched();
                    }
                });
            }
        });
    }

    /**
     * Set by the host before showing the list; onShopSwitched reads it to decide between returning
     * result 4 and opening the main tab.
     */
    public void setReturnResultOnFinish(boolean returnResultOnFinish) {
        this.returnResultOnFinish = returnResultOnFinish;
    }

    /**
     * Read by switchShop and autoSwitchUniqueShop when they build the request chain.
     */
    public void setImEnabled(final boolean imEnabled) {
        this.imEnabled = imEnabled;
    }

    /**
     * Tracks the keyword, then reloads page 1 with it; an empty keyword leaves search-result mode
     * and loads the full list, for example after the close button.
     */
    public void searchShops(final String keyword) {
        final Map<String, Object> map = new HashMap();
        map.put("keyword", keyword);
        AnalyticsAPI.with(getActivity()).event("shop_choose_search").eventType("custom").pageType("shopchoose").desc("店铺搜索")
                .params(map).send();
        searchOverlayView.setVisibility(View.GONE);
        // If a list request is already running, fetchShopList drops this call, but the mode and
        // submittedSearchText are updated anyway.
        isSearchResultMode = !TextUtils.isEmpty(keyword);
        submittedSearchText = keyword;
        fetchShopList(1, keyword);
    }

    /**
     * 实例化搜狗授权跳转页面.
     *
     * @return ChooseShopFragment
     */
    public static ChooseShopFragment newSougouAuthInstance(final String sougouAuthId, final String authKdtId) {
        // Fields carry the auth ids on first creation; the arguments bundle holds the same values.
        ChooseShopFragment fragment = new ChooseShopFragment();
        fragment.searchMode = false;
        fragment.authKdtId = authKdtId;
        fragment.sougouAuthId = sougouAuthId;
        final Bundle args = new Bundle();
        args.putBoolean(STATE_SEARCH_MODE, false);
        args.putString(ARG_AUTH_KDT_ID_KEY, authKdtId);
        args.putString(ARG_SOGOUAUTH_ID_KEY, sougouAuthId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 自动切换团队.
     *
     * @param shop 当前店铺
     */
    private void autoSwitchUniqueShop(final Shop shop) {
        // Switches into the only branch of a chain through switchChainShop; unlike switchShop it
        // does not set isSwitching and skips loadSimplifyStatus, going straight to
        // verifyPermissionsThenInit.
        currentShop = shop;
        (imEnabled
                ? IMManager.logout()
                .onErrorReturnItem("")
                .flatMap(new Function<String, ObservableSource<Response<ChooseResultResponse>>>() {
                    @Override
                    public ObservableSource<Response<ChooseResultResponse>> apply(String packageName) {
                        // A non-empty package name from the logout means IM must be stopped before
                        // switching; a logout error becomes "" and the switch still proceeds.
                        if (!TextUtils.isEmpty(packageName)) {
                            IMManager.stop();
                        }
                        // The switch request is moved to the io scheduler because it is created
                        // inside the logout stream.
                        return shopService
                                .switchChainShop(shop.getKdtId())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    }
                })
                : shopService.switchChainShop(shop.getKdtId())
        )
                .compose(new RemoteTransformerRx2<>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .subscribe(new ToastObserver<ChooseResultResponse>(getContext()) {
                    @Override
                    public void onNext(ChooseResultResponse chooseResultResponse) {
                        // A failed switch only hides the progress; there is no relogin here as in
                        // switchShop.
                        if (!chooseResultResponse.response.isSuccess) {
                            return;
                        }
                        OfflineLogUtils.INSTANCE.log("tag_switch_shop", "自动切换唯一连锁店铺，请求结果：" + com.alibaba.fastjson.JSON.toJSONString(chooseResultResponse));
                        final Shop shop = chooseResultResponse.response.shop;
                        if (shop != null) {
                            // The server's shop data is merged into currentShop, so the saved info
                            // reflects the answer; with no shop in the answer the list entry is
                            // used as is.
                            currentShop.copyInfo(shop);
                        }
                        verifyPermissionsThenInit();
                    }
                });
    }

    /**
     * 请求店铺列表.
     *
     * @param selectedShop 当前店铺
     */
    private void loadChainShops(final Shop selectedShop) {
        // Only the total and the first entry of the answer are read, which decides between
        // auto-switching and opening the branch list.
        shopService.getChainShopList(selectedShop.getKdtId(), 1, 1)
                .compose(new RemoteTransformerRx2<ChainShopListResponse>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                })
                .map(new Function<ChainShopListResponse, ChainShopListData>() {
                    @Override
                    public ChainShopListData apply(ChainShopListResponse response) {
                        if (response.errorResponse != null) {
                            BaseResponse.ErrorResponse errorResp = response.errorResponse;
                            throw new ErrorResponseException(errorResp.msg, errorResp.code);
                        }
                        return response.getResponse();
                    }
                })
                .subscribe(new ToastObserver<ChainShopListData>(getContext()) {
                    @Override
                    public void onNext(final ChainShopListData data) {
                        final int total = data.getTotal();
                        // A chain with no branches shows a toast and nothing else happens.
                        if (total < 1) {
                            ToastUtils.showTextToast(getContext(), "服务端数据异常");
                            return;
                        }
                        // Exactly one branch of a chain that is not a retail-lite chain (flag not
                        // 1) is entered at once, with the chain's shop topic copied onto it.
                        if ((total == 1 && selectedShop.getIsRetailLiteChainShop() != 1)) {
                            final Shop shop = data.getData().get(0);
                            shop.setShopTopic(selectedShop.getShopTopic());
                            autoSwitchUniqueShop(shop);
                            return;
                        }
                        // Two or more branches, or a retail-lite chain with any count, open the
                        // branch list screen for the selected chain.
                        switchChainShopFragment = SwitchChainShopFragment.Companion.newInstance(selectedShop.getKdtId(), selectedShop.getShopTopic());
                        final FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager == null) {
                            return;
                        }
                        // The host title moves to step 2, with the education title for education
                        // shops and the chain title otherwise.
                        if (getActivity() instanceof OnActivityStatusChangedListener) {
                            final OnActivityStatusChangedListener activity = (OnActivityStatusChangedListener) getActivity();
                            int convertedTitleRes = R.string.wsc_shop_tips_switch_edu_shop;
                            if (!selectedShop.isEducationShop()) {
                                convertedTitleRes = R.string.switch_chain_shop;
                            }
                            activity.onStepChanged(2, getResources().getString(convertedTitleRes));
                        }

                        // Added to the back stack so Back returns to this shop list.
                        fragmentManager.beginTransaction()
                                .replace(R.id.common_fragment_container, switchChainShopFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });
    }

    /**
     * Sets the host to step 1 and connects the search bar: typing only records trimmed text, while
     * submit and close trigger searchShops.
     */
    private void initSearchBar(View rootView) {
        if (getActivity() instanceof OnActivityStatusChangedListener) {
            ((OnActivityStatusChangedListener) getActivity()).onStepChanged(1, "选择店铺");
        }
        searchContainer = (LinearLayout) rootView.findViewById(R.id.container_search_view_shop);
        searchBar = (SearchBarView) rootView.findViewById(R.id.search_view_shop);
        //增加搜索文字变化监听
        searchBar.setOnTextChangeListener(new SearchBarView.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed text is kept, so "  abc " is searched as "abc".
                if (s != null) {
                    searchText = s.toString().trim();
                }
            }
        });
        //增加搜索按钮的监听
        searchBar.setOnSearchBarCallback(new SearchBarView.OnSearchBarCallbackExpand() {
            //点了x
            @Override
            public void onClickClose(@NotNull View view) {
                // The close button clears the text and runs an empty search, which restores the
                // full list.
                searchText = "";
                searchShops(searchText);
            }

            //点了搜索
            @Override
            public void searchSubmit(@NotNull View view, @NotNull CharSequence text) {
                // Submits the stored trimmed text instead of the callback's raw text.
                searchShops(searchText);
            }

            //搜索框焦点状态改变
            @Override
            public void focusChanged(boolean hasFocus) {
            }

            @Override
            public void searchCleanContent(@NotNull View view) {
                //点了清空按钮
            }

            @Override
            public void searchScanner(@NotNull View view) {
                //点了扫码按钮
            }
        });
    }

    /**
     * Builds the no-shop view with a join-team tip and a create-shop button; both create paths use
     * request code 3, which onActivityResult handles.
     */
    private View createEmptyView(final LayoutInflater inflater, final ViewGroup container) {
        final View emptyView = inflater.inflate(R.layout.empty_shop_list, container, false);
        ((TextView) emptyView.findViewById(R.id.join_other_team)).setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                DialogUtils.showTitleMessageResDialog(activity, getString(R.string.tip), getString(R.string.contact_to_join_other_team)
                        + AccountsManager.getAccount(), R.string.know, false);
            }
        });
        ((Button) emptyView.findViewById(R.id.create_team_right_now)).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                AnalyticsAPI.with(getActivity()).track("click_create_shop");
                // A config value of 1 opens the create page through the router; any other value,
                // including the default 0, uses CreateShopActivity.
                int chainLiteShopEnable = ConfigCenter.Companion.getInstance().getInt("com.youzan.wsc.grayscale",
                        "wsc_chain_lite_shop_create_enable", 0);
                if (chainLiteShopEnable == 1) {
                    ZanURLRouter.from(ChooseShopFragment.this)
                            .action(Intent.ACTION_INSERT)
                            .setRequestCode(3)
                            .url("wsc://shop/create")
                            .navigate();
                } else {
                    CreateShopActivity.startForResult(ChooseShopFragment.this, false, 3);
                }


            }
        });
        return emptyView;
    }

    /**
     * 获取店铺列表 page start with 1.
     *
     * @param pageNum  页码
     * @param keywords 搜索关键词
     */
    private void fetchShopList(final int pageNum, String keywords) {
        // Drops the call while another list request is running, so a scroll that fires load-more
        // twice fetches the page once.
        if (isInRequest) {
            LogUtils.info("ShopChoose", "fetchShopList :isInRequest");
            return;
        }
        isInRequest = true;
        bottomLineView.setVisibility(View.GONE);
        Observable<Response<ShopListResponse>> observable;
        // With ConfigCenterUtils.isImportantShop() the team list is used alone; otherwise the shop
        // list is fetched along with a separate products request for the same page.
        if (ConfigCenterUtils.isImportantShop()) {
            observable = shopService.getTeamShops(20, pageNum, keywords);
        } else {
            observable = shopService.getShopList(20, pageNum, keywords);
            // Fills the adapter's extra item list for this page; its errors are ignored and do not
            // touch isInRequest.
            shopService.getShopProds(20, pageNum, keywords)
                    .compose(new RemoteTransformerRx2<ShopProdsResponse>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                    .subscribe(
                            new BaseObserver<ShopProdsResponse>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()) {
                                @Override
                                public void onNext(ShopProdsResponse response) {
                                    if (response.getResponse() == null) {
                                        return;
                                    }
                                    final List<ShopProdBean> list = response.getResponse().getList();
                                    // Page 1 clears earlier extra items, later pages append, and a
                                    // null list adds nothing.
                                    if (pageNum == 1) {
                                        shopAdapter.getExtraItemCount().clear();
                                    }
                                    if (list != null) {
                                        shopAdapter.getExtraItemCount().addAll(list);
                                    }
                                }

                                @Override
                                public void onResponseError(ErrorResponseException e) {
                                }
                            }
                    );
        }
        // Page size is 20, and the keyword is null for the unfiltered list.
        observable.compose(new RemoteTransformerRx2<ShopListResponse>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()))
                .map(new Function<ShopListResponse, ShopListData>() {
                    @Override
                    public ShopListData apply(ShopListResponse response) {
                        // An error body is raised as ErrorResponseException, so onError below runs
                        // instead of onNext.
                        if (response.errorResponse != null) {
                            BaseResponse.ErrorResponse errorResp = response.errorResponse;
                            throw new ErrorResponseException(errorResp.msg, errorResp.code);
                        }
                        return response.getResponse();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                })
                .subscribe(new ToastObserver<ShopListData>(CoreSupport.getSupport(IApplicationSupport.class).getApplication()) {
                    // Clears the guard on failure so a later load or retry can run.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isInRequest = false;
                    }

                    // Offers only a re-authorisation button and cannot be cancelled, so the user
                    // must start a new authorisation.
                    private void showNotFoundAuthDialog() {
                        ZanDialog.createAlertDialog(getContext())
                                .setMessage(R.string.not_found_shop_cancel_auth)
                                .setPositiveTextRes(R.string.reauth)
                                .setCancelable(false)
                                .setPositiveCallback(new ZanDialog.PositiveCallback() {
                                    @Override
                                    public void onPositive() {
                                        reLoginSogouAuth2();
                                    }
                                })
                                .build();
                    }

                    @Override
                    public void onNext(ShopListData shopListData) {
                        // Cleared at the start so every return path below frees the guard.
                        isInRequest = false;
                        // In the authorisation flow the shop whose id equals authKdtId is switched
                        // into; an empty list or no match shows the dialog and stops before the
                        // list is filled.
                        if (hasSougouAuth()) {
                            List<Shop> shops = shopListData.shopList();
                            if (shops == null || shops.isEmpty()) {
                                showNotFoundAuthDialog();
                                return;
                            }
                            boolean needSwitchShop = false;

                            for (int i = 0; i < shops.size(); i++) {
                                final Shop shop = shops.get(i);
                                // The ids are compared as strings, for example a shop id 12345
                                // against authKdtId "12345".
                                if (authKdtId.equals(shop.getKdtId() + "")) {
                                    needSwitchShop = true;
                                    switchShop(shop);
                                    break;
                                }
                            }
                            if (!needSwitchShop) {
                                showNotFoundAuthDialog();
                                return;
                            }
                        }
                        final List<Shop> shopList = shopListData.shopList();
                        // A search with no results shows the tip and leaves pageNo unchanged.
                        if (isSearchResultMode) {
                            if (shopList.isEmpty()) {
                                searchTipsView.setVisibility(View.VISIBLE);
                                // The tip is formatted with the keyword of this request.
                                searchTipsView.setText(String.format(getString(R.string.wsc_shop_tips_search_noresult), keywords));
                                Map<String, Object> map = new HashMap();
                                map.put("keyword", searchText);
                                AnalyticsAPI.with(getActivity()).event("shop_search_no_result").eventType("custom").pageType("shopchoose").desc("店铺搜索无结果").params(map).send();
                            } else {
                                // Only page 1 clears the list, so later search pages add to it.
                                if (pageNum == 1) {
                                    shopAdapter.clearData();
                                    shopAdapter.setEmptyView(emptyView);
                                }
                                pageNo = pageNum;
                                searchTipsView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty unfiltered first page sends the user to a weex page when
                            // WSCWeexManager resolves an address; if it resolves to null, the
                            // empty page is shown.
                            if (pageNum == 1) {
                                if (shopList.size() == 0) {
                                    String url = WSCWeexManager.resolveServiceAppId("https://weex.shop-platform.example/mobile/ebiz-weex/select-shop-business.html");
                                    if(url != null) {
                                        // Set before navigating so onResume closes this screen
                                        // when the user comes back.
                                        pendingWeexRedirect = true;
                                        ZanURLRouter.from(getContext())
                                                .url("wsc://weex")
                                                .putExtra("URI_TYPE", url)
                                                .putExtra("EXTRA_H5_URL", "https://weex.shop-platform.example/mobile/ebiz-weex/select-shop-business.html")
                                                .navigate();
                                        return;
                                    }
                                } else {
                                    shopAdapter.clearData();
                                    shopAdapter.setEmptyView(emptyView);
                                }
                            }
                            // Recorded only after success, so the next load-more asks for pageNum
                            // + 1.
                            pageNo = pageNum;
                            searchTipsView.setVisibility(View.GONE);
                        }

                        // Appended in every path that reaches here, including an empty search
                        // result.
                        shopAdapter.appendData(shopList);

                        int total = shopListData.getTotal();
                        LogUtils.info("ShopChoose", "hasMore :" + shopAdapter.getData().size() + " " + total);
                        // For example, with total 45 and pages of 20: 20 < 45 and 40 < 45 keep
                        // paging, and 45 stops it.
                        shopListView.setHasMore(shopAdapter.getData().size() < total);
                        // A page of 15 or more shops shows the search bar; nothing here hides it
                        // again.
                        if (shopList.size() >= 15) {
                            searchContainer.setVisibility(View.VISIBLE);
                        }

                        // The host activity's observer gets the whole adapter list after every
                        // page.
                        shopListLiveData.postValue(shopAdapter.getData());
                    }
                });
    }

    /**
     * Starts a full switch into the given shop; on success the chain continues through
     * loadSimplifyStatus to verifyPermissionsThenInit and onShopSwitched.
     */
    private void switchShop(final Shop shop) {
        currentShop = shop;
        // Puts the "dkf" online status on hold before leaving the current shop.
        OnlineStatusService.instance.setOnlineStatus("dkf", MobileOnlineStatus.HOLD);
        (imEnabled
                ? IMManager.logout()
                .onErrorReturnItem("")
                .flatMap(new Function<String, ObservableSource<Response<ChooseResultResponse>>>() {
                    @Override
                    public ObservableSource<Response<ChooseResultResponse>> apply(String packageName) {
                        // A non-empty package name from the IM logout means IM is stopped first; a
                        // logout error becomes "" so the choose request is still sent.
                        if (!TextUtils.isEmpty(packageName)) {
                            IMManager.stop();
                        }
                        return shopService
                                .chooseShop(shop.getKdtId(), AppUtil.getVersionName())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    }
                })
                : shopService.chooseShop(shop.getKdtId(), AppUtil.getVersionName())
        )
                .compose(new RemoteTransformerRx2<>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Set on subscription and cleared on termination, whether the request
                        // succeeds or fails.
                        isSwitching = true;
                        showProgress();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        isSwitching = false;
                        hideProgress();
                    }
                })
                .subscribe(new ToastObserver<ChooseResultResponse>(getContext()) {
                    @Override
                    public void onNext(ChooseResultResponse chooseResultResponse) {
                        // A rejected choice sends the user to log in again, except in the
                        // authorisation flow, where it just stops.
                        if (!chooseResultResponse.response.isSuccess) {
                            if (!hasSougouAuth()) {
                                OfflineLogUtils.INSTANCE.log("tag_switch_shop", "切换的店铺失败" + shop.getKdtId());
                                BaseApplicationLike.instance().reLogin(getContext(), "", "error: ChooseShopFragment" + ":214");
                            }
                            return;
                        }
                        // Education shops also get the session id updated for the new shop; its
                        // result is not waited for.
                        if (shop.isEducationShop()) {
                            shopService.updateShopSid(shop.getKdtId(), AccountsManager.getSessionId(getContext()))
                                    .compose(new RemoteTransformerRx2<>(getContext()))
                                    .subscribe();
                        }
                        // Continues the switch; verifyPermissionsThenInit runs from here whether
                        // or not the simplify lookup succeeds.
                        loadSimplifyStatus();
                        // Only the custom push adapter reloads user settings for the new shop.
                        PushPlatformAdapter platformAdapter = ZanPush.INSTANCE.getPlatformAdapter();
                        if (platformAdapter instanceof CustomPushPlatformAdapter) {
                            ((CustomPushPlatformAdapter) platformAdapter).getUserSettings();
                        }
                    }
                });
    }

    /**
     * Opens the auth page for the chosen shop, with the URL built from a string resource filled
     * with sougouAuthId and kdtId, then closes this screen.
     */
    private void openSougouAuth(final long kdtId) {
        // The format arguments go in this order: sougouAuthId first, then kdtId.
        final String sogouAuthUrl = getString(R.string.shop_sougouauth_url, sougouAuthId, kdtId);
        ZanURLRouter.from(this)
                .action(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("webview_link_url", sogouAuthUrl)
                .putExtra("hasShare", false)
                .url("wsc://auth/sogou")
                .navigate();
        finishSelf();
    }
}
