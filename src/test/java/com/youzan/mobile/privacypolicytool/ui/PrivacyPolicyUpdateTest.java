/*
 * Puts a new privacy policy in force on the local server after sign-in and opens the workbench. It
 * waits for the policy sheet to appear among the fragments, taps the sheet's red button, and waits
 * until the server records the agreement.
 */
package com.youzan.mobile.privacypolicytool.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/**
 * A privacy policy put in force after the account agreed: the workbench prompts for it, and the
 * agreement is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyUpdateTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void workbenchPromptsForTheNewPolicyAndTheAgreementIsKept() {
        signIn(server);
        server.updatePrivacyPolicy();
        // After the update the server reports no agreement, so the later wait can only pass
        // through the tap.
        assertFalse(server.privacyPolicyAgreed());
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // The sheet can appear late, so it is polled for rather than read right after open.
        waitFor(() -> sheet(main.getSupportFragmentManager()) != null);
        sheet(main.getSupportFragmentManager()).getView().findViewById(R.id.red_btn).performClick();
        waitFor(server::privacyPolicyAgreed);
    }

    /**
     * Searches a manager depth-first, including the child managers of added fragments, and returns
     * the first PirvacyActionSheet that has a view, or null.
     */
    private static PirvacyActionSheet sheet(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof PirvacyActionSheet && f.getView() != null) return (PirvacyActionSheet) f;
            // Only added fragments have their child managers searched; any others are skipped.
            PirvacyActionSheet inner = f.isAdded() ? sheet(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
