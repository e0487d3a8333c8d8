package com.youzan.mobile.zanim.frontend.msglist.tab;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.tap;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.zanim.Factory;
import com.youzan.mobile.zanim.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * The talk tab's header: the reception strip (the most customers received at once, those in
 * reception, those waiting), the customer queue it opens, and the agent's online status, which the
 * IM server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // tall enough for both conversations under the notice check's banner
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageTabHeaderTest {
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
    public void theHeaderCountsTheReceptionAndTheAgentGoesToRest() {
        signIn(server);
        // the tab screen, as the shop choice opens it, starts the IM client signed in
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        // the talk tab opens once the IM has signed in, past the connection its status fetch follows
        waitFor(() -> Factory.getInstance().getApi().getCountChanges().blockingFirst() == State.AUTHED);
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        waitFor(() -> texts(talk.getWindow().getDecorView()).containsAll(Arrays.asList("Li Lei", "Han Meimei")));
        TextView strip = talk.findViewById(R.id.reception);
        // at most 10 at once, 2 in reception, 2 waiting
        waitFor(() -> strip.getText().toString().equals(reception(talk, 10, 2, 2)));

        // the queue: its title counts the waiting customers
        ((View) strip.getParent()).performClick();
        PopupWindow queue = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(queue.isShowing());
        assertEquals(talk.getString(R.string.zanim_reception_waiting_num, 2),
                ((TextView) queue.getContentView().findViewById(R.id.waiting_title)).getText().toString());
        queue.getContentView().findViewById(R.id.close).performClick();
        assertFalse(queue.isShowing());

        // the agent's status, online, set to rest: what is shown then is the server's answer, read
        // again after the change
        TextView status = talk.findViewById(R.id.status_text);
        waitFor(() -> talk.getString(R.string.zanim_online_status_online).contentEquals(status.getText()));
        tap(status); // a touch on the status opens its menu
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.online_check).getVisibility());
        menu.getContentView().findViewById(R.id.rest).performClick();
        assertFalse(menu.isShowing());
        waitFor(() -> talk.getString(R.string.zanim_online_status_rest).contentEquals(status.getText()));
    }

    private static String reception(TabMainActivity activity, int max, int receiving, int waiting) {
        return Html.fromHtml(activity.getString(R.string.zanim_normal_reception, max, receiving, waiting)).toString();
    }
}
