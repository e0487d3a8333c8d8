/*
 * Works as a builder: get fixes the cache directory, the setters and load fill in the options, and
 * asObservable wraps compress so nothing is read or written before subscription. compress reads
 * only the image bounds first, picks a power-of-two sample size from them, decodes once,
 * re-encodes into memory until the size target is met, and only then creates the output file.
 */
package com.youzan.mobile.zanuploader.imgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Compresses one image into the cache directory: it is scaled down so its long side is at most
 * the level's limit (level 1: unchanged, 2: 1920 px, 3 and above: 1280 px), then written as JPEG,
 * lowering the quality until the file fits maxSize bytes (or quality 10 is reached). A file that
 * does not decode as an image is returned as it is.
 */
public class Luban {

    private final File cacheDir;
    /**
     * Zero, the default, means no byte limit: the quality loop is skipped and the image is written
     * once at quality 90.
     */
    private long maxSize;
    private int level = 3;
    private File file;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        // Without a given context the process's application is used, and failing that the JVM temp
        // directory holds the cache.
        Context ctx = context != null ? context : ContextGetter.getContext();
        File dir = ctx != null ? ctx.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new Luban(new File(dir, "luban_disk_cache"));
    }

    public Luban setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setLevel(int level) {
        this.level = level;
        return this;
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Observable<File> asObservable() {
        // fromCallable runs compress on the subscriber's scheduler and passes an IOException from
        // it to onError.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        });
    }

    private int maxSide() {
        if (level <= 1) {
            return Integer.MAX_VALUE;
        }
        return level == 2 ? 1920 : 1280;
    }

    private File compress() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits. For example, 4000x3000 at level 3
        // gives 4000 > 1280, then 2000 > 1280, then 1000 fits, so about 1000x750 is decoded.
        while (longSide / sampleSize > maxSide()) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80, ... down to 10, at most eight re-encodes; the last result is kept
        // even if still above maxSize.
        while (maxSize > 0 && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The JPEG bytes already sit in out, so the bitmap memory is freed before the disk write.
        bitmap.recycle();

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        // The timestamp prefix gives repeated compressions of one source different names unless
        // they fall in the same millisecond.
        File target = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }
}
