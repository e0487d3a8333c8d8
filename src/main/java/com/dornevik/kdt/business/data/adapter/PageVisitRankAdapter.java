/*
 * Shows a ranked list of page visits. The constructor sorts the caller's list in place by value,
 * largest first, and keeps that same list. Each row then shows its 1-based rank, the page name and
 * a horizontal bar scaled against the largest value in the list, so the top page fills its bar.
 * Every row reports itself as disabled, so the list does not treat rows as clickable.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.PageVisitItem;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarView;

import java.util.List;

public class PageVisitRankAdapter extends BaseAdapter {
    private List<PageVisitItem> items;

    private LayoutInflater inflater;
    private Context context;

    public PageVisitRankAdapter(Context context, List<PageVisitItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Sorting happens only here; later changes to the caller's list are neither re-sorted nor
        // announced to the list view.
        sortByValue(items);
        this.items = items;
    }

    /**
     * 按value降序排序
     */
    private List<PageVisitItem> sortByValue(List<PageVisitItem> items) {
        // Bubble sort over adjacent pairs: each pass moves the smallest remaining value to the
        // end, and equal values are never swapped, so ties keep their input order. For values 3,
        // 5, 1 the first pass swaps 3 and 5 to give 5, 3, 1, and the second pass finds nothing to
        // swap. Lists of size 0 or 1 skip the loop entirely.
        for (int i = 0; i < items.size() - 1; i++) {
            for (int j = 1; j < items.size() - i; j++) {
                long curValue = Long.valueOf(items.get(j - 1).value);
                long nextValue = Long.valueOf(items.get(j).value);
                if (curValue < nextValue) {
                    PageVisitItem curItem = items.get(j - 1);
                    items.set(j - 1, items.get(j));
                    items.set(j, curItem);
                }
            }
        }

        return items;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_data_single_bar_item, parent,
                    false);
        }

        TextView num = (TextView) convertView.findViewById(R.id.num);
        num.setTextColor(context.getResources().getColor(
                R.color.horizontal_bar_chart_number));
        num.setClickable(false);
        // Rank is position plus one, so the first row after sorting shows 1.
        num.setText((position + 1) + "");

        TextView detail = (TextView) convertView.findViewById(R.id.detail);
        detail.setTextColor(context.getResources().getColor(
                R.color.horizontal_bar_chart_page_visit_rank_detail));

        HorizontalBarView bar = (HorizontalBarView) convertView.findViewById(R.id.bar);
        bar.setAdditionalStr(context.getString(R.string.chart_page_visit_PV) + ":");
        bar.setClickable(false);

        // Recomputed for every row by scanning the whole list. This is the bar's full scale, the
        // maximum rather than a sum.
        long totalValue = getMaxValue();

        bar.setValue(items.get(position).value);
        bar.setTotalValue(totalValue);
        detail.setText(items.get(position).name);

        return convertView;
    }

    /**
     * Starts at 0, so if no value is above 0 the result is 0.
     */
    private long getMaxValue() {
        long max = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).value > max) {
                max = items.get(i).value;
            }
        }
        return max;
    }
}
