/*
 * Gson-style holder that pairs a team id with its total amount, kept as text.
 */
package com.dornevik.kdt.business.wallet.entity;

/**
 * Team 总金额
 */
public class AmountEntity {

    public long teamId;

    public String amount;
}
