/*
 * Fills member card rows from MemberCardItem data, on top of the shared row layout and the
 * defaults set by MemberCardsListBaseAdapter.getView. Each row gets a click action chosen by card
 * type, a type label, and a benefit summary built from the postage and discount values. Its
 * background is chosen from the card style's image URL or color. items must hold an entry at every
 * position the base adapter reports.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.MemberCardItem;
import com.dornevik.kdt.business.cards.ui.MemberCardDetailActivity;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class MemberCardsListAdapter extends MemberCardsListBaseAdapter<MemberCardItem> {
    public MemberCardsListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, final int position) {
        // Tracks the click first, then branches on type: type 3 only shows a tip dialog, and any
        // other type opens the detail screen.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if(3 == items.get(position).getMemberCardType()) {
                    DialogUtils.showResMessageDialog(activity, R.string.member_card_no_limit_tip, R.string.know, null, false);
                } else {
                    Intent intent = new Intent(activity, MemberCardDetailActivity.class);
                    // Passes the card id under card_id and starts with request code 1, so the
                    // activity's onActivityResult receives the result under that code;
                    // REORDER_TO_FRONT brings an existing detail screen forward instead of
                    // stacking another.
                    intent.putExtra("card_id", items.get(position).getMemberCardId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, 1);
                }
            }
        });
        viewHolder.nameText.setText(items.get(position).getName());
        // The member count view is hidden for every row.
        viewHolder.membersText.setVisibility(View.GONE);

        // Types 1, 2 and 3 each set the label and the overlay; any other value leaves both as the
        // recycled view had them.
        if (items.get(position).getMemberCardType() == 1) {
            viewHolder.typeText.setText(activity.getString(R.string.member_cards_type_normal));
            viewHolder.frontColor.setVisibility(View.GONE);
        } else if (items.get(position).getMemberCardType() == 2) {
            String memberText = "";
            memberText += activity.getString(R.string.member_cards_type_limited);
            // isDisplay 0 marks a limited card as disabled: the label becomes the limited text, a
            // slash and the disabled text, and a translucent dark rounded overlay is shown.
            if (items.get(position).getIsDisplay() == 0) {
                memberText += "/" + activity.getString(R.string.already_disabled_member_card);

                viewHolder.frontColor.setVisibility(View.VISIBLE);
                viewHolder.frontColor.setBackgroundDrawable(
                        createRoundedBackground("#33000000"));
            } else {
                viewHolder.frontColor.setVisibility(View.GONE);
            }
            viewHolder.typeText.setText(memberText);
        } else if (3 == items.get(position).getMemberCardType()) {
            viewHolder.typeText.setText(activity.getString(R.string.member_cards_type_no));
            viewHolder.frontColor.setVisibility(View.GONE);
        }
        // There is no benefit when postage is 0 and the discount is 0 or 100; both discount values
        // count as no discount in every branch below.
        if (items.get(position).getIsPostageFree() == 0 &&
                (items.get(position).getDiscount() == 0 || items.get(position).getDiscount() == 100)) {
            viewHolder.stateText.setText(activity.getString(R.string.member_cards_no_benefit));
            // 满足一个就显示
        } else {
            String tmpDisplayText = "";
            // Postage 1 with a real discount gives the postage-free text, a slash, then the
            // formatted discount; for example, a discount of 85 gives postage-free, a slash and
            // the discount text filled with 85.
            if (items.get(position).getIsPostageFree() == 1 && items.get(position).getDiscount() != 0
                    && items.get(position).getDiscount() != 100) {
                tmpDisplayText += activity.getString(R.string.member_cards_benefit_postage_free);
                tmpDisplayText += "/";
                tmpDisplayText += String.format(activity.getString(R.string.member_cards_benefit_discount), items.get(position).getDiscount());
            }
            // Postage 0 here implies a discount other than 0 and 100, which is shown on its own.
            if (items.get(position).getIsPostageFree() == 0 && items.get(position).getDiscount() != 0) {
                tmpDisplayText += String.format(activity.getString(R.string.member_cards_benefit_discount), items.get(position).getDiscount());
            }
            String tmpStateText = tmpDisplayText;
            // Postage 1 without a real discount adds only the postage-free text; the three
            // conditions are mutually exclusive, so at most one of them adds text.
            if (items.get(position).getIsPostageFree() == 1
                    && (items.get(position).getDiscount() == 0 || items.get(position).getDiscount() == 100)) {
                tmpStateText += activity.getString(R.string.member_cards_benefit_postage_free);
            }
            viewHolder.stateText.setText(tmpStateText);
        }


        // A non-empty front image takes priority: it is loaded over a transparent background, and
        // the inner layout gets the cover background.
        if (!"".equals(items.get(position).getMembercardStyle().getFrontImgUrl())) {
            viewHolder.backImage.load(items.get(position).getMembercardStyle().getFrontImgUrl());
            viewHolder.backImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
            viewHolder.innerLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.member_card_cover_bg));
        } else if (items.get(position).getMembercardStyle().getBackgroundColorValue() != null
                && "".equals(items.get(position).getMembercardStyle().getFrontImgUrl())) {
            // Without an image, the back image shows the style's color as a rounded background
            // with a transparent picture.
            viewHolder.backImage.setBackgroundDrawable(createRoundedBackground(items.get(position).getMembercardStyle().getBackgroundColorValue()));
            viewHolder.backImage.setImageRes(R.drawable.transparent_bg);
            viewHolder.innerLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
        } else if ("".equals(items.get(position).getMembercardStyle().getFrontImgUrl())) {
            // Reached when the URL is empty and the color is null; createRoundedBackground then
            // leaves the paint color unset.
            viewHolder.backImage.setBackgroundDrawable(createRoundedBackground(items.get(position).getMembercardStyle().getBackgroundColorValue()));
            viewHolder.backImage.setImageRes(R.drawable.transparent_bg);
            viewHolder.innerLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
        }

    }

}
