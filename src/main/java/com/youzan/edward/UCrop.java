package com.youzan.edward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.youzan.edward.util.UriPathUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builder class to ease Intent setup.
 */
public class UCrop {
    private Bundle optionBundle;
    private Intent cropIntent;

    /**
     * Source and destination are stored in the option bundle, which getIntent copies into the
     * extras.
     */
    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        cropIntent = new Intent();
        optionBundle = new Bundle();
        optionBundle.putParcelable("com.youzan.edward.InputUri", source);
        optionBundle.putParcelable(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(@NonNull Activity src, @NonNull Uri source) {
        // The file name has one-second resolution, so two calls within the same second share a
        // destination file and overwrite it.
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String destinationFileName = "cropped_" + formatter.format(new Date(System.currentTimeMillis())) + ".jpg";

        // Android 7.0以上的特殊处理
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String path = UriPathUtils.getPath(src, source);
            // 只有存储在本地才进行处理
            if (path != null) {
                source = FileProvider.getUriForFile(src,
                        src.getPackageName() + ".provider", new File(path));
            }
        }
        UCrop edward = new UCrop(source, Uri.fromFile(new File(src.getCacheDir(), destinationFileName)));
        // Options defaults to PNG, so JPEG is set explicitly before being merged in.
        Options options = new Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        edward.withOptions(options);
        return edward;
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        return intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    @Nullable
    public static Throwable getError(@NonNull Intent intent) {
        return (Throwable) intent.getSerializableExtra("com.youzan.edward.Error");
    }

    /**
     * Set an aspect ratio for crop bounds.
     *
     * @param x aspect ratio X
     * @param y aspect ratio Y
     */
    public UCrop withAspectRatio(float x, float y) {
        optionBundle.putFloat("com.youzan.edward.AspectRatioX", x);
        optionBundle.putFloat("com.youzan.edward.AspectRatioY", y);
        return this;
    }

    /**
     * Set screen orientation.
     *
     * @param screenOrientation the desired screen orientation
     */
    public UCrop withScreenOrientation(int screenOrientation) {
        optionBundle.putInt(".ScreenOrientation", screenOrientation);
        return this;
    }

    /**
     * Set maximum size for result cropped image.
     *
     * @param width  max cropped image width
     * @param height max cropped image height
     */
    public UCrop withMaxResultSize(int width, int height) {
        optionBundle.putInt("com.youzan.edward.MaxSizeX", width);
        optionBundle.putInt("com.youzan.edward.MaxSizeY", height);
        return this;
    }

    /**
     * Set a bunch of options with {@link UCrop.Options} class.
     */
    public UCrop withOptions(@NonNull Options options) {
        // putAll overwrites keys already present, so the options applied last win.
        optionBundle.putAll(options.getBundle());
        return this;
    }

    /**
     * Send the crop Intent from an Activity.
     *
     * @param activity Activity to receive result
     * @param req      request code to be sent
     */
    public void start(@NonNull Activity activity, int req) {
        activity.startActivityForResult(getIntent(activity), req);
    }

    /**
     * Get Intent to start {@link UCropActivity}.
     *
     * @return Intent for {@link UCropActivity}
     */
    public Intent getIntent(@NonNull Context context) {
        // The same intent object is reused, so calling this again merges the current bundle into
        // the earlier extras.
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(optionBundle);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any existing flags. The grants let the crop screen read and write
            // the content uri built in of().
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return cropIntent;
    }

    /**
     * Builder class for crop options.
     */
    public static class Options {
        private final Bundle bundle;

        public Options() {
            bundle = new Bundle();
            setCompressionFormat(Bitmap.CompressFormat.PNG);
        }

        /**
         * 返回选项Bundle.
         *
         * @return bundle
         */
        @NonNull
        public Bundle getBundle() {
            // Returns the live bundle, so later edits to these options still change it.
            return bundle;
        }

        /**
         * 设置输出压缩格式
         *
         * @param compressionFormatName Bitmap.CompressFormat
         */
        public void setCompressionFormat(@NonNull Bitmap.CompressFormat compressionFormatName) {
            bundle.putString("com.youzan.edward.CompressionFormatName", compressionFormatName.name());
        }
    }
}
