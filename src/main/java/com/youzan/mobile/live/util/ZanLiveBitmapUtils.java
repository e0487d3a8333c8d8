/*
 * Blurs a bitmap with RenderScript's intrinsic blur after shrinking it to 40 percent, and can save
 * the blurred result as a JPEG in the app's cache directory. saveBlurredBitmapToFile picks the
 * directory through getImageCacheDir, calls blurBitmap with the largest radius, compresses at
 * quality 50 and returns the absolute path, or null on failure. Every save uses the same file
 * name, so each call overwrites the previous image.
 */
package com.youzan.mobile.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZanLiveBitmapUtils {
    /**
     * Any exception while opening the file, blurring or compressing is caught and turns into a
     * null result. The stream is closed in finally whether or not compress succeeded.
     */
    public static String saveBlurredBitmapToFile(Bitmap orialBitmap, Context context) {
        boolean success = false;
        File targetFile = null;
        FileOutputStream fos = null;

        try {
            targetFile = new File(getImageCacheDir(context), "zan_live_end.jpg");
            fos = new FileOutputStream(targetFile);
            Bitmap blurredBitmap = blurBitmap(context, orialBitmap, 25f);
            success = blurredBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        } catch (Exception e) {
            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // closing failures are ignored
                }
            }
        }

        // success only becomes true after targetFile was assigned, so the dereference here cannot
        // see a null file.
        return success ? targetFile.getAbsolutePath() : null;
    }

    /**
     * Uses the external cache when storage is mounted or is built in (not removable), and
     * otherwise falls back to the internal cache.
     */
    private static File getImageCacheDir(Context context) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable();

        return externalStorageAvailable ?
                context.getExternalCacheDir() : context.getCacheDir();
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // Shrinking first cuts the pixels the blur must process and widens its visible reach. For
        // example, a 1000x500 bitmap becomes 400x200, and the returned blur keeps that reduced
        // size.
        float scalePercent = 0.4f;

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scalePercent),
                Math.round(bitmap.getHeight() * scalePercent), false);

        // A same-sized copy serves as the output buffer, so the blur reads from one allocation and
        // writes into another.
        Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);

        RenderScript rs = RenderScript.create(context);

        // U8_4 means four unsigned bytes per pixel, which matches ARGB_8888 bitmaps. setRadius
        // accepts values above 0 up to 25.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(blurredBitmap);
        // A RenderScript context is created on every call, so its allocations, script and context
        // are all released before returning.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return blurredBitmap;
    }


}
