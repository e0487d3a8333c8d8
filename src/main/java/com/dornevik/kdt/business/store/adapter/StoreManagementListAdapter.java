/*
 * Binds a list of stores to rows showing photo, name, address and type labels, and passes row taps
 * to an OnStoreItemClickListener along with the tapped store. Rows are recycled through
 * ViewHolder, so getView sets each view's visibility on every call. Calling setSelectedStoreId
 * switches the list into selection mode: every row hides its arrow, and the row whose storeId
 * matches shows the selected mark.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class StoreManagementListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MultiStoreEntity> stores;
    private boolean selectable = false;
    private String selectedStoreId;
    private boolean selectionEnabled;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnStoreItemClickListener itemClickListener;

    /**
     * @param context      context
     * @param stores store list
     */
    public StoreManagementListAdapter(Context context, List<MultiStoreEntity> stores) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.stores = stores;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_store_manamgement_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.topMargin = convertView.findViewById(R.id.list_item_store_management_list_top_margin);
            viewHolder.photo = (YzImgView) convertView.findViewById(R.id.store_photo_image_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.store_address);
            viewHolder.listItem = convertView.findViewById(R.id.store_list_item);
            viewHolder.offlineType = (TextView) convertView.findViewById(R.id.store_type_offline);
            viewHolder.selfPickType = (TextView) convertView.findViewById(R.id.store_type_self_pick);
            viewHolder.fansArrow = convertView.findViewById(R.id.fans_info_arrow);
            viewHolder.selectedSign = convertView.findViewById(R.id.selected_sign);
            viewHolder.openingType = (TextView) convertView.findViewById(R.id.store_type_is_opening);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top spacing view.
        if (position == 0) {
            viewHolder.topMargin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topMargin.setVisibility(View.GONE);
        }
        // Declared final so that the click listener below captures the store for this binding.
        final MultiStoreEntity store = stores.get(position);
        // With no images the photo is cleared, so a recycled row does not keep the previous store's
        // image.
        if (store.images.size() > 0) {
            viewHolder.photo.load(store.images.get(0));
        } else {
            viewHolder.photo.setImageDrawable(null);
        }

        // The arrow shows in browse mode and is hidden once setSelectedStoreId has been called.
        viewHolder.fansArrow.setVisibility(selectionEnabled? View.GONE : View.VISIBLE);
        // TextUtils.equals treats two nulls as equal, so while no id is selected, a store with a
        // null storeId shows the selected mark.
        viewHolder.selectedSign.setVisibility(TextUtils.equals(store.storeId, selectedStoreId) ? View.VISIBLE : View.GONE);
        viewHolder.name.setText(store.storeName);
        viewHolder.address.setText(store.address);

        // isSelfFetch and isStore are numeric strings: "1" shows the label and any other number
        // hides it. Integer.parseInt throws NumberFormatException on null or non-numeric text.
        if (Integer.parseInt(store.isSelfFetch) == 1) {
            viewHolder.selfPickType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selfPickType.setVisibility(View.GONE);
        }
        if (Integer.parseInt(store.isStore) == 1) {/* offline store type */
            viewHolder.offlineType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.offlineType.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and replaces the one from the row's previous store.
        viewHolder.listItem.setOnClickListener(new View.OnClickListener() {

            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (null != itemClickListener) {
                    itemClickListener.onStoreItemClick(store);
                }
            }
        });
        // When isOpening is null the not-open label is hidden; "1" hides the not-open label.
        if (store.isOpening != null) {
            if (store.isOpening.equals("1")) {
                viewHolder.openingType.setVisibility(View.GONE);
            } else {
                viewHolder.openingType.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.openingType.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * @param selectedStoreId selected store id
     */
    public void setSelectedStoreId(String selectedStoreId) {
        // Turns selection mode on. No method in this adapter turns it back off.
        this.selectionEnabled = true;
        this.selectedStoreId = selectedStoreId;
        notifyDataSetChanged();
    }

    public interface StoreMgListListener {
    }

    private static class ViewHolder {
        YzImgView photo;
        TextView name;
        TextView offlineType;
        TextView selfPickType;
        TextView address;
        TextView openingType;
        View listItem;
        View topMargin;
        View fansArrow;
        View selectedSign;
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnStoreItemClickListener(OnStoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Receives the store entity of the tapped row.
     */
    public interface OnStoreItemClickListener {
        void onStoreItemClick(MultiStoreEntity storeEntity);
    }
}
