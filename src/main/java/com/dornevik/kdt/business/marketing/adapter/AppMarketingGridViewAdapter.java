package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.medium.utils.PrefUtils;

import java.util.List;

/**
 * Grid cells of the marketing tools: icon, title and a "new" mark. An item marked new (new_sign 1)
 * keeps its mark until its created time has been stored under its title in the app preferences,
 * which the grid fragment does on the first tap.
 */
public class AppMarketingGridViewAdapter extends RecyclerView.Adapter<AppMarketingGridViewAdapter.ViewHolder> {

    public interface OnClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<ServerActionModel> items;
    private OnClickListener onItemClickListener;

    public AppMarketingGridViewAdapter(Context context, List<ServerActionModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_marketing_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ServerActionModel model = items.get(position);
        holder.title.setText(model.getTitle());
        if (!TextUtils.isEmpty(model.getIcon())) {
            Glide.with(context).load(model.getIcon()).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.app_marketing_grid_default_icon);
        }
        String seen = PrefUtils.getApp().getString(model.getTitle(), "");
        boolean showNew = model.getNewSign() == 1
                && (TextUtils.isEmpty(seen) || !seen.equals(model.getCreatedTime()));
        holder.newMark.setVisibility(showNew ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View newMark;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_marketing_grid_item_icon);
            title = (TextView) itemView.findViewById(R.id.app_marketing_grid_item_title);
            newMark = itemView.findViewById(R.id.app_marketing_grid_item_new);
        }
    }
}
