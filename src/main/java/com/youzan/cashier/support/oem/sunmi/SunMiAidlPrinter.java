/*
 * Drives a built-in printer through the vendor's print service, reached over an AIDL binder, and
 * also acts as that printer's connection and cash drawer. Every method that talks to the printer
 * first turns the binder into the service and throws DeviceException code 1 when it is absent;
 * remote failures become code 5. printItem maps each item kind to a service call. QR codes and
 * images use dedicated calls, and a cash-box item opens the drawer. Any other item is rendered to
 * bytes, decoded as GB2312 and printed as text. flush commits the service buffer only when
 * buffering is on.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.CashBoxOpenItem;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.utils.ESCHelper;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import rx.Observable;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiAidlPrinter extends AbsPrinter implements IConnection, IMoneyBox {

    final AidlConnection mConnection;
    /**
     * Typeface name passed to every printTextWithFont call.
     */
    private final String TYPE_FACE = "gh";

    public SunMiAidlPrinter(@NonNull AidlConnection connection, @NonNull IPrinter.PagerType pagerType) {
        super(pagerType);
        mConnection = connection;
    }

    @Override
    protected void writeData(byte[] data) {
        IWoyouService service = IWoyouService.Stub.asInterface(mConnection.getBinder());
        if(service == null)
            throw new DeviceException(1, "aidl is disconnected");
        try {
            // Raw bytes skip the text formatting path and go straight to the service, with no
            // completion callback.
            service.sendRAWData(data, (ICallback) null);
        } catch (RemoteException e) {
            throw new DeviceException(5, e);
        }
    }

    @Override
    public Observable connect() {
        return mConnection.connect();
    }

    @Override
    public void disconnect() {
        mConnection.disconnect();
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public Observable<Integer> getState() {
        return Observable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Emits 1 when the AIDL connection is down and 0 when it is up.
                        return !isConnected() ? 1 : 0;
                    }
                }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public boolean isConnected() {
        return mConnection.isConnected();
    }

    @Override
    protected void printItem(Format format, final IPrintItem item) throws DeviceException {
        IWoyouService service = IWoyouService.Stub.asInterface(mConnection.getBinder());
        if(service == null)
            throw new DeviceException(1, "aidl is disconnected");

        try {
            // Alignment is set before every item kind, the drawer command included.
            service.setAlignment(format.getAlignment(), null);

            if(item instanceof QrCodeItem) {
                String content = ((QrCodeItem) item).getContent();
                // The enum ordinals index these lookup tables, so each table needs one entry per
                // enum constant, in declaration order.
                int errorLevel = QrCodeItem.levelIndexes[((QrCodeItem) item).getErrorLevel().ordinal()];
                int modulesize = QrCodeItem.sizeCodes[((QrCodeItem) item).getSize().ordinal()];
                service.printQRCode(content, modulesize, errorLevel, null);
            } else if(item instanceof ImageItem){
                Bitmap bitmap = ((ImageItem) item).loadBitmap();
                service.printBitmap(bitmap, null);
                // One line is fed after each bitmap.
                service.lineWrap(1, null);
            } else if(item instanceof CashBoxOpenItem) {
                service.openDrawer(null);
            } else {
                // toBytes gets this class and the current protocol. Null or empty output prints
                // nothing, not even the bold command.
                byte[] printdata = item.toBytes(getPagerType(), this.getClass(), format, mProtocol);
                if(printdata != null && printdata.length != 0) {
                    // The bytes are decoded as GB2312 because printTextWithFont takes a String,
                    // not bytes.
                    String data = new String(printdata, "GB2312");
                    boolean bold = format.getTypeface() != null && format.getTypeface().isBold();
                    if(bold) {
                        // Bold is sent as a raw ESC command before each text item, so it is set
                        // again every time and never carried over from the previous item.
                        service.sendRAWData(ESCHelper.boldOn(), null);
                    } else {
                        service.sendRAWData(ESCHelper.boldOff(), null);
                    }
                    // Size codes 0, 1, 2 and 3 map to 16, 24, 48 and 72 points; for example, size
                    // 2 prints at 48f. Any other code prints nothing.
                    switch (format.getFontSize()) {
                        case 1:
                            service.printTextWithFont(data, TYPE_FACE, 24f, null);
                            break;
                        case 2:
                            service.printTextWithFont(data, TYPE_FACE, 48f, null);
                            break;
                        case 3:
                            service.printTextWithFont(data, TYPE_FACE, 72f, null);
                            break;
                        case 0:
                            service.printTextWithFont(data, TYPE_FACE, 16f, null);
                            break;
                    }
                }
            }
        } catch (RemoteException e) {
            throw new DeviceException(5, e);
        } catch (UnsupportedEncodingException e) {
            // A runtime without the GB2312 charset is reported as code -1, separate from the
            // remote failures.
            throw new DeviceException(-1, e);
        }
    }

    @Override
    public String getDeviceModel() {
        return "SunMi";
    }

    @Override
    protected void flush() throws DeviceException {
        if(isBuffered()) {
            IWoyouService service = IWoyouService.Stub.asInterface(mConnection.getBinder());
            if(service == null)
                throw new DeviceException(1, "aidl is disconnected");

            try {
                // Prints what the service has buffered. When buffering is off, items have already
                // printed one by one and nothing is sent here.
                service.commitPrinterBufferWithCallback(null);
            } catch (RemoteException e) {
                throw new DeviceException(5, e);
            }
        }
    }

    /**
     * The built-in printer is reached through the vendor's print service; a job needs the service
     * bound.
     */
    @Override
    protected void init() throws DeviceException {
        if (IWoyouService.Stub.asInterface(mConnection.getBinder()) == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
    }

    /** The built-in printer has no connection address of its own: the terminal's serial stands for it. */
    @Override
    public String getAddress() {
        return getSerialNumber();
    }

    /**
     * No protocol setup is done, because text goes through the service's own calls.
     */
    @Override
    protected void initProtocol() throws DeviceException {

    }

}
