/*
 * Lists fans types as tappable rows, followed by one extra row that holds a replaceable container
 * for search preview content. The item count is the type count plus one, and the row at the index
 * equal to the type count gets the container view type. The container is created only when
 * RecyclerView builds the holder for that last row. setContentView swaps the view inside it, so
 * setContentView works only after that row has been created. Tapping a fans-type row opens the
 * fans list route with that type's code and name as extras.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.model.FansType;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;

import java.util.ArrayList;
import java.util.List;

public class SearchPreviewAdapter extends RecyclerView.Adapter {

    /**
     * View type ids for the fans-type rows and the single trailing container row.
     */
    private static final int FANS_TYPE_ITEM_VIEW_TYPE = 0x01;
    private static final int SEARCH_PREVIEW_ITEM_VIEW_TYPE = 0x02;


    private List<FansType> fansTypes = new ArrayList<>();
    /**
     * Assigned by createContainer. Holds whatever setContentView last placed in it.
     */
    private LinearLayout container;

    public void setContentView(View view) {
        // Clears the previous content so the container holds one child at a time.
        container.removeAllViews();
        container.addView(view);
        notifyDataSetChanged();
    }

    public void setFansTypes(List<FansType> fansTypes) {
        this.fansTypes = fansTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the trailing container. With no fans types, the list shows only that
        // row.
        return fansTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < fansTypes.size()) {
            return FANS_TYPE_ITEM_VIEW_TYPE;
        } else if (position == fansTypes.size()) {
            return SEARCH_PREVIEW_ITEM_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        int viewType = getItemViewType(position);

        if (viewType == FANS_TYPE_ITEM_VIEW_TYPE) {
            FansTypeViewHolder holder = (FansTypeViewHolder) holder1;
            holder.itemButton.setItemTitle(fansTypes.get(position).name);
            // The divider is hidden on the last fans-type row, for example position 2 when there
            // are 3 types.
            holder.bottomLine.setVisibility(position == fansTypes.size() - 1 ? View.GONE : View.VISIBLE);

            final FansType fansType = fansTypes.get(position);
            final Context context = holder.itemView.getContext();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // The reorder-to-front flag brings an existing matching activity forward
                    // instead of stacking a new one.
                    ZanURLRouter.from(context)
                            .action(Intent.ACTION_VIEW)
                            .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("fans_type_code", fansType.code)
                            .putExtra("fans_type_name", fansType.name)
                            .url("wsc://fans/list")
                            .navigate();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        if (viewType == SEARCH_PREVIEW_ITEM_VIEW_TYPE) {
            // The container row is never bound in onBindViewHolder, so an anonymous holder around
            // the container is enough.
            return new RecyclerView.ViewHolder(createContainer(parent.getContext())) {
            };
        } else {
            return new FansTypeViewHolder(inflateFansTypeItem(context));
        }
    }

    private View inflateFansTypeItem(Context context) {
        // Inflated without a parent, so the layout attributes on the item's XML root are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.fans_type_item_view, null, false);
    }

    private View createContainer(Context context) {
        // Reassigns the field each time a container holder is created, so setContentView writes
        // into the most recent one.
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = PhoneUtils.dpToPx(context, 15.0);
        container.setLayoutParams(layoutParams);

        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    private static final class FansTypeViewHolder extends RecyclerView.ViewHolder {

        ListItemButtonView itemButton;
        View bottomLine;

        FansTypeViewHolder(View itemView) {
            super(itemView);
            itemButton = (ListItemButtonView) itemView.findViewById(R.id.fans_type);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
