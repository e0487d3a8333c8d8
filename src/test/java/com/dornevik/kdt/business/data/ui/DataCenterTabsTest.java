/*
 * Signs a merchant in, then narrows the staff's permissions by hand: the full grant is turned off,
 * one business permission is saved, and the test waits until the check reports it. It then opens
 * the data centre by its link, clicks the flow tab and checks that the refusal toast shows and
 * that the checked tab does not move. The server lives for the class and is started before the
 * application is created.
 */
package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.youzan.bizperm.BizPerms;
import com.youzan.bizperm.PermVerifier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * The data centre's tabs (wsc://data/center) for a staff member who may see the overview only: a
 * tap on another tab is refused and the overview stays checked.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTabsTest {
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
    public void aTabWithoutPermissionGivesWayToTheOpenTab() {
        signIn(server);
        // the staff's full grant withdrawn; of the data centre's tabs only the overview's permission held
        UserPermissionManage.getInstance().getFullPermission().getCustom().getReceiveList().getHeadController().setHeadManage(false);
        // toBlocking().single() blocks until the save's observable emits; the check is then polled
        // until it reports the same id.
        PermVerifier.getInstance().saveBizPerms(new BizPerms(null, 101101101L, "overview", "wsc", "-1")).toBlocking().single();
        waitFor(() -> WscPermissions.hasPermission(101101101L));
        // Both asserts guard the setup: with a full grant still in place the flow tab would open
        // and the checks below would prove nothing.
        assertFalse(UserPermissionManage.getInstance().hasAllPermissions());
        assertFalse(WscPermissions.hasPermission(101102101L));

        DataCenterContainerActivity center = openLink("wsc://data/center", DataCenterContainerActivity.class);
        RadioButton overview = center.findViewById(R.id.rb_tab_data_center_overview);
        RadioButton flow = center.findViewById(R.id.rb_tab_data_center_flow);
        // With no tab named in the link, the screen opens on the overview.
        assertTrue(overview.isChecked());

        flow.performClick();
        // Lets the refusal toast and any tab change run on the main looper before they are read.
        idle();
        assertEquals(center.getString(R.string.no_biz_permission), ShadowToast.getTextOfLatestToast());
        // Both buttons are checked, so a refusal that shows the toast but leaves the flow tab
        // checked still fails.
        assertFalse(flow.isChecked());
        assertTrue(overview.isChecked());
    }
}
