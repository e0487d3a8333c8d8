package com.youzan.cashier.support.core;

/**
 * Marks a device that can drive a cash drawer; the drawer is opened by printing a
 * {@link com.youzan.cashier.support.model.CashBoxOpenItem}.
 */
public interface IMoneyBox extends IDevice {
}
