package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponItem;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.model.UmpRewardsRuleItem;
import com.dornevik.kdt.business.marketing.utils.DataCache;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.utils.IntentUtils;

import java.util.List;

/**
 * The full-reduction conditions of the promotion being edited: whether the threshold is an
 * amount (meet type 1) or a count of goods (meet type 2), and one tier (SINGLE) or several
 * (MULTI) of "reach, take off, free postage". The tiers start from the cached detail
 * (DataCache.UmpRewardDetail). Saving returns "preference_rules" in the eight-field form the
 * add/edit screen sends (reach, return, postage free, points, coupon group, present, discount,
 * coupon count; tiers joined by ";"), "promotion_preference_type" and "meet_type", and writes the
 * meet type into the cached detail, which the add/edit screen reads it from when it submits.
 * A tier's present row opens the gift chooser (PromotionGiftListActivity, result code 2) and its
 * coupon row the coupon chooser (CouponAvailableListActivity, result code 0), each told the tier
 * by "multi_layout_position" and answering with it.
 */
public class PromotionConditionSettingActivity extends BackableActivity implements View.OnClickListener {
    private static final int REQUEST_GIFT = 1;
    private static final int REQUEST_COUPON = 2;

    private RadioGroup meetTypeGroup;
    private LinearLayout tiersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_condition_setting);
        setTitle(R.string.promotion_condition_setting);
        meetTypeGroup = (RadioGroup) findViewById(R.id.promotion_meet_type);
        tiersLayout = (LinearLayout) findViewById(R.id.promotion_tiers);
        findViewById(R.id.promotion_add_tier).setOnClickListener(this);
        findViewById(R.id.promotion_condition_save).setOnClickListener(this);

        UmpRewardDetailItem item = DataCache.UmpRewardDetail.item;
        meetTypeGroup.check(item != null && item.getMeetType() == 2
                ? R.id.promotion_meet_by_count : R.id.promotion_meet_by_amount);
        List<UmpRewardsRuleItem> loadedRules = item != null ? item.getRewardsRuleList() : null;
        if (loadedRules != null && !loadedRules.isEmpty()) {
            for (UmpRewardsRuleItem rule : loadedRules) {
                addTier(rule);
            }
        } else {
            addTier(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.promotion_add_tier) {
            addTier(null);
        } else if (v.getId() == R.id.promotion_condition_save) {
            save();
        } else if (v.getId() == R.id.item_title) {
            int position = tierOf(v);
            Intent intent = new Intent(this, PromotionGiftListActivity.class);
            intent.putExtra("multi_layout_position", position);
            intent.putExtra("selected_present_id", ruleAt(position).getPresentId());
            startActivityForResult(intent, REQUEST_GIFT);
        } else if (v.getId() == R.id.coupon_title) {
            int position = tierOf(v);
            Intent intent = new Intent(this, CouponAvailableListActivity.class);
            intent.putExtra("multi_layout_position", position);
            if (ruleAt(position).getCouponGroupId() != 0) {
                CouponItem current = new CouponItem();
                current.id = ruleAt(position).getCouponGroupId();
                current.title = ruleAt(position).getCouponTitle();
                IntentUtils.putParcelableArgument(intent, current);
            }
            startActivityForResult(intent, REQUEST_COUPON);
        }
    }

    /** The gift chooser's confirm (code 2) and the coupon chooser's back (code 0) set the tier's reward. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int position = data.getIntExtra("multi_layout_position", -1);
        if (position < 0 || position >= tiersLayout.getChildCount()) {
            return;
        }
        UmpRewardsRuleItem rule = ruleAt(position);
        if (requestCode == REQUEST_GIFT && resultCode == 2) {
            // None chosen comes back as present id 0 and an empty name.
            rule.setPresentId(data.getLongExtra("selected_present_id", 0L));
            rule.setPresentTitle(data.getStringExtra("promotion_gift_name"));
        } else if (requestCode == REQUEST_COUPON) {
            CouponItem coupon = data.getParcelableExtra("result");
            rule.setCouponGroupId(coupon != null ? coupon.id : 0L);
            rule.setCouponTitle(coupon != null ? coupon.title : "");
            // One coupon per order reaching the tier, unless the loaded tier gave more.
            rule.setCouponNum(coupon == null ? 0 : Math.max(rule.getCouponNum(), 1));
        }
        showRewards(tiersLayout.getChildAt(position));
    }

    private int tierOf(View v) {
        View row = v;
        while (row.getParent() != tiersLayout) {
            row = (View) row.getParent();
        }
        return tiersLayout.indexOfChild(row);
    }

    /** The tier's rule: the loaded one, or a blank one for an added tier; it keeps the tier's other rewards. */
    private UmpRewardsRuleItem ruleAt(int position) {
        return (UmpRewardsRuleItem) tiersLayout.getChildAt(position).getTag();
    }

    private void showRewards(View row) {
        UmpRewardsRuleItem rule = (UmpRewardsRuleItem) row.getTag();
        ((TextView) row.findViewById(R.id.item_title)).setText(rule.getPresentId() != 0 ? rule.getPresentTitle() : "");
        ((TextView) row.findViewById(R.id.coupon_title)).setText(rule.getCouponGroupId() != 0 ? rule.getCouponTitle() : "");
    }

    private void addTier(UmpRewardsRuleItem rule) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_promotion_condition_tier, tiersLayout, false);
        if (rule != null) {
            ((EditText) row.findViewById(R.id.promotion_tier_reach)).setText(rule.getReachAmount());
            ((EditText) row.findViewById(R.id.promotion_tier_return)).setText(rule.getReturnAmount());
            ((CheckBox) row.findViewById(R.id.promotion_tier_postage_free)).setChecked(rule.getIsPostageFree() == 1);
        }
        row.setTag(rule != null ? rule : new UmpRewardsRuleItem());
        row.findViewById(R.id.item_title).setOnClickListener(this);
        row.findViewById(R.id.coupon_title).setOnClickListener(this);
        tiersLayout.addView(row);
        showRewards(row);
    }

    private void save() {
        int meetType = meetTypeGroup.getCheckedRadioButtonId() == R.id.promotion_meet_by_count ? 2 : 1;
        StringBuilder rules = new StringBuilder();
        int tiers = 0;
        for (int i = 0; i < tiersLayout.getChildCount(); i++) {
            View row = tiersLayout.getChildAt(i);
            String reach = ((EditText) row.findViewById(R.id.promotion_tier_reach)).getText().toString().trim();
            String back = ((EditText) row.findViewById(R.id.promotion_tier_return)).getText().toString().trim();
            boolean postageFree = ((CheckBox) row.findViewById(R.id.promotion_tier_postage_free)).isChecked();
            // The tier's other rewards (points, coupon, present, discount) come from its rule.
            UmpRewardsRuleItem rule = ruleAt(i);
            // An untouched empty row is no tier.
            if (TextUtils.isEmpty(reach) && TextUtils.isEmpty(back) && !postageFree
                    && rule.getPresentId() == 0 && rule.getCouponGroupId() == 0) {
                continue;
            }
            if (rules.length() > 0) {
                rules.append(';');
            }
            rules.append(TextUtils.isEmpty(reach) ? "0" : reach).append(',')
                    .append(TextUtils.isEmpty(back) ? "0" : back).append(',')
                    .append(postageFree ? 1 : 0).append(',')
                    .append(rule.getGivePoint()).append(',')
                    .append(rule.getCouponGroupId()).append(',')
                    .append(rule.getPresentId()).append(',')
                    .append(rule.getDiscount()).append(',')
                    .append(rule.getCouponNum());
            tiers++;
        }
        String preferenceType = tiers > 1 ? "MULTI" : "SINGLE";
        if (DataCache.UmpRewardDetail.item != null) {
            DataCache.UmpRewardDetail.item.setMeetType(meetType);
            DataCache.UmpRewardDetail.item.setPreferenceType(preferenceType);
        }
        Intent data = new Intent();
        data.putExtra("preference_rules", rules.toString());
        data.putExtra("promotion_preference_type", preferenceType);
        data.putExtra("meet_type", meetType);
        setResult(RESULT_OK, data);
        finish();
    }
}
