/*
 * An activity with no layout of its own that sends the caller to one image flow and returns a list
 * of strings under RESULT_SELECTED_URLS. The static select and takePhoto methods start it with an
 * action and extras built by PickParamsHolder. onCreate reads the extras, then opens a preview at
 * a position, the picker or the camera. onActivityResult routes each child result by request code
 * to a handler, which may start a crop first. Every handler finishes the activity. takePhotoPath
 * is kept across recreation so the camera result can still find its file.
 */
package com.youzan.mobile.biz.wsc.ui.image;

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
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.utils.FileUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends AppCompatActivity {
    // 图片选择返回结果
    public static final String RESULT_SELECTED_URLS = "selected_urls";

    /**
     * These keys are shared by PickParamsHolder.toIntent, which writes them, and readIntentParams,
     * which reads them.
     */
    private static final String EXTRA_SELECTED_ITEMS = "selected_items";

    private static final String EXTRA_MAX_COUNT = "max_count";

    private static final String EXTRA_X_RATIO = "x_ratio";

    private static final String EXTRA_Y_RATIO = "y_ratio";

    private static final String EXTRA_POSITION = "position";

    /**
     * The four request codes tell apart the child activities in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 3;

    private static final int REQUEST_SELECT_IMAGES_CODE = 2;

    private static final int REQUEST_PREVIEW_IMAGES_CODE = 1;

    private static final int REQUEST_CROP_IMAGE_CODE = 4;

    private static final String EXTRA_NOT_CROP = "is_not_crap";
    private static final String EXTRA_SHOW_CAMERA = "is_show_camera";

    /**
     * Set before the camera starts and saved in onSaveInstanceState, so that a recreated activity
     * still knows where the photo was written.
     */
    private String takePhotoPath;

    private ArrayList<String> selectedItems;

    /**
     * -1 means no preview. Any index inside selectedItems opens the preview instead of the picker
     * or the camera.
     */
    private int position = -1;

    /**
     * 0 means no limit is passed to the picker.
     */
    private int maxCount;

    /**
     * When both xRatio and yRatio are above zero, a taken photo is cropped and the picker is given
     * the aspect ratio.
     */
    private int xRatio;

    private int yRatio;

    private boolean notCrop;
    private boolean showCamera =true;

    /**
     * 裁剪
     */
    private void cropImage(String imagePath) {

        // The crop result arrives under REQUEST_CROP_IMAGE_CODE and is handled by
        // handleCropResult.
        UCrop uCrop = UCrop.of(this, Uri.fromFile(new File(imagePath)));

        if (xRatio > 0 && yRatio > 0) {
            uCrop.withAspectRatio(xRatio, yRatio);
        }
        uCrop.start(this, REQUEST_CROP_IMAGE_CODE);

    }

    /**
     * 处理拍摄照片后的结果
     */
    private void handleTakePhotoResult(int resultCode, Intent data) {
        // data is not read: the camera wrote to the path given as EXTRA_OUTPUT. Without a crop,
        // the plain file path is returned, while a crop returns a URI string.
        if (Activity.RESULT_OK == resultCode) {
            if (isCrop()) {
                cropImage(takePhotoPath);
            } else {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(takePhotoPath);
                returnSelectedUrls(urls);
                finish();
            }
        } else {
            // No result is set, so the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    private boolean isCrop() {
        return xRatio > 0 && yRatio > 0;
    }

    /**
     * Handles the preview request. Only result code 1012 returns a list, taken from the extra as
     * it is and not merged with selectedItems.
     */
    private void handlePickerResult(int resultCode, Intent data) {
        if (1012 == resultCode) {
            ArrayList<String> array = data
                    .getStringArrayListExtra("selected_pic_uris");
            returnSelectedUrls(array);
            finish();
        } else {
            finish();
        }
    }

    // 读取外部传入参数
    private void readIntentParams() {
        // Missing extras fall back to: position -1, no count limit, no ratios, cropping allowed
        // and camera shown.
        selectedItems = getIntent().getStringArrayListExtra(EXTRA_SELECTED_ITEMS);
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        xRatio = getIntent().getIntExtra(EXTRA_X_RATIO, 0);
        yRatio = getIntent().getIntExtra(EXTRA_Y_RATIO, 0);
        notCrop = getIntent().getBooleanExtra(EXTRA_NOT_CROP, false);
        showCamera =getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA,true);
    }

    /**
     * With 3 items, position 2 is valid and position 3 is not. A null list is never valid.
     */
    private boolean isPositionValid() {
        return selectedItems != null && position >= 0 && position < selectedItems.size();
    }

    // 进入图片选择
    private void launchPicker() {
        Intent intent = new Intent(this, ZanImagePickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The limit given to the picker counts only new picks: a maximum of 9 with 3 already
        // selected becomes 6. The reduced value is also written back to maxCount.
        if (maxCount > 0) {
            maxCount = selectedItems != null ? maxCount - selectedItems.size() : maxCount;
            intent.putExtra("max_pic_num",
                    maxCount);
        }
        if (xRatio > 0 && yRatio > 0) {
            intent.putExtra("aspect_ratio_x",
                    xRatio);
            intent.putExtra("aspect_ratio_y",
                    yRatio);
        }
        if (notCrop) {
            intent.putExtra("choose_pic_not_crop", true);
        }
        intent.putExtra("is_show_camera",showCamera);
        startActivityForResult(intent, REQUEST_SELECT_IMAGES_CODE);
    }

    /**
     * A valid preview position takes priority over the action. Any action other than these two
     * starts nothing.
     */
    private void dispatchIntent() {
        if (isPositionValid()) {
            // The literal 1 equals REQUEST_PREVIEW_IMAGES_CODE, so the preview's result goes to
            // handlePickerResult.
            PreviewMultiPicsPagerActivity.start(this, selectedItems, position, 1);
        } else {
            if ("com.dornevik.kdt.ACTION_SELECT_IMAGES".equals(getIntent().getAction())) {
                launchPicker();
            } else if ("com.dornevik.kdt.ACTION_TAKE_PHOTO".equals(getIntent().getAction())) {
                takePhoto();
            }
        }
    }

    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Opens only when external storage is mounted and writable; otherwise a notice is shown. A
     * null holder gives an intent with no extras, so the defaults in readIntentParams apply.
     */
    public static void select(Activity activity, PickParamsHolder paramsHolder, int requestCode) {
        if (FileUtils.isExternalMounted() && !FileUtils.isExternalReadOnly()) {
            Intent intent;
            if (paramsHolder == null) {
                intent = new Intent();
            } else {
                intent = paramsHolder.toIntent();
            }
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_SELECT_IMAGES");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showShort(activity, R.string.item_sdk_sdcard_disabled);
        }
    }

    /**
     * Opens only when the device reports a camera feature and at least one camera.
     */
    public static void takePhoto(Activity activity, PickParamsHolder paramsHolder, int requestCode) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && Camera.getNumberOfCameras() > 0) {
            Intent intent;
            if (paramsHolder == null) {
                intent = new Intent();
            } else {
                intent = paramsHolder.toIntent();
            }
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_TAKE_PHOTO");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showShort(activity, R.string.item_sdk_camera_disabled);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentParams();
        // On recreation, only the photo path is restored and nothing is started again. The pending
        // child result still arrives through onActivityResult.
        if (savedInstanceState != null) {
            takePhotoPath = savedInstanceState.getString("photo_path");
            return;
        }
        dispatchIntent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", takePhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PREVIEW_IMAGES_CODE:
                handlePickerResult(resultCode, data);
                break;
            case REQUEST_SELECT_IMAGES_CODE:
                handleSelectResult(resultCode, data);
                break;
            case REQUEST_TAKE_PHOTO:
                handleTakePhotoResult(resultCode, data);
                break;
            case REQUEST_CROP_IMAGE_CODE:
                handleCropResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The cropped image's output URI is returned as a string.
            final Uri resultUri = UCrop.getOutput(data);
            ArrayList<String> array = new ArrayList<>();
            array.add(resultUri.toString());
            returnSelectedUrls(array);
            finish();
        } else {
            finish();
        }
    }

    // 从图片选择界面返回后
    private void handleSelectResult(int resultCode, Intent data) {
        // Only result code 3011 is accepted. A multi-pick list is read first, with a single URI as
        // fallback. Items already selected are put in front: [a, b] plus a pick of [c] gives [a,
        // b, c].
        if (resultCode == 3011) {
            ArrayList<String> array = data
                    .getStringArrayListExtra("selected_pic_uris");
            if (array == null) {
                array = new ArrayList<>();
                String str = data.getStringExtra("selected_pic_uri");
                if (str != null) {
                    array.add(str);
                }
            }
            if (selectedItems != null) {
                array.addAll(0, selectedItems);
            }
            returnSelectedUrls(array);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Every caller finishes the activity right after this, so the result is delivered.
     */
    private void returnSelectedUrls(ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_SELECTED_URLS, urls);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Keeps whichever of an activity or a fragment its constructor received; the other stays null.
     */
    public static final class IntentBuilder {
        private Activity activity;

        private Fragment fragment;

        private int position = -1;

        private boolean showCamera =true;

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }


        public IntentBuilder(Activity activity) {
            this.activity = activity;
        }

    }

    private void takePhoto() {
        // The path is stored before the camera starts, because handleTakePhotoResult and cropImage
        // read it later.
        File takePhotoFile = FileUtils.getImageFile();
        takePhotoPath = takePhotoFile.getPath();

        Intent openCameraIntent = new Intent();
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to handle the intent, a notice is shown and the activity finishes.
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(takePhotoPath));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Files.FileColumns.DATA, takePhotoPath);
                // 创建一个uri地址
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // 添加额外参数，以便使用该Intent开启相机,进行文件存储工作
                openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + takePhotoPath));
            }
            startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
        } else {
            ToastUtils.showShort(this, R.string.item_sdk_camera_disabled);
            finish();
        }

    }

    /**
     * Fluent builder for picker options. toIntent writes all seven fields under the keys that
     * readIntentParams reads.
     */
    public static class PickParamsHolder {
        private ArrayList<String> selectedItems;
        private int maxCount;
        private int xRatio;
        private int yRatio;
        private int position = -1;
        private boolean notCrop;
        private boolean showCamera =true;

        public PickParamsHolder setSelectedItems(ArrayList<String> selectedItems) {
            this.selectedItems = selectedItems;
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

        public PickParamsHolder setMaxCount(int count) {
            this.maxCount = count;
            return this;
        }

        public PickParamsHolder setShowCamera(boolean showCamera){
            this.showCamera =showCamera;
            return this;
        }

        /**
         * No class or action is set here; select and takePhoto add both.
         */
        public Intent toIntent() {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            intent.putStringArrayListExtra(EXTRA_SELECTED_ITEMS, selectedItems);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_X_RATIO, xRatio);
            intent.putExtra(EXTRA_Y_RATIO, yRatio);
            intent.putExtra(EXTRA_NOT_CROP, notCrop);
            intent.putExtra(EXTRA_SHOW_CAMERA,showCamera);
            return intent;
        }
    }

}
