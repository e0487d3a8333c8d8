package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The check assistant (wsc://shop/check/assistant): a shop never checked is checked at once, on
 * its own data (certified, two return addresses, two cards: done; two projects waiting); a project
 * switched on from its row moves to the done list, and stays there on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // a phone tall enough for the whole list under the ring
public class CheckAssistantActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The texts after the section title, up to the next section title. */
    private static List<String> section(List<String> shown, String title) {
        int from = shown.indexOf(title) + 1;
        int to = from;
        while (to < shown.size() && !shown.get(to).endsWith("任务")) to++;
        return shown.subList(from, to);
    }

    @Test
    public void aProjectSwitchedOnFromItsRowIsDoneOnTheNextVisit() {
        signIn(server);
        CheckAssistantActivity check = openLink("wsc://shop/check/assistant", CheckAssistantActivity.class);
        waitFor(() -> texts(check).contains("已完成任务"));
        List<String> shown = texts(check);
        assertTrue(section(shown, "已完成任务").containsAll(List.of("已完成主体认证", "已设置2个退货地址", "已绑定2张提现银行卡")));
        assertTrue(section(shown, "待激活任务").containsAll(List.of("开启会员储值，提升复购", "开启满减送，提升客单价")));

        clickable(check.getWindow().getDecorView(), "开启会员储值，提升复购").performClick();
        waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> section(texts(check), "已完成任务").contains("开启会员储值，提升复购"));
        check.finish();

        CheckAssistantActivity again = openLink("wsc://shop/check/assistant", CheckAssistantActivity.class);
        waitFor(() -> texts(again).contains("已完成任务") && section(texts(again), "已完成任务").contains("开启会员储值，提升复购"));
        assertTrue(section(texts(again), "待激活任务").contains("开启满减送，提升客单价"));
        assertFalse(section(texts(again), "待激活任务").contains("开启会员储值，提升复购"));
    }
}
