/*
 * Checks the helpers that turn a data-centre history answer, parsed by Gson from a fixed JSON
 * string, into chart series and headline figures. Each trend builder returns a list of series with
 * one value per day, in detail_models order, and for this answer the last series is the day
 * labels. Each general builder returns the totals as strings. A third test covers a null answer
 * and answers with no days or no totals. No server is involved.
 */
package com.dornevik.kdt.business.data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.business.data.entity.HistoryDataModel;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SalesStatisticsDataHelperTest {

    /** Two days of the data centre's history answer. */
    private static final String HISTORY = "{"
            + "\"general\":{\"pv\":30,\"uv\":12,\"payAmount\":88.5,\"payCount\":3,\"amountPreCount\":29,"
            + "\"payBuyers\":2,\"orderBuyers\":4,\"visitedGoodsCount\":6,\"goodsUv\":9,\"goodsPv\":21,"
            + "\"payGoodsCount\":5,\"goodsRate\":0.25},"
            + "\"detail_models\":["
            + "{\"currentDay\":\"03-01\",\"pv\":10,\"uv\":4,\"payAmount\":8.5,\"payCount\":1,\"amountPreCount\":8,"
            + "\"payBuyers\":1,\"orderBuyers\":2,\"visitedGoodsCount\":2,\"goodsUv\":3,\"goodsPv\":7,\"payGoodsCount\":1,\"goodsRate\":0.5},"
            + "{\"currentDay\":\"03-02\",\"pv\":20,\"uv\":8,\"payAmount\":80,\"payCount\":2,\"amountPreCount\":40,"
            + "\"payBuyers\":1,\"orderBuyers\":2,\"visitedGoodsCount\":4,\"goodsUv\":6,\"goodsPv\":14,\"payGoodsCount\":4,\"goodsRate\":0.0}"
            + "]}";

    private static HistoryDataModel history(String json) {
        return new Gson().fromJson(json, HistoryDataModel.class);
    }

    @Test
    public void theTrafficChartGetsPvAndUvSeriesOverTheDays() {
        // Series order: pv per day (10, 20), uv per day (4, 8), then the day labels.
        List<List<String>> trend = SalesStatisticsDataHelper.buildPvUvTrend(history(HISTORY));
        assertEquals(Arrays.asList(Arrays.asList("10", "20"), Arrays.asList("4", "8"),
                Arrays.asList("03-01", "03-02")), trend);
        // The totals 30 and 12 come from the general block; the days happen to sum to the same
        // numbers here.
        assertEquals(Arrays.asList("30", "12"), SalesStatisticsDataHelper.buildGeneralPvUv(history(HISTORY)));
    }

    @Test
    public void thePaymentAndGoodsChartsKeepTheirSeriesOrder() {
        List<List<String>> pay = SalesStatisticsDataHelper.buildPayTrend(history(HISTORY));
        // Six series: pay amount, pay count, amountPreCount, pay buyers, order buyers, then the
        // days.
        assertEquals(6, pay.size());
        // Amounts keep a decimal point, so the JSON's 80 becomes "80.0", while counts print as
        // whole numbers.
        assertEquals(Arrays.asList("8.5", "80.0"), pay.get(0));
        assertEquals(Arrays.asList("1", "2"), pay.get(1));
        assertEquals(Arrays.asList("8", "40"), pay.get(2));
        assertEquals(Arrays.asList("1", "1"), pay.get(3));
        assertEquals(Arrays.asList("2", "2"), pay.get(4));
        assertEquals(Arrays.asList("03-01", "03-02"), pay.get(5));
        // The third figure is 29, the general amountPreCount, not 8 + 40 = 48, which shows that
        // totals are taken from general rather than summed over the days.
        assertEquals(Arrays.asList("88.5", "3", "29", "2", "4"),
                SalesStatisticsDataHelper.buildGeneralPayStats(history(HISTORY)));

        List<List<String>> goods = SalesStatisticsDataHelper.buildVisitGoodsTrend(history(HISTORY));
        // Visited goods, goods uv, goods pv, paid goods and goods rate per day, then the days; a
        // rate of 0.0 prints as "0.0".
        assertEquals(Arrays.asList(Arrays.asList("2", "4"), Arrays.asList("3", "6"), Arrays.asList("7", "14"),
                Arrays.asList("1", "4"), Arrays.asList("0.5", "0.0"), Arrays.asList("03-01", "03-02")), goods);
        // Five totals, read from general in the same order as the day series.
        assertEquals(Arrays.asList("6", "9", "21", "5", "0.25"),
                SalesStatisticsDataHelper.buildGeneralVisitStats(history(HISTORY)));
    }

    @Test
    public void missingHistoryGivesFlatChartsAndBlankFigures() {
        // no answer: flat placeholder series, blank figures
        assertEquals(Arrays.asList(Arrays.asList("0.0", "0.0"), Arrays.asList("0.0", "0.0")),
                SalesStatisticsDataHelper.buildPvUvTrend(null));
        // For a null answer the placeholder sizes differ by builder: two flat series for pv/uv,
        // five here. Neither has a day-label series.
        assertEquals(5, SalesStatisticsDataHelper.buildPayTrend(null).size());
        assertEquals(Arrays.asList("0.0", "0.0"), SalesStatisticsDataHelper.buildVisitGoodsTrend(null).get(4));
        // One blank string per figure when there is no answer.
        assertEquals(Arrays.asList("", ""), SalesStatisticsDataHelper.buildGeneralPvUv(null));
        assertEquals(Arrays.asList("", "", "", "", ""), SalesStatisticsDataHelper.buildGeneralPayStats(null));
        // an answer without days or totals
        HistoryDataModel empty = history("{\"detail_models\":[]}");
        // An empty day list gives no series at all, unlike null, which gives flat placeholders.
        assertTrue(SalesStatisticsDataHelper.buildPvUvTrend(empty).isEmpty());
        // "{}" has no detail_models either, so the pay trend is empty too.
        assertTrue(SalesStatisticsDataHelper.buildPayTrend(history("{}")).isEmpty());
        // With no general block, all five visit figures are blank.
        assertEquals(Arrays.asList("", "", "", "", ""), SalesStatisticsDataHelper.buildGeneralVisitStats(empty));
        // Both top-five lists are empty, for an answer without days and for no answer.
        assertTrue(SalesStatisticsDataHelper.getTop5SaleGoods(empty).isEmpty());
        assertTrue(SalesStatisticsDataHelper.getTop5VisitedGoods(null).isEmpty());
    }
}
