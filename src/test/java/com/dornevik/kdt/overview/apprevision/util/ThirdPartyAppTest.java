package com.dornevik.kdt.overview.apprevision.util;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.overview.apprevision.page.AppListActivity;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A third-party app among all apps (thirdparty://applications?appId=...): the shop has it, so it
 * opens the app's page signed in, with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAppTest {
    /**
     * Shared by the class: set in start and handed back to stop.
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
    public void anAvailableThirdPartyAppOpensItsPageSignedIn() {
        signIn(server);
        // the workbench fetches the shop's third-party apps
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // A known figure label shows the workbench has loaded before the app list is opened.
        waitFor(() -> texts(main).contains("支付金额(元)"));
        AppListActivity apps = openLink("wsc://application/list", AppListActivity.class);
        RecyclerView modules = apps.findViewById(R.id.rv_app_module);
        waitFor(() -> texts(modules).contains("进销存"));
        clickText(modules, "进销存");

        Intent opened = next();
        assertEquals("wsc", opened.getData().getScheme());
        assertEquals("webview", opened.getData().getHost());
        // The url parameter holds the whole page link; parsing it again lets its path and its
        // query be checked apart.
        Uri page = Uri.parse(opened.getData().getQueryParameter("url"));
        // Clearing the query leaves scheme, host and path, so the added token does not enter this
        // comparison.
        assertEquals("https://apps.shop.example/use/7001", page.buildUpon().clearQuery().build().toString());
        // The token must equal the one the account manager holds after signIn.
        assertEquals(AccountsManager.getToken(), page.getQueryParameter("access_token"));
        assertEquals("进销存", opened.getStringExtra("webview_title"));
    }

    /** Clicks the nearest clickable view around the text. */
    private static void clickText(View root, String text) {
        View found = clickable(root, text);
        // Naming the text in the error makes a missing entry clear, rather than failing on a null
        // click.
        if (found == null) throw new AssertionError("nothing to click around " + text);
        found.performClick();
        // idle() follows the click so that work the click posted can run before the caller reads
        // next().
        SignedInShop.idle();
    }
}
