package com.dornevik.kdt.business.trade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dornevik.kdt.business.trade.entity.CloseReasonModel;

import java.util.List;

/**
 * The reasons for closing an order, one checkable row each; the row whose id was chosen is
 * checked. The list handed in is kept as the same instance, so the caller may refill it.
 */
public class ReasonAdapter extends BaseAdapter {

    private final List<CloseReasonModel> reasons;
    private int selectedId = -1;

    public ReasonAdapter(List<CloseReasonModel> reasons) {
        this.reasons = reasons;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public CloseReasonModel getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CloseReasonModel reason = getItem(position);
        row.setText(reason.reason);
        row.setChecked(reason.id == selectedId);
        return row;
    }
}
