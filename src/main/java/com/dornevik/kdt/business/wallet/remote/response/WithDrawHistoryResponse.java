/*
 * Parses one page of withdrawal history and converts rows into WithdrawHistoryEntity. The reply's
 * response.list becomes a list of Item, each mapping a snake_case key to a camelCase field, and
 * Item.toEntity copies a row field by field into the entity type. Item is a static nested class,
 * so rows can be built and converted without an outer response instance.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.WithdrawHistoryEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;

/**
 * 提现历史记录
 */
public class WithDrawHistoryResponse extends BaseResponse {
    /**
     * Null when the reply has no response object; items is likewise null, not empty, when list is
     * absent.
     */
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("list")
        public ArrayList<Item> items;
    }

    public static class Item {
        /**
         * Key id is renamed itemId here and in the entity.
         */
        @SerializedName("id")
        public String itemId;

        @SerializedName("water_no")
        public String waterNo;

        @SerializedName("kdt_id")
        public String kdtId;

        @SerializedName("admin_id")
        public String adminId;

        @SerializedName("admin_name")
        public String adminName;

        @SerializedName("admin_mobile")
        public String adminMobile;

        @SerializedName("team_name")
        public String teamName;

        @SerializedName("company_name")
        public String companyName;

        @SerializedName("company_type")
        public String companyType;

        /**
         * Money fields, applyMoney, receiveMoney, serviceFee and rate, are Strings kept as sent;
         * compute with them only after parsing.
         */
        @SerializedName("apply_money")
        public String applyMoney;

        @SerializedName("receive_money")
        public String receiveMoney;

        @SerializedName("service_fee")
        public String serviceFee;

        @SerializedName("rate")
        public String rate;

        @SerializedName("channel")
        public String channel;

        @SerializedName("state")
        public String state;

        /**
         * Key state_exception maps to exceptionState, with the words reversed, so search by the
         * key when matching server fields.
         */
        @SerializedName("state_exception")
        public String exceptionState;

        @SerializedName("exception_info")
        public String exceptionInfo;

        @SerializedName("exception_time")
        public String exceptionTime;

        /**
         * create_time lands in createdTime; this and the other time fields are raw Strings with no
         * parsing here.
         */
        @SerializedName("create_time")
        public String createdTime;

        @SerializedName("locked_time")
        public String lockedTime;

        @SerializedName("finish_time")
        public String finishTime;

        @SerializedName("failed_info")
        public String failedInfo;

        @SerializedName("failed_time")
        public String failedTime;

        @SerializedName("receive_account_id")
        public String receiveAccountId;

        @SerializedName("receive_account")
        public String receiveAccount;

        @SerializedName("receive_name")
        public String receiveName;

        @SerializedName("receive_region_id")
        public String receiveRegionId;

        @SerializedName("receive_branch_name")
        public String receiveBranchName;

        /**
         * Builds a new WithdrawHistoryEntity and assigns it every Item field under the same name,
         * with String references assigned directly. A null item throws NullPointerException on the
         * first read. A field added to Item reaches the entity only once a line for it is added
         * here.
         */
        public static WithdrawHistoryEntity toEntity(Item item) {
            WithdrawHistoryEntity entity = new WithdrawHistoryEntity();
            entity.adminId = item.adminId;
            entity.adminMobile = item.adminMobile;
            entity.adminName = item.adminName;
            entity.applyMoney = item.applyMoney;
            entity.channel = item.channel;
            entity.companyName = item.companyName;
            entity.companyType = item.companyType;
            entity.createdTime = item.createdTime;
            entity.exceptionInfo = entity.exceptionInfo = item.exceptionInfo;
            entity.exceptionState = item.exceptionState;
            entity.exceptionInfo = entity.exceptionInfo = item.exceptionInfo;
            entity.exceptionTime = item.exceptionTime;
            entity.failedInfo = item.failedInfo;
            entity.failedTime = item.failedTime;
            entity.finishTime = item.finishTime;
            entity.itemId = item.itemId;
            entity.kdtId = item.kdtId;
            entity.lockedTime = item.lockedTime;
            entity.rate = item.rate;
            entity.receiveAccount = item.receiveAccount;
            entity.receiveAccountId = item.receiveAccountId;
            entity.receiveBranchName = item.receiveBranchName;
            entity.receiveMoney = item.receiveMoney;
            entity.receiveName = item.receiveName;
            entity.receiveRegionId = item.receiveRegionId;
            entity.serviceFee = item.serviceFee;
            entity.state = item.state;
            entity.teamName = item.teamName;
            entity.waterNo = item.waterNo;
            return entity;
        }
    }

}
