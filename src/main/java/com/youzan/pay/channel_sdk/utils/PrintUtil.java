/*
 * Prints a card-payment sales slip on the POS terminal's printer from a PrintInfo and reports the
 * result by posting a PrintEvent on the default EventBus. printReceipt fetches and opens the
 * printer and reads its status. On status 1 it lays the slip out line by line through four helper
 * methods; each resets the shared Format, prints one line and records a failure in printFailed
 * instead of throwing. The three fields are shared state that printReceipt resets first, so the
 * helpers print correctly only after printReceipt or checkPrinterStatus has set the device and
 * Format. On the paper-out and print-error statuses a dialog offers a retry, which calls
 * printReceipt again, or a skip, which posts a PrintEvent with type -1.
 */
package com.youzan.pay.channel_sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.bean.PrintEvent;
import com.youzan.pay.channel_sdk.bean.PrintInfo;

import org.greenrobot.eventbus.EventBus;

public class PrintUtil {
    /**
     * Fetched from POSTerminal again by every printReceipt and checkPrinterStatus call; the helper
     * methods print to whichever device was fetched last.
     */
    private PrinterDevice printerDevice;
    /**
     * One Format object is reused for every line; each helper clears it before adding properties,
     * so size, bold and alignment from the previous line do not carry over.
     */
    private Format printFormat;
    /**
     * Set to true by any helper whose print throws; printReceipt resets it to false and reads it
     * once, when it posts the final event.
     */
    private boolean printFailed;

