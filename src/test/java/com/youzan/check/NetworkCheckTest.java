/*
 * Drives network diagnosis from a signed-in session against a local shop server. A settings link
 * opens SettingsActivity, and clicks lead through ShakeSettingsActivity to YzCheckActivity, whose
 * start button finishes it and launches BeginCheckActivity. Each next() takes the intent the
 * previous click started, and open builds that activity. Once the diagnosis reports finished, the
 * log text must name each looked-up domain and the DNS failure, and copying must put that same
 * text on the clipboard. A second BeginCheckActivity, stopped after its state was saved, must
 * still swap in its finish fragment and show the finished text once restarted.
 */
package com.youzan.check;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.dornevik.kdt.business.settings.ui.ShakeSettingsActivity;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Network diagnosis as the settings reach it: settings, shake settings, "network check", start,
 * the finished diagnosis and its log.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {
    /**
     * Shared by the class's tests: started once before them and stopped once after them.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                // Attempts 0 to 300 each sleep and retry, so the 302nd BindException, about five
                // minutes in, is rethrown and fails the class setup.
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
    public void diagnosisFromShakeSettingsShowsAndCopiesItsLog() {
        signIn(server);
        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        settings.findViewById(R.id.shake_settings).performClick();
        ShakeSettingsActivity shake = open(ShakeSettingsActivity.class, next());
        shake.findViewById(R.id.diagnose_network).performClick();
        YzCheckActivity check = open(YzCheckActivity.class, next());
        assertTrue(texts(check).contains(check.getString(R.string.yz_check_intro)));
        assertEquals(check.getString(R.string.network_check),
                ((android.support.v7.widget.Toolbar) check.findViewById(R.id.diagno_toolbar)).getTitle().toString());
        find(check.getWindow().getDecorView(), check.getString(R.string.yz_check_start)).performClick();
        // Start closes the intro screen before the running screen is opened.
        assertTrue(check.isFinishing());

        Intent begin = next();
        assertEquals(BeginCheckActivity.class.getName(), begin.getComponent().getClassName());
        BeginCheckActivity running = open(BeginCheckActivity.class, begin);
        // The diagnosis runs in the background, so the test polls for the finished text instead of
        // asserting at once.
        waitFor(() -> texts(running).contains(running.getString(R.string.yz_check_finished)));
        find(running.getWindow().getDecorView(), running.getString(R.string.yz_check_view_log)).performClick();
        CheckResultActivity result = open(CheckResultActivity.class, next());
        String log = ((TextView) result.findViewById(R.id.network_check_log)).getText().toString();
        // each of the app's domains is looked up; here none resolves
        assertTrue(log, log.contains("Checking domain: gateway.example"));
        assertTrue(log, log.contains("Checking domain: www.shop.example"));
        assertTrue(log, log.contains("DNS failed"));

        // The copy button lives on the running screen, not the log screen, and must copy exactly
        // the log text shown there.
        find(running.getWindow().getDecorView(), running.getString(R.string.yz_check_copy_log)).performClick();
        ClipboardManager clipboard = (ClipboardManager) running.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the user leaves the screen before the diagnosis ends: it finishes after the state was saved
        ActivityController<BeginCheckActivity> left = Robolectric.buildActivity(BeginCheckActivity.class, begin)
                .create().start().postCreate(null).resume()
                .pause().saveInstanceState(new Bundle()).stop();
        // The fragment swap is checked while the activity is still stopped, before it is shown
        // again.
        waitFor(() -> left.get().getFragmentManager().findFragmentById(R.id.layout_yz_check_begin)
                instanceof NetworkCheckFinishFragment);
        // Restarting and showing the activity lets the texts of the finished fragment be
        // collected.
        left.start().resume().visible();
        assertTrue(texts(left.get()).contains(left.get().getString(R.string.yz_check_finished)));
    }
}
