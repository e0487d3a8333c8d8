/*
 * Turns an image into printer bytes. loadBitmap takes the first available source and blocks on a
 * latch until a listener delivers the bitmap. toBytes sends it as ESC raster data
 * (ESCHelper.printBitmap) to BTPrinter subclasses and as PNG bytes to other printers. Loaded
 * images are scaled to the size given by setSize.
 */
package com.youzan.cashier.support.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.utils.BitmapUtil;
import com.youzan.cashier.support.utils.ByteUtil;
import com.youzan.cashier.support.utils.ESCHelper;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;
import com.youzan.yzimg.interfaces.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class ImageItem implements IPrintItem {

    /**
     * Used only to open asset files.
     */
    private final Context context;
    @DrawableRes
    private int resId;
    private String path;
    private String url;
    private String assetPath;
    private int width;
    private int height;

    /**
     * When set, this wins over every other source. It is rendered at 200×200 and skips
     * scaleToSize.
     */
    private String qrContent;

    public ImageItem(@NonNull Context context) {
        this.context = context;
    }

    public ImageItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageItem setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageItem setQrContent(String qrContent) {
        this.qrContent = qrContent;
        return this;
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol) {
        // Blocks the calling thread until the image has loaded or failed.
        Bitmap bitmap = loadBitmap();
        // No source, a failed load or an undecodable file all end here as null bytes.
        if (bitmap == null) return null;
        if (BTPrinter.class.isAssignableFrom(printerClass)) {
            return ESCHelper.printBitmap(bitmap);
        } else {
            return ByteUtil.toPngBytes(bitmap);
        }
    }

    private Bitmap scaleToSize(Bitmap bitmap) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * Scaling happens only when both bounds are positive; otherwise the bitmap is returned as is.
     * A wide box (maxWidth > maxHeight) fixes the height and derives the width from the aspect
     * ratio; any other box fixes the width. Example: a 400×200 source in a 300×100 box gives
     * height 100 and width 200.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (!(maxHeight <= 0) && !(maxWidth <= 0)) {
            float aspectRatio = (bitmap.getWidth()) / (float) (bitmap.getHeight());
            int scaledWidth;
            int scaledHeight;
            if ((float) maxWidth / maxHeight > 1) {
                scaledWidth = (int) (maxHeight * aspectRatio);
                scaledHeight = maxHeight;
            } else {
                scaledHeight = (int) (maxWidth / aspectRatio);
                scaledWidth = maxWidth;
            }

            // width rounded up to the next multiple of 8
            int adjustedWidth = ((scaledWidth / 8) + 1) * 8;
            bitmap = Bitmap.createScaledBitmap(bitmap, adjustedWidth, scaledHeight, true);
            bitmap = BitmapUtil.scaleBitmap(bitmap, maxWidth, maxHeight);
        }
        return bitmap;
    }

    public Bitmap loadBitmap() {
        if (!TextUtils.isEmpty(qrContent)) {
            return QrCodeItem.encodeToBitmap(qrContent, 200, 200);
        }
        // A one-element array lets the anonymous listener hand the bitmap back, because captured
        // locals must be effectively final.
        Bitmap[] results = new Bitmap[1];
        ImageDownloader downloader = YzImg.getDownloader(null);
        if (width > 0 && height > 0) {
            downloader.resize(width, height);
        }
        // Count 1: whichever of onLoaded or onFailed runs first releases await. The file, asset
        // and empty branches call the listener synchronously, so await returns at once for them.
        CountDownLatch latch = new CountDownLatch(1);
        BaseListener l = new BaseListener() {
            @Override
            public void onLoaded(Bitmap loadedImage) {
                // A null loadedImage is stored as is and the latch still counts down.
                results[0] = loadedImage == null ? null : scaleToSize(loadedImage);
                latch.countDown();
            }

            @Override
            public void onFailed(Throwable e) {
                e.printStackTrace();
                latch.countDown();
            }
        };
        // Source priority is resId, then url, then path, then assetPath. With none set,
        // onLoaded(null) releases the latch with a null result.
        if (resId > 0) {
            downloader.load(resId, l);
        } else if (!TextUtils.isEmpty(url)) {
            downloader.load(url, l);
        } else if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            l.onLoaded(bitmap);
        } else if (!TextUtils.isEmpty(assetPath)) {
            // try-with-resources closes the stream. An IOException from open or close goes to
            // onFailed, leaving the result null.
            try (InputStream in = context.getAssets().open(assetPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                l.onLoaded(bitmap);
            } catch (IOException e) {
                l.onFailed(e);
            }
        } else {
            l.onLoaded((Bitmap) null);
        }
        try {
            // An interrupt ends the wait early, and the result may then still be null.
            latch.await();
        } catch (InterruptedException ignore) {
        }
        return results[0];
    }
}
