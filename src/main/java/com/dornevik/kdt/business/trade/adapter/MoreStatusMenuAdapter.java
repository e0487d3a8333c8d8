package com.dornevik.kdt.business.trade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.entity.TradeStatusWrapperEntity;

import java.util.List;

/**
 * The order statuses that do not fit in the tab row, one row each showing the status name, in the
 * "more" dropdown of the order list.
 */
public class MoreStatusMenuAdapter extends BaseAdapter {

    private final List<TradeStatusWrapperEntity> statuses;

    public MoreStatusMenuAdapter(List<TradeStatusWrapperEntity> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public TradeStatusWrapperEntity getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(getItem(position).title);
        return row;
    }
}
