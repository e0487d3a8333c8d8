/*
 * Groups fans search results by their type code and shows one RecyclerView row per group, each row
 * previewing up to three fans in a ViewMoreLayout. updateResults streams the items through RxJava
 * groupBy and collects each group into a list. Each list gets a FansType built from its first
 * item. When the stream completes, the new map is swapped in, the position-indexed fansTypes list
 * is rebuilt in the map's insertion order, and the view is refreshed. getItemCount reads the map
 * while onBindViewHolder reads fansTypes by position, so the completion step replaces both
 * together. Tapping a preview logs an analytics click and opens that fan's detail, and the
 * view-more tip hands the row's type to the registered listener.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.model.FansSearchItem;
import com.dornevik.kdt.business.customer.model.FansType;
import com.dornevik.kdt.business.customer.widget.SimpleChatEntryView;
import com.dornevik.kdt.business.customer.widget.ViewMoreLayout;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

/**
 * 搜索结果分类adapter
 *
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * Row keys by adapter position, in the same order as resultsByType. This stays null until the
     * first update completes, but the map is empty until then, so no row is bound and it is never
     * read.
     */
    private List<FansType> fansTypes;
    /**
     * Insertion order is kept, so rows appear in the order each group's list was put.
     */
    private LinkedHashMap<FansType, List<FansSearchItem>> resultsByType = new LinkedHashMap<>();
    /**
     * Optional; when it is null, rows with three or more fans get no view-more click listener from
     * this adapter.
     */
    private OnViewMoreClickListener viewMoreClickListener;

    @Override
    public int getItemCount() {
        return resultsByType.size();
    }

    public void updateResults(@NonNull List<FansSearchItem> items) {
        // Groups are collected into a fresh map that replaces resultsByType once grouping completes,
        // so results from an earlier call do not stay.
        final LinkedHashMap<FansType, List<FansSearchItem>> newResults = new LinkedHashMap<>();
        // observeOn moves delivery to the main thread, so the grouping, the map fill and
        // notifyDataSetChanged all run there.
        Observable.from(items)
                .observeOn(AndroidSchedulers.mainThread())
                .groupBy(new Func1<FansSearchItem, Integer>() {
                    @Override
                    public Integer call(FansSearchItem fansSearchItem) {
                        // The integer type code is the grouping key, so items sharing a code end
                        // up in one row.
                        return fansSearchItem.fansType;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // 填充fansTypes
                        resultsByType = newResults;
                        // Sized to the number of groups. Iterating entrySet of the LinkedHashMap
                        // gives keys in insertion order, so position i here matches the i-th group
                        // put.
                        fansTypes = new ArrayList<>(resultsByType.size());
                        for (Map.Entry<FansType, List<FansSearchItem>> entry : resultsByType.entrySet()) {
                            fansTypes.add(entry.getKey());
                        }
                        notifyDataSetChanged();
                    }
                })
                .subscribe(new Action1<GroupedObservable<Integer, FansSearchItem>>() {
                    @Override
                    public void call(GroupedObservable<Integer, FansSearchItem> integerFansSearchItemGroupedObservable) {
                        // toList emits once, when the group completes, which happens after the
                        // source list has been fully emitted.
                        integerFansSearchItemGroupedObservable.toList()
                                .filter(new Func1<List<FansSearchItem>, Boolean>() {
                                    @Override
                                    public Boolean call(List<FansSearchItem> fansSearchItems) {
                                        // A group whose list is null or empty adds no row.
                                        return fansSearchItems != null && fansSearchItems.size() > 0;
                                    }
                                })
                                .subscribe(new Action1<List<FansSearchItem>>() {
                                    @Override
                                    public void call(List<FansSearchItem> items) {
                                        // The row's name and code come from the first item, since
                                        // every item in the list shares the type code. For
                                        // example, three items with code 2 give one FansType with
                                        // code 2 and the first item's typeName.
                                        FansType fansType = new FansType();
                                        fansType.name = items.get(0).typeName;
                                        fansType.code = items.get(0).fansType;
                                        newResults.put(fansType, items);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged. doOnCompleted does not run on error, so
                        // resultsByType and fansTypes keep their previous contents.
                        Log.d("searchResult", throwable.getMessage());
                    }
                });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a new ViewMoreLayout; the ViewHolder constructor fills it with three preview
        // entries.
        return new ViewHolder(createItemLayout(parent.getContext()));
    }

    private ViewMoreLayout createItemLayout(Context context) {
        ViewMoreLayout layout = new ViewMoreLayout(context);
        // 0xffffffff is opaque white in ARGB.
        layout.setBackgroundColor(0xffffffff);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ViewMoreLayout itemView = (ViewMoreLayout) holder.itemView;
        final FansType type = fansTypes.get(position);
        final List<FansSearchItem> items = resultsByType.get(type);
        int size = items.size();
        int index = 0;
        // Fills up to three preview slots. With size 5, slots 0 to 2 are filled and index ends at
        // 3; with size 2, index ends at 2.
        for (; index < 3 && index < size; ++index) {
            SimpleChatEntryView entryView = (SimpleChatEntryView) itemView.getPreviewItem(index);
            itemView.setPreviewItemVisible(index, true);
            // Held in a final local so the click listener below opens the fan shown in this slot.
            final FansSearchItem fans = items.get(index);
            entryView.setFans(items.get(index));
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    HashMap userMap = new HashMap<>();
                    userMap.put("userid", AccountsManager.getUserId());
                    userMap.put("kdtid", ShopManager.getShopId());
                    userMap.put("roletype", ShopManager.getRoleType());
                    userMap.put("sourceType", "ZCustomModule");
                    AnalyticsAPI.with(v.getContext())
                            .setEventId("CUSTOM_ENTRY_IM_SEARCH")
                            .setEventType("click")
                            .setPageType("com.dornevik.kdt.business.customer.adapter.SearchResultAdapter")
                            .setDescription("搜索进入客户详情")
                            .setParams(userMap).track();
                    FansIntents.openDetail(v.getContext(), fans.toFansInfo());
                }
            });
        }
        // The tip appears once a group has three or more fans, including exactly three. Size 2
        // hides it; size 3 shows it.
        if (size < 3) {
            itemView.setViewMoreTipsVisible(false);
        } else {
            itemView.setViewMoreTipsVisible(true);
            itemView.setViewMoreTips(String.format(itemView.getContext().getString(R.string.format_view_more_tips), type.name));
            if (viewMoreClickListener != null) {
                // The listener captures this row's type, so the callback receives the group that
                // was tapped.
                itemView.setViewMoreClickListener(new View.OnClickListener() {
                    @Override
                    @AutoTrackInstrumented
                    public void onClick(View v) {
                        AutoTrackHelper.trackViewOnClick(v);
                        viewMoreClickListener.onViewMoreClick(type);
                    }
                });
            }
        }

        // Hides slots left over from a recycled row. For example, size 1 hides slots 1 and 2.
        for (; index < 3; ++index) {
            itemView.setPreviewItemVisible(index, false);
        }

        itemView.setTitle(type.name);
    }

    /**
     * 设置“查看更多"的点击事件
     */
    public void setViewMoreClickListener(OnViewMoreClickListener listener) {
        this.viewMoreClickListener = listener;
    }

    public interface OnViewMoreClickListener {
        void onViewMoreClick(FansType fansType);
    }

    /**
     * Three preview views are created once per holder, matching the limit of three in
     * onBindViewHolder.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ViewMoreLayout layout = (ViewMoreLayout) itemView;
            Context context = itemView.getContext();
            for (int i = 0; i < 3; ++i) {
                layout.addPreviewItem(createEntryView(context));
            }
        }

        private View createEntryView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_fans, null, false);
        }
    }
}
