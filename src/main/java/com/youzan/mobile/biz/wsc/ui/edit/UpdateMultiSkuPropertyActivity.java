/*
 * Lets the user enter one numeric value for several SKUs and returns it. The intent supplies the
 * title, the input type and whether to show the batch tip; a title containing 库存 (stock) selects
 * stock mode, and otherwise one containing 价格 (price) selects price mode. Saving rejects
 * non-numeric input with a toast; otherwise it hides the keyboard and returns the trimmed text,
 * with the caller's EXTRA_TYPE echoed back, under RESULT_OK. The tip under the field is built from
 * string resources for the chosen mode and is hidden when StoreUtil reports a role that is not
 * special.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class UpdateMultiSkuPropertyActivity extends BackableActivity {

    public static final String EXTRA_RESULT_VALUE = "result_value";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_INPUT_TYPE = "input_type";
    public static final String EXTRA_IS_SHOW_TIP = "is_show_tip";

    private boolean isStockMode;
    private boolean isPriceMode;
    private EditText inputEdit;
    private TextView tipView;

    /**
     * A failure while hiding the keyboard is only printed, so saving still goes on to return its
     * result.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_update_multi_stock_or_price);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        inputEdit = (EditText) findViewById(R.id.activity_update_multi_stock_or_price_edit);

        tipView = (TextView) findViewById(R.id.tip_text_view);

        // Defaults to plain text input when the caller passes no input type; the numeric check on
        // save applies whatever type is set.
        int inputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        inputEdit.setInputType(inputType);
        boolean isBatch = getIntent().getBooleanExtra(EXTRA_IS_SHOW_TIP, false);

        // Stock is tested first, so a title naming both selects stock mode. A title naming neither
        // leaves both flags false, and the tip then gets empty mode text.
        if (title.contains("库存")) {
            isStockMode = true;
        } else if (title.contains("价格")) {
            isPriceMode = true;
        }

        Button updateBtn = (Button) findViewById(R.id.activity_update_multi_stock_or_price_save_btn);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The value is trimmed before the check, and the same trimmed text is what gets
                // returned.
                if (!StringUtils.isNumber(inputEdit.getText().toString().trim())) {
                    ToastUtils.showShort(UpdateMultiSkuPropertyActivity.this, "输入内容必须是数字");
                    return;
                }
                hideSoftInput();
                String text = inputEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_VALUE, text);
                // Copied from the launching intent so that the result carries the same type value
                // the caller sent.
                intent.putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        updateTipText(isPriceMode, isStockMode, isBatch, tipView);
        // The tip text is always filled in first; this only hides the view when isNotSpecialRole
        // returns true.
        if (StoreUtil.INSTANCE.isNotSpecialRole()){
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * In batch mode the batch format receives four arguments in order: the mode name, the
     * online-separate text, the mode name again and the input-separate text. Otherwise a
     * single-argument format gets only the mode name. With neither mode set, every argument is an
     * empty string.
     */
    private void updateTipText(boolean isPriceMode, boolean isStockMode, boolean isBatch, TextView tipView) {
        if (isBatch) {
            String formatSuffixStr = getResources() .getString(R.string.item_sdk_batch_update_prompt);
            String modeStr = "";
            String onlineSeparateStockOrPriceStr = "";
            String inputStockOrPriceStr = "";
            if (isPriceMode) {
                onlineSeparateStockOrPriceStr = getResources().getString(R.string.item_sdk_online_separate_price);
                modeStr = getResources().getString(R.string.item_sdk_price);
                inputStockOrPriceStr = getResources().getString(R.string.item_sdk_separate_price);
            } else if (isStockMode) {
                onlineSeparateStockOrPriceStr = getResources().getString(R.string.item_sdk_online_separate_stock);
                modeStr = getResources().getString(R.string.item_sdk_stock);
                inputStockOrPriceStr = getResources().getString(R.string.item_sdk_separate_stock);
            }
            tipView.setText(String.format(formatSuffixStr, modeStr, onlineSeparateStockOrPriceStr, modeStr, inputStockOrPriceStr));
        } else {
            String formatSuffixStr = getResources().
                    getString(R.string.item_sdk_tip_without_batch_update_prompt);
            String modeStr = "";
            if (isPriceMode) {
                modeStr = getResources().getString(R.string.item_sdk_price);
            } else if (isStockMode) {
                modeStr = getResources().getString(R.string.item_sdk_stock);
            }
            tipView.setText(String.format(formatSuffixStr, modeStr));
        }
    }
}
