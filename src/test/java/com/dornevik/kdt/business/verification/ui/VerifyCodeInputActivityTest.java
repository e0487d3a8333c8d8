/*
 * Types pick-up codes into the manual code input screen against the local shop server, and checks
 * what each code leads to from the intents the screen starts and from its input field. An unknown
 * code is submitted first and a known one second, so the first half also shows that a refused code
 * starts nothing and leaves the typed text in place.
 */
package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.dornevik.kdt.business.verification.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeInputActivityTest {
    /**
     * Shared by the class's tests: started once before them and stopped once after them.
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

    /**
     * A typed pick-up code (hyphens dropped) opens the order detail page that verifies its order;
     * a code the shop doesn't know opens nothing and says so.
     */
    @Test
    public void aPickUpCodeOpensItsOrdersVerifyPage() {
        signIn(server);
        VerifyCodeInputActivity input = open(VerifyCodeInputActivity.class, new Intent());
        EditText code = input.findViewById(R.id.verify_code_input);
        code.setText("1111-2222");
        input.findViewById(R.id.verify_code_submit).performClick();
        // The toast marks the end of the refused submit; only after it does the check that no
        // screen was started mean anything.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(peekNext());
        assertEquals("1111-2222", code.getText().toString());

        code.setText("8391-7264");
        input.findViewById(R.id.verify_code_submit).performClick();
        waitFor(() -> peekNext() != null);
        Intent page = next();
        // The intent is resolved through the package manager instead of reading its component, so
        // an intent that reaches the order detail page by action or link passes too.
        assertEquals(OrderDetailWebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertTrue(page.getStringExtra(OrderDetailWebViewActivity.WEBVIEW_LINK_URL),
                page.getStringExtra(OrderDetailWebViewActivity.WEBVIEW_LINK_URL).contains("order_number=E20261128093000007"));
        // The field is emptied only after a known code has opened its page; the refused code above
        // left it as typed.
        assertEquals("", code.getText().toString());
    }
}
