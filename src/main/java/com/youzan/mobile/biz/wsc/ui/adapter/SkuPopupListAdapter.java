/*
 * Lists a set of strings for a popup and marks the selected one with an icon. The entry equal to
 * the "all" string resource is moved to the front, and the rest keep the set's iteration order.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SkuPopupListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<String> values = new ArrayList<String>();

    private String selectedValue = null;

    public SkuPopupListAdapter(Context context, Set<String> skuItemValues) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        for (String value : skuItemValues) {
            if (value.equals(this.context.getString(R.string.item_sdk_sku_all_key))) {
                // Inserting at index 0 keeps the "all" entry first even when the set yields it
                // after other values.
                values.add(0, value);
            } else {
                values.add(value);
            }
        }
    }

    /**
     * The list is not refreshed here, so the caller must call notifyDataSetChanged to redraw the
     * icon.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public String getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.item_sdk_goods_sku_popup_list_item, parent, false);
        }

        TextView value = ViewHolderUtils.getCachedView(view, R.id.goods_sku_popup_item_value);
        ImageView selectedIcon = ViewHolderUtils.getCachedView(view, R.id.goods_sku_popup_item_selected_icon);
        value.setText(values.get(position));
        // Each recycled row gets its icon set both ways, so no previous row's mark remains. With a
        // null selection, no row is marked.
        if (selectedValue != null && values.get(position).equals(selectedValue)) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }
        return view;
    }

}
