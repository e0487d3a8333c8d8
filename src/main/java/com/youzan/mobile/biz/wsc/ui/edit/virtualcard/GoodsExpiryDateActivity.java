package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * How long a virtual goods item stays valid after purchase: 0 always, 1 a number of days
 * ("item_validity_day"), 2 a date range ("start_date" to "end_date", yyyy-MM-dd), 3 a booked
 * date. Started with "validity_type" and those extras; save returns RESULT_OK with the same
 * four extras.
 */
public class GoodsExpiryDateActivity extends BackableActivity {

    public static final String EXTRA_VALIDITY_TYPE = "validity_type";
    public static final String EXTRA_START_DATE = "start_date";
    public static final String EXTRA_END_DATE = "end_date";
    public static final String EXTRA_ITEM_VALIDITY_DAY = "item_validity_day";

    private static final int[] TYPE_BUTTONS = {R.id.goods_expiry_always, R.id.goods_expiry_days,
            R.id.goods_expiry_range, R.id.goods_expiry_booked};

    private RadioGroup typeGroup;
    private EditText daysInput;
    private EditText startDateInput;
    private EditText endDateInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_expiry_date);
        setTitle(R.string.item_sdk_goods_expiry_date_title);

        typeGroup = (RadioGroup) findViewById(R.id.goods_expiry_type_group);
        daysInput = (EditText) findViewById(R.id.goods_expiry_days_input);
        startDateInput = (EditText) findViewById(R.id.goods_expiry_start_date);
        endDateInput = (EditText) findViewById(R.id.goods_expiry_end_date);

        Intent intent = getIntent();
        int validityType = intent.getIntExtra(EXTRA_VALIDITY_TYPE, 0);
        int validityDay = intent.getIntExtra(EXTRA_ITEM_VALIDITY_DAY, 0);
        if (validityDay > 0) {
            daysInput.setText(String.valueOf(validityDay));
        }
        startDateInput.setText(intent.getStringExtra(EXTRA_START_DATE));
        endDateInput.setText(intent.getStringExtra(EXTRA_END_DATE));

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateInputs(typeOf(checkedId));
            }
        });
        if (validityType < 0 || validityType >= TYPE_BUTTONS.length) {
            validityType = 0;
        }
        typeGroup.check(TYPE_BUTTONS[validityType]);
        updateInputs(validityType);
    }

    private int typeOf(int checkedId) {
        for (int i = 0; i < TYPE_BUTTONS.length; i++) {
            if (TYPE_BUTTONS[i] == checkedId) {
                return i;
            }
        }
        return 0;
    }

    private void updateInputs(int validityType) {
        daysInput.setVisibility(validityType == 1 ? View.VISIBLE : View.GONE);
        startDateInput.setVisibility(validityType == 2 ? View.VISIBLE : View.GONE);
        endDateInput.setVisibility(validityType == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the input of the chosen type, returns the result and closes. */
    private void confirm() {
        int validityType = typeOf(typeGroup.getCheckedRadioButtonId());
        int validityDay = 0;
        String startDate = startDateInput.getText().toString().trim();
        String endDate = endDateInput.getText().toString().trim();
        if (validityType == 1) {
            String days = daysInput.getText().toString().trim();
            try {
                validityDay = TextUtils.isEmpty(days) ? 0 : Integer.parseInt(days);
            } catch (NumberFormatException e) {
                validityDay = 0;
            }
            if (validityDay <= 0) {
                ToastUtils.showShort(this, R.string.item_sdk_interval_time_more_than_zero);
                return;
            }
        } else if (validityType == 2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setLenient(false);
            try {
                if (format.parse(endDate).before(format.parse(startDate))) {
                    ToastUtils.showShort(this, R.string.item_sdk_goods_expiry_range_invalid);
                    return;
                }
            } catch (ParseException e) {
                ToastUtils.showShort(this, R.string.item_sdk_goods_expiry_range_invalid);
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_VALIDITY_TYPE, validityType);
        data.putExtra(EXTRA_ITEM_VALIDITY_DAY, validityDay);
        data.putExtra(EXTRA_START_DATE, startDate);
        data.putExtra(EXTRA_END_DATE, endDate);
        CommonUtils.hideKeyboard(this);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
