/*
 * Signs in to the local shop server and opens the new-orders notice detail (type 10), expecting
 * five notices with the newest on top. It deletes that notice through a long press and its confirm
 * dialog, then opens the detail in a new activity and expects four notices with the next one on
 * top. The deletion therefore has to be kept by the server, not only removed from the first list's
 * adapter.
 */
package com.youzan.mobile.notice.frontend.detail.base;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.notice.frontend.NoticeCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A notice type's detail (youzan://im/notificationDetail): its notices, newest first, and one
 * deleted with a long press stays gone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailListTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static RecyclerView openNewOrders() {
        Intent detail = new Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationDetail")).putExtra("notice_type", 10);
        // open is handed the class itself. This check ties the link and its extra to
        // NoticeCenterActivity through the manifest's intent filters.
        assertEquals(NoticeCenterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(detail, 0).activityInfo.name);
        Activity shown = open(NoticeCenterActivity.class, detail);
        return shown.findViewById(R.id.recyclerview);
    }

    @Test
    public void theNewOrdersAreListedAndOneDeletedStaysGone() {
        signIn(server);
        RecyclerView list = openNewOrders();
        // Waits for the item count and for at least one bound row. The adapter can hold its items
        // before any row is laid out, and getChildAt(0) below needs a row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        assertTrue(texts(list.getChildAt(0)).contains("订单号：E20261205112233005")); // the newest first

        list.getChildAt(0).performLongClick();
        // The long press shows a confirm dialog, and the latest dialog is that one; its positive
        // button confirms the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Runs pending main-looper work left by the delete before the detail is opened again.
        SignedInShop.idle();

        RecyclerView again = openNewOrders();
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 4 && again.getChildCount() > 0);
        // The second newest notice now heads the list, and the deleted order number appears
        // nowhere in it.
        assertTrue(texts(again.getChildAt(0)).contains("订单号：E20261204180012004"));
        assertFalse(texts(again).contains("订单号：E20261205112233005"));
    }
}
