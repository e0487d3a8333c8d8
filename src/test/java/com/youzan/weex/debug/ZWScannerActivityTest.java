package com.youzan.weex.debug;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dornevik.kdt.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.youzan.zcpconfig.ZWeexSharedPreferencesManager;
import com.youzan.scan.CameraPreview;
import com.youzan.weex.ZWeexJsonUtils;
import com.youzan.weex.ui.ZWeexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The Weex debug tool's scanner (ZWScannerActivity, opened by the log viewer's scan button): a
 * scanned bundle address is kept in the scan history and opened in the Weex host; an address that
 * is no bundle, with no scan handler set, is refused with a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class ZWScannerActivityTest {

    @Test
    public void aScannedBundleIsKeptAndOpenedAndOtherAddressesAreRefused() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));

        String bundle = "http://192.168.1.8:8081/dist/goods-list.js";
        ZWScannerActivity scanner = scan(bundle);
        waitFor(scanner::isFinishing);
        Intent opened = next();
        assertEquals(ZWeexActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bundle, opened.getStringExtra(ZWeexActivity.EXTRA_JS_URL));
        // the history is written on the preferences' own thread
        waitFor(() -> Arrays.asList(bundle).equals(history()));

        // a page address, not a bundle: kept as well, but nothing opens
        String page = "https://h5.example/v2/showcase/goods";
        scan(page);
        waitFor(() -> ShadowToast.showedToast("请设置ZWDebugTool.setScanHandler"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> Arrays.asList(bundle, page).equals(history()));

        // a phone number (no path, no query): kept, and refused with the same hint
        String phone = "tel:10086";
        ShadowToast.reset();
        scan(phone);
        waitFor(() -> ShadowToast.showedToast("请设置ZWDebugTool.setScanHandler"));
        waitFor(() -> Arrays.asList(bundle, page, phone).equals(history()));

        // the history button leaves the scanner for the history
        ZWScannerActivity again = open(ZWScannerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZWScannerActivity.class));
        again.findViewById(R.id.history_btn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(ZWHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    private static List<String> history() {
        return ZWeexJsonUtils.parseList(ZWeexSharedPreferencesManager.getInstance("weex_demo").getString("history", ""), String.class);
    }

    /** Opens the scanner as the log viewer does and shows its camera a QR code of the text. */
    private static ZWScannerActivity scan(String text) throws Exception {
        ZWScannerActivity scanner = open(ZWScannerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZWScannerActivity.class));
        CameraPreview preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        idle();
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 235);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) frame[(top + y) * w + left + x] = 16;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return scanner;
    }
}
