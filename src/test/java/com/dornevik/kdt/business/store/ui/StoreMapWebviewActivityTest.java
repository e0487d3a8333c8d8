package com.dornevik.kdt.business.store.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A store's address picked on the map: the store (wsc://store/detail?store_id=, as the workbench
 * links it) opens the map page, which asks for the store's place and hands back the picked address
 * through the JS calls WscStoreModule registers; the store saved with it is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMapWebviewActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static YZBaseWebView web(View v) {
        if (v instanceof YZBaseWebView) return (YZBaseWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                YZBaseWebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The system web view that the X5 view shows when its own core is absent. */
    private static android.webkit.WebView systemWeb(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = systemWeb(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ActivityController<StoreDetailActivity> openStore() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://store/detail?store_id=1"));
        assertEquals(StoreDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<StoreDetailActivity> store = Robolectric.buildActivity(StoreDetailActivity.class, link).setup();
        TextView address = store.get().findViewById(R.id.store_address);
        waitFor(() -> address.getText().length() > 0);
        return store;
    }

    @Test
    public void theAddressPickedOnTheMapIsSavedWithTheStore() {
        signIn(server);
        ActivityController<StoreDetailActivity> store = openStore();
        StoreDetailActivity detail = store.get();
        assertEquals("12 River Road", ((TextView) detail.findViewById(R.id.store_address)).getText().toString());
        // the shop's stores deliver locally (its store setting), so the store shows its delivery section
        waitFor(() -> detail.findViewById(R.id.multi_store_deliver_layout).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.store_address_layout).performClick();
        Intent toMap = next();
        assertEquals(StoreMapWebviewActivity.class.getName(), toMap.getComponent().getClassName());
        StoreMapWebviewActivity map = open(StoreMapWebviewActivity.class, toMap);
        idle();
        YZBaseWebView page = web(map.getWindow().getDecorView());
        assertNotNull(page);

        // the page asks for the store's place, and is answered with its coordinates
        assertTrue(page.getJsBridgeManager().call(
                "{\"name\":\"getData-O\",\"params\":{\"datatype\":\"baidu_map_store_address\"}}"));
        idle();
        String answered = shadowOf(systemWeb(page)).getLastLoadedUrl();
        assertTrue(answered, answered.startsWith("javascript:") && answered.contains("baidu_map_store_address")
                && answered.contains("120.15") && answered.contains("30.28"));

        // the merchant picks a place; the page hands it back and the store shows it
        assertTrue(page.getJsBridgeManager().call("{\"name\":\"putData-O\",\"params\":{\"datatype\":\"baidu_map_store_address\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"county\":\"Xihu\",\"countyId\":\"330106\","
                + "\"address\":\"8 Longjing Road\",\"longitude\":\"120.12\",\"latitude\":\"30.23\"}}"));
        idle();
        assertTrue(map.isFinishing());
        Intent back = next();
        assertEquals(StoreDetailActivity.class.getName(), back.getComponent().getClassName());
        store.newIntent(back);
        assertEquals("8 Longjing Road", ((TextView) detail.findViewById(R.id.store_address)).getText().toString());

        detail.findViewById(R.id.save_store).performClick();
        waitFor(detail::isFinishing);

        StoreDetailActivity reopened = openStore().get();
        assertEquals("8 Longjing Road", ((TextView) reopened.findViewById(R.id.store_address)).getText().toString());
    }
}
