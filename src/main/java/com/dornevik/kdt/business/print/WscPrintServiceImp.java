package com.dornevik.kdt.business.print;

import android.content.Context;

import com.dornevik.kdt.business.print.service.PrintListCallback;
import com.dornevik.kdt.business.print.service.UnPrintCheckCallback;
import com.dornevik.kdt.business.print.service.WifiOnlinePrinterListResponse;
import com.dornevik.kdt.business.print.service.WscPrintService;
import com.dornevik.kdt.business.print.service.entity.LocalPrintOrderManager;
import com.dornevik.kdt.business.print.service.entity.LocalPrinterSettingsEntity;
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;
import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.dornevik.kdt.business.print.service.entity.PrinterWrapper;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.dornevik.kdt.business.print.service.remote.OrderServiceImp;
import com.dornevik.kdt.business.print.service.remote.RemotePrinterServiceImp;
import com.dornevik.kdt.business.print.service.response.LocalPrintContentItem;
import com.dornevik.kdt.business.print.service.response.LocalUnPrinterListResponse;
import com.dornevik.kdt.business.print.service.response.UnPrintResponse;
import com.dornevik.kdt.business.print.utils.PUtils;
import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the print service as a process-wide singleton. It sends content to local devices, to
 * remote printers or to a printer the user chooses, and it reports order print status to the
 * server. startService starts one polling subscription for each usable, configured local device;
 * each poll fetches unprinted order records every minute and prints them. stopService cancels
 * those polls, saves the local order caches and disconnects the devices. Choosing a printer runs
 * loadPrinterList, then PrinterSelectCallback, then printToWrapper, which picks the local or
 * remote path. Status updates mark orders printed in LocalPrintOrderManager only after the server
 * call completes.
 */
public class WscPrintServiceImp implements WscPrintService {

    /**
     * Created lazily by getInstance under the class lock and never reset.
     */
    private static WscPrintServiceImp instance;
    /**
     * Holds the polling subscriptions started by reprintUnprintedOrders. clear unsubscribes them
     * all but, unlike unsubscribe, keeps the composite usable for later adds.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected WscPrintServiceImp() {

    }

    /**
     * Synchronized so that concurrent first calls create just one instance; the result is typed as
     * the interface.
     */
    public static final synchronized WscPrintService getInstance() {
        if (instance == null) {
            instance = new WscPrintServiceImp();
        }
        return instance;
    }

    /**
     * Subtracts 30 * 60 * 1000 = 1,800,000 ms from now and formats the result in the default time
     * zone as yyyy-MM-dd HH:mm:ss, using a new formatter on each call.
     */
    private String formatThirtyMinutesAgo() {
        long current = System.currentTimeMillis();
        Date date = new Date(current - 30 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Works like formatThirtyMinutesAgo but goes 120 * 60 * 1000 = 7,200,000 ms back; the two
     * values bound the window used by the unprinted-order queries.
     */
    private String formatTwoHoursAgo() {
        long current = System.currentTimeMillis();
        Date date = new Date(current - 120 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 启动服务时，检测所有设备在30分钟内是否未打印的订单
     */
    private void reprintUnprintedOrders() {
        // With no devices nothing is cleared or started, so polls from an earlier start keep
        // running in that case.
        List<DeviceInfo> devices = PrinterUtil.getDeviceList();
        if (devices != null && devices.size() > 0) {
            // Clearing first stops the polls of an earlier start, so calling startService twice
            // does not double the polling.
            subscriptions.clear();
            for (final DeviceInfo device : devices) {
                LocalPrinterSettingsEntity localPrinterSettingsEntity = PrinterUtil.getPrinterSettings(device);
                // A device is polled only when it has stored settings with a ticket format and is
                // usable; the id sent is that format's id.
                if (localPrinterSettingsEntity != null && localPrinterSettingsEntity.ticketFormatSetting != null && device
                        .isUsable()) {
                    // The start time passed in is fixed when the chain is built, so every repeat
                    // of this chain sends the same value.
                    String startTime = formatThirtyMinutesAgo();
                    subscriptions.add(OrderServiceImp.getInstance().searchCompensateRecords(localPrinterSettingsEntity
                            .ticketFormatSetting.id, startTime, 0, PUtils.getDeviceParam(device))
                            .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                                @Override
                                public Observable<?> call(Observable<? extends Void> observable) {
                                    // Delays each completion by 60 seconds before resubscribing,
                                    // so the query repeats every minute for as long as the
                                    // subscription lives.
                                    return observable.delay(60, TimeUnit.SECONDS);
                                }
                            }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                                @Override
                                public Observable<?> call(Observable<? extends Throwable> errors) {
                                    // Each upstream error becomes a 10-second timer that then
                                    // triggers a resubscribe, so errors raised before this stage
                                    // are retried without limit instead of ending the poll.
                                    return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(Throwable throwable) {
                                            return Observable.timer(10, TimeUnit.SECONDS);
                                        }
                                    });
                                }
                            }).compose(new RemoteTransformer<LocalUnPrinterListResponse>(BaseApplicationLike.appInstance()))
                            .subscribe(new BaseSubscriber<LocalUnPrinterListResponse>(BaseApplicationLike.appInstance()) {
                                @Override
                                public void handleError(ErrorResponseException e) {
                                    // Errors that reach the subscriber are only logged, and the
                                    // subscription for that device ends until the next
                                    // startService.
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(LocalUnPrinterListResponse response) {
                                    // A response with no body or no item list is skipped, and the
                                    // poll goes on with its next repeat.
                                    if (response == null || response.response == null || response.response.items == null) {
                                        return;
                                    }

                                    List<LocalPrintContentItem> items = response.response.items;
                                    for (LocalPrintContentItem item : items) {
                                        // Each item is printed with the application context on the
                                        // device it was polled for; the result callback ignores
                                        // both outcomes.
                                        PrinterUtil.printOrder(BaseApplicationLike.appInstance(), device,
                                                item.getOriderNo(), item.getPrintContent
                                                        (), new PrintCallback() {
                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onFailure() {

                                                    }
                                                });
                                    }
                                }
                            }));
                } else {
                    continue;
                }
            }
        }
    }


