/*
 * Shows the strings from a LocalOrderActionSheetParam as action sheet rows and reports a tapped
 * row's position and text to a LocalOrderItemClickListener. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag. It also updates that holder's position on every call, so a
 * click reports the row currently shown rather than the one the view was first built for.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.LocalOrderItemClickListener;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.LocalOrderActionSheetParam;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class WSCLocalOrderItemAdapter extends ArrayAdapter<String> {

    List<String> items;
    Context context;
    LayoutInflater inflater;
    LocalOrderItemClickListener clickListener;

    public WSCLocalOrderItemAdapter(@NonNull Context context,
                                    @LayoutRes int resource,
                                    @NonNull LocalOrderActionSheetParam object) {
        super(context, resource, object.getList());
        this.context = context;
        inflater = LayoutInflater.from(context);
        // getView and onClick index this list, so its positions must match the rows that
        // ArrayAdapter counts from the list passed to super.
        items = object.getList();
    }

    public void setClickListener(LocalOrderItemClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        String item = items.get(position);
        if (convertView == null) {
            // Inflated without a parent, then the new holder is stored as the view's tag for later
            // reuse.
            convertView = inflater.inflate(R.layout.wsc_local_order_action_sheet_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view keeps its old holder, so the position must be refreshed here before the
        // row is clicked.
        viewHolder.setPosition(position);
        viewHolder.titleView.setText(item);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        TextView titleView;
        int position;

        ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.action_sheet_title);
            // The whole row is the click target, not just the title text.
            itemView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            // With no listener set, the click is only tracked and nothing else happens.
            String item = items.get(position);
            if (clickListener != null) {
                clickListener.onClick(position, item);
            }
        }
    }
}
