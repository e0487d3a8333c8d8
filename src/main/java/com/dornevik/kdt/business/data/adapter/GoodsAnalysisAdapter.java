/*
 * Parses the JSON ranking string chosen by type into two parallel lists, titles and value rows,
 * once at construction, then renders one rank row per title. Types 0 and 1 use a two-bar layout
 * and fill columns 0 and 1. Any other type uses a one-bar layout and column 0. Each bar's total is
 * that column's maximum, recomputed over all rows at draw time, so the row holding the maximum
 * fills its bar.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.BuySortItem;
import com.dornevik.kdt.business.data.entity.ExposeSortItem;
import com.dornevik.kdt.business.data.entity.GoodsAnalysisItem;
import com.dornevik.kdt.business.data.entity.ViewSortItem;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarView;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranked goods of one goods-analysis list: type 0 exposure (shown and reached, two bars), type 1
 * visits (page views and visitors, two bars), type 2 sales (bought, one bar). Every bar of a column
 * is drawn against the largest value of that column in the list.
 */
public class GoodsAnalysisAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int type;
    private final List<String> titles = new ArrayList<>();
    /**
     * Row i holds the numbers for titles.get(i): two values for types 0 and 1, one for the rest,
     * so column 1 is read only when type is 0 or 1.
     */
    private final List<long[]> values = new ArrayList<>();

    public GoodsAnalysisAdapter(Context context, int type, GoodsAnalysisItem item) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        // A null item leaves both lists empty, so the adapter shows no rows.
        if (item == null) {
            return;
        }
        switch (type) {
            case 0:
                // For type 0, {"title":"Cup","expose_pv":120,"reach_pv":30} becomes title "Cup"
                // with the row {120, 30}.
                List<ExposeSortItem> exposeItems = JsonUtils.parseJsonString(item.exposeSort, ExposeSortItem.class);
                for (ExposeSortItem sortItem : exposeItems) {
                    titles.add(sortItem.title);
                    values.add(new long[]{sortItem.exposePv, sortItem.reachPv});
                }
                break;
            case 1:
                List<ViewSortItem> viewItems = JsonUtils.parseJsonString(item.viewSort, ViewSortItem.class);
                for (ViewSortItem sortItem : viewItems) {
                    titles.add(sortItem.title);
                    values.add(new long[]{sortItem.pv, sortItem.uv});
                }
                break;
            // Every type other than 0 and 1 reads the sales ranking, which matches the single-bar
            // layout chosen in getView.
            default:
                List<BuySortItem> buyItems = JsonUtils.parseJsonString(item.buySort, BuySortItem.class);
                for (BuySortItem sortItem : buyItems) {
                    titles.add(sortItem.title);
                    values.add(new long[]{sortItem.buyCount});
                }
                break;
        }
    }

    /**
     * Starts at 0, so with no rows or only zeros the total is 0; e.g. column 0 over {120,30} and
     * {80,50} gives 120.
     */
    private long max(int column) {
        long max = 0;
        for (long[] row : values) {
            max = Math.max(max, row[column]);
        }
        return max;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must agree with the constructor: only types 0 and 1 filled two columns, so only they may
        // read row[1].
        boolean twoBars = type == 0 || type == 1;
        // A recycled row is reused as is; type is fixed per adapter, so the recycled layout always
        // matches.
        if (convertView == null) {
            convertView = inflater.inflate(twoBars ? R.layout.fragment_data_expose_item
                    : R.layout.fragment_data_single_bar_item, parent, false);
        }
        TextView number = (TextView) convertView.findViewById(R.id.num);
        number.setTextColor(context.getResources().getColor(R.color.horizontal_bar_chart_number));
        // Rank is one-based.
        number.setText(position + 1 + "");
        TextView detail = (TextView) convertView.findViewById(R.id.detail);
        detail.setTextColor(context.getResources().getColor(R.color.horizontal_bar_chart_page_visit_rank_detail));
        detail.setText(titles.get(position));
        long[] row = values.get(position);
        if (twoBars) {
            HorizontalBarView firstBar = (HorizontalBarView) convertView.findViewById(R.id.first_bar);
            HorizontalBarView secondBar = (HorizontalBarView) convertView.findViewById(R.id.second_bar);
            secondBar.setBarRectColor(context.getResources().getColor(R.color.horizontal_bar_chart_goods_analysis_second_bar));
            // With column maxima 120 and 50, the row {80,50} gets value 80 of total 120 on the
            // first bar and 50 of total 50 on the second.
            firstBar.setTotalValue(max(0));
            firstBar.setValue(row[0]);
            secondBar.setTotalValue(max(1));
            secondBar.setValue(row[1]);
        } else {
            HorizontalBarView bar = (HorizontalBarView) convertView.findViewById(R.id.bar);
            bar.setTotalValue(max(0));
            bar.setValue(row[0]);
        }
        return convertView;
    }
}
