package com.talrivio.kivvi.pay.sdk;

import android.net.Uri;
import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * One transaction row from the order provider. The fields are filled by OrderManager from columns
 * of the same name.
 */
public class OrderBean implements Serializable {

    public static final class OrdersColumns implements BaseColumns {
    }

    /**
     * Content provider queried by OrderManager.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.kivvipay.provider.orderbean/item");

    public int id;
    public String tradeType;      // 交易类型
    public String tradeDate;      // 交易日期
    public String tradeTime;      // 交易时间
    public String settlementDate; // 清算日期
    public String amount;         // 交易金额
    public String cardNo;         // PAN
    public String validityDate;   // card validity date
    public String traceNo;        // 流水号
    public String batchNo;        // 批次号
    public String referenceNo;    // 参考号
    public String authorizationNo;// 授权号(auth code)
    public String operatorNo;     // 操作员号
    public String merchantName;   // 商户名称
    public String merchantNo;     // 商户号
    public String TerminalNo;     // 终端号
    public String issuerBankNo;   // 发卡行号(cardIssuer)
    public String acqBankNo;      // 收单行号

    /**
     * These ints default to 0 until they are read from the cursor.
     */
    public int voidState = 0;     // 撤销状态
    public int tradeChannel = 0;  // 交易渠道
    public int cardType = 0;      // 卡类型
}
