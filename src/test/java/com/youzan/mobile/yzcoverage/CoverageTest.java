package com.youzan.mobile.yzcoverage;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.ui.CoverageActivity;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.dornevik.kdt.business.settings.ui.ShakeSettingsActivity;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coverage page of a test build (version names with "-"), as the shake settings open it
 * through wsc://main/coverage: it generates the version's coverage file and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageTest {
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
    public void shakeSettingsOpenCoverageWhichGeneratesTheVersionsFile() throws Exception {
        // a test build's version; the app's AppUtil keeps the package info it read at the start
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.1.0-localtest";
        java.lang.reflect.Field cached = com.dornevik.kdt.medium.app.AppUtil.class.getDeclaredField("packageInfo");
        cached.setAccessible(true);
        cached.set(null, null);
        signIn(server);
        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        settings.findViewById(R.id.shake_settings).performClick();
        ShakeSettingsActivity shake = open(ShakeSettingsActivity.class, next());
        View entry = shake.findViewById(R.id.get_coverage);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();

        Intent link = next();
        assertEquals("wsc://main/coverage", link.getDataString());
        // a host that gives its file server keeps the Jenkins job's own address
        YZCoverage.getInstance().getConfig().setServerUrl("http://files.example/");
        CoverageActivity coverage = openLink(link.getDataString(), CoverageActivity.class);
        assertTrue(texts(coverage).toString(), texts(coverage).contains("代码覆盖率"));
        assertTrue(texts(coverage).toString(), texts(coverage).containsAll(java.util.Arrays.asList(
                "http://files.example/", "http://203.0.113.50:8080/job/retail-coverage-Android")));
        find(coverage.getWindow().getDecorView(), "生成").performClick();
        waitFor(() -> texts(coverage).contains("【当前】5.1.0-localtest.exec"));
        assertTrue(new java.io.File(JacocoUtils.getCoverageDir(app), "5.1.0-localtest.exec").exists());
    }
}
