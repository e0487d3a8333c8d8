/*
 * Binds each row of a member-card purchase list and opens the detail screen for a tapped row. The
 * base adapter supplies the shared `activity`, `items` list, view holder fields and
 * `createRoundedBackground`; this class only fills a holder for one position. A tap sends the
 * row's item with page index 1 and waits for a result. Purchase rows always hide the darkening
 * overlay.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.MemberCardBuyLogItem;
import com.dornevik.kdt.business.cards.ui.MemberCardHistoryDetailActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 会员卡购买记录适配器
 */
public class MemberCardsListBuyLogAdapter extends
        MemberCardsListBaseAdapter<MemberCardBuyLogItem> {

    public MemberCardsListBuyLogAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Fills the holder from `items.get(position)`. The listener keeps the `position` it was bound
     * with, so it reads whatever item sits at that index when tapped.
     */
    @Override
    protected void bindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(activity, MemberCardHistoryDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Index 1 marks a purchase record for the detail screen. The refund adapter sends
                // 2 for the same key.
                intent.putExtra("activity_index", 1);
                intent.putExtra("detail_item", items.get(position));
                // Request code 1 lets the calling activity tell this result apart in
                // `onActivityResult`.
                activity.startActivityForResult(intent, 1);
            }
        });
        viewHolder.name.setText(items.get(position).getName());
        viewHolder.nickname.setText(items.get(position).getFansNickName());
        viewHolder.time.setText(items.get(position).getTakeAt());
        viewHolder.status.setText(items.get(position).getStatus());

        // Three cases by card style. A non-empty front image URL loads the image on a transparent
        // background under the cover drawable. A null URL also lands here, because
        // `"".equals(null)` is false. An empty URL with a colour draws a rounded colour block. The
        // third branch is reached only with an empty URL and a null colour, and it passes that
        // null to `createRoundedBackground`.
        if (!"".equals(items.get(position).getMemberCardStyle().getFrontImgUrl())) {
            viewHolder.cardImage.load(items.get(position).getMemberCardStyle().getFrontImgUrl());
            viewHolder.cardImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
            viewHolder.cover.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.member_card_cover_bg));
        } else if (items.get(position).getMemberCardStyle().getBackgroundColorValue() != null && "".equals(items.get(position).getMemberCardStyle().getFrontImgUrl())) {
            viewHolder.cardImage.setBackgroundDrawable(createRoundedBackground(items.get(position).getMemberCardStyle().getBackgroundColorValue()));
            viewHolder.cardImage.setImageResource(R.drawable.transparent_bg);
            viewHolder.cover.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
        } else if ("".equals(items.get(position).getMemberCardStyle().getFrontImgUrl())) {
            viewHolder.cardImage.setBackgroundDrawable(createRoundedBackground(items.get(position).getMemberCardStyle().getBackgroundColorValue()));
            viewHolder.cardImage.setImageResource(R.drawable.transparent_bg);
            viewHolder.cover.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
        }

        // Set on every bind so a reused holder never keeps a visible overlay.
        viewHolder.overlay.setVisibility(View.GONE);
    }
}
