/*
 * Unit checks for goods entities, with no server involved. They cover whether a goods counts as
 * multi-sku, its item-type flags, the single sku built from a plain goods, and how a goods'
 * reward-join state is looked up in a list. Entities are built by setting public fields directly,
 * through two small factories.
 */
package com.dornevik.kdt.business.goods.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoodsListEntityTest {

    /**
     * Only propertiesName is set; that is the field the multi-sku check is exercised through.
     */
    private static SkuEntity sku(String propertiesName) {
        SkuEntity sku = new SkuEntity();
        sku.propertiesName = propertiesName;
        return sku;
    }

    /**
     * Builds one reward entry for an item id with a join state.
     */
    private static GoodsJoinRewardEntity reward(long itemId, int state) {
        GoodsJoinRewardEntity entity = new GoodsJoinRewardEntity();
        entity.itemId = itemId;
        entity.joinRewardState = state;
        return entity;
    }

    @Test
    public void aGoodsIsMultiSkuWhenItsSkuCombinesSeveralProperties() {
        GoodsListEntity goods = new GoodsListEntity();
        // A goods with no sku list (null) and one with an empty list both count as single-sku.
        assertFalse(goods.isMultiSKUs());
        goods.skus = new ArrayList<>();
        assertFalse(goods.isMultiSKUs());
        goods.skus.add(sku("color:red"));
        // One property with no ';' separator is still a single sku.
        assertFalse(goods.isMultiSKUs());
        // only the first sku decides
        goods.skus.add(0, sku("color:red;size:L"));
        // The two-property sku goes in at index 0, so it becomes the first one read.
        assertTrue(goods.isMultiSKUs());

        // Member card and fenxiao are set by the single itemType value, so setting one type clears
        // the other flag.
        goods.itemType = GoodsListEntity.MEMBER_CARD_PRODUCT;
        assertTrue(goods.isMemberCard());
        assertFalse(goods.isFenxiao());
        goods.itemType = GoodsListEntity.FENXIAO_PRODUCT;
        assertTrue(goods.isFenxiao());
        assertFalse(goods.isMemberCard());
    }

    @Test
    public void aPlainGoodsGivesItsOneSkuWithItsOwnPriceAndStock() {
        GoodsListEntity goods = new GoodsListEntity();
        goods.outerId = "CUP-1";
        goods.numIid = 7L;
        goods.num = 30L;
        goods.price = 19.99;
        goods.created = "2024-03-01 10:00:00";

        // The sku copies outerId, numIid, price and created; num becomes quantity, and created
        // fills modified too.
        SkuEntity sku = goods.toSkuInfo();
        assertEquals("CUP-1", sku.outerId);
        assertEquals(0L, sku.skuId);
        assertEquals(7L, sku.numIid);
        assertEquals(30L, sku.quantity);
        // Delta 0: the price must come through exactly.
        assertEquals(19.99, sku.price, 0);
        // Fields the goods does not carry (skuId, weight, stockLocked) stay at 0.
        assertEquals(0, sku.weight);
        assertEquals("2024-03-01 10:00:00", sku.created);
        assertEquals("2024-03-01 10:00:00", sku.modified);
        assertEquals(0, sku.stockLocked);
    }

    @Test
    public void aGoodsRewardStateIsTheFirstMatchingEntryOrNotJoined() {
        // Item 2 appears twice; the earlier JOIN_OTHER wins over the later JOIN_THIS.
        assertEquals(GoodsJoinRewardEntity.JOIN_OTHER, GoodsJoinRewardEntity.checkItemJoinReward(
                Arrays.asList(reward(1, GoodsJoinRewardEntity.JOIN_THIS), reward(2, GoodsJoinRewardEntity.JOIN_OTHER),
                        reward(2, GoodsJoinRewardEntity.JOIN_THIS)), 2));
        // With no entry for the item, the answer is NOT_JOIN, as it is for an empty list and for a
        // null list.
        assertEquals(GoodsJoinRewardEntity.NOT_JOIN, GoodsJoinRewardEntity.checkItemJoinReward(
                Collections.singletonList(reward(1, GoodsJoinRewardEntity.JOIN_THIS)), 3));
        assertEquals(GoodsJoinRewardEntity.NOT_JOIN, GoodsJoinRewardEntity.checkItemJoinReward(new ArrayList<>(), 1));
        assertEquals(GoodsJoinRewardEntity.NOT_JOIN, GoodsJoinRewardEntity.checkItemJoinReward(null, 1));
    }
}
