/*
 * Backs a list of product showcase entries, where each row shows an entry's title, creation time
 * and goods count, plus edit, preview and share buttons. The caller supplies the list with
 * setItems and registers a GalleryListItemClickListener. getView binds each row, stores the row's
 * GalleryListItem in the tag of all three buttons and makes this adapter their click handler.
 * onClick then reads the tapped button's id and tag and forwards that item to the matching
 * listener method.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

/**
 * 商品橱窗管理列表适配器
 */
public class GalleryListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflation and for resolving the format strings in getView.
     */
    protected Context context;

    private LayoutInflater inflater;

    private List<GalleryListItem> items;

    private GalleryListItemClickListener clickListener;

    public GalleryListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the list by reference and does not call notifyDataSetChanged, so the caller must
     * refresh the view after setting or changing it; a null list makes getCount return 0.
     */
    public void setItems(List<GalleryListItem> items) {
        this.items = items;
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
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, taking its ViewHolder from the tag saved at first
     * inflation so the findViewById lookups are not repeated. Reads items directly, so it relies
     * on items being non-null, which holds whenever getCount has reported rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_gallery_manage_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.topSpace = convertView.findViewById(R.id.top_space);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.fragment_gallery_list_item_name);
            viewHolder.createTimeView = (TextView) convertView
                    .findViewById(R.id.fragment_gallery_list_item_create_time);
            viewHolder.goodsNumView = (TextView) convertView.findViewById(R.id.fragment_gallery_list_item_goods_num);
            viewHolder.editView = convertView.findViewById(R.id.fragment_gallery_list_item_edit);
            viewHolder.previewView = convertView.findViewById(R.id.fragment_gallery_list_item_preview);
            viewHolder.shareView = convertView.findViewById(R.id.fragment_gallery_list_item_share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GalleryListItem item = items.get(position);
        // The top spacer shows only above the first row (position 0), giving the list a leading
        // gap.
        viewHolder.topSpace.setVisibility((0 == position) ? View.VISIBLE : View.GONE);
        viewHolder.nameView.setText(item.getTitle());
        viewHolder.createTimeView.setText(String.format(context.getString(R.string.gallery_brochure_create_time),
                item.getCreateTime()));
        // The goods count is the number of ids in getGoodsIds, so an entry with ids 11, 12 and 13
        // shows 3 in the format string.
        viewHolder.goodsNumView.setText(String.format(context.getString(R.string.gallery_brochure_goods_num), item
                .getGoodsIds().size()));
        // Tagging each button with the current item lets the single shared onClick recover which
        // entry was tapped. Rows are recycled, so the tags are reset on every bind to refer to the
        // item now shown.
        viewHolder.editView.setTag(item);
        viewHolder.previewView.setTag(item);
        viewHolder.shareView.setTag(item);
        viewHolder.editView.setOnClickListener(this);
        viewHolder.previewView.setOnClickListener(this);
        viewHolder.shareView.setOnClickListener(this);
        return convertView;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Records the click with the analytics helper before the listener check, so taps are
        // tracked even when no listener is set.
        AutoTrackHelper.trackViewOnClick(v);
        if (null != clickListener) {
            // Dispatches by view id; a click from any other view is ignored.
            if (v.getId() == R.id.fragment_gallery_list_item_edit) {
                clickListener.onEdit((GalleryListItem) v.getTag());
            } else if (v.getId() == R.id.fragment_gallery_list_item_preview) {
                clickListener.onPreview((GalleryListItem) v.getTag());
            } else if (v.getId() == R.id.fragment_gallery_list_item_share) {
                clickListener.onShare((GalleryListItem) v.getTag());
            }
        }
    }

    public void setClickListener(GalleryListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds a row's child views after the first lookup and is stored as that row's tag.
     */
    class ViewHolder {
        View topSpace;
        TextView nameView;
        TextView createTimeView;
        TextView goodsNumView;
        View editView;
        View previewView;
        View shareView;
    }

    /**
     * Each callback receives the item taken from the tapped button's tag.
     */
    public interface GalleryListItemClickListener {
        void onEdit(GalleryListItem item);

        void onPreview(GalleryListItem item);

        void onShare(GalleryListItem item);
    }
}
