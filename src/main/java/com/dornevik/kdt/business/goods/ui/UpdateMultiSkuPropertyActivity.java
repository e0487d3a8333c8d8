/*
 * Edits one numeric value and returns it to the caller through an activity result. The title, the
 * input type and the tip flag come from intent extras. Whether the title contains 库存 or 价格 selects
 * stock or price mode. Saving succeeds only when StringUtils.isNumber accepts the trimmed text.
 * The value then goes back as EXTRA_RESULT_VALUE with the caller's EXTRA_TYPE echoed under
 * RESULT_OK, and otherwise a toast asks for a number. The tip text is built from the mode and the
 * tip flag, which is treated as batch mode.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class UpdateMultiSkuPropertyActivity extends BackableActivity {

    public static final String EXTRA_IS_SHOW_TIP = "is_show_tip";

    public static final String EXTRA_INPUT_TYPE = "input_type";

    public static final String EXTRA_RESULT_VALUE = "result_value";

    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_TITLE = "title";

    private EditText inputEdit;

    private boolean isStockMode;

    private boolean isPriceMode;

    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_multi_stock_or_price);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        inputEdit = (EditText) findViewById(R.id.activity_update_multi_stock_or_price_edit);
        tipView = (TextView) findViewById(R.id.tip_text_view);
        // Falls back to plain text input when the caller sends no input type.
        int inputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        inputEdit.setInputType(inputType);
        boolean isNeedShowTip = getIntent().getBooleanExtra(EXTRA_IS_SHOW_TIP, false);

        // Stock is checked first, so a title containing both words gives stock mode. A title with
        // neither leaves both flags false, and the tip then uses an empty value name.
        if (title.contains("库存")) {
            isStockMode = true;
        } else if (title.contains("价格")) {
            isPriceMode = true;
        }

        Button saveBtn = (Button) findViewById(R.id.activity_update_multi_stock_or_price_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Validates the trimmed text, so " 12 " is checked as "12". The same trimmed text
                // is read again below for the result.
                if (StringUtils.isNumber(VdsAgent.trackEditTextSilent(inputEdit).toString().trim())) {
                    hideKeyboard();
                    String value = VdsAgent.trackEditTextSilent(inputEdit).toString().trim();
                    final Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT_VALUE, value);
                    // Echoes the caller's type extra unchanged, so the caller can tell which
                    // property was edited. It is null if none was sent.
                    data.putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
                    UpdateMultiSkuPropertyActivity.this.setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil2.showToast(UpdateMultiSkuPropertyActivity.this, "输入内容必须是数字");
                }
            }
        });

        // The show-tip flag is passed as the batch flag, which picks between the two tip
        // templates.
        updateTipText(isPriceMode, isStockMode, isNeedShowTip, tipView);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any failure while hiding the keyboard is printed and swallowed, so saving still sets the
        // result and finishes.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    /**
     * 更新说明文字
     */
    private void updateTipText(boolean isPriceMode, boolean isStockMode, boolean isBatchMode, TextView tipText) {

        // The batch template takes four arguments in order: value name, online-separate text,
        // value name again and separate text. In price mode the price string fills both the first
        // and the third place.
        if (isBatchMode) {
            String text = getResources().getString(R.string.batch_update_prompt);
            String onlineStr = "";
            String editStr = "";
            String separateStr = "";

            if (isPriceMode) {
                onlineStr = getResources().getString(R.string.online_separate_price);
                editStr = getResources().getString(R.string.price);
                separateStr = getResources().getString(R.string.separate_price);
            } else if (isStockMode) {
                onlineStr = getResources().getString(R.string.online_separate_stock);
                editStr = getResources().getString(R.string.stock);
                separateStr = getResources().getString(R.string.separate_stock);
            }

            tipText.setText(String.format(text, editStr, onlineStr, editStr, separateStr));
        } else {
            String editStr = "";
            // Reads the instance flags rather than the parameters. Both hold the same values,
            // because the only call passes the fields.
            if (this.isPriceMode) {
                editStr = getResources().getString(R.string.price);
            } else if (this.isStockMode){
                editStr = getResources().getString(R.string.stock);
            }
            // The non-batch template is formatted with the single value name, which is empty when
            // neither mode is set.
            tipText.setText(String.format(getResources()
                    .getString(R.string.tip_without_batch_update_prompt),editStr));
        }
    }
}
