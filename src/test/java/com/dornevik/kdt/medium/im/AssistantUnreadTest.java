package com.dornevik.kdt.medium.im;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.medium.module.weex.WeexConstants;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * The assistant's unread count, pushed as an "assist" event over the IM socket (PanamaPushModule,
 * joined at the IM start): handed to the Weex pages as their "serviceCenterAutoRefresh" event with
 * the count.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssistantUnreadTest {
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
    public void theAssistantsUnreadCountReachesTheWeexPages() {
        // what a Weex page host (WSCWeexFragment) listens to
        List<Intent> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(WeexConstants.globalEventAction));

        signIn(server);
        // the tab screen, as the shop choice opens it, signs the IM client in; its event pushes bind then
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        ImSocketServer im = ImSocketServer.running();
        waitFor(() -> im.eventBound("assist"));

        // another kind of assistant event is not the unread count; the client takes pushes once it
        // has read the binding's answer, so both are pushed until the unread count arrives
        events.clear();
        waitFor(() -> {
            assertEquals(1, im.pushEvent("assist", "assistCard", "{\"unread\":9}"));
            assertEquals(1, im.pushEvent("assist", "assistUnread", "{\"unread\":4}"));
            return !events.isEmpty();
        });
        SignedInShop.idle();
        for (Intent event : events) {
            assertEquals("serviceCenterAutoRefresh", event.getStringExtra(WeexConstants.keyEventName));
            assertEquals(4, ((Map<?, ?>) event.getSerializableExtra(WeexConstants.keyEventParams)).get("managerImCount"));
        }
    }
}
