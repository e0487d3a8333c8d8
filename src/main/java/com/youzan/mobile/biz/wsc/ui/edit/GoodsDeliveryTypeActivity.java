/*
 * Hosts GoodsDeliveryTypeFragment in the shared container layout. It reads from the launching
 * intent the goods' three delivery flags, the shop's three delivery flags, the supply-goods flag
 * and the goods mark code, then hands them all to the fragment's factory. The public EXTRA_
 * constants are the keys a caller has to use when filling that intent.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

public class GoodsDeliveryTypeActivity extends BackableActivity {

    private GoodsDeliveryTypeFragment fragment;

    /**
     * The goods' own flags have no initial value. If there is no intent they reach newInstance as
     * null, while the shop and supply flags fall back to false.
     */
    private Boolean deliveryExpress;
    private Boolean deliveryIntraCity;
    private Boolean deliveryGoStore;
    private String goodsMarkCode;
    private Boolean shopDeliveryExpress = false;
    private Boolean shopDeliveryIntraCity = false;
    private Boolean shopDeliveryGoStore = false;
    private Boolean isSupplyGoods = false;

    public static final String EXTRA_GOODS_DELIVERY_EXPRESS = "extra_goods_delivery_express";
    public static final String EXTRA_GOODS_DELIVERY_INTRA_CITY = "extra_goods_delivery_intra_city";
    public static final String EXTRA_GOODS_DELIVERY_GO_STORE = "extra_goods_delivery_go_store";
    public static final String EXTRA_SHOP_GOODS_DELIVERY_EXPRESS = "extra_shop_goods_delivery_express";
    public static final String EXTRA_SHOP_GOODS_DELIVERY_INTRA_CITY = "extra_shop_goods_delivery_intra_city";
    public static final String EXTRA_SHOP_GOODS_DELIVERY_GO_STORE = "extra_shop_goods_delivery_go_store";
    public static final String EXTRA_IS_SUPPLY_GOODS = "extra_is_supply_goods";
    public static final String EXTRA_GOODS_MARK_CODE = "extra_goods_mark_code";
    public static final String EXTRA_GOODS_TYPE = "extra_goods_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_choose_food_delivery_way);

        Intent intent = getIntent();
        if (intent != null) {
            // Absent boolean extras read as false, and an absent mark code reads as null.
            deliveryExpress = intent.getBooleanExtra(EXTRA_GOODS_DELIVERY_EXPRESS, false);
            deliveryIntraCity = intent.getBooleanExtra(EXTRA_GOODS_DELIVERY_INTRA_CITY, false);
            deliveryGoStore = intent.getBooleanExtra(EXTRA_GOODS_DELIVERY_GO_STORE, false);
            goodsMarkCode = intent.getStringExtra(EXTRA_GOODS_MARK_CODE);

            shopDeliveryExpress = intent.getBooleanExtra(EXTRA_SHOP_GOODS_DELIVERY_EXPRESS, false);
            shopDeliveryIntraCity = intent.getBooleanExtra(EXTRA_SHOP_GOODS_DELIVERY_INTRA_CITY,
                    false);
            shopDeliveryGoStore = intent.getBooleanExtra(EXTRA_SHOP_GOODS_DELIVERY_GO_STORE,
                    false);
            isSupplyGoods = intent.getBooleanExtra(EXTRA_IS_SUPPLY_GOODS, false);
        }

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        fragment = GoodsDeliveryTypeFragment.newInstance(deliveryExpress,
                deliveryIntraCity, deliveryGoStore, goodsMarkCode,
                shopDeliveryExpress,
                shopDeliveryIntraCity, shopDeliveryGoStore,
                isSupplyGoods);

        // replace is used on every onCreate, so after recreation a fresh fragment built from the
        // intent takes the place of any fragment already in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();

    }
}
