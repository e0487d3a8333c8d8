package com.youzan.cashier.support.core;

/**
 * The cashier terminal the app runs on (for example a Sunmi P1).
 */
public interface ICashier extends IDevice {

    /**
     * 终端序列号
     */
    String getSerialNumber();

    /**
     * A built-in cashier has no connection address of its own: its serial number stands for it.
     */
    @Override
    default String getAddress() {
        return getSerialNumber();
    }
}
