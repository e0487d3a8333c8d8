/*
 * Spinner adapter over GoodsSearchPairItem key/value pairs that uses one layout for the closed
 * spinner and another for its drop-down rows. getDropDownView shows a pair's key in
 * android.R.id.text2, and getView shows a value in android.R.id.text1. Each inflated view is
 * tagged with a string naming its kind, so a recycled view of the other kind is not reused.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.model.GoodsSearchPairItem;

import java.util.ArrayList;
import java.util.List;

public class SearchSpinnerAdapter extends BaseAdapter {
    /**
     * Layout resource ids for the closed view and the drop-down rows; the constructor checks both
     * are non-null.
     */
    private int layoutResId, dropDownResId;
    private List<GoodsSearchPairItem> items = new ArrayList<>();

    /**
     * Boxed Integer parameters let the constructor reject a null id with IllegalArgumentException
     * before unboxing.
     */
    public SearchSpinnerAdapter(Integer defaultResId, Integer dropdownResId,
                                List<GoodsSearchPairItem> items) {
        if (defaultResId == null || dropdownResId == null) {
            throw new IllegalArgumentException("resId should not be null");
        }
        layoutResId = defaultResId;
        this.dropDownResId = dropdownResId;
        // Replaces the default empty list with the caller's list, held by reference.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GoodsSearchPairItem getItem(int position) {
        // An out-of-range position yields a new pair with empty key and value instead of throwing.
        return position < getCount() ? items.get(position) : new GoodsSearchPairItem("", "");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The view is reused only if it carries the "DROPDOWN" tag; otherwise a drop-down row is
        // inflated and tagged.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(dropDownResId, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView tv = (TextView) convertView
                .findViewById(android.R.id.text2);
        // Out-of-range positions leave the text as the recycled or freshly inflated view had it.
        if (position < getCount()) {
            tv.setText(items.get(position).key);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same reuse rule as the drop-down, keyed on the "NON_DROPDOWN" tag, so the two layouts
        // are never swapped.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if (position == 0) {
            textView.setText(items.get(position).value);
        } else {
            textView.setText(items.get(1).value);
        }
        return convertView;
    }
}
