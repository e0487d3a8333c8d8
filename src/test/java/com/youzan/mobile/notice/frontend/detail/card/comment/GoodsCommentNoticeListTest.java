/*
 * Signs in and opens the goods-comment notice detail (type 3). It waits until both comment cards
 * are bound and checks their texts in newest-first order. It also checks the picture strip inside
 * each card: shown with one item on the older card, hidden on the newer one.
 */
package com.youzan.mobile.notice.frontend.detail.card.comment;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.notice.frontend.NoticeCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The goods-comment notices (youzan://im/notificationDetail, type 3): each comment card, newest
 * first, with its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentNoticeListTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theGoodsCommentsAreListedNewestFirst() {
        signIn(server);
        Intent detail = new Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationDetail")).putExtra("notice_type", 3);
        RecyclerView list = open(NoticeCenterActivity.class, detail).findViewById(R.id.recyclerview);
        // Both the item count and the child count must be 2, because the asserts below read both
        // rows directly through getChildAt.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        List<String> newest = texts(list.getChildAt(0));
        // The card's text list is the failure message, so a failing run shows what the card held.
        assertTrue(newest.toString(), newest.contains("帆布包") && newest.contains("做工不错"));
        List<String> older = texts(list.getChildAt(1));
        assertTrue(older.toString(), older.contains("运动鞋") && older.contains("鞋子很舒服，尺码标准"));
        // its one picture (a blank url: the bundled default) shows in the strip; the newest has none
        RecyclerView pictures = list.getChildAt(1).findViewById(R.id.recyclerview);
        // The strip shares the id R.id.recyclerview with the outer list. Searching from the card,
        // not from the activity, finds the inner strip.
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(1, pictures.getAdapter().getItemCount());
        // GONE rather than INVISIBLE, so a card without pictures keeps no empty space for the
        // strip.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.recyclerview).getVisibility());
    }
}