    /**
     * Type 1 prints the merchant copy and any other value the cardholder copy; the same type is
     * carried back in the PrintEvent so a listener can tell which copy finished.
     */
    public void printReceipt(final PrintInfo printInfo, final Activity activity, final int type) {
        printerDevice = (PrinterDevice) POSTerminal.getInstance(activity).getDevice(
                "cloudpos.device.printer");
        // 打印格式化器
        printFormat = new Format();
        // Reset on each call because the instance can be reused for the next copy or a retry;
        // without it, one failed line would make every later slip report failure.
        printFailed = false;
        try {
            // The device is opened here and closed after printing, before a retry dialog, or
            // when a device exception is thrown.
            printerDevice.open();
            int status = printerDevice.getStatus();
            // Only status 1 prints. Statuses -101 and -102 show a retry dialog, and any other
            // status closes the device and posts no event.
            if (status == 1) {
                //打印标题
                printFormat.addProperty("bold", String.valueOf(true));
                printFormat.addProperty("size", "extra-large");//设置字号
                printFormat.addProperty("HRI-location", "down");
                printFormat.addProperty("align", "center");
                printerDevice.printText(printFormat, "POS签购单");
                // Printed without a Format, this leaves blank space under the title.
                printerDevice.printlnText("\n");
                //打印存根：1为商户存根，否则为持卡人存根
                String text;
                if (type == 1)
                    text = "商户存根";
                else
                    text = "持卡人存根";
                // Cleared here because the title's bold, extra-large and centered properties would
                // otherwise still apply to the copy label, which prints small and right-aligned.
                printFormat.clear();
                printFormat.addProperty("bold", String.valueOf(false));
                printFormat.addProperty("size", "small");
                printFormat.addProperty("align", "right");
                printerDevice.printlnText(printFormat, text);

                printLabel("商户名称(MERCHANT NAME):", false);
                printSmallText(printInfo.getMerName(), false);
                printLabel("商户编号(MERCHANT NO)      终端编号(TERMINAL NO)", false);
                // Merchant and terminal numbers share one line, separated by fixed runs of spaces
                // so they sit under the two-column label above; batch/voucher and issuer/acquirer
                // use the same layout.
                printSmallText(printInfo.getMerId()+"        "+printInfo.getTermId(), false);
                // The card section appears only when a card number is present. A reprint
                // (isLastQuery) gets the suffix "  /X"; otherwise the suffix follows the card
                // type, so a contact IC card numbered 6222001234 prints "6222001234  /I". A card
                // type outside the three listed cases prints the label with no number line.
                if (printInfo.getCardNum()!=null){
                    printLabel("卡号(CARD NUMBER):", false);
                if (!printInfo.isLastQuery()){
                    GetCardType cardType = printInfo.getCardType();
                    // Without a card type the number prints with no card-entry marker.
                    if (cardType == null)
                        printSmallText(printInfo.getCardNum(), false);
                    else switch (cardType){
                        case swipe:
                            printSmallText(printInfo.getCardNum()+"  /S", false);
                            break;
                        case contactIC:
                            printSmallText(printInfo.getCardNum()+"  /I", false);
                            break;
                        case contactlessIC:
                            printSmallText(printInfo.getCardNum()+"  /C", false);
                            break;
                    }
                }else
                    printSmallText(printInfo.getCardNum()+"  /X", false);
                }
                // Issuer and acquirer print only when an issuing bank is set.
                if (printInfo.getIssuingBank()!=null){
                    printLabel("发卡行(ISSUER)         收单行号(ACQ NO)", false);
                    printSmallText(printInfo.getIssuingBank()+"    "+printInfo.getQuiringBank(), false);
                }
                printLabel("交易类型(TRANS TYPE):", false);
                // Apart from the amounts, the transaction type is the only field value printed in
                // bold medium text.
                printMediumText(printInfo.getTransType(), true);
                printLabel("批次号(BATCH NO)         凭证号(VOUCHER NO)", false);

                printSmallText(printInfo.getBatchNo()+"         "+printInfo.getVoucher(), false);
                if (printInfo.getAuthcode()!=null){
                    printLabel("授权码（AUTH NO）", false);
                    printSmallText(printInfo.getAuthcode(), false);
                }
                printLabel("日期/时间（DATE/TIME）", false);
                printSmallText(printInfo.getTranTime(), false);
                // The reference line reuses a two-column label for reference and expiry; when no
                // expiry date is set, only the reference number prints under it.
                if (printInfo.getReference()!=null){
                    printLabel("检索参考号(REFERNO)         有效期(MOUNT)", false);
                    if (printInfo.getExpireDate()==null)
                        printSmallText(printInfo.getReference(), false);
                    else
                        printSmallText(printInfo.getReference()+"     "+printInfo.getExpireDate(), false);
                }
                // Each amount prints only when set, in bold medium text prefixed "RMB:", so a
                // refund slip can show the void amount without a sale amount; a money value
                // "12.50" prints "RMB:12.50".
                if (printInfo.getMoney()!=null){
                    printLabel("交易金额(MOUNT):", false);
                    printMediumText("RMB:"+printInfo.getMoney(), true);
                }
                if (printInfo.getVoidAmount()!=null){
                    printLabel("退款金额(VOID MOUNT):", false);
                    printMediumText("RMB:"+printInfo.getVoidAmount(), true);
                }
                if (printInfo.getTotalAmount()!=null){
                    printLabel("总金额(VOID MOUNT):", false);
                    printMediumText("RMB:"+printInfo.getTotalAmount(), true);
                }

                // Each order number prints only when present, as an extra-small label above a
                // small value line.
                if (printInfo.getPayOrderNum()!=null){
                    printLabel("支付订单号（PAYORDER NO）", false);
                    printSmallText(printInfo.getPayOrderNum(), false);
                }
                if (printInfo.getMerOrderNum()!=null){
                    printLabel("商户订单号（PAYORDER NO）", false);
                    printSmallText(printInfo.getMerOrderNum(), false);
                }
                if (printInfo.getPreMerOrderNum()!=null){
                    printLabel("原订单号（PREMERORDER NO）", false);
                    printSmallText(printInfo.getPreMerOrderNum(), false);
                }
                if (printInfo.getVoidPayOrderNum()!=null){
                    printLabel("微信退款订单号（WHCHATTREF NO）", false);
                    printSmallText(printInfo.getVoidPayOrderNum(), false);
                }
                if (printInfo.getVoidMerOrderNum()!=null){
                    printLabel("商户退款订单号（MERCREF NO）", false);
                    printSmallText(printInfo.getVoidMerOrderNum(), false);
                }
                 // Chip data (ARQC, AID, TVR, TSI, ATC, PAN SN) prints only for contact and
                 // contactless IC cards, and only when the transaction type equals "消费(SALE)"
                 // exactly; swipe cards and every other transaction type skip the block.
                 if(printInfo.getCardType()!=null){
                    GetCardType cardType = printInfo.getCardType();
                    switch (cardType){
                        case contactIC:
                        case contactlessIC:
                            if (printInfo.getTransType().equals("消费(SALE)")){
                                printNote("ARQC:"+printInfo.getArqcData(), false);
                                printNote("AID:"+printInfo.getAidData(), false);
                                printNote("TVR:"+printInfo.getTvrData(), false);
                                printNote("TSI:"+printInfo.getTsiData(), false);
                                printNote("ATC:"+printInfo.getAtcData(), false);
                                printNote("PAN SN:"+printInfo.getPanSn(), false);
                            }
                            break;
                        }
                    }
                // The operator number is appended to the remarks label line rather than printed as
                // a separate value.
                printLabel("备注(REFERENCE)       操作员号:"+printInfo.getTellerNum(), false);
                if (printInfo.isLastQuery()){
                    printSmallText("重打印交易凭条", false);
                }
                if (printInfo.getPreVoucher()!=null){
                    printLabel("原凭证号（PREVOUCHER）", false);
                    printSmallText(printInfo.getPreVoucher(), false);
                }
                // The signature area and closing feed print with whatever Format the previous
                // helper left: small and left-aligned for the blank lines and rule, extra-small
                // after printNote for the final feed. A DeviceException from these direct calls
                // goes to the outer catch instead of setting printFailed.
                printSmallText("持卡人签名:", false);
                printerDevice.printText(printFormat, "\n\n");
                printerDevice.printText(printFormat, "--------------------------------\n");
                printNote("本人确认以上交易，同意记入本卡账户",false);
                printerDevice.printText(printFormat, "\n\n\n\n");
                printerDevice.close();
                // The event is posted only after the whole slip has printed and the device has
                // closed. It reports false if any line failed.
                EventBus.getDefault().post(new PrintEvent(!printFailed,type));
            } else if (status==-101){//缺纸
                printerDevice.close();
                LogUtil.info("demo-pos","----缺纸----");
                // Declared final because the skip listener calls builder.create() on it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("打印缺纸，请换纸重打印");
                builder.setTitle("提示");
                // The retry fetches the printer, reopens it and checks the status again; if the
                // status is still -101, the same dialog appears again.
                builder.setPositiveButton("重打印", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The retry passes the same type, so the failed copy is reprinted. It
                        // also re-runs printReceipt, which reopens the
                        // device.
                        printReceipt(printInfo, activity, type);
                    }
                });
                // Skipping posts success true with type -1 instead of the copy type, so listeners
                // can tell a declined print from a printed copy by the type.
                builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        builder.create().dismiss();
                        EventBus.getDefault().post(new PrintEvent(true,-1));
                    }
                });
                // Not cancelable, so back or an outside touch cannot close the dialog; it ends
                // only through one of the two buttons.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                if (!(dialog instanceof AlertDialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            } else if (status == -102) {//打印异常
                // Same flow as the paper-out branch with a different message; retry and skip
                // behave identically.
                printerDevice.close();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("打印出现异常");
                builder.setTitle("提示");
                builder.setPositiveButton("重打印", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        printReceipt(printInfo, activity, type);
                    }
                });
                builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        builder.create().dismiss();
                        EventBus.getDefault().post(new PrintEvent(true,-1));
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                if (!(dialog instanceof AlertDialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            } else {
                printerDevice.close();
            }
        } catch (DeviceException e) {
            // Reached when open, getStatus or one of the direct printText, printlnText or close
            // calls throws; helper failures never reach here. A failure of the inner close is
            // ignored, so the failure event is still posted with the original type.
            e.printStackTrace();
            try {
                printerDevice.close();
            } catch (DeviceException ignored) {
            }
            EventBus.getDefault().post(new PrintEvent(false, type));
        }
    }

    /**
     * 打印中号字体
     */
    public void printMediumText(String text, boolean bold) {
        // Clears the shared Format, sets bold, medium size and left alignment, then prints one
        // line; it depends on printReceipt having set printerDevice and printFormat.
        printFormat.clear();
        printFormat.addProperty("bold", String.valueOf(bold));
        printFormat.addProperty("size", "medium");//设置字号
        printFormat.addProperty("align", "left");
        try {
            printerDevice.printlnText(printFormat, text);
        } catch (DeviceException e) {
            e.printStackTrace();
            // The failure is recorded instead of rethrown, so the remaining lines of the slip
            // still print and printReceipt reports the failure in its event.
            printFailed = true;
        }
    }

    /**
     * 打印小号字体
     */
    public void printSmallText(String text, boolean bold) {
        // Same steps as printMediumText at small size; most field values print through here.
        printFormat.clear();
        printFormat.addProperty("bold", String.valueOf(bold));
        printFormat.addProperty("size", "small");//设置字号
        printFormat.addProperty("align", "left");
        try {
            printerDevice.printlnText(printFormat, text);
        } catch (DeviceException e) {
            e.printStackTrace();
            printFailed = true;
        }
    }

    /**
     * 打印字段名
     */
    public void printLabel(String text, boolean bold) {
        // Field labels print extra-small and left-aligned; printNote sets identical properties.
        printFormat.clear();
        printFormat.addProperty("bold", String.valueOf(bold));
        printFormat.addProperty("size", "extra-small");//设置字号
        printFormat.addProperty("align", "left");
        try {
            printerDevice.printlnText(printFormat, text);
        } catch (DeviceException e) {
            e.printStackTrace();
            printFailed = true;
        }
    }

    /**
     * 打印备注
     */
    public void printNote(String text, boolean bold) {
        printFormat.clear();
        printFormat.addProperty("bold", String.valueOf(bold));
        printFormat.addProperty("size", "extra-small");//设置字号
        printFormat.addProperty("align", "left");
        try {
            printerDevice.printlnText(printFormat, text);
        } catch (DeviceException e) {
            e.printStackTrace();
            printFailed = true;
        }
    }

    /**
     * Replaces both shared fields the way printReceipt does; it returns the raw status read after
     * opening, or -1 when open or getStatus throws.
     */
    public int checkPrinterStatus(Context context) {
        printerDevice = (PrinterDevice) POSTerminal.getInstance(context).getDevice(
                "cloudpos.device.printer");
        // 打印格式化器
        printFormat = new Format();
        try {
            printerDevice.open();
            int status = printerDevice.getStatus();
            return status;
        } catch (DeviceException e) {
            e.printStackTrace();
        }
        return -1;
    }


}
