/*
 * Drives a buyer's address-change card through the chat against local servers: the tab screen
 * signs the IM client in, the talk tab opens Li Lei's conversation, and the IM socket pushes the
 * card. Confirming the card changes the order's receiver address on the shop server. The remark
 * button's intent is kept so the memo screen can be opened twice: once to save the text with the
 * change, and once to check that this text comes back first. remarkButton() and rowOf() find views
 * among the rows a RecyclerView has laid out.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * The chat's card of a buyer's changed address: confirmed, the order ships there; its remark button
 * opens the order's memo with the change added; the memo saved is the order's, read again when the
 * memo is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderRemarkTest {
    /**
     * Shared by the class: started once before its tests and stopped after them.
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
        // The default preferences file lives in the shared_prefs folder of the app's data dir.
        // Because the application loads lazily, writing the file here puts it in place before the
        // app first reads it.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theChangedAddressGoesIntoTheOrdersMemo() {
        signIn(server);
        open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        // The conversation list fills from the IM socket after sign-in, so the row is awaited
        // rather than read at once.
        waitFor(() -> rowOf(list, "Li Lei") != null);
        rowOf(list, "Li Lei").performClick();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);

        // the card of the buyer's address change arrives in the conversation
        String address = "{\"receiver_name\":\"Chen Jie\",\"receiver_tel\":\"13900000002\",\"country\":\"China\",\"province\":\"Jiangsu\","
                + "\"city\":\"Suzhou\",\"district\":\"Gusu\",\"detail\":\"%s\",\"address_id\":%d,\"postal_code\":\"215000\"}";
        // The template is formatted twice: the original address gets detail 21 Canal Street and id
        // 1, and the change gets 5 Garden Road and id 2. The new detail is what the order and the
        // memo are later checked for.
        ImSocketServer.running().buyerSends("c-wx-40001", "card_text", "{\"order_no\":\"E20261202143020002\",\"status\":\"update_address\","
                + "\"original\":" + String.format(address, "21 Canal Street", 1) + ",\"change\":" + String.format(address, "5 Garden Road", 2)
                + ",\"receiver_name\":\"Chen Jie\",\"receiver_tel\":\"13900000002\"}");
        waitFor(() -> remarkButton(messages) != null);
        remarkButton(messages).performClick();
        // The intent the remark button started, taken before confirming and reused for both memo
        // screens below.
        Intent memo = next();
        // confirmed, the order ships to the changed address
        ((View) remarkButton(messages).getParent()).findViewById(R.id.btn_confirm_modify).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the order back from the shop server, blocking until the first response arrives.
        assertEquals("5 Garden Road", CarmenServiceFactory.createService(TradeService.class)
                .getOrderDetail("E20261202143020002", null).toBlocking().first().body().response.trade.getReceiverAddress());

        // the memo: the order's (empty) one with the change added, saved
        OrderRemarkActivity remark = open(OrderRemarkActivity.class, memo);
        EditText input = remark.findViewById(R.id.remark_input);
        waitFor(() -> input.getText().toString().contains("5 Garden Road"));
        String saved = input.getText().toString();
        remark.findViewById(R.id.remark_save).performClick();
        waitFor(remark::isFinishing);

        // opened again, the memo starts with what was saved
        OrderRemarkActivity again = open(OrderRemarkActivity.class, memo);
        EditText input2 = again.findViewById(R.id.remark_input);
        // The reopened memo holds more than was saved, so only its leading saved.length()
        // characters are compared.
        waitFor(() -> input2.getText().toString().length() > saved.length());
        assertEquals(saved, input2.getText().toString().substring(0, saved.length()));
    }

    /** The shown card's remark button, the conversation scrolled to its newest message; or null. */
    private static View remarkButton(RecyclerView messages) {
        // Returns null when there is no adapter or no item, which lets waitFor poll this before
        // the conversation loads.
        if (messages.getAdapter() == null || messages.getAdapter().getItemCount() == 0) return null;
        // Scrolling to the last position and then idling lays out the newest message, where the
        // card is.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        SignedInShop.idle();
        for (int i = 0; i < messages.getChildCount(); i++) {
            View button = messages.getChildAt(i).findViewById(R.id.btn_modify_remark);
            // Rows whose remark button is not shown are passed over.
            if (button != null && button.isShown()) return button;
        }
        return null;
    }

    /** The list's row showing the name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        // Checks only the rows laid out now, without scrolling; returns null when none shows the
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
