/*
 * Uses DeviceStateSubscribe as an Observable's source for a stub device that always reports the
 * open state. It expects the first value emitted to be that state.
 */
package com.youzan.device.core.rx;

import static org.junit.Assert.assertEquals;

import com.youzan.device.core.IDevice;
import com.youzan.device.core.manager.BaseCacheDeviceInfo;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class DeviceStateSubscribeTest {

    /** A device that reports itself open. */
    private static class OpenDevice implements IDevice {
        @Override public int getState() { return IDevice.Companion.getSTATE_OPEN(); }
        @Override public String getTag() { return "open"; }
        @Override public String getName() { return "open"; }
        @Override public String getDeviceModel() { return "open"; }
        @Override public DeviceConnectType getConnectType() { return DeviceConnectType.LOCAL; }
        @Override public boolean isCache() { return false; }
        @Override public BaseCacheDeviceInfo getCacheInfo() { return null; }
    }

    @Test
    public void theDevicesStateIsPolledAndEmitted() {
        // The 10 is passed as given. The timeout turns a source that never emits into a failure
        // instead of a hung test.
        Integer state = Observable.create(new DeviceStateSubscribe(new OpenDevice(), 10))
                .timeout(5, TimeUnit.SECONDS)
                .blockingFirst();
        assertEquals(Integer.valueOf(IDevice.Companion.getSTATE_OPEN()), state);
    }
}
