/*
 * Shows the coupons held by one fan as a paged list and offers a button that opens the coupon
 * picker. onCreate reads fansInfo from the arguments; onCreateView resets the paging state, wires
 * the views, and loads page one. Bottom clicks advance pageNo and call loadCoupons, whose
 * callbacks append to coupons and redraw the list, count and empty view. A picked coupon returns
 * through onActivityResult, which fetches fan details over the socket API and hands the result to
 * ConversationConsumer or ErrorConsumer to open a chat.
 */
package com.dornevik.kdt.business.user.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.adapter.UserCouponListAdapter;
import com.dornevik.kdt.business.user.model.UserCouponListEntities;
import com.dornevik.kdt.business.user.model.UserCouponListEntity;
import com.dornevik.kdt.business.user.remote.UserTask;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanim.Factory;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.listview.DropDownListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCouponListFragment extends BaseFragment implements View.OnClickListener {
    private TextView totalCouponNumView;
    private DropDownListView couponListView;
    private View sendCouponView;

    private View emptyListView;
    private UserCouponListAdapter couponAdapter;

    /**
     * Created in onCreateView before initViews gives it to the adapter; holds every loaded page
     * and is cleared when page one arrives.
     */
    private List<UserCouponListEntity> coupons;
    /**
     * Raised by the bottom listener before each load; a value of 1 means a fresh list.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * Stays true until a page comes back with no details.
     */
    private boolean hasMore = true;
    /**
     * Set by newInstance and read back from the arguments in onCreate; loadCoupons shows a toast
     * and stops when it is null.
     */
    FansInfo fansInfo;

    /**
     * Package-private so that ConversationConsumer can write these values and read them back when
     * building route extras.
     */
    boolean expired;
    String expireInfo;

    /**
     * Kept so that onDestroy can dispose the pending fans-detail request.
     */
    private Disposable conversationDisposable;

    /**
     * 初始化view
     */
    private void initViews(View rootView) {
        totalCouponNumView = (TextView) rootView.findViewById(R.id.total_coupon_num);

        emptyListView = rootView.findViewById(R.id.empty_list_background);
        couponListView = (DropDownListView) rootView.findViewById(R.id.user_coupon_list);

        sendCouponView = rootView.findViewById(R.id.send_user_coupon);
        sendCouponView.setOnClickListener(this);

        couponAdapter = new UserCouponListAdapter(activity);
        // Requires coupons to already exist, which is why onCreateView assigns it before calling
        // initViews.
        couponAdapter.setCoupons(coupons);
        couponListView.setAdapter(couponAdapter);
        couponListView.setOnBottomStyle(true);
        couponListView.setAutoLoadOnBottom(true);
        couponListView.setOnBottomListener(new ListOnBottomListener());
        boolean canCoupon = true;
        // 是否可以发起卡券
        if (UserPermissionManage.getInstance().needCheckPermission()) {
            canCoupon = WscPermissions.hasPermissions(109101103L);
        }
        if (!canCoupon) {
            sendCouponView.setVisibility(View.GONE);
        }
    }

    /**
     * Used on failed loads. It ends the loading footer and turns off auto-load so that reaching
     * the bottom does not fire another request.
     */
    private void resetListFooter() {
        couponListView.onBottomComplete();
        couponListView.setAutoLoadOnBottom(false);
        couponListView.setOnBottomStyle(false);
    }

    class ListOnBottomListener implements View.OnClickListener {

        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            // After the first page, one click sends page_no 2.
            pageNo++;
            loadCoupons();
        }
    }

    /**
     * 更新卡券列表
     */
    private void refreshCouponList() {
        // Finishes the footer's loading state and gives the adapter the current list before
        // redrawing.
        couponListView.setHasMore(hasMore);
        couponListView.onBottomComplete();
        couponAdapter.setCoupons(coupons);
        couponAdapter.notifyDataSetChanged();
        // The footer and auto-load follow hasMore, so the bottom listener stops firing once an
        // empty page arrives.
        if (hasMore) {
            couponListView.setOnBottomStyle(true);
            couponListView.setAutoLoadOnBottom(true);
        } else {
            couponListView.setOnBottomStyle(false);
            couponListView.setAutoLoadOnBottom(false);
        }
    }

    /**
     * 加载卡券列表
     */
    private void loadCoupons() {
        // Without fansInfo no request is made; only a toast is shown.
        if (fansInfo == null) {
            ToastUtil.showToastWithContext(getActivity(), R.string.not_found_fans_info);
            return;
        }
        UserTask userTask = new UserTask();
        Map<String, String> params = new HashMap<>();
        // Both the key and the value come from fansInfo, so the id parameter's name varies with
        // the fan.
        params.put(fansInfo.getIdType(), String.valueOf(fansInfo.getOmnipotentId()));
        params.put("fans_type", String.valueOf(fansInfo.getFansType()));
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSize + "");
        // Tells the task whether this is the first page.
        userTask.getUserCoupons(getContext(), pageNo == 1, params,
                new BaseTaskCallback<UserCouponListEntities>() {
                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);
                        resetListFooter();
                        // On a request error, the total shown is the number of coupons already
                        // loaded, not the server's total.
                        totalCouponNumView
                                .setText(String.format(
                                        getString(R.string.user_coupon_total_num),
                                        coupons.size()));
                        if (coupons.size() <= 0) {
                            emptyListView.setVisibility(View.VISIBLE);
                            totalCouponNumView.setVisibility(View.GONE);
                        } else {
                            emptyListView.setVisibility(View.GONE);
                            totalCouponNumView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(UserCouponListEntities result, int rawResult) {
                        // Page one replaces the list; later pages are appended.
                        if (pageNo == 1) {
                            coupons.clear();
                        }
                        coupons.addAll(result.details);
                        // A non-empty page always sets hasMore, so the end is known only after an
                        // empty page. With 20 coupons and size 15, page one has 15, page two has 5
                        // and keeps hasMore true, and page three has 0.
                        hasMore = result.details.size() > 0 ? true : false;
                        refreshCouponList();

                        // Success uses the server's totalNumber, while the error paths use the
                        // local list size.
                        totalCouponNumView
                                .setText(String.format(getString(R.string.user_coupon_total_num),
                                        result.totalNumber));
                        // The empty background replaces the count whenever no coupons are loaded.
                        if (coupons.size() <= 0) {
                            emptyListView.setVisibility(View.VISIBLE);
                            totalCouponNumView.setVisibility(View.GONE);
                        } else {
                            emptyListView.setVisibility(View.GONE);
                            totalCouponNumView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Pairs with showProgress in onStart, so the spinner covers the whole
                        // request.
                        hideProgress();
                    }

                    @Override
                    public void onStart(RequestApi request) {
                        super.onStart(request);
                        showProgress();
                    }

                    @Override
                    public void onApiError(ErrorResponse error) {
                        super.onApiError(error);
                        // Handles API errors the same way as request errors: resets the footer and
                        // falls back to the local count.
                        resetListFooter();
                        totalCouponNumView
                                .setText(String.format(getString(R.string.user_coupon_total_num),
                                        coupons.size()));
                        if (coupons.size() <= 0) {
                            emptyListView.setVisibility(View.VISIBLE);
                            totalCouponNumView.setVisibility(View.GONE);
                        } else {
                            emptyListView.setVisibility(View.GONE);
                            totalCouponNumView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 判断是不是 json
     */
    final boolean looksLikeJson(String json) {
        // Only checks for a brace: "{}" gives true, while "abc", an empty string and null give
        // false.
        return !TextUtils.isEmpty(json) && json.contains("{");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches setRequestCode(0) in onClick.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("chat_content")) {
                String content = data.getStringExtra("chat_content");
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                // Hidden again by either ConversationConsumer or ErrorConsumer, whichever receives
                // the result.
                showProgress();

                // The request runs on the io scheduler and results are observed on the main
                // thread, so both consumers can touch views and start activities.
                conversationDisposable = Factory.getInstance().getSocketApi()
                        .getFansDetail(String.valueOf(fansInfo.getOmnipotentId()), fansInfo.getRegisterType(),
                                "dkf", true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationConsumer(this, content), new ErrorConsumer(this));
            }
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == sendCouponView) {
            // Passes fansInfo to the coupon list route and requests a result, so a picked coupon
            // comes back to onActivityResult.
            ZanURLRouter.from(this)
                    .setAction("android.intent.action.VIEW")
                    .putExtra("pager_title_mode", 1)
                    .putExtra("user_info", fansInfo)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .setUri("wsc://marketing/coupon/list")
                    .setRequestCode(0)
                    .go();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads fansInfo from the arguments bundle that newInstance sets; this replaces the field
        // value and still works when the fragment is recreated.
        fansInfo = getArguments().getParcelable("fans_info");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_coupon_list, container, false);

        // Reset on every view creation, so a recreated view starts again from page one with an
        // empty list.
        coupons = new ArrayList<>();
        pageNo = 1;
        hasMore = true;

        initViews(rootView);
        loadCoupons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing stops the consumers from receiving a result for a destroyed fragment.
        if (conversationDisposable != null) {
            conversationDisposable.dispose();
        }
        super.onDestroy();
    }

    public static UserCouponListFragment newInstance(FansInfo fansInfo) {
        UserCouponListFragment fragment = new UserCouponListFragment();
        // fansInfo is kept in the arguments too, so a recreated fragment still has it.
        fragment.fansInfo = fansInfo;
        Bundle args = new Bundle();
        args.putParcelable("fans_info", fansInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
