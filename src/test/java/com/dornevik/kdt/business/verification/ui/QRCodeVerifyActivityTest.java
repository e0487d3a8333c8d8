package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.dornevik.kdt.business.trade.R;
import com.youzan.x5web.YZBaseWebView;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * The workbench's scan of an e-ticket code (a code of no pick-up order) opens the ticket's verify
 * page (wsc://verify/qrCode); the page's confirm uses the ticket and its success hands the verified
 * code back; the used code is unknown to a second scan, and the records name who verified it.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeVerifyActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    private static boolean call(YZBaseWebView web, String params) {
        return web.getJsBridgeManager().call("{\"name\":\"doAction-O\",\"params\":" + params + "}");
    }

    @Test
    public void aScannedTicketIsVerifiedOnItsPageOnce() {
        signIn(server);
        // the scanner's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        TabMainActivity tab = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        waitFor(() -> tab.findViewById(R.id.scanView) != null);
        idle();
        while (next() != null) {
            // what the tab screen started on its own
        }
        tab.findViewById(R.id.scanView).performClick();
        Intent toScan = next();
        assertEquals(Uri.parse("wsc://verify/scan"), toScan.getData());
        // the user lets the scanner use the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KDTCaptureActivity scan = open(KDTCaptureActivity.class, toScan);

        scan.onDecoded("6152-8394");
        waitFor(() -> peekNext() != null);
        Intent toPage = next();
        assertEquals(Uri.parse("wsc://verify/qrCode"), toPage.getData());
        assertEquals("61528394", toPage.getStringExtra(QRCodeVerifyActivity.EXTRA_QRCODE));
        String url = toPage.getStringExtra(QRCodeVerifyActivity.EXTRA_URL);
        assertTrue(url, url.contains("type=2") && url.contains("order_number=E20261115100000012"));

        QRCodeVerifyActivity page = open(QRCodeVerifyActivity.class, toPage);
        idle();
        YZBaseWebView web = find(page.getWindow().getDecorView(), YZBaseWebView.class);
        assertTrue(call(web, "{\"action\":\"QRCode_consume_confirm\"}"));
        waitFor(() -> page.getString(R.string.verify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call(web, "{\"action\":\"verify_success\",\"type\":\"2\",\"tid\":\"E20261115100000012\","
                + "\"code\":\"61528394\",\"verified_num\":\"1\"}"));
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("E20261115100000012", shadowOf(page).getResultIntent().getStringExtra("tid"));

        // the server used the ticket: the same code scanned again opens nothing
        Dialog before = ShadowDialog.getLatestDialog();
        scan.onDecoded("61528394");
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(SignedInShop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(scan.getString(R.string.scan_qrcode_failed)));
        assertNull(peekNext());

        // the scan screen's records list the ticket under the signed-in staff's name
        shadowOf(scan).clickMenuItem(R.id.action_verification_record);
        VerifyHistoryListActivity records = open(VerifyHistoryListActivity.class, next());
        waitFor(() -> SignedInShop.texts(records).contains("券码: 61528394"));
        List<String> texts = SignedInShop.texts(records);
        // the row's code, its time, then its operator
        assertEquals("核销员: Lin Wei", texts.get(texts.indexOf("券码: 61528394") + 2));
    }
}
