package com.youzan.mobile.zanim.frontend.msglist.notice;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanim.frontend.conversation.ConversationTimeoutSettingsActivity;
import com.youzan.mobile.zanim.frontend.conversation.ConversationTimeoutSettingsMinutesActivity;
import com.youzan.mobile.zanim.frontend.conversation.ConversationTimeoutSettingsTipsActivity;
import com.youzan.mobile.zanim.frontend.conversation.remote.ConsultationApi;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse;
import com.youzan.wantui.widget.SwitchButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalShopServer;

/**
 * The talk tab's notice check: its problem list names the conversations that never end on their
 * own (the shop's timeouts both off), whose settings screen switches the customer's timeout on
 * with its minutes and message; the shop keeps them, and the problem is gone from the list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationTimeoutTest {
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

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theNoticeCheckLeadsToTheTimeoutsWhichTheShopKeeps() {
        signIn(server);
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        View check = talk.findViewById(R.id.notice_check).findViewById(R.id.btn_action);
        waitFor(check::isShown);
        while (next() != null) ;
        check.performClick();
        ActivityController<NoticeProblemActivity> problems = Robolectric.buildActivity(NoticeProblemActivity.class, next()).setup();
        RecyclerView list = problems.get().findViewById(R.id.content_list);
        String autoEnd = talk.getString(R.string.zanim_notice_problem_auto_end_conversation);
        waitFor(() -> rowOf(list, autoEnd) != null);
        rowOf(list, autoEnd).findViewById(R.id.btn_action).performClick();

        // the settings as the shop keeps them: both timeouts off
        ConversationTimeoutSettingsActivity settings = open(ConversationTimeoutSettingsActivity.class, next());
        TextView minutes = settings.findViewById(R.id.customer_timeout_minutes);
        waitFor(() -> "30分钟".contentEquals(minutes.getText()));
        SwitchButton customer = settings.findViewById(R.id.custom_not_responding_setting_button);
        assertFalse(customer.isChecked());
        idle(); // the screen takes changes a second after it shows the loaded settings
        customer.performClick();
        settings.findViewById(R.id.customer_timeout_container).performClick();
        Intent pick = next();
        ConversationTimeoutSettingsMinutesActivity choices = open(ConversationTimeoutSettingsMinutesActivity.class, pick);
        rowOf(choices.findViewById(R.id.recyclerview), "10分钟").performClick();
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(choices).getResultIntent());
        settings.findViewById(R.id.customer_timeout_tips_container).performClick();
        Intent edit = next();
        ConversationTimeoutSettingsTipsActivity tips = open(ConversationTimeoutSettingsTipsActivity.class, edit);
        ((EditText) tips.findViewById(R.id.input_edit)).setText("会话已超时结束");
        tips.findViewById(R.id.ok).performClick();
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(tips).getResultIntent());

        waitFor(ConversationTimeoutTest::kept);
        // back on the problem list, which asks the shop again: the problem is gone
        problems.pause().resume();
        waitFor(() -> rowOf(list, autoEnd) == null);
        ConversationTimeoutSettingsActivity reopened = open(ConversationTimeoutSettingsActivity.class,
                new Intent(settings, ConversationTimeoutSettingsActivity.class));
        waitFor(() -> "10分钟".contentEquals(((TextView) reopened.findViewById(R.id.customer_timeout_minutes)).getText()));
        assertTrue(((SwitchButton) reopened.findViewById(R.id.custom_not_responding_setting_button)).isChecked());
        assertEquals("会话已超时结束", ((TextView) reopened.findViewById(R.id.customer_timeout_message)).getText().toString());
        assertFalse(((SwitchButton) reopened.findViewById(R.id.custom_not_accept_setting)).isChecked());
    }

    /** Whether the shop holds the customer's timeout as set above (asked as the screens ask). */
    private static boolean kept() {
        ConsultationResponse.ConsultationTimeout t = CarmenServiceFactory.createService(ConsultationApi.class)
                .getSettings().blockingFirst().body().response.getConsultation_timeout();
        return t.getCustomerTimeoutEnabled() && t.getCustomerTimeoutMinutes() == 10 && "会话已超时结束".equals(t.getCustomerTimeoutMsg());
    }

    /** The row showing the text, scrolled to where the list is short; null when none does. */
    private static View rowOf(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            SignedInShop.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        return null;
    }
}
