package com.youzan.mobile.zanim.frontend.msglist.list;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * Quitting the reception of a customer from the talk tab (a long press on the row): the row goes,
 * the server no longer lists the conversation as the agent's, and a reply from the conversation
 * still open is refused as sent into an ended conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // tall enough for both conversations under the notice check's banner
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuitReceptionTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aCustomerQuitLeavesTheListAndAReplyIsRefused() {
        signIn(server);
        // the tab screen, as the shop choice opens it, starts the IM client signed in
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        waitFor(() -> rowOf(list, "Han Meimei") != null && rowOf(list, "Li Lei") != null);

        // Han Meimei's conversation open, then her reception quit from the list
        rowOf(list, "Han Meimei").performClick();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());
        waitFor(() -> texts(conversation.getWindow().getDecorView()).contains("When will my order arrive?"));
        rowOf(list, "Han Meimei").performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // its one entry, as the popup's list lays it out
        android.widget.ListView entries = menu.getContentView().findViewById(R.id.listview);
        clickable(entries.getAdapter().getView(0, null, entries), "退出接待").performClick();
        assertFalse(menu.isShowing());
        waitFor(() -> rowOf(list, "Han Meimei") == null);
        assertFalse(rowOf(list, "Li Lei") == null);

        // the server no longer counts her the agent's: the tab opened again lists Li Lei alone
        TabMainActivity again = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list2 = again.findViewById(R.id.message_recyclerview);
        waitFor(() -> rowOf(list2, "Li Lei") != null);
        assertEquals(null, rowOf(list2, "Han Meimei"));

        // a reply in her conversation is refused: the ended-conversation banner shows
        ((TextView) conversation.findViewById(android.R.id.edit)).setText("It left the warehouse today.");
        conversation.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(conversation.getWindow().getDecorView()).contains(conversation.getString(R.string.zanim_session_expired)));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(conversation.getString(R.string.zanim_send_fail)));

        // a faq message with empty content is listed as Li Lei's newest message
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "faq", ""));
        TabMainActivity third = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list3 = third.findViewById(R.id.message_recyclerview);
        waitFor(() -> rowOf(list3, "Li Lei") != null && !texts(rowOf(list3, "Li Lei")).contains("Great, can it ship today?"));
    }

    /** The list's row showing the name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
