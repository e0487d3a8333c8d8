/*
 * Edits a use-instruction text and hands it back to the host activity. newInstance stores the
 * starting text in a field. onCreateView installs a watcher that refreshes the character counter
 * before setting that text, so the counter shows the starting length at once. saveAndFinish,
 * reached from the save button or any caller, returns the text under "use_instruction" with result
 * code 39 and finishes the activity.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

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

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 使用说明fragment
 */
public class GoodUseInstructionFragment extends BaseFragment {
    private EditText inputEditText;
    private TextView countText;
    private Button saveButton;
    private int textLength;
    private String initialText;

    public static GoodUseInstructionFragment newInstance(String text) {
        final GoodUseInstructionFragment fragment = new GoodUseInstructionFragment();
        fragment.initialText = text;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.item_sdk_fragment_good_use_instruction, container, false);
        inputEditText = (EditText) view.findViewById(R.id.add_or_edit_edittext);
        countText = (TextView) view.findViewById(R.id.show_num_text);
        saveButton = (Button) view.findViewById(R.id.use_instruction_save);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. For example, 12 characters display "12/500". The
                // 500 appears only in the label; this code does not cap the input.
                textLength = s.length();
                countText.setText(textLength + "/500");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                saveAndFinish();
            }
        });

        // Runs after the watcher is attached, so setting the starting text also fires
        // afterTextChanged and fills in the counter.
        inputEditText.setText(initialText);
        return view;
    }

    /**
     * Reads inputEditText, so it may only be called after onCreateView has run.
     */
    public void saveAndFinish() {
        final Intent intent = new Intent();
        intent.putExtra("use_instruction", inputEditText.getText().toString());
        getActivity().setResult(39, intent);
        getActivity().finish();
    }
}
