/*
 * Grid adapter that inflates a bordered cell, hides its three separator lines, and fills it with
 * the item's icon and title.
 */
package com.youzan.mobile.share.hunterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.type.WscHunterItem;

/**
 * The cells of the share panel's grid: each share target's icon with its title under it.
 */
public class HunterAdapter extends ArrayAdapter<HunterItem> {

    public HunterAdapter(Context context) {
        // Resource 0 because getView inflates its own layout instead of using the adapter's
        // default.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The separators are hidden only when inflating; a recycled view keeps them hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.platform_list_page_grid_item, parent, false);
            convertView.findViewById(R.id.platform_list_page_grid_item_top_line).setVisibility(View.GONE);
            convertView.findViewById(R.id.platform_list_page_grid_item_right_line).setVisibility(View.GONE);
            convertView.findViewById(R.id.platform_list_page_grid_item_bottom_line).setVisibility(View.GONE);
        }
        HunterItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.platform_list_page_grid_item_img);
        TextView title = (TextView) convertView.findViewById(R.id.platform_list_page_grid_item_text);
        if (item instanceof WscHunterItem) {
            icon.setImageResource(((WscHunterItem) item).getIconResId());
        } else {
            // Cleared so a recycled cell does not keep the previous item's icon.
            icon.setImageDrawable(null);
        }
        // A null item shows an empty title instead of failing.
        title.setText(item != null ? item.getTitle(getContext()) : "");
        return convertView;
    }
}
