/*
 * Serves a 3-by-2 PNG from a JDK HttpServer on a free loopback port. The handler is held back
 * until a latch shows the preview screen has opened. The test then polls until the image view
 * holds a bitmap 3 pixels wide and checks its height. Because the reply comes only after open
 * returns, the photo can show only if loading continues after the screen is up.
 */
package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.youzan.mobile.scrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The card face preview (BenefitCardPreviewPhotoActivity) of a photo on the web: the screen opens
 * while the photo still downloads, and shows it once it has come.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCardPreviewPhotoActivityTest {

    @Test
    public void aWebPhotoIsShownOnceItComesWithoutHoldingUpTheScreen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The pixels keep their default value; only width 3 and height 2 are checked on the view.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        CountDownLatch screenOpen = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/face.png", exchange -> {
            // the photo comes only once the screen is open
            try {
                // Waits at most 15 seconds, so the handler still answers if the latch is never
                // counted down.
                screenOpen.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The length given is the PNG's byte count, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        web.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitCardPreviewPhotoActivity.class)
                    .putExtra(BenefitCardPreviewPhotoActivity.CARD_NAME, "茶友卡")
                    .putExtra(BenefitCardPreviewPhotoActivity.PREVIEW_ORIGIN_URI, "http://"
                            + InetAddress.getLoopbackAddress().getHostAddress() + ":" + web.getAddress().getPort() + "/face.png");
            BenefitCardPreviewPhotoActivity screen = open(BenefitCardPreviewPhotoActivity.class, intent);
            screenOpen.countDown();
            ImageView photo = screen.findViewById(R.id.photo_origin_image);
            waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 3);
            assertEquals(2, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        } finally {
            // stop(0) closes the server at once, and the finally block runs this after a failure
            // as well.
            web.stop(0);
        }
    }
}
