/*
 * Lets the user pick one of three effect modes for an item and, for the delayed mode, a number of
 * hours, then returns both to the host activity. newInstance stores the starting type code and
 * hours; onViewCreated shows the matching label and wires a list dialog that changes the type
 * code. The hour field is visible only for type 1. confirm checks the hours, puts both values on
 * the activity result and finishes the activity, so nothing is returned on back-out.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InvoiceExpiryDateFragment extends BaseFragment {
    private TextView chooseModeText;
    private EditText intervalTimeEdit;
    //0, 立即消化；1, 间断式消化 2，次日起消化
    private int effectiveType;
    //延迟消化时间，effectiveType为1时使用，单位小时
    private int delayHours;
    private LinearLayout effectModeContainer;
    private LinearLayout intervalTimeContainer;
    /**
     * Labels in dialog order: at once, next day, several hours. Index 1 maps to type 2 and index 2
     * maps to type 1, so a list index is not the same number as its type code.
     */
    private List<String> modeOptions;
    /**
     * Set true on any dialog pick, even when the same mode is picked again; callers read it
     * through isModeChanged.
     */
    private boolean modeChanged = false;

    /**
     * Maps the stored type code to its label index: 0 gives label 0, 2 gives label 1, 1 gives
     * label 2. Only type 1 shows the hour field. Any other code leaves the label as inflated.
     */
    private void updateModeText() {
        if (effectiveType == 0) {
            chooseModeText.setText(modeOptions.get(0));
        } else if (effectiveType == 2) {
            chooseModeText.setText(modeOptions.get(1));
        } else if (effectiveType == 1) {
            chooseModeText.setText(modeOptions.get(2));
            updateIntervalVisibility(2);
        }
    }

    /**
     * index is the dialog position, not the type code, so 2 here means type 1. A delayHours of 0
     * is not written into the field, so the field is not pre-filled with "0".
     */
    private void updateIntervalVisibility(int index) {
        //表示选择的是 间断式生效，所以就展现，否则就隐藏
        if (index == 2) {
            intervalTimeContainer.setVisibility(View.VISIBLE);
            if (delayHours!=0) {
                intervalTimeEdit.setText(delayHours + "");
            }
        } else {
            intervalTimeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only type 1 is validated. For example, "12" sets delayHours to 12, while "" or "0" shows a
     * notice and keeps the screen open. For types 0 and 2, delayHours keeps the value passed to
     * newInstance.
     */
    public void confirm() {
        if (effectiveType == 1) {
            if (TextUtils.isEmpty(intervalTimeEdit.getText().toString())) {
                ToastUtils.showShort(getActivity(), R.string.item_sdk_unwrite_interval_time);
                return;
            }
            // Text that Integer.valueOf cannot parse, such as a value past int range, shows the
            // same notice as an empty field.
            try {
                delayHours = Integer.valueOf(intervalTimeEdit.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShort(getActivity(), R.string.item_sdk_unwrite_interval_time);
                return;
            }
            if (delayHours == 0) {
                ToastUtils.showShort(getActivity(),R.string.item_sdk_interval_time_more_than_zero);
                return;
            }
        }
        CommonUtils.hideKeyboard(getActivity());
        // The result must be set before finish so that the caller receives it.
        returnResult();
        getActivity().finish();
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    /**
     * Both extras are always written, whatever the type, under the keys the caller reads.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("effective_type_key", effectiveType);
        intent.putExtra("effective_delay_hours_key", delayHours);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_sdk_fragment_invoice_expiry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be found before updateModeText runs, because it writes to chooseModeText.
        chooseModeText = (TextView) view.findViewById(R.id.invoice_expiry_date_choose_mode);
        intervalTimeEdit = (EditText) view.findViewById(R.id.interval_time_et);
        effectModeContainer = (LinearLayout) view.findViewById(R.id.effect_mode_container);
        intervalTimeContainer = (LinearLayout) view.findViewById(R.id.interval_time_container);

        // The list is filled before updateModeText because that method indexes into it.
        modeOptions = new ArrayList<>();
        modeOptions.add(getContext().getString(R.string.item_sdk_effect_at_once));
        modeOptions.add(getContext().getString(R.string.item_sdk_effect_next_day));
        modeOptions.add(getContext().getString(R.string.item_sdk_effect_several_hours));

        updateModeText();

        effectModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(final View v) {
                AutoTrackHelper.trackViewOnClick(v);
                DialogUtils.showListDialog(getContext(), modeOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modeChanged = true;
                        chooseModeText.setText(modeOptions.get(which));
                        // After an explicit pick, the label changes to the darker text color.
                        chooseModeText.setTextColor(getResources().getColor(R.color.item_sdk_black_33));
                        if (which == 0) {
                            effectiveType = 0;
                        } else if (which == 1) {
                            effectiveType = 2;
                        } else if (which == 2) {
                            effectiveType = 1;
                        }
                        updateIntervalVisibility(which);
                    }
                });
            }
        });
    }

    /**
     * The values are put straight into fields and not into the arguments bundle; onViewCreated
     * reads these fields.
     */
    public static InvoiceExpiryDateFragment newInstance(int effectType, int delayHours) {
        InvoiceExpiryDateFragment fragment = new InvoiceExpiryDateFragment();
        fragment.delayHours = delayHours;
        fragment.effectiveType = effectType;
        return fragment;
    }
}
