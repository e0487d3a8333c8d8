/*
 * Printer over a BTConnection that buffers a whole job as a list of byte arrays and sends it in
 * one write. init() starts a fresh buffer and, for TSPL, adds label setup commands. printItem()
 * adds alignment and text-style commands before each item's bytes when the protocol is ESC.
 * flush() adds a cut or print command and writes everything. Connection calls are delegated to the
 * shared BTConnection, and the protocol starts as ESC.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.utils.ByteUtil;
import com.youzan.cashier.support.utils.ESCHelper;
import com.youzan.cashier.support.utils.RxUtil;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public abstract class BTPrinter extends AbsPrinter implements IConnection, IMoneyBox {
    protected final BTConnection mConnection;
    /**
     * Buffer for the current job, recreated by init() and by writeData().
     */
    protected List<byte[]> printData;

    public BTPrinter(@NonNull BTConnection connection, @NonNull PagerType type) {
        super(type);
        mConnection = connection;
        mProtocol = Protocol.ESC;
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        byte[] temp = item.toBytes(getPagerType(), getClass(), format, mProtocol);
        // An item that renders to no bytes adds nothing, not even alignment or style commands.
        if (temp == null || temp.length == 0) {
            return;
        }

        if (mProtocol.equals(Protocol.ESC)) {//判断是Protocol ESC
            // Alignment values other than 0, 1 and 2 add no command.
            switch (format.getAlignment()) {
                case 0://靠左
                    printData.add(ESCHelper.alignLeft());
                    break;
                case 1://靠右
                    printData.add(ESCHelper.alignRight());
                    break;
                case 2://居中
                    printData.add(ESCHelper.alignCenter());
                    break;
            }

            // 普通文本
            if (format.getItemType() == 0) {
                boolean isBold = format.getTypeface() != null && format.getTypeface().isBold();

                // Sizes 0 and 1 both select the normal style, 2 passes 1 and 1 to buildTextStyle,
                // and 3 passes 2 and 2; any other size adds no style command. Bold comes only from
                // a bold Typeface.
                switch (format.getFontSize()) {//字号
                    case 0:
                        printData.add(ESCHelper.buildTextStyle(0, 0, 0, isBold ? 1 : 0, 0));
                        break;
                    case 1:
                        printData.add(ESCHelper.buildTextStyle(0, 0, 0, isBold ? 1 : 0, 0));
                        break;
                    case 2://大
                        printData.add(ESCHelper.buildTextStyle(0, 1, 1, isBold ? 1 : 0, 0));
                        break;
                    case 3:
                        printData.add(ESCHelper.buildTextStyle(0, 2, 2, isBold ? 1 : 0, 0));
                        break;
                }
            }
        }

        printData.add(temp);
    }


    @Override
    protected void init() throws DeviceException {
        printData = new ArrayList<>();

        // A TSPL job opens with fixed size, clear and reference commands before any item.
        if (mProtocol.equals(Protocol.TSPL)) {
            printData.add(TSPLHelper.sizeCommand(56, 30));
            printData.add(TSPLHelper.clsCommand());
            printData.add(TSPLHelper.referenceCommand(150, 20));
        }

    }


    /**
     * 连接
     *
     * @return Observable<?>
     */
    @Override
    public Observable connect() {
        return mConnection.connect();
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        mConnection.disconnect();
    }

    /**
     * 连接地址
     *
     * @return String
     */
    @Override
    public String getAddress() {
        return mConnection.getAddress();
    }

    @Override
    public Observable<Protocol> getProtocol() {
        return Observable.just(mProtocol);
    }

    /**
     * 设备状态
     *
     * @return Integer 0 已连接, 1 未连接
     */
    @Override
    public Observable<Integer> getState() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return isConnected() == false ? 1 : 0;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public boolean isConnected() {
        return mConnection.isConnected();
    }

    @Override
    protected void writeData(byte[] bytes) {
        // Replaces the job buffer with a one-element list. This runs under AbsPrinter's class-wide
        // lock, so it never overlaps a print job. An IOException becomes DeviceException with code
        // 5.
        printData = new ArrayList<>();
        printData.add(bytes);
        try {
            mConnection.write(ByteUtil.concatAll(printData));
        } catch (IOException e) {
            e.printStackTrace();
            throw new DeviceException(5, e);
        }
    }

    @Override
    protected void flush() throws DeviceException {
        if (mProtocol.equals(Protocol.ESC)) {
            // No cut is added when the job only opens the cash box.
            if (isFeedRequired()) {
                printData.add(ESCHelper.cutPaper()); //切纸
            }
        } else if (mProtocol.equals(Protocol.TSPL)) {
            printData.add(TSPLHelper.printCommand(1));
        }

        try {
            // The whole buffer goes out as one concatenated array in a single write, which write()
            // drops silently if the link is down.
            mConnection.write(ByteUtil.concatAll(printData));
        } catch (IOException e) {
            throw new DeviceException(5, e);
        }
    }

    /**
     * 设备型号
     *
     * @return String
     */
    @Override
    public String getDeviceModel() {
        return "BTPrinter";
    }
}
