/*
 * Supplies list rows for news items. Each row is freshly inflated, then bound to the item at its
 * position: the cover image, the title and a click handler. Divider lines are shown or hidden
 * according to the row's position. The list comes from setNewsList and must be non-null before the
 * ListView asks for a count, because getCount reads it directly. Tapping a row parses the item's
 * URL and opens it in a web view, using the context kept from construction.
 */
package com.dornevik.kdt.business.customer.component.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.youzan.mobile.biz.wsc.api.entity.News;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class NewsMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<News> newsList;
    private Context context;

    public NewsMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws if setNewsList was never called or was given null.
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new view is inflated on every call and convertView is ignored. Row 0 uses a different
     * layout from every other row, so reusing a recycled view could hand row 0's layout to another
     * position.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(
                position == 0 ? R.layout.news_message_item_0 : R.layout.news_message_item_1, parent,
                false);
        View newsMessageView = ViewHolderUtils.getCachedView(view, R.id.news_message_view);
        YzImgView newsMessageImage = ViewHolderUtils.getCachedView(view,
                R.id.news_message_image);
        TextView newsMessageTitle = ViewHolderUtils.getCachedView(view, R.id.news_message_text);

        newsMessageView.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Reads the item at click time, so it reflects whatever list the adapter holds
                // when tapped, not when bound.
                Uri uri = Uri.parse(newsList.get(position).getUrl());
                ActionUtils.openWebView(context, uri.toString());
            }
        });

        // Only an exactly empty cover URL hides the image; any other value, null included, goes to
        // the loader. Because views are never reused, a hidden image never needs to be made
        // visible again.
        if ("".equals(newsList.get(position).getCoverAttachmentUrl())) {
            newsMessageImage.setVisibility(View.GONE);
        } else {
            newsMessageImage.setLoadingResource(R.drawable.image_default)
                    .load(newsList.get(position).getCoverAttachmentUrl());
        }
        newsMessageTitle.setText(newsList.get(position).getTitle());
        // Row 0 has only a bottom line, hidden when it is the sole row. Other rows always show a
        // top line and hide the bottom line only on the last row. With 3 items, rows 0 and 1 show
        // a bottom line and row 2 does not.
        if (position == 0) {
            ImageView line = ViewHolderUtils.getCachedView(view, R.id.news_message_bottom_line);
            line.setVisibility(getCount() <= 1 ? View.GONE : View.VISIBLE);
        } else {
            ImageView topLine = ViewHolderUtils.getCachedView(view, R.id.news_message_top_line);
            ImageView bottomLine = ViewHolderUtils.getCachedView(view,
                    R.id.news_message_bottom_line);
            topLine.setVisibility(View.VISIBLE);
            bottomLine
                    .setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        }

        return view;
    }

    /**
     * Keeps the given list reference; callers must call notifyDataSetChanged afterwards to redraw.
     */
    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }
}
