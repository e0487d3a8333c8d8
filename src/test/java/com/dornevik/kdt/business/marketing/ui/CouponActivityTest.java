/*
 * Opens the coupon list in its send mode for a fan and checks that the deep link resolves to
 * CouponActivity. It then uses the pager's finished and ongoing tabs. Tapping the ended coupon
 * only toasts and keeps the screen open. Tapping the ongoing one raises a confirm dialog, and its
 * positive button finishes the screen with RESULT_OK and the chat text. rowWithTitle searches the
 * whole pager, because rows from more than one tab's list can be attached at once.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * Sending a coupon in a chat: the conversation's coupon button opens wsc://marketing/coupon/list in
 * its send mode with the fan; an ended coupon is refused, a tapped ongoing coupon goes back to the
 * chat as text with its fetch link shortened by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The coupon list row (on any of the pager's tabs) showing the title. */
    private static View rowWithTitle(ViewGroup parent, String title) {
        // Depth-first over the children. A ListView with id list_coupon is searched only through
        // its attached rows, and other groups are searched recursively. It returns the first match
        // in view order, or null when nothing matches.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ListView && child.getId() == R.id.list_coupon) {
                ListView list = (ListView) child;
                // getChildCount counts only rows that currently have views, so a row scrolled out
                // of the list is not found.
                for (int j = 0; j < list.getChildCount(); j++) {
                    if (SignedInShop.texts(list.getChildAt(j)).contains(title)) return list.getChildAt(j);
                }
            } else if (child instanceof ViewGroup) {
                View found = rowWithTitle((ViewGroup) child, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anOngoingCouponIsSentBackToTheChatWithAShortLink() {
        signIn(server);
        FansInfo fan = new FansInfo();
        fan.setNickname("小王");
        // The screen's title is checked against the send-list title below, which is how this mode
        // value shows on screen; the fan travels as user_info.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://marketing/coupon/list"))
                .putExtra("pager_title_mode", 1)
                .putExtra("user_info", fan);
        // Resolving through the package manager checks that the link itself is declared for
        // CouponActivity, not only that open can start the class.
        assertEquals(CouponActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        CouponActivity page = open(CouponActivity.class, intent);
        assertTrue(SignedInShop.texts(page).contains(page.getString(R.string.send_coupon_list_title)));

        ViewPager pager = page.findViewById(R.id.common_pager);

        // an ended coupon, on the finished tab, can't be sent
        pager.setCurrentItem(CouponListBaseFragment.finishedType);
        // A switched tab may fill its list later, so the row is awaited before it is clicked.
        waitFor(() -> rowWithTitle(pager, "满50减10") != null);
        rowWithTitle(pager, "满50减10").findViewById(R.id.container_coupon).performClick();
        idle();
        // The ended coupon is refused with a toast only; the page stays open.
        assertEquals(page.getString(R.string.coupon_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        pager.setCurrentItem(CouponListBaseFragment.onGoingType);
        waitFor(() -> rowWithTitle(pager, "新客立减5元") != null);
        View row = rowWithTitle(pager, "新客立减5元");
        row.findViewById(R.id.container_coupon).performClick();
        // The ongoing coupon asks for confirmation first; the latest dialog must be a showing
        // AlertDialog before its positive button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String content = shadowOf(page).getResultIntent().getStringExtra("chat_content");
        assertTrue(content, content.contains("新客立减5元"));
        // The link is the text after the last space, so it has to be the message's final word. For
        // example, "…新客立减5元 http…" gives "http…".
        String link = content.substring(content.lastIndexOf(' ') + 1);
        assertTrue(content, link.startsWith("http"));
        assertFalse(content, link.contains("coupon/fetch")); // the short link, not the long one
    }
}
