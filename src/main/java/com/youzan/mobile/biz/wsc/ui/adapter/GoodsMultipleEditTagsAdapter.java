/*
 * Backs a list of goods tags with check boxes for batch tag editing. A row is drawn checked when
 * its tag id is in selectedTagIds. A tap on a check box is passed on as an item click that carries
 * only the row position. toggleSelection adds or removes one id and redraws, and getSelectedIds
 * joins the chosen ids with commas.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GoodsMultipleEditTagsAdapter extends BaseAdapter {

    private List<GoodsTagEntity> tags;
    private Context context;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    private Set<Long> selectedTagIds;

    /**
     * The given list is used as it is, so getCount reads its size directly.
     */
    public GoodsMultipleEditTagsAdapter(Context context, List<GoodsTagEntity> goodsTags) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        tags = goodsTags;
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
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sdk_fragment_goods_multiple_edit_tag_item, viewGroup, false);
        }

        TextView title = convertView
                .findViewById(R.id.goods_multiple_tags_title);
        TextView tagCount = convertView
                .findViewById(R.id.goods_multiple_tags_goods_count);
        CheckBox tagCb = convertView.findViewById(R.id.cb_goods_group_pick);
        // The listener is set again on every getView because views are recycled. The parent and
        // view arguments are null and the id is 0, so only position is meaningful to the listener.
        tagCb.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                itemClickListener.onItemClick(null, null, position, 0);
            }
        });
        // The check box is set in both branches so a recycled row never keeps an old tick. A null
        // tag is always unchecked.
        if (selectedTagIds != null && tags.get(position) != null
                && selectedTagIds.contains(tags.get(position).id)) {
            tagCb.setChecked(true);
        } else {
            tagCb.setChecked(false);
        }
        if (tags.get(position) != null) {
            // type must parse as an integer. A positive type puts an asterisk before the name, so
            // type "1" with name "A" shows "*A".
            if (Integer.parseInt(tags.get(position).type) > 0) {
                title.setText("*"+tags.get(position).name);
            } else {
                title.setText(tags.get(position).name);
            }
            // The tag's itemNum fills the goods-count format string.
            tagCount.setText(String.format(context.getString(
                    R.string.item_sdk_goods_multiple_edit_tag_goods_count), tags.get(position).itemNum));
        }

        return convertView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void toggleSelection(long tagid) {
        // The set is created on first use, so toggling works even if setSelectedTagIds was never
        // called.
        if(selectedTagIds == null){
            selectedTagIds = new HashSet<>();
        }
        // Flips membership: toggling 5 on {5, 9} gives {9}, and toggling it again gives {5, 9}.
        if(selectedTagIds.contains(tagid)){
            selectedTagIds.remove(tagid);
        }else{
            selectedTagIds.add(tagid);
        }
        // Redraws every row so the check boxes match the set.
        notifyDataSetChanged();
    }

    public void setSelectedTagIds(Set<Long> selectedTagIds) {
        this.selectedTagIds = selectedTagIds;
    }

    public String getSelectedIds(){
        // Null when nothing was ever selected or set, which is different from the empty string
        // returned for an empty set.
        if(selectedTagIds == null) return null;

        // Ids come out in HashSet order, not in the order they were picked.
        Iterator iterator = selectedTagIds.iterator();
        String ids = "";
        while (iterator.hasNext()){
            ids += ((Long)iterator.next()) + ",";
        }

        // The trailing comma is cut off, so {3, 7} builds "3,7," and returns "3,7", while an empty
        // set returns "".
        return "".equals(ids) ? ids :
        ids.substring(0, ids.length() - 1);
    }
}
