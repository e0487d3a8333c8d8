/*
 * Static helpers for Android bitmaps. They scale an image to a maximum width, write a Bitmap to a
 * PNG file, and read an image from disk, optionally subsampled, before re-encoding it as JPEG with
 * a quality tied to a target size. compressImage uses decodeSampledBitmap, which relies on
 * calculateInSampleSize, when both target dimensions are non-zero, and decodeBitmap otherwise.
 */
package com.youzan.mobile.group_purchase.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Width limit in pixels that BitmapUtil$1 applies before saving. It is public and mutable, so
     * changing it affects every later save.
     */
    public static int maxImageSize = 400;

    public static File saveBitmap(String bitPath, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        File file = new File(bitPath);
        // The file is registered to be deleted when the virtual machine shuts down normally.
        file.deleteOnExit();
        try {
            fileOutputStream = new FileOutputStream(bitPath);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Scales uniformly so the width is at most p, keeping the aspect ratio. Bitmaps no wider than
     * p pass through at scale 1, and height is never limited. Example: 1200x900 with p 400 gives a
     * scale of 0.333 and about 400x300.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int p) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 1;
        if (w > p) {
            scale = (float) p / w;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                true);

        return resizeBmp;
    }

    /**
     * Returns bitPath on success and an empty string when the uri has no path, the image cannot be
     * decoded or the output cannot be opened.
     */
    public static String compressImage(String path, String bitPath,
                                       int bitmapSize, int bitmapW, int bitmapH)   {
        Uri uri = Uri.parse(path);
        String realPath = uri.getPath();
        if (realPath == null) {
            return "";

        }
        Bitmap bitmap;
        // The image is subsampled only when both target dimensions are non-zero; otherwise it is
        // decoded at full size.
        if (bitmapW != 0 && bitmapH != 0) {
            bitmap = decodeSampledBitmap(realPath, bitmapW, bitmapH);
        } else {
            bitmap = decodeBitmap(realPath);
        }
        if (bitmap == null) {
            return "";
        }
        FileOutputStream outputStream = null;
        boolean saveSuccess = true;
        try {
            outputStream = new FileOutputStream(bitPath);
            int qulity = 90;
            // bitmapSize is in kilobytes and is compared with the source file, not the re-encoded
            // output. Smaller files keep quality 90. Example: bitmapSize 200 and a 1,024,000-byte
            // file give 200*1024*0.9/1024000*100 = 18.
            if (FileUtils.fileLength(realPath) / 1024 >= bitmapSize) {
                qulity = (int) (bitmapSize * 1024 * 0.9 / FileUtils
                        .fileLength(realPath) * 100);
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, outputStream);

        } catch (FileNotFoundException e) {
            saveSuccess = false;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saveSuccess) {
            return "";
        }
        return bitPath;
    }

    /**
     * Decodes the whole file at full resolution in ARGB_8888 through its file descriptor. It
     * returns null when the file cannot be opened or decoded, and it closes the stream either way.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
        op.inDither = false;
        op.inPurgeable = true;
        op.inInputShareable = true;
        File file = new File(path);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            if (is != null){
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, op);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null ){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions into
     * options; the second decodes the pixels at the computed inSampleSize.
     */
    public static Bitmap decodeSampledBitmap(String path, int bitmapW,
                                              int bitmapH) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = calculateInSampleSize(options, bitmapW, bitmapH);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the larger of the rounded height and width ratios when the image exceeds either
     * target, and 1 otherwise. Example: 4000x3000 against 800x600 gives 5. A 1000x500 image
     * against 800x600 rounds 1.25 and 0.83 to 1 each, so it gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int bitmapW, int bitmapH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > bitmapH || width > bitmapW) {
            final int heightRatio = Math.round((float) height
                    / (float) bitmapH);
            final int widthRatio = Math.round((float) width / (float) bitmapW);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Callback for the background save runnables, which call both methods on their activity's UI
     * thread.
     */
    public interface onBitmapSaveListener {
        void onSaveSuccess(File file);

        void onSaveFailed();
    }
}
