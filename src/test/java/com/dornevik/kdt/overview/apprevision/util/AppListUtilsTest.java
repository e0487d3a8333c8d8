/*
 * Checks stripWebviewPrefix on plain strings, with no server: the two wsc links carrying url= give
 * back the page after it, and any other link, or null, comes back unchanged.
 */
package com.dornevik.kdt.overview.apprevision.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Config swaps in the plain Application class for these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppListUtilsTest {

    private static final String PAGE = "https://w.example/app/page.html?id=3";

    @Test
    public void aWorkbenchAppLinkOpensItsInnerPage() {
        assertEquals(PAGE, AppListUtils.INSTANCE.stripWebviewPrefix("wsc://weex?url=" + PAGE));
        assertEquals(PAGE, AppListUtils.INSTANCE.stripWebviewPrefix("wsc://live/helper?url=" + PAGE));
        // any other link is routed as it is
        assertEquals("wsc://order/list", AppListUtils.INSTANCE.stripWebviewPrefix("wsc://order/list"));
        // A link that is already the page is returned as is.
        assertEquals(PAGE, AppListUtils.INSTANCE.stripWebviewPrefix(PAGE));
        assertNull(AppListUtils.INSTANCE.stripWebviewPrefix(null));
    }
}
