/*
 * Drives the app under Robolectric against a local shop server. It signs in, opens the talk tab,
 * opens Li Lei's conversation, sends a text, recalls it through the long-press menu, and checks
 * for the recall notice both there and in a second conversation opened from the same intent. One
 * server serves the whole class: it is started before all tests and stopped after them. Before
 * each test a preferences file naming localhost as LubanBoxIP is written. The newestRow helper
 * scrolls to the last adapter position so that the row is bound before any check reads it.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import localserver.LocalShopServer;

/**
 * The agent sends a text and recalls it at once from its long-press menu: the conversation shows
 * the recall notice in its place, and so does the conversation opened again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecallMessageTest {
    /**
     * The exact text typed. The final assertions require that no row of either conversation still
     * contains it, so it must not already occur in the seeded history.
     */
    private static final String TEXT = "Sorry, wrong link";
    /**
     * Matched as a substring of the newest row's texts. It is compared verbatim, so any change to
     * the app's wording must be mirrored here.
     */
    private static final String RECALLED = "你撤回了一条消息 重新编辑";
    /**
     * Set once in startServer, then handed to signIn and stopServer.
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
        // The path is the data dir that Robolectric's temp directory holds for the app package,
        // plus shared_prefs. Being a @Before step, it is in place before signIn starts the app.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // Replaces the whole file on each run, leaving LubanBoxIP as its only entry.
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aSentTextIsRecalled() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // The first open carries key_is_choose_team. Only the activity from the second open, the
        // wsc deep link to the talk tab, is used afterwards.
        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        // The list must have attached children and one of them must show Li Lei before the loop
        // below can click it.
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every attached row whose texts contain Li Lei, not only the first.
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        // Kept so that the conversation can later be opened a second time from the very same
        // intent.
        Intent chat = next();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        // Typing waits until the history has loaded at least one row, so the newest row found
        // after the send is compared against a filled list.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // sent; the row takes its server id from the send's answer (its sending mark goes)
        ((TextView) conversation.findViewById(android.R.id.edit)).setText(TEXT);
        conversation.findViewById(R.id.btn_send).performClick();
        // newestRow is called three times in this condition. Each call scrolls and idles, so each
        // read sees the row bound at the last position.
        waitFor(() -> newestRow(history) != null && texts(newestRow(history)).contains(TEXT)
                && newestRow(history).findViewById(R.id.send_state).getVisibility() == View.INVISIBLE);

        // long-pressed at once, its menu's recall: the conversation shows the recall in its place
        newestRow(history).findViewById(R.id.message_text).performLongClick();
        // The lookup is repeated after the wait because the condition's result is not kept.
        waitFor(() -> conversation.getSupportFragmentManager().findFragmentByTag("CommonBubbleDialogFragment") != null);
        DialogFragment menu = (DialogFragment) conversation.getSupportFragmentManager().findFragmentByTag("CommonBubbleDialogFragment");
        // action_revert is looked up in the dialog's own view tree, not in the activity's.
        menu.getDialog().findViewById(R.id.action_revert).performClick();
        waitFor(() -> texts(newestRow(history)).contains(RECALLED));
        // Checks the whole list, not just the newest row, so the text must be gone from every row
        // once the notice shows.
        assertFalse(texts(history).contains(TEXT));

        // the server keeps the recall: the conversation opened again shows it too
        DkfConversationActivity again = open(DkfConversationActivity.class, chat);
        RecyclerView history2 = again.findViewById(R.id.conversation_view);
        // The new activity's list may start without an adapter, so the null check comes first in
        // the condition.
        waitFor(() -> history2.getAdapter() != null && newestRow(history2) != null && texts(newestRow(history2)).contains(RECALLED));
        assertFalse(texts(history2).contains(TEXT));
    }

    /** The newest row, scrolled to as the reader does, or null. */
    private static View newestRow(RecyclerView history) {
        // Reads the adapter without a null check. Every call in this test follows a wait that
        // already required an adapter.
        int count = history.getAdapter().getItemCount();
        if (count == 0) return null;
        // Scrolling and then idling gives RecyclerView a layout pass at the last position. Without
        // it, findViewHolderForAdapterPosition returns null for an off-screen row.
        history.scrollToPosition(count - 1);
        SignedInShop.idle();
        RecyclerView.ViewHolder newest = history.findViewHolderForAdapterPosition(count - 1);
        // Null also means the holder is not laid out yet. The conditions that call this treat null
        // as not ready rather than as an error.
        return newest == null ? null : newest.itemView;
    }
}
