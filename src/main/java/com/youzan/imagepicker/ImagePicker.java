/*
 * Builds launch options for the image picker screen and starts it for a result. A caller gets a
 * builder from from, chains setters that each return the same instance, then calls start. start
 * packs every option into intent extras that ZanImagePickerActivity reads back in onCreate. The
 * host is held only through weak references, so start does nothing once the host has been
 * collected.
 */
package com.youzan.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 选择图片
 */
public class ImagePicker {

    private boolean showCamera = true; // 是否展示相机
    /**
     * Upper bound on picked pictures. A value of 1 also makes the picker return a single uri extra
     * instead of a list.
     */
    private int maxPicNum = 1;
    /**
     * Crop aspect ratio parts. These defaults of 0 are always sent and reach the cropper
     * unchanged.
     */
    private int aspectRatioX = 0;
    private int aspectRatioY = 0;
    /**
     * When true, picks are returned as they are, with no crop step and no crop-or-original prompt.
     */
    private boolean chooseNotCrop = true;
    /**
     * Pixel caps on the cropped result size.
     */
    private int maxWidth = 960;
    private int maxHeight = 960;
    /**
     * Orientation for the picker screens. The picker turns values it does not list into portrait.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * from sets only the activity reference; the two fragment references wrap null.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;
    private final WeakReference<android.support.v4.app.Fragment> supportFragmentRef;
    /**
     * Starts empty. start sends its first element as the single uri in no-crop mode, or the whole
     * list in crop mode.
     */
    private final ArrayList<String> selectedPicUris;

    /**
     * Source-only marker for orientation arguments; it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }


    private ImagePicker(Activity activity) {
        this(activity, null, null);
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
        return this;
    }

    public ImagePicker setScreenOrientation(@Orientation int orientation) {
        screenOrientation = orientation;
        return this;
    }

    private ImagePicker(Activity activity, Fragment fragment, android.support.v4.app.Fragment supportFragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
        supportFragmentRef = new WeakReference<>(supportFragment);
        selectedPicUris = new ArrayList<>();
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setChooseNotCrop(boolean notCrop) {
        this.chooseNotCrop = notCrop;
        return this;
    }

    public ImagePicker setAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public ImagePicker setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * Resolves a host activity to build the intent, then launches through the same object so the
     * result returns to that object's onActivityResult.
     */
    public void start(int requestCode) {
        Activity activity = activityRef.get();
        Fragment fragment = fragmentRef.get();
        android.support.v4.app.Fragment supportFragment = supportFragmentRef.get();

        final Activity hostActivity;
        // Lookup order is activity, then framework fragment, then support fragment.
        if (activity != null) {
            hostActivity = activity;
        } else if (fragment != null) {
            hostActivity = fragment.getActivity();
        } else {
            hostActivity = supportFragment == null ? null : supportFragment.getActivity();
        }
        //context为null不执行
        if (hostActivity == null) {
            return;
        }
        // Every extra key here must match the key ZanImagePickerActivity reads.
        Intent intent = new Intent(hostActivity, ZanImagePickerActivity.class);
        intent.putExtra("max_pic_num", maxPicNum);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("aspect_ratio_x", aspectRatioX);
        intent.putExtra("aspect_ratio_y", aspectRatioY);
        intent.putExtra("choose_pic_not_crop", chooseNotCrop);
        intent.putExtra("max_width", maxWidth);
        intent.putExtra("max_height", maxHeight);
        intent.putExtra("screen_orientation", screenOrientation);
        // No-crop mode sends one uri, or null when the list is empty. Crop mode sends the full
        // list under the plural key.
        if (chooseNotCrop) {
            intent.putExtra("selected_pic_uri", selectedPicUris.size() > 0 ? selectedPicUris.get(0) : null);
        } else {
            intent.putExtra("selected_pic_uris", selectedPicUris);
        }

        // Launch checks the support fragment before the framework fragment, the reverse of the
        // lookup order. This matters only when both are set.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            // Reached only with a live framework fragment; otherwise hostActivity would have been
            // null and start would have returned.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
