/*
 * Shows a merchant's order list as swipeable status tabs, with extra statuses moved into a
 * drop-down menu that swaps in a separate list fragment over the pager. The status list, keyword
 * and store come from newInstance3, which splits the statuses into visible tabs and overflow
 * entries before any view exists; onCreateView then builds the pager and tab strip from the
 * visible part. A status requested through selectStatus before the views exist is kept as a
 * pending index and applied once the pager is built. The header also loads a trial order-limit
 * banner from a remote call plus a config-driven text template, and onResume refreshes a banner
 * counting unprinted orders.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.print.service.UnPrintCheckCallback;
import com.dornevik.kdt.business.print.service.WscPrintService;
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.MoreStatusMenuAdapter;
import com.dornevik.kdt.business.trade.adapter.TradesListPagerAdapter;
import com.dornevik.kdt.business.trade.entity.OrderLimitEntity;
import com.dornevik.kdt.business.trade.entity.TradeStatusWrapperEntity;
import com.dornevik.kdt.business.trade.remote.ShopService;
import com.dornevik.kdt.business.trade.remote.response.OrderLimitResponse;
import com.dornevik.kdt.business.trade.utils.OrderServiceUtils;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.module.pager.PagerSlidingTabStrip;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.dornevik.kdt.medium.widget.viewpager.PagingEnableConfigurableViewPager;
import com.youzan.app.core.modular.ModuleManager;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.YouzanPopupWindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradesListPagerFragment extends BaseDataFragment implements View.OnClickListener {

    /**
     * Built from visibleStatusList only; overflow statuses never get a page here.
     */
    private PagingEnableConfigurableViewPager tradesPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created in onCreateView; null before that, so searchTrade2 only stores the keyword until
     * then.
     */
    private TradesListPagerAdapter pagerAdapter;

    private View moreStatusMenuView;
    /**
     * Holds the overflow-status fragment; made visible by showMoreStatusFragment and hidden again
     * by collapseMoreStatus.
     */
    private View moreStatusContainer;
    private TextView moreStatusMenuText;
    private ImageView moreStatusMenuIcon;
    private ImageView moreStatusMenuIndicator;
    private View pagerSlidingView;

    /**
     * Recreated on every overflow selection; collapseMoreStatus removes the latest instance from
     * the child fragment manager.
     */
    private CommonTradesListFragment commonTradesFragment;

    // moreStatus fragment was shown when run time rather than init time.
    private boolean moreStatusShown = false;

    private TextView storeNameView;

    private String keyword;

    /**
     * The caller's list, which splitStatusList edits in place by removing null entries; pending
     * indexes refer to positions in it.
     */
    private List<TradeStatusWrapperEntity> tradeStatusList;
    private List<TradeStatusWrapperEntity> visibleStatusList;
    /**
     * Empty when there are four statuses or fewer, which hides the overflow menu.
     */
    private List<TradeStatusWrapperEntity> moreStatusList;

    private String storeId;
    private String storeName;
    private ShopService shopService;
    /**
     * Set by selectStatus and cleared by applyPendingSelection once the pager exists.
     */
    private boolean pendingSelection = false;
    private int pendingIndex = 0;

    private YouzanPopupWindow moreStatusPopup;

    /**
     * Shown only during a trial with a non-negative order limit; hidden on a failed request.
     */
    RelativeLayout orderLimitLayout;
    private TextView alertMessageView;

    private View unprintOrderLayout;
    private TextView unprintOrderHint;

    /**
     * Returns the header to plain tab mode: the overflow fragment is removed only if one was
     * shown, while the menu label, colour and icons are reset every time. Called when any tab in
     * the strip is clicked.
     */
    private void collapseMoreStatus() {
        if (moreStatusShown) {
            // Restores the tab underline that showMoreStatusFragment turned off.
            tabStrip.setDrawTabIndicatorEnable(true);
            getChildFragmentManager().beginTransaction()
                    .remove(commonTradesFragment)
                    .commit();
        }
        moreStatusShown = false;
        moreStatusMenuText.setTextColor(activity.getResources().getColor(R.color.pager_sliding_tab_strip_normal_text));
        moreStatusMenuText.setText(R.string.trades_list_filter_more_status);
        moreStatusMenuIndicator.setVisibility(View.GONE);
        moreStatusMenuIcon.setVisibility(View.VISIBLE);
        if (null != moreStatusContainer) {
            moreStatusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null overflow list still shows the menu; only an empty list hides it.
     */
    private void updateMoreStatusMenu() {
        if (moreStatusList != null && moreStatusList.size() == 0) {
            moreStatusMenuView.setVisibility(View.GONE);
        } else {
            moreStatusMenuView.setVisibility(View.VISIBLE);
        }
        moreStatusMenuView.setOnClickListener(this);
    }

    /**
     * Fetches the shop's trial status and, when a limit applies, fills the banner text and picks
     * its click action. The banner text template comes from remote config, falling back to the
     * inline default JSON, and is parsed into OrderLimitEntity.
     */
    private void loadOrderLimit() {
        shopService.getShopOrderLimit()
                .compose(new RemoteTransformer<>(BaseApplicationLike.appInstance()))
                .subscribe(
                        new ToastObserver<OrderLimitResponse>(BaseApplicationLike.appInstance()) {

                            @Override
                            public void onNext(OrderLimitResponse orderLimitResponse) {
                                super.onNext(orderLimitResponse);
                                // A missing body leaves the banner in whatever state the layout
                                // gave it.
                                if (orderLimitResponse == null || orderLimitResponse.getResponse() == null) {
                                    return;
                                } else {
                                    final OrderLimitEntity entity = com.alibaba.fastjson.JSON.parseObject(ConfigCenter.Companion.get().getString("wsc-app", "trial-mode-order-limit-text",
                                            "{\"order-within-limit\":\"试用期最多可试用%s笔订单，当前剩余%s单，为不影响正常经营，请尽快订购。\",\"order-reach-limit\":\"试用期最多可试用%s笔订单，当前买家已无法下单，请尽快订购。\",\"single-store-order-action\":{\"title\":\"立即订购\",\"action-type\":\"weex\",\"action-url\":\"https://h5.shop.example/v2/kdtapp/vip/index\"},\"chain-store-order-action\":{\"title\":\"订购热线:010-55550100\",\"action-type\":\"tel\",\"action-url\":\"01055550100\"},\"edu-store-order-action\":{\"title\":\"立即订购\",\"action-type\":\"alert\",\"alert-message\":\"需要去 PC 端上完成示例教育的订购，App 上暂不支持续费\"}}"),
                                            OrderLimitEntity.class);
                                    Boolean isInTrial = orderLimitResponse.getResponse().isInTrial();
                                    Integer orderCountLeft = orderLimitResponse.getResponse().getOrderCountLeft();
                                    Integer orderLimitCount = orderLimitResponse.getResponse().getOrderLimitCount();

                                    // Any other case, including a null trial flag, hides the
                                    // banner and stops before the template is used.
                                    if (null != isInTrial && isInTrial && orderLimitCount >= 0) {
                                        orderLimitLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        orderLimitLayout.setVisibility(View.GONE);
                                        return;
                                    }
                                    // With no parsed template the banner stays visible but keeps
                                    // its default title and gets no click handler.
                                    if (null != entity) {
                                        String orderActionTitle = getResources().getString(R.string.order_now);
                                        // Branch order decides the action: an education shop wins
                                        // when the config flag allows it (default true), then a
                                        // chain shop, otherwise the single-store action. Each
                                        // branch also sets the title appended to the banner text.
                                        if (ConfigCenter.Companion.get().getBoolean("wsc-app", "educationDisable", true) && ShopManager.isEducationShop()) {
                                            orderActionTitle = entity.getEdustoreorderaction().getTitle();
                                            orderLimitLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                @AutoTrackInstrumented
                                                public void onClick(View v) {
                                                    AutoTrackHelper.trackViewOnClick(v);
                                                    // getContext() here is the observer's context, not the fragment's
                                                    handleOrderAction(getContext(), entity.getEdustoreorderaction().getActiontype(), null, entity.getEdustoreorderaction().getAlertmessage());
                                                }
                                            });
                                        } else if (ShopManager.isChainShop()) {
                                            orderActionTitle = entity.getChainstoreorderaction().getTitle();
                                            orderLimitLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                @AutoTrackInstrumented
                                                public void onClick(View v) {
                                                    AutoTrackHelper.trackViewOnClick(v);
                                                    handleOrderAction(getContext(), entity.getChainstoreorderaction().getActiontype(), entity.getChainstoreorderaction().getActionurl(), null);
                                                }
                                            });
                                        } else {
                                            orderActionTitle = entity.getSinglestoreorderaction().getTitle();
                                            orderLimitLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                @AutoTrackInstrumented
                                                public void onClick(View v) {
                                                    AutoTrackHelper.trackViewOnClick(v);
                                                    handleOrderAction(getContext(), entity.getSinglestoreorderaction().getActiontype(), entity.getSinglestoreorderaction().getActionurl(), null);
                                                }
                                            });
                                        }
                                        // Zero or unknown remaining orders selects the reach-limit
                                        // template, which takes only the limit count; otherwise
                                        // the within-limit template takes limit and remaining
                                        // count.
                                        if (null == orderCountLeft || orderCountLeft.equals(0)) {
                                            showOrderLimitText(orderCountLeft, orderLimitCount, entity.getOrderreachlimit(), orderActionTitle);
                                        } else {
                                            showOrderLimitText(orderCountLeft, orderLimitCount, entity.getOrderwithinlimit(), orderActionTitle);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                            }

                            @Override
                            public void onResponseError(ErrorResponseException e) {
                                super.onResponseError(e);
                                // A failed request hides the banner so stale trial text is not
                                // shown.
                                orderLimitLayout.setVisibility(View.GONE);
                            }

                        }
                );
    }

    /**
     * Moves the UI to the status stored by selectStatus. Does nothing until tradesPager exists, so
     * a call made before onCreateView is replayed from there.
     */
    private void applyPendingSelection() {
        if (pendingSelection && tradesPager != null) {
            // Indexes below 3 are plain tabs; higher ones are treated as overflow entries.
            if (pendingIndex < 3) {
                tradesPager.setCurrentItem(pendingIndex);
            } else {
                tradesPager.setCurrentItem(3);
                // For pendingIndex 5 in a six-entry list, the pager goes to item 3, the menu label
                // takes entry 5's title, and a new wrapper copying entry 5's type, status and
                // title opens the overflow fragment.
                moreStatusMenuText.setText(tradeStatusList.get(pendingIndex).title);
                showMoreStatusFragment(new TradeStatusWrapperEntity(tradeStatusList.get(pendingIndex).type,
                        tradeStatusList.get(pendingIndex).status,
                        tradeStatusList.get(pendingIndex).title));
            }

            // Cleared so the same request is not replayed by a later onCreateView.
            pendingSelection = false;
        }
    }

    /**
     * Rebuilds both derived lists from tradeStatusList; running it twice gives the same result
     * because nulls are already gone. With no list, the derived lists keep their previous values,
     * which may be null.
     */
    private void splitStatusList() {
        if (tradeStatusList == null) {
            return;
        }
        visibleStatusList = new ArrayList<>();
        moreStatusList = new ArrayList<>();

        // Uses the iterator's remove so null entries can be dropped while iterating; this changes
        // the list passed to newInstance3.
        Iterator<TradeStatusWrapperEntity> iterator = tradeStatusList.iterator();
        while (iterator.hasNext()) {
            TradeStatusWrapperEntity wrapperEntity = iterator.next();
            if (wrapperEntity == null) {
                iterator.remove();
            }
        }

        // Up to four statuses all fit as tabs, so the overflow list stays empty.
        if (tradeStatusList.size() <= 4) {
            visibleStatusList.addAll(tradeStatusList);
            return;
        }

        // With more than four, the first three become tabs and the rest go to the menu: six
        // statuses give three tabs and three menu entries.
        for (int i = 0; i < tradeStatusList.size(); i ++) {
            if (i < 3) {
                visibleStatusList.add(tradeStatusList.get(i));
            } else {
                moreStatusList.add(tradeStatusList.get(i));
            }
        }
    }

    /**
     * Builds a new popup each time the menu is tapped and lists the overflow statuses in it.
     */
    private void showMoreStatusPopup() {
        moreStatusPopup = new YouzanPopupWindow(activity, R.layout.trade_more_status_popup_window, false);
        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ListView moreStatusListView = (ListView) moreStatusPopup.findViewById(R.id.more_status_listview);
        moreStatusListView.setAdapter(new MoreStatusMenuAdapter(moreStatusList));
        moreStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                if (moreStatusPopup != null) {
                    moreStatusPopup.dismiss();
                }
                // Picking the status already shown only closes the popup; comparison is by the
                // title on the menu label.
                if (!moreStatusMenuText.getText().toString().equals(moreStatusList.get(position).title)) {
                    moreStatusMenuText.setText(moreStatusList.get(position).title);
                    showMoreStatusFragment(moreStatusList.get(position));
                }
            }
        });
        // The content is measured with unspecified specs because the popup is not shown yet, so
        // its width is only known after this pass.
        moreStatusPopup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Right-aligns the popup under the tab strip: x offset is screen width minus popup width
        // minus 6dp, so a 1080px screen and a 300px popup at 3px per dp give 1080 - 300 - 18 =
        // 762px; y is lifted by 2dp.
        moreStatusPopup.showAsDropDown(pagerSlidingView, width - moreStatusPopup.getContentView().getMeasuredWidth() - PhoneUtils.dpToPx(getContext(), 6.0), PhoneUtils.dpToPx(getContext(), -2.0));
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the overflow menu view registers this listener, through updateMoreStatusMenu.
        if (v == moreStatusMenuView) {
            showMoreStatusPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Splits again so the derived lists match tradeStatusList even if it changed after
        // newInstance3.
        splitStatusList();
        shopService = CarmenServiceFactory.createService(ShopService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trades_list_pager, container, false);

        moreStatusContainer = v.findViewById(R.id.more_status_fragment_container);
        pagerSlidingView = v.findViewById(R.id.pager_sliding_view);
        tradesPager = (PagingEnableConfigurableViewPager) v.findViewById(R.id.trades_list_pager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.trades_list_pager_tabs);
        moreStatusMenuView = v.findViewById(R.id.trade_more_status_menu_view);
        moreStatusMenuText = (TextView) v.findViewById(R.id.trade_more_status_menu);
        moreStatusMenuIcon = (ImageView) v.findViewById(R.id.trade_more_status_menu_icon);
        moreStatusMenuIndicator = (ImageView) v.findViewById(R.id.more_status_menu_indicator);
        storeNameView = (TextView) v.findViewById(R.id.fragment_trades_list_pager_store_name);
        orderLimitLayout = (RelativeLayout) v.findViewById(R.id.ll_order_limit);
        alertMessageView = (TextView) v.findViewById(R.id.alert_message);
        unprintOrderLayout = v.findViewById(R.id.unprint_order_layout);
        unprintOrderHint = (TextView) v.findViewById(R.id.unprint_order_hint);
        View btn_go = v.findViewById(R.id.btn_to_unprint_list);
        // Opens the unprinted-order list screen from the banner shown by onResume.
        btn_go.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getActivity(), PrintOrderListActivity.class);
                startActivity(intent);
            }
        });
        // The store name label stays in its layout state when no name was passed.
        if (!TextUtils.isEmpty(storeName)) {
            storeNameView.setText(activity.getString(R.string.multi_search_store_name, storeName));
            storeNameView.setVisibility(View.VISIBLE);
        }
        updateMoreStatusMenu();
        // Without a split status list the pager, tabs, pending selection and order-limit request
        // are all skipped.
        if (null != visibleStatusList) {
            pagerAdapter = new TradesListPagerAdapter(getChildFragmentManager(), visibleStatusList, storeId);
            pagerAdapter.setQuery(keyword);
            tradesPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side of the current one alive while swiping.
            tradesPager.setOffscreenPageLimit(2);
            tabStrip.setViewPager(tradesPager);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.psts_text_size));
            tabStrip.setTextColor(getResources().getColor(R.color.pager_sliding_tab_strip_normal_text));
            tabStrip.setSelectedTextColor(getResources().getColor(R.color.pager_sliding_tab_strip_selected_text));
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Reports the switch with the visible tab's title as the label.
                    ZanAnalytics.getInstance().onEventLabel(activity, "order.list.status.switch", visibleStatusList.get(position).title);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick() {
                    // Leaves overflow mode when the user goes back to a regular tab.
                    collapseMoreStatus();
                }
            });
            // Must run after the adapter is attached, since it sets the pager's current item.
            applyPendingSelection();
            loadOrderLimit();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the POS flag is on, the unprinted-order check is skipped and the banner keeps
            // its previous state.
            if(PosUtils.isEnabled){
               //pos上单不提示未打印
            }else if (UserPermissionManage.getInstance().getStoreTabPermission().hasOrderManagePermission() || UserPermissionManage.getInstance().getStoreTabPermission().hasPrintPermission() || UserPermissionManage.getInstance().hasDeliveryPermission()){
                // The print service is looked up by name and cast; any failure here, or in the
                // callbacks registered below, is caught so onResume still completes.
                WscPrintService printService = (WscPrintService) ModuleManager.getInstance().getService("wsc_print_service");
                printService.loadUnPrintOrders(new UnPrintCheckCallback() {

                    @Override
                    public void onUnPrintOrdersLoaded(List<NewOrderEntity> newOrders) {
                        // One callback receives the orders themselves and the other a count; both
                        // show the banner with that number, so 3 orders give the same hint as a
                        // count of 3, and zero or none hide it.
                        if (newOrders != null && newOrders.size() > 0) {
                            unprintOrderLayout.setVisibility(View.VISIBLE);
                            unprintOrderHint.setText(getActivity().getResources()
                                    .getString(R.string.unprint_list_hint, newOrders.size()));
                        } else {
                            unprintOrderLayout.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onUnPrintCountLoaded(int count) {
                        if (count > 0) {
                            unprintOrderLayout.setVisibility(View.VISIBLE);
                            unprintOrderHint.setText(getActivity().getResources()
                                    .getString(R.string.unprint_list_hint, count));
                        } else {
                            unprintOrderLayout.setVisibility(View.GONE);
                        }

                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new search text and passes it to the pager adapter when it exists.
     * TextUtils.equals treats two nulls as equal, so clearing an already empty keyword does
     * nothing. The stored keyword is also read when showMoreStatusFragment builds the overflow
     * fragment's arguments.
     */
    public void searchTrade2(String query) {
        Log.d(TAG, "searchTrade() called with: query = [" + query + "]");
        if (TextUtils.equals(keyword, query)) {
            // when keyword is the same with the last, just ignored.
            return;
        }
        keyword = query;
        if (null != pagerAdapter) {
            pagerAdapter.setQuery(keyword);
        }
    }

    /**
     * Records the first entry whose status and type both match, then tries to apply it. Entries
     * need non-null status fields because equals is called on them. If nothing matches, the
     * pending fields are left as they were.
     */
    public void selectStatus(String type, String status) {
        if (tradeStatusList == null) {
            return;
        }

        for (int i = 0; i < tradeStatusList.size(); i++) {
            if (tradeStatusList.get(i).status.equals(status) && tradeStatusList.get(i).type.equals(type)) {
                pendingIndex = i;
                pendingSelection = true;
                break;
            }
        }

        applyPendingSelection();
    }

    /**
     * Fields are set directly rather than through arguments, then the status list is split so
     * visibleStatusList and moreStatusList are ready before onCreate.
     */
    public static TradesListPagerFragment newInstance3(List<TradeStatusWrapperEntity> tradeStatusWrapperList,
                                                       String keyword, String storeId, String storeName) {
        Log.d("TradesListPagerFragment", "newInstance() called with: tradeStatusWrapperList = ["
                + tradeStatusWrapperList + "], keyword = [" + keyword + "], storeId = [" + storeId + "], storeName = [" + storeName + "]");
        TradesListPagerFragment fragment = new TradesListPagerFragment();
        fragment.tradeStatusList = tradeStatusWrapperList;
        fragment.keyword = keyword;
        fragment.storeId = storeId;
        fragment.storeName = storeName;

        fragment.splitStatusList();

        return fragment;
    }

    /**
     * Runs one of the banner actions named by the type string; an empty or unknown type does
     * nothing.
     */
    private void handleOrderAction(Context context, String type, String url, String alertMsg) {
        if(StringUtils.isNotEmpty(type)){
            switch (type){
                case "weex":
                    // The weex action always builds its page from a fixed detail URL with
                    // access_token as the required key, and OrderServiceUtils turns that into an
                    // authorised URL.
                    ServerActionParameter parameter = new ServerActionParameter();
                    parameter.hasShare = false;
                    parameter.startPageInstant = false;
                    parameter.detailUrl = "https://h5.shop.example/v2/kdtapp/vip/index";
                    parameter.webviewTitle = "";
                    List<String> requiredKeys = new ArrayList<>();
                    requiredKeys.add("access_token");
                    parameter.requiredKeys = requiredKeys;

                    String url2 = OrderServiceUtils.Companion.buildAuthUrl(parameter);

                    // Routes to the weex container when the URL qualifies, tracking the purchase
                    // click first; otherwise it opens the in-app webview with a progress bar.
                    if (WSCWeexManager.shouldOpenWithWeex(url2) || WSCWeexManager.isWeexUrl(url2)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("service_source", "tradesList");
                        AnalyticsAPI.with(context).eventId("open_wsc_dinggou").eventType("click").pageType(TradesListPagerFragment.class.getName()).eventName("订购示例微商城").properties(map).track();
                        ZanURLRouter.from(context).to("wsc://weex").withString("EXTRA_H5_URL", url2).navigate();
                    } else {
                        ZanURLRouter.from(context).to("wsc://more/vipWebview").withString("url", url2).withBoolean("has_progressbar", true).navigate();
                    }

                    break;
                case "alert":
                    // Shows a plain alert with the configured message.
                    ZanDialog.createAlertDialog(getContext()).setMessage(alertMsg).build();
                    break;
                case "tel":
                    // Opens the dialer pre-filled with the number from the action URL; an empty
                    // number does nothing.
                    if (StringUtils.isNotEmpty(url)){
                    Intent telintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+url));
                    telintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(telintent);}
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the banner text as the formatted template followed by the action title, and colours
     * the two parts separately. The split point is measured from the end, so a 30-character result
     * with a 4-character title gives the alert colour to characters 0 to 26 and the order-now
     * colour to 26 to 30.
     */
    private void showOrderLimitText(Integer orderCountLeft, Integer orderLimitCount, String text, String orderActionTitle) {
        String resultText;
        int separationIndex = orderActionTitle.length();
        // Matches the caller's check, so the reach-limit template receives only the limit count.
        if (null == orderCountLeft || orderCountLeft.equals(0)) {
            resultText = String.format(text, String.valueOf(orderLimitCount));
            resultText += orderActionTitle;
        } else {
            resultText = String.format(text, String.valueOf(orderLimitCount), String.valueOf(orderCountLeft));
            resultText += orderActionTitle;
        }
        SpannableString ss = new SpannableString(resultText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_order_now));
        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_order_limit_alert));
        ss.setSpan(span2, 0, resultText.length() - separationIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span1, resultText.length() - separationIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertMessageView.setText(ss);
    }

    /**
     * Shows the chosen overflow status in a new child fragment placed over the pager. On the first
     * overflow selection the pager moves to its last visible tab and the tab underline is hidden,
     * so the overflow menu reads as the selected tab; later selections only replace the fragment.
     */
    private void showMoreStatusFragment(TradeStatusWrapperEntity tradeStatusWrapperEntity) {
        ZanAnalytics.getInstance().onEventLabel(getContext(), "order.list.status.switch", tradeStatusWrapperEntity.title);
        if (!moreStatusShown) {
            tradesPager.setCurrentItem(visibleStatusList.size() - 1);
            tabStrip.setDrawTabIndicatorEnable(false);
        }
        moreStatusShown = true;
        moreStatusMenuText.setTextColor(getContext().getResources().getColor(R.color.pager_sliding_tab_strip_selected_text));
        moreStatusMenuIndicator.setVisibility(View.VISIBLE);
        moreStatusMenuIcon.setVisibility(View.VISIBLE);
        // Each selection gets a new fragment built with type, status, current keyword and store
        // id, and replace drops the previous one from the container.
        commonTradesFragment = CommonTradesListFragment.getTabKey();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TRADE_TYPE", tradeStatusWrapperEntity.type);
        bundle.putString("EXTRA_TRADE_STATUS", tradeStatusWrapperEntity.status);
        bundle.putString("EXTRA_TRADE_QUERY", keyword);
        bundle.putString("EXTRA_TRADE_STORE_ID", storeId);
        commonTradesFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.more_status_fragment_container,
                        commonTradesFragment
                ).commit();
        moreStatusContainer.setVisibility(View.VISIBLE);
    }

}
