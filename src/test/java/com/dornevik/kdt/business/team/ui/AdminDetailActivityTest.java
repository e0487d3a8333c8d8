package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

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

/** A shop admin's detail (wsc://shop/admin/detail), as the chat's serving info opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdminDetailActivityTest {
    /**
     * Shared by the class, started before and stopped after it.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }


    /**
     * The resolveActivity check fails the test if the link stops mapping to this screen, before
     * open builds it.
     */
    private static AdminDetailActivity openAdmin(long adminId, boolean fromTalkInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://shop/admin/detail"))
                .putExtra(AdminDetailActivity.SHOP_ADMIN_ID, adminId)
                .putExtra(AdminDetailActivity.IS_FROM_TALK_INFO, fromTalkInfo);
        assertEquals(AdminDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(AdminDetailActivity.class, intent);
    }

    @Test
    public void fromTheChatTheAdminIsOnlyShownFromTheHubItIsDeletedForGood() {
        signIn(server);
        AdminDetailActivity fromChat = openAdmin(20002L, true);
        waitFor(() -> texts(fromChat).contains("Chen Jie"));
        assertTrue(texts(fromChat).contains("普通管理员"));
        assertEquals(View.GONE, fromChat.findViewById(R.id.admin_detail_delete).getVisibility());
        // Kept so the click below can be shown to open no new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        fromChat.findViewById(R.id.admin_detail_level).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        AdminDetailActivity detail = openAdmin(20003L, false);
        waitFor(() -> texts(detail).contains("Wang Fang"));
        assertTrue(texts(detail).contains("13800000003"));
        assertTrue(texts(detail).contains("客服"));
        detail.findViewById(R.id.admin_detail_delete).performClick();
        // The delete click is expected to show an AlertDialog, whose positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        // This result code is what tells the caller the admin was deleted.
        assertEquals(AdminDetailActivity.RESULT_CODE_DELETE_ADMIN, shadowOf(detail).getResultCode());

        // the screen opened again (its last copy comes from the app's cache) can't delete it twice:
        // the server no longer has the admin and refuses
        AdminDetailActivity again = openAdmin(20003L, false);
        // Lets the reopened screen load before the delete is tried.
        SignedInShop.idle();
        again.findViewById(R.id.admin_detail_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete must not close the screen.
        assertFalse(again.isFinishing());
    }
}
