/*
 * Fills a spinner's drop-down with the given strings, coloring the row at selectedPosition with
 * the selected color and every other row with the normal color.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;

import java.util.List;

public class VerifySpinnerAdapter extends ArrayAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Defaults to the first row, so row 0 is highlighted until a caller sets another index.
     */
    private int selectedPosition = 0;

    private List<String> items;

    public VerifySpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = objects;
    }

    /**
     * Does not notify the adapter; the new color only shows when drop-down rows are next built.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and text and color are reset every time, so no stale highlight
        // remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.actionbar_toolbar_simple_spinner_item_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.simple_spinner_item);
        textView.setText(this.items.get(position));
        // A row whose position matches selectedPosition, say 2 of 0..4, gets the selected color;
        // rows 0, 1, 3 and 4 get the normal one.
        textView.setTextColor(context.getResources().getColor(
                selectedPosition == position ? R.color.toolbar_light_theme_spinner_item_selected_color : R.color.toolbar_light_theme_spinner_item_normal_color));
        return convertView;
    }
}
