package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/** A benefit card's benefits (wsc://customer/benefitCard/benefitSetting): the standard ones and the shop's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every benefit row to be laid out
public class ChooseBenefitsActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The position of the row whose name starts with the benefit's name, or -1. */
    private static int row(ChooseBenefitsActivity benefits, String name) {
        List<String> shown = texts(benefits);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).startsWith(name)) return i;
        }
        return -1;
    }

    @Test
    public void theStandardBenefitsAreFollowedByTheShopsOwn() {
        signIn(server);
        ChooseBenefitsActivity benefits = openLink("wsc://customer/benefitCard/benefitSetting", ChooseBenefitsActivity.class);
        waitFor(() -> row(benefits, "生日赠茶") >= 0);
        List<String> shown = texts(benefits);
        // the shop's benefit that the phone can't edit says so
        assertEquals("生日赠茶(仅支持在电脑端编辑)", shown.get(row(benefits, "生日赠茶")));
        assertTrue(shown.containsAll(Arrays.asList("包邮", "消费折扣")));
        assertTrue(shown.indexOf("包邮") < row(benefits, "茶艺课体验"));
        assertEquals(-1, row(benefits, "新品试吃"));
    }
}
