package com.dornevik.kdt.business.push.eventpush;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.account.ZanAccount;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * Event push over the IM socket: the staff handler binds the "staff" events, and a staff member
 * switched off by the shop is signed out and sent to the sign-in screen; a change of permissions reads
 * the staff detail again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StaffStatusChangeHandlerTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's port is fixed (7079): wait while another run on this machine holds it
        for (int i = 0; server == null; i++) {
            try {
                server = SignedInShop.startServer();
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aStaffMemberSwitchedOffIsSignedOut() {
        signIn(server);
        // the tab screen, as the shop choice opens it, signs the IM client in; its event pushes bind then
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        ImSocketServer im = ImSocketServer.running();
        waitFor(() -> im.eventBound("assist"));

        // the app subscribed its staff handler at start
        waitFor(() -> im.eventBound("staff"));
        // a change of permissions is no sign-out
        assertEquals(1, im.pushEvent("staff", "staffChange", "{\"adminId\":\"20001\",\"changeType\":\"perm\",\"kdtId\":\"30001\"}"));
        // but the staff detail is read again
        waitFor(() -> "Lin Wei".equals(AccountsManager.getStaffName()));
        assertTrue(ZanAccount.services().accountStore().isLogin());

        while (next() != null) { }
        assertEquals(1, im.pushEvent("staff", "staffChange", "{\"adminId\":\"20001\",\"changeType\":\"statusOff\",\"kdtId\":\"30001\"}"));
        waitFor(() -> peekNext() != null);
        Intent signInAgain = next();
        assertEquals(LoginActivity.class.getName(), signInAgain.getComponent().getClassName());
        assertFalse(ZanAccount.services().accountStore().isLogin());
    }
}
