/*
 * Result body of the bank card add, delete and update calls: a success flag plus the account list
 * nested under list.bank.
 */
package com.dornevik.kdt.business.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawalDelEntity {
    @SerializedName("is_success")
    public boolean isSuccess;
    @SerializedName("list")
    public WithdrawalList list;

    public class WithdrawalList {
        @SerializedName("bank")
        public List<WithdrawalAccountEntity> bank;
    }
}
