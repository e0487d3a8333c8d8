/*
 * Lists stores with a check box each and tracks which store ids are selected. Selections come in
 * as a comma-separated string through selectIds and change one at a time through toggleSelection.
 * They leave as a comma-joined string from getSelectedIds, and getView checks a row when its
 * storeId is in the set. The enabled flag, fixed at construction, decides whether check boxes can
 * be used.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.StoreEntity;
import com.youzan.yzimg.YzImgView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemberCardStoreListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StoreEntity> stores;
    /**
     * The store ids currently selected; because this is a set, adding an id twice keeps one copy.
     */
    private Set<String> selectedIds;
    private boolean enabled;
    public MemberCardStoreListAdapter(Context context, List<StoreEntity> stores, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        inflater = LayoutInflater.from(this.context);
        this.stores = stores;
        selectedIds = new HashSet<>();
    }

    public void selectIds(String ids) {
        // ids must not be null. Empty pieces are dropped and existing selections are kept: "a,,b"
        // adds a and b, and "" adds nothing.
        String[] selectIds = ids.split(",");
        for(String selectid:selectIds) {
            if (!selectid.isEmpty()) {
                selectedIds.add(selectid);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows show the change only after the caller refreshes the
     * list.
     */
    public void toggleSelection(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_store_select_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.list_item_cards_store_check_box);
            viewHolder.photo = (YzImgView) convertView.findViewById(R.id.list_item_cards_store_photo_image_view);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.list_item_cards_store_name);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.list_item_cards_store_phone);
            viewHolder.serviceTimeText = (TextView) convertView.findViewById(R.id.list_item_cards_store_service_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StoreEntity store = stores.get(position);
        // The check state is set in both branches, so a recycled row never keeps the previous
        // store's state.
        if(selectedIds.contains(store.storeId)){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }
        // Disabling happens only when enabled is false; since the flag never changes, recycled
        // rows never need re-enabling.
        if(!enabled) {
            viewHolder.checkBox.setEnabled(false);
        }

        // Loads the first thumbnail, or an empty path when the list is empty, showing
        // image_default while loading.
        viewHolder.photo.setLoadingResource(R.drawable.image_default).load(store.imageThumb.isEmpty() ? "" : store.imageThumb.get(0));
        viewHolder.nameText.setText(store.name);
        viewHolder.phoneText.setText(store.phone2);
        // The service time label's resource text is followed directly by businessHours.
        viewHolder.serviceTimeText.setText(context.getString(R.string.member_card_store_service_time)+store.businessHours);
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        YzImgView photo;
        TextView nameText;
        TextView serviceTimeText;
        TextView phoneText;
    }

    public int getSelectedCount(){
        return selectedIds.size();
    }

    /**
     * Joins ids with commas and no trailing comma, in HashSet iteration order: {a, b} may give
     * "a,b" or "b,a", and an empty set gives "".
     */
    public String getSelectedIds(){
        String ids = "";
        int i=0;
        for(String selectedId:selectedIds){
            if(i < selectedIds.size()-1) {
                ids += selectedId+",";
            }else{
                ids += selectedId;
            }
            i++;
        }
        return ids;
    }
}
