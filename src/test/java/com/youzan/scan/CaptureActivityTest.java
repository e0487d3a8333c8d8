/*
 * Runs the scan screen on Robolectric's camera. A back camera and the camera permission are set
 * up, the preview surface is created by hand, and synthetic NV21 frames are pushed through the
 * preview callback. A blank frame must change nothing; a QR frame must stop previewing, release
 * the camera and show the result dialog. A decode that ends after the stop must show nothing new.
 * Rescan must reopen the camera, and accepting must return the text as the activity result.
 */
package com.youzan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The scan screen ({@code wsc://verify/scan}) decodes a QR code from the camera's preview frames
 * with ZXing; the camera is Robolectric's, fed generated frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Test
    public void decodesQrFrameAndReturnsChosenText() throws Exception {
        // Registers camera 0 as back-facing with orientation 90, so the screen has a back camera
        // to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front so that opening the camera is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the device plays the beep (a short sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));

        KDTCaptureActivity scan = SignedInShop.openLink("wsc://verify/scan", KDTCaptureActivity.class);
        CameraPreview preview = scan.findViewById(R.id.preview_view);
        // Nothing previews until the surface exists.
        assertFalse(scan.fragment.isPreviewing());
        // the device creates the preview surface
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        SignedInShop.idle();
        assertTrue(scan.fragment.isPreviewing());
        assertEquals(View.VISIBLE, scan.fragment.getFinderView().getVisibility());

        // a frame without a code decodes to nothing: no dialog, still previewing
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        feed(camera, null);
        // Ten rounds of idling with 50 ms pauses give a decode that may finish on another thread
        // time to post back before the checks.
        for (int i = 0; i < 10; i++) {
            SignedInShop.idle();
            Thread.sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(scan.fragment.isPreviewing());

        // a QR code: scanning stops and the text is offered
        feed(camera, "VERIFY-2026-0815");
        AlertDialog shown = waitForDialog();
        assertFalse(scan.fragment.isPreviewing());
        // Stopping the scan releases the camera, not just the preview.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(scan.getString(R.string.scan_qrcode_success), texts(shown).get(0));
        assertTrue(texts(shown).contains("VERIFY-2026-0815"));

        // a frame taken before the stop whose decode ends only now is dropped: no second beep or dialog
        ScanViewModel model = ViewModelProviders.of(scan.fragment).get(ScanViewModel.class);
        // The current result is kept so the wait below can tell when the late decode has posted a
        // new value.
        ScanResult first = model.getScanResult().getValue();
        model.startDecoding(DecoderData.newBuilder().setFrame(frame(size, "VERIFY-2026-0815"))
                .setPreviewSize(new Point(size.width, size.height)).build());
        SignedInShop.waitFor(() -> model.getScanResult().getValue() != first);
        SignedInShop.idle();
        // The same dialog is still the latest, so the late result was dropped.
        assertSame(shown, ShadowDialog.getLatestDialog());

        // "rescan" opens the camera again; the next code is taken with "use the result"
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignedInShop.idle();
        assertTrue(scan.fragment.isPreviewing());
        // Rescan opens a new Camera instance, so the field is read again.
        Camera again = ReflectionHelpers.getField(preview, "camera");
        feed(again, "VERIFY-2026-0816");
        AlertDialog second = waitForDialog();
        assertTrue(texts(second).contains("VERIFY-2026-0816"));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInShop.idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("VERIFY-2026-0816", shadowOf(scan).getResultIntent().getStringExtra("key_qrcode_result"));
    }

    /**
     * Remembers the latest dialog first and waits for a different, showing one, so an earlier
     * dialog cannot satisfy the wait.
     */
    private static AlertDialog waitForDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        SignedInShop.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static java.util.List<String> texts(Dialog dialog) {
        return SignedInShop.texts(dialog.getWindow().getDecorView());
    }

    /** One NV21 preview frame of the camera's preview size: the code drawn black on white, or blank. */
    private static void feed(Camera camera, String code) throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), code));
    }

    private static byte[] frame(Camera.Size size, String code) throws Exception {
        int w = size.width;
        int h = size.height;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. For example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 235 is video-range white.
        Arrays.fill(frame, 0, w * h, (byte) 235);
        // Chroma 128 means no colour, so the frame is plain grey-scale.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        if (code != null) {
            // The code takes three quarters of the shorter side and is centred. For 640x480 that
            // is side 360, left (640-360)/2 = 140 and top (480-360)/2 = 60.
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Each dark module sets its luma byte, at row-major index (top+y)*w + left+x,
                    // to 16, which is video-range black.
                    if (matrix.get(x, y)) frame[(top + y) * w + left + x] = 16;
                }
            }
        }
        return frame;
    }
}
