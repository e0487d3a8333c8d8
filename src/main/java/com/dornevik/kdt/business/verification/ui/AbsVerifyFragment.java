/*
 * Base fragment for a paged list of verification records, filtered by a day picked in a date
 * picker. Subclasses supply the adapter through dispatchLoad and the request through loadData,
 * which reads pageIndex, selectedDate and endTime. loadData must end in showItems on success or
 * finishLoading on failure. Load-more at the list bottom advances pageIndex. Picking a new day
 * resets pageIndex to 1 so the next page replaces the list instead of appending. onViewCreated
 * wires the adapter, listeners and service, so any load that relies on them must run after it.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.VerifyServiceNew;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.utils.TimerPicker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * <p>核销记录列表相关view和事件处理抽象类</p>
 */
public abstract class AbsVerifyFragment<T> extends BaseDataFragment {
    /**
     * One-based page number; page 1 means showItems clears the adapter before adding.
     */
    protected int pageIndex = 1;
    /**
     * A response shorter than this is treated as the last page.
     */
    protected final int pageSize = 20;
    protected CommonEmptyView emptyView;
    protected YzRefreshLayout refreshLayout;
    /**
     * Holds only the most recently received page, not the accumulated list; finishLoading checks
     * it to decide whether to show the error view.
     */
    protected List<T> items;
    protected TitanRecyclerView recyclerView;
    /**
     * Zero means no day has been picked yet; the picker then opens on the current time.
     */
    protected long selectedDate;
    protected QuickAdapter<T> adapter;
    private RelativeLayout categoryLayout;
    private TextView categoryText;
    private TextView totalText;
    protected long endTime = System.currentTimeMillis();
    protected VerifyServiceNew service;
    /**
     * Text shown in the category label. It starts as a non-date word, so the first pick of any day
     * always differs and triggers a load.
     */
    private String categoryName = "全部";


    @Override
    protected void loadFirstData() {
        loadData();
    }

    protected abstract QuickAdapter<T> dispatchLoad();

    protected abstract void loadData();

    /**
     * Failure path for loadData: stops the load-more footer as failed and undoes the increment
     * made by load-more. For example, a failed request for page 3 leaves pageIndex at 2, so the
     * next load-more asks for page 3 again.
     */
    public void finishLoading() {
        refreshLayout.finishLoadMore(false);
        if (pageIndex > 1) {
            pageIndex--;
        }
        List<T> itemList = items;
        // Because items is only the last page received, a failure after a non-empty page leaves
        // the current list visible instead of the network error view.
        if (itemList == null || itemList.size() <= 0) {
            emptyView.showNetError();
        }
    }

    protected void updateTotalCount(int total) {
        totalText.setText("共计核销 " + total + " 笔");
    }

    /**
     * Success path for loadData: stores the page, replaces or appends adapter data, and decides
     * the empty view from the adapter's total count, not just this page.
     */
    public void showItems(List<T> items) {
        this.items = items;

        if (1 == pageIndex) {
            adapter.getData().clear();
        }
        adapter.getData().addAll(items);
        if(adapter.getDataCount() == 0){
            emptyView.showEmpty();
        }else {
            emptyView.hide();
        }
        adapter.notifyDataSetChanged();
        // With pageSize 20, a page of 20 items leaves load-more enabled, while a page of 7 calls
        // finishLoadMore with noMoreData true so the footer stops asking.
        if (pageSize > items.size()) {
            refreshLayout.finishLoadMore(0,true,true);
        } else {
            refreshLayout.finishLoadMore(0,true,false);
        }
    }

    protected abstract void onRecordClick(RecyclerView parent, View view, int position, long id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_virtual_goods_list, container, false);
        recyclerView = (TitanRecyclerView) itemView.findViewById(R.id.fragment_virtual_goods_list_titan);
        refreshLayout = (YzRefreshLayout) itemView.findViewById(R.id.refresh_layout);
        categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rl_category);
        categoryText = (TextView) itemView.findViewById(R.id.tv_category);
        totalText = (TextView) itemView.findViewById(R.id.tv_total);
        emptyView = (CommonEmptyView) itemView.findViewById(R.id.empty_view);
        return itemView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = dispatchLoad();
        recyclerView.setAdapter(adapter);

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                // Zero is the "nothing picked" marker, so the picker starts at now; otherwise it
                // reopens on the last picked day.
                if(selectedDate == 0){
                    showTimePicker(System.currentTimeMillis());
                }else {
                    showTimePicker(selectedDate);
                }
            }
        });
        // Pull-to-refresh is off; new data only arrives through load-more, the date picker or the
        // empty view's reload.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before loading; a failed load rolls it back in finishLoading, so
                // the next attempt asks for the same page again.
                pageIndex ++;
                loadData();
            }
        });
        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                onRecordClick(recyclerView, view, position, id);
            }
        });
        categoryText.setText(categoryName);
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // Retries with the current pageIndex, which finishLoading has already rolled back
                // after a failure. null is returned because the Kotlin Function1 expects a Unit
                // result.
                loadData();
                return null;
            }
        });
        emptyView.hide();
        // The service is created only here, so loadData implementations that use it depend on the
        // view having been created first.
        service = CarmenServiceFactory.createService(VerifyServiceNew.class);
    }

    private void showTimePicker(long date) {
        TimerPicker timerPicker = TimerPicker.newInstance();
        timerPicker.show3(getFragmentManager(), getContext(), new TimerPicker.OnTimerPickerClick() {
            @Override
            public void onConfirm(long selectedDate, long endTime) {
                AbsVerifyFragment.this.selectedDate = selectedDate;
                AbsVerifyFragment.this.endTime = endTime;
                // The day is formatted with the device locale and doubles as the label. Comparing
                // it with categoryName skips a reload when the same day is confirmed again.
                String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(selectedDate));
                if(!categoryName.equals(dateString)){
                    categoryName = dateString;
                    categoryText.setText(categoryName);
                    // Back to page 1 so showItems clears the old day's records instead of
                    // appending to them.
                    pageIndex = 1;
                    loadData();
                }
            }

            @Override
            public void onCancel() {

            }
        },date);
    }
}
