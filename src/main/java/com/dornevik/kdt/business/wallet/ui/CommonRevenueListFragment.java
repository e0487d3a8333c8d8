/*
 * Base for the paged revenue lists: it inflates a recycler view, adds a divider, and wires an
 * adapter backed by a list that starts empty. Subclasses supply three hooks: dispatchLoad fetches
 * a page, bindItemView fills one row, and onRevenueItemClick handles taps. dispatchLoad serves
 * both the first data load and each load-more request. page, pageSize and params are the paging
 * state it shares with subclasses.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.task.WalletTask;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待结算和冻结-列表页-抽象基类
 */
public abstract class CommonRevenueListFragment<T> extends BaseDataFragment {

    /**
     * Page size and current page start at 20 and 1. Subclasses send them as request params and
     * advance page after a full page.
     */
    protected int pageSize = 20;
    protected int page = 1;
    protected HashMap<String, String> params;
    protected QuickAdapter<T> adapter;

    protected TitanRecyclerView recyclerView;
    protected WalletTask walletTask;

    @Override
    protected void loadFirstData() {
        dispatchLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_revenue_list, container, false);

        recyclerView = (TitanRecyclerView) mainView.findViewById(R.id.fragment_revenue_list_titan);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(activity)
                .sizeResId(R.dimen.wsc_wallet_line_size)
                .colorResId(R.color.light_theme_separate_line).build());

        // adapter stays null until this point, which the subclass's null check on it allows for.
        // Each row binding is forwarded to bindItemView.
        recyclerView.setAdapter(adapter = new QuickAdapter<T>(R.layout.fragment_revenue_list_item,
                new ArrayList<T>()) {
            @Override
            public void convert(AutoViewHolder helper, int position, T item) {
                bindItemView(helper, position, item);
            }
        });

        // Scrolling to the end calls the same dispatchLoad as the first load, so the subclass's
        // page counter decides which page comes next.
        recyclerView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                dispatchLoad();
            }
        });

        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                onRevenueItemClick(parent, view, position, id);
            }
        });
    }

    protected abstract void dispatchLoad();

    /**
     * 列表项点击
     */
    protected abstract void onRevenueItemClick(RecyclerView parent, View view, int position, long id);

    /**
     * 绑定item视图数据
     */
    protected abstract void bindItemView(AutoViewHolder helper, int position, T item);
}
