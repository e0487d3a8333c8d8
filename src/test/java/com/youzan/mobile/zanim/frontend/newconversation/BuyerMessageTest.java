package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * A buyer's message arriving over the IM socket: shown in the open conversation, and as the
 * conversation's newest message in the talk tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BuyerMessageTest {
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
    public void theBuyersMessageShowsInTheConversationAndTheList() {
        signIn(server);
        // the tab screen, as the shop choice opens it, starts the IM client signed in
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        waitFor(() -> rowOf(list, "Li Lei") != null);
        rowOf(list, "Li Lei").performClick();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());
        waitFor(() -> newestMessages(conversation).contains("Great, can it ship today?"));

        // the buyer writes while the conversation is open
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "Could you add a gift card?"));
        waitFor(() -> newestMessages(conversation).contains("Could you add a gift card?"));

        // the server kept it: the talk tab opened again shows it as Li Lei's newest message
        TabMainActivity again = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list2 = again.findViewById(R.id.message_recyclerview);
        waitFor(() -> rowOf(list2, "Li Lei") != null && texts(rowOf(list2, "Li Lei")).contains("Could you add a gift card?"));

        // a news list and a link card without a cover show in the open conversation
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "news",
                "[{\"title\":\"Spring sale\",\"cover_attachment_url\":\"https://img.example/sale.jpg\",\"url\":\"https://shop.example/sale\"}]"));
        waitFor(() -> newestMessages(conversation).contains("Spring sale"));
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "linkcard", "{\"title\":\"Li Lei's card\",\"desc\":\"Add me\"}"));
        waitFor(() -> newestMessages(conversation).contains("Li Lei's card"));
    }

    /** Scrolls the conversation to its newest message, as the reader does, and returns the screen's texts. */
    private static List<String> newestMessages(Activity conversation) {
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        if (messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0) {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            SignedInShop.idle();
        }
        return texts(conversation.getWindow().getDecorView());
    }

    /** The list's row showing the name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
