/*
 * Groups summary entries into three stages, traffic, ordering and payment, each a list read by
 * Gson from "viewsteps", "ordersteps" and "cashsteps". emptySummarizes builds a placeholder with
 * one, two and three entries in those lists, reusing the quota title strings. It passes the same
 * type to every entry's setSubTitle, so all six entries share one subtitle or all have none.
 * Values stay null.
 */
package com.dornevik.kdt.business.data.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 各项摘要列表
 */
public class SummaryListItem {

    @SerializedName("viewsteps")
    private List<SummaryItem> viewSteps;

    @SerializedName("ordersteps")
    private List<SummaryItem> orderSteps;

    @SerializedName("cashsteps")
    private List<SummaryItem> cashSteps;

    /**
     * Returns the stored list directly; on a Gson-read object whose JSON has no "cashsteps" key it
     * is null.
     */
    public List<SummaryItem> getCashSteps() {
        return cashSteps;
    }

    public List<SummaryItem> getOrderSteps() {
        return orderSteps;
    }

    public List<SummaryItem> getViewSteps() {
        return viewSteps;
    }

    /**
     * 产生一个没有内容的summary项
     *
     * @param context 上下文
     * @param sumType summary类型.见{@link QuotaItem}中{@link QuotaItem.Type}定义
     * @return 一个没有内容的summary项
     */
    public static SummaryListItem emptySummarizes(Context context, @QuotaItem.Type final int sumType) {
        // Each list is created before use because the fields have no initializers. Example: with
        // QuotaItem.TYPE_DAILY every entry gets the daily subtitle; with TYPE_NOW every subtitle
        // is null.
        SummaryListItem summaryListItem = new SummaryListItem();

        // 流量
        summaryListItem.viewSteps = new ArrayList<>();
        SummaryItem summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_flow_person));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.viewSteps.add(summaryItem);

        // 下单
        summaryListItem.orderSteps = new ArrayList<>();
        summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_trade_person));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.orderSteps.add(summaryItem);

        summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_trade_orders));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.orderSteps.add(summaryItem);

        // 付款
        summaryListItem.cashSteps = new ArrayList<>();
        // The payment stage uses the same three titles, in the same order, as the last three
        // entries of QuotaListItem's trade count group.
        summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_trade_paid_person));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.cashSteps.add(summaryItem);

        summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_trade_paid_orders));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.cashSteps.add(summaryItem);

        summaryItem = new SummaryItem();
        summaryItem.setTitle(context.getString(R.string.quota_title_trade_paid_sum));
        summaryItem.setSubTitle(context, sumType);
        summaryListItem.cashSteps.add(summaryItem);

        return summaryListItem;
    }
}
