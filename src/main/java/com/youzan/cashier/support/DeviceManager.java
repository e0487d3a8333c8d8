/*
 * Process-wide registry of cashier and printer devices, kept as a list of DeviceInfo. The list is
 * persisted by Java serialization to a file in the app's external cache dir. Each registered
 * device gets a state subscription whose updates are republished through a subject, and a dropped
 * connection on an enabled device triggers a reconnect. init must run before getInstance returns
 * anything but null. Construction adds the built-in cashier and the cached non-printer entries;
 * addPrinter later adds the built-in printer and the cached printers. print fans a job out to
 * several printers and zips their result codes in input order.
 */
package com.youzan.cashier.support;

import android.content.Context;
import android.util.Log;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.CashBoxOpenItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.rx.RxDevice;
import com.youzan.cashier.support.utils.DeviceUtil;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class DeviceManager {
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static DeviceManager sInstance;
    public String packageName;
    /**
     * The transaction the terminal's payment app is working on; its result broadcast is passed on
     * only when the ids match (see SunmiPosResultReceiver).
     */
    public String currentTransId;
    private final Context context;
    /**
     * Ordered registry holding at most one entry per device, as judged by isSameDevice through
     * indexOf. It is read directly by DeviceFilter in this package.
     */
    final List<DeviceInfo> devices;

    /**
     * One state subscription per keyOf key; startMonitor always stops the old one before storing a
     * new one.
     */
    private Map<String, Subscription> subscriptions = new HashMap<>();

    /**
     * Serialized so that monitor callbacks on different threads can call onNext safely; as a
     * PublishSubject, a new subscriber sees only later states.
     */
    private final SerializedSubject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private DeviceManager(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        devices = new ArrayList<>();
        // The cashier goes in first, then loadCache(false) skips cached printers. Printers come
        // back only when addPrinter is called.
        DeviceInfo cashierDevice = createCashierInfo();
        if (cashierDevice != null) {
            addDevice(cashierDevice);
        }
        loadCache(false);
    }

    /**
     * Adds and starts monitoring only when the device is not already present; it does not write
     * the cache, so callers that must persist call saveCache themselves.
     */
    private boolean addDevice(DeviceInfo deviceInfo) {
        if (indexOf(deviceInfo.getDevice()) == -1) {
            devices.add(deviceInfo);
            startMonitor(deviceInfo);
            return true;
        }
        return false;
    }

    private DeviceInfo createCashierInfo() {
        ICashier cashier = DeviceUtil.createCashier(context);
        if (cashier == null) return null;
        return new DeviceInfo(cashier);
    }

    private DeviceInfo createPrinterInfo() {
        IPrinter printer = DeviceUtil.createPrinter(context);
        if (printer == null) return null;
        return new DeviceInfo(printer);
    }

    /**
     * Overwrites the cache with one serialized object per device and no terminator. Returns false
     * on any IOException, which leaves the previous file contents unreliable.
     */
    private boolean saveCache() {
        ObjectOutputStream output = null;
        try {
            String cacheFile = this.context.getExternalCacheDir() + File.separator + "devices_cache";
            output = new ObjectOutputStream(new FileOutputStream(cacheFile));
            for (DeviceInfo deviceInfo : this.devices) {
                output.writeObject(deviceInfo);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Keeps the list position and restarts monitoring, so state callbacks update the new
     * DeviceInfo instance rather than the replaced one.
     */
    private boolean replaceDevice(DeviceInfo deviceInfo) {
        int indexInCache = indexOf(deviceInfo.getDevice());
        if (indexInCache != -1) {
            this.devices.remove(indexInCache);
            this.devices.add(indexInCache, deviceInfo);
            startMonitor(deviceInfo);
            return true;
        }
        return false;
    }

    boolean updateDevice(DeviceInfo device) {
        // Short-circuit: the cache is written only if the device was already registered.
        if (replaceDevice(device) && saveCache()) {
            return true;
        }
        return false;
    }

    public Observable<DeviceInfo> observeDevices() {
        return this.subject.ofType(DeviceInfo.class).compose(new RxUtil.SchedulerTransformer());
    }

    /**
     * Linear scan by isSameDevice; returns -1 when absent.
     */
    private int indexOf(IDevice device) {
        for (int i = 0; i < this.devices.size(); i++) {
            DeviceInfo d = this.devices.get(i);
            if (d.isSameDevice(device)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The previous subscription for the same key is cancelled first, so re-adding a device never
     * leaves two monitors running. An error from the state stream ends that subscription, so the
     * device reports status -1 and receives no more updates until startMonitor runs again.
     */
    private void startMonitor(final DeviceInfo deviceInfo) {
        stopMonitor(deviceInfo);
        Subscription subscription = RxDevice.observeDeviceState(deviceInfo.getDevice(),
                2000L).subscribe(new Action1<Integer>() {
            @Override public void call(Integer state) {
                deviceInfo.setStatus(state);
                onDeviceState(deviceInfo);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                deviceInfo.setStatus(-1);
                onDeviceState(deviceInfo);
            }
        });
        // Two devices with the same type name and address share one key, so the later monitor
        // replaces the earlier one here.
        this.subscriptions.put(keyOf(deviceInfo), subscription);
    }

    private String keyOf(DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getDevice() == null) return "-1";
        // Key is the device type's simple name plus address; for example, type BTPrinter with
        // address AA:BB gives "BTPrinter/AA:BB".
        return deviceInfo.getDeviceType(deviceInfo.getDevice()).getSimpleName()
                + "/" + deviceInfo.getDevice().getAddress();
    }

    private void onDeviceState(final DeviceInfo deviceInfo) {
        int deviceInfoIndex = indexOf(deviceInfo.getDevice());
        // A callback can still arrive after unregister has removed the device; it then tears down
        // its own monitor and publishes nothing.
        if (deviceInfoIndex == -1) {
            // remove unregister device
            stopMonitor(deviceInfo);
            return;
        }
        subject.onNext(deviceInfo);
        // Reconnects only devices that are enabled, not connected in the DeviceInfo status, and
        // whose IConnection also reports disconnected. The connect result is subscribed with empty
        // handlers, so a failure is silent. A later state emission tries again while these
        // conditions hold.
        if (deviceInfo.isEnable() && !deviceInfo.isConnected2()
                && (deviceInfo.getDevice() instanceof IConnection)
                && !((IConnection) deviceInfo.getDevice()).isConnected()) {
            // reconnect
            Log.i("BTConnection", "reconnect!");
            ((IConnection) deviceInfo.getDevice()).connect().subscribe(new Subscriber<Object>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onNext(Object o) {

                }
            });
        }
    }

    /**
     * Double-checked creation under the class lock. The application context keeps the singleton
     * from holding a shorter-lived context.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager(context.getApplicationContext());
                }
            }
        }
    }

    public void disconnectBtPrinters() {
        // 12 is 4|8 (disabled or enabled), which selects every printer regardless of connection
        // state.
        List<DeviceInfo> devices = listDevices(12, IPrinter.class);
        for (DeviceInfo deviceInfo : devices) {
            IDevice device = deviceInfo.getDevice();
            if (device instanceof BTPrinter) {
                ((BTPrinter) device).disconnect();
            }
        }
    }

    public void addPrinter() {
        DeviceInfo printerDevice = createPrinterInfo();
        if (printerDevice != null) {
            addDevice(printerDevice);
        }
        // Only cached printers are read here; any that are already registered replace the current
        // entry.
        loadCache(true);
    }

    public static DeviceManager getInstance() {
        return sInstance;
    }

    /**
     * Reads DeviceInfo objects until readObject returns null. Because saveCache writes no null
     * terminator, the loop normally ends with an EOFException, which is caught and logged like a
     * missing file or an unknown class. The printers flag keeps either only printers or only
     * non-printers. A cached entry for a device that is already present replaces it in place.
     */
    private void loadCache(boolean printers) {
        ObjectInputStream input = null;
        try {
            String cacheFile = context.getExternalCacheDir() + File.separator + "devices_cache";
            input = new ObjectInputStream(new FileInputStream(cacheFile));
            for (;;) {
                DeviceInfo device = (DeviceInfo) input.readObject();
                if (device == null) {
                    break;
                }
                if ((printers && !(device.getDevice() instanceof IPrinter))
                        || (!printers && device.getDevice() instanceof IPrinter)) {
                    continue;
                }
                if (!addDevice(device)) {
                    replaceDevice(device);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopMonitor(DeviceInfo deviceInfo) {
        // Unsubscribes only a live subscription, then always drops the map entry.
        Subscription subscription = this.subscriptions.get(keyOf(deviceInfo));
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        this.subscriptions.remove(keyOf(deviceInfo));
    }

    /**
     * state uses the same bits as listDevices: 1 disconnected, 2 connected, 4 disabled, 8 enabled.
     */
    public List<DeviceInfo> getPrinters(int state) {
        return listDevices(state, IPrinter.class);
    }

    /**
     * Each device is added at most once because every match ends in continue; state 0 returns an
     * empty list. For example, state 3 (1|2) returns every device of the class.
     */
    private List<DeviceInfo> listDevices(int state, Class<? extends IDevice> deviceClass) {
        List<DeviceInfo> deviceList = new ArrayList<>();
        for (DeviceInfo device : this.devices) {
            if (!deviceClass.isAssignableFrom(device.getDevice().getClass())) {
                continue;
            }
            if ((state & 2) == 2) {
                if (device.isConnected2()) {
                    deviceList.add(device);
                    continue;
                }
            }
            if ((state & 4) == 4) {
                if (!device.isEnable()) {
                    deviceList.add(device);
                    continue;
                }
            }
            if ((state & 8) == 8) {
                if (device.isEnable()) {
                    deviceList.add(device);
                    continue;
                }
            }
            if ((state & 1) == 1) {
                if (!device.isConnected2()) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    /**
     * versions must contain every bit of the protocol's flag. For example, flag 2 passes with
     * versions 3 (3&2=2) but fails with versions 1, which emits null. device must wrap an
     * IPrinter, or the cast throws.
     */
    Observable<DeviceInfo> checkProtocol(final DeviceInfo device, final int versions) {
        return ((IPrinter) device.getDevice()).getProtocol().flatMap(new Func1<IPrinter.Protocol, Observable<DeviceInfo>>() {
            @Override public Observable<DeviceInfo> call(IPrinter.Protocol protocol) {
                if ((versions & protocol.getFlag()) == protocol.getFlag()) {
                    return Observable.just(device);
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * @return 返回每个设备的打印结果
     */
    public synchronized Observable<List<Integer>> print(List<DeviceInfo> devices, List<PrintInfoList> list, boolean isOpenCashBox) {
        // Result per device, in input order: 0 on success, the DeviceException code on that error,
        // -1 on any other error, and 3 when the entry is null or not a printer. An empty devices
        // list leaves printerList null, and the result is an error.
        List<Observable<Integer>> printerList = null;
        // Copies the caller's list so that appending the cash-drawer job does not modify it.
        final List<PrintInfoList> printInfoList = new ArrayList<>();
        if (list != null) {
            printInfoList.addAll(list);
        }
        if (isOpenCashBox) {
            PrintInfoList cashBox = new PrintInfoList();
            cashBox.items = new ArrayList<>();
            cashBox.items.add(new CashBoxOpenItem());
            // Drawer opening is sent as one extra print job placed after all the others, to every
            // printer.
            printInfoList.add(cashBox);
        }
        for (DeviceInfo deviceInfo : devices) {
            if (printerList == null) {
                printerList = new ArrayList<>();
            }
            if (deviceInfo != null && deviceInfo.getDevice() instanceof IPrinter) {
                IPrinter printer = (IPrinter) deviceInfo.getDevice();
                Observable<Integer> printJob = printer.print(printInfoList)
                        .map(new Func1<Object, Integer>() {
                            @Override public Integer call(Object o) {
                                return 0;
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<Integer>>() {
                            @Override public Observable<Integer> call(Throwable throwable) {
                                if (throwable != null && throwable instanceof DeviceException) {
                                    return Observable.just(((DeviceException) throwable).getCode());
                                }
                                return Observable.just(-1);
                            }
                        });
                printerList.add(printJob);
            } else {
                //no printer
                printerList.add(Observable.just(3));
            }
        }
        if (printerList == null) {
            return Observable.error(new DeviceException(-1, "fail to print"));
        }
        // Zips the n-th result of each device into one list; with one item per device this yields
        // a single list matching the devices order.
        return Observable.zip(printerList, new FuncN<List<Integer>>() {
            @Override public List<Integer> call(Object... args) {
                List<Integer> printRet = new ArrayList<>();
                for (Object arg : args) {
                    printRet.add((Integer) arg);
                }
                return printRet;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    /**
     * Returns null if the device is already registered. It also returns null when the cache write
     * fails, even though the device has then already been added and is being monitored.
     */
    public DeviceInfo register(IDevice device) {
        DeviceInfo deviceInfo = new DeviceInfo(device);
        if (addDevice(deviceInfo) && saveCache()) {
            return deviceInfo;
        }
        return null;
    }

    /**
     * Disconnects first, then removes the device and stops its monitor, and finally rewrites the
     * cache. Unknown devices are ignored.
     */
    public void unregister(DeviceInfo device) {
        int index = indexOf(device.getDevice());
        if (index == -1) return;
        if (device.getDevice() instanceof IConnection) {
            ((IConnection) device.getDevice()).disconnect();
        }
        this.devices.remove(index);
        stopMonitor(device);
        saveCache();
    }
}
