package com.youzan.cashier.support.rx;

import com.youzan.cashier.support.core.IDevice;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Rx helpers of the cashier device support.
 */
public class RxDevice {

    private RxDevice() {
    }

    /**
     * Polls the device state every {@code periodMillis} (first poll at once) and emits each
     * state that differs from the previous one (0 connected, 1 not connected).
     */
    public static Observable<Integer> observeDeviceState(final IDevice device, long periodMillis) {
        return Observable.interval(0, periodMillis, TimeUnit.MILLISECONDS)
                .concatMap(new Func1<Long, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Long tick) {
                        return device.getState().take(1);
                    }
                })
                .distinctUntilChanged();
    }
}
