/*
 * Base for printers that turn a job of PrintInfoList entries into device output. print() records
 * the job and, once subscribed, runs on the scheduler chosen by RxUtil.SchedulerTransformer. Under
 * one lock shared by all instances it calls init(), then initProtocol(), then printItem() for
 * every item with that item's own copy of the list's Format, and finally flush(). writeBytes()
 * sends raw bytes through writeData() under the same lock, so raw writes and jobs never
 * interleave. Subclasses supply the device steps, and the params map holds free key-value
 * settings.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.youzan.cashier.support.model.CashBoxOpenItem;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public abstract class AbsPrinter implements IPrinter, IBytesPrinter {
    protected PagerType mPagerType;
    /**
     * The job currently being printed; flush() implementations read it through isFeedRequired().
     */
    protected List<PrintInfoList> mPrintInfoLists;
    public Protocol mProtocol = Protocol.COMMON; //指令类型,通用、ESC、TSPL
    protected final Map<String, Object> mParams;

    public AbsPrinter(@NonNull PagerType pagerType) {
        mPagerType = pagerType;
        mParams = new HashMap<>();
    }

    /**
     * 获取打印纸类型
     */
    @Override
    public PagerType getPagerType() {
        return mPagerType;
    }

    public Object getParam(@NonNull String key) {
        // Returns null when the key was never set.
        return mParams.get(key);
    }

    /**
     * @return boolean 是否需要切纸
     */
    protected boolean isFeedRequired() {
        // Suppresses the paper cut only for a job that is exactly one list holding exactly one
        // CashBoxOpenItem, so opening the cash drawer wastes no paper; a null job, more lists,
        // more items or any other item type all return true.
        if (mPrintInfoLists != null && mPrintInfoLists.size() == 1) {
            PrintInfoList list = mPrintInfoLists.get(0);
            if (list != null && list.items != null && list.items.size() == 1) {
                IPrintItem item = list.items.get(0);
                if (item != null && item instanceof CashBoxOpenItem) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public Observable<Protocol> getProtocol() {
        return Observable.just(mProtocol);
    }

    public void setParam(@NonNull String key, @NonNull Object value) {
        mParams.put(key, value);
    }

    @Override
    public Observable<Object> writeBytes(final byte[] bytes) {
        // Lazy: nothing is written until the returned Observable is subscribed.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Locks on the class rather than the instance, so writes from every printer object
                // are serialized with each other and with print jobs.
                synchronized (AbsPrinter.class) {
                    AbsPrinter.this.writeData(bytes);
                }
                return null;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public Observable<?> print(@NonNull final List<PrintInfoList> printInfoLists) {
        // Set here so the job is visible before subscription, and set again under the lock because
        // another print() call may have replaced the field in between; flush() must see the job it
        // belongs to.
        mPrintInfoLists = printInfoLists;
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (AbsPrinter.class) {
                    mPrintInfoLists = printInfoLists;
                    try {
                        AbsPrinter.this.init();
                        AbsPrinter.this.initProtocol();
                        for (PrintInfoList list : printInfoLists) {
                            // Null lists are skipped, but a non-null list must have non-null
                            // items.
                            if (list == null) continue;
                            for (IPrintItem item : list.items) {
                                if (list.format == null) {
                                    // A missing format is replaced by a default Format that is
                                    // stored back into the caller's list.
                                    list.format = new Format();
                                }
                                // Cloned so that setting the item type for one item neither
                                // changes the shared list format nor leaks into the next item.
                                Format format = (Format) list.format.clone();
                                if (item instanceof QrCodeItem) {
                                    format.setItemType(1); // 二维码
                                } else if (item instanceof ImageItem) {
                                    format.setItemType(2); // 图片
                                } else {
                                    format.setItemType(0);
                                }
                                AbsPrinter.this.printItem(format, item);
                            }
                        }

                        AbsPrinter.this.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown after logging so the subscriber gets onError; flush() is
                        // skipped when any earlier step fails.
                        throw e;
                    }
                }
                return null;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    public String decodeText(byte[] bytes) {
        String str = "";
        try {
            // Returns the bytes decoded as GB2312, or an empty string if the platform lacks that
            // charset.
            str = new String(bytes, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    @WorkerThread
    protected abstract void printItem(Format format, IPrintItem item) throws DeviceException;

    @WorkerThread
    protected abstract void flush() throws DeviceException;

    @WorkerThread
    protected abstract void init() throws DeviceException;

    /**
     * Sets the printer up for the protocol it speaks, after init() and before the items of a job;
     * nothing by default.
     */
    @WorkerThread
    protected void initProtocol() throws DeviceException {
    }

    /**
     * Whether the printer holds a job in a buffer until flush() commits it; not by default.
     */
    protected boolean isBuffered() {
        return false;
    }

    /**
     * Called by writeBytes() while it holds the class-wide lock.
     */
    protected abstract void writeData(byte[] data);

    public void setPagerType(PagerType pagerType) {
        mPagerType = pagerType;
    }
}
