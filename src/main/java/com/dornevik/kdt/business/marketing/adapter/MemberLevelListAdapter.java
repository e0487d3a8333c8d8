/*
 * Shows member-level options, each a CouponOptionEntity with text and value, and marks with an
 * arrow the row whose value equals the levelId of a shared CouponMemberLevelEntity. setData
 * supplies both and refreshes. selectPosition copies the chosen option's value and text into that
 * same entity object and refreshes, so getMemberLevel afterwards returns the updated selection.
 * setData must be called before getView or selectPosition, since both use items.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponMemberLevelEntity;
import com.dornevik.kdt.business.marketing.model.CouponOptionEntity;
import com.dornevik.kdt.core.utils.LogUtils;

import java.util.List;

public class MemberLevelListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    List<CouponOptionEntity> items;

    CouponMemberLevelEntity currentLevel;

    public MemberLevelListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }


    /**
     * Keeps the level object by reference, and selectPosition changes its fields in place, so the
     * caller's reference sees the new selection too.
     */
    public void setData(List<CouponOptionEntity> items, CouponMemberLevelEntity currentLevel) {
        this.items = items;
        this.currentLevel = currentLevel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_member_level,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.image_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponOptionEntity item = items.get(position);
        // An empty value is rewritten to "0" in the item itself, so it matches a level whose
        // levelId is 0 and can be parsed later by updateCurrentLevel; for example levelId 0 with
        // value "" shows the arrow.
        if (TextUtils.isEmpty(item.value)) {
            item.value = "0";
        }
        // Compares as strings: levelId 3 becomes "3" and matches only an option whose value is
        // exactly "3", not "03". INVISIBLE keeps the arrow's space, so titles stay aligned.
        viewHolder.arrowView.setVisibility(String.valueOf(currentLevel.levelId).equals(item.value) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.titleView.setText(item.text);

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        ImageView arrowView;
    }

    /**
     * Positions at or past the end are ignored; negative positions are not checked here.
     */
    public void selectPosition(int position) {
        if (position >= items.size()) {
            return;
        }
        updateCurrentLevel(position);
        notifyDataSetChanged();
    }

    private void updateCurrentLevel(int position) {
        if (currentLevel == null) {
            return;
        }
        CouponOptionEntity item = items.get(position);
        // Integer.valueOf throws NumberFormatException if value is not a decimal integer string;
        // an empty value has only been turned into "0" if getView has already bound that row.
        currentLevel.levelId = Integer.valueOf(item.value);
        currentLevel.levelName = item.text;

        LogUtils.debug("WSC_coupon_list_adapter", "setCurrentMemberLevel:" + currentLevel);
    }

    public CouponMemberLevelEntity getMemberLevel(){
        return currentLevel;
    }
}
