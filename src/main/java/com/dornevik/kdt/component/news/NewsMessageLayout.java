/*
 * Hosts a ListView of News items inflated from a layout, and resizes that list to the summed
 * height of its rows whenever the data changes. setNewsMessages and clearMessages both notify the
 * adapter first and then call adjustListHeight, so the rows measured there reflect the new data.
 */
package com.dornevik.kdt.component.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.customer.component.news.NewsMessageAdapter;
import com.youzan.mobile.biz.wsc.api.entity.News;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageLayout extends FrameLayout {
    private ListView messageList;

    private NewsMessageAdapter adapter;

    /**
     * Starts empty and is handed to the adapter in initView; after setNewsMessages it is the
     * caller's list, so clearMessages empties that list in place.
     */
    private List<News> newsMessages = new ArrayList<News>();

    private Context context;

    public NewsMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.news_message_layout, null);
        messageList = (ListView) parent.findViewById(R.id.news_message_list);
        adapter = new NewsMessageAdapter(context);
        adapter.setNewsList(newsMessages);
        messageList.setAdapter(adapter);
        addView(parent);
    }

    /**
     * 调整ListView的高度让它容纳进item
     */
    private void adjustListHeight() {
        if (messageList == null || messageList.getAdapter() == null) {
            return;
        }
        int totalHeight = 0;
        Adapter listAdapter = messageList.getAdapter();
        // With no items the list is collapsed to zero height.
        if (listAdapter.getCount() == 0) {
            ViewGroup.LayoutParams emptyParams = messageList.getLayoutParams();
            emptyParams.height = 0;
            messageList.setLayoutParams(emptyParams);
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, and measure(0, 0) is an
            // UNSPECIFIED spec, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, messageList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = messageList.getLayoutParams();
        // Dividers sit only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
        // 122 px.
        params.height = totalHeight + (messageList.getDividerHeight() * (listAdapter.getCount() - 1));
        messageList.setLayoutParams(params);
    }

    /**
     * 清空消息
     * 
     */
    public void clearMessages() {
        this.newsMessages.clear();
        // Notify before resizing so the adapter's count is current when adjustListHeight reads it;
        // an empty list collapses the list to height 0.
        adapter.notifyDataSetChanged();
        adjustListHeight();
    }

    public void setNewsMessages(List<News> newsMessages) {
        this.newsMessages = newsMessages;
        adapter.setNewsList(newsMessages);
        adapter.notifyDataSetChanged();
        adjustListHeight();
    }
}
