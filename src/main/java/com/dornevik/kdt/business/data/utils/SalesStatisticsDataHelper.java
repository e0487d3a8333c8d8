/*
 * Turns one HistoryDataModel into chart and indicator inputs for the PV/UV, visitor and payment
 * sections. Each trend builder returns one string series per metric, with one entry per detail row
 * in row order, followed by the list of day labels as the last element. Each general builder
 * returns the summary values as strings, in the same metric order as the matching trend. The top-5
 * getters return a new empty list in place of a missing model or list, so callers do not get null
 * from them.
 */
package com.dornevik.kdt.business.data.utils;

import com.dornevik.kdt.business.data.entity.HistoryDataModel;
import com.dornevik.kdt.business.data.entity.HistoryDetailModel;
import com.dornevik.kdt.business.data.entity.HistoryGeneralModel;
import com.dornevik.kdt.business.data.entity.Top5GoodModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 销售统计数据转换
 */

public class SalesStatisticsDataHelper {

    /*历史趋势pv、uv*/
    public static List<List<String>> buildPvUvTrend(HistoryDataModel historyDataModel) {
        // A null model gives two placeholder series of two "0.0" points each and no day-label
        // list, so the result has 2 elements instead of 3.
        if (historyDataModel == null) {
            return new ArrayList<List<String>>() {{
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
            }};
        }

        List<HistoryDetailModel> historyDetailModels = historyDataModel.getHistoryDetailModels();
        // A missing or empty detail list gives an empty result, unlike the placeholders returned
        // for a null model.
        if (historyDetailModels == null || historyDetailModels.size() == 0) return new ArrayList<>();

        List<List<String>> result = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        // The outer loop runs once per metric and the inner loop once per row. Day labels are
        // collected only on the first pass, so each day appears once. For example, 3 rows give
        // [pv×3, uv×3, days×3].
        for (int i = 0; i < 2; i++) {
            List<String> list = new ArrayList<>();
            for (HistoryDetailModel model : historyDetailModels) {
                switch (i) {
                    case 0: // PV
                        xAxis.add(model.getCurrentDay());
                        list.add(String.valueOf(model.getPv()));
                        break;
                    case 1: // UV
                        list.add(String.valueOf(model.getUv()));
                        break;
                }
            }
            result.add(list);
        }
        result.add(xAxis);
        return result;
    }

