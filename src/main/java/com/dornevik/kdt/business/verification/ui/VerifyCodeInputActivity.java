package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.helper.VerifyCodeHelper;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Typing a verification code by hand (the scan screen's "input code" button): the code goes
 * through the same check as a scanned one, marked as manual.
 */
public class VerifyCodeInputActivity extends BackableActivity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the screen's form goes under the toolbar of the common layout, as its own layout has none
        setContentView(R.layout.common_activity);
        getLayoutInflater().inflate(R.layout.activity_verify_code_input,
                (android.view.ViewGroup) findViewById(R.id.common_fragment_container), true);
        setTitle(R.string.input_code_verify_method);
        codeInput = (EditText) findViewById(R.id.verify_code_input);
        findViewById(R.id.verify_code_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showResToast(this, R.string.verify_code_input_empty);
            return;
        }
        VerifyCodeHelper.verify(this, 0, code, new VerifyCodeHelper.VerifyCallback() {
            @Override
            public void onSuccess() {
                codeInput.setText("");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastUtils.showTextToast(VerifyCodeInputActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.verify_code_failed) : message);
            }
        }, false);
    }
}
