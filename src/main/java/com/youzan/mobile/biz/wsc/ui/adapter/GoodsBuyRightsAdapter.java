/*
 * List adapter for picking purchase-right entries: items holds the keys shown, nameMap maps each
 * key to its display name, and pickedItems decides which rows render checked. A click on a row's
 * checkbox or its container is passed to an outside OnItemClickListener instead of changing any
 * list here. selectedNames is a separate list of display names that toggleSelection maintains.
 * setItems and setNameMap have to be called before rows are drawn, because getView reads both
 * directly.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.CheckBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsBuyRightsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private AdapterView.OnItemClickListener itemClickListener;

    private List<String> items;

    private List<String> pickedItems;

    /**
     * Starts as an empty list so toggleSelection can add names before any setSelectedNames call.
     */
    private List<String> selectedNames = new ArrayList<>();

    private HashMap<String, String> nameMap;

    public GoodsBuyRightsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<String> getSelectedNames() {
        return selectedNames;
    }

    /**
     * A null argument is ignored and the current list is kept; a non-null list is stored by
     * reference, so later changes by the caller show up here.
     */
    public void setSelectedNames(List<String> selectedNames) {
        if (selectedNames!=null) {
            this.selectedNames = selectedNames;
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_sdk_fragment_goods_buy_rights_item, viewGroup, false);
        }

        LinearLayout layout = (LinearLayout) ViewHolderUtils.getCachedView(view, R.id.container_buy_rights_item);
        final CheckBox checkBox = (CheckBoxView) ViewHolderUtils.getCachedView(view, R.id.cb_buy_rights_item_pick);
        TextView textView = (TextView) ViewHolderUtils.getCachedView(view, R.id.tv_buy_rights_item_name);
        View dividerView = ViewHolderUtils.getCachedView(view, R.id.divider_buy_rights_item);

        checkBox.setChecked(false);

        // The checkbox and the container share one handler, so both report this position to the
        // outside listener, with a null parent view and id 0.
        final View rowView = view;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, rowView, position, 0);
                }
            }
        };

        checkBox.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);

        textView.setText(nameMap.get(items.get(position)));

        // A row is checked when its key, not its display name, is in pickedItems.
        if (pickedItems != null && pickedItems.contains(items.get(position))) {
            checkBox.setChecked(true);
        }
        // Hides the divider only on the last row: with 5 items, position 4 meets 4 >= 4 and is
        // GONE, while positions 0 to 3 keep it visible.
        dividerView.setVisibility(position >= items.size() - 1 ? View.GONE : View.VISIBLE);

        return view;
    }

    public List<String> getPickedItems() {
        // With nothing set, a new empty list is returned each time, so adding to it does not
        // change what the adapter shows.
        return pickedItems == null ? new ArrayList<String>() : pickedItems;
    }

    public void setPickedItems(List<String> pickedItems) {
        // Null is ignored; a non-null list is kept by reference, shared with the caller.
        if (pickedItems!=null) {
            this.pickedItems = pickedItems;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The raw map is assigned to the typed field unchecked, so its keys and values are used as
     * strings when rows are drawn and toggled.
     */
    public void setNameMap(HashMap map) {
        this.nameMap = map;
    }

    public void setItems(List<String> values) {
        items = values;
    }

    /**
     * Looks up the key's display name and flips its membership in selectedNames; a null nameMap,
     * an unknown key or an empty name leaves it unchanged. Example: toggling key k that maps to
     * "A" adds "A", and toggling k again removes it; two keys that map to the same name share one
     * entry.
     */
    public void toggleSelection(String key) {
        if (nameMap!=null) {
            String value = nameMap.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (selectedNames.contains(value)) {
                    selectedNames.remove(value);
                } else {
                    selectedNames.add(value);
                }
            }
        }
    }
}
