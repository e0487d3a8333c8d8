/*
 * Grid adapter that shows one swatch per color string and marks a single selected cell with a
 * check image. getView reuses recycled item views, paints each swatch from its string and shows
 * the check only at selectedPosition. setSelectedPosition does not redraw, so callers follow it
 * with notifyDataSetChanged, as ColorRgbChooserDialog does.
 */
package com.dornevik.kdt.medium.module.choosecolor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dornevik.kdt.medium.R;

import java.util.List;

public class ColorChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> colors;
    /**
     * Index of the one cell whose check image is visible; a value outside 0..getCount()-1 leaves
     * every cell unchecked.
     */
    private int selectedPosition;

    public ColorChooseAdapter(Context context, List<String> colors, int selectedPosition) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the index; visible cells keep their old check until notifyDataSetChanged rebinds
     * them.
     */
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already has the item layout, so only a null one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.color_chooser_grid_item, parent, false);
        }
        View backgroundView = convertView.findViewById(R.id.color_chooser_item_background);
        ImageView colorImage = (ImageView) convertView.findViewById(R.id.color_chooser_item);
        colorImage.setImageResource(R.drawable.color_selected);
        // INVISIBLE rather than GONE keeps the check image's space, so checked and unchecked cells
        // stay the same size.
        colorImage.setVisibility(selectedPosition == position ?
                View.VISIBLE : View.INVISIBLE);
        // Only seven- or nine-character strings such as "#FF0000" or "#80FF0000" are parsed; null or
        // other lengths get a transparent background so a recycled view does not keep an old color.
        String color = colors.get(position);
        if (color != null && (color.length() == 7 || color.length() == 9)) {
            backgroundView.setBackgroundColor(Color.parseColor(color));
        } else {
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
