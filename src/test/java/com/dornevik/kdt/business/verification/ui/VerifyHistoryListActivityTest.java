/*
 * Opens the verification records from the scan screen's menu and reads two of the records pager's
 * tabs, filled from the local shop server. The records screen is opened from the intent the menu
 * item starts. Each tab is then selected by its pager index, and the test waits for that tab's
 * rows before asserting on their texts.
 */
package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * The scan screen's record menu opens the verification records; the pick-up tab lists the
     * shop's picked-up order with its pick-up point, code, amount and the staff member who verified
     * it; the benefits tab the customers' benefits verified.
     */
    @Test
    public void theScannersRecordMenuListsVerifiedPickUps() {
        signIn(server);
        // the scanner's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // The scan screen is opened straight from its link, without passing through the workbench
        // tab.
        KDTCaptureActivity scan = openLink("wsc://verify/scan", KDTCaptureActivity.class);
        shadowOf(scan).clickMenuItem(R.id.action_verification_record);
        Intent records = next();
        // An intent that named no component would make this line throw instead of failing the
        // assertion.
        assertEquals(VerifyHistoryListActivity.class.getName(), records.getComponent().getClassName());
        VerifyHistoryListActivity list = open(VerifyHistoryListActivity.class, records);
        // the pick-up tab
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Waiting for the pick-up point's text first lets the tab's rows arrive before the other
        // texts are checked. On failure, the tab's own texts are the assertion message.
        waitFor(() -> texts(list).contains("West Lake store"));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList(
                "自提单号: 52038817  实付: 96.00", "核销员: Chen Jie", "共计核销 1 笔")));
        // the customer benefits tab
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(5);
        // Index 5 selects the benefits tab. Both texts are awaited together because that tab's
        // rows load after the switch.
        waitFor(() -> texts(list).containsAll(Arrays.asList("Member card: free tea tasting", "核销员: Lin Wei")));
    }
}
