/*
 * Binds benefit rows that each have a selection checkbox and a stepper for how many uses to
 * verify. Both controls write straight back into the row's BenefitEntity, so the adapter's data
 * itself holds the user's choices. getExtraItemCount collects the selected entities, and the
 * checkbox listener uses it to cap the selection at ten. Rows whose benefit is not available in
 * the current shop have both controls disabled and their text greyed.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.BenefitEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.wantui.widget.CheckBoxView;
import com.youzan.wantui.widget.InputView;
import com.youzan.wantui.widget.stepper.StepperView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class VerifyBenefitAdapter extends QuickAdapter<BenefitEntity> {




    public VerifyBenefitAdapter() {
        super(R.layout.adapter_verify_benefit);
    }


    /**
     * Despite its name, this returns a new list of the selected entities rather than a count. The
     * list is empty when the data is null or empty, and it keeps the adapter's data order.
     */
    public List<BenefitEntity> getExtraItemCount() {
        List<BenefitEntity> benefitEntities = getData();
        List<BenefitEntity> selectedEntitys = new ArrayList<>();
        if (benefitEntities == null || benefitEntities.isEmpty()) {
            return selectedEntitys;
        } else {
            //只返回选中的权益
            for (BenefitEntity oil: benefitEntities) {
                if (oil.isSelected()) {
                    selectedEntitys.add(oil);
                }
            }
            return selectedEntitys;
        }
    }

    @Override
    public void convert(AutoViewHolder helper, final int position, final BenefitEntity entity) {

        final CheckBoxView benefitSelectedTag = helper.getView(R.id.benefit_selected_tag);
        // The listener is attached before setChecked restores the stored state, so that
        // programmatic change also reaches it; the isPressed check below makes such calls return
        // without touching the entity.
        benefitSelectedTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoTrackInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AutoTrackHelper.trackViewOnClick(buttonView);

                // 主要给setChecked设置状态时做区分，避免无穷的回调
                if (!buttonView.isPressed()) {
                    return;
                }

                //最多只能选择10个权益
                if (getExtraItemCount().size() >= 10 && isChecked) {
                    buttonView.toggle();
                    return;
                }

                // Selection is stored only after the limit check, so a reverted check never
                // reaches the entity.
                entity.setSelected(isChecked);

            }
        });
        benefitSelectedTag.setChecked(entity.isSelected());

        helper.setText(R.id.benefit_title, entity.getTitle());
        final TextView benefitTitle = helper.getTextView(R.id.benefit_title);

        helper.setText(R.id.benefit_source, entity.getSource());

        helper.setText(R.id.benefit_verification_num, String.valueOf(entity.getRemindNum()));
        final TextView benefitVerificationTip = helper.getTextView(R.id.benefit_verification_num_tip);
        final TextView benefitVerificationText = helper.getTextView(R.id.benefit_verification_num);

        helper.setText(R.id.benefit_valid, entity.getValidDate());

        final StepperView benefitUsageNum = helper.getView(R.id.benefit_usage_num);
        // The stepper range runs from zero up to the remaining count; for example, a remaining
        // count of 3 gives a range of 0 to 3.
        benefitUsageNum.setRange(new BigDecimal(0), new BigDecimal(entity.getRemindNum()));
        benefitUsageNum.setListener(new InputView.OnValueChangeListener() {
            @Override
            public boolean beforeValueChange(@Nullable BigDecimal bigDecimal, @Nullable BigDecimal bigDecimal1) {

                return false;
            }

            @Override
            public boolean beforeValueChange(@Nullable BigDecimal bigDecimal, @Nullable BigDecimal newValue, int i) {

                // 只能选择在最大值和最小值之间
                if (newValue.intValue() < 0 || newValue.intValue() > entity.getRemindNum()) {
                    return false;
                }
                return true;
            }

            @Override
            public void onValueChange(@Nullable BigDecimal bigDecimal) {

                // Storing the usage in the entity keeps it across rebinds when the row view is
                // reused.
                entity.setUsageNum(bigDecimal.intValue());
            }
        });

        // This restores the stored usage after the listener is attached; if it triggers
        // onValueChange, that only writes the same value back.
        benefitUsageNum.setValue(new BigDecimal(entity.getUsageNum()));

        // Enabled state and all three colours are set in both branches because row views are
        // reused and would otherwise keep another row's look.
        if (entity.getCurrentShopAvailable()) {
            benefitSelectedTag.setEnabled(true);
            benefitUsageNum.setEnabled(true);

            benefitTitle.setTextColor(Color.parseColor("#333333"));
            benefitVerificationTip.setTextColor(Color.parseColor("#999999"));
            benefitVerificationText.setTextColor(Color.parseColor("#FF4444"));
        } else {
            benefitSelectedTag.setEnabled(false);
            benefitUsageNum.setEnabled(false);

            benefitTitle.setTextColor(Color.parseColor("#CFCFD2"));
            benefitVerificationTip.setTextColor(Color.parseColor("#CFCFD2"));
            benefitVerificationText.setTextColor(Color.parseColor("#CFCFD2"));
        }
    }
}
