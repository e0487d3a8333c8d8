/*
 * Lists shop admins, with an avatar thumbnail, nickname, account and a super-admin mark for each.
 * setItems replaces the backing list, addItem inserts at the top (creating the list if needed) and
 * removeItem drops an equal item. Each of these notifies the view. Rows look up their child views
 * through ViewHolderUtils.getCachedView instead of using a holder class.
 */
package com.dornevik.kdt.business.team.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.ShopAdminItem;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员列表adapter
 */
public class AdminListAdapter extends BaseAdapter {

    /**
     * The list passed to setItems is kept and changed in place by addItem and removeItem.
     */
    private List<ShopAdminItem> items;

    public void setItems(List<ShopAdminItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(ShopAdminItem item) {
        if (items != null) {
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShopAdminItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.wsc_shop_admin_list_item, parent, false);
        }
        ShopAdminItem shopAdminItem = items.get(position);
        // The background is reset on every bind, so recycled rows always get the same drawable.
        convertView.setBackgroundResource(R.drawable.list_item_background_0);

        YzImgView avatarView = ViewHolderUtils.getCachedView(convertView, R.id.avatar);
        avatarView.setLoadingResource(R.drawable.image_default)
                .load(UrlUtils.toThumbnailUrl(shopAdminItem.getAvatar()));

        String nickname = shopAdminItem.getNickName();
        String account = shopAdminItem.getAccount();
        TextView nicknameView = ViewHolderUtils.getCachedView(convertView, R.id.nick_name);
        nicknameView.setText(nickname);
        TextView accountView = ViewHolderUtils.getCachedView(convertView, R.id.account);
        // The account is blanked when it equals the nickname, so the same text is not shown twice.
        // TextUtils.equals also treats two nulls as equal.
        accountView.setText(TextUtils.equals(nickname, account) ? "" : account);

        ImageView superAdminSign = ViewHolderUtils.getCachedView(convertView, R.id.super_admin_sign);
        // Only level 1 shows the mark, and any other level hides it.
        superAdminSign.setVisibility(1 == shopAdminItem.getLevel() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public void addItem(ShopAdminItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Inserting at index 0 puts a newly added admin at the top of the list.
        items.add(0, item);
        notifyDataSetChanged();
    }
}
