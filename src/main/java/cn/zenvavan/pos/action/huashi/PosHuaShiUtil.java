/*
 * Each static method starts one background task, passing its arguments as the task's Object params
 * in the order that task reads them. The method returns at once, and the result later reaches the
 * listener on the UI thread. Only checkResult returns its task, so that polling can be stopped.
 * The class also holds channel configuration strings, each with a Channel line and a Server
 * host:port line, where HuaShiConf aliases the test entry. printChongZhengError prints a
 * reversal-failure slip from a message's fields.
 */
package cn.zenvavan.pos.action.huashi;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.util.LocalLogger;

import java.text.DecimalFormat;

@TargetApi(3)
public class PosHuaShiUtil {

    /**
     * Two decimal places with at least one integer digit: 12345 / 100.0 formats as "123.45" and 5
     * / 100.0 as "0.05".
     */
    private static DecimalFormat doubleDF = new DecimalFormat("#0.00");

    /***
     * 开发服务器IP地址(华势通讯子通道)
     ***/
    public static final String HuaShiConf_Test = "Channel=HuaShi\nServer = 203.0.113.10:10004\n";
    /***
     * 正式服务地址(华势子通道)
     ***/
    public static final String HuaShiConf_Production = "Channel=HuaShi\nServer = 203.0.113.20:40004\n";
    /***
     * 局域网 -- 本地代理服务器(华势子通道)
     ***/
    public static final String HuaShiConf_Proxy = "Channel=HuaShi\nServer = 192.168.1.42:4000\n";
    /***
     * 默认通讯配置(华势子通道)
     ***/
    @Deprecated
    public static final String HuaShiConf = HuaShiConf_Test;


    /**
     * Unlike searchBalanceByIC, nothing is encrypted on this path, so cardInfo is passed to
     * HuaShi.doChaXunYuE exactly as given.
     */
    public static void searchBalance(CardInfo cardInfo, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiBalance(onActionResultListener).execute(cardInfo, huaShi);
    }

    /**
     * icData and pinData are passed as raw strings; the task builds the CardInfo and has iPos
     * encrypt it before the query.
     */
    public static void searchBalanceByIC(IPos iPos, HuaShi huaShi, String icData, String pinData,
                                         OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiBalanceByIC(onActionResultListener).execute(iPos, huaShi, icData, pinData);
    }

    /***
     * @param cardInfo  支付信息
     * @param huaShi    华势接口
     * @param refNo     订单号
     * @param onActionResultListener 回调
     */
    public static void consume(CardInfo cardInfo, HuaShi huaShi, String refNo, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiConsume(onActionResultListener).execute(cardInfo, huaShi, refNo);
    }
    /**
     * @param cardInfo  支付信息
     * @param huaShi    华势接口
     * @param data    rePrint
     * @param onActionResultListener 回调
     */
    public static void chexiao(CardInfo cardInfo,HuaShi huaShi,byte[] data, OnActionResultListener onActionResultListener){
        new AsyncTaskPosHuaShiCheXiao(onActionResultListener).execute(cardInfo,huaShi,data);
    }

    /**
     * Prints a reversal-failure slip built from message fields read by index. Field 2 is the card
     * number, 4 the amount in fen, 11 the voucher number, 12 the time and 13 the date. Field 32 is
     * the acquiring institution code, 37 the reference number, 41 the terminal and 42 the
     * merchant. Any exception, such as a missing field, a short card number or a non-numeric
     * amount, is caught and logged, and nothing is printed.
     */
    public static void printChongZhengError(Msg msg, int type, RespCode respCode) {
        try {
            String maskedPAN = msg.body.get(2);
            StringBuilder sb = new StringBuilder();
            sb.append("           冲正故障单" + "\n\n");
            // Keeps the first six and last four characters: "6222021234567890" prints as
            // "622202******7890". A value shorter than six characters throws, and then no slip is
            // printed.
            sb.append("卡号:").append(maskedPAN.substring(0, 6)).append("******").append(maskedPAN.substring(maskedPAN.length() - 4)).append("\n");

            // Type 7 prints as consumption and type 8 as consumption reversal. Any other type
            // prints no transaction-type line.
            if (type == 7) {
                sb.append("交易类型:").append("消费").append("\n");
            } else if (type == 8) {
                sb.append("交易类型:").append("消费撤销").append("\n");
            }
            String strMoney = msg.body.get(4);
            // The amount field must be digits in fen; for example "000000012345" becomes 12345 and
            // prints as "123.45".
            long fenJinE = Long.parseLong(strMoney);
            sb.append("交易金额:").append(fen2yuan(fenJinE)).append("\n");

            sb.append("凭证号:").append(msg.body.get(11)).append("\n");
            // TextUtils.isEmpty is true for both null and "", so an absent optional field simply
            // leaves out its line.
            if (!TextUtils.isEmpty(msg.body.get(12))) {
                sb.append("交易时间:").append(msg.body.get(12)).append("\n");
            }
            if (!TextUtils.isEmpty(msg.body.get(13))) {
                sb.append("交易日期:").append(msg.body.get(13)).append("\n");
            }
            if (!TextUtils.isEmpty(msg.body.get(32))) {
                sb.append("受理机构标识码:").append(msg.body.get(32)).append("\n");
            }
            if (!TextUtils.isEmpty(msg.body.get(37))) {
                sb.append("参考号:").append(msg.body.get(37)).append("\n");
            }
            sb.append("终端号:").append(msg.body.get(41)).append("\n");
            sb.append("商户号:").append(msg.body.get(42)).append("\n");
            // The failure reason line is printed only when respCode is given, using its
            // toString().
            if (respCode != null)
                sb.append("失败原因:").append(respCode).append("\n\n");

            sb.append("该笔交易冲正失败,请联系客服进行处理").append("\n");
            sb.append("\n\n\n\n");
            LatticePrinter lp = WeiposImpl.as().openLatticePrinter();
            lp.printText(sb.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM,
                    LatticePrinter.FontStyle.NORMAL);
            lp.submitPrint();
            LocalLogger.e("460", "chongZheng printChongZhengError-->" + sb);
        } catch (Exception e) {
            e.printStackTrace();
            LocalLogger.e("460", "chongZheng printChongZhengError Exception-->" + e.getLocalizedMessage());
        }
    }

