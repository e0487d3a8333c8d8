/*
 * Coordinates the pick flow. It reads options from its launch intent, checks storage permission
 * and opens ChoosePicActivity. It then either returns the chosen uris directly or crops them one
 * at a time through UCrop before returning. Results arrive in onActivityResult under request code
 * 1001 for the chooser and 3001 for the cropper. inputUris, resultUris and cropIndex carry the
 * multi-picture crop loop between callbacks; onSaveInstanceState saves them so onCreate can resume
 * after recreation. Every return path sends the result code given in the result_code extra, or
 * 3011 by default.
 */
package com.youzan.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.youzan.edward.UCrop;
import com.youzan.imagepicker.choosepic.ChoosePicActivity;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ZanImagePickerActivity extends AppCompatActivity implements PermissionCallbacks {

    /**
     * Launch options, read in onCreate from intent extras or from saved state.
     */
    private boolean showCamera;
    private int maxPicNum;
    private int maxWidth;
    private int maxHeight;
    private boolean chooseNotCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    /**
     * Cropped output uris in the order their crops finished; returned as the list result when the
     * loop ends.
     */
    private ArrayList<String> resultUris = new ArrayList<>();
    /**
     * Picks waiting to be cropped. handleSelectedPics replaces this with the chooser's list.
     */
    private ArrayList<String> inputUris = new ArrayList<>();
    /**
     * Index of the next inputUris entry to crop. It advances right after a crop is launched, so it
     * counts launched crops, not finished ones.
     */
    private AtomicInteger cropIndex = new AtomicInteger(0);

    /**
     * Handles a list from the chooser. No-crop mode returns it at once; otherwise a non-cancelable
     * dialog asks whether to crop or keep the originals.
     */
    private void handleSelectedPics(Intent data) {
        final ArrayList<String> selectedPics = data.getStringArrayListExtra("selected_pic_uris");
        // Stored so cropNextOrFinish and onSaveInstanceState work on the same list as the dialog.
        inputUris = selectedPics;
        if (chooseNotCrop) {
            returnSelectedPics(selectedPics);
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.ZanAlertDialogTheme);
            new AlertDialog.Builder(wrapper)
                    .setCancelable(false)
                    .setItems(getResources().getStringArray(R.array.crop_or_original_array),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Item positions 0 and 1 must stay in step with the order of
                                    // R.array.crop_or_original_array.
                                    if (which == 0) { // 裁剪
                                        // Launches a crop for the first non-empty entry at or
                                        // after cropIndex, skipping empty ones. For ["", "a",
                                        // "b"], entry 0 is skipped, "a" is cropped and cropIndex
                                        // ends at 2. If every entry is empty, nothing is launched.
                                        while (cropIndex.get() <= (selectedPics.size() - 1)) {
                                            String next = selectedPics.get(cropIndex.get());
                                            if (!TextUtils.isEmpty(next)) {
                                                cropImage(next);
                                                cropIndex.addAndGet(1);
                                                break;
                                            } else {
                                                cropIndex.addAndGet(1);
                                            }
                                        }
                                    } else if (1 == which) { // 原图
                                        returnSelectedPics(selectedPics);
                                    }
                                }
                            }).show();
        }
    }

    /**
     * Handles a camera shot from the chooser. It skips the crop-or-original dialog and leaves
     * inputUris and cropIndex untouched. When maxPicNum is above 1, the crop result then reaches
     * cropNextOrFinish, which finds inputUris empty and returns a list holding only this photo.
     */
    private void handleTakePhoto(Intent data) {
        String cameraPicUri = data.getStringExtra("take_photo_path");
        if (chooseNotCrop) {
            returnSinglePic(cameraPicUri);
        } else {
            cropImage(cameraPicUri);
        }
    }

    /**
     * Continues the crop loop after each crop result. It launches the crop at cropIndex and
     * advances the index, or, once every index has been launched, returns the collected list. With
     * three inputs, the dialog launches index 0, the first two results launch indices 1 and 2, and
     * the third result finishes.
     */
    private void cropNextOrFinish() {
        if (cropIndex.get() <= (inputUris.size() - 1)) {
            cropImage(inputUris.get(cropIndex.get()));
            cropIndex.addAndGet(1);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selected_pic_uris", resultUris);
            setResult(getIntent().getIntExtra("result_code", 3011), intent);
            finish();
        }
    }


    /**
     * Tagged with request code 101, the same code passed to requestPermissions below.
     */
    @AfterPermissionGranted(101)
    private void openImageChooser() {
        // Both read and write storage must be held before the chooser opens.
        if (ZanPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Intent intent = new Intent(ZanImagePickerActivity.this, ChoosePicActivity.class);
            intent.putExtra("max_pic_num", maxPicNum);
            intent.putExtra("is_show_camera", showCamera);
            // Passes the orientation already applied in onCreate, so the chooser matches this
            // screen.
            intent.putExtra("screen_orientation", getRequestedOrientation());
            // Request code 1001 sends every chooser outcome, including camera and crop-path
            // results, back through onActivityResult.
            startActivityForResult(intent, 1001);
        } else {
            ZanPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            switch (resultCode) {
                // Codes 1002, 1022 and 1003 must match what ChoosePicActivity sets for a picked
                // list, a camera photo and a single crop path; other codes are ignored.
                case 1002:
                    handleSelectedPics(data);
                    break;
                case 1022:
                    handleTakePhoto(data);
                    break;
                case 1003:
                    handleCropResult(data);
                    break;
                // Backing out of the chooser finishes without setResult, so the caller gets
                // RESULT_CANCELED.
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 3001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The cropped image uri arrives as a Parcelable under "output" and is stored
                    // as a string.
                    final Parcelable resultUri = data.getParcelableExtra("output");
                    resultUris.add(resultUri.toString());
                    // With a one-picture limit, the first cropped result is returned at once;
                    // otherwise the loop continues.
                    if (maxPicNum == 1) {
                        returnSinglePic(resultUris.get(0));
                    } else {
                        cropNextOrFinish();
                    }
                    break;
                // Code 96 is treated as a crop without output. A single-picture request returns an
                // empty string; a multi-picture request skips this picture and moves on.
                case 96:
                    if (maxPicNum == 1) {
                        returnSinglePic(new String());
                    } else {
                        cropNextOrFinish();
                    }
                    break;
                // Cancelling any crop ends the whole flow and drops results already in resultUris.
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
                default:
                    // Other codes are only logged, and the activity stays open.
                    Log.e("ZanImagePicker", "-resultCode=" + resultCode);
                    break;
            }
        }
    }

    /**
     * Restores options from the launch intent on first start, or from the saved bundle after
     * recreation. The saved-state defaults mirror the intent defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // These defaults apply only when a launcher leaves out an extra; ImagePicker.start
            // always sends all eight.
            maxPicNum = intent.getIntExtra("max_pic_num", 1);
            aspectRatioX = intent.getIntExtra("aspect_ratio_x", 1);
            aspectRatioY = intent.getIntExtra("aspect_ratio_y", 1);
            chooseNotCrop = intent.getBooleanExtra("choose_pic_not_crop", false);
            maxWidth = intent.getIntExtra("max_width", 1024);
            maxHeight = intent.getIntExtra("max_height", 1024);
            showCamera = intent.getBooleanExtra("is_show_camera", true);
            orientation = intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            maxPicNum = savedInstanceState.getInt("state_max_pic_num", 1);
            aspectRatioX = savedInstanceState.getInt("state_aspect_ratio_x", 1);
            aspectRatioY = savedInstanceState.getInt("state_aspect_ratio_y", 1);
            maxWidth = savedInstanceState.getInt("state_max_width", 1024);
            maxHeight = savedInstanceState.getInt("state_max_height", 1024);
            chooseNotCrop = savedInstanceState.getBoolean("state_choose_pic_not_crop", false);
            showCamera = savedInstanceState.getBoolean("state_is_show_camera", true);
            // The saved value is the orientation already applied, so normalizing it again leaves
            // it unchanged.
            orientation = savedInstanceState.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ArrayList<String> savedInputUris = savedInstanceState.getStringArrayList("state_input_uris");
            if (savedInputUris != null) {
                inputUris = savedInputUris;
            }
            ArrayList<String> savedResultUris = savedInstanceState.getStringArrayList("state_result_uris");
            if (savedResultUris != null) {
                resultUris = savedResultUris;
            }
            // Restoring the index lets the next crop result continue from the right entry.
            cropIndex.set(savedInstanceState.getInt("state_crop_index", 0));
        }

        // Unlisted orientation values become portrait before being applied.
        setRequestedOrientation(ImagePickerUtil.toRequestedOrientation(orientation));

        // A recreation leaves the chooser or crop screen open, but not the crop-or-original
        // dialog (picks kept and no crop started yet), so the chooser is opened again then.
        if (savedInstanceState == null || (cropIndex.get() == 0 && !inputUris.isEmpty())) {
            // After recreation with two saved picks and cropIndex 0, the chooser reopens. With
            // cropIndex 1, a crop screen is assumed open and nothing is launched.
            openImageChooser();
        }
    }


    /**
     * Called for a denial relayed through onRequestPermissionsResult. The activity finishes
     * without setResult, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Show the rationale again; either choice closes the picker
        ZanPermissions.showSettingsDialog(this, getString(R.string.rationale_storage_again), android.R.string.ok, android.R.string.cancel, perms,
                new RationaleCallbacks() {
                    @Override
                    public void onRationaleNegative() {
                        finish();
                    }

                    @Override
                    public void onRationalePositive() {
                        finish();
                    }
                });
        Log.d("ZanImagePickerActivity", "onPermissionsDenied:" + requestCode + ":" + perms);
    }

    /**
     * Only logs; it does not open the chooser itself.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("ZanImagePickerActivity", "onPermissionsGranted:" + requestCode + ":" + perms);
    }

    /**
     * Hands the platform result to ZanPermissions with this activity as the PermissionCallbacks
     * receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Saves every option plus the crop-loop state under the keys onCreate reads. The orientation
     * key lacks the state_ prefix, and onCreate reads it under that same name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screen_orientation", getRequestedOrientation());
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putInt("state_aspect_ratio_x", aspectRatioX);
        outState.putInt("state_aspect_ratio_y", aspectRatioY);
        outState.putBoolean("state_choose_pic_not_crop", chooseNotCrop);
        outState.putInt("state_max_width", maxWidth);
        outState.putInt("state_max_height", maxHeight);
        outState.putBoolean("state_is_show_camera", showCamera);
        // With these three values saved, a crop loop interrupted by recreation can resume where it
        // stopped.
        outState.putStringArrayList("state_input_uris", inputUris);
        outState.putStringArrayList("state_result_uris", resultUris);
        outState.putInt("state_crop_index", cropIndex.get());
    }

    /**
     * Handles a single path the chooser returns under 1003. No-crop mode returns it as is;
     * otherwise it goes to the cropper.
     */
    private void handleCropResult(Intent data) {
        String cropSelectedPicUri = data.getStringExtra("selected_pic_uri");
        if (chooseNotCrop) {
            Intent intent = new Intent();
            intent.putExtra("selected_pic_uri", cropSelectedPicUri);
            setResult(getIntent().getIntExtra("result_code", 3011), intent);
            finish();
        } else {
            cropImage(cropSelectedPicUri);
        }
    }

    /**
     * Launches UCrop under request code 3001 with the configured aspect ratio, size caps and
     * current orientation.
     */
    private void cropImage(String inputUri) {
        try {
            UCrop uCrop = UCrop.of(this, Uri.parse(inputUri));
            uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
            uCrop.withMaxResultSize(maxWidth, maxHeight);
            uCrop.withScreenOrientation(ImagePickerUtil.toRequestedOrientation(getRequestedOrientation()));
            uCrop.start(ZanImagePickerActivity.this, 3001);
        } catch (Throwable t) {
            Toast.makeText(ZanImagePickerActivity.this, R.string.toast_open_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the chooser's list unchanged, empty entries included, under the plural key.
     */
    private void returnSelectedPics(ArrayList<String> selectedPics) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_pic_uris", selectedPics);
        setResult(getIntent().getIntExtra("result_code", 3011), intent);
        finish();
    }

    /**
     * Shapes one uri to match the request. maxPicNum 1 uses the singular extra; any other limit,
     * such as 9, sends a one-element list under the plural key.
     */
    private void returnSinglePic(String cameraPicUri) {
        Intent intent = new Intent();
        if (maxPicNum == 1) {
            intent.putExtra("selected_pic_uri", cameraPicUri);
        } else {
            ArrayList<String> uris = new ArrayList<>();
            uris.add(cameraPicUri);
            intent.putStringArrayListExtra("selected_pic_uris", uris);
        }
        setResult(getIntent().getIntExtra("result_code", 3011), intent);
        finish();
    }

}
