/*
 * Lists distributor member levels in an AdapterView, filling each row with a level's name and
 * discount and marking the row whose levelName equals the name given to the constructor. The list
 * and the selected name are fixed at construction and there is no setter, so showing a new list
 * needs a new adapter.
 */
package com.dornevik.kdt.business.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoMemberLevelModel;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

/**
 * desc 分销商会员等级适配器
 */
public class FenxiaoLevelListAdapter extends BaseAdapter {

    private List<FenxiaoMemberLevelModel> levels;

    private String selectedLevelName;


    public FenxiaoLevelListAdapter(List<FenxiaoMemberLevelModel> levels, String selectedLevelName) {
        this.levels = levels;
        this.selectedLevelName = selectedLevelName;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView, which indexes levels without a null check,
        // is never asked for a row.
        return (levels == null) ? 0 : levels.size();
    }

    @Override
    public Object getItem(int i) {
        return (levels == null) ? null : levels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.wsc_fans_member_level_list_item, viewGroup, false);
        }

        TextView levelName = (TextView) ViewHolderUtils.getCachedView(view, R.id.fans_level_name);
        TextView levelOrder = (TextView) ViewHolderUtils.getCachedView(view, R.id.fans_level_order);
        ImageView levelImg = (ImageView) ViewHolderUtils.getCachedView(view, R.id.selected_sign);
        levelName.setText(levels.get(i).levelName);
        levelOrder.setText(levels.get(i).discount);

        // Matching is by name, so selectedLevelName must not be null, and every level that carries
        // that name gets the mark.
        if (selectedLevelName.equals(levels.get(i).levelName)) {
            levelImg.setVisibility(View.VISIBLE);
        } else {
            levelImg.setVisibility(View.GONE);
        }
        return view;
    }

}
