package com.youzan.mobile.zanim.frontend.msglist.reception;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalShopServer;

/**
 * Receiving a waiting customer from the talk tab's customer queue: the row shows how long they
 * waited, receiving them opens their conversation, and the server then counts them the agent's:
 * the tab lists them and the queue holds one customer less.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerQueueTest {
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
    public void aWaitingCustomerReceivedJoinsTheListAndLeavesTheQueue() {
        signIn(server);
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        TextView strip = talk.findViewById(R.id.reception);
        waitFor(() -> strip.getText().toString().equals(reception(talk, 10, 2, 2)));

        // the queue lists the two waiting customers, each with the time waited
        ((View) strip.getParent()).performClick();
        PopupWindow queue = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView waiting = queue.getContentView().findViewById(R.id.queue_recyclerview);
        // the first fills the popup's screen; the list holds both
        waitFor(() -> rowOf(waiting, "Zhang Wei") != null);
        assertEquals(2, waiting.getAdapter().getItemCount());
        View zhang = rowOf(waiting, "Zhang Wei");
        assertTrue(((TextView) zhang.findViewById(R.id.wait_time)).getText().toString().startsWith("已等待"));
        assertTrue(texts(zhang).contains("Do you ship to Hangzhou?"));
        // his channel's label is drawn opaque, in grey where its colour can't be read
        assertEquals(0xFF, Color.alpha(((TextView) zhang.findViewById(R.id.label)).getCurrentTextColor()));

        // received: the popup closes and his conversation opens
        zhang.findViewById(R.id.recept_btn).performClick();
        waitFor(() -> !queue.isShowing());
        Intent opened = next();
        assertEquals("c-wx-40003", opened.getStringExtra("conversationId"));
        DkfConversationActivity conversation = open(DkfConversationActivity.class, opened);
        waitFor(() -> texts(conversation).contains("Do you ship to Hangzhou?"));

        // the server counts him the agent's: the tab lists him, the queue holds Liu Yang alone
        TabMainActivity again = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = again.findViewById(R.id.message_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        waitFor(() -> rowOf(list, "Zhang Wei") != null);
        TextView strip2 = again.findViewById(R.id.reception);
        waitFor(() -> strip2.getText().toString().equals(reception(again, 10, 3, 1)));
        ((View) strip2.getParent()).performClick();
        PopupWindow queue2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView waiting2 = queue2.getContentView().findViewById(R.id.queue_recyclerview);
        waitFor(() -> rowOf(waiting2, "Liu Yang") != null);
        assertEquals(1, waiting2.getAdapter().getItemCount());
    }

    private static String reception(TabMainActivity activity, int max, int receiving, int waiting) {
        return Html.fromHtml(activity.getString(R.string.zanim_normal_reception, max, receiving, waiting)).toString();
    }

    /** The list's row showing the name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
