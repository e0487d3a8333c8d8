/*
 * Shows pie-chart slices as a list of horizontal bars, one row per entry of three parallel lists:
 * the name, value and bar color at the same index. The row count comes from the names, so the
 * value and color lists need at least as many entries. Each bar is drawn with a percentage and a
 * caption below it, against a shared total that the caller supplies through setTotalValue.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarView;

import java.util.ArrayList;

public class PieChartHorizontalBarAdapter extends BaseAdapter {
    private ArrayList<String> names;
    private ArrayList<Float> values;
    private ArrayList<Integer> colors;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Shared scale for every bar; it is null until setTotalValue is called.
     */
    private Long totalValue;

    public PieChartHorizontalBarAdapter(Context context, ArrayList<String> names,
                                        ArrayList<Float> values, ArrayList<Integer> colors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
        this.colors = colors;
    }

    /**
     * Does not notify the list, so rows already on screen keep the old total until they are
     * rebound.
     */
    public void setTotalValue(Long totalValue) {
        this.totalValue = totalValue;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slice name, not its value.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pie_chart_horizontal_bar_item, parent,
                    false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setTextColor(context.getResources().getColor(
                R.color.horizontal_bar_chart_for_pie_chart_name));
        name.setClickable(false);
        name.setText(names.get(position));

        HorizontalBarView bar = (HorizontalBarView) convertView.findViewById(R.id.bar);
        bar.setClickable(false);
        bar.setDrawShadow(false);
        // The float is cut to an int, dropping any fraction, so 12.7 is shown as 12.
        bar.setValue((int) values.get(position).floatValue());
        bar.setBarRectColor(colors.get(position));
        bar.setDrawBelowStr(true);
        bar.setDrawPercent(true);
        bar.setAdditionalStr(context.getString(R.string.chart_page_visit_PV) + ":");

        bar.setTotalValue(totalValue);
        bar.setBarRectColor(colors.get(position));

        return convertView;
    }

}
