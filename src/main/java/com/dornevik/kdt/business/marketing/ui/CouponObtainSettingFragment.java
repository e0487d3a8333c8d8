package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponObtainConditionEntity;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.IntentUtils;
import com.youzan.mobile.zui.ItemSwitchView;

/**
 * Edits who may obtain a coupon: the per-person limit and whether the coupon link may be shared.
 * The condition comes in as the host activity's "argument" extra and goes back as its result when
 * the user leaves the screen by back or up.
 */
public class CouponObtainSettingFragment extends BaseFragment {
    private EditText limitCountEdit;
    private ItemSwitchView shareLinkSwitch;
    private CouponObtainConditionEntity conditionEntity;

    public static CouponObtainSettingFragment newInstance() {
        return new CouponObtainSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conditionEntity = IntentUtils.getParcelableArgument(activity.getIntent(), CouponObtainConditionEntity.class);
        if (conditionEntity == null) {
            conditionEntity = new CouponObtainConditionEntity();
        }
        LogUtils.debug("WSC_coupon_obtain_setting", "input data:" + conditionEntity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_obtain_setting, container, false);
        limitCountEdit = (EditText) view.findViewById(R.id.edit_coupon_limit_count_one_person);
        shareLinkSwitch = (ItemSwitchView) view.findViewById(R.id.switch_coupon_could_share_link);
        shareLinkSwitch.setTitle(R.string.coupon_obtain_could_share_link);

        // 0 means no per-person limit and leaves the field empty.
        if (conditionEntity.limitCountOnePerson > 0) {
            limitCountEdit.setText(String.valueOf(conditionEntity.limitCountOnePerson));
        }
        shareLinkSwitch.setSwitchChecked(conditionEntity.couldShareLink == 1);
        return view;
    }

    /**
     * Reads the fields back into the condition and returns it as the activity result, which also
     * finishes the activity. An empty or unreadable limit is stored as 0 (no limit).
     */
    public void handleBackPress() {
        if (limitCountEdit != null) {
            String text = limitCountEdit.getText().toString().trim();
            int limit = 0;
            if (!TextUtils.isEmpty(text)) {
                try {
                    limit = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    limit = 0;
                }
            }
            conditionEntity.limitCountOnePerson = Math.max(limit, 0);
            conditionEntity.couldShareLink = shareLinkSwitch.isChecked() ? 1 : 0;
        }
        LogUtils.debug("WSC_coupon_obtain_setting", "onLeave data:" + conditionEntity);
        IntentUtils.finishWithResult(activity, conditionEntity);
    }
}
