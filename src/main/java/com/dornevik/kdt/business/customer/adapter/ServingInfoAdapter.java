/*
 * Backs an admin grid with the caller's own list. It can append a sentinel "add" entry, marked by
 * admin id -1 and a fixed avatar marker, which getView draws as an add icon with no name.
 * setAddItemVisible changes that list in place, so the caller's list also gains or loses the
 * sentinel.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.model.ChatAdmin;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 接待客服列表的适配器
 */
public class ServingInfoAdapter extends BaseAdapter {

    private List<ChatAdmin> admins;
    private ChatAdmin addItem;
    public ServingInfoAdapter(List<ChatAdmin> admins) {
        this.admins = admins;
    }

    /**
     * Each true call appends the sentinel at the end. The sentinel is created once and reused, and
     * false removes its first occurrence through List.remove(Object).
     */
    public void setAddItemVisible(boolean visible) {
        if (visible) {
            if (addItem == null) {
                addItem = new ChatAdmin();
                addItem.setAdminId(-1);
                addItem.setAvatar("LOCAL_AVATAR_ADD");
            }
            admins.add(addItem);
        } else {
            if (addItem != null) admins.remove(addItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return admins.size();
    }

    @Override
    public Object getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when no recycled view is given; the holder is stored as the tag
        // to skip the lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_grid_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (YzImgView) convertView.findViewById(R.id.item_group_member_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.item_group_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isAddItem(admins.get(position))) {
            holder.avatar.setImageRes(R.drawable.add_pic);
            // INVISIBLE keeps the name's layout space while hiding it.
            holder.name.setVisibility(View.INVISIBLE);
        } else {
            holder.avatar.load(admins.get(position).getAvatar());
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(admins.get(position).getNickname());
        }

        return convertView;
    }

    /**
     * Both fields must match, so a real admin is treated as the add entry only if it has id -1 and
     * the marker avatar.
     */
    private boolean isAddItem(ChatAdmin admin) {
        return admin.getAdminId() == -1 && "LOCAL_AVATAR_ADD".equals(admin.getAvatar());
    }

    private static class ViewHolder {
        TextView name;
        YzImgView avatar;

    }
}
