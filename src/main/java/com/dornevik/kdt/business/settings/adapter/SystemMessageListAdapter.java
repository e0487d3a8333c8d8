package com.dornevik.kdt.business.settings.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.business.settings.entity.SystemMessageItem;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

/**
 * Shows system messages; unread ones get a sign and a bold title.
 */
public class SystemMessageListAdapter extends BaseAdapter {

    private List<SystemMessageItem> messages;

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; child lookups go through the ViewHolderUtils cache.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_system_message_list_item, parent, false);
        }

        View systemMessageSign = ViewHolderUtils.getCachedView(convertView,
                R.id.system_message_sign_layout);
        TextView title = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.system_message_title);
        TextView createdTime = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.system_message_created_time);
        TextView content = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.system_message_content);

        // Both branches set visibility and typeface, because a recycled row may still carry the
        // other state.
        if (SystemMessageItem.NOT_READ == messages.get(position).getIsRead()) {
            systemMessageSign.setVisibility(View.VISIBLE);
            title.setTypeface(null, Typeface.BOLD);
        } else {
            systemMessageSign.setVisibility(View.GONE);
            title.setTypeface(null, Typeface.NORMAL);
        }

        title.setText(messages.get(position).getTitle());
        createdTime.setText(DateUtils.formatRelativeDate(messages.get(position).getCreatedTime()));
        content.setText(messages.get(position).getContent());

        return convertView;
    }
}
