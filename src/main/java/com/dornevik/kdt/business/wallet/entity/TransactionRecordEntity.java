/*
 * One transaction-history row parsed by Gson; it has the same JSON keys as PayTradeEntity but is
 * not Parcelable, so it cannot be passed through an Intent as it is.
 */
package com.dornevik.kdt.business.wallet.entity;

import com.google.gson.annotations.SerializedName;

public class TransactionRecordEntity {
    
    /**
     * 交易时间
     */
    @SerializedName("create_time")
    public String createTime;
    
    /**
     * 来源和去向
     */
    @SerializedName("from_to")
    public String fromTo;
    
    /**
     * 1：来款, 2：打款
     */
    @SerializedName("in_out")
    public int inOut;
    
    /**
     * 交易名称
     */
    @SerializedName("item_name")
    public String itemName;
    
    /**
     * 交易总金额
     */
    @SerializedName("money")
    public String money;
    
    /**
     * 交易标题
     */
    @SerializedName("name")
    public String name;
    
    /**
     * 交易订单号
     */
    @SerializedName("order_name")
    public String orderName;
    
    /**
     * 交易状态名称
     */
    @SerializedName("state_name")
    public String stateName;
    
    /**
     * 交易渠道
     */
    @SerializedName("trade_channel")
    public String tradeChannel;
    
    /**
     * 交易流水订单号
     */
    @SerializedName("trade_no")
    public String tradeNo;
    
    /**
     * 交易类型
     */
    @SerializedName("type")
    public int type;
    
    /**
     * 交易类型(名称)
     */
    @SerializedName("type_name")
    public String typeName;
    
    /**
     * 交易完成时间
     */
    @SerializedName("update_time")
    public String updateTime;
    
    /**
     * Maps the key tid, which is not covered by the comments on the other fields; it is also a
     * String in PayTradeEntity.
     */
    @SerializedName("tid")
    public String tid;
}
