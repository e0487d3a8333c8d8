/*
 * Backs a list of goods tags in which a row can be shown as selected, with a visible icon and a
 * red title. A tap on a row is reported as its position through categoryClickListener. A row
 * counts as selected when its tag id is in selectedIds or, if that list is null or empty, when its
 * position equals selectedPosition. The row at highlightPosition is also shown as selected.
 * highlightPosition comes from setHighlightPosition or, during drawing, from the row whose id
 * equals selectedTag.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class GoodsTagListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsTagEntity> tags;
    private GoodsTagListAdapter.categoryClickListener clickListener;
    private int selectedPosition = -1;					//选中的位置
    private int highlightPosition = -1;					//高亮的位置
    private String tagFilter = "";
    /**
     * Compared with equals against the tag id, so it matches only when it holds the same boxed
     * type and value.
     */
    private Object selectedTag = null;
    /**
     * When non-empty, it replaces selectedPosition as the selection rule.
     */
    private List<Long> selectedIds;

    public GoodsTagListAdapter(Context context, List<GoodsTagEntity> tags) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    public void setHighlightPosition(int highlightPosition){
        this.highlightPosition = highlightPosition;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sdk_fragment_goods_tag_item, viewGroup, false);
        }
        View v = ViewHolderUtils.getCachedView(convertView, R.id.goods_tag_item_layout);
        TextView title = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.goods_tag_item_name);
        TextView message = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.goods_tag_item_message);
        TextView count = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.goods_tag_item_count);
        ImageView selectedIcon = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.goods_tag_item_selected_icon);
        boolean selected = false;
        // With no selected ids, only the row at selectedPosition is selected. The default of -1
        // selects nothing.
        if(selectedIds == null || selectedIds.size() == 0){
            selected = selectedPosition != -1 && position == selectedPosition;
        }else{
            // Linear scan over the ids. A null tag is never selected.
            for (int i = 0; i < selectedIds.size(); i++){
                if(tags.get(position) != null && selectedIds.get(i).equals(tags.get(position).id)){
                    selected = true;
                    break;
                }
            }
        }

        // Drawing the matching row stores its position in highlightPosition, and it stays there
        // after this call. Only one row can hold the highlight, and it keeps it until another
        // match is drawn or setHighlightPosition changes it.
        if(selectedTag != null && tags.get(position) != null && selectedTag.equals(tags.get(position).id)){
            highlightPosition = position;
        }

        // The icon's visibility is also what picks the title colour below, so icon and colour
        // always agree.
        if(selected || highlightPosition == position) {
            selectedIcon.setVisibility(View.VISIBLE);
        }else{
            selectedIcon.setVisibility(View.GONE);
        }
        if(tags.get(position) != null) {
            if (Integer.parseInt(tags.get(position).type) > 0) {
                title.setTextColor(selectedIcon.getVisibility() == View.VISIBLE ? viewGroup.getContext().getResources().getColor(R.color.item_sdk_view_action_red) : viewGroup.getContext().getResources().getColor(R.color.item_sdk_light_black_color));
                title.setText("*"+tags.get(position).name);
                // The notice line shows only when the type's string form equals the value of that
                // string resource.
                if (String.valueOf(tags.get(position).type).equals(context.getString(R.string.item_sdk_goods_tag_tag_hide_name))) {
                    message.setText(R.string.item_sdk_goods_tag_tag_hide_message);
                    message.setVisibility(View.VISIBLE);
                }else{
                    message.setVisibility(View.GONE);
                }
            } else {
                title.setTextColor(selectedIcon.getVisibility() == View.VISIBLE ? viewGroup.getContext().getResources().getColor(R.color.item_sdk_view_action_red) : viewGroup.getContext().getResources().getColor(R.color.item_sdk_light_black_color));
                title.setText(tags.get(position).name);
                message.setVisibility(View.GONE);
            }
            // Adding "" turns itemNum into text, so setText does not treat the number as a
            // resource id.
            count.setText(tags.get(position).itemNum + "");
        }

        // The click listener is set again on every getView and captures this row's position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null) {
                    clickListener.onCategoryClick(position);
                }
            }
        });
        return convertView;
    }

    public void setTagFilter(String tagFilter) {
        this.tagFilter = tagFilter;
    }

    public void setSelectedTag(Object selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setClickListener(GoodsTagListAdapter.categoryClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface categoryClickListener {
        void onCategoryClick(int position);
    }
}
