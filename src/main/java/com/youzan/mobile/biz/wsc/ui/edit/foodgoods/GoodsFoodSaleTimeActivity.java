package com.youzan.mobile.biz.wsc.ui.edit.foodgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When catering goods are on sale: all day ("GoodSaleTimeType" 1) or in the listed time ranges
 * (type 2, "GoodSaleTime", one range a line written like 08:00-11:00). Save returns result code 51
 * with the same two extras.
 */
public class GoodsFoodSaleTimeActivity extends BackableActivity {

    public static final String EXTRA_SALE_TIME_TYPE = "GoodSaleTimeType";
    public static final String EXTRA_SALE_TIME = "GoodSaleTime";
    public static final int RESULT_CODE_GOODS_FOOD_SALE_TIME_TYPE = 51;

    private static final int TYPE_ALL_DAY = 1;
    private static final int TYPE_CUSTOM = 2;
    private static final Pattern RANGE = Pattern.compile("^\\s*(\\d{1,2}:\\d{2})\\s*[-—~]\\s*(\\d{1,2}:\\d{2})\\s*$");

    private RadioGroup typeGroup;
    private EditText rangesInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_food_sale_time);
        setTitle(R.string.item_sdk_food_sale_time_title);

        typeGroup = (RadioGroup) findViewById(R.id.food_sale_time_type_group);
        rangesInput = (EditText) findViewById(R.id.food_sale_time_ranges);

        Intent intent = getIntent();
        int type = intent.getIntExtra(EXTRA_SALE_TIME_TYPE, TYPE_ALL_DAY);
        ArrayList<GoodsFoodSoldTime> times = intent.getParcelableArrayListExtra(EXTRA_SALE_TIME);
        if (times != null) {
            StringBuilder text = new StringBuilder();
            for (GoodsFoodSoldTime time : times) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(time.startAt).append('-').append(time.endAt);
            }
            rangesInput.setText(text);
        }
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rangesInput.setVisibility(checkedId == R.id.food_sale_time_custom ? View.VISIBLE : View.GONE);
            }
        });
        typeGroup.check(type == TYPE_ALL_DAY ? R.id.food_sale_time_all_day : R.id.food_sale_time_custom);
        rangesInput.setVisibility(type == TYPE_ALL_DAY ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        int type = typeGroup.getCheckedRadioButtonId() == R.id.food_sale_time_custom ? TYPE_CUSTOM : TYPE_ALL_DAY;
        ArrayList<GoodsFoodSoldTime> times = new ArrayList<>();
        if (type == TYPE_CUSTOM) {
            for (String line : rangesInput.getText().toString().split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Matcher matcher = RANGE.matcher(line);
                if (!matcher.matches()) {
                    ToastUtils.showShort(this, R.string.item_sdk_food_sale_time_ranges_invalid);
                    return;
                }
                times.add(new GoodsFoodSoldTime(matcher.group(1), matcher.group(2)));
            }
            if (times.isEmpty()) {
                ToastUtils.showShort(this, R.string.item_sdk_food_sale_time_ranges_invalid);
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SALE_TIME_TYPE, type);
        data.putParcelableArrayListExtra(EXTRA_SALE_TIME, times);
        setResult(RESULT_CODE_GOODS_FOOD_SALE_TIME_TYPE, data);
        finish();
    }
}
