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

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.model.UmpRewardsRuleItem;
import com.dornevik.kdt.business.marketing.utils.DataCache;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.List;

/**
 * The full-reduction conditions of the promotion being edited: whether the threshold is an
 * amount (meet type 1) or a count of goods (meet type 2), and one tier (SINGLE) or several
 * (MULTI) of "reach, take off, free postage". The tiers start from the cached detail
 * (DataCache.UmpRewardDetail). Saving returns "preference_rules" in the eight-field form the
 * add/edit screen sends (reach, return, postage free, points, coupon group, present, discount,
 * coupon count; tiers joined by ";"), "promotion_preference_type" and "meet_type", and writes the
 * meet type into the cached detail, which the add/edit screen reads it from when it submits.
 */
public class PromotionConditionSettingActivity extends BackableActivity implements View.OnClickListener {

    private RadioGroup meetTypeGroup;
    private LinearLayout tiersLayout;
    private List<UmpRewardsRuleItem> loadedRules;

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
        loadedRules = item != null ? item.getRewardsRuleList() : null;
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
        }
    }

    private void addTier(UmpRewardsRuleItem rule) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_promotion_condition_tier, tiersLayout, false);
        if (rule != null) {
            ((EditText) row.findViewById(R.id.promotion_tier_reach)).setText(rule.getReachAmount());
            ((EditText) row.findViewById(R.id.promotion_tier_return)).setText(rule.getReturnAmount());
            ((CheckBox) row.findViewById(R.id.promotion_tier_postage_free)).setChecked(rule.getIsPostageFree() == 1);
        }
        tiersLayout.addView(row);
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
            // An untouched empty row is no tier.
            if (TextUtils.isEmpty(reach) && TextUtils.isEmpty(back) && !postageFree) {
                continue;
            }
            // The other rewards of a loaded tier (points, coupon, present, discount) are kept.
            UmpRewardsRuleItem loaded = loadedRules != null && i < loadedRules.size() ? loadedRules.get(i) : null;
            if (rules.length() > 0) {
                rules.append(';');
            }
            rules.append(TextUtils.isEmpty(reach) ? "0" : reach).append(',')
                    .append(TextUtils.isEmpty(back) ? "0" : back).append(',')
                    .append(postageFree ? 1 : 0).append(',')
                    .append(loaded != null ? loaded.getGivePoint() : 0).append(',')
                    .append(loaded != null ? loaded.getCouponGroupId() : 0).append(',')
                    .append(loaded != null ? loaded.getPresentId() : 0).append(',')
                    .append(loaded != null ? loaded.getDiscount() : 0).append(',')
                    .append(loaded != null ? loaded.getCouponNum() : 0);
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
