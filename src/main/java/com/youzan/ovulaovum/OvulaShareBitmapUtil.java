/*
 * Downloads a share image with OkHttp and turns it into a size-limited bitmap. The body is saved
 * to a cache file named from a counter in OvulaSharePref, decoded at reduced resolution,
 * re-encoded as PNG over that same file, and read back. The bitmap and path go to
 * OnBitmapRetrievedCallback, with a default drawable resource as fallback. OnImageDownloadCallback
 * brackets the work with onStart and onFinish.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 处理图片下载
 */
public class OvulaShareBitmapUtil {
    static void downloadImage(final Activity activity, final OnImageDownloadCallback downloadCallback, final String url, final int maxSizeKB, final int reqWidth, final int reqHeight, final int defaultRes, final OnBitmapRetrievedCallback bitmapRetrievedCallback) {

        // onStart runs on the calling thread. The network callbacks run on an OkHttp worker
        // thread, so onFinish and onBitmapRetrieved arrive there too.
        if (downloadCallback != null) {
            downloadCallback.onStart();
        }
        // Fixed before the request from the current counter value. This path is both the download
        // target and, later, the compression target.
        final String cachePath = getCachePath(activity);

        Request.Builder builder = new Request.Builder()
                .url(url);

        OkHttpClient client = new OkHttpClient();
        client.newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On network failure the default resource is delivered with a null path,
                        // and the counter is not advanced. bitmapRetrievedCallback is required
                        // here, while downloadCallback may be null.
                        bitmapRetrievedCallback.onBitmapRetrieved(decodeResource(activity, defaultRes), null);
                        if (downloadCallback != null) {
                            downloadCallback.onFinish();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // onResponse fires for any HTTP status, so an error body is saved too. If
                        // it doesn't decode, the default resource is returned while the file path
                        // is still passed on.
                        File file = saveSourceToFile(cachePath, response.body().source());
                        if (file != null && file.exists()) {
                            Bitmap bitmap = decodeScaledBitmap(activity, maxSizeKB, cachePath, reqWidth, reqHeight, defaultRes);
                            bitmapRetrievedCallback.onBitmapRetrieved(bitmap, file.getPath());
                        } else {
                            bitmapRetrievedCallback.onBitmapRetrieved(decodeResource(activity, defaultRes), null);
                        }
                        // Advanced after every response, so the next download uses a new
                        // ovulaN.png name.
                        OvulaSharePref.incrementPicCacheIndex(activity);
                        if (downloadCallback != null) {
                            downloadCallback.onFinish();
                        }
                        response.body().close();
                    }
                });
    }

    public static File saveSourceToFile(String uri, Source source) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        BufferedSink sink = null;
        File file = null;

        // Missing parent directories are created first. On a write error the exception is printed
        // and the File is still returned, so callers check exists().
        File dir = new File(Utils.getParentDir(uri));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            file = new File(dir, Utils.getFileName(uri));
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(sink);
        }
        return file;
    }

    public static Bitmap decodeScaledBitmap(Context context, int maxSizeKB, String uri, int targetWidth, int targetHeight, int defaultRes) throws IllegalArgumentException {
        String path = Uri.parse(uri).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Non-positive targets are rejected before decoding, since they are divisors in
        // calculateInSampleSize.
        if (targetWidth <= 0 || targetHeight <= 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight should greater than 0");
        }
        Bitmap bitmap = decodeSampledFile(path, targetWidth, targetHeight);
        // The counter hasn't been advanced yet, so this is the file just downloaded, and the
        // compressed PNG overwrites it.
        String cachePath = getCachePath(context);
        bitmap = compressBitmapToFile(context, cachePath, maxSizeKB, bitmap, defaultRes);
        return bitmap;
    }

    public static Bitmap compressBitmapToFile(Context context, String targetPath, int maxSize, Bitmap bitmap, int defaultRes) {
        // A failed decode falls back to the default resource without touching the file.
        if (bitmap == null) {
            return decodeResource(context, defaultRes);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetPath);
            int options = 100;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
            // Each pass lowers the quality value by 4 and re-encodes into memory while the result
            // is still at least maxSize KB. From 100 the loop stops at 0 at the latest, after 25
            // reductions. The file is then written once with the final value.
            while (baos.toByteArray().length / 1024.0f >= maxSize) {
                options -= 4;
                baos.reset();
                if (options <= 0) {
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
            }
            Log.d("BitmapUtil", "image quality: " + options + " image size: " + baos.toByteArray().length);
            bitmap.compress(Bitmap.CompressFormat.PNG, options, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is read back from the written file instead of returning the input bitmap.
        return !OvulaShareUtil.isEmpty(targetPath) ? decodeFile(targetPath) : null;
    }


    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        Bitmap bitmap = null;
        File file = new File(path);
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fis != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    private static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. The second pass
        // decodes with the sampling factor derived from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.d("BitmapUtil", "bitmap inSampleSize: " + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.d("BitmapUtil", "bitmap height: " + height + " width: " + width + " reqHeight: " + reqHeight + " reqWidth:" + reqWidth);

        // The factor is the larger of the two rounded-up ratios. For example, a 3000x2000 image
        // against a 500x500 target gives width 6 and height 4, so 6. Images already within bounds,
        // or whose size couldn't be read, keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
            final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    static String getCachePath(Context context) {
        // The file name carries the counter, so index 3 gives ovula3.png inside the app's external
        // cache directory.
        return context.getExternalCacheDir() + File.separator + "ovula" + OvulaSharePref.getPicCacheIndex(context) + ".png";
    }

    static Bitmap decodeResource(Context context, int defaultRes) {
        return BitmapFactory.decodeResource(context.getResources(), defaultRes);
    }
}
