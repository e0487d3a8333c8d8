/*
 * Shows a paged list of coupons for one status, which each subclass supplies through getStatus.
 * loadFirstData starts the first fetch; loadCoupons asks CouponService for page pageNo of 20
 * items, clears the shared list on page 1, appends the results and hands the list to the adapter.
 * The bottom listener advances pageNo for further pages. A local broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, reloads on created or modified coupons and drops
 * invalidated ones. createByType picks the subclass for a page type and stores the type in
 * arguments that onCreate reads back into pageType.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.CouponListAdapter;
import com.dornevik.kdt.business.marketing.model.CouponItem;
import com.dornevik.kdt.business.marketing.model.CouponListData;
import com.dornevik.kdt.business.marketing.remote.CouponService;
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponListResponse;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zui.listview.DropDownListView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class CouponListBaseFragment extends BaseDataFragment {
    /**
     * Starts at 0; together with onGoingType 1 and finishedType 2 these are the page types that
     * createByType and removeCoupon compare against.
     */
    public static int notStartedType;
    public static int onGoingType = 1;
    public static int finishedType = 2;
    /**
     * The one list the adapter is given after every change; paging appends to it and reload clears
     * it.
     */
    protected List<CouponItem> coupons = new ArrayList<>();
    protected DropDownListView listView;
    protected CouponListAdapter adapter;
    protected ViewGroup emptyBackground;
    protected int pageType;
    /**
     * Counts from 1; a response for page 1 replaces the list instead of adding to it.
     */
    protected int pageNo = 1;
    protected static String TAG = "WSC_coupon_list";
    private FansInfo fansInfo;
    private LocalBroadcastManager broadcastManager;
    /**
     * Must be set through setMode before onCreateView, since it only reaches the adapter when the
     * adapter is built.
     */
    private int mode;

    private CouponService couponService;

    private void loadCoupons() {
        // The page size of 20 here matches the threshold in hasMore.
        couponService.getCouponList(pageNo,
                20,
                getStatus())
                .compose(new RemoteTransformer<MarketingCouponListResponse>(getContext()))
                .subscribe(new ToastObserver<MarketingCouponListResponse>(getContext()) {
                    @Override
                    public void onNext(MarketingCouponListResponse response) {
                        super.onNext(response);

                        if (pageNo == 1) {
                            coupons.clear();
                        }
                        // Returns false when the response body or its data is null, which is
                        // reported as a failed fetch.
                        boolean ok = appendCoupons(response);
                        if (!ok) {
                            onFetchFailed(getString(R.string.get_data_failed));
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hiding the progress and showing the toast are wrapped so a failure in
                        // them is only printed and does not escape the error callback.
                        super.onError(e);
                        try {
                            hideProgress();
                            onFetchFailed(activity.getString(R.string.get_data_failed));

                        } catch (Exception err){
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Progress is shown on subscribe and hidden on completion or either error
                        // path.
                        showProgress();
                    }

                    @Override
                    public void onResponseError(ErrorResponseException error) {
                        super.onResponseError(error);
                        try {
                            hideProgress();
                            // A server error only stops the bottom loading state; the list and
                            // pageNo are left as they were.
                            listView.onBottomComplete();
                        } catch (Exception err){
                            err.printStackTrace();
                        }
                    }
                });
    }

    BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Created and modified coupons trigger a full reload from page 1, while an
            // invalidation removes a single item by the id in the extra.
            if (action.equals("com.dornevik.kdt.activity.marketing.mCoupon.created")
                    || action.equals("com.dornevik.kdt.activity.marketing.mCoupon.modified")) {
                reload();
            } else if (action.equals("com.dornevik.kdt.activity.marketing.mCoupon.invalidated")) {
                // If the extra is missing the id defaults to 0.
                long id = intent.getLongExtra("coupon_id", 0L);
                removeCoupon(id);
            }
        }
    };

    private void registerCouponReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornevik.kdt.activity.marketing.mCoupon.created");
        filter.addAction("com.dornevik.kdt.activity.marketing.mCoupon.modified");
        filter.addAction("com.dornevik.kdt.activity.marketing.mCoupon.invalidated");
        broadcastManager.registerReceiver(couponReceiver, filter);
    }

    private void unregisterCouponReceiver() {
        // The receiver is registered only in onCreateView, so the manager can still be null here
        // if no view was ever made.
        if (broadcastManager != null && couponReceiver != null) {
            broadcastManager.unregisterReceiver(couponReceiver);
        }
    }

    private void removeCoupon(long id) {
        LogUtils.debug(TAG, "onCouponInvalid:" + id);
        // The finished page reloads from the server, while the other pages drop the matching
        // coupon locally without a request.
        if (pageType == finishedType) {
            reload();
        } else {
            int len = coupons.size();
            // Stops at the first match, and the break also keeps the loop from reading past the
            // list after it shrinks by one.
            for (int i = 0; i < len; i++) {
                if (coupons.get(i).id == id) {
                    LogUtils.debug(TAG, "find it, remove it");
                    coupons.remove(i);
                    adapter.setCouponItems(coupons);
                    break;
                }
            }
        }
    }

    /**
     * For example, type 1 returns a CouponOnGoingListFragment with "page" set to 1; an unknown
     * type returns null, and the bundle built for it is discarded.
     */
    public static CouponListBaseFragment createByType(int type) {
        CouponListBaseFragment fragment = null;
        if (type == notStartedType) {
            fragment = new CouponNotStartedListFragment();

        } else if (type == onGoingType) {
            fragment = new CouponOnGoingListFragment();

        } else if (type == finishedType) {
            fragment = new CouponFinishedListFragment();
        }
        Bundle args = new Bundle();
        args.putInt("page", type);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    protected abstract int getStatus();

    private void openCouponDetail(CouponItem couponItem) {
        // The page type is sent as the event's label string.
        ZanAnalytics.getInstance().onEventLabel(activity, "market.coupon.view", "" + pageType);
        Intent intent = new Intent(activity, CouponAddOrEditActivity.class);
        intent.putExtra("couponId", couponItem.id);
        startActivity(intent);
    }

    private void openCouponAt(int position) {
        CouponItem couponItem = coupons.get(position);
        // Null entries are skipped, so a click on one opens nothing.
        if (couponItem == null) {
            return;
        }

        openCouponDetail(couponItem);
    }

    private boolean appendCoupons(MarketingCouponListResponse response) {
        CouponListData couponListData = response.getResponse();
        if (couponListData != null && response.getResponse().getData() != null) {
            coupons.addAll(response.getResponse().getData());

            // Exactly 20 items count as "more", so a last page of exactly 20 leads to one further
            // request that returns fewer.
            boolean nextPage = hasMore(response.getResponse().getData().size());
            if (!nextPage) {
                listView.setOnBottomStyle(false);
            }
            listView.setHasMore(nextPage);
            listView.onBottomComplete();

            adapter.setCouponItems(coupons);

            // The empty background reflects the whole accumulated list, not just this page.
            emptyBackground.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            return true;
        }
        return false;
    }

    private void onFetchFailed(String msg) {
        LogUtils.error(TAG, "onFetchFailed");
        ToastUtils.showTextToast(activity, msg);
        listView.onBottomComplete();
    }

    /**
     * Clears the adapter at once so stale rows vanish before the new page 1 arrives.
     */
    private void reload() {
        pageNo = 1;
        coupons.clear();
        adapter.setCouponItems(coupons);
        loadCoupons();
    }

    protected boolean hasMore(int size) {
        // For example, a page of 20 gives true and a page of 19 gives false.
        return size >= 20;
    }

    @Override
    protected void loadFirstData() {
        loadCoupons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the type is -1, which matches none of the three page types.
        pageType = args != null ? args.getInt("page") : -1;
        couponService = CarmenServiceFactory.createService(CouponService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_marketing_coupon_list, container, false);
        listView = (DropDownListView) view.findViewById(R.id.list_coupon);
        emptyBackground = (ViewGroup) view.findViewById(R.id.empty_list_background);

        // The adapter takes pageType, mode and fansInfo as they are now; calling setMode or
        // setFansInfo after this point does not reach it.
        adapter = new CouponListAdapter(activity, dispatchLoad(), pageType);
        adapter.setDisplayMode(mode);
        adapter.setFansInfo(fansInfo);

        listView.setAdapter(adapter);
        listView.setAutoLoadOnBottom(true);
        listView.setShowFooterWhenNoMore(true);

        listView.setOnBottomListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                loadNextPage();
            }
        });
        // Registered on each view creation and paired with the unregister in onDestroyView, so a
        // recreated view does not register twice.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        registerCouponReceiver();
        return view;
    }

    protected CouponListAdapter.OnCouponClickListener dispatchLoad() {
        return new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(int position) {
                openCouponAt(position);
            }
        };
    }

    protected void loadNextPage() {
        // Advances before fetching, so the response lands on a page above 1 and is appended to the
        // list.
        pageNo += 1;
        loadCoupons();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterCouponReceiver();
    }
}
