/*
 * Checks that a buyer's picture, pushed over the IM socket while Li Lei's conversation is open, is
 * shown in the history and opens a full-screen pager when tapped. The setup matches the other
 * conversation tests: a local shop server, an IM address in preferences, then the talk tab and the
 * conversation. The preview() and picture() helpers poll inside waitFor, because the message and
 * the dialog both arrive asynchronously.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * A buyer's picture arriving in the open conversation, tapped, opens full screen over the chat.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PicturePreviewTest {
    /**
     * Shared by the class's tests; started before them and stopped after them.
     */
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
        // Written before each test, so the IM client finds this machine's address in the app's
        // default preferences.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theBuyersPictureOpensFullScreen() {
        // Signs in first; the tab screen and the IM client rely on the session.
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        // Clicks every laid-out row whose texts include Li Lei; next() then takes the conversation
        // intent the click started.
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        // Waits for the history, so the pushed picture lands after the loaded messages.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the buyer sends a picture while the conversation is open; shown as the newest message
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "image",
                "http://img.example/chat/order-receipt.jpg#width=640&height=480"));
        // The picture's holder shows up only after the socket message has been handled and bound.
        waitFor(() -> picture(history) != null);
        picture(history).performClick();
        waitFor(() -> preview() != null);
        // A single picture gives a pager with one page.
        assertEquals(1, preview().getAdapter().getCount());
    }

    /** The full-screen pager of a showing dialog, or null. */
    private static ViewPager preview() {
        // Dialogs that were shown stay in this list after they close, so only showing ones are
        // searched; the pager must be the first child of the content view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.isShowing() ? dialog.findViewById(android.R.id.content) : null;
            if (content != null && ((ViewGroup) content).getChildAt(0) instanceof ViewPager) {
                return (ViewPager) ((ViewGroup) content).getChildAt(0);
            }
        }
        return null;
    }

    /** The shown picture of the conversation's messages, scrolled to the newest as the reader does, or null. */
    private static View picture(RecyclerView messages) {
        // Precondition: the adapter is set and holds at least one item, which the caller has
        // already checked; with zero items this would scroll to position -1.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        SignedInShop.idle();
        // Only laid-out children are searched, and the first image that is actually on screen is
        // returned.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View image = messages.getChildAt(i).findViewById(R.id.message_image);
            if (image != null && image.isShown()) return image;
        }
        return null;
    }
}
