/*
 * Holds one bank account record used for withdrawals, filled from JSON by the keys in its
 * SerializedName annotations and passed between Android components as a Parcelable. Every field is
 * a String, including flags and amounts such as isDefault and totalLocked, so values stay exactly
 * as the server sent them. The Parcel constructor and writeToParcel move the same 19 fields in the
 * same order, and CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WithdrawalAccountEntity implements Parcelable {

    public String id;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("account_name")
    public String accountName;       //持卡人姓名
    @SerializedName("account_no")
    public String accountNo;         //用户提现银行卡帐号
    @SerializedName("account_type")
    public String accountType;
    @SerializedName("bank_type")
    public String bankType;
    public String channel;
    @SerializedName("register_bank")
    public String registerBank;
    @SerializedName("branch_name")
    public String branchName;        //开户行
    @SerializedName("region_bank_id")
    public String regionBankId;
    @SerializedName("is_default")
    public String isDefault;
    @SerializedName("region_id")
    public String regionId;
    public String state;
    @SerializedName("total_locked")
    public String totalLocked;
    /**
     * Unlike the snake_case keys around it, this key is camelCase, so the JSON must say
     * createTime.
     */
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("acct_no")
    public String acctNo;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_code")
    public String bankCode;
    @SerializedName("bank_logo")
    public String bankLogo;

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel strings carry no names,
     * so inserting or moving a field on only one side shifts every later value into the wrong
     * field. A null written as a string reads back as null.
     */
    protected WithdrawalAccountEntity(Parcel in) {
        id = in.readString();
        kdtId = in.readString();
        accountName = in.readString();
        accountNo = in.readString();
        accountType = in.readString();
        bankType = in.readString();
        channel = in.readString();
        registerBank = in.readString();
        branchName = in.readString();
        regionBankId = in.readString();
        isDefault = in.readString();
        regionId = in.readString();
        state = in.readString();
        totalLocked = in.readString();
        createTime = in.readString();
        acctNo = in.readString();
        bankName = in.readString();
        bankCode = in.readString();
        bankLogo = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<WithdrawalAccountEntity> CREATOR = new Creator<WithdrawalAccountEntity>() {
        @Override
        public WithdrawalAccountEntity createFromParcel(Parcel in) {
            return new WithdrawalAccountEntity(in);
        }

        @Override
        public WithdrawalAccountEntity[] newArray(int size) {
            return new WithdrawalAccountEntity[size];
        }
    };

    /**
     * Zero because every field is a plain String and the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(kdtId);
        dest.writeString(accountName);
        dest.writeString(accountNo);
        dest.writeString(accountType);
        dest.writeString(bankType);
        dest.writeString(channel);
        dest.writeString(registerBank);
        dest.writeString(branchName);
        dest.writeString(regionBankId);
        dest.writeString(isDefault);
        dest.writeString(regionId);
        dest.writeString(state);
        dest.writeString(totalLocked);
        dest.writeString(createTime);
        dest.writeString(acctNo);
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(bankLogo);
    }

}
