/*
 * Checks the ticket style list against a local server shared by the class. The test waits for the
 * default style (starred) and "Kitchen ticket", and for a style the shop does not have to stay
 * absent. It records the row count, then calls the list fragment's onRefresh twice before either
 * reply arrives. It waits for the count to come back and the progress dialog to close, and
 * requires the same count with "Kitchen ticket" listed once. Finally, the default row's delete
 * button must be hidden, and deleting "Kitchen ticket" through the confirm dialog must remove it
 * both from this list and from a freshly opened one.
 */
package com.dornevik.kdt.business.print.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.print.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class TicketStyleListActivityTest {
    /**
     * Set before the first test and stopped after the last; all tests of the class use the same
     * server state.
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
     * The shop's ticket styles, the default one starred and not deletable; a style deleted from the
     * list is gone from the server's list too. Pulled to refresh twice before either reply, each
     * style is still listed once.
     */
    @Test
    public void aDeletedTicketStyleIsGone() {
        signIn(server);
        Activity list = open(TicketStyleListActivity.class, new Intent());
        waitFor(() -> texts(list).containsAll(Arrays.asList("*Standard receipt", "Kitchen ticket")));
        assertFalse(texts(list).contains("Bakery receipt"));
        RecyclerView rows = list.findViewById(R.id.ticket_style_list);
        // The count from the first load is the baseline; if two overlapping refresh replies were
        // both appended, the count checked later would exceed it.
        int served = rows.getAdapter().getItemCount();
        // The fragment in the common container is taken as the refresh listener, and onRefresh is
        // called directly instead of through a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = (TicketStyleListFragment)
                ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        pull.onRefresh();
        pull.onRefresh();
        // the progress dialog goes only when both loads are done
        waitFor(() -> rows.getAdapter().getItemCount() >= served && !ShadowDialog.getLatestDialog().isShowing());
        // One more idle after the wait, so that a reply still queued is handled before the count
        // is compared.
        idle();
        assertEquals(served, rows.getAdapter().getItemCount());
        assertEquals(1, Collections.frequency(texts(list), "Kitchen ticket"));
        // rowOf gives -1 for a missing row, and getChildAt(-1) returns null, so an absent row
        // fails here with a NullPointerException at findViewById.
        View standard = rows.getChildAt(rowOf(rows, "*Standard receipt"));
        assertEquals(View.GONE, standard.findViewById(R.id.btn_delete).getVisibility());
        View kitchen = rows.getChildAt(rowOf(rows, "Kitchen ticket"));
        kitchen.findViewById(R.id.btn_delete).performClick();
        // The delete tap opens a confirm dialog, which is now the latest dialog; its positive
        // button confirms the delete.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !texts(list).contains("Kitchen ticket"));
        // A newly opened list loads again from the server, so the style being absent there shows
        // that the server dropped it as well.
        Activity again = open(TicketStyleListActivity.class, new Intent());
        waitFor(() -> texts(again).contains("*Standard receipt") && !texts(again).contains("Kitchen ticket"));
    }

    /**
     * Index among the attached children of the first row whose texts contain the name, or -1 when
     * none does.
     */
    private static int rowOf(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) return i;
        }
        return -1;
    }
}
