/*
 * Runs as an intermediate activity that launches an image picker, the camera or a multi-image
 * preview, then hands the chosen image paths or URIs back to its caller. Callers start it through
 * select or takePhoto with extras built by PickParamsHolder. onCreate reads those extras and, on
 * first creation only, dispatchAction picks which child activity to start. onActivityResult routes
 * each child's result by request code, and camera shots go on to the cropper when an aspect ratio
 * is set. Success paths store a list under RESULT_SELECTED_URLS with RESULT_OK before finishing,
 * while a cancelled step finishes without setting a result.
 */
package com.youzan.mobile.group_purchase.ui.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.youzan.edward.UCrop;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.group_purchase.R;
import com.youzan.mobile.group_purchase.tool.FileUtils;
import com.youzan.mobile.group_purchase.tool.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This will enable the image select function.
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * Key under which the returned ArrayList of strings is stored in the result intent.
     */
    public static final String RESULT_SELECTED_URLS = "selected_urls";
    /**
     * The launch action tells dispatchAction whether to open the picker or the camera.
     */
    private static final String ACTION_SELECT_IMAGES = "com.dornevik.kdt.ACTION_SELECT_IMAGES";
    private static final String ACTION_TAKE_PHOTO = "com.dornevik.kdt.ACTION_TAKE_PHOTO";
    private static final String SELECTED_ITEMS = "selected_items";
    private static final String POSITION = "position";
    private static final String MAX_COUNT = "max_count";
    private static final String X_RATIO = "x_ratio";
    private static final String Y_RATIO = "y_ratio";
    /**
     * Request codes that let onActivityResult tell the preview, picker, camera and crop results
     * apart.
     */
    private static final int REQUEST_CODE_PREVIEW = 1;
    private static final int REQUEST_CODE_PICK = 2;
    private static final int REQUEST_CODE_TAKE_PHOTO = 3;
    private static final int REQUEST_CROP_CODE = 4;

    private ArrayList<String> selectedItems;
    private int maxCount;
    private int xRatio;
    private int yRatio;
    /**
     * File path the camera writes to. It is set before capture and restored from saved state
     * afterwards, since the camera result carries no path.
     */
    private String photoPath;
    private boolean notCrop;
    /**
     * -1 means no preview; an index inside selectedItems opens the preview there instead of the
     * picker or camera.
     */
    private int position = -1;
    private boolean showCamera = true;

    /**
     * Collects launch options that readIntentExtras reads back. Only maxCount and the two ratios
     * have setters, so the other fields keep their defaults: no selected items, position -1,
     * notCrop false and the camera shown.
     */
    public static class PickParamsHolder {
        private ArrayList<String> selectedItems;
        private int maxCount;
        private int xRatio;
        private int yRatio;
        private boolean notCrop;
        private int position = -1;
        private boolean showCamera = true;

        public PickParamsHolder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PickParamsHolder setXRatio(int xRatio) {
            this.xRatio = xRatio;
            return this;
        }

        public PickParamsHolder setYRatio(int yRatio) {
            this.yRatio = yRatio;
            return this;
        }

        /**
         * The key "is_not_crap" must match the one readIntentExtras uses, or notCrop is lost.
         */
        public Intent toIntent() {
            Intent intent = new Intent();
            intent.putExtra(MAX_COUNT, maxCount);
            intent.putStringArrayListExtra(SELECTED_ITEMS, selectedItems);
            intent.putExtra(POSITION, position);
            intent.putExtra(X_RATIO, xRatio);
            intent.putExtra(Y_RATIO, yRatio);
            intent.putExtra("is_not_crap", notCrop);
            intent.putExtra("is_show_camera", showCamera);
            return intent;
        }
    }

    /**
     * Refuses to launch when external storage is not mounted or is read-only, showing a toast
     * instead. A null holder launches with an empty intent, so every option takes its default.
     */
    public static void select(Activity activity, PickParamsHolder pickParamsHolder, int requestCode) {
        if (!FileUtils.isStorageMounted() || FileUtils.isStorageReadOnly()) {
            ToastUtils.showResIdToast(activity, R.string.group_purchase_sdk_sdcard_disabled);
            return;
        }
        Intent intent;
        if (null == pickParamsHolder) {
            intent = new Intent();
        } else {
            intent = pickParamsHolder.toIntent();
        }
        intent.setClass(activity, ImagePickerActivity.class);
        intent.setAction(ACTION_SELECT_IMAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks that the device has a camera before launching; the capture itself happens in the
     * started activity's own takePhoto.
     */
    public static void takePhoto(Activity activity, PickParamsHolder pickParamsHolder, int requestCode) {
        PackageManager pm = activity.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || Camera.getNumberOfCameras() <= 0) {
            ToastUtils.showResIdToast(activity, R.string.group_purchase_sdk_camera_disabled);
            return;
        }
        Intent intent;
        if (null == pickParamsHolder) {
            intent = new Intent();
        } else {
            intent = pickParamsHolder.toIntent();
        }
        intent.setClass(activity, ImagePickerActivity.class);
        intent.setAction(ACTION_TAKE_PHOTO);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The limit passed on is what remains after already selected items: maxCount 9 with 3 selected
     * gives max_pic_num 6. The field itself is reduced, and with maxCount 0 no limit extra is
     * sent.
     */
    private void startPickerForResult() {
        Intent intent = new Intent(this, ZanImagePickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (maxCount > 0) {
            if (selectedItems != null) {
                maxCount -= selectedItems.size();
            }
            intent.putExtra("max_pic_num", maxCount);
        }
        // An aspect ratio is passed only when both parts are positive.
        if (xRatio > 0 && yRatio > 0) {
            intent.putExtra("aspect_ratio_x", xRatio);
            intent.putExtra("aspect_ratio_y", yRatio);
        }
        if (notCrop) {
            intent.putExtra("choose_pic_not_crop", true);
        }
        intent.putExtra("is_show_camera", showCamera);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    private void dispatchAction() {
        // & binds tighter than &&, so the size check runs only once selectedItems is non-null. A
        // valid position opens the preview whatever the action, and an unknown action starts
        // nothing.
        if (null != selectedItems && position >= 0 & position < selectedItems.size()) {
            PreviewMultiPicsPagerActivity.start(this, selectedItems, position, REQUEST_CODE_PREVIEW);
        } else if (ACTION_SELECT_IMAGES.equals(getIntent().getAction())) {
            startPickerForResult();
        } else if (ACTION_TAKE_PHOTO.equals(getIntent().getAction())) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // onTakePhotoResult reads this path back, so it must be set before capture starts.
        photoPath = FileUtils.createImageFile().getPath();
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API >=24
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(photoPath));
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else { // API <24
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.ImageColumns.DATA, photoPath);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + photoPath));
            }
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            // With no app able to capture, the activity ends after the toast and returns no
            // result.
            ToastUtils.showResIdToast(this, R.string.group_purchase_sdk_camera_disabled);
            finish();
        }

    }

    /**
     * The cropper receives a file URI and its output comes back under REQUEST_CROP_CODE. A fixed
     * aspect ratio is applied only when both parts are positive.
     */
    private void startCrop(String sourceFilePathName) {
        Uri sourceUri = Uri.fromFile(new File(sourceFilePathName));
        UCrop uCrop = UCrop.of(this, sourceUri);
        if (xRatio > 0 && yRatio > 0) {
            uCrop.withAspectRatio((float) xRatio, (float) yRatio);
        }
        uCrop.start(ImagePickerActivity.this, REQUEST_CROP_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes not listed here are ignored and leave the activity open.
        switch (requestCode) {
            case REQUEST_CODE_PREVIEW:
                onPreviewResult(resultCode, data);
                break;
            case REQUEST_CODE_PICK:
                onPickerResult(resultCode, data);
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                onTakePhotoResult(resultCode, data);
                break;
            case REQUEST_CROP_CODE:
                onCropResult(resultCode, data);
        }
    }

    /**
     * Returns the cropped image as a one-item list holding the output URI string.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        Uri resultUri = UCrop.getOutput(data);
        ArrayList<String> resultList = new ArrayList<>();
        resultList.add(resultUri.toString());
        returnResult(resultList);
        finish();
    }

    private void onPreviewResult(int resultCode, Intent data) {
        // Only result code 1012 counts as a confirmed preview; any other code finishes without a
        // result.
        if (1012 != resultCode) {
            finish();
            return;
        }
        ArrayList<String> resultList = data.getStringArrayListExtra("selected_pic_uris");
        returnResult(resultList);
        finish();
    }

    private void onTakePhotoResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            finish();
            return;
        }
        // With an aspect ratio the shot goes to the cropper and the result waits for onCropResult.
        // Otherwise the raw file path is returned, not a URI.
        if (xRatio > 0 && yRatio > 0) {
            startCrop(photoPath);
        } else {
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add(photoPath);
            returnResult(resultList);
            finish();
        }
    }

    private void onPickerResult(int resultCode, Intent data) {
        // Only result code 3011 counts as a finished pick. The picker may return a list under
        // selected_pic_uris or a single URI under selected_pic_uri; with neither, an empty list is
        // returned.
        if (resultCode != 3011) {
            finish();
            return;
        }
        ArrayList<String> resultList = data.getStringArrayListExtra("selected_pic_uris");
        if (resultList == null) {
            resultList = new ArrayList<>();
            String uri = data.getStringExtra("selected_pic_uri");
            if (uri != null) {
                resultList.add(uri);
            }
        }
        // Earlier selections come first: selectedItems [a, b] and a new pick [c] give [a, b, c].
        if (null != selectedItems) {
            resultList.addAll(0, selectedItems);
        }
        returnResult(resultList);
        finish();
    }

    /**
     * Only sets the result; each caller finishes the activity afterwards.
     */
    private void returnResult(ArrayList<String> resultList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_SELECTED_URLS, resultList);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Defaults match the field initialisers, so launching with an empty intent behaves like an
     * unset holder.
     */
    private void readIntentExtras() {
        selectedItems = getIntent().getStringArrayListExtra(SELECTED_ITEMS);
        position = getIntent().getIntExtra(POSITION, -1);
        maxCount = getIntent().getIntExtra(MAX_COUNT, 0);
        xRatio = getIntent().getIntExtra(X_RATIO, 0);
        yRatio = getIntent().getIntExtra(Y_RATIO, 0);
        notCrop = getIntent().getBooleanExtra("is_not_crap", false);
        showCamera = getIntent().getBooleanExtra("is_show_camera", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // On recreation the child activity is already running, so dispatching again would launch a
        // second one; only photoPath is restored.
        if (savedInstanceState == null) {
            dispatchAction();
        } else {
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Static entry points that wrap the host in an IntentBuilder.
     */
    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Holds whichever host it was built from; the other reference stays null.
     */
    public static final class IntentBuilder {
        private int positionDefault = -1;
        private boolean showCameraDefault = true;
        private Activity activity;
        private Fragment fragment;

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IntentBuilder(Activity activity) {
            this.activity = activity;
        }
    }
}
