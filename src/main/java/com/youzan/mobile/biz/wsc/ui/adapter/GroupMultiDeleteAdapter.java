/*
 * Shows a list of goods groups in a RecyclerView, each row with its name, a goods count and a
 * delete icon, and hands the tapped row's entity to a registered delete listener. The list comes
 * from setItems and the listener from setOnItemDeleteListener. A delete tap does not change the
 * list itself, so the listener owner must update and refresh the adapter.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class GroupMultiDeleteAdapter extends RecyclerView.Adapter<GroupMultiDeleteAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and read in onBindViewHolder to resolve the
     * count string, so rows can only be bound after at least one holder has been created.
     */
    private Context context;
    private List<GoodsTagEntity> items;
    private OnItemDeleteListener deleteListener;

    public void setItems(List<GoodsTagEntity> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // setItems must be called before the RecyclerView asks for the count, because items starts
        // out null.
        return items.size();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdk_item_group_delete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GoodsTagEntity item = items.get(position);

        holder.nameText.setText(item.name);
        // The group's itemNum is substituted into the item_sdk_contain_goods format string.
        holder.itemNumText.setText(context.getResources().getString(R.string.item_sdk_contain_goods, item.itemNum));

        // A new listener is set on every bind and captures this row's entity, so a recycled icon
        // always reports the goods group now shown rather than one from an older position.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // With no listener registered, the tap is only tracked and nothing else happens.
                if (deleteListener != null) {
                    deleteListener.onItemDelete(item);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView itemNumText;
        public ImageView deleteIcon;
        
        public ViewHolder(View view) {
            super(view);
            deleteIcon = (ImageView)view.findViewById(R.id.ic_delete);
            nameText = (TextView)view.findViewById(R.id.name);
            itemNumText = (TextView)view.findViewById(R.id.item_num);
        }
    }

    /**
     * Receives the whole GoodsTagEntity of the tapped row, not its position.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(GoodsTagEntity item);
    }
}
