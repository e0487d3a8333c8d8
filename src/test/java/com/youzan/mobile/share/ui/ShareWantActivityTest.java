/*
 * Calls the zw-share Weex module directly, as a marketing page would, with a limited-discount
 * payload whose image comes from the local server. The module starts ShareWantActivity. The test
 * opens that activity, reads its dialog's texts and checks the run that starts at the shop's name.
 * It then decodes the QR bitmap with ZXing to show that it carries the exact link.
 */
package com.youzan.mobile.share.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.app.AppCompatActivity;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.youzan.mobile.marketing.base.weex.ShareModule;
import java.util.HashMap;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareWantActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * A marketing page's share (the "zw-share" Weex module, limited-time discount): the share sheet
     * with the goods' standard poster, its prices from cents, the shop's name and a QR code of the
     * page's link.
     */
    @Test
    public void aDiscountShareShowsTheGoodsPosterWithTheLinksQrCode() throws Exception {
        signIn(server);
        // A bare AppCompatActivity gives the module's Weex instance an Android context without
        // loading any Weex page.
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The module class is looked up in Weex's registry by name, so a missing or different
        // registration fails here; mWXSDKInstance is set by hand because no page created the
        // module.
        ShareModule share = (ShareModule) WXSDKEngine.getModuleClass("zw-share").getDeclaredConstructor().newInstance();
        share.mWXSDKInstance = new WXSDKInstance(page);
        String link = "https://h5.example/wscump/limitdiscount?alias=ld1";
        HashMap<String, Object> params = new HashMap<>();
        params.put("shareType", ShareModule.LimitDiscount);
        // The poster image is served by the local server, so it loads without an outside network.
        params.put("imageUrl", server.url() + "goods.png");
        // Prices are given in cents: 3800 is shown as 原价 ¥38.00 and 2800 as ¥ 28.00.
        params.put("originPrice", "3800");
        params.put("salePrice", "2800");
        params.put("linkUrl", link);
        params.put("title", "Jasmine tea");
        params.put("tag", "限时折扣");
        // The null second argument means no callback is passed.
        share.share(params, null);
        idle();
        Intent want = next();
        assertEquals(ShareWantActivity.class.getName(), want.getComponent().getClassName());
        open(ShareWantActivity.class, want);
        idle();

        // The share sheet is a dialog, so its texts are read from the latest dialog's window
        // rather than the activity's views.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> shown = texts(sheet);
        assertTrue(shown.toString(), shown.contains("QQ"));
        // Only the five texts from the shop's name onward are compared, so the share targets
        // listed before it don't affect the check.
        assertEquals(List.of("Lin's Tea House", "Jasmine tea", "限时折扣", "原价 ¥38.00", "¥ 28.00"),
                shown.subList(shown.indexOf("Lin's Tea House"), shown.indexOf("Lin's Tea House") + 5));
        ImageView code = sheet.findViewById(R.id.iv_qr_code);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, with the bitmap width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the code's light modules are transparent: read it over the card's white
        for (int i = 0; i < pixels.length; i++) if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE;
        // Decoding the bitmap, rather than comparing images, proves that the code encodes exactly
        // the link passed in.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
    }
}