    @Override
    public void startService() {
        reprintUnprintedOrders();
    }

    @Override
    public void stopService() {
        // Cancels the polls first, then asks LocalPrintOrderManager to persist its caches, and
        // only then disconnects the devices.
        subscriptions.clear();
        LocalPrintOrderManager.instance.persistAllCaches();

        //断开所有已连接的打印机
        List<DeviceInfo> deviceList = getDeviceList();
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                Map<String, Object> map = new HashMap<>();
                map.put("status", "disconnect");
                // Only devices whose connection object implements IConnection are disconnected,
                // but every listed device is disabled.
                if (deviceInfo.getDevice() instanceof IConnection) {
                    ((IConnection) deviceInfo.getDevice()).disconnect();
                }
                deviceInfo.setEnable(false);
            }
        }
    }

    @Override
    public Observable<RemoteResponse<Boolean>> checkPrinterStatus(final String orderNo) {
        // Reports one order with updateStatus(2, orderNo). The local mark and cache save run only
        // after the caller subscribes and the returned observable completes without error.
        return OrderServiceImp.getInstance().updateStatus(2, orderNo)
                .compose(new RemoteTransformer<RemoteResponse<Boolean>>(BaseApplicationLike.appInstance()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The order is marked before persistAllCaches runs, so the mark is
                        // included in the saved caches.
                        LocalPrintOrderManager.instance.markOrderPrinted(orderNo);
                        LocalPrintOrderManager.instance.persistAllCaches();
                    }
                });

    }

    @Override
    public Observable<RemoteResponse<Boolean>> checkPrintersStatus(final List<String> orderNos) {
        // Joins the numbers with commas, so ["A1", "B2"] gives "A1,B2"; a null or empty list sends
        // an empty string.
        StringBuilder sb = new StringBuilder();
        if (orderNos != null) {
            for (String orderNo : orderNos) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(orderNo);
            }
        }
        return OrderServiceImp.getInstance().batchUpdateStatus(2, sb.toString())
                .compose(new RemoteTransformer<RemoteResponse<Boolean>>(BaseApplicationLike.appInstance()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The whole list is marked printed in one step once the batch call
                        // completes.
                        LocalPrintOrderManager.instance.markOrdersPrinted(orderNos);
                        LocalPrintOrderManager.instance.persistAllCaches();
                    }
                });

    }

    @Override
    public List<DeviceInfo> getDeviceList() {
        return PrinterUtil.getDeviceList();
    }

    @Override
    public void printTicket(final Context context, String afterConvert, final PrintCallback
            printCallback) {
        // Sends the same content to every listed device without checking usability, and each
        // device's outcome is forwarded, so the caller's callback may fire once per device.
        List<DeviceInfo> deviceList = PrinterUtil.getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceList) {
                printToLocalPrinter(context, deviceInfo, afterConvert, new PrintCallback() {
                    @Override
                    public void onSuccess() {
                        if (printCallback != null) {
                            printCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (printCallback != null) {
                            printCallback.onFailure();
                        }
                    }
                });
            }
        } else {
            // With no devices, the caller still receives onSuccess.
            if (printCallback != null) {
                printCallback.onSuccess();
            }
        }
    }

    @Override
    public void printTickets(final Context context, final List<String> afterConvertList, final
    PrintCallback printCallback) {

        // Each device gets its own failure counter, and its tickets are sent in blocks of at most
        // ten.
        List<DeviceInfo> deviceList = PrinterUtil.getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (final DeviceInfo deviceInfo : deviceList) {
                // A map serves as a mutable holder because the anonymous callback can capture only
                // effectively final locals.
                final Map<String, Integer> result = new HashMap<>();
                int offset = 0;
                int blockLength = 10;
                // 每次最多打印10条
                do {
                    // Clamps the block end to the list size. For 25 tickets the blocks are 0-10,
                    // 10-20 and 20-25; offset then becomes 25 and the loop stops. An empty list
                    // still makes one printAll call with an empty sublist.
                    if (blockLength >= afterConvertList.size()) {
                        blockLength = afterConvertList.size();
                    }
                    PrinterUtil.printAll(context, deviceInfo, afterConvertList.subList(offset,
                            blockLength), new PrintCallback() {
                        @Override
                        public void onFailure() {
                            // Each failure report adds one to this device's count, and the
                            // caller's onFailure fires only when that count equals the total
                            // number of tickets.
                            int failedCount = 0;
                            if (result.containsKey("result")) {
                                failedCount = result.get("result");
                            }
                            failedCount += 1;
                            if (failedCount == afterConvertList.size()) {
                                if (null != printCallback) {
                                    printCallback.onFailure();
                                }
                            }
                            result.put("result", failedCount);
                        }

                        @Override
                        public void onSuccess() {
                            // Every success report goes straight to the caller, with no counting.
                            if (printCallback != null) {
                                printCallback.onSuccess();
                            }
                        }
                    });

                    // The next block starts where this one ended and extends up to ten tickets
                    // further.
                    offset = blockLength;
                    blockLength += 10;

                } while (offset < afterConvertList.size());
            }
        } else {
            if (printCallback != null) {
                printCallback.onSuccess();
            }
        }
    }

    @Override
    public void printTicketWithFormat(final Context context, final String content, String
            templeteId, final PrintCallback callback) {
        // Fetches the printers linked to the template; PrinterSelectCallback then prints directly,
        // asks the user to choose, or offers printer setup.
        loadPrinterList(templeteId, new PrinterSelectCallback(this, context, content, callback));


    }

    public void printToLocalPrinter(Context context, DeviceInfo deviceInfo, String orderContent,
                                    PrintCallback callback) {
        PrinterUtil.print(context, orderContent, deviceInfo, callback);
    }

    public void printToRemotePrinter(Context context, String content, long id,
                                     final PrintCallback callback) {
        // This subscription is not added to subscriptions, so stopService does not cancel it.
        RemotePrinterServiceImp.getInstance().printOrder(id, content)
                .compose(new RemoteTransformer<RemoteResponse<Boolean>>(context))
                .map(new Func1<RemoteResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<Boolean> response) {
                        return response.response;
                    }
                }).subscribe(new ToastSubscriber<Boolean>(context) {
                    @Override
                    public void onNext(Boolean success) {
                        if (callback != null) {
                            // The response flag picks the outcome: true calls onSuccess and false
                            // calls onFailure.
                            if (success) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // Any error delivered to the subscriber maps to onFailure.
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });
    }

    void printToWrapper(Context context, String content, PrinterWrapper wrapper,
                        PrintCallback callback) {
        // A local device is chosen when the wrapper holds both kinds; a null wrapper, or one
        // holding neither printer, never calls the callback.
        if (wrapper != null) {
            DeviceInfo localPrinter = wrapper.localPrinter;
            if (localPrinter != null) {
                printToLocalPrinter(context, localPrinter, content, callback);
            } else if (wrapper.remotePrinter != null) {
                printToRemotePrinter(context, content, wrapper.remotePrinter.id, callback);
            }
        }
    }

    private void loadPrinterList(String templeteId, final PrintListCallback callback) {
        // Lists the printers linked to the template, following the same rules as
        // PrinterListSubscriber. On success, connected remote printers come first and usable local
        // devices follow. On error, only usable local devices are offered.
        RemotePrinterServiceImp.getInstance().listLinkedPrinters(templeteId)
                .compose(new RemoteTransformer<WifiOnlinePrinterListResponse>(BaseApplicationLike.appInstance()))
                .map(new Func1<WifiOnlinePrinterListResponse, List<RemotePrinterEntity>>() {
                    @Override
                    public List<RemotePrinterEntity> call(WifiOnlinePrinterListResponse response) {
                        return response.items;
                    }
                })
                .subscribe(new ToastSubscriber<List<RemotePrinterEntity>>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void handleError(ErrorResponseException e) {
                        if (callback != null) {
                            //仅展示本地打印机
                            List<PrinterWrapper> wrappers = new ArrayList<>();
                            List<DeviceInfo> list = PrinterUtil.getDeviceList();
                            if (list != null) {
                                for (DeviceInfo info : list) {
                                    if (info.isUsable()) {
                                        wrappers.add(new PrinterWrapper(info));
                                    }
                                }
                            }
                            // The callback gets a list even on error, possibly an empty one, which
                            // PrinterSelectCallback turns into the setup prompt.
                            callback.onPrintersLoaded(wrappers);
                        }
                    }

                    @Override
                    public void onNext(List<RemotePrinterEntity> remotePrinterEntities) {
                        List<PrinterWrapper> wrappers = new ArrayList<>();
                        //展示远程打印机
                        if (remotePrinterEntities != null) {
                            for (RemotePrinterEntity entity : remotePrinterEntities) {
                                if (entity.isConnected()) {
                                    wrappers.add(new PrinterWrapper(entity));
                                }
                            }
                        }
                        //展示本地打印机
                        List<DeviceInfo> list = PrinterUtil.getDeviceList();
                        if (list != null) {
                            for (DeviceInfo info : list) {
                                if (info.isUsable()) {
                                    wrappers.add(new PrinterWrapper(info));
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onPrintersLoaded(wrappers);
                        }
                    }
                });
    }

    @Override
    public void loadUnPrintOrders(final UnPrintCheckCallback callback) {
        // Queries orders between two hours ago and thirty minutes ago, asking for page 1 with 10
        // per page, and reports only the total count.
        OrderServiceImp.getInstance().searchCompensateOrders(formatTwoHoursAgo(), formatThirtyMinutesAgo(), 0, 1, 10)
                .compose(new RemoteTransformer<UnPrintResponse>(BaseApplicationLike.appInstance()))
                .map(new Func1<UnPrintResponse, Integer>() {
                    @Override
                    public Integer call(UnPrintResponse response) {
                        return response.response.total;
                    }
                })
                .subscribe(new BaseSubscriber<Integer>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void onNext(Integer total) {
                        if (callback != null) {
                            callback.onUnPrintCountLoaded(total);
                        }
                    }

                    // On error the callback is not invoked.
                    @Override
                    public void handleError(ErrorResponseException e) {

                    }
                });
    }

    @Override
    public void checkUnPrinted(int pageSize, int pageNo, final UnPrintCheckCallback callback) {
        // Uses the same time window as loadUnPrintOrders; the service takes pageNo before
        // pageSize, the reverse of this method's parameter order.
        OrderServiceImp.getInstance().searchCompensateOrders(formatTwoHoursAgo(), formatThirtyMinutesAgo(), 0, pageNo, pageSize)
                .compose(new RemoteTransformer<UnPrintResponse>(BaseApplicationLike.appInstance()))
                .map(new Func1<UnPrintResponse, List<NewOrderEntity>>() {
                    @Override
                    public List<NewOrderEntity> call(UnPrintResponse response) {
                        return response.response.orderEntityList;
                    }
                })
                .subscribe(new BaseSubscriber<List<NewOrderEntity>>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void onNext(List<NewOrderEntity> newOrderEntities) {
                        // The page's order list is handed over unchanged; errors leave the
                        // callback uncalled.
                        if (callback != null) {
                            callback.onUnPrintOrdersLoaded(newOrderEntities);
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {

                    }
                });
    }
}
