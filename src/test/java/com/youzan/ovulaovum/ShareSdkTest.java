package com.youzan.ovulaovum;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.team.ui.TeamManagementActivity;
import com.youzan.mobile.share.ui.ShareActivity;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The share SDK's SMS and copy, as the shop's share sheet (shop management, "share shop") reaches
 * them: the shop's home page link goes through the server's link shortener, then to the clipboard
 * or into a text message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void shopShareCopiesAndTextsTheShortenedHomePageLink() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        waitFor(() -> texts(hub).contains("Lin's Tea House"));
        hub.findViewById(R.id.share_shop).performClick();
        Intent toSheet = next();
        ShareActivity sheet = open(ShareActivity.class, toSheet);
        // the shop released its mini program, so the sheet also sends the shop to a customer
        assertTrue(texts(sheet).containsAll(java.util.Arrays.asList("复制链接", "短信",
                sheet.getString(R.string.zan_share_webview_detail_action_settings_send))));

        pressItem(sheet, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("https://s.shop.example/"));
        assertEquals("https://shop30001.shopapp.example/wscshop/showcase/homepage?platform=android&app_version=1.0&app_share=copy_url",
                longUrl(copied));
        assertEquals(sheet.getString(R.string.zan_share_copy_success), ShadowToast.getTextOfLatestToast());

        ShareActivity again = open(ShareActivity.class, toSheet);
        pressItem(again, "短信");
        waitFor(() -> peekNext() != null);
        Intent sms = next();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("我的店铺：Lin's Tea House https://s.shop.example/"));
        assertEquals("https://shop30001.shopapp.example/wscshop/showcase/homepage?platform=android&app_version=1.0&app_share=sms",
                longUrl(body.substring(body.indexOf("https://"))));
    }

    /** The long link the server's shortener keeps for a short one (its base part's handler). */
    private static String longUrl(String shortUrl) {
        try {
            java.lang.reflect.Field f = LocalShopServer.class.getDeclaredField("base");
            f.setAccessible(true);
            Object base = f.get(server);
            java.lang.reflect.Method m = base.getClass().getDeclaredMethod("longUrl", String.class);
            m.setAccessible(true);
            return (String) m.invoke(base, shortUrl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on the sheet's entry of that title (an item of its grid). */
    private static void pressItem(ShareActivity sheet, String title) {
        View v = find(sheet.getWindow().getDecorView(), title);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) v.getParent();
        int position = grid.getPositionForView(v);
        grid.performItemClick(v, position, grid.getItemIdAtPosition(position));
    }
}
