/*
 * Risk level codes running from 1 for low to 3 for high.
 */
package com.youzan.mobile.account.api;

public @interface AccountRiskLevel {
    int RISK_LEVEL_LOW = 1;
    int RISK_LEVEL_MIDDLE = 2;
    int RISK_LEVEL_HIGH = 3;
}
