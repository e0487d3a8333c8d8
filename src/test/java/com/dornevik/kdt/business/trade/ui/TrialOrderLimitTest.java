/*
 * Signs in through the real launch flow but picks the second listed shop, which is in its trial.
 * It then checks that the order list's limit banner shows how many trial orders remain.
 * signInToSecondShop chains each page by taking the intent that the previous one started and
 * opening it, so the steps must run in this order. The local server supplies the SMS code and the
 * shop data.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.press;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.main.ui.GuidePagerActivity;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localserver.LocalShopServer;

/** A shop in its trial (the second shop, "Lin's Bakery") sees on its order list how many orders its trial has left. */
@RunWith(RobolectricTestRunner.class)
public class TrialOrderLimitTest {
    /**
     * Shared by the class; the method names start and stop it once around all tests.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** Signs in as SignedInShop does, choosing the second shop. */
    private static void signInToSecondShop() {
        // Launching as from the home screen makes the splash the first page.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Moving the main looper three seconds on lets the splash's timed work run, so it starts
        // its next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Agreeing on the privacy page and then skipping the guide each start the next page, which
        // next takes in turn.
        open(PrivacyWelcomeActivity.class, next()).findViewById(R.id.red_btn).performClick();
        open(GuidePagerActivity.class, next()).findViewById(R.id.guide_skip).performClick();
        LoginActivity signIn = open(LoginActivity.class, next());
        ((TextView) signIn.findViewById(R.id.login_new_account)).setText(SignedInShop.PHONE);
        ((CompoundButton) signIn.findViewById(R.id.agreement_action_agree)).setChecked(true);
        // The code request reaches the local server, which records the code sent to the phone so
        // the test can type it.
        press(signIn.findViewById(R.id.login_count_down_button));
        waitFor(() -> server.sentSmsCode(SignedInShop.PHONE) != null);
        String code = server.sentSmsCode(SignedInShop.PHONE);
        try {
            Thread.sleep(1100); // the sign-in button takes one press a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ((TextView) signIn.findViewById(R.id.login_verification_code)).setText(code);
        press(signIn.findViewById(R.id.login_new_login_button));
        waitFor(() -> peekNext() != null);
        ChooseShopActivity choose = open(ChooseShopActivity.class, next());
        RecyclerView list = choose.findViewById(R.id.team_list);
        // Row 1 is read next, so at least two rows must be laid out.
        waitFor(() -> list.getChildCount() > 1);
        // Guards the pick: if the order of shops changed, the test fails here instead of checking
        // the wrong shop.
        assertTrue(texts(list.getChildAt(1)).contains("Lin's Bakery"));
        list.getChildAt(1).performClick();
        waitFor(() -> peekNext() != null);
        // Takes the intent started by the shop choice, so later peekNext/next calls see only what
        // comes after.
        next();
    }

    @Test
    public void theOrderListTellsTheTrialsOrdersLeft() {
        signInToSecondShop();
        // Opened by link and not from the shop's home, so only the list's own loading shows the
        // banner.
        TradesListPagerContainerActivity orders = openLink("wsc://trade/order/list", TradesListPagerContainerActivity.class);
        waitFor(() -> {
            View banner = orders.findViewById(com.dornevik.kdt.business.trade.R.id.ll_order_limit);
            // The banner is found by id and may be missing or hidden until the trial data arrives,
            // so both cases keep the wait going.
            return banner != null && banner.getVisibility() == View.VISIBLE;
        });
        TextView alertView = orders.findViewById(com.dornevik.kdt.business.trade.R.id.alert_message);
        // isShown also needs every parent visible, so the message sits inside the banner that is
        // shown.
        assertTrue(alertView.isShown()); // the banner holds the message
        String alert = alertView.getText().toString();
        // 20 orders in the trial, the shop has taken 1
        assertTrue(alert, alert.startsWith("试用期最多可试用20笔订单，当前剩余19单"));
    }
}
