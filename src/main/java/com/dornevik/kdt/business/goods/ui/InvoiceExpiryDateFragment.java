/*
 * Lets the user choose one of three effect modes from a dialog and, for the hours mode, a number
 * of delay hours, then returns both as result extras of the host activity. The dialog position and
 * the stored effectiveType code differ: position 0 maps to type 0, position 1 to type 2, and
 * position 2 to type 1. showCurrentMode applies the reverse mapping to the starting value.
 * updateIntervalVisibility takes a dialog position rather than a type, and shows the hours field
 * only for position 2. onConfirm is public and not called within this class; it validates, sets
 * the result and finishes.
 */
package com.dornevik.kdt.business.goods.ui;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class InvoiceExpiryDateFragment extends BaseFragment {

    /**
     * Stored code 0, 1 (hours mode) or 2; any other value leaves the mode text unset in
     * showCurrentMode.
     */
    private int effectiveType;
    /**
     * Prefilled into the hours field when non-zero. It is returned unchanged when a type other
     * than 1 is confirmed.
     */
    private int delayHours;
    private TextView chooseModeView;
    private EditText intervalTimeEdit;
    private LinearLayout effectModeContainer;
    private LinearLayout intervalTimeContainer;
    private List<String> effectModeOptions;
    /**
     * Becomes true on any dialog choice, even when the same option is picked again.
     */
    private boolean modeChanged = false;

    public static InvoiceExpiryDateFragment newInstance(int effectiveType , int delayHours) {
        InvoiceExpiryDateFragment fragment = new InvoiceExpiryDateFragment();
        fragment.delayHours = delayHours;
        fragment.effectiveType = effectiveType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoice_expiry,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chooseModeView = (TextView)view.findViewById(R.id.invoice_expiry_date_choose_mode);
        intervalTimeEdit = (EditText)view.findViewById(R.id.interval_time_et);
        effectModeContainer = (LinearLayout)view.findViewById(R.id.effect_mode_container);
        intervalTimeContainer = (LinearLayout)view.findViewById(R.id.interval_time_container);
        // The order of these three entries is what the position-to-type mapping below depends on.
        effectModeOptions = new ArrayList<>();
        effectModeOptions.add(getContext().getString(R.string.effect_at_once));
        effectModeOptions.add(getContext().getString(R.string.effect_next_day));
        effectModeOptions.add(getContext().getString(R.string.effect_several_hours));
        // Must run after the views are found and the option list is filled, since it reads both.
        showCurrentMode();


        effectModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogUtil.showItemsDialog(getContext(), effectModeOptions, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        modeChanged = true;
                        chooseModeView.setText(effectModeOptions.get(which));
                        // Only a user choice changes the text color; the initial mode text keeps
                        // the layout's color.
                        chooseModeView.setTextColor(getResources().getColor(R.color.black_33));
                        // Example: tapping the second entry (which == 1) stores type 2, and
                        // tapping the third (which == 2) stores type 1.
                        if(which==0){
                            effectiveType = 0;
                        }else if(which == 1){
                            effectiveType = 2;
                        }else if(which == 2){
                            effectiveType = 1;
                        }
                        // Passes the dialog position, not the new type, matching what
                        // updateIntervalVisibility checks.
                        updateIntervalVisibility(which);
                    }
                });
            }
        });
    }

    /**
     * Reverse of the dialog mapping: type 1 shows the third option and the hours field. Types 0
     * and 2 leave the field's visibility as the layout set it.
     */
    private void showCurrentMode() {
        if(effectiveType == 0){
            chooseModeView.setText(effectModeOptions.get(0));
        }else if(effectiveType == 2){
            chooseModeView.setText(effectModeOptions.get(1));
        }else if(effectiveType == 1){
            chooseModeView.setText(effectModeOptions.get(2));
            updateIntervalVisibility(2);
        }
    }

    private void updateIntervalVisibility(int which) {
        if(which==2) {
            intervalTimeContainer.setVisibility(View.VISIBLE);
            // Re-choosing the hours mode rewrites the field with the stored value whenever it is
            // non-zero, replacing anything typed before switching away.
            if(delayHours!=0){
                intervalTimeEdit.setText(delayHours + "");
            }
        } else {
            intervalTimeContainer.setVisibility(View.GONE);
        }
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    /**
     * Only the hours type needs input. An empty field, 0 or text that is not a valid int shows a
     * toast and keeps the screen open.
     */
    public void onConfirm() {
        // Only type 1 is validated; the other types skip straight to the result with whatever
        // delayHours already holds.
        if(effectiveType == 1){
            if(TextUtils.isEmpty(VdsAgent.trackEditTextSilent(intervalTimeEdit).toString())){
                ToastUtil.show(R.string.unwrite_interval_time);
                return;
            }

            try {
                // A failed parse returns before the assignment, so delayHours keeps its previous
                // value and the screen stays open.
                delayHours = Integer.valueOf(VdsAgent.trackEditTextSilent(intervalTimeEdit).toString());
            } catch (NumberFormatException e) {
                ToastUtil.show(R.string.unwrite_interval_time);
                return;
            }
            if(delayHours==0){
                ToastUtil.show(R.string.interval_time_more_than_zero);
                return;
            }

        }
        // The result must be set before finish so the caller receives it.
        setResultData();
        attachActivity.finish();
    }

    /**
     * Writes both extras without any validation, so calling it directly returns the current
     * delayHours even for types other than 1.
     */
    public void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("effective_type_key",effectiveType);
        intent.putExtra("effective_delay_hours_key",delayHours);
        attachActivity.setResult(Activity.RESULT_OK, intent);
    }
}
