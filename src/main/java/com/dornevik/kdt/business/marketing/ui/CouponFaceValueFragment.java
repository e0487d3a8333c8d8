/*
 * Edits a coupon's face value, either one fixed amount or a random range, held in a
 * CouponFaceValueEntity and returned to the caller. onCreate reads the entity from the host
 * activity's intent. onCreateView binds the views and wires the random switch, then loadValues
 * fills the fields and attaches input watchers. saveAndLeave parses only the fields of the chosen
 * mode back into the entity and finishes the activity with it as the result. The entity's amounts
 * go through CouponConvertUtil: centsToYuan when shown and parseCentsFromText when saved.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponFaceValueEntity;
import com.dornevik.kdt.business.marketing.utils.CouponConvertUtil;
import com.dornevik.kdt.business.marketing.utils.MoneyUtil;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.IntentUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemTextView;

public class CouponFaceValueFragment extends BaseFragment {
    private ListItemTextView certainValueItem;
    private EditText lowestValueEdit;
    private EditText highestValueEdit;
    private ItemSwitchView randomSwitch;
    /**
     * Shared by the switch listener, loadValues and saveAndLeave; it is null until onCreate runs,
     * so no view code may run before it.
     */
    private CouponFaceValueEntity faceValueEntity;
    private ViewGroup certainValueContainer;
    private ViewGroup randomValueContainer;

    public static CouponFaceValueFragment newInstance() {
        return new CouponFaceValueFragment();
    }

    /**
     * Writes only certainValue; minValue and maxValue keep whatever they held when the entity came
     * in.
     */
    private void saveCertainValue() {
        long cents = CouponConvertUtil.parseCentsFromText(certainValueItem.getEditText());
        faceValueEntity.certainValue = cents;
    }

    /**
     * One local is reused for both bounds; lowest maps to minValue and highest to maxValue, and
     * the order of the two bounds is not checked here.
     */
    private void saveRandomValues() {
        long value = CouponConvertUtil.parseCentsFromText(lowestValueEdit);
        faceValueEntity.minValue = value;
        value = CouponConvertUtil.parseCentsFromText(highestValueEdit);
        faceValueEntity.maxValue = value;
    }

    private void loadValues() {
        randomSwitch.setSwitchChecked(faceValueEntity.isRandom);

        // Only the fields of the current mode are filled, so the other mode's fields start empty
        // when the user flips the switch.
        if (faceValueEntity.isRandom) {
            setFaceValueText(lowestValueEdit, CouponConvertUtil.centsToYuan(faceValueEntity.minValue));
            setFaceValueText(highestValueEdit, CouponConvertUtil.centsToYuan(faceValueEntity.maxValue));
        } else {
            setFaceValueText(certainValueItem.getEditText(), CouponConvertUtil.centsToYuan(faceValueEntity.certainValue));
        }

        // Watchers are added after the text is set, so loaded values are not clipped; since each
        // call adds new watchers, this runs once per onCreateView.
        bindDecimalWatchers(certainValueItem.getEditText(), highestValueEdit, lowestValueEdit);
    }

    /**
     * Shows exactly one of the two containers: random true shows the range container and hides the
     * fixed one, false does the reverse.
     */
    private void toggleContainers(boolean random) {
        randomValueContainer.setVisibility(random ? View.VISIBLE : View.GONE);
        certainValueContainer.setVisibility(random ? View.GONE : View.VISIBLE);
    }

    public void saveAndLeave() {
        // The mode is taken from the switch itself, which the listener also keeps mirrored into
        // isRandom.
        boolean isRandom = randomSwitch.isChecked();

        faceValueEntity.isRandom = isRandom;
        // Only the active mode is parsed, so a stale value typed into the hidden mode's fields is
        // never saved.
        if (faceValueEntity.isRandom) {
            saveRandomValues();
        } else {
            saveCertainValue();
        }
        LogUtils.debug("WSC_FaceValue", "onLeave data:" + faceValueEntity);

        IntentUtils.finishWithResult(activity, faceValueEntity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity comes from the activity's intent rather than fragment arguments, since
        // newInstance sets no arguments.
        faceValueEntity = IntentUtils.getParcelableArgument(activity.getIntent(), CouponFaceValueEntity.class);
        LogUtils.debug("WSC_FaceValue", "input data:" + faceValueEntity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_marketing_coupon_face_value, container, false);

        randomValueContainer = (ViewGroup) view.findViewById(R.id.random_face_value_container);
        certainValueContainer = (ViewGroup) view.findViewById(R.id.certain_face_value_container);
        certainValueItem = (ListItemTextView) view.findViewById(R.id.edit_certain_face_value);
        lowestValueEdit = (EditText) view.findViewById(R.id.edit_lowest_face_value);
        highestValueEdit = (EditText) view.findViewById(R.id.edit_highest_face_value);
        randomSwitch = (ItemSwitchView) view.findViewById(R.id.switch_random_face_value);

        randomSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoTrackInstrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                // Updates the entity at once, so isRandom follows the switch even before
                // saveAndLeave reads it again.
                faceValueEntity.isRandom = isChecked;
                toggleContainers(isChecked);
            }
        });

        // Needs every view field found above and faceValueEntity from onCreate to be set already.
        loadValues();
        LogUtils.info("WSC_FaceValue", "onCreateView init ok");
        return view;
    }

    /**
     * An amount of 0, for an unset value, leaves the field empty instead of
     * showing "0.00".
     */
    private void setFaceValueText(EditText valueEdit, float money) {
        // Negative amounts also leave the field untouched, so it keeps whatever text it already
        // had.
        if (money > 0f) {
            valueEdit.setText(MoneyUtil.formatMoney(money));
        }
    }

    /**
     * Each field gets its own watcher; index is captured so the watcher writes the clipped text
     * back to the same field it watches.
     */
    private void bindDecimalWatchers(EditText... values) {
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            EditText edit = values[i];
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s.toString();
                    int posDot = text.indexOf(".");

                    if (text.contains(".")) {
                        // keep at most two digits after the decimal point
                        int predicted = posDot + 2 + 1;
                        if (predicted < text.length()) {
                            String clipped = text.substring(0, predicted);

                            // setText fires this watcher again, but the clipped text's length
                            // equals predicted, so the second pass changes nothing and the
                            // recursion stops.
                            values[index].setText(clipped);
                            // Puts the cursor at the end of the clipped text, even if the user was
                            // typing in the middle.
                            values[index].setSelection(clipped.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
