/*
 * Relays image choosing for a calling screen. onCreate reads options from the starting intent and
 * opens one of three screens: the preview pager when a valid position was passed, otherwise the
 * picker or the system camera according to the intent action. onActivityResult routes each
 * returned request code to a handler. The handler puts the chosen URIs or paths under
 * RESULT_SELECTED_URLS and finishes, except when a camera shot with both ratios positive goes
 * through a UCrop pass first. The static select/takePhoto helpers and the builder classes write
 * the same extra keys that readIntentExtras reads. photoPath is saved across recreation so the
 * camera result can still find the file.
 */
package com.dornevik.kdt.medium.module.image;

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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.youzan.edward.UCrop;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends AppCompatActivity {
    public static final String RESULT_SELECTED_URLS = "selected_urls";

    /**
     * Request code 1 is also in use, for the preview pager that dispatchLaunchAction starts, and
     * onActivityResult handles it as case 1.
     */
    private static final int REQUEST_CODE_FOR_IMAGE_LIST = 2;
    private static final int REQUEST_CODE_FOR_CAMERA = 3;
    private static final int REQUEST_CODE_FOR_CROP = 4;

    private int maxCount;
    private ArrayList<String> selectedItems;
    /**
     * -1 means no preview; only an index inside selectedItems opens the pager.
     */
    private int position = -1;
    /**
     * xRatio and yRatio apply only when both are above 0; 0 means no fixed crop ratio.
     */
    private int xRatio;
    private int yRatio;
    /**
     * Set by takePhoto before the camera starts and restored in onCreate. The camera writes its
     * image to this path, and handleTakePhotoResult reads it.
     */
    private String photoPath;
    private boolean notCrop;

    private boolean showCamera = true;

    /**
     * Without both ratios positive, UCrop keeps its own aspect-ratio behaviour; the result comes
     * back under REQUEST_CODE_FOR_CROP.
     */
    private void startCrop(String url) {
        UCrop uCrop = UCrop.of(this, Uri.parse(url));
        if (xRatio > 0 && yRatio > 0) {
            uCrop.withAspectRatio((float) xRatio, (float) yRatio);
        }
        uCrop.start(this, REQUEST_CODE_FOR_CROP);
    }

    /**
     * Returns a one-item list holding the cropped output URI as a string; any non-OK result
     * finishes with no result set.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            finish();
            return;
        }
        Uri resultUri = UCrop.getOutput(data);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(resultUri.toString());
        finishWithResult(urls);

        finish();
    }

    /**
     * Any result code other than 3011 finishes without setting a result. The picker may return a
     * list extra or a single URI extra; if the list is absent, the single URI is wrapped into a
     * list that may be empty.
     */
    private void handleSelectResult(int resultCode, Intent data) {
        if (3011 != resultCode) {
            finish();
            return;
        }

        // 选择了0~多张图片
        ArrayList<String> selectPicUris = data.getStringArrayListExtra("selected_pic_uris");
        if (selectPicUris == null) {
            selectPicUris = new ArrayList<>();
            String selectPicUri = data.getStringExtra("selected_pic_uri");

            if (selectPicUri != null) {
                selectPicUris.add(selectPicUri);
            }
        }
        if (selectedItems != null) {
            // Earlier selections go first: with selectedItems [a, b] and a pick of [c], the result
            // is [a, b, c].
            selectPicUris.addAll(0, selectedItems);
        }
        finishWithResult(selectPicUris);

        finish();
    }

    /**
     * Only sets the result; callers must still call finish() to deliver it.
     */
    private void finishWithResult(ArrayList<String> urls) {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_SELECTED_URLS, urls);
        setResult(RESULT_OK, data);
    }

    /**
     * The returned Intent is not read, because the image was written to photoPath through
     * EXTRA_OUTPUT.
     */
    private void handleTakePhotoResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            finish();
            return;
        }

        // 拍照中剪裁
        if (xRatio > 0 && yRatio > 0) {
            startCrop(Uri.fromFile(new File(photoPath)).toString());
            return;
        }

        ArrayList<String> urls = new ArrayList<>();
        // Without cropping, the result holds the plain file path rather than a URI string.
        urls.add(photoPath);

        finishWithResult(urls);
        finish();
    }

    /**
     * Handles the preview pager's result; the list is passed on as returned, without prepending
     * selectedItems.
     */
    private void handlePickResult(int resultCode, Intent data) {
        if (1012 != resultCode) {
            finish();
            return;
        }

        // 选择了0~多张图片
        ArrayList<String> selectPicUris = data.getStringArrayListExtra("selected_pic_uris");

        finishWithResult(selectPicUris);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed below are ignored here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_FOR_IMAGE_LIST:
                handleSelectResult(resultCode, data);
                break;
            case REQUEST_CODE_FOR_CAMERA:
                handleTakePhotoResult(resultCode, data);
                break;
            case REQUEST_CODE_FOR_CROP:
                handleCropResult(resultCode, data);
                break;
            case 1:
                handlePickResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each key has a default, so an intent from select(..., null, ...) with no extras yields: no
     * selection, position -1, no count limit, no ratios, cropping on, camera shown.
     */
    private void readIntentExtras() {
        // 已经选过的图
        this.selectedItems = getIntent().getStringArrayListExtra("selected_items");
        this.position = getIntent().getIntExtra("position", -1);
        // 最多可选图个数
        this.maxCount = getIntent().getIntExtra("max_count", 0);
        // 图片剪裁横向比例
        this.xRatio = getIntent().getIntExtra("x_ratio", 0);
        // 图片剪裁纵向比例
        this.yRatio = getIntent().getIntExtra("y_ratio", 0);
        // The key "is_not_crap" must match what IntentBuilder.start and PickParamsHolder.toIntent
        // write.
        this.notCrop = getIntent().getBooleanExtra("is_not_crap", false);
        this.showCamera = getIntent().getBooleanExtra("is_show_camera", true);
    }

    private boolean hasValidPosition() {
        // & binds tighter than &&, so the null check still guards size(). With three items,
        // positions 0 to 2 pass and 3 fails.
        return this.selectedItems != null && position >= 0 & position < this.selectedItems.size();
    }

    /**
     * 启动图片选择
     */
    private void launchImagePicker() {
        Intent intent = new Intent(this, ZanImagePickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The limit left for the picker is the total minus what is already chosen: max_count 9
        // with 3 selected gives max_pic_num 6. At 0 no limit extra is sent. The subtraction
        // updates the maxCount field itself.
        if (maxCount > 0) {
            if (selectedItems != null) {
                maxCount -= selectedItems.size();
            }
            intent.putExtra("max_pic_num", maxCount);
        }

        if (xRatio > 0 && yRatio > 0) {
            intent.putExtra("aspect_ratio_x", xRatio);
            intent.putExtra("aspect_ratio_y", yRatio);
        }

        if (notCrop) {
            intent.putExtra("choose_pic_not_crop", true);
        }

        intent.putExtra("is_show_camera", showCamera);

        // The picker's answer comes back under REQUEST_CODE_FOR_IMAGE_LIST and is handled by
        // handleSelectResult.
        startActivityForResult(intent, REQUEST_CODE_FOR_IMAGE_LIST);
    }

    private void takePhoto() {
        File imageFile = FileUtils.createImageFile();
        // photoPath is stored before the camera starts so that onSaveInstanceState can keep it if
        // this activity is recreated meanwhile.
        photoPath = imageFile.getPath();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Get the content URI for the image file
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(photoPath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {

            /*
             * ContentValues是我们希望这条记录被创建时包含的数据信息
             */
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, photoPath);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // 这样就将文件的存储方式和uri指定到了Camera应用中

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + photoPath));

            }
            startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);

        } else {
            // When no app handles ACTION_IMAGE_CAPTURE, the user sees a toast and the activity
            // closes.
            ToastUtils.showResToast(this, R.string.camera_disabled);
            finish();
        }
    }

    private void dispatchLaunchAction() {
        // A valid position is checked before the action, so even a take-photo intent opens the
        // preview if it carries one. An unrecognized action launches nothing.
        if (hasValidPosition()) {
            // 查看大图
            // 如果传进来的参数带有position,说明是来查看大图的
            PreviewMultiPicsPagerActivity.start(this, selectedItems, position, 1);
        } else if ("com.dornevik.kdt.ACTION_SELECT_IMAGES".equals(getIntent().getAction())) {
            // 去选择图
            launchImagePicker();
        } else if ("com.dornevik.kdt.ACTION_TAKE_PHOTO".equals(getIntent().getAction())) {
            takePhoto();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /************************读取传入参数**************************/
        readIntentExtras();

        // On recreation the screen started earlier is still pending, so only photoPath is restored
        // and dispatch is skipped. Its result still arrives through onActivityResult.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
            return;
        }

        /*************根据ACTION来决定进入哪个页面**********************/
        dispatchLaunchAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Gives an IntentBuilder whose start() launches this activity from the given Activity.
     */
    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * 根据ImagePickerActivity 源码　共有7个参数
     * 1,maxCount：选择的最大值；
     * 2,selectedItems：已选中的item;
     * 3,position：如果是查看大图，传查看大图中的position值；
     * 4,xRatio：剪裁比例；
     * 5,yRatio；
     * 6,notCrop：是否不裁剪
     * 7,showCamera：是否显示相机，默认显示
     * 由此可知，ImagePickerActivity是一个选择图片组建，不只是选择图片后返回，
     * 还有查看大图功能，照相选择图片返回，自定义剪切图片功能等等。
     */
    public static void select(Activity cxt, PickParamsHolder pickParams, int requestCode) {
        // Launches only when external storage is mounted and writable; otherwise a toast is shown
        // and no result will come back. A null pickParams sends an intent with no extras, so the
        // defaults in readIntentExtras apply.
        if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly()) {
            Intent intent = (pickParams == null) ? new Intent() : pickParams.toIntent();
            intent.setClass(cxt, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_SELECT_IMAGES");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            cxt.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showResToast(cxt, R.string.sdcard_disabled);
        }
    }

    /**
     * 根据上面的解释分析 ,参数为支持照相剪裁,拍照图片,不支持查看大图,已经选过item等
     * pickParams 传空的不影响程序正常运行
     */
    public static void takePhoto(Activity cxt, PickParamsHolder pickParams, int requestCode) {
        // Launches only when the device reports a camera feature and at least one camera; the
        // result goes to the caller's onActivityResult under requestCode.
        if (cxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && Camera.getNumberOfCameras() > 0) {
            Intent intent = pickParams == null ? new Intent() : pickParams.toIntent();
            intent.setClass(cxt, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_TAKE_PHOTO");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            cxt.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showResToast(cxt, R.string.camera_disabled);
        }
    }

    /**
     * Returns silently if the fragment has no activity. Calling fragment.startActivityForResult
     * sends the result to the fragment rather than its activity.
     */
    public static void select(Fragment fragment, PickParamsHolder pickParams, int requestCode) {
        FragmentActivity cxt = fragment.getActivity();
        if (cxt == null) {
            return;
        }
        if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly()) {
            Intent intent = (pickParams == null) ? new Intent() : pickParams.toIntent();
            intent.setClass(cxt, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_SELECT_IMAGES");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showResToast(cxt, R.string.sdcard_disabled);
        }
    }

    /**
     * Same checks as the Activity version; a fragment without an activity launches nothing.
     */
    public static void takePhoto(Fragment fragment, PickParamsHolder pickParams, int requestCode) {
        Activity cxt = fragment.getActivity();
        if (cxt == null) {
            return;
        }
        if (cxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && Camera.getNumberOfCameras() > 0) {
            Intent intent = pickParams == null ? new Intent() : pickParams.toIntent();
            intent.setClass(cxt, ImagePickerActivity.class);
            intent.setAction("com.dornevik.kdt.ACTION_TAKE_PHOTO");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showResToast(cxt, R.string.camera_disabled);
        }
    }

    public static final class IntentBuilder {
        private Fragment fragment;
        private Activity activity;
        private int maxCount;
        private ArrayList<String> selectedItems;
        private int position = -1;
        private int xRatio;
        private int yRatio;
        private boolean notCrop;
        private boolean showCamera = true;

        /**
         * Only one of fragment and activity is set; start() prefers the fragment when it is
         * present.
         */
        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IntentBuilder(Activity activity) {
            this.activity = activity;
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

        public IntentBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /* Pick and edit modes travel with the intent ("select_mode", "edit_mode"). */
        private int selectMode;
        private int editMode;

        public IntentBuilder setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public IntentBuilder setEditMode(int editMode) {
            this.editMode = editMode;
            return this;
        }

        /** Same as {@link #start(int)}. */
        public void startForResult(int requestCode) {
            start(requestCode);
        }

        /**
         * The extras use the keys readIntentExtras reads, and the action is always select-images.
         * The storage check matches select(); on failure the toast uses the fragment's activity or
         * the given activity.
         */
        public void start(int requestCode) {
            Intent intent = new Intent();
            intent.putExtra("max_count", maxCount);
            intent.putStringArrayListExtra("selected_items", selectedItems);
            intent.putExtra("position", position);
            intent.putExtra("x_ratio", xRatio);
            intent.putExtra("y_ratio", yRatio);
            intent.putExtra("is_not_crap", notCrop);
            intent.putExtra("is_show_camera", showCamera);
            intent.putExtra("select_mode", selectMode);
            intent.putExtra("edit_mode", editMode);
            if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly()) {
                intent.setAction("com.dornevik.kdt.ACTION_SELECT_IMAGES");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (fragment != null) {
                    intent.setClass(fragment.getContext(), ImagePickerActivity.class);
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    intent.setClass(activity, ImagePickerActivity.class);
                    activity.startActivityForResult(intent, requestCode);
                }
            } else {
                ToastUtils.showResToast(fragment != null ? fragment.getActivity() : activity, R.string.sdcard_disabled);
            }
        }
    }

    /**
     * Carries the extras that readIntentExtras reads. position stays -1 unless setPosition is
     * called, and only a valid position opens a preview.
     */
    public static class PickParamsHolder {
        private int maxCount;
        private ArrayList<String> selectedItems;
        private int position = -1;
        private int xRatio;
        private int yRatio;
        private boolean notCrop;
        private boolean showCamera = true;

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

        public PickParamsHolder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PickParamsHolder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PickParamsHolder setNotCrop(boolean notCrop) {
            this.notCrop = notCrop;
            return this;
        }

        /** Opens the picker as a preview of selectedItems at this index (see isPreview). */
        public PickParamsHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        /*
         * The same settings under the names other screens use. The pick, display and preview
         * modes and the minimum count travel with the intent ("select_mode", "display_mode",
         * "preview_mode", "min_count"); how many pictures may be picked is still maxCount.
         */
        private int minCount;
        private int selectMode;
        private int displayMode;
        private int previewMode;

        public PickParamsHolder maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public PickParamsHolder setMaxSelect(int maxCount) {
            return setMaxCount(maxCount);
        }

        public PickParamsHolder minCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public PickParamsHolder mode(int selectMode) {
            return setSelectMode(selectMode);
        }

        public PickParamsHolder pickMode(int selectMode) {
            return setSelectMode(selectMode);
        }

        public PickParamsHolder setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public PickParamsHolder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public PickParamsHolder setPreviewMode(int previewMode) {
            this.previewMode = previewMode;
            return this;
        }

        public PickParamsHolder selectedPaths(ArrayList<String> selectedItems) {
            return setSelectedItems(selectedItems);
        }

        public PickParamsHolder selectedUrls(ArrayList<String> selectedItems) {
            return setSelectedItems(selectedItems);
        }

        public PickParamsHolder setSelected(ArrayList<String> selectedItems) {
            return setSelectedItems(selectedItems);
        }

        public PickParamsHolder setSelectedUris(ArrayList<String> selectedItems) {
            return setSelectedItems(selectedItems);
        }

        public PickParamsHolder showCamera(boolean showCamera) {
            return setShowCamera(showCamera);
        }

        public PickParamsHolder setAspectX(int xRatio) {
            return setXRatio(xRatio);
        }

        public PickParamsHolder setAspectY(int yRatio) {
            return setYRatio(yRatio);
        }

        /** Crop after picking, or not. */
        public PickParamsHolder setCropEnabled(boolean cropEnabled) {
            // Stores the inverse, so setCropEnabled(true) sets notCrop to false.
            return setNotCrop(!cropEnabled);
        }

        public PickParamsHolder setNeedCrop(boolean needCrop) {
            return setNotCrop(!needCrop);
        }

        /**
         * Returns a fresh Intent with only extras; the static helpers set its class, action and
         * flags afterwards.
         */
        public Intent toIntent() {
            Intent intent = new Intent();
            intent.putExtra("max_count", maxCount);
            intent.putStringArrayListExtra("selected_items", selectedItems);
            intent.putExtra("position", position);
            intent.putExtra("x_ratio", xRatio);
            intent.putExtra("y_ratio", yRatio);
            intent.putExtra("is_not_crap", notCrop);
            intent.putExtra("is_show_camera", showCamera);
            intent.putExtra("min_count", minCount);
            intent.putExtra("select_mode", selectMode);
            intent.putExtra("display_mode", displayMode);
            intent.putExtra("preview_mode", previewMode);
            return intent;
        }
    }

    /** The same pick settings under the name other screens use. */
    public static class ImagePickerBuilder extends PickParamsHolder {

        @Override
        public ImagePickerBuilder setMaxCount(int maxCount) {
            super.setMaxCount(maxCount);
            return this;
        }

        @Override
        public ImagePickerBuilder setSelectedUris(ArrayList<String> selectedItems) {
            super.setSelectedUris(selectedItems);
            return this;
        }

        @Override
        public ImagePickerBuilder setSelectMode(int selectMode) {
            super.setSelectMode(selectMode);
            return this;
        }

        @Override
        public ImagePickerBuilder setPreviewMode(int previewMode) {
            super.setPreviewMode(previewMode);
            return this;
        }

        @Override
        public ImagePickerBuilder setShowCamera(boolean showCamera) {
            super.setShowCamera(showCamera);
            return this;
        }
    }
}
