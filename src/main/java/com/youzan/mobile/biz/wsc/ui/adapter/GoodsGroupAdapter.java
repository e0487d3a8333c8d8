/*
 * List adapter for goods groups in which the adapter itself handles clicks on each row's edit,
 * preview and share views. getView puts the data for each action into that view's tag: the whole
 * group entity on edit and share, and the group's tag URL on preview. onClick reads the tag back,
 * chooses the listener method by view id and passes the tag on. With no listener set, a click is
 * still tracked but has no other effect.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsGroupEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class GoodsGroupAdapter extends BaseAdapter implements View.OnClickListener {

    private List<GoodsGroupEntity> groups;

    private Context context;

    private GoodsGroupItemClickListener itemClickListener;

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Tracking runs before this check, so clicks are recorded even when no listener is
        // attached.
        if (itemClickListener == null) {
            return;
        }
        if (v.getId() == R.id.fragment_goods_group_manage_list_item_edit) {
            itemClickListener.onEditGroup((GoodsGroupEntity) v.getTag());
        } else if (v.getId() == R.id.fragment_goods_group_manage_list_item_preview) {
            // String.valueOf turns a null tag URL into the text "null" rather than passing null.
            itemClickListener.onPreviewGroup(String.valueOf(v.getTag()));
        } else if (v.getId() == R.id.fragment_goods_group_manage_list_item_share) {
            itemClickListener.onShareGroup((GoodsGroupEntity) v.getTag());
        }
    }

    /**
     * Receives the three row actions: preview gets only the URL, while share and edit get the full
     * entity.
     */
    public interface GoodsGroupItemClickListener {
        void onShareGroup(GoodsGroupEntity shop);

        void onPreviewGroup(String url);

        void onEditGroup(GoodsGroupEntity shop);
    }

    public GoodsGroupAdapter(List<GoodsGroupEntity> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setItemClickListener(GoodsGroupItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, matching the zero count from getCount.
        return groups != null ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its row slot, not its group, when the
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sdk_fragment_goods_group_manage_list_item,
                            parent, false);
        }

        View previewView = ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_preview);
        TextView groupNameView = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_group_name);
        TextView groupDigestView = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_group_digest);
        TextView groupNumView = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_group_num);
        View editView = ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_edit);
        View shareView = ViewHolderUtils.getCachedView(view, R.id.fragment_goods_group_manage_list_item_share);
        View topSpace = ViewHolderUtils.getCachedView(view, R.id.top_space);

        // Only the first row shows the top space; the visibility is set on every bind, so recycled
        // views are reset too.
        topSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        GoodsGroupEntity entity = groups.get(position);
        previewView.setTag(entity.tagurl);
        shareView.setTag(entity);
        // The name is parsed as HTML, so markup or entities in it render as formatted text, while
        // the description is shown as plain text.
        groupNameView.setText(Html.fromHtml(entity.name));
        // Fills itemNum into the placeholder of the format string resource.
        groupNumView.setText(String.format(context.getString(R.string.item_sdk_send_goods_goods_num), entity.itemNum));
        // A null or empty description hides the digest line, so rows without one collapse.
        if (!TextUtils.isEmpty(entity.desc)) {
            groupDigestView.setText(entity.desc);
            groupDigestView.setVisibility(View.VISIBLE);
        } else {
            groupDigestView.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind, so a recycled row always points at the entity it
        // currently shows.
        editView.setTag(entity);

        // One listener instance serves all rows and all three views; onClick tells them apart by
        // view id and by the tag set above.
        previewView.setOnClickListener(this);
        editView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        return view;
    }
}
