/*
 * Binds each row of a member-card refund list and opens the detail screen for a tapped row. It
 * relies on the base adapter's `activity`, `items`, holder fields and `createRoundedBackground`.
 * Rows show the refund time and a fixed "returned" status string, and a translucent dark overlay
 * marks every row. A tap sends the item with page index 2 and expects no result.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.MemberCardRefundLogItem;
import com.dornevik.kdt.business.cards.ui.MemberCardHistoryDetailActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class MemberCardsListRefundLogAdapter extends
        MemberCardsListBaseAdapter<MemberCardRefundLogItem> {

    public MemberCardsListRefundLogAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, final int position) {

        // The listener captures the bound `position` and reads `items` only when tapped.
        viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(activity, MemberCardHistoryDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Index 2 tells the shared detail screen that the item is a refund record.
                // Purchase rows send 1.
                intent.putExtra("activity_index", 2);
                intent.putExtra("detail_item", items.get(position));
                // Plain `startActivity`, unlike the purchase adapter, so no result comes back to
                // the list.
                activity.startActivity(intent);
            }
        });
        viewHolder.name.setText(items.get(position).getName());
        viewHolder.nickname.setText(items.get(position).getFansNickName());
        // Refund rows show the refund time, and the status on the next line is always the same
        // resource string, not a value from the item.
        viewHolder.time.setText(items.get(position).getRefundAt());
        viewHolder.status.setText(activity.getString(R.string.returned_member_card_state));

        // Same three-way choice as the purchase adapter. A non-empty or null URL loads the image.
        // An empty URL with a colour draws a rounded colour block. An empty URL with a null colour
        // still calls `createRoundedBackground` with null.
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

        // Visibility is set on every bind. `#33000000` is black at alpha 0x33 (51 of 255, about
        // 20%), drawn with the same rounded helper as the card.
        viewHolder.overlay.setVisibility(View.VISIBLE);
        viewHolder.overlay.setBackgroundDrawable(createRoundedBackground("#33000000"));
    }
}
