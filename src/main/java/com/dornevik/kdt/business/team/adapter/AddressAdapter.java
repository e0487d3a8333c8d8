/*
 * Shows shop addresses as list rows and recycles each row through a holder stored in the row's
 * tag. Each row shows the contact line, area plus address, a default badge, an edit icon and a
 * selection mark. The edit icon opens ShopAddEditAddressActivity with the address id. Tapping the
 * selection mark clears isSelect on every model, sets it on the tapped one, tells the listener its
 * position and redraws the list. The list given to the constructor is used directly, and its
 * models are mutated by selection.
 */
package com.dornevik.kdt.business.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.dornevik.kdt.business.team.ui.ShopAddEditAddressActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private List<ShopAddressModel> addresses;
    private OnSelectAddressListener listener;

    public AddressAdapter(List<ShopAddressModel> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;
        // Inflates and builds a holder only when no recycled row is offered. Otherwise the holder
        // is read back from the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_address, parent, false);
            viewHolder = new AddressViewHolder();
            viewHolder.nameAndPhoneView = (TextView) convertView.findViewById(R.id.address_name_phone);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.address_detail);
            viewHolder.defaultSignView = (TextView) convertView.findViewById(R.id.address_default_sign);
            viewHolder.editButton = ((ImageView) convertView.findViewById(R.id.shop_address_edit));
            viewHolder.selectSignView = (ImageView) convertView.findViewById(R.id.address_select_sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }
        final ShopAddressModel address = addresses.get(position);
        // If either the area code or the landline is empty, the mobile number is shown, prefixed
        // with the country code and a space unless countryIndex is 0. Otherwise the landline is
        // shown as areaCode-telephone with the extension in full-width parentheses.
        if (TextUtils.isEmpty(address.areaCode) || TextUtils.isEmpty(address.telephone)) {
            viewHolder.nameAndPhoneView.setText(address.contactName + "，" + (address.countryIndex == 0 ? "" : address.countryCode + " ") + address.mobile);
        } else {
            viewHolder.nameAndPhoneView.setText(address.contactName + "，" + address.areaCode + "-" + address.telephone + "（" + address.extensionNumber + "）");
        }
        viewHolder.detailView.setText(address.area + address.address);
        // An isDefault value of 0 hides the badge, and any other value shows it.
        viewHolder.defaultSignView.setVisibility(address.isDefault == 0 ? View.GONE : View.VISIBLE);
        final Context context = convertView.getContext();
        // Listeners are attached on every bind so that a recycled row captures the current address
        // and position, not those of an earlier row.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(context, ShopAddEditAddressActivity.class);
                intent.putExtra("extra_address_id", address.id);
                context.startActivity(intent);
            }
        });
        // showSelect controls whether the mark appears at all. isSelect picks the red selected
        // icon or the normal icon.
        viewHolder.selectSignView.setVisibility(address.showSelect ? View.VISIBLE : View.GONE);
        viewHolder.selectSignView.setImageResource(address.isSelect ? R.drawable.selected_red : R.drawable.icon_nor);
        viewHolder.selectSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Clearing every model first keeps exactly the tapped address selected.
                // notifyDataSetChanged then redraws all rows so their icons match the flags.
                for (ShopAddressModel item : addresses) {
                    item.isSelect = false;
                }
                address.isSelect = true;
                if (listener != null) {
                    listener.onAddressSelected(position);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class AddressViewHolder {
        private TextView nameAndPhoneView;
        private TextView detailView;
        private TextView defaultSignView;
        private ImageView editButton;
        private ImageView selectSignView;
    }

    public void setOnSelectAddressListener(OnSelectAddressListener listener) {
        this.listener = listener;
    }

    public interface OnSelectAddressListener {
        void onAddressSelected(int position);
    }
}
