/*
 * Drives the category picker dialog against a local shop server and records what its pick listener
 * receives. The server is started once for the class and stopped after it. The test signs in,
 * shows the picker on a bare activity and picks one name at each of three levels, waiting each
 * time until that level's name appears. pick() turns a visible name into an item click on the list
 * row that holds it.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The bottom category picker (ItemCategoryPicker) as a goods editor shows it: one level a tab, and a pick at the
 * third level hands the three picked categories to the caller's listener and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemCategoryPickerTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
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
    public void thirdLevelPickReachesTheListener() {
        signIn(server);
        AppCompatActivity editor = open(AppCompatActivity.class, new Intent());
        List<String> picked = new ArrayList<>();
        ItemCategoryPicker picker = new ItemCategoryPicker();
        // Each category the listener receives is recorded as "id name", in the order it was handed
        // over, so the assertion below checks both ids and order.
        picker.setPickListener(categories -> {
            for (CategoryModel c : categories) picked.add(c.id + " " + c.name);
        });
        picker.show(editor.getSupportFragmentManager(), "category");
        // Lets the fragment transaction run, so getDialog() below returns the created dialog.
        SignedInShop.idle();
        View root = picker.getDialog().getWindow().getDecorView();

        // Each level's names are waited for because they appear only after the picker has loaded
        // them.
        waitFor(() -> texts(root).contains("食品"));
        pick(root, "食品");
        waitFor(() -> texts(root).contains("咖啡"));
        pick(root, "咖啡");
        waitFor(() -> texts(root).contains("咖啡豆"));
        pick(root, "咖啡豆");
        SignedInShop.idle();

        assertEquals("[1 食品, 11 咖啡, 111 咖啡豆]", picked.toString());
        // After the third-level pick the picker is no longer added, so it dismissed itself.
        assertFalse(picker.isAdded());
    }

    /** A tap on the list row that shows the name. */
    private static void pick(View root, String name) {
        View row = find(root, name);
        if (row == null) throw new AssertionError("no \"" + name + "\" in " + texts(root));
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int at = list.getPositionForView(row);
        // Clicks with the row's own position and adapter id, as a real tap on that row would.
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }
}
