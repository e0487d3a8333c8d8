/*
 * Launches the system camera to capture a photo into a file path chosen by the caller. It first
 * rules out the restricted "weipos" mode and devices without a camera, and shows a short toast
 * instead whenever capture cannot start. On Android 7.0 and later the output location goes to the
 * camera app as a content URI from the app's FileProvider. On older versions it goes as a plain
 * file URI, along with a MediaStore record. The result returns to the activity's onActivityResult
 * under the given request code.
 */
package com.youzan.mobile.education.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.youzan.mobile.education.R;

import java.io.File;

/**
 * 拍照相关操作
 */
public class SelectPicUtils {

    /**
     * 启动系统相机拍照
     *
     * @param activity            承载拍照组件的{@link Activity}对象
     * @param requestCode         承载拍照组件返回时，根据此requestCode重新选择startActivity的位置
     * @param cameraFileFullPath  启动拍照完成后图片保存在本地位置
     */
    public static void startCameraCapture(Activity activity,
            int requestCode, String cameraFileFullPath) {
        // In this mode the camera is refused whatever hardware is present.
        if (PosUtils.posMode.equals("weipos")) {
            ToastUtils.showToast(activity, R.string.edu_sdk_camera_disabled);
            return;
        }

        if (!isCameraAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.edu_sdk_camera_disabled);
            return;
        }

        Intent it = new Intent();
        it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
        // Starting the intent anyway would throw ActivityNotFoundException.
        boolean isActivitysExist = it.resolveActivity(activity.getPackageManager()) != null;
        if (isActivitysExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName() + ".provider",
                        new File(cameraFileFullPath)
                );
                // The camera app needs write access to store the image and read access to the URI.
                // setFlags replaces any flags set earlier on the intent.
                it.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // "output" is the same key as MediaStore.EXTRA_OUTPUT.
                it.putExtra("output", uri);
            } else {
                // Adds the target path as a JPEG entry to the external images table before
                // capture.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.DATA, cameraFileFullPath);
                activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                it.addCategory(Intent.CATEGORY_DEFAULT);
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraFileFullPath));
            }
            activity.startActivityForResult(it, requestCode);
        } else {
            ToastUtils.showToast(activity, R.string.edu_sdk_camera_disabled);
        }
    }

    /**
     * 当前设备是否支持拍照
     *
     * @param context
     *            当前环境的Context
     * @return TRUE 支持<br/>
     *         FALSE 否
     */
    private static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Both checks must pass: the feature flag says the device supports a camera, and
        // getNumberOfCameras counts the cameras available. If either fails, the result is false.
        return (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera
                .getNumberOfCameras() > 0);
    }
}
