/*
 * Describes one bank in the supported-bank list: the JSON keys id and name land in bankCode and
 * bankName, and two flags tell whether private and public transfers are allowed; a flag missing
 * from the JSON stays false.
 */
package com.dornevik.kdt.business.wallet.entity;

import com.google.gson.annotations.SerializedName;

public class WithdrawalBankInfoEntity {
    @SerializedName("id")
    public String bankCode;
    @SerializedName("name")
    public String bankName;
    @SerializedName("to_private")
    public boolean toPrivate;           //支持对私转账
    @SerializedName("to_public")
    public boolean toPublic;            //支持对公转账

    public WithdrawalBankInfoEntity(String bankCode, String bankName, boolean isToPrivate, boolean isToPublic) {
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.toPrivate = isToPrivate;
        this.toPublic = isToPublic;
    }
}
