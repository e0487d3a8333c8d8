/*
 * Binds a list of VisitorAreaItem records to ListView rows that each show a 1-based rank, the
 * province text and two horizontal bars for pv and uv. getView reuses a recycled row or inflates
 * one, then fills the row's views. It passes each bar the list-wide largest pv or uv, found by
 * maxPv and maxUv, so bars can be compared across rows.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.VisitorAreaItem;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarView;

import java.util.List;

public class VisitorAreaAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held as passed, not copied; getCount, getItem, getView and both max scans all read this same
     * list.
     */
    private List<VisitorAreaItem> mVisitorAreaItems;
    private Context mContext;

    public VisitorAreaAdapter(Context context, List<VisitorAreaItem> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mVisitorAreaItems = items;
    }

    private long maxPv() {
        // Starts at 0, so an empty list, or one with no positive pv, yields 0 as the total.
        long max = 0;
        for (int i = 0; i < mVisitorAreaItems.size(); i++) {
            if (mVisitorAreaItems.get(i).pv > max) {
                max = mVisitorAreaItems.get(i).pv;
            }
        }
        return max;
    }


    private long maxUv() {
        long max = 0;
        for (int i = 0; i < mVisitorAreaItems.size(); i++) {
            if (mVisitorAreaItems.get(i).uv > max) {
                max = mVisitorAreaItems.get(i).uv;
            }
        }
        return max;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows non-selectable, which matches the
        // setClickable(false) calls in getView.
        return false;
    }

    @Override
    public int getCount() {
        return mVisitorAreaItems.size();
    }


    @Override
    public Object getItem(int position) {
        return mVisitorAreaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = null == convertView
                ? mInflater.inflate(R.layout.fragment_data_expose_item, parent, false)
                : convertView;

        TextView number = (TextView) convertView.findViewById(R.id.num);
        number.setTextColor(mContext.getResources().getColor(R.color.horizontal_bar_chart_number));
        number.setClickable(false);
        // Evaluated left to right, position + 1 is integer addition before the string
        // concatenation, so position 0 shows "1", not "01".
        number.setText(position + 1 + "");

        TextView province = (TextView) convertView.findViewById(R.id.detail);
        province.setClickable(false);
        province.setTextColor(mContext.getResources().getColor(R.color.horizontal_bar_chart_visitor_area_detail));
        province.setText(mVisitorAreaItems.get(position).province);

        HorizontalBarView pvBar = (HorizontalBarView) convertView.findViewById(R.id.first_bar);
        HorizontalBarView uvBar = (HorizontalBarView) convertView.findViewById(R.id.second_bar);
        pvBar.setClickable(false);
        uvBar.setClickable(false);

        // Only the uv bar is recolored here; the pv bar keeps the colors it has from the layout.
        uvBar.setBarRectColor(mContext.getResources().getColor(R.color.horizontal_bar_chart_visitor_area_bar2));
        uvBar.setBarShadowColor(mContext.getResources().getColor(R.color.horizontal_bar_chart_visitor_area_bar2_shadow));

        pvBar.setValue(mVisitorAreaItems.get(position).pv);
        uvBar.setValue(mVisitorAreaItems.get(position).uv);

        long maxPv = maxPv();
        long maxUv = maxUv();
        // Each bar gets the list maximum as its total: with pv values 120, 80 and 40, every row's
        // pv bar gets 120, so the first row's value equals its total.
        pvBar.setTotalValue(maxPv);
        uvBar.setTotalValue(maxUv);

        return convertView;
    }
}
