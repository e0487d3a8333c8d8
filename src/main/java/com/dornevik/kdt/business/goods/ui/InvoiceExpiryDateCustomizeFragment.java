/*
 * Lets the user type a number of hours that is neither zero nor above 720, then returns it to the
 * caller as the "hours" result extra and closes the host activity. newInstance stores the starting
 * value on a field, and onCreateView prefills the text item only when that value is positive. The
 * save click checks the text through parseHours, showing a message dialog for an empty, zero or
 * over-limit value. Only when both checks pass does it build the result.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.util.KeyboardUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.zui.ListItemTextView;

public class InvoiceExpiryDateCustomizeFragment extends BaseFragment {

    /**
     * Starting value set by newInstance; zero or less leaves the field blank, so a caller passing
     * the default 0 sees an empty item.
     */
    private int hours;

    private ListItemTextView validHoursItem;
    private TextView saveButton;

    public static InvoiceExpiryDateCustomizeFragment newInstance(int hours) {
        InvoiceExpiryDateCustomizeFragment fragment = new InvoiceExpiryDateCustomizeFragment();
        fragment.hours = hours;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice_customize, container, false);
        validHoursItem = (ListItemTextView)rootView.findViewById(R.id.valid_customization);
        saveButton = (TextView) rootView.findViewById(R.id.save_settings_button);

        if(hours > 0){
            validHoursItem.setText(hours+"");
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Hides the soft keyboard before any dialog appears or the activity finishes.
                KeyboardUtil.hideSoftInput(attachActivity);

                // An empty field and a zero both show the same notice; a non-numeric entry makes
                // parsing throw here, while an over-large digit string counts as over the maximum.
                if (TextUtils.isEmpty(validHoursItem.getText().toString()) || parseHours(validHoursItem.getText().toString())==0) {
                    DialogUtil.showMessageDialog(getAttachActivity(),R.string.item_valid_after_order_customization_notice,
                            R.string.know,false);
                } else if(720 < parseHours(validHoursItem.getText().toString())){
                    DialogUtil.showMessageDialog(getAttachActivity(), attachActivity.getString(R.string.item_valid_after_order_customization_over_max_notice, "720"),R.string.know,false);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("hours",Integer.parseInt(validHoursItem.getText().toString()));
                    attachActivity.setResult(Activity.RESULT_OK, intent);
                    attachActivity.finish();
                }
            }
        });
        return rootView;
    }

    /**
     * Parses the text as an int. If parsing fails but every character is a digit, the number is
     * too big for an int, so Integer.MAX_VALUE is returned to make it fail the 720 check. Any
     * other text rethrows the NumberFormatException to the caller.
     */
    private static int parseHours(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            if (TextUtils.isDigitsOnly(text)) {
                return Integer.MAX_VALUE;
            }
            throw e;
        }
    }

}
