/*
 * Shows a paged list of trades for one tab and keeps it in step with the server. Subclasses supply
 * the request parameters and a few flags. loadTrades fetches pages of 8 and reloadTrades
 * re-fetches what is already on screen; every load path writes into tradesList, which
 * TradesListAdapter reads by reference, and then notifies the adapter. Button taps on a trade come
 * back through adapterClickListener and lead to server actions, other screens, or confirm, reject,
 * verify and print calls, several of which end in reloadTrades. Other tabs are told to reload
 * through refresh flags keyed by type and status, which dispatchLoad checks.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.print.service.WscPrintService;
import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.AutoDeliveryListAdapter;
import com.dornevik.kdt.business.trade.adapter.DeliveryListAdapter;
import com.dornevik.kdt.business.trade.adapter.TradesListAdapter;
import com.dornevik.kdt.business.trade.entity.LocalOrderActionSheetParam;
import com.dornevik.kdt.business.trade.entity.OrderListConfigEntity;
import com.dornevik.kdt.business.trade.entity.TradesListEntity;
import com.dornevik.kdt.business.trade.remote.LocalOrderService;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.LocalOrderResponse;
import com.dornevik.kdt.business.trade.remote.response.RejectOrderReasonsResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeListResponse;
import com.dornevik.kdt.business.trade.remote.response.VerifyTradeResponse;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.business.trade.utils.RefreshOrderPageUtils;
import com.dornevik.kdt.business.trade.widget.LocalOrderActionDialogCallback;
import com.dornevik.kdt.business.trade.widget.LocalOrderActionSheetDialog;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.pos.printer.POSBase;
import com.dornevik.kdt.medium.pos.printer.POSPrinterBuilder;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.action.ServerActions;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum;
import com.dornevik.print.wscprint.enums.PrintBizType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.app.core.modular.ModuleManager;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The fragment itself receives item clicks, pull-to-refresh, load-more and delivery refresh
 * callbacks, so every event lands in this one class. The adapter is given this instance twice,
 * once as the delivery listener and once as the auto-delivery listener.
 */
public abstract class AbsTradesListFragment extends BaseDataFragment implements ItemClickSupport.OnItemClickListener, DeliveryListAdapter.DeliveryRefreshListener, AutoDeliveryListAdapter.AutoDeliveryRefreshListener, OnRefreshListener, OnLoadMoreListener {

    protected View storeGroupContainer;
    protected TitanRecyclerView recyclerView;
    private YzRefreshLayout refreshLayout;
    /**
     * Created in onCreate and handed to the adapter by reference. All load paths change this list
     * in place rather than replacing it, so the adapter only shows a change after one of its
     * notify calls.
     */
    protected List<TradesItem> tradesList;
    protected TradesListAdapter adapter;
    protected CommonEmptyView emptyView;
    /**
     * Rebuilt on every timing click, so only the most recent popup is held here.
     */
    YouzanPopupWindow timingPopupWindow; // 定时达弹窗

    /**
     * Set to true in loadTrades' onStart and back to false in its onFinish; the reload paths never
     * change it.
     */
    protected boolean isLoading = false;
    /**
     * Created in onCreateView and used by the confirm and reject flows, which need the view to
     * have been created first.
     */
    LocalOrderService localOrderService;

    /**
     * Cleared by setPage. While it is false, the next page response empties tradesList before
     * adding items. Only a network response (any code other than -99) sets it back to true. So
     * after a page reset, a cached response replaces the list and a later network response
     * replaces it again instead of appending.
     */
    private boolean hasLoadedData = false;
    /**
     * 1-based index of the last page requested with 8 items per page. Load-more and the reload
     * paths read it to decide what range to fetch.
     */
    private int currentPage = 1;
    /**
     * True when the last response returned a full page of 8 or more. It drives the "no more data"
     * state of the refresh layout.
     */
    private boolean hasMoreData;
    /**
     * Set to false after onDeliveryCancelled patches one row in place, so that the next reload
     * skips the cache and cannot overwrite that row with stale data. Any reload response sets it
     * back to true.
     */
    private boolean isReloadable = true;

    private TradeService tradeService;

