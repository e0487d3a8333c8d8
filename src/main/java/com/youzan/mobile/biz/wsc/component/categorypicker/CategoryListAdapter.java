/*
 * Shows one level's categories as rows, each with a name and a check icon, both driven by the
 * item's isSelected flag. selectPosition makes that flag single-choice within the list. Rows reuse
 * recycled views through a ViewHolder kept in the view tag.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class CategoryListAdapter extends ArrayAdapter<CategoryModel> {

    private LayoutInflater inflater;

    public CategoryListAdapter(@NonNull Context context) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * position must be in range, since getItem throws otherwise; clearing every flag first leaves
     * exactly one item selected.
     */
    public void selectPosition(int position) {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            getItem(i).isSelected = false;
        }

        getItem(position).isSelected = true;
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private TextView nameView;
        private ImageView checkImage;

        ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.category_name);
            this.checkImage = (ImageView) view.findViewById(R.id.check_image);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the root layout attributes of the XML are not
            // applied; the lint warning for this is suppressed.
            convertView = inflater.inflate(R.layout.item_sdk_list_item_category, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryModel item = getItem(position);
        // A null flag counts as unselected.
        final boolean selected = item.isSelected != null && item.isSelected;
        holder.nameView.setText(item.name);
        // Selected rows take the price colour and show the check icon; all others use the dark
        // text colour and hide the icon.
        holder.nameView.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.item_sdk_fragment_goods_list_price : R.color.item_sdk_black_33));
        holder.checkImage.setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
