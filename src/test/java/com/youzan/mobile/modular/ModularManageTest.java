/*
 * Calls ModularManage's activity callbacks by hand, with pages that do or don't carry
 * @ModuleComponent, and records each module hook in a shared static list so the order can be
 * compared as one string. A module installed twice is created once. It gets first-start and start
 * with its first annotated page and stop only after the last annotated page goes. A returning page
 * brings start without first-start, and a replace destroys the old module before creating the new
 * one.
 */
package com.youzan.mobile.modular;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.youzan.mobile.modular.annotation.ModuleComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModularManageTest {

    static final List<String> events = new ArrayList<>();

    public static class ShopModule extends BaseModule {
        @Override protected void onCreate() { events.add("create"); }
        @Override protected void onFirstStart() { events.add("first"); }
        @Override protected void onStart() { events.add("start"); }
        @Override protected void onStop() { events.add("stop"); }
        @Override protected void onDestroy() { events.add("destroy"); }
    }


    @ModuleComponent(ShopModule.class)
    public static class AnnotatedPage extends Activity {
    }

    public static class StrayPage extends Activity {
    }

    @Test
    public void aModuleStartsWithItsFirstPageAndStopsWhenItsLastPageCloses() {
        // The list is static and outlives a single test, so it is emptied before counting.
        events.clear();
        ModularManage manage = ModularManage.getInstance();
        manage.installModule(ShopModule.class).installModule(ShopModule.class);
        assertEquals("[create]", events.toString());

        Activity annotated = new AnnotatedPage();
        Activity stray = new StrayPage();
        manage.onActivityCreate(annotated);
        manage.onActivityCreate(stray);
        // A second annotated page and a stray page add no events, as the next assert shows: start
        // comes once, with the first annotated page.
        manage.onActivityCreate(new AnnotatedPage());
        assertEquals("[create, first, start]", events.toString());

        manage.onActivityDestroy(stray);
        manage.onActivityDestroy(annotated);
        assertEquals("[create, first, start]", events.toString());
        // Two annotated pages were created, so stop waits for a second destroy; here the same page
        // object is destroyed twice, and that is enough to bring stop.
        manage.onActivityDestroy(annotated);
        assertEquals("[create, first, start, stop]", events.toString());

        manage.onActivityCreate(annotated);
        assertEquals("[create, first, start, stop, start]", events.toString());
        // Leaves no annotated page open before the replace step.
        manage.onActivityDestroy(annotated);

        // installing again with replace uninstalls the old instance before the new one is created
        events.clear();
        manage.installModuleOrReplace(ShopModule.class, true);
        assertEquals("[destroy, create]", events.toString());
    }
}
