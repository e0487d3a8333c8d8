package com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker;

/**
 * One bank of the withdraw pages' bank list (the list the page hands over with setUpBankList).
 */
public class WithdrawalBankInfoEntity {
    public String bankCode;
    public String bankENName;
    public String bankLogo;
    public String bankName;
}
