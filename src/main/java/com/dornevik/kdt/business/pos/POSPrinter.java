/*
 * Prints the current order on the terminal's own printers. print() builds the receipt text once
 * with receipt(), encodes it as GBK bytes, and makes one print task per local, available printer.
 * The task list then goes to the device thread manager, which runs the synchronous print off the
 * calling thread. receipt() only formats the trade and touches no printer state.
 */
package com.dornevik.kdt.business.pos;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.pos.printer.POSBase;
import com.dornevik.kdt.medium.pos.printer.POSPrinterInitListener;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.device.core.DeviceInfo;
import com.youzan.device.core.IDevice;
import com.youzan.device.core.manager.DeviceThreadManager;
import com.youzan.device.printer.PrintTask;
import com.youzan.device.printer.PrinterManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The POS's built-in printer, which POSPrinterBuilder loads by name: prints an order (its data, a
 * TradesItem) as a receipt, its copies on each of the device's own (LOCAL) printers, through the
 * printer library, in the GBK text that the built-in printers take.
 */
public class POSPrinter extends POSBase {

    public POSPrinter(Context context, POSPrinterInitListener initListener) {
        super(context, initListener);
    }

    @Override
    public void print() {
        // Anything other than a TradesItem, including null, prints nothing.
        if (!(data instanceof TradesItem)) {
            return;
        }
        // The receipt is encoded once before the loop, and every task's content callback returns
        // this same array whatever device name it is given.
        final byte[] receipt = receipt((TradesItem) data).getBytes(Charset.forName("GBK"));
        final List<PrintTask> tasks = new ArrayList<>();
        List<DeviceInfo> printers = PrinterManager.getInstance().getPrinters();
        if (printers != null) {
            for (DeviceInfo info : printers) {
                if (info.getDevice().getConnectType() == IDevice.DeviceConnectType.LOCAL && info.isAvailable()) {
                    // Math.max keeps at least one copy: an inherited copies value of 0 prints 1,
                    // and 3 prints 3.
                    tasks.add(new PrintTask(info.getDevice(), jsDeviceName -> receipt, Math.max(copies, 1), null, null));
                }
            }
        }
        // This runs even when no printer qualified; the tasks list is then empty.
        DeviceThreadManager.INSTANCE.getProxy().execute(() -> PrinterManager.getInstance().syncPrintTasks(tasks));
    }

    /**
     * Lays out the receipt from top to bottom: shop name, order number, time, a divider, the goods
     * lines, a divider, the paid amount, then the optional receiver and message blocks.
     */
    static String receipt(TradesItem trade) {
        StringBuilder s = new StringBuilder();
        s.append(ShopManager.getShopName()).append('\n');
        s.append("订单号：").append(trade.tid).append('\n');
        s.append("下单时间：").append(trade.created).append('\n');
        s.append("--------------------------------\n");
        // With no goods entries, one line falls back to the trade's own title and quantity.
        if (trade.orders != null && !trade.orders.isEmpty()) {
            for (TradeGoodsListItemEntity goods : trade.orders) {
                s.append(goods.title);
                if (!TextUtils.isEmpty(goods.skupropertiesname)) {
                    s.append('(').append(goods.skupropertiesname).append(')');
                }
                s.append("  x").append(goods.num).append("  ").append(goods.totalfee).append('\n');
            }
        } else {
            s.append(trade.title).append("  x").append(trade.num).append('\n');
        }
        s.append("--------------------------------\n");
        s.append("实付：").append(String.format("%.2f", trade.payment)).append('\n');
        if (!TextUtils.isEmpty(trade.receiverName)) {
            s.append("收货人：").append(trade.receiverName).append(' ').append(trade.receiverMobile).append('\n');
            s.append("地址：");
            // Address parts are joined with no separator, and null parts are skipped.
            for (String part : new String[]{trade.receiverState, trade.receiverCity, trade.receiverDistrict, trade.receiverAddress}) {
                if (part != null) s.append(part);
            }
            s.append('\n');
        }
        if (!TextUtils.isEmpty(trade.buyerMessage)) {
            s.append("留言：").append(trade.buyerMessage).append('\n');
        }
        return s.append("\n\n\n").toString();
    }
}
