/*
 * Checks the verification history that is reached from the scanner's record menu. The test selects
 * the coupon-code tab, taps a record, and asserts both the detail intent and the detail screen.
 * The scanner is opened by link so that its menu can be clicked. The media player shadow is given
 * fixed media info first, so the scanner's sound can be prepared.
 */
package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.tap;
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
public class CouponVerificationDetailActivityTest {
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
     * The coupon and coupon code tabs list the shop's verified coupons by day; a row's tap opens
     * that verification's detail.
     */
    @Test
    public void aCouponRecordsTapShowsItsDetail() {
        signIn(server);
        // Every media source gets a duration of 150 ms and no preparation delay, so the shadow
        // player can prepare the scanner's sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        KDTCaptureActivity scan = openLink("wsc://verify/scan", KDTCaptureActivity.class);
        shadowOf(scan).clickMenuItem(R.id.action_verification_record);
        VerifyHistoryListActivity list = open(VerifyHistoryListActivity.class, next());
        // the coupon code tab
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        waitFor(() -> texts(list).contains("Autumn 9.5 discount code"));
        // Drains the queued intents so that the intent taken after the tap is the detail's and not
        // an earlier launch.
        while (next() != null) {
            // the scanner's camera permission request
        }
        tap(find(list.findViewById(R.id.view_pager), "Autumn 9.5 discount code"));
        // The tap's launch may come later, so the queue is polled first.
        waitFor(() -> peekNext() != null);
        Intent toDetail = next();
        assertEquals(CouponVerificationDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail receives the tab index, 3 as chosen above; 0 is what getIntExtra returns when
        // it is missing.
        assertEquals(3, toDetail.getIntExtra("index", 0));
        CouponVerificationDetailActivity detail = open(CouponVerificationDetailActivity.class, toDetail);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList(
                "Autumn 9.5 discount code", "E20261202143020002", "2026-11-28 09:40:00", "Lin Wei")));
    }
}
