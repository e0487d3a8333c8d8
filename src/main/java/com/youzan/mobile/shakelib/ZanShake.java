/*
 * Ties the accelerometer to the activity lifecycle. As an Application lifecycle callback, it
 * records the resumed activity and keeps its sensor listener registered only while an activity is
 * resumed and shaking is enabled. Each accelerometer reading becomes a force beyond gravity;
 * strong readings spaced at least SHAKE_INTERVAL apart call onShake, which starts WscShakeActivity
 * from the recorded activity. It also remembers the last resumed activity that is not one of the
 * shake screens, so invokeFeedback can pass the feedback request back to it. init must run before
 * getInstance returns anything but null.
 */
package com.youzan.mobile.shakelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.youzan.mobile.shakelib.listener.InstabugInvokeListener;
import com.youzan.mobile.shakelib.listener.ShakeEnableListener;
import com.youzan.mobile.shakelib.listener.ShareListener;
import com.youzan.mobile.shakelib.listener.WebviewListener;

import java.lang.ref.WeakReference;

/**
 * Shake to report: while an activity of the app is in front and shaking is enabled, a shake of
 * the device opens {@link WscShakeActivity}, from which the user sends feedback, shares or reads
 * the system information.
 */
public class ZanShake implements SensorEventListener, Application.ActivityLifecycleCallbacks {

    /**
     * Intent extra telling WscShakeActivity how it was opened; onShake always puts SOURCE_SHAKE.
     */
    public static final String KEY_SOURCE = "zanshake_source";
    public static final int SOURCE_SHAKE = 0;
    public static final int SOURCE_SCREENSHOT = 1;

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 13f;
    /** Shakes closer together than this, in ms, open the screen once. */
    private static final long SHAKE_INTERVAL = 2000L;

    /**
     * Volatile so a thread calling getInstance sees the object that init built under the class
     * lock.
     */
    private static volatile ZanShake instance;
    /**
     * Static, so each init call replaces it even after the instance already exists.
     */
    private static int navigationIcon;

    private final Application application;
    private ShakeEnableListener enableListener;
    private WebviewListener webviewListener;
    private ShareListener shareListener;
    /**
     * The user's switch, which starts on; the host's listener can still veto it in isShakeEnabled.
     */
    private boolean shakeEnabled = true;
    /**
     * Starts at 0, so the first strong reading is always far enough from the previous one.
     */
    private long lastShakeTime;
    /**
     * Weak so a finished activity is not held; an empty reference means no activity of the app is
     * resumed.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    /**
     * Non-null exactly while this object is registered as a listener; register and unregister use
     * it as that flag.
     */
    private SensorManager sensorManager;

    private ZanShake(Application application) {
        this.application = application;
    }

    /**
     * Only the first call creates the instance and registers the lifecycle callbacks; later calls
     * keep that instance and its Application and only swap the listeners and icon.
     */
    public static ZanShake init(Application application, ShakeEnableListener enableListener,
                                WebviewListener webviewListener, ShareListener shareListener,
                                int navigationIcon) {
        synchronized (ZanShake.class) {
            if (instance == null) {
                instance = new ZanShake(application);
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
        instance.enableListener = enableListener;
        instance.webviewListener = webviewListener;
        instance.shareListener = shareListener;
        ZanShake.navigationIcon = navigationIcon;
        return instance;
    }

    /** Null until {@link #init} has run. */
    public static ZanShake getInstance() {
        return instance;
    }

    /** The back icon the shake screens show; 0 when none was given. */
    public static int getNavigationIcon() {
        return navigationIcon;
    }

    /**
     * Applies at once only while an activity is resumed; otherwise the next onActivityResumed
     * reads the flag and registers if allowed.
     */
    public void setShakeEnabled(boolean enabled) {
        this.shakeEnabled = enabled;
        Activity activity = resumed.get();
        if (activity != null) {
            if (isShakeEnabled()) {
                register(activity);
            } else {
                unregister();
            }
        }
    }

    /** Enabled by the user's switch and by the host's enable listener, when it has one. */
    public boolean isShakeEnabled() {
        // The host listener is asked on every call, so its answer can change without calling
        // setShakeEnabled.
        return shakeEnabled && (enableListener == null || enableListener.isEnabled());
    }

    public WebviewListener getWebviewListener() {
        return webviewListener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    /** Asks the activity that was in front before the shake screen to open the feedback form. */
    boolean invokeFeedback(Activity from) {
        Activity previous = lastHost.get();
        // Returns false when the remembered activity is gone, cannot open the form, or is the
        // caller itself.
        if (previous instanceof InstabugInvokeListener && previous != from) {
            ((InstabugInvokeListener) previous).invokeInstabug();
            return true;
        }
        return false;
    }

    private WeakReference<Activity> lastHost = new WeakReference<>(null);

    /**
     * Returning early when already registered lets every resume call this without adding the
     * listener twice. The application context keeps the system service from holding an activity.
     * When registration fails, sensorManager stays null, so the next resume tries again.
     */
    private void register(Context context) {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)) {
            sensorManager = manager;
        }
    }

    private void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude of the acceleration minus gravity: a device at rest reads about 9.81, so force
        // is near 0. A reading of (0, 9.81, 23) gives sqrt(96.2 + 529) ≈ 25.0, so the force is
        // about 15.2, which passes the threshold.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (force < SHAKE_THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        // Shakes at 1000 ms and 2500 ms are 1500 apart, so the second is dropped and lastShakeTime
        // stays 1000. A shake at 3100 ms is then 2100 apart and opens the screen.
        if (now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        lastShakeTime = now;
        onShake();
    }

    /** Opens the shake screen over the activity in front, unless shaking is off. */
    public void onShake() {
        Activity activity = resumed.get();
        // Skipping when WscShakeActivity is already in front keeps shakes there from stacking
        // another copy of it.
        if (activity == null || activity instanceof WscShakeActivity || !isShakeEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, WscShakeActivity.class);
        intent.putExtra(KEY_SOURCE, SOURCE_SHAKE);
        activity.startActivity(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
        // The shake and system-info screens are left out so lastHost stays on the screen the user
        // shook from.
        if (!(activity instanceof WscShakeActivity) && !(activity instanceof SystemInfoActivity)) {
            lastHost = new WeakReference<>(activity);
        }
        if (isShakeEnabled()) {
            register(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause of the recorded activity clears the record and stops the sensor; pauses of
        // other activities change nothing.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
            unregister();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
