package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.press;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import localserver.LocalShopServer;

/**
 * The workbench's scan of a member card's code opens the customer's verification screen, whose
 * first tabs list the customer's e-tickets and pick-up orders and whose benefits tab verifies one
 * of the card's benefits (the record naming the signed-in staff); a benefit's code opens that
 * benefit's verification screen. The server takes each use off (the lists read back what is left)
 * and keeps the record.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerVerificationScanTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /** The workbench's scan button opens the scanner, allowed to use the camera. */
    private static KDTCaptureActivity openScanner() {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return open(KDTCaptureActivity.class, toScan);
    }

    /** Ticks the benefit's row, steps its uses to one, confirms, and waits for the result page. */
    private static void verifyOne(Activity screen, String title) {
        View row = find(screen.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.benefit_selected_tag) == null) row = (View) row.getParent();
        press(row.findViewById(R.id.benefit_selected_tag));
        idle();
        row.findViewById(R.id.benefit_usage_num).findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.confirm_verify).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).toString(),
                texts(confirm.getWindow().getDecorView()).contains(title + "  x1\n"));
        clickText(confirm.getWindow().getDecorView(), "确认");
        waitFor(() -> peekNext() != null);
        assertEquals(Uri.parse("wsc://weex"), next().getData());
    }

    /** The uses left that the benefit's row shows. */
    private static String usesLeft(Activity screen, String title) {
        View row = find(screen.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.benefit_verification_num) == null) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.benefit_verification_num)).getText().toString();
    }

    /** The pager's page that shows the text. */
    private static View tab(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (find(pager.getChildAt(i), text) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + text);
    }

    @Test
    public void aScannedMemberCardOrBenefitIsVerifiedOnItsScreen() {
        KDTCaptureActivity scan = openScanner();

        // the member card: its customer's screen, whose benefits tab lists the card's benefits
        scan.onDecoded("7100-2001");
        waitFor(() -> peekNext() != null);
        Intent toCard = next();
        assertEquals(CustomerVerificationActivity.class.getName(), toCard.getComponent().getClassName());
        assertEquals("TC20260001", toCard.getStringExtra("cardNo"));
        assertEquals("Zhou Min", toCard.<CustomerInfo>getParcelableExtra("customer").getTitle());
        CustomerVerificationActivity card = open(CustomerVerificationActivity.class, toCard);
        ViewPager tabs = card.findViewById(R.id.verification_layout);
        // the first two tabs list her e-ticket, still to use, and her verified pick-up order;
        // the verified filter keeps only the pick-up
        waitFor(() -> find(tabs, "Tea tasting ticket") != null && find(tabs, "Jasmine tea 50g") != null);
        View tickets = tab(tabs, "Tea tasting ticket");
        View pickUps = tab(tabs, "Jasmine tea 50g");
        assertEquals(View.VISIBLE, pickUps.findViewById(R.id.verify_verified_image).getVisibility());
        tickets.findViewById(R.id.radio_filter_verify).performClick();
        pickUps.findViewById(R.id.radio_filter_verify).performClick();
        waitFor(() -> find(tickets, "Tea tasting ticket") == null && tickets.findViewById(R.id.empty_view).isShown());
        waitFor(() -> find(pickUps, "Jasmine tea 50g") != null);
        // the e-ticket's row opens the page that verifies it
        tickets.findViewById(R.id.radio_filter_all).performClick();
        waitFor(() -> find(tickets, "Tea tasting ticket") != null);
        clickable(tickets, "Tea tasting ticket").performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_button).performClick();
        Intent toTicket = next();
        assertEquals(Uri.parse("wsc://order/detail"), toTicket.getData());
        assertTrue(toTicket.getStringExtra("webview_link_url").startsWith(
                "https://wap.example/v2/kdtapp/verify/ticket?type=2&order_number=E20261130150000015"));
        tabs.setCurrentItem(2);
        waitFor(() -> texts(card).contains("Tea Club: free pot of tea"));
        assertEquals("3", usesLeft(card, "Tea Club: free pot of tea"));
        verifyOne(card, "Tea Club: free pot of tea");
        waitFor(() -> "2".equals(usesLeft(card, "Tea Club: free pot of tea")));
        // the records, from the screen's record menu, hold the customer's new verification
        shadowOf(card).clickMenuItem(R.id.action_verification_record);
        Intent toRecords = next();
        assertEquals(VerifyRecordingActivity.class.getName(), toRecords.getComponent().getClassName());
        VerifyRecordingActivity records = open(VerifyRecordingActivity.class, toRecords);
        waitFor(() -> texts(records).contains("Tea Club: free pot of tea"));
        assertTrue(texts(records).contains("核销员: Lin Wei"));

        // the benefit: its own screen, listing only that benefit
        scan.onDecoded("81009021");
        waitFor(() -> peekNext() != null);
        Intent toBenefit = next();
        assertEquals(CustomerBenefitVerificationActivity.class.getName(), toBenefit.getComponent().getClassName());
        assertEquals(902L, toBenefit.getLongExtra("benefitId", 0));
        CustomerBenefitVerificationActivity benefit = open(CustomerBenefitVerificationActivity.class, toBenefit);
        waitFor(() -> texts(benefit).contains("Tea Club: birthday cake"));
        assertFalse(texts(benefit).contains("Tea Club: free pot of tea"));
        assertTrue(texts(benefit).contains("Zhou Min"));
        verifyOne(benefit, "Tea Club: birthday cake");
        waitFor(() -> "0".equals(usesLeft(benefit, "Tea Club: birthday cake")));
    }
}