    /**
     * Divides by 100.0 before formatting, so 100 becomes "1.00" and -250 becomes "-2.50".
     */
    private static String fen2yuan(long fenJinE) {
        return doubleDF.format(fenJinE / 100.0);

    }

    /**
     * This task and the one started by chongzhengTwice report through their own OnChongZhengResult
     * callbacks, not through OnActionResultListener.
     */
    public static void chongzhengOnce(HuaShi huaShi, AsyncTaskPosChongZhengOnce.OnChongZhengResult onChongZhengResult) {
        new AsyncTaskPosChongZhengOnce(onChongZhengResult).execute(huaShi);
    }

    public static void chongzhengTwice(HuaShi hs, AsyncTaskPosChongZhengTwice.OnChongZhengResult onChongZhengResult) {
        new AsyncTaskPosChongZhengTwice(onChongZhengResult).execute(hs);
    }

    /**
     * pay_type is autoboxed to an Integer inside the task's params.
     */
    public static void doXiaoFeiByScanCode(String scanCode, int pay_type, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiXiaoFeiByScanCode(onActionResultListener).execute(scanCode, pay_type, huaShi);
    }

    public static void doXiaoFeiByZhiFuBaoOrWeiXinCode(String scanCode, String refNo, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin(onActionResultListener).execute(scanCode, refNo, huaShi);
    }

    /**
     * The task's timeout is in milliseconds and is compared with the elapsed wall-clock time.
     * Calling finish() on the returned task ends polling after its current sleep.
     */
    public static AsyncTaskPosHuaShiCheckResult checkResult(String cardNo, String searial, HuaShi huaShi, long totalTimeOut, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiCheckResult checkResultTask = new AsyncTaskPosHuaShiCheckResult(onActionResultListener);
        checkResultTask.execute(cardNo, searial, huaShi, totalTimeOut);
        return checkResultTask;
    }

    public static void checkResultOnce(String cardNo, String serialNo, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiCheckResultOnce(onActionResultListener).execute(cardNo, serialNo, huaShi);
    }

    public static void refund(String refNo, String origRefNo, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiRefund(onActionResultListener).execute(refNo, origRefNo, huaShi);
    }

    public static void downTMK(HuaShi huaShi, String tmk, OnActionResultListener onActionResultListener) {
        // Because other arguments come with it, this null becomes a third array element rather
        // than standing for the whole params array.
        new AsyncTaskHuaShiPosDownTMK(onActionResultListener).execute(huaShi, tmk, null);
    }

    public static void sign(HuaShi huaShi, String key, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiSign(onActionResultListener).execute(huaShi, key);
    }

    public static void signOut(HuaShi huaShi, String key, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiSignOut(onActionResultListener).execute(huaShi, key);
    }

    public static void preAuth(CardInfo cardInfo, String amt, HuaShi huaShi, OnActionResultListener onActionResultListener) {
        new AsyncTaskPosHuaShiPreAuth(onActionResultListener).execute(cardInfo, amt, huaShi);
    }
    /**
     * HuaShi comes first here but last in preAuth. Each task reads its own argument order, so a
     * call and the task it starts have to be changed together.
     */
    public static void preAuthFinish(HuaShi huaShi,HuaShiData huaShiData,Bundle b,CardInfo cardInfo,OnActionResultListener onActionResultListener){
        new AsyncPosHuaShiPreAuthFinish(onActionResultListener).execute(huaShi,huaShiData,b,cardInfo);
    }
}
