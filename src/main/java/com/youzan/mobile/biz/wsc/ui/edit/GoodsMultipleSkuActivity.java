package com.youzan.mobile.biz.wsc.ui.edit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SKUs of one goods item, as GoodsWeexUtils sends them: "SKU_JSON" holds the SKU list as a
 * JSON array, "MULTI_SKU" tells whether the SKUs combine more than one property.
 */
public class GoodsMultipleSkuActivity extends BackableActivity {

    public static final String EXTRA_SKU_JSON = "SKU_JSON";
    public static final String EXTRA_MULTI_SKU = "MULTI_SKU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_multiple_sku);
        boolean multiSku = getIntent().getBooleanExtra(EXTRA_MULTI_SKU, false);
        setTitle(multiSku ? R.string.item_sdk_goods_multiple_sku_title : R.string.item_sdk_goods_single_sku_title);

        List<SkuEntity> skus = null;
        String skuJson = getIntent().getStringExtra(EXTRA_SKU_JSON);
        if (skuJson != null) {
            skus = JsonUtils.parseTypedList(skuJson, new TypeToken<List<SkuEntity>>() {
            });
        }
        if (skus == null) {
            skus = new ArrayList<>();
        }
        ListView listView = (ListView) findViewById(R.id.goods_multiple_sku_list);
        listView.setAdapter(new ArrayAdapter<SkuEntity>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, skus) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SkuEntity sku = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(sku.propertiesName);
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        getString(R.string.item_sdk_goods_sku_price_stock, sku.price, sku.quantity));
                return view;
            }
        });
    }
}
