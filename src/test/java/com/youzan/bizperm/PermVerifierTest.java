package com.youzan.bizperm;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.medium.permission.UserPermissionManage;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Staff permissions as the shop choice fills them: the menus' permission groups and the staff's
 * permissions in the chosen shop, kept in the permission store, decide each check.
 */
@RunWith(RobolectricTestRunner.class)
public class PermVerifierTest {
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
    public void theChosenShopsStaffPermissionsDecideWhatTheStaffMaySee() {
        signIn(server);
        // the shop choice fetched the menus' permission groups and the staff's permissions into the store
        PermVerifier verifier = PermVerifier.getInstance();
        waitFor(() -> verifier.hasPermissions(11L));
        BizSession session = BizSession.get(RuntimeEnvironment.getApplication());
        assertEquals("30001", session.getKdtId());
        assertTrue(verifier.hasPermissions(12L, 13L));
        assertFalse("no such menu group", verifier.hasPermissions(99L));
        assertTrue(verifier.lacksPermissions(99L));
        // the app's own check, which the screens and the store pages ask
        assertTrue(UserPermissionManage.getInstance().hasPermissions(11L));
        assertFalse(UserPermissionManage.getInstance().hasPermissions(99L));

        // the permissions are the chosen shop's: for another shop's session none are held yet
        verifier.saveSession("30002", session.getStaffId(), BizSession.Role.UNKNOWN);
        assertFalse(verifier.hasPermissions(11L));
    }
}
