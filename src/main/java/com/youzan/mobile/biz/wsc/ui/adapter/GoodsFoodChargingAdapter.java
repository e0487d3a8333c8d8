/*
 * RecyclerView adapter that lists ingredient categories, each row showing the category name and
 * its ingredients' names joined by the Chinese enumeration comma. The categories list is shared
 * with its owner: deleting a row removes it from that list directly, redraws everything and asks
 * the fragment to refresh its add button. Tapping a row opens the detail activity for a result,
 * passing the category and its row position. The context has to be an Activity, because it is cast
 * to one to start that activity.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodChargingDetailActivity;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodChargingFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class GoodsFoodChargingAdapter extends RecyclerView.Adapter<GoodsFoodChargingAdapter.ViewHolder> {

    private GoodsFoodChargingFragment fragment;
    private Context context;
    private List<IngredientCategoryEntity> categories;

    public GoodsFoodChargingAdapter(Context context, List<IngredientCategoryEntity> categories, GoodsFoodChargingFragment fragment) {
        this.context = context;
        this.categories = categories;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows until setCategories supplies one.
        if (categories == null) {
            return 0;
        } else {
            return categories.size();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IngredientCategoryEntity entity = categories.get(position);
        holder.nameView.setText(entity.name);

        StringBuilder builder = new StringBuilder();
        // Puts the separator only between names: [a, b, c] becomes a、b、c, a single name stays as
        // it is, and an empty list leaves the text empty.
        for (int i = 0; i < entity.ingredientEntities.size(); i ++) {
            builder.append(entity.ingredientEntities.get(i).name);
            if (i != entity.ingredientEntities.size() - 1) {
                builder.append("、");
            }
        }
        holder.othersView.setText(builder);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Reads the holder's position at click time, because earlier removals shift rows
                // and the position passed to onBindViewHolder can be out of date.
                categories.remove(holder.getLayoutPosition());
                // A full refresh rebinds every visible row, so each click listener is rebuilt
                // against the shortened list.
                notifyDataSetChanged();
                // The fragment is told after the list shrinks, so its add-button state reflects
                // the new count.
                fragment.refreshAddButton();
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Request code 1 identifies the reply in the Activity's onActivityResult, and the
                // position extra lets that result be matched to its row.
                Intent intent = new Intent(context, GoodsFoodChargingDetailActivity.class);
                intent.putExtra("IngredientCategory", entity);
                intent.putExtra("GoodsFoodChargingPosition", holder.getLayoutPosition());
                ((Activity)context).startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Replaces the list reference and redraws; later deletions act on this new list.
     */
    public void setCategories(List<IngredientCategoryEntity> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdk_item_food_charging, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the four row views once per created view, so binding reuses them instead of
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nameView;
        public TextView othersView;
        public TextView deleteButton;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.goods_food_category_layout);
            nameView = (TextView) view.findViewById(R.id.category_name);
            othersView = (TextView) view.findViewById(R.id.category_others);
            deleteButton = (TextView) view.findViewById(R.id.delete_btn);
        }
    }
}
