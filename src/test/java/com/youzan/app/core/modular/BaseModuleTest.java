package com.youzan.app.core.modular;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A module registered with the module manager, as the application registers the print module: it
 * is initialised and made active when the first of its screens is created, and inactive once the
 * last one is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseModuleTest {

    static final List<String> calls = new ArrayList<String>();

    /** A screen of the module below (same package). */
    public static class ModuleScreen extends Activity {
    }

    /** A module that keeps which of its lifecycle calls it was given. */
    public static class ScreensModule extends BaseModule {
        @Override
        protected void onFirstInit() {
            calls.add("firstInit");
        }

        @Override
        protected void onRegister() {
        }

        @Override
        protected void onActive() {
            calls.add("active");
        }

        @Override
        protected void onInactive() {
            calls.add("inactive");
        }

        @Override
        protected void onUninstall() {
        }
    }

    @Test
    public void theModuleIsActiveWhileOneOfItsScreensLives() {
        ModuleManager.register(RuntimeEnvironment.getApplication());
        ModuleManager.registerModule(ScreensModule.class);

        ActivityController<ModuleScreen> first = Robolectric.buildActivity(ModuleScreen.class).create();
        ActivityController<ModuleScreen> second = Robolectric.buildActivity(ModuleScreen.class).create();
        assertEquals(Arrays.asList("firstInit", "active"), calls);

        first.destroy();
        assertEquals(Arrays.asList("firstInit", "active"), calls);
        second.destroy();
        assertEquals(Arrays.asList("firstInit", "active", "inactive"), calls);

        // a screen of the module opened again makes it active again, without a second init
        Robolectric.buildActivity(ModuleScreen.class).create();
        assertEquals(Arrays.asList("firstInit", "active", "inactive", "active"), calls);
    }
}
