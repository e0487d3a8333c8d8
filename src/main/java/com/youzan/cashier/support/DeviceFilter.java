/*
 * Rx step that ignores its Boolean trigger and picks printers out of the manager's shared device
 * list by a state bitmask. It then runs each picked printer through checkProtocol with the
 * requested protocol flags. The per-device results are zipped into one list of the printers that
 * passed. If no printer matches the state bits, a single null is emitted instead of a list.
 */
package com.youzan.cashier.support;

import com.youzan.cashier.support.core.IPrinter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

class DeviceFilter implements Func1<Boolean, Observable<List<DeviceInfo>>> {
    DeviceManager manager;
    /**
     * State bitmask: 1 selects disconnected, 2 connected, 4 disabled, 8 enabled; bits combine as a
     * union.
     */
    int filter;
    /**
     * Protocol bitmask handed to checkProtocol; a printer passes only if every bit of its protocol
     * flag is set here.
     */
    int flags;

    @Override public Observable<List<DeviceInfo>> call(Boolean bool) {
        List<Observable<DeviceInfo>> deviceList = new ArrayList<>();
        for (DeviceInfo device : this.manager.devices) {
            if (!IPrinter.class.isAssignableFrom(device.getDevice().getClass())) {
                continue;
            }
            // Each branch ends in continue, so a device that matches several bits is still checked
            // only once. For example, filter 12 (4|8) takes every printer, enabled or not.
            if ((filter & 2) == 2) {
                if (device.isConnected2()) {
                    deviceList.add(this.manager.checkProtocol(device, flags));
                    continue;
                }
            }
            if ((filter & 4) == 4) {
                if (!device.isEnable()) {
                    deviceList.add(this.manager.checkProtocol(device, flags));
                    continue;
                }
            }
            if ((filter & 8) == 8) {
                if (device.isEnable()) {
                    deviceList.add(this.manager.checkProtocol(device, flags));
                    continue;
                }
            }
            if ((filter & 1) == 1) {
                if (!device.isConnected2()) {
                    deviceList.add(this.manager.checkProtocol(device, flags));
                }
            }
        }
        // Subscribers must handle a null item here, not just an empty list.
        if (deviceList.size() == 0) {
            return Observable.just(null);
        }
        return Observable.zip(deviceList, new FuncN<List<DeviceInfo>>() {
            @Override public List<DeviceInfo> call(Object... args) {
                List<DeviceInfo> printRet = new ArrayList<>();
                for (Object arg : args) {
                    // checkProtocol emits null for a protocol mismatch, so those printers are
                    // dropped; the list can be empty but is never null.
                    if (arg != null) {
                        printRet.add((DeviceInfo) arg);
                    }
                }
                return printRet;
            }
        });
    }
}
