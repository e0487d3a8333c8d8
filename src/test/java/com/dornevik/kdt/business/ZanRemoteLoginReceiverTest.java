package com.dornevik.kdt.business;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.main.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * A token the gateway no longer knows (40010): the open screen's login receiver sends the merchant
 * back to the sign-in screen, which says why.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanRemoteLoginReceiverTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aTokenTheGatewayRefusesLeavesForTheSignInWithItsMessage() throws Exception {
        signIn(server);
        // the server restarted and lost its sessions; the workbench's gateway calls now answer 40010
        SignedInShop.stopServer(server);
        server = SignedInShop.startServer();
        TabMainActivity main = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        // screens the tab screen starts on its own are passed over until the sign-in comes
        waitFor(() -> peekNext() != null && (LoginActivity.class.getName().equals(peekNext().getComponent().getClassName()) || next() == null));
        Intent toLogin = next();
        String expected = main.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
        assertEquals(expected, toLogin.getStringExtra("relogin_message"));
        open(LoginActivity.class, toLogin);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
