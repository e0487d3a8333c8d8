/*
 * Grid adapter that draws one swatch for each color string and shows a check image only on the
 * selected position. The selected index is set at construction and by setSelectedPosition. After
 * changing it, the caller must call notifyDataSetChanged for the rows to redraw, which
 * ColorRgbChooserDialog does. Rows are recycled through convertView, so each getView call sets
 * both the check visibility and the background again rather than trusting the recycled view.
 */
package com.youzan.mobile.biz.wsc.module.choosecolor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.youzan.mobile.biz.R;

import java.util.List;

public class ColorChooseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> colors;
    /**
     * Index of the row that shows the check image. A value outside the list range, such as -1,
     * matches no position, so every check stays invisible.
     */
    private int selectedPosition;

    public ColorChooseAdapter(Context context, List<String> colors, int position) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false because the grid itself adds the returned row to
            // its parent.
            convertView = inflater.inflate(R.layout.item_sdk_color_chooser_grid_item, parent, false);
        }

        View colorView = convertView.findViewById(R.id.color_chooser_item_background);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.color_chooser_item);
        imageView.setImageResource(R.drawable.item_sdk_color_selected);
        imageView.setVisibility(selectedPosition != position ? View.INVISIBLE : View.VISIBLE);
        // Only 7-character strings are parsed, so "#RRGGBB" is accepted and null or "#AARRGGBB"
        // clear the background. A 7-character string that is not a color still makes
        // parseColor throw.
        if (colors.get(position) != null && colors.get(position).length() == 7) {
            colorView.setBackgroundColor(Color.parseColor(colors.get(position)));
        } else {
            colorView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
