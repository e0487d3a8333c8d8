/*
 * Empty interface that declares no error-code constants or methods.
 */
package com.dornevik.kdt.business.trade.remote;

public interface TradeErrorCode {
}