    /**
     * A layout returned by an override must still contain the trades_list_container, trades_list,
     * store group container and empty_view ids, because onCreateView looks all of them up without
     * null checks.
     */
    protected int getLayoutId() {
        return R.layout.fragment_trades_list;
    }

    /**
     * Each loader writes page_no, page_size and version into the returned map, so it must be
     * mutable. Returning null makes every load path return early without a request and without
     * stopping the refresh indicators.
     */
    protected abstract Map<String, String> getRequestParams();

    /**
     * Decides whether lazyLoad fetches page one on its own when the fragment is first shown.
     */
    protected abstract boolean isAutoLoad();

    /**
     * When true, opening a trade's detail also finishes the host activity.
     */
    protected abstract boolean shouldFinishOnOpen();

    /**
     * Checked both when the listener is wired and again inside onRefresh.
     */
    protected abstract boolean isRefreshEnabled();

    /**
     * Allows TradeTask to serve cached data on the reload paths. loadTrades always asks for a
     * network-only request.
     */
    protected abstract boolean isCacheable();

    /**
     * Looks at tradesList itself, unlike the error branches of handleLoadResult, which ask the
     * adapter for its data count.
     */
    protected void updateEmptyView() {
        if (tradesList.size() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    /**
     * setPage resets hasLoadedData, so the response replaces the list instead of appending to it.
     * pullDown is true, so the pull-to-refresh indicator is the one that gets finished.
     */
    public void reloadFirstPage() {
        setPage(1);
        loadTrades(true, currentPage, 8);
    }

    /**
     * Builds "type_status" from the request parameters, using an empty string for a key that is
     * missing. For example, type "B" and status "A" give "B_A", and type "B" with no status gives
     * "B_".
     */
    private String getTabKey() {
        Map<String, String> params = getRequestParams();
        String status = null;
        String type;
        if (params != null) {
            status = params.get("status") == null ? "" : params.get("status");
            type = params.get("type") == null ? "" : params.get("type");
        } else {
            type = null;
        }
        return type + "_" + status;
    }

    /**
     * The flag is set by other screens or tabs, for example after an order is confirmed or
     * rejected. It is cleared right after the reload so that each request to refresh causes only
     * one reload.
     */
    public void dispatchLoad() {
        if (RefreshOrderPageUtils.Companion.getInstance().getRefreshFlag(getTabKey())) {
            reloadFirstPage();
            RefreshOrderPageUtils.Companion.getInstance().clearRefreshFlag(getTabKey());
        }
    }

    @Override
    protected void lazyLoad() {
        if (isAutoLoad()) {
            reloadFirstPage();
        }
    }

    /**
     * After the base class reloads, this fragment fetches again only if another tab has flagged
     * it.
     */
    @Override
    protected void reloadData() {
        super.reloadData();
        dispatchLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before onViewCreated, where the adapter is built around this same
        // instance.
        tradesList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = view.findViewById(R.id.trades_list_container);
        refreshLayout.setEnableUpdateTime(true);
        recyclerView = view.findViewById(R.id.trades_list);
        storeGroupContainer = view.findViewById(R.id.fragment_trades_list_store_group_container);
        // Services are created per view because the network helpers that use them run only after
        // the view exists.
        tradeService = CarmenServiceFactory.createService(TradeService.class);
        localOrderService = CarmenServiceFactory.createService(LocalOrderService.class);
        emptyView = view.findViewById(R.id.empty_view);
        // Retries the current page with pullDown false, so the result finishes the load-more
        // indicator rather than the pull-to-refresh one.
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadTrades(false, currentPage, 8);
                return null;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter shares tradesList, and this fragment serves as both its delivery and
        // auto-delivery refresh listener.
        adapter = new TradesListAdapter(getActivity(), tradesList, this, this);
        adapter.setListener(adapterClickListener);
        // A transparent divider, so the item margin shows as empty space between cards.
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(activity).sizeResId(R.dimen.trades_item_margin).colorResId(R.color.transparent).build());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (isRefreshEnabled()) {
            refreshLayout.setOnRefreshListener((OnRefreshListener) this);
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
        // Load-more is wired whether or not pull-to-refresh is enabled.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // Starts at page one with hasMoreData true. Because recyclerView exists by now, the
        // adapter is also notified.
        setPage(1);
    }

    /**
     * Moves to the next page before the request. Since hasLoadedData is already true, the items
     * are appended to the list.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage = currentPage + 1;
        loadTrades(false, currentPage, 8);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isRefreshEnabled()) {
            reloadFirstPage();
        }
    }

    /**
     * When the fragment is visible and the inherited loaded flag is set, the pages already on
     * screen are re-fetched on return, so trade states changed on other screens show up.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && loaded) {
            reloadTrades();
        }
    }

    /**
     * Trade taps are handled by adapterClickListener, so a plain item click does nothing here.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {

    }

    /**
     * Load outcome codes: 10 is a failed pull-down refresh, 11 is a failed load-more, and 20 is a
     * completed load. Both failure codes show the network error view only when the adapter has no
     * data at all; otherwise they keep the existing rows visible.
     */
    private void handleLoadResult(int loadMode) {
        switch (loadMode) {
            // 下拉刷新
            case 10:
                if (adapter.getDataCount() == 0) {
                    emptyView.showNetError();
                } else {
                    emptyView.hide();
                }
                // Passing false marks the refresh as failed, so the header shows its failed state
                // instead of success.
                refreshLayout.finishRefresh(false);
                break;

            // 加载更多
            case 11:
                if (adapter.getDataCount() == 0) {
                    emptyView.showNetError();
                } else {
                    emptyView.hide();
                }
                refreshLayout.finishLoadMore(false);
                break;
            // 加载完成
            case 20:
                // After a completed load, the screen is filled. With 6 or fewer rows and more data
                // on the server, the next page is requested right away. For example, 5 rows on
                // page 1 with hasMoreData true leads to a request for page 2.
                adapter.notifyDataSetChanged();
                updateEmptyView();
                if (tradesList.size() <= 6 && hasMoreData) {
                    currentPage++;
                    loadTrades(false, currentPage, 8);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Besides setting the page, this resets the load state: the next response replaces the list,
     * and load-more is enabled again.
     */
    private void setPage(int page) {
        // 设置页卡的页码
        currentPage = page;
        hasLoadedData = false;
        // 设置为可加载更多
        hasMoreData = true;
        // Skips the notify when the views are not there yet, for example when a reload is
        // requested before onCreateView.
        if (recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives each callback from the adapter for a tapped row, customer, action button or timing
     * badge.
     */
    private TradesListAdapter.AdapterClickListener adapterClickListener = new TradesListAdapter.AdapterClickListener() {

        @Override
        public void onClientClick(TradesItem item) {
            // Records an analytics event with the account, shop id and role before opening the
            // customer detail. Rows with no customer info are ignored.
            if (item != null && item.toFansInfo() != null) {
                final HashMap map = new HashMap<>();
                map.put("userid", AccountsManager.getLastAccount());
                map.put("kdtid", ShopManager.getKdtId());
                map.put("roletype", ShopManager.getRoleType());
                map.put("sourceType", "ZCustomModule");
                AnalyticsAPI.Companion.with(getActivity())
                        .eventId("CUSTOM_ENTRY_ORDER")
                        .eventType("click")
                        .pageType(AbsTradesListFragment.class.getName())
                        .eventName("订单进入客户详情")
                        .properties(map)
                        .track();
                FansIntents.openDetail(getContext(), item.toFansInfo());
            }
        }

        @Override
        public void onActionClick(TradesItem item, String actionType, String actionName, String parametersStr) {
            // Printing is handled locally, whether "print" arrives as the action name or as the
            // action type. Every other action goes to ServerActions, which reports back through
            // the callback below.
            if ("print".equals(actionName)) {
                printTrade(item);
                return;
            }

            if ("print".equals(actionType)) {
                printTrade(item);
                return;
            }

            final Context context = getContext();
            ServerActions.create(getContext())
                    .withActionType(actionType)
                    .withActionName(actionName)
                    .withParameterStr(parametersStr)
                    .executeWithCallback(new ServerActions.ActionCallbackImp() {

                        @Override
                        public void onAlertConfirm(String actionName, Object parameters) {
                            // actionType here is the outer method's parameter. actionName is the
                            // callback's own parameter, which hides the outer one.
                            if ("verify".equals(actionType)) {
                                verifyGoods(item.tid);
                            } else if ("trade_refuse".equals(actionName)) {
                                // 拒单需要单独处理
                                showRejectReasons(item.tid);
                            }

                        }

                        @Override
                        public void onNativeAction(String actionName, Object parameter) {
                            super.onNativeAction(actionName, parameter);
                            // The analytics page tag for the chosen action. When it stays null, no
                            // page-end event is sent.
                            String tag;
                            switch (actionName) {
                                // 发货
                                case "trade_send_goods":
                                    tag = "order.list.send";
                                    SendGoodsActivity.startSendGoodsActivity(context, item.tid);
                                    break;
                                case "trade_memo":
                                    // 订单备注
                                    tag = "order.list.comment";
                                    TradeCommentEditActivity.startTradeCommentEditActivity(context, item);
                                    break;
                                // 修改价格
                                case "trade_change_price":
                                    tag = "order.list.reprice";
                                    ModifyPriceActivity.startModifyPriceActivity(getActivity(), item, 10000);
                                    break;
                                // 拼团订单列表
                                case "trade_group_list":
                                    tag = "order.list.group";
                                    TradeSearchActivity.startTradeSearchActivity(context, item);
                                    break;
                                // 关闭订单
                                case "trade_close":
                                    tag = "order.list.close";
                                    CloseOrderActivity.startTradeCloseActivity(context, item);
                                    break;
                                // 接单
                                case "trade_receive":
                                    // Accepting an order calls the local order service directly
                                    // instead of opening a screen.
                                    tag = null;
                                    confirmOrder(item.tid);
                                    break;
                                case "edu_sign_up":
                                    tag = null;
                                    openEduSignUp(context, item.tid);
                                    break;
                                default:
                                    tag = null;
                                    break;
                            }
                            if (tag != null) {
                                ZanAnalytics.getInstance().onPageEnd(getContext(), tag);
                            }

                        }
                    });
        }

        /**
         * 进入教育预约页面
         */
        private void openEduSignUp(Context context, String preOrderNo) {
            // Role one shops are blocked with a toast before any navigation.
            if (ShopManager.isShopRoleOne()) {
                ToastUtil.showToast(R.string.order_edu_main_chain_cannot_operator_this_action);
                return;
            }
            // The page to open and the pre-order number are wrapped as {"params": {...}}. A JSON
            // failure is only logged, and navigation still goes ahead with whatever the object
            // holds.
            Map paramsMap = new HashMap<>();
            paramsMap.put("url", "https://weex.shop.example/weex/education-weex/sign-up.html");
            paramsMap.put("preOrderNo", preOrderNo);
            JSONObject weexParams = new JSONObject();
            try {
                weexParams.put("params", JsonUtils.mapToJsonObject(paramsMap));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZanURLRouter.from(context)
                    .url("youzan://edu/weex")
                    .putExtra("EXTRA_DATA", weexParams.toString())
                    .navigate();
        }

        // Shows a toast with the boolean result. On completion it reloads this list and flags the
        // waiting-to-send tab, so that tab reloads the next time its dispatchLoad runs.
        private void confirmOrder(String tid) {
            localOrderService.confirmOrder(tid)
                    .compose(new RemoteTransformer<>(BaseApplicationLike.appInstance()))
                    .subscribe(new ToastObserver<LocalOrderResponse>(BaseApplicationLike.appInstance()) {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                        }

                        @Override
                        public void onNext(LocalOrderResponse response) {
                            super.onNext(response);
                            if (response != null && response.getResponse() != null) {
                                // A response with a null body shows no toast, but onComplete still
                                // reloads the list.
                                ToastUtils.showTextToast(getActivity(), response.getResponse() ? "接单成功" : "接单失败");
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            reloadTrades();
                            RefreshOrderPageUtils.Companion.getInstance().setRefreshFlag("LOCAL_EXPRESS_WAIT_SELLER_SEND_GOODS", true);
                        }

                        @Override
                        public void onResponseError(ErrorResponseException e) {
                            super.onResponseError(e);
                        }
                    });

        }

        @Override
        public void onTradeClick(TradesItem item) {
            // The whole row is sent to the detail screen as Gson JSON along with its id.
            // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking
            // another one.
            Gson gson = new Gson();
            Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("extra_order_id", item.tid);
            intent.putExtra("order_info_item", gson.toJson(item));
            activity.startActivity(intent);
            if (shouldFinishOnOpen()) {
                activity.finish();
            }
            ZanAnalytics.getInstance().onPageEnd(activity, "order.detail");
        }

        @Override
        public void onTimingClick(TradesItem item, View view) {
            // A new popup is built on every tap, and its text depends on whether delivery starts
            // and ends on the same day.
            timingPopupWindow = new YouzanPopupWindow(activity, R.layout.pop_timing, false);
            TextView content = (TextView) timingPopupWindow.findView(R.id.pop_timing_content);
            // Both ends are formatted from unix seconds to date only, so that the two days can be
            // compared as strings.
            String startDate = DateUtils.formatUnixSeconds(item.deliveryStartTime, "yyyy-MM-dd");
            String endDate = DateUtils.formatUnixSeconds(item.deliveryEndTime, "yyyy-MM-dd");
            // 订单配送时间如果在同一天
            if (startDate.equals(endDate)) {
                content.setText(activity.getString(R.string.trades_pop_timing_title,
                        DateUtils.formatUnixSeconds(item.deliveryStartTime, "yyyy-MM-dd HH:mm"),
                        DateUtils.formatUnixSeconds(item.deliveryEndTime, "HH:mm")));
            } else {
                content.setText(activity.getString(R.string.trades_pop_timing_title,
                        DateUtils.formatUnixSeconds(item.deliveryStartTime, "yyyy-MM-dd HH:mm"),
                        DateUtils.formatUnixSeconds(item.deliveryEndTime, "yyyy-MM-dd HH:mm")));
            }
            timingPopupWindow.setPopupElevation(5.0f);
            // The negative x offset of the anchor's width places the popup to the left of the
            // tapped view.
            timingPopupWindow.show(view, -view.getWidth(), 0);


        }
    };

    /**
     * Fetches the reject reasons and shows them in an action sheet for this trade. After a
     * rejection, this list reloads and the all-closed tab is flagged to reload too. An empty or
     * missing reason list shows a failure toast and no dialog.
     */
    private void showRejectReasons(final String tid) {
        localOrderService.getRejectOrderReasons()
                .compose(new RemoteTransformer<>(BaseApplicationLike.appInstance()))
                .subscribe(new ToastObserver<RejectOrderReasonsResponse>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(RejectOrderReasonsResponse response) {
                        super.onNext(response);
                        if (null != response && null != response.getResponse() && response.getResponse().size() > 0) {
                            LocalOrderActionSheetDialog dialog = LocalOrderActionSheetDialog.newInstance(
                                    new LocalOrderActionSheetParam("请选择拒单原因", response.getResponse(), tid));
                            dialog.setCallback(new LocalOrderActionDialogCallback() {
                                @Override
                                public void onOrderRejected() {
                                    reloadTrades();
                                    RefreshOrderPageUtils.Companion.getInstance().setRefreshFlag("LOCAL_EXPRESS_ALL_CLOSED", true);
                                }
                            });
                            dialog.show(getActivity().getSupportFragmentManager(), "");
                        } else {
                            ToastUtils.showResToast(getActivity(), R.string.failed_to_get_reject_order_reasons);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        super.onResponseError(e);
                    }
                });
    }

    /**
     * 加载订单数据
     */
    private void loadTrades(final boolean pullDown, final int page, int size) {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            return;
        }
        params.put("page_no", "" + page);
        params.put("page_size", "" + size);
        params.put("version", AppUtil.getVersionName());
        new TradeTask().getTradeList(activity, false, params, new BaseTaskCallback<TradesListEntity>() {

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                handleLoadResult(pullDown ? 10 : 11);
            }

            @Override
            public void onStart(RequestApi call) {
                isLoading = true;
                // A blocking progress view appears only when the list is empty. With rows already
                // shown, the refresh layout's own indicator is enough.
                if (adapter.getDataCount() == 0) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
                isLoading = false;
            }

            @Override
            public void onResponse(TradesListEntity result, int code) {

                if (result != null) {
                    List<TradesItem> list = result.trades;
                    if (list != null) {
                        // A full page means more may exist. For example, a size of 8 asked for and
                        // 5 returned sets this to false, and load-more then shows no more data.
                        hasMoreData = list.size() >= 8;
                        if (!hasLoadedData) {
                            tradesList.clear();
                        }
                        for (TradesItem entity : result.trades) {
                            // Each row is stamped with the page it came from.
                            entity.pageNo = page;
                        }
                        // -99 表示缓存数据
                        if (code != -99) {
                            hasLoadedData = true;
                        }
                        if (tradesList.size() == 0) {
                            tradesList.addAll(result.trades);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Appends to the existing rows and notifies only the inserted range
                            // rather than rebinding the whole list.
                            ListUtils.addAll((List) tradesList, (List) result.trades);
                            adapter.notifyItemRangeInserted(tradesList.size(), result.trades.size());
                        }
                        if (pullDown) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Zero delay, success, and the no-more-data flag, so the footer stops
                            // offering more once a short page arrives.
                            refreshLayout.finishLoadMore(0, true, !hasMoreData);
                        }
                        updateEmptyView();
                    } else {
                        // A response with no trade list counts as a failed load for whichever
                        // indicator is active.
                        if (pullDown) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    isReloadable = true;
                } else {
                    if (pullDown) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }

            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                handleLoadResult(pullDown ? 10 : 11);
            }
        });
    }

    /**
     * Re-fetches what is on screen. Up to page 10 it uses one enlarged request: currentPage 3 asks
     * for page 1 with 24 items. Past page 10 it refreshes rows in place from one 16-item batch.
     * This method is final, so subclasses cannot change how reloads pick their path.
     */
    final void reloadTrades() {
        if (currentPage > 10) {
            loadBatchTrades();
        } else {
            // Keeps the page number but resets hasLoadedData and hasMoreData before the combined
            // request.
            setPage(currentPage);
            loadPagesUpTo();
        }
    }

    /**
     * Replaces the list with pages 1 through currentPage in a single request. Cache is allowed
     * only when the subclass permits it and no row has been patched since the last reload.
     */
    private void loadPagesUpTo() {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            return;
        }
        // Eight items per page times the pages already loaded. For example, currentPage 4 gives a
        // page_size of 32.
        int pageSize = currentPage * 8;
        params.put("page_no", 1 + "");
        params.put("page_size", "" + pageSize);
        params.put("version", AppUtil.getVersionName());
        new TradeTask().getTradeList(activity, isCacheable() && isReloadable, params, new BaseTaskCallback<TradesListEntity>() {

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                handleLoadResult(11);
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onResponse(TradesListEntity result, int code) {
                if (result != null && result.trades != null) {
                    // A cached response (-99) is applied only when nothing is shown yet, so stale
                    // cache never overwrites rows that are already on screen. A network response
                    // always replaces the list.
                    if (tradesList.size() == 0 || -99 != code) {
                        tradesList.clear();
                        if (-99 != code) {
                            hasLoadedData = true;
                        }
                        tradesList.addAll(result.trades);
                        // With the combined page, hasMoreData is true whenever at least 8 rows
                        // come back.
                        hasMoreData = result.trades.size() >= 8;
                        updateEmptyView();
                        refreshLayout.finishLoadMore(0, true, !hasMoreData);
                        adapter.notifyDataSetChanged();
                    }

                }
                isReloadable = true;
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                handleLoadResult(11);
            }

        });
    }

    /**
     * 分批加载订单数据
     */
    private void loadBatchTrades() {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            return;
        }
        int requestPage = currentPage - 1;
        params.put("page_no", "" + requestPage);
        params.put("page_size", "16");
        params.put("version", AppUtil.getVersionName());
        new TradeTask().getTradeList(activity, isCacheable() && requestPage == 1 && isReloadable, params, new BaseTaskCallback<TradesListEntity>() {

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                handleLoadResult(11);
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                handleLoadResult(11);
            }

            @Override
            public void onResponse(TradesListEntity baseEntity, int code) {
                if (baseEntity != null) {
                    List<TradesItem> list = baseEntity.trades;
                    if (list != null) {
                        // Each returned trade is matched against the list by tid with a linear
                        // scan. Trades with an empty tid, or with no matching row, are skipped.
                        for (TradesItem tradesItem : list) {
                            // 更新列表中数据的现状态
                            for (int i = 0; i < tradesList.size(); ++i) {
                                if (StringUtils.isNotEmpty(tradesItem.tid) && tradesItem.tid.equals(tradesList.get(i).tid)) {
                                    tradesList.set(i, tradesItem);
                                    break;
                                }
                            }
                            if (-99 != code) {
                                hasLoadedData = true;
                            }
                            updateEmptyView();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                isReloadable = true;
            }
        });
    }

    /**
     * Marks the trade as verified for the current admin. The response is reduced to its success
     * flag: on success it sends an analytics event, shows a toast and reloads the list; on failure
     * it shows a failure toast. The pipeline is bound to the fragment's lifecycle.
     */
    private void verifyGoods(String tid) {
        tradeService.verifyOrder(tid, AccountsManager.getAdminId() + "")
                .compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer<VerifyTradeResponse>(getContext()))
                .compose(bindToLifecycle())
                .filter(new Func1<VerifyTradeResponse, Boolean>() {
                    @Override
                    public Boolean call(VerifyTradeResponse response) {
                        // Responses without a body are filtered out, so the next step can read
                        // response.response.isSuccess directly.
                        return response.response != null;
                    }
                }).map(new Func1<VerifyTradeResponse, Boolean>() {
            @Override
            public Boolean call(VerifyTradeResponse response) {
                return response.response.isSuccess;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean bResult) {
                if (!bResult) {
                    ToastUtils.showResToast(getContext(), R.string.trades_verify_goods_fail);
                } else {
                    ZanAnalytics.getInstance().onEventLabel(getContext(), "order_process_success", "send_goods");
                    ToastUtils.showResToast(getContext(), R.string.trades_verify_goods_success);
                    reloadTrades();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error while showing the error toast is only logged, so the subscriber's error
                // handler cannot throw.
                try {
                    if (getContext() != null) {
                        ToastUtils.showTextToast(getContext(), throwable.getMessage());
                    }
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-fetches just the trade whose delivery was cancelled and puts it back in the same row. A
     * tid that is not in the list leads to no request.
     */
    @Override
    public void onDeliveryCancelled(String tid) {
        // 更新该订单信息
        int index = -1;
        for (int i = 0; i < tradesList.size(); i++) {
            if (tradesList.get(i).tid.equals(tid)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The index is captured for the async callback, which writes into that row.
            final int position = index;
            Map<String, String> params = getRequestParams();
            boolean useSearch = false;
            // Remote config chooses the endpoint. With the default config (isAll false, empty
            // list), only chain shops use the search endpoint. If reading or parsing the config
            // throws, useSearch keeps whatever it held when the failure happened.
            try {
                String configStr = ConfigCenter.Companion.get().getString("wsc-app",
                        "order_list_white_list",
                        "{\"isAll\":false,\"list\":[]}");
                OrderListConfigEntity entity = new Gson().fromJson(configStr, OrderListConfigEntity.class);
                if (!entity.isAll) {
                    useSearch = entity.kdtIds.contains(String.valueOf(ShopManager.getKdtId()));
                } else {
                    useSearch = true;
                }
                boolean isChainShop = ShopManager.isShopRoleOneOrTwo();
                // Chain shops always search. When the chain-order switch equals 1, they also send
                // the head shop's id.
                if (isChainShop) {
                    useSearch = true;
                    if (ConfigCenter.Companion.get().getInt("wsc-app",
                            "use_chain_order",
                            0) == 1) {
                        params.put("head_kdt_id", String.valueOf(ShopManager.getParentKdtId()));
                    }
                }
                params.put("isChainShop", isChainShop ? "1" : "0");
            } catch (Exception e) {

            }
            params.put("page_no", "1");
            params.put("page_size", "8");
            params.put("version", AppUtil.getVersionName());
            // The tid is used as the search keyword, so the first trade returned is taken as the
            // refreshed row.
            params.put("keyword", tid);
            params.put("with_source", "1");
            params.put("version", "3.28.0");
            // Both branches run the same pipeline and differ only in the endpoint. Empty results
            // are dropped, so the row is left unchanged.
            if (useSearch) {
                tradeService.getTradeList(params)
                        .compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer<TradeListResponse>(getContext()))
                        .compose(this.bindToLifecycle())
                        .map(new Func1<TradeListResponse, List<TradesItem>>() {
                            @Override
                            public List<TradesItem> call(TradeListResponse response) {
                                return response.response.trades;
                            }
                        }).filter(new Func1<List<TradesItem>, Boolean>() {
                    @Override
                    public Boolean call(List<TradesItem> tradesItems) {
                        return !ListUtils.isEmpty(tradesItems);
                    }
                }).subscribe(new ToastSubscriber<List<TradesItem>>(getActivity()) {
                    @Override
                    public void onNext(List<TradesItem> itemList) {
                        TradesItem item = itemList.get(0);
                        tradesList.set(position, item);
                        adapter.notifyDataSetChanged();
                        // Makes the next reload skip the cache, so the patched row is not replaced
                        // by stale cached data.
                        isReloadable = false;
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                    }
                });
            } else {
                tradeService.getSoldTrades(params)
                        .compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer<TradeListResponse>(getContext()))
                        .compose(this.bindToLifecycle())
                        .map(new Func1<TradeListResponse, List<TradesItem>>() {
                            @Override
                            public List<TradesItem> call(TradeListResponse response) {
                                return response.response.trades;
                            }
                        }).filter(new Func1<List<TradesItem>, Boolean>() {
                    @Override
                    public Boolean call(List<TradesItem> tradesItems) {
                        return !ListUtils.isEmpty(tradesItems);
                    }
                }).subscribe(new ToastSubscriber<List<TradesItem>>(getActivity()) {
                    @Override
                    public void onNext(List<TradesItem> itemList) {
                        TradesItem item = itemList.get(0);
                        tradesList.set(position, item);
                        adapter.notifyDataSetChanged();
                        isReloadable = false;
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                    }
                });
            }
        }
    }

    /**
     * Prints a receipt for the trade, either on a built-in POS device or through the app's
     * printing service. Each path uses the new print manager when it is enabled and otherwise
     * falls back to the older printer.
     */
    private void printTrade(TradesItem item) {
        if (item == null) {
            return;
        }

        if (PosUtils.enabled) {
            // 仅支持这两种 pos 机
            if (PosUtils.mode != "sunmi" && PosUtils.mode != "weipos") {
                return;
            }
            // pos机交易单打印
            if (PosUtils.mode == "weipos") {
                Object object = getContext().getSystemService(Context.POWER_SERVICE);
                if (object instanceof PowerManager) {
                    PowerManager powerManager = (PowerManager) object;
                    // In this mode a wake lock that dims the screen and wakes the device is taken
                    // before printing.
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "StartupReceiver");
                    wakeLock.acquire();
                }
            }
            if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
                // On a POS device, the new print manager receives an empty list of connection
                // types.
                PrintConfig.Companion.getInstance().getPrintManager().print(
                        getContext(),
                        item.tid,
                        PrintBizType.SHOPPING_RECEIPT,
                        false,
                        new ArrayList<DeviceConnectTypeEnum>(),
                        item.storeId,
                        new HashMap<>()
                );
            } else {
                // The older POS printer prints one copy built from the row data.
                POSBase posPrinter = new POSPrinterBuilder(getContext(), null).setCopies(1).build();
                posPrinter.setData(item);
                posPrinter.print();
            }
        } else {
            try {
                if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
                    // Away from a POS device, printing is offered over Bluetooth and HTTP
                    // connections.
                    List<DeviceConnectTypeEnum> typeEnumArrayList = new ArrayList<>(Arrays.asList(DeviceConnectTypeEnum.BT, DeviceConnectTypeEnum.HTTP));

                    PrintConfig.Companion.getInstance().getPrintManager().print(
                            getContext(),
                            item.tid,
                            PrintBizType.SHOPPING_RECEIPT,
                            false,
                            typeEnumArrayList,
                            item.storeId,
                            new HashMap<>()
                    );
                } else {
                    // The older path looks up the print module by name and reports success or
                    // failure with a toast. Any exception on this path is only logged.
                    WscPrintService printService = (WscPrintService) ModuleManager.getInstance()
                            .getService("wsc_print_service");
                    printService.printTicketWithFormat(getContext(), item.tid, item.storeId, new PrintCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showToast(R.string.printer_success);
                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.showToast(R.string.printer_failed);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
