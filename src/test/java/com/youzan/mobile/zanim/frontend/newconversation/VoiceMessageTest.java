package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalShopServer;

/**
 * The agent holds the talk button and speaks for two seconds: the recording is uploaded to the
 * storage host, which reads its length, and sent over the IM socket as a voice message; the chat
 * shows it with its length, and the reopened conversation ends with it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceMessageTest {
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
    public void aVoiceRecordingIsSentAndKept() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));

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

        // voice mode; the talk button held for two seconds, during which the microphone fills the
        // recorder's file with two seconds of AMR (100 frames of 20 ms)
        conversation.findViewById(R.id.btn_voice_toggle).performClick();
        View hold = conversation.findViewById(R.id.btn_hold_to_talk);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SignedInShop.idle();
        File[] recorded = new File(app.getCacheDir(), "voices").listFiles();
        assertEquals(1, recorded.length);
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        amr.write("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int frame = 0; frame < 100; frame++) {
            amr.write(0x3C); // frame type 7 (12.2 kbit/s): 31 bytes of speech follow
            amr.write(new byte[31]);
        }
        Files.write(recorded[0].toPath(), amr.toByteArray());
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        // uploaded to the storage host and sent; the chat shows the message with its length
        waitFor(() -> server.uploadedUrls().size() == 1);
        waitFor(() -> newestVoice(conversation) != null && texts(newestVoice(conversation)).contains("2\""));

        // the server kept it: the conversation opened again ends with the voice message
        DkfConversationActivity reopened = open(DkfConversationActivity.class, chat);
        waitFor(() -> newestVoice(reopened) != null);
        assertTrue(server.uploadedUrls().get(0).endsWith(".amr"));
    }

    /** The conversation's newest message, scrolled to as the reader does, when it is a voice message. */
    private static View newestVoice(DkfConversationActivity conversation) {
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        int count = messages.getAdapter() == null ? 0 : messages.getAdapter().getItemCount();
        if (count == 0) return null;
        messages.scrollToPosition(count - 1);
        SignedInShop.idle();
        RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(count - 1);
        return newest == null || newest.itemView.findViewById(R.id.view_voice_duration) == null ? null : newest.itemView;
    }
}
