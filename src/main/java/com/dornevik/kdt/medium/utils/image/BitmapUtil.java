package com.dornevik.kdt.medium.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers of the medium layer: compress a picture before upload, decode pictures sent as
 * base64 or kept in assets, and save a bitmap into the device's picture folder (and tell the media
 * scanner, so that the gallery shows it).
 */
public class BitmapUtil {

    /**
     * Result of {@link #saveBitmapAsync}; called on the main thread.
     */
    public interface onBitmapSaveListener {
        void onSaveSucceeded(File file);

        void onSaveFailed();
    }

    /**
     * Writes srcPath (a path or a file:// uri) as a JPEG to targetPath, lowering the quality so that a
     * file of maxSize KB or more lands near 90% of maxSize. reqWidth/reqHeight of 0 keep the full size.
     *
     * @return targetPath, or "" when the source can't be read or the target written
     */
    public static String compressImage(String srcPath, String targetPath, int maxSize, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(targetPath)) {
            return "";
        }
        String realPath = srcPath.startsWith("/") ? srcPath : Uri.parse(srcPath).getPath();
        if (realPath == null) {
            return "";
        }
        Bitmap bitmap;
        if (reqWidth == 0 || reqHeight == 0) {
            bitmap = BitmapFactory.decodeFile(realPath);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realPath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(realPath, options);
        }
        if (bitmap == null) {
            return "";
        }
        int quality = 90;
        long fileSize = new File(realPath).length();
        if (maxSize > 0 && fileSize / 1024 >= maxSize) {
            double targetSize = maxSize * 1024 * 0.9;
            quality = Math.max(10, Math.min(90, (int) (targetSize / fileSize * 100)));
        }
        return writeBitmap(bitmap, new File(targetPath), Bitmap.CompressFormat.JPEG, quality) ? targetPath : "";
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int wRatio = Math.round((float) options.outWidth / reqWidth);
            int hRatio = Math.round((float) options.outHeight / reqHeight);
            inSampleSize = Math.max(1, Math.max(wRatio, hRatio));
        }
        return inSampleSize;
    }

    /**
     * Decodes a base64 picture, with or without a "data:image/...;base64," prefix.
     *
     * @return the bitmap, or null for empty or malformed data
     */
    public static Bitmap decodeBase64Bitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return the picture at assets/fileName, or null when it is missing
     */
    public static Bitmap getBitmapFromAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        return getBitmapFromAssets(context, fileName);
    }

    /**
     * Saves the bitmap as a new JPEG in the picture folder.
     *
     * @return the saved file's path, or null when nothing was saved
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        File file = saveToPictures(context, bitmap);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Saves the bitmap in the picture folder and asks the media scanner to index it.
     *
     * @return whether it was saved
     */
    public static boolean saveBitmapAndScan(Context context, Bitmap bitmap) {
        File file = saveToPictures(context, bitmap);
        if (file == null) {
            return false;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }

    /**
     * Saves and scans on a background thread, then reports on the activity's main thread.
     */
    public static void saveBitmapAsync(final Activity activity, final Bitmap bitmap,
                                       final onBitmapSaveListener listener) {
        if (activity == null || bitmap == null) {
            if (listener != null) {
                listener.onSaveFailed();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = saveToPictures(activity, bitmap);
                if (file != null) {
                    MediaScannerConnection.scanFile(activity.getApplicationContext(),
                            new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (file != null) {
                            listener.onSaveSucceeded(file);
                        } else {
                            listener.onSaveFailed();
                        }
                    }
                });
            }
        }, "bitmap-save").start();
    }

    private static File saveToPictures(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100) ? file : null;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
