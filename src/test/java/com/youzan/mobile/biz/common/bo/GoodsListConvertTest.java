/*
 * Checks three converters with no server or activity. ItemListConvert turns ItemListDTO rows
 * parsed by Gson into ItemListItemVO. GoodsListConverter turns GoodsListEntity into
 * GoodsListItemVO, with prices in cents. ItemMiniRequestConvert builds an ItemMiniItemRequest that
 * falls back to defaults for fields the goods leave unset. Each test builds its input in memory
 * and asserts field by field.
 */
package com.youzan.mobile.biz.common.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.youzan.mobile.biz.common.api.dto.ItemListDTO;
import com.youzan.mobile.biz.common.api.request.ItemMiniItemRequest;
import com.youzan.mobile.biz.common.vo.ItemListItemVO;
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;

import org.junit.Test;

public class GoodsListConvertTest {

    /** A row as the goods list answer carries it. */
    private static ItemListDTO item(String flags) {
        // The flags text is spliced in just before the closing brace, so it must be empty or start
        // with a comma. For example, item(",\"isDisplay\":1") parses
        // {"itemId":42,"title":"Tea","price":1250,"isDisplay":1}, while item("") leaves both flags
        // absent.
        return new Gson().fromJson("{\"itemId\":42,\"title\":\"Tea\",\"price\":1250" + flags + "}", ItemListDTO.class);
    }

    @Test
    public void aGoodsListRowIsOnSaleOnlyWhenTheServerSaysExactlyOne() {
        ItemListItemVO row = new ItemListConvert().convert(item(",\"isDisplay\":1,\"isSupplierItem\":true"));
        assertEquals(42L, row.getItemId());
        assertEquals("Tea", row.getTitle());
        // The DTO's price passes through unchanged: 1250 in gives 1250 out, with no unit
        // conversion on this path.
        assertEquals(1250L, row.getPrice());
        assertTrue(row.isDisplay());
        assertTrue(row.isSupplierItem());

        // off sale, missing flag, unexpected value: all shown as not on sale
        assertFalse(new ItemListConvert().convert(item(",\"isDisplay\":0,\"isSupplierItem\":false")).isDisplay());
        assertFalse(new ItemListConvert().convert(item("")).isDisplay());
        // A value of 2 also reads as not on sale, so the display flag is compared with 1 rather
        // than tested for nonzero.
        assertFalse(new ItemListConvert().convert(item(",\"isDisplay\":2")).isDisplay());
        // a missing supplier flag means the shop's own goods
        assertFalse(new ItemListConvert().convert(item(",\"isDisplay\":1")).isSupplierItem());
    }

    @Test
    public void aWscGoodsEntityBecomesAListRowWithItsPriceInCents() {
        GoodsListEntity entity = new GoodsListEntity();
        entity.numIid = 7L;
        entity.title = "Cup";
        // The entity holds the price as a double in whole units. The converter multiplies by 100:
        // 12.5 × 100 gives 1250.
        entity.price = 12.5;
        entity.num = 30L;
        entity.soldNum = 4L;
        entity.isListing = true;

        GoodsListItemVO row = new GoodsListConverter().convert(entity);
        assertEquals(7L, row.itemId);
        assertEquals("Cup", row.title);
        assertEquals(1250, row.price);
        // cents are rounded, not cut: 0.29 * 100 is 28.999...
        entity.price = 0.29;
        assertEquals(29, new GoodsListConverter().convert(entity).price);
        // row still holds the first conversion, so the price change above does not touch it.
        // sellStockCount is num, 30, unchanged; it is not reduced by soldNum, which would give 26.
        assertEquals(30L, row.sellStockCount);
        assertTrue(row.isDisplay);

        entity.isListing = false;
        // Only isListing changed, and the row's isDisplay follows it.
        assertFalse(new GoodsListConverter().convert(entity).isDisplay);
    }

    @Test
    public void theQuickEditRequestFillsTheServerDefaultsForWhatTheGoodsLack() {
        GoodsListEntity entity = new GoodsListEntity();
        entity.numIid = 9L;
        entity.title = "Bag";
        entity.price = 3.5;
        // Only id, title and price are set, so every other request field shows the converter's
        // fallback.
        ItemMiniItemRequest request = new ItemMiniRequestConvert().convert(entity);
        assertEquals(Long.valueOf(9L), request.getNumIid());
        assertEquals("Bag", request.getTitle());
        assertEquals(Double.valueOf(3.5), request.getPrice());
        // no answer on unconditional return means it is allowed; no listing time, full level discount
        assertTrue(request.getSupportUnconditionalReturn());
        // With no listing time on the entity, the request carries 0.
        assertEquals(0L, request.getAutoListingTime());
        assertEquals(Integer.valueOf(1), request.getJoinLevelDiscount());
        assertNull(request.getMessages());
        assertNull(request.getNewSkuJson());

        // values the goods do have are sent as numbers
        entity.supportUnconditionalReturn = false;
        // autoListingTime and joinLevelDiscount are strings on the entity. They are parsed into a
        // long and an Integer on the request, and "0" overrides the default of 1.
        entity.autoListingTime = "1700000000000";
        entity.joinLevelDiscount = "0";
        request = new ItemMiniRequestConvert().convert(entity);
        assertFalse(request.getSupportUnconditionalReturn());
        assertEquals(1700000000000L, request.getAutoListingTime());
        assertEquals(Integer.valueOf(0), request.getJoinLevelDiscount());

        // no goods at all still gives a request carrying the defaults
        request = new ItemMiniRequestConvert().convert(null);
        assertNull(request.getTitle());
        assertTrue(request.getSupportUnconditionalReturn());
        // Defaults with no counterpart above: delivery template 0, template 1, purchase right 0.
        assertEquals(0L, request.getDeliveryTemplateId());
        assertEquals(1, request.getTemplateId());
        assertEquals(0, request.getPurchaseRight());
        assertEquals(Integer.valueOf(1), request.getJoinLevelDiscount());
    }
}
