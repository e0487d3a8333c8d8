/*
 * One withdrawal record, filled by Gson from snake_case keys and passed between Android components
 * as a Parcelable. Every one of its 31 fields is a String, amounts and timestamps included, so
 * callers parse any value they need as a number. The state field is checked against STATE_SUCCESS
 * and STATE_FAIL as text. writeToParcel and the Parcel constructor must keep the same field order,
 * because the stream holds only values in sequence.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawHistoryEntity implements Parcelable {
    
    /** state字段为5, 代表交易失败 */
    public static final String STATE_FAIL = "5";
    /** state字段为4, 代表交易成功 */
    public static final String STATE_SUCCESS = "4";

    /**
     * Parcelable factory that rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<WithdrawHistoryEntity> CREATOR = 
            new Creator<WithdrawHistoryEntity>() {

        @Override
        public WithdrawHistoryEntity createFromParcel(Parcel source) {
            return new WithdrawHistoryEntity(source);
        }

        @Override
        public WithdrawHistoryEntity[] newArray(int size) {
            return new WithdrawHistoryEntity[size];
        }
    };

    /**
     * adminId, like the other ids here (kdtId, batchId, itemId, receiveAccountId), is a String,
     * unlike the long ids in FreezeEntity.
     */
    @SerializedName("admin_id")
    public String adminId;
    
    @SerializedName("admin_name")
    public String adminName;
    
    /**
     * rate is text; nothing in this class combines it with the money fields.
     */
    @SerializedName("rate")
    public String rate;
    
    @SerializedName("cp_processor")
    public String cpProcessor;
    
    /**
     * The JSON key create_time maps to a field named createdTime, so Java code must use that name.
     */
    @SerializedName("create_time")
    public String createdTime;
    
    /**
     * Each stage timestamp (failed, finish, locked, exception) is a separate string and may be
     * null when that stage has not occurred.
     */
    @SerializedName("failed_time")
    public String failedTime;
    
    @SerializedName("finish_time")
    public String finishTime;
    
    @SerializedName("locked_time")
    public String lockedTime;
    
    @SerializedName("exception_time")
    public String exceptionTime;
    
    @SerializedName("team_name")
    public String teamName;
    
    @SerializedName("receive_account")
    public String receiveAccount;
    
    @SerializedName("receive_account_id")
    public String receiveAccountId;
    
    @SerializedName("receive_name")
    public String receiveName;
    
    /**
     * exceptionState and exceptionInfo come as a pair with exceptionTime; none of them is read in
     * this class.
     */
    @SerializedName("exception_state")
    public String exceptionState;
    
    /**
     * applyMoney, receiveMoney and serviceFee are separate strings, and nothing here checks how
     * they relate to one another.
     */
    @SerializedName("apply_money")
    public String applyMoney;
    
    @SerializedName("kdt_id")
    public String kdtId;
    
    public String state;
    
    @SerializedName("batch_id")
    public String batchId;
    
    @SerializedName("receive_money")
    public String receiveMoney;
    
    public String company;
    
    @SerializedName("service_fee")
    public String serviceFee;
    
    @SerializedName("exception_info")
    public String exceptionInfo;
    
    @SerializedName("admin_mobile")
    public String adminMobile;
    
    /**
     * The JSON key id lands in itemId, so there is no field named id.
     */
    @SerializedName("id")
    public String itemId;
    
    @SerializedName("water_no")
    public String waterNo;
    
    @SerializedName("company_type")
    public String companyType;
    
    @SerializedName("company_name")
    public String companyName;
    
    /**
     * failedInfo is stored apart from exceptionInfo, each with its own key.
     */
    @SerializedName("failed_info")
    public String failedInfo;
    
    @SerializedName("channel")
    public String channel;
    
    //分行
    @SerializedName("receive_branch_name")
    public String receiveBranchName;
    
    //银行卡地址
    @SerializedName("receive_region_id")
    public String receiveRegionId;

    /**
     * The public no-arg constructor lets instances be built directly as well as by Gson or the
     * CREATOR.
     */
    public WithdrawHistoryEntity() {
        
    }

    /**
     * All 31 values are written with writeString in declaration order, so the Parcel constructor
     * must read them with readString in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adminId);
        dest.writeString(this.adminName);
        dest.writeString(this.rate);
        dest.writeString(this.cpProcessor);
        dest.writeString(this.createdTime);
        dest.writeString(this.failedTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.lockedTime);
        dest.writeString(this.exceptionTime);
        dest.writeString(this.teamName);
        dest.writeString(this.receiveAccount);
        dest.writeString(this.receiveAccountId);
        dest.writeString(this.receiveName);
        dest.writeString(this.exceptionState);
        dest.writeString(this.applyMoney);
        dest.writeString(this.kdtId);
        dest.writeString(this.state);
        dest.writeString(this.batchId);
        dest.writeString(this.receiveMoney);
        dest.writeString(this.company);
        dest.writeString(this.serviceFee);
        dest.writeString(this.exceptionInfo);
        dest.writeString(this.adminMobile);
        dest.writeString(this.itemId);
        dest.writeString(this.waterNo);
        dest.writeString(this.companyType);
        dest.writeString(this.companyName);
        dest.writeString(this.failedInfo);
        dest.writeString(this.channel);
        dest.writeString(this.receiveBranchName);
        dest.writeString(this.receiveRegionId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Mirrors writeToParcel field by field; a field added to only one of the two methods shifts
     * every later value, for example putting receiveMoney into batchId.
     */
    protected WithdrawHistoryEntity(Parcel in) {
        this.adminId = in.readString();
        this.adminName = in.readString();
        this.rate = in.readString();
        this.cpProcessor = in.readString();
        this.createdTime = in.readString();
        this.failedTime = in.readString();
        this.finishTime = in.readString();
        this.lockedTime = in.readString();
        this.exceptionTime = in.readString();
        this.teamName = in.readString();
        this.receiveAccount = in.readString();
        this.receiveAccountId = in.readString();
        this.receiveName = in.readString();
        this.exceptionState = in.readString();
        this.applyMoney = in.readString();
        this.kdtId = in.readString();
        this.state = in.readString();
        this.batchId = in.readString();
        this.receiveMoney = in.readString();
        this.company = in.readString();
        this.serviceFee = in.readString();
        this.exceptionInfo = in.readString();
        this.adminMobile = in.readString();
        this.itemId = in.readString();
        this.waterNo = in.readString();
        this.companyType = in.readString();
        this.companyName = in.readString();
        this.failedInfo = in.readString();
        this.channel = in.readString();
        this.receiveBranchName = in.readString();
        this.receiveRegionId = in.readString();
    }
}
