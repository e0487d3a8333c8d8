/*
 * Edits an area code and a phone number in two text fields and returns them to the caller.
 * newInstance keeps the starting values in fields, and onCreateView writes them into the text
 * fields after wiring the save button. submitResult sends whatever the fields hold. Both the save
 * button and the host activity's back press call it.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CouponWechatCustomPhoneFragment extends BaseFragment {
    private EditText placeNumEdit, phoneNumEdit;
    private String initialPlaceNum, initialPhone;
    private Button saveButton;

    public static CouponWechatCustomPhoneFragment newInstance(String placeNum, String phone) {
        CouponWechatCustomPhoneFragment fragment = new CouponWechatCustomPhoneFragment();
        // Values are stored on the instance rather than in arguments, and are applied only once
        // onCreateView runs.
        fragment.initialPlaceNum = placeNum;
        fragment.initialPhone = phone;
        return fragment;
    }

    /**
     * Needs onCreateView to have run, since it reads both text fields. Sets result code 4 with the
     * raw, untrimmed text under the activity's keys and finishes; empty fields give empty strings.
     */
    public void submitResult() {
        Intent intent = new Intent();
        intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PHONE, phoneNumEdit.getText().toString());
        intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PLACE_NUM, placeNumEdit.getText().toString());
        getActivity().setResult(4, intent);
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_coupon_wechat_custom_phone, container, false);

        placeNumEdit = (EditText) view.findViewById(R.id.place_num_et);
        phoneNumEdit = (EditText) view.findViewById(R.id.phone_num_et);

        saveButton = (Button) view.findViewById(R.id.custom_phone_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                submitResult();
            }
        });

        // setText with null shows an empty field.
        placeNumEdit.setText(initialPlaceNum);
        phoneNumEdit.setText(initialPhone);

        return view;
    }
}
