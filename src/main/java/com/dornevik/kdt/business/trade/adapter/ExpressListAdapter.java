package com.dornevik.kdt.business.trade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Express (logistics) company names, one text row each. The list handed to setItems is kept as
 * the same instance, so the caller may refill it and call notifyDataSetChanged.
 */
public class ExpressListAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
