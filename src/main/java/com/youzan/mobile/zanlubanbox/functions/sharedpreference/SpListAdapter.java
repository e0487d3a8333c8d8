/*
 * Shows a two-level expandable list in which each group is a string key of the supplied map and
 * each child is an SpItem from that key's list, of which only the item's key is shown. The
 * constructor copies the map's keys into a list so that a group position can be turned into a key.
 * getChild, getChildrenCount and getGroup all go from position to key, and from key to list. Both
 * view methods reuse a recycled row when one is passed in, keeping a small holder in that row's
 * tag.
 */
package com.youzan.mobile.zanlubanbox.functions.sharedpreference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zanlubanbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Group order is whatever order the passed map's keySet iterated in at construction; for a
     * HashMap that order is neither sorted nor insertion order.
     */
    private List<String> groupKeys = new ArrayList<String>();
    /**
     * The constructor keeps the caller's map by reference. getGroupCount reads its live size while
     * groupKeys stays fixed, so the two agree only while the map keeps the same keys.
     */
    private Map<String, List<SpItem>> childItems = new HashMap<String, List<SpItem>>();

    public SpListAdapter(Context context, Map<String, List<SpItem>> childItems) {
        this.context = context;
        this.childItems = childItems;
        this.groupKeys.addAll(childItems.keySet());
    }

    @Override
    public SpItem getChild(int groupPosition, int childPosition) {
        // With groupKeys ["a","b"], group 1 looks up map.get("b") and then item childPosition of
        // that list; an out-of-range position throws IndexOutOfBoundsException.
        return childItems.get(groupKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
       // Ids are plain positions, which is why hasStableIds reports false.
       return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ConfigChildViewHolder childViewHolder;
        // A null convertView means there is nothing to recycle, so a row is inflated and its
        // holder stored in the tag; otherwise the holder saved on an earlier call is reused.
        if (null == convertView) {
            // Inflating with a null parent means the row's root layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.zan_lubanbox_sdk_sp_child_item,null);
            childViewHolder = new ConfigChildViewHolder();
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ConfigChildViewHolder) convertView.getTag();
        }

        SpItem childItem = getChild(groupPosition,childPosition);
        // The view is looked up again on every call, so the holder field always points at this
        // row's TextView.
        childViewHolder.childKeyView = (TextView) convertView.findViewById(R.id.tv_sp_child_key);
        childViewHolder.childKeyView.setText(childItem.getKey());
        return convertView;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return childItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ConfigGroupViewHolder groupViewHolder ;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zan_lubanbox_sdk_sp_group_item, null);
            groupViewHolder = new ConfigGroupViewHolder();
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ConfigGroupViewHolder) convertView.getTag();
        }
        groupViewHolder.indicatorView = (ImageView) convertView.findViewById(R.id.iv_group_indicator);
        // The arrow points up while the group is open and down while it is closed, and it is
        // redrawn each time the list asks for the group view.
        groupViewHolder.indicatorView.setImageResource(isExpanded ? R.drawable.zan_lubanbox_sdk_ic_arrow_up : R.drawable.zan_lubanbox_sdk_ic_arrow_down);

        groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_sp_list_child_item);
        groupViewHolder.titleView.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }

    /**
     * Holders live in each row's tag so that a recycled row keeps its own view references.
     */
    static class ConfigGroupViewHolder {
        ImageView indicatorView;
        TextView titleView;
    }

    static class ConfigChildViewHolder {
        TextView childKeyView;
    }

}
