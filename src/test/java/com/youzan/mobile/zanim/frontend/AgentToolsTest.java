package com.youzan.mobile.zanim.frontend;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.customer.ui.settings.ImSettingActivity;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.zanim.Factory;
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The agent's tools over the IM socket: the IM settings (youzan://im/imSettings) with the most
 * customers received at once, and transferring a customer to another agent.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AgentToolsTest {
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
    public void theReceptionMaximumIsKeptAndACustomerGoesToAnotherAgent() {
        signIn(server);
        // the tab screen, as the shop choice opens it, starts the IM client signed in
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));

        // IM settings: the most customers received at once, from the IM socket, changed to 20
        ImSettingActivity settings = openLink("youzan://im/imSettings", ImSettingActivity.class);
        TextView max = settings.findViewById(R.id.auto_reception_max_num);
        waitFor(() -> "10".contentEquals(max.getText()));
        settings.findViewById(R.id.auto_reception_container).performClick();
        android.support.v7.app.AlertDialog choices = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView numbers = choices.getListView();
        assertEquals("20", numbers.getAdapter().getItem(1).toString());
        numbers.performItemClick(numbers.getChildAt(1), 1, numbers.getItemIdAtPosition(1));
        waitFor(() -> "20".contentEquals(max.getText()));
        ImSettingActivity reopened = openLink("youzan://im/imSettings", ImSettingActivity.class);
        TextView max2 = reopened.findViewById(R.id.auto_reception_max_num);
        waitFor(() -> "20".contentEquals(max2.getText()));

        // transfer: the shop's agents, one picked and confirmed; the server then has that agent
        // alone receiving the customer
        Intent transfer = new Intent(RuntimeEnvironment.getApplication(), TransferCustomerActivity.class)
                .putExtra("channel", "dkf").putExtra("conversationId", "c-wx-40001").putExtra("user_type", "weixin");
        TransferCustomerActivity agents = open(TransferCustomerActivity.class, transfer);
        RecyclerView list = agents.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Lin Wei", texts(rowOf(list, "Lin Wei")).get(0)); // the shop's three agents, each shown
        rowOf(list, "Wang Fang");
        // the agent's own row: refused before anything is sent, and the screen stays
        rowOf(list, "Lin Wei").performClick();
        waitFor(() -> clickable(agents.findViewById(R.id.nav_bar), "确定") != null
                && clickable(agents.findViewById(R.id.nav_bar), "确定").isShown());
        clickable(agents.findViewById(R.id.nav_bar), "确定").performClick();
        waitFor(() -> "错误: 不能转接给自己奥~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(agents.isFinishing());

        rowOf(list, "Chen Jie").performClick();
        waitFor(() -> clickable(agents.findViewById(R.id.nav_bar), "确定") != null
                && clickable(agents.findViewById(R.id.nav_bar), "确定").isShown());
        clickable(agents.findViewById(R.id.nav_bar), "确定").performClick();
        waitFor(agents::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agents).getResultCode());
        List<String> serving = new ArrayList<>();
        boolean[] answered = new boolean[1];
        Factory.getInstance().getSocketApi().getAdmins("dkf", "c-wx-40001").subscribe(admins -> {
            for (Object a : admins) serving.add(((com.youzan.mobile.zanim.frontend.transfer.Admin) a).getNickName());
            answered[0] = true;
        }, e -> answered[0] = true);
        waitFor(() -> answered[0]);
        assertEquals(java.util.Arrays.asList("Chen Jie"), serving);
    }

    /** The row showing the name, scrolled to where the list is short. */
    private static View rowOf(RecyclerView list, String name) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            SignedInShop.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name + " in " + texts(list));
    }
}
