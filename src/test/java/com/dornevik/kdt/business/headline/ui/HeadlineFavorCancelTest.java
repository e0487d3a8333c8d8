/*
 * Checks that removing a headline favourite sticks, against a local shop server started once for
 * the class and stopped after it. The test signs in and opens the my-headlines link. It then
 * long-presses the row holding one favourite and confirms the dialog that appears. It waits for
 * that row to leave the list, then reopens the list to check the favourite is still gone while
 * another favourite remains.
 */
package com.dornevik.kdt.business.headline.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** My headlines: a favourite removed by a long press is gone when the list is read again. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineFavorCancelTest {
    /**
     * Shared by every test in the class: set in start and released in stop.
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
    public void aCancelledFavouriteIsGone() {
        signIn(server);
        HeadlineFavorActivity favor = openLink("wsc://headline/my", HeadlineFavorActivity.class);
        String gone = "年末备货：茶饮店铺如何安排节日库存";
        String kept = "用满减满送提升客单价的三个做法";
        // The list fills asynchronously, so rowWith would find no row if it searched before this
        // title is shown.
        waitFor(() -> texts(favor).contains(gone));
        View row = rowWith(favor.findViewById(R.id.headlines_favor_list), gone);
        row.performLongClick();
        // The long press is expected to raise a confirm dialog; getLatestDialog returns the most
        // recently shown one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(favor).contains(gone));
        // A new activity loads the list again, so this covers what the server now returns and not
        // only the row dropped from the first screen.
        HeadlineFavorActivity again = openLink("wsc://headline/my", HeadlineFavorActivity.class);
        waitFor(() -> texts(again).contains(kept) && !texts(again).contains(gone));
    }

    /**
     * Searches only the RecyclerView's current child views, so a row not yet laid out is not
     * found; the error lists the texts that were there.
     */
    private static View rowWith(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }
}
