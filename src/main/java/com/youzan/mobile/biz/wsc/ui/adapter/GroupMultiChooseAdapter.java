/*
 * Backs a multi-choice list of goods groups. Each row shows a group's name, its goods count, and a
 * check box ticked when the group's id is among the selected groups. selectedIds is a set of ids
 * derived from selectedTags. It is rebuilt whenever selected tags are set or the adapter is
 * notified, so getView tests membership with a set lookup. The adapter only shows the selection
 * and sets no listener on the check box.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * use : 多选分组适配器
 */
public class GroupMultiChooseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GoodsTagEntity> tags;
    /**
     * Must be set before either notify method is called, because the rebuild iterates over it.
     */
    private List<GoodsTagEntity> selectedTags;
    /**
     * Derived from selectedTags. Only the rebuild changes it.
     */
    private Set<Long> selectedIds=new HashSet<>();
    protected Context context;
    public GroupMultiChooseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Must be set before the list asks for getCount.
     */
    public void setTags(List<GoodsTagEntity> tags) {
        this.tags = tags;
    }

    public void setSelectedTags(List<GoodsTagEntity> selectedTags) {
        this.selectedTags = selectedTags;
        rebuildSelectedIds();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the group's own id, not its position.
        return Long.valueOf(tags.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sdk_item_group_multi_choose, viewGroup, false);
        }
        GoodsTagEntity tag = (GoodsTagEntity) getItem(position);
        TextView name = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.name);
        TextView count = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.item_num);
        name.setText(tag.name);
        // itemNum is passed as the format argument of the count string.
        count.setText(convertView.getContext().getResources().getString(R.string.item_sdk_contain_goods, tag.itemNum));
        CheckBox check = (CheckBox) ViewHolderUtils.getCachedView(convertView, R.id.ic_checbox);
        // Set on every bind so a recycled row never keeps an old tick.
        check.setChecked(selectedIds.contains(tag.id));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rebuild runs after super. ListView binds rows again on its next layout pass, so the
        // fresh ids are in place by then, and changes to the list behind selectedTags show after
        // this call.
        super.notifyDataSetChanged();
        rebuildSelectedIds();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        rebuildSelectedIds();
    }

    /**
     * selectedIds重建方法
     */
    private void rebuildSelectedIds(){
        // Clearing before refilling drops ids of groups no longer in selectedTags.
        this.selectedIds.clear();
        for (GoodsTagEntity tagEntity :
                selectedTags) {
            selectedIds.add(tagEntity.id);
        }
    }
}
