/*
 * Walks from the all-topics link into one topic. The test waits for a topic title, checks that the
 * topic's views figure is shown and that neither the empty nor the network-error header is shown.
 * It then clicks the topic's row and confirms through the package manager that the started intent
 * resolves to HeadlineTopicDetailActivity. Finally it opens that screen and checks that its
 * articles include one title and exclude one that is not in the topic.
 */
package com.dornevik.kdt.business.headline.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/** All topics (wsc://headline/topiclist) and, from a topic's row, that topic's articles. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineTopicListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aTopicsRowOpensItsArticles() {
        signIn(server);
        HeadlineTopicListActivity topics = openLink("wsc://headline/topiclist", HeadlineTopicListActivity.class);
        waitFor(() -> texts(topics).contains("年末经营专题"));
        // a topic's views are its articles' views
        assertTrue(texts(topics).contains("2244"));
        // with topics loaded, the empty / network-error header is not shown above them
        assertFalse(texts(topics).contains(topics.getString(R.string.topic_empty)));
        // Both header checks compare against the activity's own string resources, so they hold
        // whatever those texts are.
        assertFalse(texts(topics).contains(topics.getString(R.string.network_error)));
        RecyclerView rows = topics.findViewById(R.id.headlines_topic_list);
        rowWith(rows, "年末经营专题").performClick();
        Intent detail = next();
        // resolveActivity matches the intent against the manifest, so this checks where the click
        // routes and not only that an intent was sent.
        assertEquals(HeadlineTopicDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        // Robolectric does not start activities by itself, so the detail screen is built here from
        // the captured intent.
        HeadlineTopicDetailActivity shown = open(HeadlineTopicDetailActivity.class, detail);
        waitFor(() -> texts(shown).contains("年末备货：茶饮店铺如何安排节日库存"));
        List<String> all = texts(shown);
        System.out.println("[topic-detail] " + all);
        assertTrue(all.contains("节日备货与促销的做法"));
        assertFalse(all.contains("新手开店：从上架第一件商品开始"));
    }

    /**
     * Only rows currently attached as children are searched; on a miss the AssertionError lists
     * the list's texts.
     */
    static android.view.View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }
}
