package com.youzan.mobile.growinganalytics;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.dornevik.kdt.business.settings.ui.SettingsFragment;

import localserver.LocalShopServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics track store as the app fills it: a tap that the settings screen tracks is queued
 * in the track provider's events table, tagged with the chosen shop. (Nothing in the app uploads
 * the queue yet: the store has no uploader.)
 */
@RunWith(RobolectricTestRunner.class)
public class TrackStoreTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void aTrackedSettingsTapIsQueuedInTheStore() throws Exception {
        signIn(server);
        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        int before = events(settings).size();
        settings.findViewById(R.id.settings_message_push).performClick();
        List<JSONObject> events = events(settings);
        // the instrumented click (AutoTrackHelper) and the screen's own event
        assertEquals(before + 2, events.size());
        JSONObject click = events.get(events.size() - 2);
        assertEquals("view_click", click.getString("ei"));
        assertEquals(SettingsActivity.class.getName(), click.getString("pt"));
        assertEquals("settings_message_push", click.getJSONObject("params").getString("view_id"));
        assertEquals("消息推送", click.getJSONObject("params").getString("view_content"));
        assertEquals("30001", click.getJSONObject("params").getString("shop_id"));
        JSONObject tap = events.get(events.size() - 1);
        assertEquals("mine_message_setting_click", tap.getString("ei"));
        assertEquals("click", tap.getString("et"));
        assertEquals(SettingsFragment.class.getName(), tap.getString("pt"));
        assertEquals("我的-设置-消息设置", tap.getString("en"));

        // a store made by an older version of the app is upgraded and still has its events table
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.create(null);
        new com.youzan.mobile.growinganalytics.data.TrackDataDBHelper(settings).onUpgrade(old, 4, 5);
        try (Cursor c = old.rawQuery("SELECT count(*) FROM events", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        old.close();
    }

    /** The queued events, oldest first, as the store keeps them. */
    private static List<JSONObject> events(android.content.Context context) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(
                Uri.parse("content://com.dornevik.kdt.TrackDataContentProvider/events"), null, null, null, "_id ASC")) {
            assertNotNull(c);
            while (c.moveToNext()) found.add(new JSONObject(c.getString(c.getColumnIndex("data"))));
        }
        return found;
    }
}
