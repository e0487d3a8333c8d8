/*
 * Lists member levels in an AdapterView, showing each level's name, a 1 to 10 tier derived from
 * its levelNum, and a mark on the row whose name matches the selected one. The selected name is
 * fixed by the constructor, while setLevels replaces the list reference without notifying the
 * view.
 */
package com.dornevik.kdt.business.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.MemberLevelModel;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class MemberLevelListAdapter extends BaseAdapter {

    private List<MemberLevelModel> levels;
    private LayoutInflater inflater;
    private String selectedLevelName;


    /**
     * The selectedLevelTag argument is compared against MemberLevelModel.name in getView, so it
     * must not be null.
     */
    public MemberLevelListAdapter(Context context, String selectedLevelTag) {
        this.selectedLevelName = selectedLevelTag;
        inflater = LayoutInflater.from(context);
    }

    public void setLevels(List<MemberLevelModel> levels) {
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return (levels == null) ? 0 : levels.size();
    }

    @Override
    public MemberLevelModel getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wsc_fans_member_level_list_item, parent, false);
        }

        TextView levelNameTextView = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.fans_level_name);
        TextView levelOrderTextView = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.fans_level_order);
        ImageView selectedSignImageView = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.selected_sign);
        MemberLevelModel levelEntity = getItem(position);
        levelNameTextView.setText(levelEntity.name);

        // 每10级为一档，超过100级按10显示
        int discount = 10;
        // Integer division groups levels in tens: levelNum 10 gives 1 + 9/10 = 1, 25 gives 1 +
        // 24/10 = 3, 100 gives 10, and anything above 100 keeps 10.
        if (levelEntity.levelNum <= 100) {
            discount = 1 + (levelEntity.levelNum - 1) / 10;
        }

        if (discount != -12345) {
            levelOrderTextView.setText(String.valueOf(discount));
        }

        // Every row sets the mark's visibility one way or the other, so a recycled row never keeps
        // a stale check.
        if (selectedLevelName.equals(levelEntity.name)) {
            selectedSignImageView.setVisibility(View.VISIBLE);
        } else {
            selectedSignImageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
