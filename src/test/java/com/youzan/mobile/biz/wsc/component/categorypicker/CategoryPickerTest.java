package com.youzan.mobile.biz.wsc.component.categorypicker;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.biz.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/**
 * The editor's category picker (CategoryActivityNew, as AddGoodsFragment opens it for a new goods):
 * a top category opens to its second level, a second-level one with children opens the next level,
 * and a leaf is handed back with its id and path; going back a level forgets the category that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPickerTest {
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
    public void leafCategoryIsHandedBack() {
        signIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivityNew.class)
                .putExtra("pid", 0L).putExtra("goodsName", "手冲咖啡豆").putExtra("showIntellijCategories", false);
        Activity picker = open(CategoryActivityNew.class, intent);
        View root = picker.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("家居"));
        assertTrue(texts(root).contains("食品"));

        // the top category opens in place: its second level under it
        tap(root, "食品");
        waitFor(() -> texts(root).contains("茶叶"));
        assertTrue(texts(root).contains("咖啡"));

        // "咖啡" has its own level, on its own page
        tap(root, "咖啡");
        SignedInShop.idle();
        waitFor(() -> texts(root).contains("挂耳咖啡"));
        assertTrue(texts(root).contains("咖啡豆"));

        tap(root, "咖啡豆");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CategoryResult result = shadowOf(picker).getResultIntent().getParcelableExtra("data");
        assertEquals(111L, result.getId());
        assertEquals("食品>咖啡>咖啡豆", result.getPath());

        // back from a level forgets the category that opened it
        Activity again = open(CategoryActivityNew.class, intent);
        View root2 = again.getWindow().getDecorView();
        waitFor(() -> texts(root2).contains("食品"));
        tap(root2, "食品");
        waitFor(() -> texts(root2).contains("咖啡"));
        tap(root2, "咖啡");
        SignedInShop.idle();
        waitFor(() -> texts(root2).contains("挂耳咖啡"));
        again.onBackPressed();
        SignedInShop.idle();
        waitFor(() -> texts(root2).contains("家居"));
        if (!texts(root2).contains("茶叶")) {
            tap(root2, "食品");
            waitFor(() -> texts(root2).contains("茶叶"));
        }
        tap(root2, "茶叶");
        assertTrue(again.isFinishing());
        CategoryResult tea = shadowOf(again).getResultIntent().getParcelableExtra("data");
        assertEquals(12L, tea.getId());
        assertEquals("食品>茶叶", tea.getPath());
    }

    /** A tap on the row that holds the name. */
    private static void tap(View root, String name) {
        View v = find(root, name);
        if (v == null) throw new AssertionError("no \"" + name + "\" in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
