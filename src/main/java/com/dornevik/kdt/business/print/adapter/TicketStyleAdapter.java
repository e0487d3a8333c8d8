/*
 * Lists ticket styles with one row per style. The default style shows its name prefixed with "*"
 * and a hint, with no edit or delete buttons. Every other style shows edit and delete buttons that
 * pass the row's entity to the registered listener.
 */
package com.dornevik.kdt.business.print.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanAdapter;

public class TicketStyleAdapter extends TitanAdapter<TicketStyleEntity> {

    private Context context;
    private onItemOpClickerListener listener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every row uses one layout, so viewType is ignored.
        return new TicketStyleViewHolder(inflater.inflate(R.layout.item_ticket_style, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TicketStyleEntity entity = getItem(position);
        TicketStyleViewHolder viewHolder = (TicketStyleViewHolder) holder;
        // Both branches set all three visibilities because a recycled holder may last have shown
        // the other kind of row.
        if (entity.isDefaultStyle()) {
            // A default style named "Standard" is shown as "*Standard".
            viewHolder.nameView.setText(String.format("*%s", entity.name));
            viewHolder.editButton.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.defaultHint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.defaultHint.setVisibility(View.GONE);
            viewHolder.nameView.setText(entity.name);
            // Listeners are attached only to non-default rows. A holder reused for the default
            // style keeps its old listeners, but its buttons are hidden there.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // With no listener set, the click is tracked and otherwise ignored.
                    if (listener != null) {
                        listener.onEdit(entity);
                    }
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    if (listener != null) {
                        listener.onDelete(entity);
                    }
                }
            });
        }
    }

    public void setListener(onItemOpClickerListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entity of the row whose edit or delete button was clicked; it is never called
     * for the default style.
     */
    public interface onItemOpClickerListener {
        void onEdit(TicketStyleEntity entity);

        void onDelete(TicketStyleEntity entity);
    }

    /**
     * Item ids equal positions, so they change when styles are added or removed before a row.
     */
    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }

    /**
     * Looks up the row's views once so each bind only updates them.
     */
    public static class TicketStyleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView editButton;
        public TextView deleteButton;
        public TextView defaultHint;

        public TicketStyleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            editButton = (TextView) itemView.findViewById(R.id.btn_edit);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_delete);
            defaultHint = (TextView) itemView.findViewById(R.id.default_hint);
        }
    }
}
