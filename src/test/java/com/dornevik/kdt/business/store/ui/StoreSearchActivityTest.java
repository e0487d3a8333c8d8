/*
 * Runs the store-management list end to end under Robolectric, against a local shop server started
 * once for the class. A search narrows the list, a tap on a row opens that store's detail screen,
 * and edits made there are saved and then read back. The helpers walk the view tree to find the
 * list and read store names from its adapter, so rows not yet drawn still count. To open a store,
 * the helpers click its row and then launch the started intent themselves. The test depends on
 * call order: it signs in before opening the link, waits for each search before reading names, and
 * waits for the save before opening the list again.
 */
package com.dornevik.kdt.business.store.ui;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/** The shop's stores (wsc://store/list/management): searched by name, one opened (its service time opens the opening-time editor of the shops on its white list) and its details changed. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchActivityTest {
    /**
     * One server is shared by every test in the class: started before the first and stopped after
     * the last.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /**
     * Depth-first, pre-order search of the view tree that returns the first ListView it reaches,
     * or null when the tree has none.
     */
    private static ListView storeList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = storeList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The names of the stores the list holds (its screen shows the first rows only). */
    private static List<String> names(StoreSearchActivity list) {
        ListView view = storeList(list.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        // A missing list or adapter gives an empty list instead of an exception, so the waitFor
        // polls in the test simply retry until the search results arrive.
        for (int i = 0; view != null && view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            names.add(((MultiStoreEntity) view.getAdapter().getItem(i)).storeName);
        }
        return names;
    }

    /** Types the name into the toolbar's search and submits it. */
    private static void search(StoreSearchActivity list, String keyword) {
        // The options menu must already have been created for the search item and its action view
        // to be found.
        SearchView searchView = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // Expands the search view before the query is set, so that it behaves as though the user
        // had opened it.
        searchView.setIconified(false);
        // Passing true submits the query, which fires the search, rather than only filling in the
        // field.
        searchView.setQuery(keyword, true);
    }

    /** Opens the store with the name, as a tap on its row does. */
    private static StoreDetailActivity openStore(StoreSearchActivity list, String name) {
        ListView view = storeList(list.getWindow().getDecorView());
        // The row is built off-screen from the adapter at the name's position; indexOf gives -1
        // when the name is not listed, so callers must search for it first.
        View row = view.getAdapter().getView(names(list).indexOf(name), null, view);
        // The click goes to the clickable element inside the row that carries the store's name.
        clickable(row, name).performClick();
        Intent toDetail = next();
        // The row leads to the multi-store variant of the detail screen, which is then used
        // through its StoreDetailActivity type.
        assertEquals(MultiStoreDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        StoreDetailActivity detail = open(MultiStoreDetailActivity.class, toDetail);
        EditText storeName = detail.findViewById(R.id.store_name);
        // The name field fills only once the store has loaded from the server, so every read of a
        // detail field comes after this wait.
        waitFor(() -> name.equals(storeName.getText().toString()));
        return detail;
    }

    /**
     * One pass over search, opening a store, phone validation and saving, ending with a fresh list
     * that proves the server kept the new description.
     */
    @Test
    public void storesSearchedByNameAndOnesDescriptionChangedIsKept() {
        signIn(server);
        StoreSearchActivity list = openLink("wsc://store/list/management", StoreSearchActivity.class);
        // "Store" matches both stores, and the list must show them in exactly this order for the
        // wait to end.
        search(list, "Store");
        waitFor(() -> names(list).equals(Arrays.asList("West Lake Store", "Riverside Store")));
        // Beyond the adapter's data, checks that the name is also drawn on the screen.
        assertTrue(texts(list).contains("West Lake Store"));
        // The narrower keyword replaces the previous results, leaving one store.
        search(list, "River");
        waitFor(() -> names(list).equals(Arrays.asList("Riverside Store")));

        StoreDetailActivity detail = openStore(list, "Riverside Store");
        EditText description = detail.findViewById(R.id.store_recommendation);
        assertEquals("Light meals all day", description.getText().toString());
        assertEquals("88000002", ((TextView) detail.findViewById(R.id.store_phone_number)).getText().toString());
        // the shop is on the white list of the new opening-time editor, which the store's service time opens
        detail.findViewById(R.id.store_service_time).performClick();
        // The tap on the service time must be the only activity started since the detail screen
        // opened, or next() would return some other intent.
        assertEquals(StoreOpeningTimeEditActivity.class.getName(), next().getComponent().getClassName());

        // the screen's own rule: a store needs a phone number
        EditText phone = detail.findViewById(R.id.store_phone_number);
        phone.setText("");
        detail.findViewById(R.id.save_store).performClick();
        assertEquals(detail.getString(R.string.empty_phone_number_tips), ShadowToast.getTextOfLatestToast());
        // Still open after the tap means the empty phone blocked the save.
        assertFalse(detail.isFinishing());

        // Restores the loaded phone so that the description is the only value the save changes.
        phone.setText("88000002");
        description.setText("Open till late");
        detail.findViewById(R.id.save_store).performClick();
        // The detail screen finishing marks the save as done; only then is the latest toast the
        // success message.
        waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.update_store_success), ShadowToast.getTextOfLatestToast());

        // A new list and a new detail screen load from the server again, so the assert reads the
        // stored description rather than the edited field.
        StoreSearchActivity again = openLink("wsc://store/list/management", StoreSearchActivity.class);
        search(again, "River");
        waitFor(() -> names(again).equals(Arrays.asList("Riverside Store")));
        StoreDetailActivity reopened = openStore(again, "Riverside Store");
        assertEquals("Open till late", ((TextView) reopened.findViewById(R.id.store_recommendation)).getText().toString());
    }
}
