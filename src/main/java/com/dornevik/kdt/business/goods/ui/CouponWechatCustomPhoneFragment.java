/*
 * Lets the user edit a contact area code and phone number and returns them to the hosting
 * activity. newInstance sets the initial values, which appear once the view is built. The save
 * button and the activity's back handling both call submitResult, which puts the raw text of the
 * two fields into the result with code 4 and finishes the activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

public class CouponWechatCustomPhoneFragment extends BaseFragment {
    /**
     * Held in plain fields rather than in arguments, so they exist only on the instance
     * newInstance created.
     */
    private String initialPlace;
    private String initialPhone;
    private EditText placeEdit;
    private EditText phoneEdit;
    private Button saveButton;

    public static CouponWechatCustomPhoneFragment newInstance(String place, String phone) {

        CouponWechatCustomPhoneFragment f = new CouponWechatCustomPhoneFragment();
        f.initialPlace = place;
        f.initialPhone = phone;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_wechat_custom_phone, container, false);
        placeEdit = (EditText) rootView.findViewById(R.id.place_num_et);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_num_et);
        saveButton = (Button) rootView.findViewById(R.id.custom_phone_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitResult();
            }
        });

        // A null initial value shows as an empty field.
        placeEdit.setText(initialPlace);
        phoneEdit.setText(initialPhone);
        return rootView;
    }

    /**
     * Text is passed untrimmed, and an empty field yields an empty string. onCreateView must have
     * bound the fields first.
     */
    public void submitResult() {
        Intent intent = new Intent();
        intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PHONE, VdsAgent.trackEditTextSilent(phoneEdit).toString());
        intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PLACE_NUM, VdsAgent.trackEditTextSilent(placeEdit).toString());
        attachActivity.setResult(4, intent);
        attachActivity.finish();
    }
}
