/*
 * Checks that, with no USB device attached, UsbConnection.connect emits a first value without
 * error, which blockingFirst would rethrow, and that the connection then reports unconnected.
 */
package com.youzan.device.core;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbConnectionTest {

    @Test
    public void connectingWithNoDeviceAttachedEndsWithoutAnErrorAndUnconnected() {
        UsbConnection connection = new UsbConnection(RuntimeEnvironment.getApplication());
        connection.connect().blockingFirst();
        assertFalse(connection.isConnected());
    }
}
