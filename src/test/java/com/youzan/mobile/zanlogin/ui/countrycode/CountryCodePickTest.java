/*
 * Walks the app from launch to the sign-in screen against a local shop server, then opens the
 * country picker. It waits until the server's countries are listed, taps one and hands the
 * picker's result back to the sign-in screen. Each screen is opened with the intent that next()
 * returns after the previous tap, so the steps must run in this order.
 */
package com.youzan.mobile.zanlogin.ui.countrycode;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.main.ui.GuidePagerActivity;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localserver.LocalShopServer;

/**
 * The sign-in screen's country: its picker lists the countries that the server gives, and the
 * one picked is what the sign-in screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodePickTest {
    /**
     * Shared by the class's tests; it is started once before them and stopped after them.
     */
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
    public void pickedCountryIsTheSignInScreens() {
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Advances the main looper by three seconds so that work the splash screen posts within
        // that time runs before next() is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        open(PrivacyWelcomeActivity.class, next()).findViewById(R.id.red_btn).performClick();
        open(GuidePagerActivity.class, next()).findViewById(R.id.guide_skip).performClick();
        LoginActivity signIn = open(LoginActivity.class, next());
        signIn.findViewById(R.id.login_country_area).performClick();

        // Kept because the result must be returned with the same intent that launched the picker.
        Intent pick = next();
        CountryCodeListActivity picker = open(CountryCodeListActivity.class, pick);
        ListView countries = picker.findViewById(R.id.country_list);
        // The list fills in from the server later, so the test waits until both rows appear. The
        // two spaces before the code match the row text exactly.
        waitFor(() -> texts(picker).containsAll(java.util.Arrays.asList("澳大利亚  +61", "马来西亚  +60")));
        for (int i = 0; i < countries.getChildCount(); i++) {
            View row = countries.getChildAt(i);
            // A child index counts only on-screen rows, so the adapter position is the first
            // visible position plus i.
            if (texts(row).contains("马来西亚  +60")) countries.performItemClick(row, countries.getFirstVisiblePosition() + i, 0);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result code and data to the sign-in screen by hand, with the
        // launching intent, as the result of its request.
        shadowOf(signIn).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("马来西亚  +60", ((TextView) signIn.findViewById(R.id.country_selected)).getText().toString());
    }
}
