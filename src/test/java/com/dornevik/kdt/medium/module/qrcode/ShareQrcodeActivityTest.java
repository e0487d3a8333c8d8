/*
 * Signs in against a shared local server, opens the shop management hub by link and waits for the
 * shop's name to show. Tapping share yields an intent to the share sheet. The test opens the
 * sheet, clicks the grid item whose texts include the QR code label, resolves the next intent
 * through the package manager and opens the QR code screen. It waits for the code image to become
 * a bitmap and decodes it with ZXing, expecting the homepage URL. Finally it opens the main tab
 * screen, taps the share row in the more menu's popup, and checks that this sheet also offers the
 * QR item.
 */
package com.dornevik.kdt.medium.module.qrcode;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.team.ui.TeamManagementActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.youzan.mobile.share.ui.ShareActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The shop's QR code screen, as the shop management hub opens it: its share button's sheet, the
 * sheet's QR code item, then the screen the manifest gives wsc://share/qrcode, whose plain code
 * holds the shop's home page. The workbench's more menu shares the shop through the same sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQrcodeActivityTest {
    /**
     * Shared by the class's test; started before it and stopped after it.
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

    @Test
    public void theHubsShareSheetOpensTheShopsQrCode() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // Polls until the hub shows the shop's name, so its data has loaded before share is
        // tapped.
        waitFor(() -> texts(hub).contains("Teas and light meals"));
        hub.findViewById(R.id.share_shop).performClick();
        Intent toSheet = next();
        assertEquals(ShareActivity.class.getName(), toSheet.getComponent().getClassName());
        ShareActivity sheet = open(ShareActivity.class, toSheet);
        GridView items = sheet.findViewById(R.id.grid_view);
        String qrName = sheet.getString(R.string.wsc_shop_shop_qrcode);
        // Stays -1 unless some grid child's texts contain the QR label; the loop keeps the last
        // matching index.
        int qr = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(qrName)) qr = i;
        }
        // The message lists all of the grid's texts, so a failure shows what the sheet offered.
        assertTrue(texts(items).toString(), qr >= 0);
        // The position doubles as the item id, and the visible child at that index is passed as
        // the clicked view.
        items.performItemClick(items.getChildAt(qr), qr, qr);
        // Runs the work the item click posted, so next() finds the intent it started.
        idle();

        Intent toQr = next();
        // Resolving through the package manager checks that the manifest maps this intent to the
        // QR screen, not only that some intent was sent.
        assertEquals(ShareQrcodeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(toQr, 0).activityInfo.name);
        ShareQrcodeActivity page = open(ShareQrcodeActivity.class, toQr);
        assertTrue(texts(page).contains(qrName));

        // the plain QR code tab: the code read back from its picture is the shop's home page
        ImageView code = page.findViewById(R.id.qrcode_imageview);
        // The code image is set asynchronously; until then the drawable is not a BitmapDrawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // One ARGB int per pixel, row after row with a stride of the bitmap's width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String read;
        try {
            // HybridBinarizer turns the luminance into black and white, and QRCodeReader locates
            // and decodes the symbol in it.
            read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // The reader's checked exceptions become an AssertionError, so a picture that does not
            // decode fails the test.
            throw new AssertionError(e);
        }
        assertEquals(WapUrls.getHomepageUrl(), read);
        assertTrue(read, read.startsWith("https://shop" + 30001 + ".")); // the chosen shop's host

        // the workbench's more menu: its "promote the shop" row opens the share sheet with the QR code item
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // The more menu opens as a popup window rather than an activity, so its share row is found
        // in the latest popup's content view.
        main.findViewById(R.id.actionView).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_shop).performClick();
        ShareActivity workbenchSheet = open(ShareActivity.class, next());
        assertTrue(texts(workbenchSheet.findViewById(R.id.grid_view)).contains(qrName));
    }
}
