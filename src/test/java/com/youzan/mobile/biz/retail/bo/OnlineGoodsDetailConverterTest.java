/*
 * Tests how OnlineGoodsDetailConverter turns the server's goods detail DTO into the view object.
 * stock() and goods() build the fixtures: every stock has the same two-dimension description,
 * price 990 and stock 5, and the goods has title "Shirt", goods number "ITEM" and centre id 1.
 * With one stock, that stock's sku number and centre id replace the goods' own unless they are
 * empty or zero. With several stocks, entry 0 supplies only the sku dimensions and the others
 * become stock rows. Weights are matched to those rows by spec values and guide prices by stock
 * id.
 */
package com.youzan.mobile.biz.retail.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineGoodsDetailConverterTest {

    /**
     * The sku description shared by every fixture stock: two key and value pairs, each with a key
     * id and a value id, read back in the multi-sku test as the goods' dimensions.
     */
    private static final String RED_L = "[{\"k\":\"颜色\",\"k_id\":1,\"v\":\"红\",\"v_id\":11},"
            + "{\"k\":\"尺码\",\"k_id\":2,\"v\":\"L\",\"v_id\":21}]";

    /**
     * spec1 and spec2 are the spec value ids that the weight entries are matched against.
     */
    private static OnlineGoodsDetailDTO.StockDTO stock(long id, long centerId, String skuNo, long spec1, long spec2) {
        OnlineGoodsDetailDTO.StockDTO stock = new OnlineGoodsDetailDTO.StockDTO();
        stock.stockId = id;
        stock.skuCenterId = centerId;
        stock.skuNo = skuNo;
        stock.specValue1 = spec1;
        stock.specValue2 = spec2;
        stock.skuDescription = RED_L;
        stock.price = 990;
        stock.stockNum = 5;
        return stock;
    }

    private static OnlineGoodsDetailDTO goods() {
        OnlineGoodsDetailDTO dto = new OnlineGoodsDetailDTO();
        dto.title = "Shirt";
        dto.price = 990;
        dto.goodsNo = "ITEM";
        dto.skuCenterId = 1;
        return dto;
    }

    @Test
    public void aSingleSkuGoodsTakesItsSkuNumberFromItsOnlyStock() {
        OnlineGoodsDetailDTO dto = goods();
        dto.stocks = new ArrayList<>(Collections.singletonList(stock(100, 55, "A1", 0, 0)));
        OnlineGoodsDetailVO vo = new OnlineGoodsDetailConverter().convert(dto);
        assertEquals("Shirt", vo.title);
        assertEquals(990L, vo.price);
        assertEquals("A1", vo.goodsNo);
        assertEquals(55L, vo.skuCenterId);
        // A single stock makes a single-sku goods: no stock rows, no sku dimensions, and messages
        // is empty rather than null.
        assertTrue(vo.stocks.isEmpty());
        assertTrue(vo.skus.isEmpty());
        assertTrue(vo.messages.isEmpty());

        // an empty sku number and no centre id keep the goods' own
        dto.stocks = new ArrayList<>(Collections.singletonList(stock(100, 0, "", 0, 0)));
        vo = new OnlineGoodsDetailConverter().convert(dto);
        // "ITEM" and 1 are the values goods() set.
        assertEquals("ITEM", vo.goodsNo);
        assertEquals(1L, vo.skuCenterId);
    }

    @Test
    public void aMultiSkuGoodsListsItsRealStocksWithTheirWeightAndGuidePrice() {
        OnlineGoodsDetailDTO dto = goods();
        // entry 0 only describes the sku dimensions
        dto.stocks = new ArrayList<>(Arrays.asList(
                stock(0, 0, "", 0, 0), stock(101, 61, "R-L", 11, 21), stock(102, 62, "B-L", 12, 21)));
        // One measurement, for spec values 11 and 21, the pair of stock 101, so only the red stock
        // finds a weight.
        dto.itemMeasModel = new OnlineGoodsDetailDTO.ItemMeasModel();
        OnlineGoodsDetailDTO.ItemMeasListItem weight = new OnlineGoodsDetailDTO.ItemMeasListItem();
        weight.s1 = 11;
        weight.s2 = 21;
        weight.weight = 500;
        dto.itemMeasModel.itemMeasList = new ArrayList<>(Collections.singletonList(weight));
        // The guide range 800 to 1200 is tied to stock 102, the blue one, through skuId.
        OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel guide =
                new OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel(800L, 1200L);
        guide.skuId = 102L;
        dto.itemSkuMarkAggregateModelList = new ArrayList<>(Collections.singletonList(guide));
        // A value of 1 marks the goods as multi-unit, the case whose centre id is checked at the
        // end.
        dto.isMultiUnit = 1;

        OnlineGoodsDetailVO vo = new OnlineGoodsDetailConverter().convert(dto);
        // Three entries go in and two stocks come out, because entry 0 is left out.
        assertEquals(2, vo.stocks.size());
        OnlineGoodsDetailVO.StockVO red = vo.stocks.get(0);
        OnlineGoodsDetailVO.StockVO blue = vo.stocks.get(1);
        assertEquals(101L, red.stockId);
        assertEquals("R-L", red.skuNo);
        assertEquals(990L, red.price);
        // Two entries, one for each pair in the shared description.
        assertEquals(2, red.skuList.size());
        // weight found by the spec values, none for a spec without a measurement
        assertEquals(500L, red.reservedAmount);
        // The weight is carried in reservedAmount. Blue's pair 12 and 21 has no measurement, so it
        // gets 0.
        assertEquals(0L, blue.reservedAmount);
        // guide price goes to the stock with the same id only
        assertNull(red.minRangePrice);
        assertEquals(Long.valueOf(800L), blue.minRangePrice);
        assertEquals(Long.valueOf(1200L), blue.maxRangePrice);
        // the dimensions come from entry 0
        assertEquals(2, vo.skus.size());
        // Index 1 is the second pair of the shared description: key id 2 and value id 21.
        assertEquals("尺码", vo.skus.get(1).key);
        assertEquals(2L, vo.skus.get(1).kId);
        assertEquals("L", vo.skus.get(1).value);
        assertEquals(21L, vo.skus.get(1).vId);
        // multi-unit goods use the first real stock's centre id; the item's goods number stays
        assertEquals(61L, vo.skuCenterId);
        assertEquals("ITEM", vo.goodsNo);
    }
}
