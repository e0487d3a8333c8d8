/*
 * Holds the state of one payment transaction: an int type code from the TYPE_ constants, a string
 * map of field values keyed by the I_ and D_ name constants, two response codes, two status flags,
 * and the byte arrays up and down. Callers fill the map through putResult, which removes a key
 * instead of storing null. transType4String turns a type code into a Chinese display label. read
 * and write persist only up and down, so the map, type, codes and flags are not carried by that
 * serialization.
 */
package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.IOException;
import java.util.HashMap;

//交易项
public class TradingItem
{

    /**
     * Starts with an empty result map and stores the type as given, without checking it against
     * the TYPE_ constants.
     */
    public TradingItem(int type)
    {
        result = new HashMap<String, String>();
        this.type = type;
    }


    /**
     * 2   Primary account number (PAN)    F       LLVAR  0..19
     */
    public static final String I_PrimaryAccountNumber = "PrimaryAccountNumber";

    /**
     * 3   Processing code    F       N   6
     */
    public static final String TransactionProcessingCode = "TransactionProcessingCode";
    /**
     * 4   Amount of transactions    F       N   12
     */
    public static final String I_AmounOfTransactions = "AmounOfTransactions";
    /**
     * 11   System trace audit number (STAN)    F       N   6
     */
    public static final String I_SystemTraceAuditNumber = "SystemTraceAuditNumber";
    /**
     * 12 Local time of transaction    F       N   6
     */
    public static final String I_LocalTimeOfTransaction = "LocalTimeOfTransaction";
    /**
     * 13
     * Local date of transaction    F       N   4
     * Expiry date        N   4
     */
    public static final String I_LocalDateOfTransaction = "LocalDateOfTransaction";
    /**
     * The field-13 javadoc above lists both the local date and the expiry date, but each has its
     * own result key, so the two values never overwrite each other.
     */
    public static final String I_DateOfExpired = "DateOfExpired";
    /**
     * 15   Date of settlement   F       N   4
     */
    public static final String I_DateOfSettlement = "DateOfSettlement";
    /**
     * 22   Point of service entry mode   F   N   3
     */
    public static final String I_PointOfServiceEntryMode = "PointOfServiceEntryMode";
    /**
     * 23    Card sequence number    F       N   3
     */
    public static final String I_CardSequenceNumber = "CardSequenceNumber";
    /**
     * 25    Point of service condition mode   F   N   2
     */
    public static final String I_PointOfServiceConditionMode = "PointOfServiceConditionMode";
    /**
     * 26    Point of service PIN capture code   F   N   2
     */
    public static final String I_PointOfServicePINCaptureCode = "PointOfServicePINCaptureCode";
    /**
     * 32   Acquiring institution identification code  LLVAR   N   ..11
     */
    public static final String I_AcquiringInstitutionIdentificationCode = "AcquiringInstitutionIdentificationCode";
    /**
     * 35   Track 2 data    LLVAR   Z  ..37
     */
    public static final String I_Track2Data = "Track2Data";
    /**
     * 37                       F       AN  12
     */
    public static final String I_RetrievalReferenceNumber = "RetrievalReferenceNumber";
    /**
     * 38                                   6
     */
    public static final String I_AuthorizationIdentificationResponseCode = "AuthorizationIdentificationResponseCode";
    /**
     * 39                                      2
     */
    public static final String I_ResponseCode = "ResponseCode";
    /**
     * 41   Card acceptor terminal identification   F   ANS 8
     */
    public static final String I_CardAcceptorTerminalIdentification = "CardAcceptorTerminalIdentification";
    /**
     * 42   Card acceptor identification code  F   ANS 15
     */
    public static final String I_CardAcceptorIdentificationCode = "CardAcceptorIdentificationCode";
    /**
     * 49  Currency code of transaction    F   ANS 3
     */
    public static final String I_CurrencyCodeOfTransaction = "CurrencyCodeOfTransaction";
    /**
     * 52  PIN Data    LLVAR   B   8
     */
    public static final String I_PINData = "PINData";
    /**
     * 53  xSecurity related control information   LLVAR   N   16
     */
    public static final String I_SecurityRelatedControlInformation = "SecurityRelatedControlInformation";
    /**
     * 55   58  Authorizing agent institution ID   LLLVAR  N   ..100
     */
    public static final String I_AdditionalResponseData = "AdditionalResponseData";
    /**
     * 57    14    Track 3 data
     */
    public static final String I_Track3Data = "Track3Data";
    /**
     * 一卡通 刷卡充值 余额信息
     * 54    32    LLLVAR               ..35   Balance amount
     */
    public static final String I_BalancAmount = "BalancAmount";
    /**
     * 63-63.1
     * 一卡通 充值流水
     */
    public static final String I_BatchNumber = "BatchNumber";
    /**
     * 充值的通道类型为：
     * 01-代表微信
     * 02-代表支付宝
     * 03-银联
     */
    public static final String I_ACQ_NO = "ACQ_NO";
    /**
     * **由业务系统侧上送，用于核心系统日志纪律的统计***<br>
     * 63-63.7 一卡通 充值唯一识别码
     */
    public static final String I_ISS_NO = "ISS_NO";
    /**
     * 63-63.8 一卡通 充值码（第二标识码）
     */
    public static final String I_ChannelOrderNo = "ChannelOrderNo";
    /**
     * 业务系统侧支付账号或识别码，有支付宝或者微信的订单号而产生的二维码值
     */
    public static final String I_ChannelPayAccount = "ChannelPayAccount";
    public static final String I_QrCode = "I_QrCode";

