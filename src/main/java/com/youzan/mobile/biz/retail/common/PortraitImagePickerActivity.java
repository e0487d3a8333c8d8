/*
 * The static select and takePhoto helpers build an intent for this activity from the caller's pick
 * parameters, with a flag that separates taking a photo from picking images. onCreate forwards
 * that intent to ImagePickerActivity with the matching action. onActivityResult copies the picked
 * URL list into this activity's result and finishes, so the caller sees a single result for the
 * whole round trip.
 */
package com.youzan.mobile.biz.retail.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.medium.module.image.ImagePickerActivity;

/**
 * The retail goods screens' image picker: runs the app's image picker held in portrait and hands
 * the picked images back under "selected_items", the key those screens read.
 */
public class PortraitImagePickerActivity extends AppCompatActivity {

    public static final String RESULT_SELECTED_ITEMS = "selected_items";
    private static final String EXTRA_TAKE_PHOTO = "EXTRA_PORTRAIT_TAKE_PHOTO";
    /**
     * Used only for the inner pick; the requestCode that callers pass belongs to the launch of
     * this activity.
     */
    private static final int REQUEST_PICK = 1;

    public static class PickParamsHolder extends ImagePickerActivity.PickParamsHolder {
    }

    public static void select(Fragment fragment, ImagePickerActivity.PickParamsHolder params, int requestCode) {
        // A detached fragment has no activity to build the intent from, so nothing starts and no
        // result arrives.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(intent(fragment.getActivity(), params, false), requestCode);
    }

    public static void select(Activity activity, ImagePickerActivity.PickParamsHolder params, int requestCode) {
        activity.startActivityForResult(intent(activity, params, false), requestCode);
    }

    public static void takePhoto(Activity activity, ImagePickerActivity.PickParamsHolder params, int requestCode) {
        activity.startActivityForResult(intent(activity, params, true), requestCode);
    }

    private static Intent intent(Context context, ImagePickerActivity.PickParamsHolder params, boolean takePhoto) {
        // With null params the intent carries only the class and the flag; otherwise it also
        // carries the picker's own extras.
        Intent intent = params == null ? new Intent() : params.toIntent();
        intent.setClass(context, PortraitImagePickerActivity.class);
        intent.putExtra(EXTRA_TAKE_PHOTO, takePhoto);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Skipped when the activity is re-created, so a second picker is not stacked on the one
        // already started.
        if (savedInstanceState == null) {
            Intent pick = new Intent(getIntent());
            pick.setClass(this, ImagePickerActivity.class);
            pick.setAction(getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false)
                    ? "com.dornevik.kdt.ACTION_TAKE_PHOTO" : "com.dornevik.kdt.ACTION_SELECT_IMAGES");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancel, or an OK without data, becomes RESULT_CANCELED. Both branches end in finish(),
        // so this activity closes as soon as the picker returns.
        if (resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putStringArrayListExtra(RESULT_SELECTED_ITEMS,
                    data.getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
