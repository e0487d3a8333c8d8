package com.dornevik.kdt;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric hosts the app on the JVM, where no Android native library can load and the
 * application info has no native library folder. Before the application is created, SoLoader
 * (which Fresco's initialisation calls) is put in its own test mode, as on a host without them.
 */
public class NoNativeLibraries implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
