/*
 * Spinner adapter over a list of strings whose drop-down rows use a custom layout and color the
 * selected entry differently from the rest. The selected index comes only from setSelectedPosition
 * and is not linked to the spinner's own selection.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first entry is highlighted until the caller sets another position.
     */
    private int selectedPosition = 0;

    public SimpleSpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = objects;
    }

    /**
     * Only stores the index. It takes effect the next time drop-down rows are bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sdk_actionbar_toolbar_simple_spinner_item_layout, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.simple_spinner_item);
        textView.setText(items.get(position));

        // Every row sets its color in both branches, because recycled views keep the color from
        // their previous position.
        if(selectedPosition == position){
            textView.setTextColor(context.getResources().getColor(R.color.item_sdk_toolbar_light_theme_spinner_item_selected_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.item_sdk_toolbar_light_theme_spinner_item_normal_color));
        }

        return convertView;
    }
}
