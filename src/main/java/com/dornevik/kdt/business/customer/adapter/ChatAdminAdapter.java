/*
 * Backs a list of chat admins and draws a letter header wherever an admin's pinyin first letter
 * differs from the previous row's, so groups form only when the list arrives ordered by that
 * letter. Selection state lives in two id sets. The disabled set is filled from a comma-separated
 * string. The selected set is changed either by selectAdmin, which keeps one id, or by
 * toggleAdminSelection, which adds or removes ids. setDisabledAdminIds must be called before any
 * selection or getView, because the disabled set is created only there. Selection methods do not
 * refresh the list, so callers must call notifyDataSetChanged themselves.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.model.ChatAdmin;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.yzimg.YzImgView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatAdminAdapter extends BaseAdapter implements
        SectionIndexer {

    private List<ChatAdmin> admins;
    private Context context;
    private LayoutInflater inflater;
    private Set<Long> disabledAdminIds;
    private Set<Long> selectedAdminIds;

    public ChatAdminAdapter(Context context, List<ChatAdmin> chatAdminList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.admins = chatAdminList;
        selectedAdminIds = new HashSet<Long>();
    }

    public void setAdmins(List<ChatAdmin> list) {
        this.admins = list;
        notifyDataSetChanged();
    }

    /**
     * Single choice. Returns -1 and changes nothing if the id is disabled or already selected.
     * Otherwise it clears any earlier choice, stores this id and returns 1.
     */
    public int selectAdmin(long adminId) {
        if (disabledAdminIds.contains(adminId) || selectedAdminIds.contains(adminId)) {
            return -1;
        }
        selectedAdminIds.clear(); //只能选中一个管理员
        selectedAdminIds.add(adminId);
        return 1;
    }

    @Override
    public int getCount() {
        return this.admins.size();
    }

    @Override
    public Object getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when the list changes.
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Finds the first row whose uppercased pinyin first letter equals sectionIndex read as a
        // character code, for example 66 matches 'B'. Returns -1 when no row matches.
        int count = getCount();
        for (int index = 0; index < count; index++) {
            ChatAdmin admin = admins.get(index);
            String pinyinFirstString = admin.getNamePinYinFirstLetter().toUpperCase();
            char firstChar = pinyinFirstString.charAt(0);
            if (firstChar == sectionIndex) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first character of the full pinyin name without
        // uppercasing it, for example 'w' gives 119.
        char firstChar = admins.get(position).getNamePinYin().charAt(0);
        return firstChar;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_admin_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (YzImgView) convertView
                    .findViewById(R.id.item_chat_admin_avatar);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.item_chat_admin_name);
            viewHolder.onlineStateText = (TextView) convertView
                    .findViewById(R.id.item_chat_admin_online_state);
            viewHolder.selectedBox = (CheckBox) convertView
                    .findViewById(R.id.item_chat_admin_selected);
            viewHolder.catalogText = (TextView) convertView
                    .findViewById(R.id.item_chat_admin_catalog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatAdmin admin = this.admins.get(position);
        String currentPos = admin.getNamePinYinFirstLetter();

        // The first row is compared against a single space, so it shows a header unless its letter
        // is a space. Each later row shows one only when its letter differs from the row above: A,
        // A, B shows headers on rows 0 and 2.
        String preString;
        if (position - 1 >= 0) {
            preString = this.admins.get(position - 1).getNamePinYinFirstLetter();
        } else {
            preString = " ";
        }

        if (!preString.equals(currentPos)) {
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(admin.getNamePinYinFirstLetter());
        } else {
            viewHolder.catalogText.setVisibility(View.GONE);
        }

        viewHolder.avatar.setLoadingResource(R.drawable.image_default).load(
            UrlUtils.toThumbnailUrl(admin.getAvatar()));
        viewHolder.nameText.setText(this.admins.get(position).getNickname());

        // If none of the three states holds, the state text is not set for this row.
        if (admin.isOffline()) {
            viewHolder.onlineStateText
                    .setText(R.string.off_working);
        } else if(admin.isOnline()) {
            viewHolder.onlineStateText
                    .setText(R.string.on_working);
        } else if(admin.isBusy()) {
            viewHolder.onlineStateText
                    .setText(R.string.busy_working);
        }

        long adminId = admin.getAdminId();
        // The box only mirrors state and cannot be clicked. Disabled takes precedence, so a
        // disabled id shows unchecked and greyed even if it is in the selected set.
        viewHolder.selectedBox.setClickable(false);
        if (disabledAdminIds.contains(adminId)) {
            viewHolder.selectedBox.setChecked(false);
            viewHolder.selectedBox.setEnabled(false);
        } else if (selectedAdminIds.contains(adminId)) {
            viewHolder.selectedBox.setEnabled(true);
            viewHolder.selectedBox.setChecked(true);
        } else {
            viewHolder.selectedBox.setEnabled(true);
            viewHolder.selectedBox.setChecked(false);
        }

        return convertView;

    }

    private static class ViewHolder {
        YzImgView avatar;
        TextView nameText;
        TextView onlineStateText;
        CheckBox selectedBox;
        TextView catalogText;

    }

    /**
     * 获取当前列表数据
     */
    public List<ChatAdmin> getAdmins() {
        return admins;
    }

    /**
     * 设置不可点击状态的操作员列表
     *
     * @param str 不可点击状态的操作员 ID列表, 用,拼接
     */
    public void setDisabledAdminIds(String str) {
        // Reuses the set after the first call and clears old ids. A null string leaves the set
        // empty and returns without calling notifyDataSetChanged. Each comma-separated piece is
        // parsed as a long, so "3,17" gives {3, 17}. A non-numeric piece throws
        // NumberFormatException, and pieces before it stay added.
        if (disabledAdminIds == null) {
            disabledAdminIds = new HashSet<Long>();
        } else {
            disabledAdminIds.clear();
        }
        if (str == null) {
            return;
        }
        String[] allIds = str.split(",");
        for (int index = 0; index < allIds.length; index++) {
            disabledAdminIds.add(Long.parseLong(allIds[index]));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, so changes made by callers alter what getView shows.
     */
    public Set<Long> getSelectedAdminIds() {
        return selectedAdminIds;
    }

    /**
     * Linear scan that returns the first matching position, or -1 if there is none.
     */
    public int getPositionForAdminId(long adminId) {
        int count = getCount();
        for (int index = 0; index < count; index++) {
            if (adminId == admins.get(index).getAdminId()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Multi-choice toggle that keeps other selections. It returns -1 for a disabled id, 0 when the
     * id was selected and is now removed, and 1 when it is newly added.
     */
    public int toggleAdminSelection(Long adminId) {
        if (disabledAdminIds.contains(adminId)) {
            return -1;
        }
        if (selectedAdminIds.contains(adminId)) {
            selectedAdminIds.remove(adminId);
            return 0;
        } else {
            selectedAdminIds.add(adminId);
            return 1;
        }
    }
}
