package com.youzan.mobile.zanrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZanURLRouterTest {

    @Test
    public void aWscUrlOpensTheScreenTheManifestRegistersForIt() {
        Application app = RuntimeEnvironment.getApplication();

        // true means the URL matched a screen and an activity was started.
        assertTrue(ZanURLRouter.from(app).url("wsc://shop/choose").putExtra("is_logging_choose_team", true).navigate());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dornevik.kdt.business.team.ui.ChooseShopActivity", started.getComponent().getClassName());
        assertEquals(Uri.parse("wsc://shop/choose"), started.getData());
        assertTrue(started.getBooleanExtra("is_logging_choose_team", false));
    }

    @Test
    public void aUrlThatNoScreenHandlesOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(ZanURLRouter.from(app).url("wsc://no/such/screen").navigate());
        // null means no intent was started at all, not even a fallback.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
