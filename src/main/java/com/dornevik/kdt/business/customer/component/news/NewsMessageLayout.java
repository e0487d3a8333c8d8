/*
 * Hosts a news ListView inside a frame and sets the list's height to fit all its rows, so every
 * row shows at once instead of scrolling. At construction the adapter is bound to an empty list.
 * setNewsMessages swaps in new data, refreshes the adapter, and then recomputes the height from
 * the new rows.
 */
package com.dornevik.kdt.business.customer.component.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dornevik.kdt.business.customer.R;
import com.youzan.mobile.biz.wsc.api.entity.News;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageLayout extends FrameLayout {
    private ListView listView;
    private NewsMessageAdapter adapter;
    private List<News> newsMessages = new ArrayList<>();

    public NewsMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied;
        // addView below gives it the frame's default params.
        View newsHeader = LayoutInflater.from(context).inflate(R.layout.news_message_layout, null);
        listView = (ListView) newsHeader.findViewById(R.id.news_message_list);
        adapter = new NewsMessageAdapter(context);
        adapter.setNewsList(newsMessages);
        listView.setAdapter(adapter);
        addView(newsHeader);
    }

    public void setNewsMessages(List<News> newsMessages) {
        this.newsMessages = newsMessages;
        adapter.setNewsList(newsMessages);
        adapter.notifyDataSetChanged();

        // Must run after the adapter holds the new list, since the height is measured through the
        // adapter's rows.
        updateListHeight();
    }

    private void updateListHeight() {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Adapter listAdapter = listView.getAdapter();
        // An empty list is collapsed to zero height.
        if (listAdapter.getCount() == 0) {
            // An empty list gets zero height, so no blank space is left.
            ViewGroup.LayoutParams emptyParams = listView.getLayoutParams();
            emptyParams.height = 0;
            listView.setLayoutParams(emptyParams);
            return;
        }
        int totalHeight = 0;
        // Each row is built through getView and measured with unspecified size in both directions,
        // and the heights are summed.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: 3 rows of 60px with a 1px divider
        // give 180 + 2 = 182.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