    /**
     * 64                       F       AN  16
     */
    public static final String D_MacResult = "D_MacResult";
    /**
     * 54     32     Amount
     */
    public static final String I_BalancAmount_AMOUNT = "BalancAmount_AMOUNT";

    public static final String I_MerchantName = "MerchantName";
    /**
     * 01
     */
    public static final String I_BalancAmount_ACCOUNT_TYPE = "BalancAmount_ACCOUNT-TYPE";
    /**
     * 02
     */
    public static final String I_BalancAmount_AMOUNT_TYPE = "BalancAmount_AMOUNT-TYPE";
    /**
     * 03
     */
    public static final String I_BalancAmount_AMOUNT_SIGN = "BalancAmount_AMOUNT-SIGN";

    public static final String I_BalancAmount_CURRENCY_CODE = "BalancAmount_CURRENCY-CODE";

    /**
     * 扫码支付 返回数据的组数据
     */
    public static final String I_ScanPayResponseData = "ScanPayResponseData";


    /**
     * Codes stored in type; transType4String maps the ones it lists to display labels.
     */
    public static final int TYPE_TmkDownload = 4;
    public static final int TYPE_QianDao = 5;

    public static final int TYPE_YuEChaXun = 6;
    public static final int TYPE_XiaoFei = 7;
    public static final int TYPE_XiaoFeiCheXiao = 8;
    public static final int TYPE_PiJieSua = 9;
    /**
     * Codes 10, 11 and 12 are each shared by more than one constant: TYPE_QianTui, TYPE_Refund and
     * TYPE_LiCai_RealTimeSearch are all 10, TYPE_LiCai_RealTimePay and TYPE_preauth are 11, and
     * TYPE_SCAN_QR and TYPE_preauthCancel are 12. The type value alone therefore cannot tell these
     * transactions apart.
     */
    public static final int TYPE_QianTui = 10;
    public static final int TYPE_Refund = 10;
    public static final int TYPE_LiCai_RealTimeSearch = 10;//非实时理财口信息查询
    public static final int TYPE_LiCai_RealTimePay = 11;//非实时理财购买
    public static final int TYPE_SCAN_QR = 12;//扫码支付
    public static final int TYPE_preauth = 11;//预授权.

    public static final int TYPE_preauthCancel = 12;//预授权撤销.

    public static final int TYPE_preauthFinishRequest = 13;//预授权完成请求

    public static final int TYPE_preauthFinishNotify = 14;//预授权完成通知

    public static final int TYPE_preauthFinishCancel = 15;//预授权完成撤销


    /**
     * Field values keyed by the I_ and D_ constants. putResult keeps null values out, but the map
     * is public, so code can also write to it directly.
     */
    public HashMap<String, String> result;

    public Object object;


    public RespCode undoCode;

    public RespCode respCode;

    public byte[] up;

    public byte[] down;


    /**
     * One of the TYPE_ codes, fixed by the constructor and passed to transType4String when a label
     * is needed.
     */
    public int type;

    public boolean isSuccess;

    public boolean isOK;

    /**
     * Because a null value removes the key, a later get returns null both for a cleared field and
     * for one that was never set.
     */
    public void putResult(String key, String value)
    {
        if (value == null)
            result.remove(key);
        else
            result.put(key, value);
    }


    /**
     * A shared code gets the label of the constant the switch lists for it. For example,
     * TYPE_SCAN_QR (12) returns "预授权撤销" and TYPE_Refund (10) returns "签退". Any code outside 4..15
     * returns "未知类型".
     */
    public static String transType4String(int type)
    {
        switch (type)
        {
            case TYPE_TmkDownload:
                return "TMK下载";
            case TYPE_QianDao:
                return "签到";
            case TYPE_YuEChaXun:
                return "余额查询";
            case TYPE_XiaoFei:
                return "消费";
            case TYPE_XiaoFeiCheXiao:
                return "消费撤销";
            case TYPE_PiJieSua:
                return "批结算";
            case TYPE_QianTui:
                return "签退";
            case TYPE_preauth:
                return "预授权";
            case TYPE_preauthCancel:
                return "预授权撤销";
            case TYPE_preauthFinishRequest:
                return "预授权完成(请求)";
            case TYPE_preauthFinishNotify:
                return "预授权完成(通知)";
            case TYPE_preauthFinishCancel:
                return "预授权完成撤销";
            default:
                return "未知类型";
        }
    }


    /**
     * Reads in the same order write uses, up then down. Each object is cast to byte[], so a stream
     * holding any other type throws ClassCastException.
     */
    public void read(LEDataInputStream2 in) throws IOException
    {
        up = (byte[]) in.readObject();
        down = (byte[]) in.readObject();
    }

    public void write(LEDataOutputStream out) throws IOException
    {
        out.writeObject(up);
        out.writeObject(down);
    }

}
