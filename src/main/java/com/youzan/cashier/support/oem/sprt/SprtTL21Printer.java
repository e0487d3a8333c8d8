/*
 * Drives the SP-TL21 Bluetooth printer, which may answer in TSPL or ESC, and keeps the protocol
 * and paper width in step with its reply. connect starts one listener on incoming bytes.
 * getProtocol writes a query, then waits on this object until the listener sets the protocol and
 * calls notify, or until three seconds pass. getState only fires that query and returns the base
 * state at once.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.utils.RxUtil;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SprtTL21Printer extends BTPrinter {

    /**
     * Kept so that a repeated connect adds no second listener while one is active, and so that
     * disconnect can cancel it.
     */
    private transient Subscription connSubscription;

    public SprtTL21Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_58);
    }

    private void observeProtocol() {
        if(connSubscription != null && !connSubscription.isUnsubscribed()) {
            return;
        }

        connSubscription = mConnection.observeBytes()
                .compose(new RxUtil.SchedulerTransformer())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        synchronized (SprtTL21Printer.this) {
                            // Only the single byte 0x01 selects TSPL on 48 mm paper; any other
                            // reply, null included, means ESC on 58 mm.
                            if(bytes != null && bytes.length == 1 && bytes[0] == (byte) 0x01) {
                                mProtocol = IPrinter.Protocol.TSPL;
                                setPagerType(IPrinter.PagerType.PAGER_WIDTH_48);
                            } else {
                                mProtocol = IPrinter.Protocol.ESC;
                                setPagerType(IPrinter.PagerType.PAGER_WIDTH_58);
                            }

                            // Wakes a waiting getProtocol call; holding the lock ensures both
                            // fields are set before that call reads them.
                            SprtTL21Printer.this.notify();
                        }
                    }
        });
    }

    @Override
    protected void initProtocol() throws DeviceException {
        super.initProtocol();
        TSPLHelper.resetOffsets();
    }

    @Override
    public Observable connect() {
        observeProtocol();
        return super.connect();
    }

    @Override
    public void disconnect() {
        if(connSubscription != null) {
            connSubscription.unsubscribe();
        }
        super.disconnect();
    }

    @Override
    public Observable<IPrinter.Protocol> getProtocol() {
        return Observable.fromCallable(new Callable<IPrinter.Protocol>() {
            @Override
            public IPrinter.Protocol call() throws Exception {
                try {
                    // A failed write is only logged, so the call still waits out the timeout and
                    // then returns the protocol it already had.
                    mConnection.write(TSPLHelper.getQueryCommand());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (SprtTL21Printer.this) {
                    SprtTL21Printer.this.wait(3000);
                }
                return mProtocol;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public Observable<Integer> getState() {
        // The result is discarded; subscribing only refreshes the protocol and paper width as a
        // side effect.
        getProtocol()
                .subscribe(new Action1<IPrinter.Protocol>() {
                    @Override
                    public void call(IPrinter.Protocol protocol) {
                        // only the protocol query is needed here
                    }
                });
        return super.getState();
    }

    @Override
    public String getDeviceModel() {
        return "SP-TL21";
    }
}
