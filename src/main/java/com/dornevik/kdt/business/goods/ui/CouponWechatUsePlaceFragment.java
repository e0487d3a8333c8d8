/*
 * Edits the coupon's use place text, showing a live character count, and returns it to the hosting
 * activity. newInstance supplies the initial text. The save button and the host's back handling
 * both call submitResult, which sends the raw field text with result code 2 and finishes the
 * activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

public class CouponWechatUsePlaceFragment extends BaseFragment {
    private TextView countText;
    private int textLength;
    private EditText placeEdit;
    /**
     * Held in a plain field, not in arguments.
     */
    private String initialPlace;
    private Button saveButton;

    public static CouponWechatUsePlaceFragment newInstance(String usePlace) {
        CouponWechatUsePlaceFragment f = new CouponWechatUsePlaceFragment();
        f.initialPlace = usePlace;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_wechat_use_place, container, false);
        placeEdit = (EditText) rootView.findViewById(R.id.add_or_edit_edittext);
        countText = (TextView) rootView.findViewById(R.id.show_num_text);
        saveButton = (Button) rootView.findViewById(R.id.use_place_save);
        placeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character of the whole text, so typing abc shows 3/20; the 20 is
                // fixed display text.
                textLength = s.length();
                countText.setText(textLength + "/20");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitResult();
            }
        });

        // Set after the watcher is attached, so the counter starts from the initial text: a
        // five-character place shows 5/20, and a null place shows an empty field with 0/20.
        placeEdit.setText(initialPlace);

        return rootView;
    }

    /**
     * The text is sent untrimmed, and the view must have been built first.
     */
    public void submitResult() {
        Intent intent = new Intent();
        intent.putExtra(CouponWechatUsePlaceActivity.USE_PLACE, VdsAgent.trackEditTextSilent(placeEdit).toString());
        attachActivity.setResult(2, intent);
        attachActivity.finish();
    }
}
