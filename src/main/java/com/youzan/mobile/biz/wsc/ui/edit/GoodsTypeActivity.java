package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * Type of a goods item not yet released: real goods, catering goods (a real item marked with the
 * catering mark code) or virtual goods. Started with "extra_goods_type" (the virtual type: 0 real,
 * 3 virtual) and "extra_goods_mark_code"; a tap returns result code 33 with the same two extras.
 */
public class GoodsTypeActivity extends BackableActivity {

    public static final String EXTRA_GOODS_TYPE = "extra_goods_type";
    public static final String EXTRA_GOODS_MARK_CODE = "extra_goods_mark_code";
    public static final int RESULT_CODE_CHOOSE_GOODS_TYPE = 33;

    /** Mark code of catering goods. */
    private static final String FOOD_MARK_CODE = "000000000041";

    private static final int ROW_REAL = 0;
    private static final int ROW_FOOD = 1;
    private static final int ROW_VIRTUAL = 2;

    private String markCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_type);
        setTitle(R.string.item_sdk_goods_type_title);

        int goodsType = getIntent().getIntExtra(EXTRA_GOODS_TYPE, 0);
        markCode = getIntent().getStringExtra(EXTRA_GOODS_MARK_CODE);

        String[] rows = {getString(R.string.item_sdk_real_goods), getString(R.string.item_sdk_food_goods),
                getString(R.string.item_sdk_virtual_goods)};
        ListView listView = (ListView) findViewById(R.id.goods_type_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        int checked = goodsType == 3 ? ROW_VIRTUAL : FOOD_MARK_CODE.equals(markCode) ? ROW_FOOD : ROW_REAL;
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnType(position);
            }
        });
    }

    private void returnType(int row) {
        int goodsType = row == ROW_VIRTUAL ? 3 : 0;
        String resultMarkCode;
        if (row == ROW_FOOD) {
            resultMarkCode = FOOD_MARK_CODE;
        } else if (FOOD_MARK_CODE.equals(markCode)) {
            // Leaving catering goods drops its mark code.
            resultMarkCode = "";
        } else {
            resultMarkCode = markCode;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_GOODS_TYPE, goodsType);
        data.putExtra(EXTRA_GOODS_MARK_CODE, resultMarkCode);
        setResult(RESULT_CODE_CHOOSE_GOODS_TYPE, data);
        finish();
    }
}
