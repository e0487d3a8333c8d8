/*
 * Drives the shop overview home screen: it inflates one layout, shapes the toolbar, the dashboard
 * views and the shortcut grid from the current role in RoleManager, and then fills them from
 * several remote calls. The emergency notice, dashboard and headlines load on every onStart, the
 * renewal notice loads on every onResume, and pull-to-refresh reloads only the dashboard and
 * headlines. A dashboard response can also carry banner ad groups, which refreshBanners spreads
 * over two auto-scrolling pagers using the two-slot lists homepageAds, firstIndicators and
 * firstImageViews. The renewal model kept from the last load is later read by the apply dialog and
 * by callNumber. Receivers and listeners are registered in onActivityCreated and onResume and
 * released in onDestroyView and onPause, so the view fields must already exist before those
 * callbacks run.
 */
package com.dornevik.kdt.overview.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.print.service.PrintService;
import com.dornevik.kdt.business.print.service.UnPrintCallback;
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;
import com.dornevik.kdt.core.network.NetworkUtils;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.base.fragment.Refreshable;
import com.dornevik.kdt.medium.biz.user.UserManager;
import com.dornevik.kdt.medium.event.shop.ShopEvent;
import com.dornevik.kdt.medium.feature.config.AppConfig;
import com.dornevik.kdt.medium.feature.picker.ImagePickerBuilder;
import com.dornevik.kdt.medium.feature.picker.ImagePickerCallback;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.net.NetworkReceiver;
import com.dornevik.kdt.medium.net.UrlBuilder;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.dornevik.kdt.medium.remote.url.RemoteUrls;
import com.dornevik.kdt.medium.role.RoleManager;
import com.dornevik.kdt.medium.shop.ShopInfo;
import com.dornevik.kdt.medium.util.AppPreferences;
import com.dornevik.kdt.medium.util.IntentUtils;
import com.dornevik.kdt.medium.util.UrlUtils;
import com.dornevik.kdt.medium.widget.toolbar.ToolbarNormalImageButton;
import com.dornevik.kdt.medium.widget.toolbar.ToolbarRoundImageButton;
import com.dornevik.kdt.medium.widget.viewpager.AutoScrollViewPager;
import com.dornevik.kdt.medium.widget.viewpager.IndicatorPagerAdapter;
import com.dornevik.kdt.overview.BannerItemFactory;
import com.dornevik.kdt.overview.OverviewRepository;
import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.adapter.ShortcutGridAdapter;
import com.dornevik.kdt.overview.model.DashboardStatsModel;
import com.dornevik.kdt.overview.model.EmergencyModel;
import com.dornevik.kdt.overview.model.ExhibitionModel;
import com.dornevik.kdt.overview.model.GridItemModel;
import com.dornevik.kdt.overview.model.HeadlineEnity;
import com.dornevik.kdt.overview.model.MultiStoreEntity;
import com.dornevik.kdt.overview.model.ShopDashboardModel;
import com.dornevik.kdt.overview.model.ShopRenewalModel;
import com.dornevik.kdt.overview.remote.DashboardApi;
import com.dornevik.kdt.overview.remote.HeadlineApi;
import com.dornevik.kdt.overview.remote.response.DashBoardDataResponse;
import com.dornevik.kdt.overview.remote.response.HeadlineResponse;
import com.dornevik.kdt.overview.remote.response.RenewalResponse;
import com.dornevik.kdt.overview.remote.response.StoreMgrDashBoardDataResponse;
import com.dornevik.kdt.overview.store.StoreManagementLauncher;
import com.dornevik.kdt.overview.widget.AdminDashboardView;
import com.dornevik.kdt.overview.widget.CarouselTextSwitcher;
import com.dornevik.kdt.overview.widget.HeadlineSummaryView;
import com.dornevik.kdt.overview.widget.NavItemView;
import com.dornevik.kdt.overview.widget.NormalDashboardView;
import com.dornevik.kdt.overview.widget.OrderActionLayout;
import com.dornevik.kdt.overview.widget.RenewalView;
import com.dornevik.kdt.overview.widget.UnPrintAlertDialog;
import com.youzan.app.core.service.ServiceManager;
import com.youzan.hybridweb.util.DensityUtils;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.remote.rx2.transformer.ProgressTransformer;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.CustomGridView;
import com.youzan.mobile.zui.scrollview.ScrollViewWithScrollToListener;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.b.b_2;
import rx.b.e_2;
import rx.b.f;
import rx.f_2;
import rx.l;

/**
 * 概况首页
 */

public class OverviewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Refreshable, AdminDashboardView.DashboardClickListener, RenewalView.RenewalApplyListener, PermissionCallbacks {

    private static final int REQUEST_CALL_PHONE = 1; // 拨打电话
    /**
     * The inflated fragment_overview layout, assigned once per onCreateView and returned to the
     * fragment manager.
     */
    private View rootView;

    /* ----- Toolbar ----- */
    private View toolbarView;
    /**
     * Title text is first set by role in initToolbar, then replaced by updateTitle and, for
     * multi-shop accounts, by onResume, so the role-based text does not last once any of those
     * runs.
     */
    private TextView titleView;
    /**
     * Toolbar button 0: the fragment is its click listener, and onClick sends it to onAddClick,
     * which acts only for store managers.
     */
    private ToolbarNormalImageButton addButton;
    /**
     * Round logo button showing a thumbnail of the shop logo; a click opens the shop web page
     * through onClick.
     */
    private ToolbarRoundImageButton logoButton;

    /**
     * Pull-to-refresh container. Each dashboard success and failure handler calls
     * setRefreshing(false), so the spinner stops when a dashboard request ends.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown with data only after loadRenewal succeeds and hidden when that request fails.
     */
    private RenewalView renewalView; // 续费提示
    /**
     * Visible for admin accounts after onViewCreated; showDashboard and the store-manager load
     * path can show or hide it again from later data.
     */
    private AdminDashboardView adminDashboardView; // 店铺数据
    /**
     * Shown instead of the admin dashboard when the account role is not admin; no code here
     * changes it after onViewCreated.
     */
    private NormalDashboardView normalDashboardView;// 简单权限下销售数据。
    /**
     * Row that holds the emergency notice; it is shown only when the notice is enabled and has a
     * title, and it opens the notice URL when tapped.
     */
    private View emergencyContainer; // 紧急公告
    /**
     * Rotating title of the emergency notice; its carousel is stopped in onPause and started again
     * by showEmergency.
     */
    private CarouselTextSwitcher emergencyTextSwitcher; //紧急公告宣传语
    /**
     * Pending-order shortcuts whose counts and click handler are set again on every dashboard
     * result.
     */
    private OrderActionLayout orderActionLayout; // 订单

    /**
     * Exactly one of gridView and verifyNavItem's parent is made visible by setupGrid, chosen by
     * whether the role is a verifier.
     */
    private CustomGridView gridView; // 宫格布局，普通权限。
    /**
     * Single large card-verification entry that setupGrid shows for verifier accounts in place of
     * the grid.
     */
    private NavItemView verifyNavItem; // 卡券验证，店员权限

    /**
     * Scroll view that resetFocusAndScroll moves to the top and scrollToView animates toward the
     * bottom of scrollViewContainer.
     */
    private ScrollViewWithScrollToListener scrollView;
    /**
     * Content inside the scroll view; its measured height sets how far scrollToView scrolls.
     */
    private LinearLayout scrollViewContainer;

