/*
 * Checks the my-headlines screen against the local shop server. After sign-in it waits for one
 * saved title, then checks that a second title comes before it in the shown texts and that a third
 * title is absent. The class's server start retries while the port is taken.
 */
package com.dornevik.kdt.business.headline.ui;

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

import java.util.List;

import localserver.LocalShopServer;

/** My headlines (wsc://headline/my): the chosen shop's saved articles, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineFavorTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServerWhenFree();
    }

    /** The server's IM socket port is fixed; another run on this machine may hold it for a while. */
    static LocalShopServer startServerWhenFree() throws Exception {
        // Attempts run for i = 0 through 120, with a 2 s sleep after each failed one, so up to 121
        // tries and 240 s of waiting before the 121st BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                return SignedInShop.startServer();
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void myHeadlinesListTheShopsFavouritesNewestFirst() {
        signIn(server);
        HeadlineFavorActivity favor = openLink("wsc://headline/my", HeadlineFavorActivity.class);
        waitFor(() -> texts(favor).contains("年末备货：茶饮店铺如何安排节日库存"));
        // Read once, after the wait, so both index checks below see the same snapshot.
        List<String> shown = texts(favor);
        System.out.println("[headline-my] " + shown);
        assertTrue(shown.indexOf("用满减满送提升客单价的三个做法") >= 0);
        // An earlier index means the first title is listed before the second, which is how newest
        // first is asserted.
        assertTrue(shown.indexOf("用满减满送提升客单价的三个做法") < shown.indexOf("年末备货：茶饮店铺如何安排节日库存"));
        // A title expected not to be among this shop's favourites.
        assertFalse(shown.contains("新手开店：从上架第一件商品开始"));
    }
}
