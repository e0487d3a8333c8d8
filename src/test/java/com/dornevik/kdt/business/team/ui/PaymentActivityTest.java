/*
 * Checks the payment switches reached from the management hub's pay settings row. The hub's row is
 * only checked for the link it opens, and the test then opens the payment page by that link
 * itself. The page's three boxes must first mirror the server's state: WeChat on, Alipay off, cash
 * on. Next, tapping the Alipay row's text and tapping the cash box each flip one switch. A second
 * page opened afterwards must read the changed state back from the server, which shows the changes
 * were stored there and not only on screen.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The shop's payment switches, from the management hub's pay settings row: they show the state the
 * server keeps; a tap on a row and a tap on a box each turn one switch, which the server then keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theSwitchesTheServerKeepsAreTurnedFromTheirRows() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // The shop name appearing means the hub has loaded, so the pay settings row is there to
        // tap.
        waitFor(() -> texts(hub).contains("Lin's Tea House"));
        clickText(hub.getWindow().getDecorView(), "支付设置");
        assertEquals("wsc://shop/payment", next().getDataString());

        PaymentActivity page = openLink("wsc://shop/payment", PaymentActivity.class);
        CheckBox wechat = page.findViewById(R.id.weixin_pay_check);
        CheckBox alipay = page.findViewById(R.id.alipay_check);
        CheckBox cash = page.findViewById(R.id.cash_pay_check);
        // The WeChat box becoming checked is the sign that the server's state has reached the
        // page, so the other boxes are only read after it.
        waitFor(wechat::isChecked);
        assertTrue(texts(page).contains("微信支付（代销）"));
        assertFalse(alipay.isChecked());
        assertTrue(cash.isChecked());

        // A tap on the row's label, not on the box, is expected to turn Alipay on.
        clickText(page.getWindow().getDecorView(), "支付宝支付");
        waitFor(alipay::isChecked);
        // The toast count is taken before the tap so the wait below can tell a new toast from
        // earlier ones.
        int toasts = ShadowToast.shownToastCount();
        cash.performClick();
        // the server's answer toasts the change
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(page.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // The cash switch started on, so one tap leaves it off.
        assertFalse(cash.isChecked());

        // A new page loads its state from the server again; Alipay being checked there shows the
        // earlier change was kept.
        PaymentActivity again = openLink("wsc://shop/payment", PaymentActivity.class);
        CheckBox alipayAgain = again.findViewById(R.id.alipay_check);
        waitFor(alipayAgain::isChecked);
        assertFalse(((CheckBox) again.findViewById(R.id.cash_pay_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.weixin_pay_check)).isChecked());
    }
}
