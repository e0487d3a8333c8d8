/*
 * Adds a fake accelerometer, signs in and reaches the shake settings through the settings screen,
 * then feeds synthetic sensor events. A weak event starts nothing and a strong one starts
 * WscShakeActivity. That sheet's system-info entry starts SystemInfoActivity and finishes the
 * sheet. Turning the switch off writes SETTING_SHAKE_SWITCH as false to shared preferences. After
 * a pause, a strong event then starts nothing. The server is started in a retry loop because its
 * socket port may be busy.
 */
package com.youzan.mobile.shakelib;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.dornevik.kdt.business.settings.ui.ShakeSettingsActivity;
import com.dornevik.kdt.medium.app.AppUtil;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shake to report, as the app sets it going: a shake over a screen of the signed-in app opens the
 * shake screen, unless the shake settings' switch is off (kept for the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class ZanShakeTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void shakeOpensTheShakeScreenUntilTheSwitchIsOff() {
        // the device's accelerometer
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before signIn and before any screen opens, so the default accelerometer exists
        // whenever the app asks the manager for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        signIn(server);
        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        settings.findViewById(R.id.shake_settings).performClick();
        // The settings row starts the shake settings screen; next() takes that intent, and the
        // opened screen stays in front while the shakes are sent.
        ShakeSettingsActivity shakeSettings = open(ShakeSettingsActivity.class, next());

        // With gravity on z, x of 1 gives a vector of length about 9.86, barely above gravity's
        // 9.81; x of 30 gives about 31.6, over three times gravity.
        shake(1f);
        assertNull("a light move is no shake", peekNext());
        shake(30f);
        Intent shaken = next();
        assertEquals(WscShakeActivity.class.getName(), shaken.getComponent().getClassName());
        WscShakeActivity screen = open(WscShakeActivity.class, shaken);
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("摇一摇", "反馈问题", "分享", "系统信息", "取消")));
        find(screen.getWindow().getDecorView(), "系统信息").performClick();
        assertEquals(SystemInfoActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Opened again from a fresh intent, so the switch shows the stored setting, which is still
        // on here.
        shakeSettings = open(ShakeSettingsActivity.class, new Intent(settings, ShakeSettingsActivity.class));
        View sw = shakeSettings.findViewById(R.id.shake_switch);
        // The switch's view wraps its toggle, so the tree is searched for the first CompoundButton
        // inside it.
        android.widget.CompoundButton toggle = findToggle(sw);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        // The change is stored as soon as the toggle flips: the preference, read with a default of
        // true, now reads false.
        assertTrue(!AppUtil.getSharedPreferences().getBoolean("SETTING_SHAKE_SWITCH", true));
        try {
            Thread.sleep(2100); // shakes closer than two seconds count once
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shake(30f);
        assertNull("the switch is off", peekNext());
    }

    /**
     * Builds one event for the registered accelerometer with z held at standard gravity, so x
     * alone sets the strength, and hands it to the listeners the shadow manager holds.
     */
    private static void shake(float x) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0f, SensorManager.GRAVITY_EARTH}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
    }

    /**
     * Depth-first: returns the view itself if it is a CompoundButton, else the first one found
     * among its children in order, or null if there is none.
     */
    private static android.widget.CompoundButton findToggle(View root) {
        if (root instanceof android.widget.CompoundButton) return (android.widget.CompoundButton) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.CompoundButton found = findToggle(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
