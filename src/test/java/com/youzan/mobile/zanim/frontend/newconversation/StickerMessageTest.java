package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.sticker.StickerEmotionPadAdapter;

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
 * The agent sends one of the shop's stickers from the conversation's emotion pad: sent over the
 * IM socket as a picture; the reopened conversation shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StickerMessageTest {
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
    public void aStickerTappedInThePadIsSentAndKept() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        Intent chat = next();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the emotion button opens the pad; the shop's stickers (from the server) sit in their own grid
        conversation.findViewById(android.R.id.toggle).performClick();
        View input = conversation.findViewById(R.id.input_layout);
        SignedInShop.idle();
        // the pad's second tab is the shop's stickers
        find(input, TabLayout.class).getTabAt(1).select();
        waitFor(() -> stickers(input) != null);
        GridView stickers = stickers(input);
        stickers.performItemClick(stickers.getAdapter().getView(0, null, stickers), 0, stickers.getAdapter().getItemId(0));

        // the server kept it: the conversation opened again ends with the sticker
        DkfConversationActivity reopened = open(DkfConversationActivity.class, chat);
        waitFor(() -> newestIsPicture(reopened));
    }

    /** The sticker grid, once the server's stickers are in it (the add button comes last), or null. */
    private static GridView stickers(View input) {
        GridView grid = find(input, GridView.class);
        return grid != null && grid.getAdapter() instanceof StickerEmotionPadAdapter && grid.getAdapter().getCount() > 1 ? grid : null;
    }

    /** The first shown view of the type under the view, or null. */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the conversation's newest message, scrolled to as the reader does, is a picture. */
    private static boolean newestIsPicture(Activity conversation) {
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        int count = messages.getAdapter() == null ? 0 : messages.getAdapter().getItemCount();
        if (count == 0) return false;
        messages.scrollToPosition(count - 1);
        SignedInShop.idle();
        RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(count - 1);
        return newest != null && newest.itemView.findViewById(R.id.message_image) != null
                && newest.itemView.findViewById(R.id.message_image).getVisibility() == View.VISIBLE;
    }

}
