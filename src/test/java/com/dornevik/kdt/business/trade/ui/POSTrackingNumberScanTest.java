/*
 * Drives the tracking number scan on the ship screen under a Sunmi V1s build. It registers a back
 * camera, opens SendGoodsActivity for one order, presses scan, and starts the camera preview by
 * calling the fake surface's callbacks by hand. It then feeds the opened camera one synthetic
 * preview frame holding a Code 128 barcode, which frame builds at the camera's own preview size.
 * Last, it waits for the decoded number to appear in the waybill field and for the preview view to
 * leave the layout.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.youzan.scan.CameraPreview;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * On a Sunmi terminal, the ship screen's scan button scans the tracking number with the terminal's
 * scanner (POSScanner, which ScannerBuilder loads by name): its camera is shown a Code 128 waybill
 * and the number lands in the form. The application starts lazily, once the terminal's make is
 * set, as the POS mode is read at start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class POSTrackingNumberScanTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    @Test
    public void aScannedWaybillLandsInTheShipForm() throws Exception {
        // Set before anything below uses the application, which starts lazily and reads the POS
        // mode as it starts.
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        // Camera 0 is registered as back-facing with orientation 90, giving the scanner a camera
        // to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Any MediaPlayer the screen prepares gets media info of 150 ms duration and no
        // preparation delay, as ShadowMediaPlayer needs info for each data source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        signIn(server);
        Activity send = open(SendGoodsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/send/goods"))
                .putExtra(SendGoodsActivity.TRADE_TID, "E20261202143020002"));
        waitFor(() -> texts(send).contains("Oolong tea 250g"));

        send.findViewById(R.id.send_goods_scan).performClick();
        idle();
        CameraPreview preview = send.findViewById(R.id.preview_view);
        // A Robolectric SurfaceView never creates a surface on its own, so surfaceCreated is
        // called on every registered callback to let the preview start the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        idle();
        // The camera is read from the preview's private field named camera; the name given here
        // has to match that field in CameraPreview.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        // The frame is built at the size the camera reports, so the decoder reads it with the
        // width and height it was made for.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("ZT7730012345", size.width, size.height));

        EditText outSid = send.findViewById(R.id.send_goods_out_sid);
        waitFor(() -> "ZT7730012345".equals(outSid.getText().toString()));
        // After a code is read, the preview view must be gone from the screen.
        waitFor(() -> send.findViewById(R.id.preview_view) == null);
    }

    /** A camera frame (NV21) with the code as a Code 128 barcode across its middle. */
    private static byte[] frame(String code, int w, int h) throws Exception {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes; a 640x480 preview
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma is filled with a light value and chroma with 128, the midpoint, so the image is
        // grey with no colour.
        Arrays.fill(frame, 0, w * h, (byte) 235);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // The barcode is asked for at three quarters of the frame width and a third of its height.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, w * 3 / 4, h / 3);
        // The offsets centre the barcode using the size the encoder returned; for a 640x480 frame
        // and a 480x160 barcode, left is 80 and top is 160.
        int left = (w - bars.getWidth()) / 2;
        int top = (h - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Only luma bytes are darkened; row y of the barcode lands on frame row top + y,
                // starting left bytes in.
                if (bars.get(x, y)) frame[(top + y) * w + left + x] = 16;
            }
        }
        return frame;
    }
}
