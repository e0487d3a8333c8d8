/*
 * Base fragment listing verification records for one phone number, with an all/verified/unverified
 * radio filter, pull-to-refresh and load-more. Subclasses supply the adapter via dispatchLoad and
 * the request via loadPage. They report the outcome by calling finishRefresh with source 0 on
 * success or 1 on failure, keeping items as the displayed list. reload resets paging and scrolls
 * to the top; it runs when the view is created and whenever the filter changes. Tapping a row
 * opens the order detail page through the router. Until a stored preference flag is true, a
 * confirmation dialog must be accepted first.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.VerifyServiceNew;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsVerifyPhoneFragment<T> extends BaseDataFragment implements ItemClickSupport.OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * 0 = all, 1 = verified, 2 = not verified, following the radio button mapping in
     * onCheckedChanged.
     */
    protected int filterType = 0;
    /**
     * Starts at 0 and becomes 1 on the first reload or refresh; load-more increments it before
     * loadPage is called.
     */
    protected int pageIndex;
    protected String phoneNumber;
    protected String shopId;
    protected TitanAdapter<T> adapter;
    protected List<T> items;
    protected TitanRecyclerView recyclerView;
    protected YzRefreshLayout refreshLayout;
    protected CommonEmptyView emptyView;
    protected VerifyServiceNew service;
    /**
     * finishRefresh passes its negation as the no-more-data flag. While it is true, a page with no
     * next does not mark the footer as finished.
     */
    protected boolean firstPage = true;
    public void reload() {
        firstPage = true;
        pageIndex = 1;
        // reload is public and runs from setFilterType, so it can be reached before onViewCreated
        // assigns recyclerView. The scroll is skipped in that case, but the load still happens.
        if(recyclerView != null){
            scrollToItem(0);
        }
        loadPage(true, pageIndex);
    }

    /**
     * 加载数据
     */
    public abstract void loadPage(boolean reset, int pageIndex);

    /**
     * handle loaded result
     */
    public void finishRefresh(int source, boolean hasNext) {
        // Any source other than 0 or 1 falls through with no effect, leaving the refresh
        // indicators running.
        switch (source) {
            case 0:
                adapter.notifyDataSetChanged();
                if (!hasNext) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(0, true, !firstPage);
                } else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
                // Relies on the subclass having filled items with the displayed rows; an empty
                // list shows the empty view.
                if(items.size()==0){
                    emptyView.showEmpty();
                }else {
                    emptyView.hide();
                }
                break;
            case 1:
                emptyView.showNetError();
                // Undoes the load-more increment, e.g. a failed page 3 leaves pageIndex at 2 so
                // the next load-more retries page 3; page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                break;
        }


    }
    /**
     * 订单筛选
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        reload();
    }

    public abstract String getDetailUrl(int position);

    /**
     * The subclass builds the URL for the row, auth params are appended, and the router opens the
     * order detail route with the URL as the "webview_link_url" extra.
     */
    public void openOrderDetail(int position) {
        String url = getDetailUrl(position);
        url = UrlUtils.addAuthParams(url);
        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW).putExtra("webview_link_url", url).setUrl("wsc://order/detail").navigate();
    }

    /**
     * Only acts for a LinearLayoutManager. A target above or at the first visible row, or below
     * the last, uses scrollToPosition. A visible target is scrolled by its child's top offset so
     * it lands at the top. For example, position 5 with first visible 3 uses child index 2.
     */
    public void scrollToItem(int position){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstItem = manager.findFirstVisibleItemPosition();
            int lateItem = manager.findLastVisibleItemPosition();
            if(position<=firstItem){
                recyclerView.scrollToPosition(position);
            }else if(position<=lateItem){
                int top = recyclerView.getChildAt(position-firstItem).getTop();
                recyclerView.scrollBy(0,top);
            }else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AutoTrackHelper.trackRadioGroup(group, checkedId);
        if (checkedId == R.id.radio_filter_all) {
            setFilterType(0);
        } else if (checkedId == R.id.radio_filter_verify) {
            setFilterType(1);
        } else if (checkedId == R.id.radio_filter_un_verify) {
            setFilterType(2);
        }
    }

    public abstract TitanAdapter<T> dispatchLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment keeps phoneNumber, shopId and service null.
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        phoneNumber = data.getString(VerifyPhoneNumberActivity.EXTRA_PHONE);
        shopId = String.valueOf(ShopManager.getKdtId());
        service = CarmenServiceFactory.createService(VerifyServiceNew.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_list, container, false);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, final int position, long id) {
        // The dialog builder is given the same preference key. Accepting opens the detail and then
        // dismisses; declining only dismisses.
        boolean agree = PrefUtils.getApp().getBoolean("VerifyPhoneSaveIfAgreed", false);
        if (!agree) {
            FragmentManager fragmentManager = getFragmentManager();
            // A null fragment manager means the dialog cannot be shown, so the tap is ignored.
            if (fragmentManager == null) {
                return;
            }
            final ConfirmDialog dialog = ConfirmDialog.newInstance(new ConfirmDialog.Builder(view.getContext(), "VerifyPhoneSaveIfAgreed").setPrompt(getString(R.string.verify_phone_prompt)));
            dialog.setOnNegativeButtonClickedListener(new ConfirmDialog.OnNegativeButtonClicked() {
                @Override
                public void onNegativeButtonClick() {
                    dialog.dismiss();
                }
            });
            dialog.setOnPositiveButtonClickedListener(new ConfirmDialog.OnPositiveButtonClicked() {
                @Override
                public void onPositiveButtonClick() {
                    openOrderDetail(position);
                    dialog.dismiss();
                }
            });
            dialog.show(fragmentManager, "");
        } else {
            openOrderDetail(position);
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before loading; a failed load rolls it back in finishRefresh.
        pageIndex++;
        loadPage(false, pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        firstPage = true;
        loadPage(true, pageIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RadioGroup radioGroup = (RadioGroup)
                view.findViewById(R.id.radio_filter);
        radioGroup.setOnCheckedChangeListener(this);
        recyclerView = (TitanRecyclerView)
                view.findViewById(R.id.verify_phone_list);
        refreshLayout = (YzRefreshLayout) view.findViewById(R.id.verify_phone_list_container);
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        // The casts pick the listener-interface overloads, since this fragment implements both
        // listener types.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // items exists as an empty list before dispatchLoad and the first reload, so
        // finishRefresh's size check always has a list.
        items = new ArrayList<>();
        adapter = dispatchLoad();
        recyclerView.addItemDecoration(
                new HorizontalDivider.Builder(view.getContext())
                        .marginResId(R.dimen.margin_horizontal_normal)
                        .colorResId(R.color.light_theme_separate_line)
                        .build()
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        reload();
    }

    /**
     * Turns a JSON array of {"k","v"} objects into one line with full-width punctuation. For
     * example, [{"k":"Name","v":"A"},{"k":"Qty","v":2}] becomes "Name：A，Qty：2", and an empty array
     * gives "". Malformed JSON or a missing "k" or "v" throws JSONException, which discards any
     * partial output and returns "".
     */
    public String formatKeyValues(String keyValues) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray array = new JSONArray(keyValues);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo =  array.getJSONObject(i);
                sb.append(jo.get("k"));
                sb.append("：");
                sb.append(jo.get("v"));
                if (i != array.length() - 1) {
                    sb.append("，");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
