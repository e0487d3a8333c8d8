/*
 * Parses a goods item with Gson to check that GoodsDTO's snake_case JSON names reach its getters.
 * This includes the nested channel extras model, whose spec arrives as an array.
 */
package com.youzan.mobile.biz.retail.http.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class GoodsDTOTest {

    @Test
    public void aGoodsItemWhoseChannelExtrasListTheirSpecParses() {
        // the channel extras as the server sends them, spec an array
        GoodsDTO goods = new Gson().fromJson("{\"item_id\":7,\"title\":\"奶茶\",\"item_channel_extra_model\":"
                + "{\"category_id\":3,\"pricing_strategy\":0,\"spec\":[],\"unit\":\"杯\"}}", GoodsDTO.class);
        assertEquals(7L, goods.getItemId());
        assertEquals("奶茶", goods.getTitle());
        assertEquals(3L, goods.getItemChannelExtraModel().getCategoryId());
        // The empty JSON array becomes an empty, non-null spec list.
        assertTrue(goods.getItemChannelExtraModel().getSpec().isEmpty());
        assertEquals("杯", goods.getItemChannelExtraModel().getUnit());
    }
}
