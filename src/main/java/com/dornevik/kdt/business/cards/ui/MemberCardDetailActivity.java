/*
 * Shows one member card. onCreate looks up the five text views, then requests the card by the id
 * from the intent; once the response arrives, bindCard fills those views from the parsed card. The
 * views are found before the request is sent, so the callback can use them. A response without a
 * "membercard" object leaves the views as the layout set them, and a failed request only shows its
 * message in a toast.
 */
package com.dornevik.kdt.business.cards.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.MemberCardItem;
import com.dornevik.kdt.business.cards.remote.CardsService;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Consumer;

/**
 * One member card (extra "card_id"), opened from the member card list: its name, type, benefits,
 * members and description.
 */
public class MemberCardDetailActivity extends BackableActivity {

    private TextView nameView;
    private TextView typeView;
    private TextView benefitView;
    private TextView membersView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_card_detail_activity);
        setTitle(R.string.member_card);

        nameView = (TextView) findViewById(R.id.member_card_detail_name);
        typeView = (TextView) findViewById(R.id.member_card_detail_type);
        benefitView = (TextView) findViewById(R.id.member_card_detail_benefit);
        membersView = (TextView) findViewById(R.id.member_card_detail_members);
        descriptionView = (TextView) findViewById(R.id.member_card_detail_description);

        // A missing extra gives card id 0, and that id is still sent to the service.
        long cardId = getIntent().getLongExtra("card_id", 0L);
        CarmenServiceFactory.createService(CardsService.class)
                .getMemberCard(cardId)
                .compose(new RemoteTransformer<CommonJsonObjectResponse>(this))
                .subscribe(new Consumer<CommonJsonObjectResponse>() {
                    @Override
                    public void accept(CommonJsonObjectResponse response) {
                        // The card sits under "membercard" in the response body; a null body, or a
                        // value that is not a JSON object, skips binding.
                        JsonElement card = response.resp == null ? null : response.resp.get("membercard");
                        if (card != null && card.isJsonObject()) {
                            bindCard(new Gson().fromJson(card, MemberCardItem.class));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure nothing is bound; only the throwable's message is shown.
                        ToastUtil.showToastText(MemberCardDetailActivity.this, throwable.getMessage());
                    }
                });
    }

    private void bindCard(MemberCardItem card) {
        nameView.setText(card.getName());
        // Type 1 reads as a normal card and type 2 as a limited one; any other value, 0 included,
        // falls to the member_cards_type_no text.
        switch (card.getMemberCardType()) {
            case 1:
                typeView.setText(R.string.member_cards_type_normal);
                break;
            case 2:
                // For a limited card, isDisplay 0 appends the disabled text after a slash, giving
                // limited + "/" + disabled. Any other isDisplay shows the limited text alone.
                typeView.setText(card.getIsDisplay() == 0
                        ? getString(R.string.member_cards_type_limited) + "/" + getString(R.string.already_disabled_member_card)
                        : getString(R.string.member_cards_type_limited));
                break;
            default:
                typeView.setText(R.string.member_cards_type_no);
                break;
        }
        String benefit = "";
        // A discount of 0 or 100 gives no discount text; any other value, such as 88, is formatted
        // into member_cards_benefit_discount.
        if (card.getDiscount() != 0 && card.getDiscount() != 100) {
            benefit = String.format(getString(R.string.member_cards_benefit_discount), card.getDiscount());
        }
        if (card.getIsPostageFree() == 1) {
            // The postage-free text gets a slash only when a discount text came before it. So
            // discount 88 with free postage reads discount/postage, and discount 100 with free
            // postage reads the postage text alone.
            benefit += (benefit.isEmpty() ? "" : "/") + getString(R.string.member_cards_benefit_postage_free);
        }
        // With neither benefit, the fallback text is shown instead of an empty view.
        benefitView.setText(benefit.isEmpty() ? getString(R.string.member_cards_no_benefit) : benefit);
        membersView.setText(String.format(getString(R.string.member_card_members_format), card.getMemberAmount()));
        // A null or empty description clears the view to "" rather than passing null on.
        descriptionView.setText(TextUtils.isEmpty(card.getDescription()) ? "" : card.getDescription());
    }
}
