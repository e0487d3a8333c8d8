/*
 * Shows a list of user avatars, loading each user's picture as a circular image. The list is
 * stored by reference, not copied, so the caller owns it and must notify the adapter after
 * changing it. Row clicks are handled by the base class through the super call at the end of
 * binding.
 */
package com.youzan.mobile.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvUser;
import com.youzan.mobile.live.R;

import java.util.List;

/**
 * 头像列表adapter
 */
public class ZanLiveAvatarRVAdapter extends ZanLiveAbsRVAdapter {

    private List<PolyvUser> users;

    public ZanLiveAvatarRVAdapter(RecyclerView recyclerView, List<PolyvUser> users) {
        super(recyclerView);
        this.users = users;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check always passes for
        // holders made by this adapter.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // skipMemoryCache makes each bind load the image again instead of reusing Glide's
            // memory cache. The missing-face drawable is shown both while loading and when the
            // load fails.
            Glide.with(getContext())
                    .load(users.get(position).getPic())
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .circleCrop()
                            .error(R.drawable.zan_live_sdk_missing_face)
                            .placeholder(R.drawable.zan_live_sdk_missing_face))
                    .into(itemHolder.avatarView);

        }
        // Attaches the base class's click handlers after the avatar has been bound.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Setting the context here, before any bind, is what makes getContext non-null in
        // onBindViewHolder.
        setContext(viewGroup.getContext());
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.zan_live_sdk_recyclerview_item_mian, viewGroup, false));
    }

    private class ItemViewHolder extends ClickableViewHolder {
        private ImageView avatarView;

        public ItemViewHolder(View rootView) {
            super(rootView);
            avatarView = findViewById(R.id.iv_avatar);
        }
    }
}
