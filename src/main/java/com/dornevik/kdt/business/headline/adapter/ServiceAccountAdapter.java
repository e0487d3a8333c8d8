/*
 * Shows a list of service accounts, one row per entity, all in a single layout.
 * createItemViewHolder always inflates the same holder type, and bindItemViewHolder fills it from
 * the inherited data list, hiding the separator on the last row only. Each row's item id is the
 * account id.
 */
package com.dornevik.kdt.business.headline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.remote.response.HeadlineServiceAccountEnity;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

public class ServiceAccountAdapter extends TitanAdapter<HeadlineServiceAccountEnity> {

    @Override
    public long getItemIdForPosition(int i) {
        return data.get(i).getAccountId();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {

        View viewNormal = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_account, viewGroup, false);
        RecyclerView.ViewHolder holder = new ServiceAccountViewHolder(viewNormal);
        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceAccountViewHolder) {
            ((ServiceAccountViewHolder) holder).bind(data.get(position));
            if (position == data.size() - 1) {
                ((ServiceAccountViewHolder) holder).setSeparatorVisible(false);
            } else {
                ((ServiceAccountViewHolder) holder).setSeparatorVisible(true);
            }
        }
    }

    /**
     * Holder for one account row: name, fan count, avatar, auth badge and separator line.
     */
    public static class ServiceAccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView fansCountView;
        YzImgView avatar;
        ImageView authIcon;
        View separatorLine;

        public ServiceAccountViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_service_account_name);
            fansCountView = (TextView) itemView.findViewById(R.id.tv_service_account_fans_count);
            avatar = (YzImgView) itemView.findViewById(R.id.img_service_icon);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_service_icon_auth);
            separatorLine = itemView.findViewById(R.id.separate_line);
        }

        void bind(HeadlineServiceAccountEnity entity) {
            if (entity == null) {
                return;
            }

            nameView.setText(entity.getAccountName());
            // The count is appended directly to a fixed prefix, with no space and no number
            // formatting.
            fansCountView.setText("粉丝" + entity.getFansCount());
            avatar.setPlaceholderResource(R.drawable.image_default).load(entity.getAvatarUrl());

            // Auth type ids above 1 show the badge, while 1, 0 or negatives hide it; both branches
            // set visibility because holders are reused.
            if (entity.getAuthTypeId() > 1) {
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Called on every bind with false for the last row and true otherwise, so a reused holder
         * never keeps the previous row's state.
         */
        void setSeparatorVisible(boolean isVisible) {
            if (isVisible) {
                separatorLine.setVisibility(View.VISIBLE);
            } else {
                separatorLine.setVisibility(View.GONE);
            }
        }
    }
}
