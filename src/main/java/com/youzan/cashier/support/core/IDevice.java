/*
 * Serializable device description that gives status, address and model; DeviceType names the
 * local, Bluetooth and HTTP kinds.
 */
package com.youzan.cashier.support.core;

import java.io.Serializable;

import rx.Observable;

public interface IDevice extends Serializable {
    /**
     * 设备状态
     */
    Observable<Integer> getState();
    
    /**
     * 设备连接地址
     */
    String getAddress();
    
    /**
     * 设备型号
     */
    String getDeviceModel();

    enum DeviceType {
        LOCAL,
        BT,
        HTTP
    }
    
}
