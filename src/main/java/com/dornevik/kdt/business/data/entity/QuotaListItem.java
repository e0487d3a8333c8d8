/*
 * Builds placeholder metric groups and also serves as the Gson model for a category with its list
 * of QuotaItem values. Each empty* factory creates QuotaListItem groups and fills quotaItems
 * directly, since the field has no setter. Each QuotaItem gets a localized title through its
 * package-private setter, and its value stays null. Only the trade factory sets keys, and only on
 * its rate group, so QuotaItem.isGray and isHighLight style those three entries and no others.
 * Category stays null in every placeholder.
 */
package com.dornevik.kdt.business.data.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数量明细列表
 */
public class QuotaListItem {

    @SerializedName("category")
    private String category;

    @SerializedName("values")
    private List<QuotaItem> quotaItems;

    public String getCategory() {
        return category;
    }

    public List<QuotaItem> getQuotaItems() {
        // Returns the stored list itself, not a copy; on a Gson-read object it is null when the
        // JSON has no "values" key.
        return quotaItems;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 产生空/默认的交易数量列表
     * @param context 上下文
     * @return 交易数量列表
     */
    public static List<QuotaListItem> emptyTradeQuotas(final Context context) {
        // The result holds two groups: six trade counts, then three conversion rates.
        List<QuotaListItem> quotaListItems = new ArrayList<>();

        // 交易数量部分
        QuotaListItem quotaItemList = new QuotaListItem();
        // The list must be created here because quotaItems has no initializer, and add on a null
        // field would throw NullPointerException.
        quotaItemList.quotaItems = new ArrayList<>();
        quotaListItems.add(quotaItemList);

        // The count entries get a title but no key, so isGray and isHighLight both return false
        // for them.
        QuotaItem quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_person));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_sum));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_orders));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_paid_person));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_paid_orders));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_paid_sum));
        quotaItemList.quotaItems.add(quotaItem);

        // 转化率
        quotaItemList = new QuotaListItem();
        quotaItemList.quotaItems = new ArrayList<>();
        quotaListItems.add(quotaItemList);

        // The keys set in this group decide styling: KEY_ALL_CHANGE makes this entry highlighted,
        // and the next two are gray because their keys are in GRAY_ITEMS.
        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_all_change));
        quotaItem.setDefaultKey(QuotaItem.KEY_ALL_CHANGE);
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_order_change));
        quotaItem.setDefaultKey(QuotaItem.KEY_VIEW_ORDER_CHANGE);
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_trade_paid_change));
        quotaItem.setDefaultKey(QuotaItem.KEY_ORDER_PAY_CHANGE);
        quotaItemList.quotaItems.add(quotaItem);

        // Example of the result: size 2, with 6 entries in the first group and 3 in the second,
        // every value null.
        return quotaListItems;
    }

    /**
     * 产生空/默认的流量数量列表
     * @param context 上下文
     * @return 流量数量列表
     */
    public static List<QuotaListItem> emptyFlowQuotas(final Context context) {
        // Returns one group of three traffic entries, none with a key.
        List<QuotaListItem> quotaListItems = new ArrayList<>();
        QuotaListItem quotaItemList = new QuotaListItem();

        quotaItemList.quotaItems = new ArrayList<>();
        quotaListItems.add(quotaItemList);

        QuotaItem quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_flow_person));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_flow_count));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_flow_count_per_person));
        quotaItemList.quotaItems.add(quotaItem);

        return quotaListItems;
    }

    /**
     * 产生空/默认的粉丝数量列表
     * @param context 上下文
     * @return 粉丝数量列表
     */
    public static List<QuotaListItem> emptyFansQuotas(final Context context) {
        // Returns one group of six fan entries; as in the traffic list, no key is set, so none is
        // gray or highlighted.
        List<QuotaListItem> quotaListItems = new ArrayList<>();
        QuotaListItem quotaItemList = new QuotaListItem();

        quotaItemList.quotaItems = new ArrayList<>();
        quotaListItems.add(quotaItemList);

        QuotaItem quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_new));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_lost));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_add));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_receive_msg));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_interaction_person));
        quotaItemList.quotaItems.add(quotaItem);

        quotaItem = new QuotaItem();
        quotaItem.setDefaultTitle(context.getString(R.string.quota_title_fans_interaction_count));
        quotaItemList.quotaItems.add(quotaItem);

        return quotaListItems;
    }
}
