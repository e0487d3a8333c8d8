package com.youzan.mobile.notice.frontend;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsActivity;
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerSettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The notification centre's detail and settings, as the list page opens them (the list itself is
 * walked by StartTest), and a cloud speaker's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeCenterTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's port is fixed (7079): wait while another run on this machine holds it
        for (int i = 0; server == null; i++) {
            try {
                server = SignedInShop.startServer();
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aTypeOpensItsNoticesAndIsReadAndATypeSwitchedOffStaysOff() {
        signIn(server);
        Activity centre = openLink("youzan://im/notificationList", NoticeCenterActivity.class);
        RecyclerView rows = centre.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() > 0 && texts(rows).contains("新订单通知"));
        View newOrders = row(rows, "新订单通知");
        assertTrue(texts(newOrders).contains("3")); // three new orders unread

        newOrders.performClick();
        Intent detail = next();
        assertEquals("youzan://im/notificationDetail", detail.getDataString());
        assertEquals(10, detail.getIntExtra("notice_type", -1));
        assertEquals(NoticeCenterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(detail, 0).activityInfo.name);
        Activity shown = open(NoticeCenterActivity.class, detail);
        waitFor(() -> texts(shown).contains("新订单通知")); // the type's notices under its title
        // the server kept the type read: the list opened again shows no unread count on it
        Activity again = openLink("youzan://im/notificationList", NoticeCenterActivity.class);
        RecyclerView rows2 = again.findViewById(R.id.recyclerview);
        waitFor(() -> rows2.getChildCount() > 0 && texts(rows2).contains("新订单通知"));
        assertFalse(texts(row(rows2, "新订单通知")).contains("3"));

        // the settings: a notice type switched off stays off when the settings open again
        NotificationSettingsActivity settings = openLink("shopapp://im/notificationSettings", NotificationSettingsActivity.class);
        RecyclerView list = settings.findViewById(R.id.setting_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Switch stock = row(list, "库存预警").findViewById(R.id.setting_switch);
        assertTrue(stock.isChecked());
        row(list, "库存预警").performClick();
        assertFalse(stock.isChecked());
        SignedInShop.idle();

        NotificationSettingsActivity reopened = openLink("shopapp://im/notificationSettings", NotificationSettingsActivity.class);
        RecyclerView list2 = reopened.findViewById(R.id.setting_list);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() > 0);
        assertFalse(((Switch) row(list2, "库存预警").findViewById(R.id.setting_switch)).isChecked());
        assertTrue(((Switch) row(list2, "发货提醒").findViewById(R.id.setting_switch)).isChecked());

        // a cloud speaker's announcements: refunds switched off stay off; without a speaker the page closes
        Intent speaker = new Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/speakerSetting")).putExtra("sbx_id", "sp-01");
        SpeakerSettingActivity announcements = openSpeaker(speaker);
        Switch refunds = announcements.findViewById(R.id.speaker_refund);
        waitFor(refunds::isChecked);
        refunds.performClick();
        // the update reaches the server on its own thread: the page opened again shows what the server keeps
        waitFor(() -> {
            SpeakerSettingActivity again2 = openSpeaker(speaker);
            waitFor(() -> ((Switch) again2.findViewById(R.id.speaker_new_order)).isChecked());
            return !((Switch) again2.findViewById(R.id.speaker_refund)).isChecked();
        });
        assertTrue(openSpeaker(new Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/speakerSetting"))).isFinishing());
    }

    /** Opens the speaker page that the manifest gives the link. */
    private static SpeakerSettingActivity openSpeaker(Intent intent) {
        assertEquals(SpeakerSettingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return open(SpeakerSettingActivity.class, intent);
    }

    /** The row with the title, scrolled to where the list is short. */
    private static View row(RecyclerView rows, String title) {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            if (position > 0) {
                rows.scrollToPosition(position);
                SignedInShop.idle();
            }
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView t = row.findViewById(R.id.title);
                if (t != null && title.contentEquals(t.getText())) return row;
            }
        }
        List<String> shown = texts(rows);
        throw new AssertionError("no row " + title + " in " + shown);
    }
}