    /*pv、uv指标*/
    public static List<String> buildGeneralPvUv(HistoryDataModel historyDataModel) {
        // Two empty strings stand in for PV and UV when the model or its summary is missing, so
        // the list size stays 2.
        if (historyDataModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
            }};
        }
        HistoryGeneralModel generalModel = historyDataModel.getHistoryGeneralModel();
        if (generalModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
            }};
        }

        // generalModel is never reassigned, which lets this initializer block read it.
        return new ArrayList<String>() {{
            add(String.valueOf(generalModel.getPv()));
            add(String.valueOf(generalModel.getUv()));
        }};
    }

    /*历史趋势访客*/
    public static List<List<String>> buildVisitGoodsTrend(HistoryDataModel historyDataModel) {
        // Five placeholder series and no day-label list, so a null model gives 5 elements where
        // real data gives 6.
        if (historyDataModel == null) {
            return new ArrayList<List<String>>() {{
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
            }};
        }

        List<HistoryDetailModel> historyDetailModels = historyDataModel.getHistoryDetailModels();
        if (historyDetailModels == null || historyDetailModels.size() == 0) return new ArrayList<>();

        List<List<String>> result = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        // Series order is visited goods count, goods UV, goods PV, paid goods count and goods
        // rate; day labels are added only on the first pass, then appended last.
        for (int i = 0; i < 5; i++) {
            List<String> list = new ArrayList<>();
            for (HistoryDetailModel model : historyDetailModels) {
                switch (i) {
                    case 0: //已访问商品数
                        xAxis.add(model.getCurrentDay());
                        list.add(String.valueOf(model.getVisitedGoodsCount()));
                        break;
                    case 1: // 访客数
                        list.add(String.valueOf(model.getGoodsUv()));
                        break;
                    case 2: // pv
                        list.add(String.valueOf(model.getGoodsPv()));
                        break;
                    case 3: // 已支付商品数
                        list.add(String.valueOf(model.getPayGoodsCount()));
                        break;
                    case 4: // 支付转化率
                        list.add(String.valueOf(model.getGoodsRate()));
                        break;
                }
            }
            result.add(list);
        }
        result.add(xAxis);
        return result;
    }

    /*访客指标*/
    public static List<String> buildGeneralVisitStats(HistoryDataModel historyDataModel) {
        // Five empty strings keep the list size equal to the five visitor values returned below.
        if (historyDataModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
                add("");
                add("");
                add("");
            }};
        }
        HistoryGeneralModel generalModel = historyDataModel.getHistoryGeneralModel();
        if (generalModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
                add("");
                add("");
                add("");
            }};
        }

        // Same order as the series in buildVisitGoodsTrend, so index k here matches series k
        // there.
        return new ArrayList<String>() {{
            add(String.valueOf(generalModel.getVisitedGoodsCount()));
            add(String.valueOf(generalModel.getGoodsUv()));
            add(String.valueOf(generalModel.getGoodsPv()));
            add(String.valueOf(generalModel.getPayGoodsCount()));
            add(String.valueOf(generalModel.getGoodsRate()));
        }};
    }

    /*历史top5 商品*/
    public static List<Top5GoodModel> getTop5SaleGoods(HistoryDataModel historyDataModel) {
        // Returns the model's own list when present, otherwise a new empty list.
        if (historyDataModel == null) return new ArrayList<>();
        List<Top5GoodModel> model = historyDataModel.getTop5SaleGoodList();
        if (model == null) return new ArrayList<>();
        return model;
    }

    /*访客top5*/
    public static List<Top5GoodModel> getTop5VisitedGoods(HistoryDataModel historyDataModel) {
        // Same rule as the sales top five, reading the visited-goods list.
        if (historyDataModel == null) return new ArrayList<>();
        List<Top5GoodModel> model = historyDataModel.getTop5VisitedGoodList();
        if (model == null) return new ArrayList<>();
        return model;
    }

    /*历史趋势支付*/
    public static List<List<String>> buildPayTrend(HistoryDataModel historyDataModel) {
        // Five placeholder series and no day-label list for a null model, as in the visitor trend.
        if (historyDataModel == null) {
            return new ArrayList<List<String>>() {{
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
                add(Arrays.asList("0.0", "0.0"));
            }};
        }

        List<HistoryDetailModel> historyDetailModels = historyDataModel.getHistoryDetailModels();
        if (historyDetailModels == null || historyDetailModels.size() == 0) return new ArrayList<>();

        List<List<String>> result = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        // Series order is pay amount, pay count, getAmountPreCount, pay buyers and order buyers;
        // day labels are collected only on the first pass.
        for (int i = 0; i < 5; i++) {
            List<String> list = new ArrayList<>();
            for (HistoryDetailModel model : historyDetailModels) {
                switch (i) {
                    case 0: // 支付金额
                        xAxis.add(model.getCurrentDay());
                        list.add(String.valueOf(model.getPayAmount()));
                        break;
                    case 1: // 支付笔数
                        list.add(String.valueOf(model.getPayCount()));
                        break;
                    case 2:
                        list.add(String.valueOf(model.getAmountPreCount()));
                        break;
                    case 3: // 支付买家数
                        list.add(String.valueOf(model.getPayBuyers()));
                        break;
                    case 4: // 下单买家数
                        list.add(String.valueOf(model.getOrderBuyers()));
                        break;
                }
            }
            result.add(list);
        }
        result.add(xAxis);
        return result;
    }

    /*支付指标*/
    public static List<String> buildGeneralPayStats(HistoryDataModel historyDataModel) {
        // Five empty strings hold the size at five when the model or its summary is missing.
        if (historyDataModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
                add("");
                add("");
                add("");
            }};
        }
        HistoryGeneralModel generalModel = historyDataModel.getHistoryGeneralModel();
        if (generalModel == null) {
            return new ArrayList<String>() {{
                add("");
                add("");
                add("");
                add("");
                add("");
            }};
        }

        // Same order as the series in buildPayTrend, so index k here matches series k there.
        return new ArrayList<String>() {{
            add(String.valueOf(generalModel.getPayAmount()));
            add(String.valueOf(generalModel.getPayCount()));
            add(String.valueOf(generalModel.getAmountPreCount()));
            add(String.valueOf(generalModel.getPayBuyers()));
            add(String.valueOf(generalModel.getOrderBuyers()));
        }};
    }
}