    /**
     * Holds exactly two slots, added in onCreate: slot 0 belongs to firstViewPager and slot 1 to
     * secondViewPager. refreshBanners replaces a slot with set, which throws
     * IndexOutOfBoundsException unless onCreate has already added it, and showDashboard clears
     * every slot before the banners are rebuilt.
     */
    private List<List<ImageView>> firstIndicators = new ArrayList<>();// 两组List<ImageView>对应两个独立的的Indicator, 有几个轮播图就应该有几个Indicator
    /**
     * Parallel to firstIndicators with the same two slots and the same index-to-pager mapping;
     * each pair is passed together to one IndicatorPagerAdapter.
     */
    private List<List<ImageView>> firstImageViews = new ArrayList<>();
    /**
     * Banner groups taken from the latest dashboard model: group 0 feeds the first pager and group
     * 1 the second. showDashboard replaces the whole reference, so it can become null, and
     * refreshBanners hides both banners in that case.
     */
    private List<List<ExhibitionModel>> homepageAds = new ArrayList<>(); // 获取的轮播图数组数据
    /**
     * Wrappers around the two pagers; each is shown only while its group has at least one ad.
     */
    private LinearLayout firstAdsLayout, secondAdsLayout; //轮播广告布局
    /**
     * Both pagers are set to a quarter of the screen width in height by resizePager, and both stop
     * auto-scrolling in onPause.
     */
    private AutoScrollViewPager firstViewPager, secondViewPager; //广告自动轮播
    /**
     * Guide area shown only to admin-dashboard accounts whose totalIncome is zero or below.
     */
    private LinearLayout revenueNoDataLayout;//收益布局
    /**
     * Guide image whose height is set to 7/16 of the screen width in adjustLayoutSizes; its
     * picture and tap target come from the dashboard model.
     */
    private YzImgView revenueNoDataImage;//无收益时的引导图
    /**
     * Last renewal info received; it stays null until loadRenewal succeeds, and onApplyClick and
     * callNumber read it.
     */
    private ShopRenewalModel renewalModel;
    /**
     * Filled in onCreate from the UserManager singleton.
     */
    private UserManager userManager; // 登录信息实体
    /**
     * A new receiver is created and registered on every onResume and unregistered in onPause, so
     * each registration is paired with one release.
     */
    private NetworkReceiver networkReceiver;

    /**
     * Shows up to the headline items received and routes taps to the listener set in initViews.
     */
    private HeadlineSummaryView headlineSummaryView;
    /**
     * Created in initViews rather than the constructor, so loadHeadlines relies on onCreateView
     * having already run, which the onStart lifecycle order gives.
     */
    private HeadlineApi headlineApi;

