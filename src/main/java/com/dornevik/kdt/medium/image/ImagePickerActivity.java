/*
 * Obtains one or more images by sending the caller to a preview pager, a gallery picker or the
 * camera, optionally followed by cropping, and returns them as the "selected_urls" string list
 * with RESULT_OK. Callers start it through launchSelect or launchCamera, with extras written by
 * IntentBuilder. onCreate reads those extras and dispatches once, and onActivityResult routes each
 * child result to a handler by request code. Every handler ends with finish(), except after a
 * successful photo with both ratios set, which first hands the photo to the cropper. imagePath is
 * the only state saved across recreation, because the camera result needs it.
 */
package com.dornevik.kdt.medium.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.FileUtil;
import com.dornevik.kdt.medium.utils.ToastUtil;
import com.youzan.edward.UCrop;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册|相机中选取图片
 **/
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * These private request codes for the four child activities let onActivityResult choose the
     * matching handler.
     */
    private static final int ACTIVITY_REQUEST_PREVIEW_IMAGE = 1;
    private static final int ACTIVITY_REQUEST_SELECT_IMAGE = 2;
    private static final int ACTIVITY_REQUEST_TAKE_PHOTO = 3;
    private static final int ACTIVITY_REQUEST_CROP_IMAGE = 4;

    /**
     * The launch methods set these actions, and dispatchAction compares against them to choose
     * between the gallery and the camera.
     */
    private static final String ACTION_SELECT_IMAGES = "com.dornevik.kdt.ACTION_SELECT_IMAGES";
    private static final String ACTION_TAKE_PHOTO = "com.dornevik.kdt.ACTION_TAKE_PHOTO";

    /**
     * IntentBuilder.build and readIntentExtras share these extra keys; both sides must use the
     * same strings.
     */
    private static final String INTENT_ARG_SELECTED_ITEMS = "selected_items";
    private static final String INTENT_ARG_POSITION = "position";
    private static final String INTENT_ARG_MAX_COUNT = "max_count";
    private static final String INTENT_ARG_X_RATIO = "x_ratio";
    private static final String INTENT_ARG_Y_RATIO = "y_ratio";
    private static final String INTENT_ARG_NOT_CRAP = "is_not_crap";
    private static final String STATE_IMAGE_PATH = "image_path";
    private ArrayList<String> selectedItems;
    /**
     * -1 means there is no preview position, and hasValidPosition rejects it.
     */
    private int position = -1;
    /**
     * 0 means no limit is passed to the picker.
     */
    private int maxCount;
    private String imagePath;
    private int xRatio;
    private int yRatio;
    private boolean notCrop;

    /**
     * 选择图片
     *
     * @param activity    caller activity
     * @param builder     builder
     * @param requestCode the request code
     */
    public static void launchSelect(Activity activity, IntentBuilder builder, int requestCode) {
        // The picker starts only when external storage is mounted and writable; otherwise a toast
        // is shown and nothing is started for requestCode.
        if (FileUtil.isSDCardStateOn() && !FileUtil.isSDCardReadOnly()) {
            // A null builder yields an intent with no extras, so the defaults apply: no preview,
            // no count limit and no aspect ratio.
            Intent intent = (builder == null ? new Intent() : builder.build());
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction(ACTION_SELECT_IMAGES);
            // REORDER_TO_FRONT brings an already running instance of this activity to the front
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.show(activity, R.string.sdcard_disable);
        }
    }

    /**
     * 拍摄照片
     *
     * @param activity    caller activity
     * @param builder     builder
     * @param requestCode the request code
     */
    public static void launchCamera(Activity activity, IntentBuilder builder, int requestCode) {
        // Both the camera feature and at least one camera are required; otherwise a toast is shown
        // and nothing is started.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera.getNumberOfCameras() > 0) {
            Intent intent = (builder == null ? new Intent() : builder.build());
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction(ACTION_TAKE_PHOTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.show(activity, R.string.camera_disable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read on every creation, recreated or not, so the ratios and the preselected
        // list are available when a child result arrives later.
        readIntentExtras();
        // After recreation, the child activity launched earlier is still pending, and dispatching
        // again would open a second picker or camera; only the saved photo path is restored.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
        } else {
            dispatchAction();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, imagePath would be lost if the activity is destroyed while the camera
        // runs, and handleCameraResult reads it.
        outState.putString(STATE_IMAGE_PATH, imagePath);
    }

    /**
     * 读取参数
     */
    private void readIntentExtras() {
        selectedItems = getIntent().getStringArrayListExtra(INTENT_ARG_SELECTED_ITEMS);
        position = getIntent().getIntExtra(INTENT_ARG_POSITION, -1);
        maxCount = getIntent().getIntExtra(INTENT_ARG_MAX_COUNT, 0);
        xRatio = getIntent().getIntExtra(INTENT_ARG_X_RATIO, 0);
        yRatio = getIntent().getIntExtra(INTENT_ARG_Y_RATIO, 0);
        notCrop = getIntent().getBooleanExtra(INTENT_ARG_NOT_CRAP, false);
    }

    /**
     * 根据情景分发流程
     */
    private void dispatchAction() {
        // A valid preview position takes precedence over the action, so a select intent with
        // position 0 and a non-empty list opens the pager, not the picker; if neither action
        // matches, nothing is launched.
        if (hasValidPosition()) {
            PreviewMultiPicsPagerActivity.start(this, selectedItems, position, ACTIVITY_REQUEST_PREVIEW_IMAGE);
        } else if (ACTION_SELECT_IMAGES.equals(getIntent().getAction())) {
            startImagePicker();
        } else if (ACTION_TAKE_PHOTO.equals(getIntent().getAction())) {
            startCamera();
        }
    }

    /**
     * 启动图片选择
     */
    private void startImagePicker() {
        final Intent intent = new Intent(this, ZanImagePickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (maxCount > 0) {
            if (selectedItems != null) {
                // The limit passed on is what remains after the preselected items, e.g. max_count
                // 9 with 3 selected sends max_pic_num 6; this overwrites the maxCount field, and
                // the picked list is later merged with those items.
                maxCount = maxCount - selectedItems.size();
            }
            intent.putExtra("max_pic_num", maxCount);
        }
        // Ratios are forwarded only when both are positive, the same test used in startCrop and
        // handleCameraResult.
        if (xRatio > 0 && yRatio > 0) {
            intent.putExtra("aspect_ratio_x", xRatio);
            intent.putExtra("aspect_ratio_y", yRatio);
        }

        if (notCrop) {
            intent.putExtra("choose_pic_not_crop", true);
        }
        startActivityForResult(intent, ACTIVITY_REQUEST_SELECT_IMAGE);
    }

    /**
     * 启动相机
     */
    private void startCamera() {
        imagePath = FileUtil.getImageFile().getPath();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.Media.DATA, imagePath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + imagePath));
        startActivityForResult(intent, ACTIVITY_REQUEST_TAKE_PHOTO);
    }

    /**
     * 启动裁剪功能
     *
     * @param sourcePath 原始图片路径
     */
    private void startCrop(String sourcePath) {
        // The source is passed as a file URI, and start is given ACTIVITY_REQUEST_CROP_IMAGE so
        // the crop result is routed to handleCropResult.
        UCrop sourceBuilder = UCrop.of(this, Uri.fromFile(new File(sourcePath)));
        if (xRatio > 0 && yRatio > 0) {
            sourceBuilder.withAspectRatio((float) xRatio, (float) yRatio);
        }
        sourceBuilder.start(this, ACTIVITY_REQUEST_CROP_IMAGE);
    }

    /**
     * 判断预览位置是否有效
     */
    private boolean hasValidPosition() {
        // This is true only for a non-null list and a position in 0..size-1, e.g. size 3 accepts
        // 0, 1 and 2; the default -1 always fails.
        return selectedItems != null && (position >= 0 & position < selectedItems.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these four are ignored, and the activity stays open.
        switch (requestCode) {
            case ACTIVITY_REQUEST_PREVIEW_IMAGE:
                handlePreviewResult(resultCode, data);
                break;
            case ACTIVITY_REQUEST_SELECT_IMAGE:
                handlePickResult(resultCode, data);
                break;
            case ACTIVITY_REQUEST_TAKE_PHOTO:
                handleCameraResult(resultCode, data);
                break;
            case ACTIVITY_REQUEST_CROP_IMAGE:
                handleCropResult(resultCode, data);
                break;
        }
    }

    /**
     * 处理裁剪结果
     *
     * @param resultCode 结果码
     * @param data       结果
     */
    private void handleCropResult(int resultCode, Intent data) {
        // Any non-OK result, including a cancelled crop, finishes without setting a result, so the
        // caller sees RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            Uri resultUri = UCrop.getOutput(data);

            ArrayList<String> urls = new ArrayList<String>();
            // The cropped output is returned as a one-item list holding its URI string.
            urls.add(resultUri.toString());
            returnSelectedUrls(urls);
            finish();
        }
    }

    /**
     * 从图片库返回的数据
     *
     * @param resultCode 返回码
     * @param data       结果
     */
    private void handlePickResult(int resultCode, Intent data) {
        // 3011: 图片选择成功
        if (resultCode != 3011) {
            finish();
        } else {
            // The picker's answer is read as a list under "selected_pic_uris" or, failing that, a
            // single value under "selected_pic_uri", which is wrapped in a list that may stay
            // empty.
            ArrayList<String> uriList = data.getStringArrayListExtra("selected_pic_uris");
            if (uriList == null) {
                uriList = new ArrayList<String>();
                String singleUri = data.getStringExtra("selected_pic_uri");
                if (singleUri != null) {
                    uriList.add(singleUri);
                }
            }
            if (selectedItems != null) {
                // Preselected items go first, so with preselected [a, b] and picked [c] the caller
                // receives [a, b, c].
                uriList.addAll(0, selectedItems);
            }
            returnSelectedUrls(uriList);
            finish();
        }
    }

    /**
     * 处理图片预览的数据
     *
     * @param resultCode 返回码
     * @param data       结果
     */
    private void handlePreviewResult(int resultCode, Intent data) {
        // 1012: 预览页点击完成
        if (1012 != resultCode) {
            finish();
        } else {
            // The list returned by the preview is passed back as is, without merging it with
            // selectedItems.
            returnSelectedUrls(data.getStringArrayListExtra("selected_pic_uris"));
            finish();
        }
    }

    /**
     * 处理照相的数据
     *
     * @param resultCode 返回码
     * @param data       结果
     */
    private void handleCameraResult(int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK; any other code finishes with no result.
        if (-1 != resultCode) {
            finish();
        } else {
            // With both ratios positive, the photo is cropped first and the answer comes from
            // handleCropResult; otherwise the path is returned directly.
            if (xRatio > 0 && yRatio > 0) {
                startCrop(imagePath);
            } else {
                ArrayList<String> urls = new ArrayList<String>();
                // This entry is the bare file path, while the crop handler returns a URI string.
                urls.add(imagePath);
                returnSelectedUrls(urls);
                finish();
            }
        }
    }

    /**
     * 返回结果
     *
     * @param urls 图片地址列表
     */
    private void returnSelectedUrls(ArrayList<String> urls) {
        // This only sets the result; each caller still calls finish() to deliver it.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_urls", urls);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 启动参数建造者
     */
    public static class IntentBuilder {
        /**
         * The builder defaults match the activity's: position -1, zero count and ratios, and
         * cropping not disabled.
         */
        private ArrayList<String> selectedItems;
        private int position = -1;
        private int maxCount;
        private int xRatio;
        private int yRatio;
        private boolean notCrop;

        public IntentBuilder setSelectedItems(ArrayList<String> selectedItems) {
            this.selectedItems = selectedItems;
            return this;
        }

        public IntentBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public IntentBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public IntentBuilder setXRatio(int xRatio) {
            this.xRatio = xRatio;
            return this;
        }

        public IntentBuilder setYRatio(int yRatio) {
            this.yRatio = yRatio;
            return this;
        }

        public IntentBuilder setNotCrop(boolean isNotCrop) {
            this.notCrop = isNotCrop;
            return this;
        }

        /**
         * Every field is written, defaults included, under the same keys that readIntentExtras
         * reads.
         */
        public Intent build() {
            Intent intent = new Intent();
            intent.putExtra(INTENT_ARG_MAX_COUNT, maxCount);
            intent.putStringArrayListExtra(INTENT_ARG_SELECTED_ITEMS, selectedItems);
            intent.putExtra(INTENT_ARG_POSITION, position);
            intent.putExtra(INTENT_ARG_X_RATIO, xRatio);
            intent.putExtra(INTENT_ARG_Y_RATIO, yRatio);
            intent.putExtra(INTENT_ARG_NOT_CRAP, notCrop);
            return intent;
        }
    }
}
