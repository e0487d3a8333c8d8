/*
 * Puts a seckill detail into an Intent, writes the Intent to a Parcel, reads it back and checks
 * that every SKU field returns unchanged, including the nested key-value list. The DTO's
 * Parcelable writing and reading must stay in step field by field: a field that is written but not
 * read, or read in another order, shifts each later value and breaks one of these asserts.
 */
package com.youzan.mobile.marketing.seckill.entity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecKillDetailParcelTest {

    @Test
    public void aSecKillDetailPassedThroughAnIntentKeepsItsSkuStockPricesAndIds() {
        // the "sku" list of a stock update, read as the seckill detail reads it
        SecKillDetailDTO detail = new SecKillDetailDTO();
        // currentStock and price are strings in the JSON, and they come back as strings. id,
        // seckillPrice, seckillStock, skuId and stockNum are numbers.
        detail.setSkuInfos(JSON.parseArray("[{\"currentStock\":\"7\",\"id\":3,\"price\":\"12.50\",\"seckillPrice\":990,"
                + "\"seckillStock\":5,\"sku\":[{\"k\":\"颜色\",\"k_id\":1,\"v\":\"红\",\"v_id\":2}],\"skuId\":88,\"stockNum\":9}]")
                .toJavaList(SkuInfo.class));
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("detail", detail).writeToParcel(parcel, 0);
        // The write leaves the position at the end of the data, so it is reset to 0 before reading
        // back.
        parcel.setDataPosition(0);
        SecKillDetailDTO back = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("detail");
        parcel.recycle();

        SkuInfo sku = back.getSkuInfos().get(0);
        assertEquals("7", sku.getCurrentStock());
        assertEquals(3, sku.getId());
        assertEquals("12.50", sku.getPrice());
        assertEquals(990, sku.getSeckillPrice());
        assertEquals(5, sku.getSeckillStock());
        assertEquals(88L, sku.getSkuId());
        assertEquals(9, sku.getStockNum());
        assertEquals("红", sku.getSku().get(0).getV());
        assertEquals(2L, sku.getSku().get(0).getV_id());
    }
}