    /* ------ notify state ------*/
    private boolean viewCreated = false;
    /**
     * Created in the constructor; loadDashboard and loadRenewal create it again if it is null, so
     * both can call it without depending on construction.
     */
    private DashboardApi dashboardApi;
    /**
     * Obtained in onActivityCreated and used in onDestroyView to remove the certification
     * receiver, so that removal depends on onActivityCreated having run first.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 认证信息更新时刷新标题
     */
    private final BroadcastReceiver certifyUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the certification-update action rebuilds the title from ShopInfo
            // and the current network state.
            updateTitle();
        }
    };

    /**
     * Creates the fragment with no arguments Bundle; nothing in this class reads arguments.
     */
    public static OverviewFragment newInstance() {
        OverviewFragment fragment = new OverviewFragment();
        return fragment;
    }

    /**
     * The constructor only prepares the dashboard API so that the first dashboard or renewal load
     * finds it ready.
     */
    public OverviewFragment() {
        dashboardApi = RemoteServiceFactory.create(DashboardApi.class);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's lifetime; taken from the singleton once per onCreate.
        userManager = UserManager.getInstance();

        // Adds the two indicator slots, one per banner pager, that refreshBanners later overwrites
        // with set(0, ...) and set(1, ...).
        firstIndicators.add(new ArrayList<ImageView>());
        firstIndicators.add(new ArrayList<ImageView>());

        // Same two-slot setup for the image lists; the showDashboard clearing loop indexes this
        // list with firstIndicators' size, so both must keep the same length.
        firstImageViews.add(new ArrayList<ImageView>());
        firstImageViews.add(new ArrayList<ImageView>());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the certification-update action on the local broadcast bus; the matching
        // unregister is in onDestroyView.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(certifyUpdateReceiver,
                new IntentFilter("com.dornevik.kdt.activity.team.ui.CertifyResetInfoFragment.CERTIFY_UPDATE"));
        // The callback given to the ShopEvent bus casts each delivered object to ShopEvent and
        // refreshes the toolbar title.
        getEventBus(ShopEvent.class).c(new b_2() {
            @Override
            public void call(Object shopEvent) {
                onShopEvent((ShopEvent) shopEvent);
            }

            public void onShopEvent(ShopEvent shopEvent) {
                updateTitle();
            }
        });
    }// end onActivityCreated()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        // Views must be looked up first, because adjustLayoutSizes resizes the pagers and the
        // guide image found here.
        initViews(rootView);
        adjustLayoutSizes();
        // Set only after the views exist, so refresh() can tell whether calling loadDashboard is
        // possible yet.
        viewCreated = true;
        return rootView;
    }

    /**
     * Looks up every view this fragment updates and wires the dashboard and headline click
     * handlers; later methods assume all of these fields are non-null.
     */
    private void initViews(View view) {
        initToolbar(view);
        scrollView = (ScrollViewWithScrollToListener) view.findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.customswipetorefresh);
        scrollViewContainer = (LinearLayout) ViewUtils.findView(view, R.id.llayout_scrollview_container);
        renewalView = (RenewalView) ViewUtils.findView(view, R.id.shop_renewal);
        adminDashboardView = (AdminDashboardView) ViewUtils.findView(view, R.id.shop_dashboard);
        normalDashboardView = (NormalDashboardView) ViewUtils.findView(view, R.id.normal_dashboard);
        gridView = (CustomGridView) view.findViewById(R.id.overview_grid);
        verifyNavItem = (NavItemView) ViewUtils.findView(view, R.id.nav_verify);
        emergencyContainer = ViewUtils.findView(view, R.id.emergency_container);
        emergencyTextSwitcher = (CarouselTextSwitcher) ViewUtils.findView(view, R.id.emergency_text);

        firstAdsLayout = (LinearLayout) view.findViewById(R.id.overview_first_ads);
        firstViewPager = (AutoScrollViewPager) view.findViewById(R.id.overview_first_view_pager);

        orderActionLayout = (OrderActionLayout) view.findViewById(R.id.overview_actionlayout);
        secondAdsLayout = (LinearLayout) view.findViewById(R.id.overview_second_ads);
        secondViewPager = (AutoScrollViewPager) view.findViewById(R.id.overview_second_view_pager);
        revenueNoDataLayout = (LinearLayout) view.findViewById(R.id.overview_revenue_no_data_layout);
        revenueNoDataImage = (YzImgView) view.findViewById(R.id.overview_revenue_no_data);

        // Dashboard taps come back through openDataTab, which this fragment implements.
        adminDashboardView.setDashBoardOnClickListener(this);

        headlineSummaryView = (HeadlineSummaryView) view.findViewById(R.id.headline_summary_view);
        headlineApi = RemoteServiceFactory.create(HeadlineApi.class);
        // Title and "more" taps both open the headline list and differ only in their analytics
        // event names; an item tap opens that single article.
        headlineSummaryView.setClickListener(new HeadlineSummaryView.HeadlineClickListener() {
            @Override
            public void onTitleClick() {
                AnalyticsAPI.with(getContext()).event("open_toutiao_nav").type("click").page("com.dornevik.kdt.overview.ui.OverviewFragment").desc("小店头条").track();
                openHeadlineList();
            }

            @Override
            public void onMoreClick() {
                AnalyticsAPI.with(getContext()).event("open_toutiao_more").type("click").page("com.dornevik.kdt.overview.ui.OverviewFragment").desc("查看更多").track();
                openHeadlineList();
            }

            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // A position without a headline yields null and the tap is ignored.
                HeadlineEnity headline = headlineSummaryView.getHeadline(position);
                if (headline != null) {
                    // A headline without a content URL only shows a toast; no analytics event is
                    // sent and no navigation happens.
                    if (TextUtils.isEmpty(headline.contentUrl)) {
                        ToastUtil.show(getContext(), "url不能为空");
                    } else {
                        // The article id, URL and title go into the analytics properties before
                        // the article page is opened.
                        Map<String, String> map = new HashMap<>();
                        map.put("id", headline.contentId);
                        map.put("url", headline.contentUrl);
                        map.put("title", headline.contentTitle);
                        AnalyticsAPI.with(getContext()).event("open_toutiao").type("click").page("com.dornevik.kdt.overview.ui.OverviewFragment").desc("头条点击").properties(map).send();
                        // Opens the article web page and passes its URL, title, image and id as
                        // extras, with sharing enabled.
                        ZanURLRouter.from(getContext())
                                .action("android.intent.action.VIEW")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("webview_link_url", headline.contentUrl)
                                .putExtra("content_title", headline.contentTitle)
                                .putExtra("content_img_url", headline.contentImg)
                                .putExtra("content_id", headline.contentId)
                                .putExtra("hasShare", true)
                                .to("wsc://headline/webview")
                                .navigate();
                    }
                }
            }
        });

    }

    /**
     * Chooses the toolbar title, icons and visibility by role, checking store manager first, then
     * admin dashboard permission, then everyone else.
     */
    private void initToolbar(View rootView) {
        toolbarView = rootView.findViewById(R.id.toolbar_actionbar);
        titleView = (TextView) rootView.findViewById(R.id.toolbar_text_title);
        addButton = (ToolbarNormalImageButton) rootView.findViewById(R.id.toolbar_image_button_0);
        // The add icon is set here as the default; the role branches below may swap it for the
        // share icon.
        addButton.setToolbarIconPadding(10);
        addButton.setToolbarIconRes(R.drawable.ic_action_add_black);
        addButton.setToolbarIconClickListener(this);

        logoButton = (ToolbarRoundImageButton) rootView.findViewById(R.id.toolbar_image_button_logo);
        // Loads a thumbnail of the shop logo with image_default as placeholder; onResume reloads
        // it for multi-shop accounts.
        logoButton.setImageUrl(UrlUtils.getThumbnailUrl(ShopInfo.getLogo()), R.drawable.image_default);
        logoButton.setOnClickListener(this);
        // The store manager branch leaves button visibility as the layout declares and only
        // changes the title and icon; the admin branch shows both buttons; any other role hides
        // them.
        if (RoleManager.getInstance().isStoreManager()) {
            titleView.setText(getString(R.string.overview_store_manager_title));
            addButton.setToolbarIconRes(R.drawable.icon_share);
        } else if (RoleManager.getInstance().getPermissions().hasAdminDashboard()) {
            titleView.setText(ShopInfo.getName());
            addButton.setVisibility(View.VISIBLE);
            logoButton.setVisibility(View.VISIBLE);
            addButton.setToolbarIconRes(R.drawable.ic_action_add_black);
        } else {
            titleView.setText(getString(R.string.overview_title));
            addButton.setVisibility(View.GONE);
            logoButton.setVisibility(View.GONE);
        }

    }

    /**
     * 动态设置LayoutSizes
     */
    private void adjustLayoutSizes() {
        // Screen width in pixels, read from the default display of the hosting activity.
        int itemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // Each pager becomes a quarter of the screen width tall, e.g. 1080 px wide gives 270 px.
        resizePager(firstViewPager);
        resizePager(secondViewPager);

        // Despite its name, this value sizes the no-data guide image: width times 7, then integer
        // division by 16, so 1080 px gives 7560 / 16 = 472 px.
        int indicatorHeight = itemWidth * 7 / 16;

        // Writes the new height back through setLayoutParams so the image gets laid out again with
        // it.
        ViewGroup.LayoutParams container_layoutParams = revenueNoDataImage.getLayoutParams();
        container_layoutParams.height = indicatorHeight;
        revenueNoDataImage.setLayoutParams(container_layoutParams);

    }// end adjustLayoutSizes()

    /**
     * Invoke when the fragment's view has been created.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh runs onRefresh and the renewal apply button runs onApplyClick, both on
        // this fragment.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        swipeRefreshLayout.setOnRefreshListener(this);
        renewalView.setOnApplyBtnClickListener(this);

        // The first choice between the admin and the normal dashboard view depends only on whether
        // the account role is admin.
        if (RoleManager.getInstance().getAccount().getRole().isAdmin()) {
            adminDashboardView.setVisibility(View.VISIBLE);
            normalDashboardView.setVisibility(View.GONE);
        } else {
            adminDashboardView.setVisibility(View.GONE);
            normalDashboardView.setVisibility(View.VISIBLE);
        }
        // The grid depends on the role, so it is built once per created view and not on refresh.
        setupGrid();
        // Brings the scroll view back to the top whenever the view is created again.
        resetFocusAndScroll();
    }

    @Override
    public void onStart() {
        // All three loads run on every onStart, so returning from another screen fetches the
        // notice, the dashboard and the headlines again.
        super.onStart();
        loadEmergency();
        loadDashboard();
        loadHeadlines();
    }

    /**
     * 加载头条文章
     */
    private void loadHeadlines() {
        // Successful responses go to handleResponse; a request error empties the headline view
        // instead of keeping old items.
        ActivitySubscriber<HeadlineResponse> subscriber = new ActivitySubscriber<HeadlineResponse>(getContext()) {
            @Override
            public void onNext(HeadlineResponse headlineResponse) {
                handleResponse(headlineResponse);
            }

            @Override
            public void onRequestError(ErrorResponse error) {
                super.onRequestError(error);
                headlineSummaryView.setHeadlineEnities(new ArrayList<HeadlineEnity>());
            }

            // super.onNext runs first so the base subscriber still gets the response; then, when
            // any level of response, inner response or items is null, the view keeps what it
            // already showed.
            public void handleResponse(HeadlineResponse headlineResponse) {
                super.onNext(headlineResponse);
                if (headlineResponse != null && headlineResponse.response != null && headlineResponse.response.items != null) {
                    List<HeadlineEnity> headlineEnities = headlineResponse.response.items;
                    headlineSummaryView.setHeadlineEnities(headlineEnities);
                    // The guide step is reached only when at least one headline arrived.
                    if (headlineEnities != null && headlineEnities.size() > 0) {
                        showHeadlineGuide();
                    }
                }
            }
        };
        // The request goes through ProgressTransformer with this fragment's context before the
        // subscriber above receives it; onRefresh also calls this method.
        headlineApi.getHeadlines(1, 3, "recommend").compose(new ProgressTransformer<HeadlineResponse>(getContext())).subscribe(subscriber);
    }

    /**
     * 展示头条文章弹出引导
     */
    private void showHeadlineGuide() {
        // The check returns when the stored flag is true, and true is also the default when the
        // key was never written; the flag is written as true before the dialog is built, so any
        // later call returns at this check.
        boolean headlineGuideShow = AppPreferences.getInstance().getBoolean("headline_guide_show", true);
        if (headlineGuideShow) return;

        AppPreferences.getInstance().put("headline_guide_show", true);

        // Builds a title-less dialog around dialog_guide_view.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guide_view, null);
        dialog.setContentView(content);
        // 设置弹窗宽高
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // Copies the window's current attributes and changes only the size, 320 by 335 dp
        // converted to pixels for this screen's density.
        Window window = dialog.getWindow();
        p.copyFrom(window.getAttributes());
        p.width = DensityUtils.dip2px(getContext(), 320);
        p.height = DensityUtils.dip2px(getContext(), 335);
        // The size is applied after show(), once the dialog window is on screen.
        dialog.show();
        window.setAttributes(p);
        dialog.setCancelable(true);
        // Dims the screen behind the dialog to 60 percent.
        dialog.getWindow().setDimAmount(0.6f);
        // Tapping anywhere on the guide cancels the dialog; since it is cancelable, the back key
        // cancels it too, and both paths reach the cancel listener below.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Cancelling the guide runs scrollToTop, which scrolls toward the end of the content.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                scrollToTop();
            }
        });
    }

    /**
     * Opens the headline list page on the general web URL from RemoteUrls, with sharing enabled.
     */
    private void openHeadlineList() {
        ZanURLRouter.from(getContext())
                .action("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("webview_link_url", RemoteUrls.getWebUrl())
                .putExtra("hasShare", true)
                .to("wsc://headline/main")
                .navigate();
    }

    /**
     * 加载紧急公告
     */
    public void loadEmergency() {
        // Each call uses a new repository; only onResponse is overridden, so the notice row is
        // left as it is when the load fails.
        new OverviewRepository().loadEmergency(getContext(),
                new HttpCallback<EmergencyModel>() {

                    @Override
                    public void onResponse(EmergencyModel emergencyModel, int page) {
                        showEmergency(emergencyModel);
                    }
                });

    }

    /**
     * 加载Dashboard
     */
    public void loadDashboard() {
        // kdtId is sent only when the store permission is enabled; otherwise the dashboard APIs
        // are called with null.
        String kdtId = null;
        if (RoleManager.getInstance().getPermissions().getStorePermission().isEnabled()) {
            kdtId = ShopInfo.getKdtId();
        }
        OverviewRepository overviewRepository = new OverviewRepository();
        // Recreates the API when it is null, the same guard used by loadRenewal.
        if (dashboardApi == null) {
            dashboardApi = RemoteServiceFactory.create(DashboardApi.class);
        }
        // Store managers need two requests: the store manager statistics and the shop dashboard,
        // each turned into its model by the callbacks below; the three-argument callback then
        // combines the two results into one dashboard model.
        if (RoleManager.getInstance().isStoreManager()) {
            f_2.b(
                    dashboardApi
                            .getStoreMgrDashboard(kdtId, ShopInfo.getStoreId())
                            .a(new RemoteTransformer(this.getContext()))
                            .e(new e_2<StoreMgrDashBoardDataResponse, DashboardStatsModel>() {
                                @Override
                                public DashboardStatsModel call(StoreMgrDashBoardDataResponse storeMgrDashBoardDataResponse) {
                                    return new DashboardStatsModel(storeMgrDashBoardDataResponse.response);
                                }
                            }),
                    dashboardApi.getDashboard(kdtId)
                            .a(new RemoteTransformer(this.getContext()))
                            .e(new e_2<DashBoardDataResponse, ShopDashboardModel>() {
                                @Override
                                public ShopDashboardModel call(DashBoardDataResponse dashBoardDataResponse) {
                                    return new ShopDashboardModel(dashBoardDataResponse.response);
                                }
                            }), new f<DashboardStatsModel, ShopDashboardModel, ShopDashboardModel>() {
                        @Override
                        public ShopDashboardModel a(DashboardStatsModel stats, ShopDashboardModel shopDashboardModel) {
                            // Copies the four store-level figures (paid amount, visitors, paid
                            // orders, paid goods) over the shop model's values and returns that
                            // shop model, so the store manager sees store figures together with
                            // the shop's other fields.
                            shopDashboardModel.payedAmount = stats.getPayedAmount();
                            shopDashboardModel.uv = stats.getUv();
                            shopDashboardModel.payedOrderCnt = stats.getPayedOrderCnt();
                            shopDashboardModel.payedGoodsCnt = stats.getPayedGoodsCnt();
                            return shopDashboardModel;
                        }
                    })
                    .a(new b_2<ShopDashboardModel>() {
                        @Override
                        public void call(ShopDashboardModel shopDashboardModel) {
                            handle(shopDashboardModel);
                        }

                        public void handle(ShopDashboardModel shopDashboardModel) {
                            // This path shows the admin dashboard and hides the no-income guide
                            // without checking hasAdminDashboard, and it never calls
                            // showDashboard, so the banners are not rebuilt for store managers.
                            swipeRefreshLayout.setRefreshing(false);
                            adminDashboardView.setVisibility(View.VISIBLE);
                            adminDashboardView.setData(shopDashboardModel);
                            revenueNoDataLayout.setVisibility(View.GONE);

                            // Verifiers do not get the pending-order counts or the order click
                            // handler on this path.
                            if (!RoleManager.getInstance().isVerifier()) {
                                orderActionLayout.updatePendingEventViews(
                                        shopDashboardModel.waitDelivery,
                                        shopDashboardModel.waitFeedback);
                                orderActionLayout
                                        .setItemClickListener(
                                                new OrderActionLayout.OrderActionListener() {
                                                    @Override
                                                    public void onItemClick(int item) {
                                                        onOrderActionClick(item);
                                                    }
                                                });

                            }
                        }
                    }, new b_2<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure on either request only stops the refresh spinner; the
                            // views keep their earlier data.
                            handle(throwable);
                        }

                        public void handle(Throwable throwable) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else if (RoleManager.getInstance().getPermissions().hasAdminDashboard() || RoleManager.getInstance().getPermissions().hasNormalDashboard()) {
            // Other roles get a single shop dashboard request when they hold admin or normal
            // dashboard permission; with neither permission no dashboard request is made.
            dashboardApi
                    .getDashboard(kdtId)
                    .a(new RemoteTransformer(this.getContext()))
                    .e(new e_2<DashBoardDataResponse, ShopDashboardModel>() {

                        @Override
                        public ShopDashboardModel call(DashBoardDataResponse dashBoardDataResponse) {
                            return new ShopDashboardModel(dashBoardDataResponse.response);
                        }
                    })
                    .a(new b_2<ShopDashboardModel>() {
                        @Override
                        public void call(ShopDashboardModel shopDashboardModel) {
                            handle(shopDashboardModel);
                        }

                        public void handle(ShopDashboardModel shopDashboardModel) {
                            // showDashboard applies the model, including the banners.
                            showDashboard(shopDashboardModel);
                        }
                    }, new b_2<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handle(throwable);
                        }

                        public void handle(Throwable throwable) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renewal info is reloaded on every resume, so an application made elsewhere shows up when
        // the user comes back.
        loadRenewal();

        /**
         * 多店切换店铺导航部分信息改变
         */
        if (RoleManager.getInstance().isMultiShop()) {
            // Multi-shop accounts can switch shops while away, so the title and logo are read
            // again from ShopInfo; the null checks cover a resume that happens before the views
            // exist.
            if (titleView != null) {
                titleView.setText(ShopInfo.getName());
            }

            if (logoButton != null){
                logoButton.setImageUrl(UrlUtils.getThumbnailUrl(ShopInfo.getLogo()), R.drawable.image_default);
            }
        }


        // Both connection and disconnection rebuild the title, which adds the not-connected text
        // while offline.
        networkReceiver = new com.dornevik.kdt.medium.net.NetworkReceiver() {
            @Override
            protected void onConnected(int netType) {
                updateTitle();
            }

            @Override
            protected void onDisconnected() {
                updateTitle();

            }
        };

        // Registered only when the fragment is attached; onPause performs the matching unregister.
        if (getContext() != null) {
            networkReceiver.register(getContext());
        }

        // 未打印订单提醒
        try {
            // The unprinted-order check runs only when the config flag allows it and the role is
            // multi-shop, store manager or print role; any exception in this block, such as a
            // NullPointerException when the service lookup returns null, is printed and swallowed.
            if (!AppConfig.printCheckDisabled) {
                if (RoleManager.getInstance().isMultiShop() || RoleManager.getInstance().isStoreManager() || RoleManager.getInstance().isPrintRole()) {
                    PrintService service = (PrintService) ServiceManager.getInstance().getService("wsc_print_service");
                    // Both callbacks show the same UnPrintAlertDialog with the same tag: one when
                    // a non-empty order list arrives while the fragment still has an activity, the
                    // other when the count is above zero.
                    service.setCallback(new UnPrintCallback() {

                        @Override
                        public void onUnPrintOrders(List<NewOrderEntity> newOrderEntityList) {
                            if (null != newOrderEntityList && newOrderEntityList.size() > 0 && OverviewFragment.this.getActivity() != null) {
                                UnPrintAlertDialog dialog = new UnPrintAlertDialog();
                                FragmentManager manager = OverviewFragment.this.getActivity().getSupportFragmentManager();
                                dialog.show(manager, "UnPrintAlertDialog");
                            }
                        }

                        @Override
                        public void onUnPrintCount(int count) {
                            if (count > 0) {
                                UnPrintAlertDialog dialog = new UnPrintAlertDialog();
                                FragmentManager manager = OverviewFragment.this.getActivity().getSupportFragmentManager();
                                dialog.show(manager, "UnPrintAlertDialog");
                            }
                        }
                    });

                    // The callback is set before the check starts, so the results can reach this
                    // fragment.
                    service.checkUnPrintOrders();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register call in onResume; the context check covers a fragment that is
        // already detached.
        if (networkReceiver != null && getContext() != null) {
            networkReceiver.unregister(getContext());
        }

        // Carousel and pagers stop while the screen is not visible; showEmergency and
        // refreshBanners start them again on the next loads.
        emergencyTextSwitcher.stopCarousel();
        firstViewPager.stopAutoScroll();
        secondViewPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        localBroadcastManager.unregisterReceiver(certifyUpdateReceiver);
    }

    @Override
    public void onRefresh() {
        // 加载dashboard数据
        loadDashboard();
        // Pull-to-refresh reloads only the dashboard and headlines; the emergency notice and
        // renewal wait for the next onStart or onResume.
        loadHeadlines();
    }

    /**
     * 实现刷新接口
     */
    @Override
    public void refresh() {
        // 只有Overview View 真正创建之后才执行 Refresh
        if (viewCreated) {
            // Callers of the Refreshable interface reload only the dashboard, and only after
            // onCreateView has set viewCreated.
            loadDashboard();
        }
    }

    /**
     * 显示紧急公告
     *
     * @param emergencyModel
     */
    public void showEmergency(final EmergencyModel emergencyModel) {
        // The notice shows only when isShow is true and the title is non-empty; otherwise the
        // whole row is hidden.
        if (emergencyModel.isShow && !TextUtils.isEmpty(emergencyModel.title)) {
            emergencyContainer.setVisibility(View.VISIBLE);
            // Stopping the carousel before setting the new title lets it restart cleanly with the
            // new text.
            emergencyTextSwitcher.stopCarousel();
            emergencyTextSwitcher.setTitle(emergencyModel.title);
            // The tap handler that opens the notice URL is set only when a URL is present.
            if (!TextUtils.isEmpty(emergencyModel.url)) {
                emergencyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.openUrl(getContext(), emergencyModel.url);
                    }
                });
            }
            emergencyTextSwitcher.startCarousel();
        } else {
            emergencyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void openDataTab(String tab) {
        if (RoleManager.getInstance().isMultiShop()) {
            openDataCenter(tab);
        } else if (RoleManager.getInstance().isStoreManager()) {
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("tab", tab)
                    .to("wsc://data/salesNetwork/statistics")
                    .navigate();

        }
    }

    @Override
    public void onClick(View view) {
        // Both toolbar buttons share this listener and are told apart by view id.
        int id = view.getId();

        if (id == R.id.toolbar_image_button_0) {
            onAddClick();
        } else if (id == R.id.toolbar_image_button_logo) {
            // The logo opens the shop web page on the general web URL, with sharing enabled.
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("webview_link_url", RemoteUrls.getWebUrl())
                    .putExtra("hasShare", true)
                    .to("wsc://shop/webview")
                    .navigate();
        }
    }

    /**
     * 处理功能点的Click
     *
     * @param iconResId resouceId标识某个功能点
     */
    @Deprecated
    public void onIconClicked(@DrawableRes int iconResId) {
        UserManager userManager = UserManager.getInstance();

        // Grid items are told apart by their drawable id. The team-management and store items both
        // use shop_management_icon, so both end up in this branch: store managers go to the
        // multi-store detail and everyone else to shop management.
        if (iconResId == R.drawable.shop_management_icon) { // 店铺/员工管理
            if (RoleManager.getInstance().isStoreManager()) {
                openMultiStoreDetail(iconResId);
            } else {
                ZanURLRouter.from(getContext())
                        .action("android.intent.action.VIEW")
                        .to("wsc://shop/management")
                        .navigate();
            }

        } else if (iconResId == R.drawable.goods_management_icon) {

            // Store managers load the store first and open the store goods page; other roles open
            // the main goods page.
            if (RoleManager.getInstance().isStoreManager()) {
                openMultiStoreDetail(iconResId);
            } else {
                ZanURLRouter.from(getContext())
                        .action("android.intent.action.VIEW")
                        .to("wsc://goods/main")
                        .navigate();
            }

        } else if (iconResId == R.drawable.trades_management_icon) { // 订单

            // Orders open on tab 0 of the trade list.
            openTradesList(0);

        } else if (iconResId == R.drawable.cashier_icon) {
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .to("wsc://cashier/cashdesk")
                    .navigate();

        } else if (iconResId == R.drawable.cards_verify_icon
                || iconResId == R.drawable.cards_verify_icon_big) {
            // weipos版，点击功能只有拍照
            if (AppConfig.flavor.equals("weipos")) {
                // The weipos build only offers taking a photo here.
                showImagePicker();
            } else {
                // Other builds open the QR scanner in mode 2 with the verification title, as an
                // activity started with request code 11.
                ZanURLRouter.from(getContext())
                        .action("android.intent.action.VIEW")
                        .putExtra("qrCodeMode", 2)
                        .putExtra("titleResId", R.string.verification)
                        .to("wsc://verify/scan")
                        .requestCode(11)
                        .navigate();
            }

        } else if (iconResId == R.drawable.icon_asset) {
            // openRevenue refuses verifiers before navigating.
            openRevenue();
        } else if (iconResId == R.drawable.data_analysis_icon) {
            // Data analysis opens the data center on the overview tab; store managers get the
            // sales-network statistics page instead.
            openDataCenterTab("TAB_CONTENT_OVERVIEW");
        } else if (iconResId == R.drawable.weekly_report_icon) {
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("has_progressbar", true)
                    .to("wsc://data/weekly_report")
                    .navigate();
        } else if (iconResId == R.drawable.ic_print) { // 打印机功能
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .to("wsc://print/setting")
                    .navigate();
        } else if (iconResId == R.drawable.shop_qrcode_logo) {
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .to("wsc://customer/manage")
                    .navigate();
        }
    }

    /**
     * 加号点击. 门店管理者跳转至添加门店的页面
     */
    private void onAddClick() {
        // Only store managers do anything here; for them the button shows the share icon from
        // initToolbar.
        if (RoleManager.getInstance().isStoreManager()) {
            // 跳转至添加门店页面
            openStoreManagement();
        }
    }

    /**
     * 跳转新增门店页面
     */
    private void openStoreManagement() {
        // StoreManagementLauncher starts the page for adding a store from this fragment's context.
        StoreManagementLauncher.launch(getContext());
    }

    /**
     * 拍照上传入口
     */
    private void showImagePicker() {
        // The picker allows one image and is given an empty callback.
        new ImagePickerBuilder(getContext())
                .setMaxCount(1)
                .setCallback(
                        new ImagePickerCallback() {})
                .build().show();
    }

    /**
     * @param iconResId 连锁店模式下，店铺管理和商品管理点击跳转
     */
    private void openMultiStoreDetail(final int iconResId) {
        // Skipped while a progress bar is showing, which onBefore turns on, so repeated taps do
        // not send overlapping store requests.
        if (!isLoading()) {
            // 获取门店信息后跳转
            Map<String, String> params = new HashMap<>();
            // The store is requested by the current shop's kdtId.
            params.put("id", ShopInfo.getKdtId());

            new OverviewRepository().loadMultiStore(getContext(), params, new HttpCallback<MultiStoreEntity>() {
                @Override
                public void onResponse(MultiStoreEntity storeEntity, int page) {
                    // The response may arrive after the fragment has left its activity; navigation
                    // then stops here.
                    if (getContext() == null) return;

                    // The whole store entity is passed on as a JSON string built by Gson.
                    Gson gson = new Gson();

                    if (R.drawable.shop_management_icon == iconResId) { // 门店管理，直接跳转到门店详情页

                        Bundle bundle = new Bundle();
                        bundle.putString("store_item", gson.toJson(storeEntity));
                        // putStringArrayList needs an ArrayList, so the images list is cast and a
                        // list of any other type would throw ClassCastException.
                        bundle.putStringArrayList("selected_uris", (ArrayList<String>) storeEntity.images);
                        bundle.putBoolean("is_multi_store", true);

                        ZanURLRouter.from(getContext())
                                .action("android.intent.action.VIEW")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtras(bundle)
                                .to("wsc://store/detail")
                                .navigate();
                    } else if (R.drawable.goods_management_icon == iconResId) { // 商品管理,直接跳转到商品管理页面
                        ZanURLRouter.from(getContext())
                                .action("android.intent.action.VIEW")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("store_item", gson.toJson(storeEntity))
                                .to("wsc://store/goods")
                                .navigate();

                    }
                }


                // The loading indicator is shown before the request and hidden after it ends,
                // which is the state isLoading reports.
                @Override
                public void onBefore(MetroplexError metroplexError) {
                    if (getContext() != null) {
                        showLoading();
                    }
                }

                @Override
                public void onAfter() {
                    if (getContext() != null) {
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 订单操作按钮功能跳转
     */
    public void onOrderActionClick(int item) {
        // The first order action opens trade list tab 2 and the second opens tab 1; any other
        // value is ignored.
        switch (item) {
            case 0:
                openTradesList(2);
                break;
            case 1:
                openTradesList(1);
                break;
            default:
                break;
        }
    }

    /**
     * 打开 订单信息列表
     */
    private void openTradesList(int tab) {
        // The tab index travels as an extra that the trade list page reads under this key.
        ZanURLRouter.from(getContext())
                .action("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("TradesListPagerContainerActivity_JUMP_TO_TAB", tab)
                .to("wsc://trade/order/list")
                .navigate();
    }

    /**
     * 数据中心- tab值的设定
     */
    private void openDataCenterTab(String tab) {
        // Shares one router setup and picks the destination by role: store managers get
        // sales-network statistics and all other roles the data center.
        ZanURLRouter router = ZanURLRouter.from(getContext())
                .action("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("tab", tab);


        if (RoleManager.getInstance().isStoreManager()) {
            router.to("wsc://data/salesNetwork/statistics").navigate();
        } else {
            router.to("wsc://data/center").navigate();
        }
    }

    /**
     * 资产-收益
     */
    private void openRevenue() {
        // Verifiers get a permission alert instead of the revenue page.
        if (RoleManager.getInstance().isVerifier()) { // 店员的话直接显示没有权限
            DialogUtil.showAlert(getContext(), R.string.account_verifier_no_permission,
                    R.string.confirm, false);
        } else {
            ZanURLRouter.from(getContext())
                    .action("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .to("wsc://wallet/revenue")
                    .navigate();
        }
    }

    /**
     * Sets the pager height to a quarter of the screen width, e.g. 720 px gives 180 px.
     */
    private void resizePager(AutoScrollViewPager pager) {
        int itemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4;

        ViewGroup.LayoutParams layoutParams1 = pager
                .getLayoutParams();
        layoutParams1.height = itemWidth;
        pager.setLayoutParams(layoutParams1);
    }

    /**
     * 初始化Scrollview 占位
     */
    private void resetFocusAndScroll() {
        // Moves focus to the dashboard at the top of the content before scrolling to 0,0, so the
        // view opens at its start.
        adminDashboardView.setFocusable(true);
        adminDashboardView.setFocusableInTouchMode(true);
        adminDashboardView.requestFocus();
        adminDashboardView.requestFocusFromTouch();
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 关闭头条引导弹窗后，滚动至内容底部
     */
    private void scrollToTop() {
        // Same focus step as resetFocusAndScroll, but then scrollToView scrolls by the container
        // height minus the scroll view height, which is the bottom of the content.
        adminDashboardView.setFocusable(true);
        adminDashboardView.setFocusableInTouchMode(true);
        adminDashboardView.requestFocus();
        adminDashboardView.requestFocusFromTouch();
        scrollToView(scrollView, scrollViewContainer);
    }

    /**
     * 1 刷新banner-轮播图，
     * 2 刷新indicator-对应不同的lists
     * 3 刷新image-对应不同的组的image items
     */
    private void refreshBanners() {
        // The first banner needs a non-null list with at least one group and a non-empty group 0.
        if (homepageAds != null && homepageAds.size() >= 1 && homepageAds.get(0).size() != 0) {
            // The page list is set even for a single ad, but indicators, the adapter and
            // auto-scroll are set up only when the group has two or more ads.
            firstViewPager.setViewPagerList(BannerItemFactory.create(homepageAds.get(0)));
            firstAdsLayout.setVisibility(View.VISIBLE);

            // 当一组有多张图片的时候，改变Indicator里对应的index和imageView
            if (homepageAds.get(0).size() > 1) {
                firstViewPager.initIndicators();
                firstViewPager.initImageViews();
                //对应第一组的indicators和Adapter
                firstIndicators.set(0, firstViewPager.getIndicators());
                firstImageViews.set(0, firstViewPager.getImageViews());

                IndicatorPagerAdapter firstAdapter = new IndicatorPagerAdapter(getContext(), firstIndicators.get(0), firstImageViews.get(0));
                firstViewPager.setAdapter(firstAdapter);

                // Goes back to the first page, and starts scrolling only if it is not already
                // running so it is not started twice.
                firstViewPager.setCurrentItem(0);
                if (!firstViewPager.isAutoScrolling()) {
                    firstViewPager.startAutoScroll();
                }
            }
        } else { // 若轮播图为空，那么停止对应的广告banner轮播
            // An empty or missing group stops any running scroll and hides the whole banner.
            if (firstViewPager.isAutoScrolling()) {
                firstViewPager.stopAutoScroll();
            }
            firstAdsLayout.setVisibility(View.GONE);
        }

        // The second banner needs at least two groups; e.g. a model with one group shows only the
        // first banner and hides this one.
        if (homepageAds != null && homepageAds.size() >= 2 && homepageAds.get(1).size() != 0) {
            secondViewPager.setViewPagerList(BannerItemFactory.create(homepageAds.get(1)));
            secondAdsLayout.setVisibility(View.VISIBLE);

            // 当一组有多张图片的时候，改变Indicator里对应的index和imageView
            if (homepageAds.get(1).size() > 1) {
                secondViewPager.initIndicators();
                secondViewPager.initImageViews();
                //对应第二组的indicators和Adapter
                firstIndicators.set(1, secondViewPager.getIndicators());
                firstImageViews.set(1, secondViewPager.getImageViews());

                // Despite the variable name, this adapter belongs to the second pager.
                IndicatorPagerAdapter firstAdapter = new IndicatorPagerAdapter(getContext(), firstIndicators.get(1), firstImageViews.get(1));
                secondViewPager.setAdapter(firstAdapter);

                secondViewPager.setCurrentItem(0);
                if (!secondViewPager.isAutoScrolling()) {
                    secondViewPager.startAutoScroll();
                }
            }
        } else { // 若轮播图为空，那么停止对应的广告banner轮播
            if (secondViewPager.isAutoScrolling()) {
                secondViewPager.stopAutoScroll();
            }
            secondAdsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载续费信息
     */
    public void loadRenewal() {
        // Same null guard as loadDashboard.
        if (dashboardApi == null) {
            dashboardApi = RemoteServiceFactory.create(DashboardApi.class);
        }
        // Success stores the model and shows the renewal view; any error hides it; completion does
        // nothing.
        dashboardApi.getRenewal()
                .a(new RemoteTransformer(this.getContext()))
                .b(new l<RenewalResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        renewalView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(RenewalResponse renewalResponse) {
                        handle(renewalResponse);
                    }

                    public void handle(RenewalResponse renewalResponse) {
                        // Kept so onApplyClick can build its dialog and callNumber can dial, both
                        // without another request.
                        renewalModel = renewalResponse.response;
                        renewalView.setVisibility(View.VISIBLE);
                        renewalView.setData(renewalModel);
                    }
                });
    }

    /**
     * Shows the base fragment's progress bar; openMultiStoreDetail calls it before its request.
     */
    public void showLoading() {
        showProgressBar();
    }

    /**
     * Hides the progress bar when the store request ends.
     */
    public void hideLoading() {
        hideProgressBar();
    }

    /**
     * Reports whether the progress bar is showing; openMultiStoreDetail uses this to ignore taps
     * while a load is running.
     */
    public boolean isLoading() {
        return isProgressBarShowing();
    }// end isLoading()

    /**
     * 显示控制面板上的数据
     *
     * @param shopDashboardModel model
     */
    public void showDashboard(final ShopDashboardModel shopDashboardModel) {
        // The spinner stops first so it ends even when the admin branch is skipped.
        swipeRefreshLayout.setRefreshing(false);
        // Only accounts with admin dashboard permission see the admin figures; for others the
        // admin view and the no-income guide are hidden.
        if (RoleManager.getInstance().getPermissions().hasAdminDashboard()) {
            adminDashboardView.setVisibility(View.VISIBLE);
            adminDashboardView.setData(shopDashboardModel);
            // Positive income hides the guide; zero or negative shows the newcomer picture, which
            // opens newcomerUrl with the common and auth parameters added when tapped.
            if (shopDashboardModel.totalIncome > 0) {
                revenueNoDataLayout.setVisibility(View.GONE);
            } else {
                revenueNoDataLayout.setVisibility(View.VISIBLE);
                revenueNoDataImage.placeholder(R.drawable.image_default).load(shopDashboardModel.newcomerPic);
                revenueNoDataImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.openUrl(getContext(), UrlBuilder
                                .from(shopDashboardModel.newcomerUrl).appendCommonParams().appendAuthParams().build());
                    }
                });
            }
        } else {
            adminDashboardView.setVisibility(View.GONE);
            revenueNoDataLayout.setVisibility(View.GONE);
        }

        // Unlike the store-manager path, this updates the order actions for every role, verifiers
        // included.
        orderActionLayout.updatePendingEventViews(shopDashboardModel.waitDelivery, shopDashboardModel.waitFeedback);
        orderActionLayout.setItemClickListener(new OrderActionLayout.OrderActionListener() {
            @Override
            public void onItemClick(int item) {
                onOrderActionClick(item);
            }
        });

        // Old banners are fully cleared before new ones are built: the previous ad list, every
        // indicator and image slot, and the views inside each pager's group.
        if (homepageAds != null) {
            homepageAds.clear();
        }
        // Loops over the two slots added in onCreate and clears both lists of each slot.
        for (int i = 0; i < firstIndicators.size(); i++) {
            firstIndicators.get(i).clear();
            firstImageViews.get(i).clear();
        }
        firstViewPager.getGroup().removeAllViews();
        secondViewPager.getGroup().removeAllViews();
        // The new list can be null or have fewer than two groups; refreshBanners then hides the
        // banners that have no ads.
        homepageAds = shopDashboardModel.homepageAds;
        refreshBanners();
    }

    /**
     * 处理订阅按钮的点击事件
     */
    @Override
    public void onApplyClick(View applyButton) {
        // The context is taken once here so the error toast still has one later.
        final Context context = getContext();
        new OverviewRepository().applyRenewal(context, new HttpCallback<String>() {
            @Override
            public void onResponse(String m, int page) {
                // Nothing is shown unless a renewal model with an apply message has been loaded.
                if (renewalModel == null || StringUtils.isEmpty(renewalModel.applyMessage)) {
                    return;
                }
                // Highlights the part found by StringUtils.findHighlight in the given color; a
                // null or empty result stops here without a dialog.
                SpannableString msg = StringUtils.highlight(renewalModel.applyMessage,
                        StringUtils.findHighlight(renewalModel.applyMessage), 0xfff24443);
                if (msg == null || msg.length() == 0) {
                    return;
                }
                // The first dialog button reloads renewal info and the second places the phone
                // call.
                DialogUtil.showConfirm(getContext(), msg, renewalModel.applyButtonText,
                        renewalModel.callButtonText, new DialogUtil.DialogListener() {
                            @Override
                            public void onClick() { // 重新加载续费信息
                                loadRenewal();
                            }
                        }, new DialogUtil.DialogListener() { // 拨打电话
                            @Override
                            public void onClick() {
                                callNumber();
                            }
                        }, false);
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                // The base error handling runs first, then a toast reports that the application
                // failed.
                ToastUtil2.show(context, R.string.overview_apply_error);
            }
        });
    }

    // Deal with phone numbers

    @AfterPermissionGranted(REQUEST_CALL_PHONE)
    public void callNumber() {

        // weipos版本不支持拨号
        if (AppConfig.flavor.equals("weipos")) {
            // The weipos build cannot dial, so it only shows a message.
            ToastUtil2.show(getActivity(), R.string.not_support_calling);
        } else {
            // Dials renewalModel.callNumber right away with ACTION_CALL, which needs the
            // CALL_PHONE permission; renewalModel is non-null here because the dialog that leads
            // here needs it.
            startActivity(new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + renewalModel.callNumber)));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The result is passed to ZanPermissions with this fragment as the callbacks, which is how
        // the annotation on callNumber is tied to REQUEST_CALL_PHONE.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    /**
     * Nothing extra happens when permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    /**
     * A denied permission is ignored; no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
    }

    // Init grid layout views

    private void setupGrid() {
        // Verifiers see only the large card-verification entry, which opens the same scanner as
        // the grid item; every other role gets the permission-based grid and the entry's parent is
        // hidden.
        if (RoleManager.getInstance().isVerifier()) {
            // 店员权限
            gridView.setVisibility(View.GONE);
            ((ViewGroup) verifyNavItem.getParent()).setVisibility(View.VISIBLE);
            // 配置Item
            verifyNavItem.setData(new GridItemModel(R.string.overview_card_usage,
                    R.drawable.cards_verify_icon_big));
            // 设置监听点击事件
            verifyNavItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZanURLRouter.from(getContext())
                            .action("android.intent.action.VIEW")
                            .putExtra("qrCodeMode", 2)
                            .putExtra("titleResId", R.string.verification)
                            .to("wsc://verify/scan")
                            .requestCode(11)
                            .navigate();
                }
            });
        } else {
            // 兜底
            ((ViewGroup) verifyNavItem.getParent()).setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            final ShortcutGridAdapter adapter = new ShortcutGridAdapter(getContext());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked item's drawable id is the key onIconClicked uses to choose an
                    // action.
                    onIconClicked(adapter.getGridItem(position).drawableId);
                }
            });
            // Items appear in the order they are added, and only for permissions the account
            // holds; with none the grid stays empty.
            List<GridItemModel> gridItems = new ArrayList<>();
            if (RoleManager.getInstance().getPermissions().hasTeamManagement()) {
                gridItems.add(new GridItemModel(R.string.overview_team_management, R.drawable.shop_management_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasGoodsManagement()) {
                gridItems.add(new GridItemModel(R.string.overview_goods_management, R.drawable.goods_management_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasTradesManagement()) {
                gridItems.add(new GridItemModel(R.string.overview_trades_management, R.drawable.trades_management_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasStore()) {
                // Reuses shop_management_icon, so a click goes to the same branch as team
                // management in onIconClicked.
                gridItems.add(new GridItemModel(R.string.overview_store, R.drawable.shop_management_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasCashDesk()) {
                gridItems.add(new GridItemModel(R.string.overview_cash_desk, R.drawable.cashier_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasCardUsage()) {
                gridItems.add(new GridItemModel(R.string.overview_card_usage, R.drawable.cards_verify_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasAsset()) {
                gridItems.add(new GridItemModel(R.string.overview_asset, R.drawable.icon_asset));
            }

            if (RoleManager.getInstance().getPermissions().hasDataAnalysis()) {
                gridItems.add(new GridItemModel(R.string.overview_data_analysis, R.drawable.data_analysis_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasWeeklyReport()) {
                gridItems.add(new GridItemModel(R.string.overview_weekly_report, R.drawable.weekly_report_icon));
            }

            if (RoleManager.getInstance().getPermissions().hasPrinterSetting()) {
                gridItems.add(new GridItemModel(R.string.printer_set, R.drawable.ic_print));
            }

            if (RoleManager.getInstance().getPermissions().hasCustomerManage()) {
                gridItems.add(new GridItemModel(R.string.customer_manage, R.drawable.shop_qrcode_logo));
            }

            // The adapter gets the finished list once, after all permission checks.
            adapter.setItems(gridItems);
        }
    }

    /**
     * Does nothing before the title view exists; otherwise shows the shop name, or, while offline,
     * the not-connected string built around that name.
     */
    private void updateTitle() {
        if (titleView != null) {
            String title = ShopInfo.getName();
            if (!NetworkUtils.isConnected()) {
                title = getString(R.string.wsc_overview_network_not_connected, title);
            }
            titleView.setText(title);

        }
    }

    /**
     * Opens the data center on the given tab; unlike openDataCenterTab it adds no reorder flag.
     */
    private void openDataCenter(String tab) {
        ZanURLRouter.from(getContext())
                .action("android.intent.action.VIEW")
                .putExtra("tab", tab)
                .to("wsc://data/center")
                .navigate();
    }

    /**
     * Posts the work to a Handler on the calling thread's looper, so it runs after the current
     * layout pass; the offset is the view's measured height minus the scroll view height, floored
     * at 0, e.g. 3000 - 1800 gives 1200, scrolled with a duration argument of 2000.
     */
    public static void scrollToView(final ScrollViewWithScrollToListener scrollView, final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (scrollView == null || view == null)
                    return;
                int off = view.getMeasuredHeight() - scrollView.getHeight();
                if (off < 0) {
                    off = 0;
                }
                scrollView.scrollToWithDuration(0, off, 2000);
            }
        });
    }
}
