/*
 * Wraps a device with a display name, an enabled flag and a connection status, and reports changes
 * back to DeviceManager. Status starts at 1 for an IConnection that is not connected and 0
 * otherwise; isConnected2 and isUsable read only that value. setName and setEnable call
 * updateDevice only on an actual change. Equality compares name, enabled flag, address and device
 * kind.
 */
package com.youzan.cashier.support;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.IWeightDevice;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private final IDevice device;
    /**
     * Transient, so after deserialization it reads 0 and isConnected2 returns true until setStatus
     * is called.
     */
    private transient int status;
    private String name;
    private boolean enable;

    DeviceInfo(@NonNull IDevice device) {
        this.device = device;
        enable = true;
        name = device.getDeviceModel();
        if (device instanceof IConnection && !((IConnection) device).isConnected()) {
            status = 1;
        } else {
            status = 0;
        }
    }

    public IDevice getDevice() {
        return device;
    }

    /**
     * Package-private; any nonzero value makes isConnected2 and isUsable return false.
     */
    void setStatus(int son) {
        status = son;
    }

    public boolean isConnected2() {
        return status == 0;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Unregisters the device: it is disconnected, no longer monitored and dropped from the cache.
     */
    public void remove(){
        DeviceManager.getInstance().unregister(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof DeviceInfo)) return false;
        DeviceInfo other = (DeviceInfo) obj;
        if (!TextUtils.equals(name, other.name)) return false;
        if (enable != other.enable) return false;
        if (!isSameDevice(other.getDevice())) return false;
        return true;
    }

    public String getName() {
        return name;
    }

    public void setEnable(boolean enable) {
        if (this.enable == enable) return;
        this.enable = enable;
        DeviceManager.getInstance().updateDevice(this);
    }

    public boolean isUsable() {
        return isEnable() && isConnected2();
    }

    public boolean isSameDevice(IDevice other) {
        if (other == null) return false;
        if (!TextUtils.equals(device.getAddress(), other.getAddress())) return false;
        // With the kinds from getDeviceType, an IPrinter and an IMoneyBox at the same address
        // differ, while two devices implementing none of the four interfaces both yield null and
        // match.
        if (getDeviceType(other) != getDeviceType(device)) return false;
        return true;
    }

    public void setName(String name) {
        if (TextUtils.equals(this.name, name)) return;
        this.name = name;
        DeviceManager.getInstance().updateDevice(this);
    }

    /**
     * Checks run in this order, so a device implementing several of these interfaces takes the
     * first match, e.g. one implementing both ICashier and IPrinter yields ICashier.
     */
    public Class getDeviceType(IDevice device) {
        if (device instanceof ICashier) {
            return ICashier.class;
        }
        if (device instanceof IWeightDevice) {
            return IWeightDevice.class;
        }
        if (device instanceof IPrinter) {
            return IPrinter.class;
        }
        if (device instanceof IMoneyBox) {
            return IMoneyBox.class;
        }
        return null;
    }

}
