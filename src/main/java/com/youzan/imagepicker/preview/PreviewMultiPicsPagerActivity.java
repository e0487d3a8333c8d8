/*
 * Full-screen pager that previews a list of image uris, opens a crop screen, and reports the
 * remaining list to the caller as an activity result. The static start methods build the launch
 * intent. Two of them first save a uri list through UriCache, and two first check the storage
 * permission. onCreate reads the launch extras or the saved state, hosts a
 * PreviewMultiPicsPagerFragment, and then builds one of three toolbars. A done menu is used for
 * normal picking, a delete button for outer preview without crop params, and an edit menu with
 * crop and delete for outer preview with crop params. Deleting changes selectedUris in place.
 * Back, done and crop each finish with their own result code.
 */
package com.youzan.imagepicker.preview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youzan.edward.UCrop;
import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.internal.UriCache;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.ArrayList;
import java.util.List;

public class PreviewMultiPicsPagerActivity extends BaseActivity implements PermissionCallbacks {
    /**
     * Zero-based index of the page shown; setTitle receives it one-based and the delete dialog
     * also updates it.
     */
    private int currentPosition;
    private ArrayList<String> selectedUris;
    private PreviewMultiPicsPagerFragment pagerFragment;
    private TextView menuText;
    private int maxPicNum;
    private TextView titleText;
    private View deleteButton;
    private boolean outerPreviewOnly; // if true, there is no confirm menu, only delete or crop.
    /**
     * A non-null value in outer preview mode selects the edit menu; startCrop relies on it being
     * set.
     */
    private CropParamsItem cropParams;
    /**
     * Kept so the anonymous listeners can build dialogs and crop requests on this activity.
     */
    private Activity hostActivity;

    /**
     * Request code for the crop screen; onActivityResult handles only this code.
     */
    private static final int CROP_PIC = 3001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop finishes this activity with result code 3002, skipping the usual
        // selectedUris result.
        if (requestCode == CROP_PIC) {
            if (resultCode == RESULT_OK) {
                Intent resultDataIntent = new Intent();
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped output is stored as a single uri string under the key that the other
                // results use for a string list.
                resultDataIntent.putExtra("selected_pic_uris", resultUri.toString());
                PreviewMultiPicsPagerActivity.this.setResult(3002, resultDataIntent);
                finish();
            } else if (resultCode == 96) {
                // For result code 96, only the error carried in data is printed, and the preview
                // stays open.
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    cropError.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_toolbar);
        hostActivity = this;
        int requestOrientation = 0;
        // A fresh launch reads the intent extras, while a recreated activity reads the "state_"
        // keys written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            currentPosition = extras.getInt("current_position", 0);
            selectedUris = extras.getStringArrayList("selected_pic_uris");
            maxPicNum = extras.getInt("max_pic_num");
            outerPreviewOnly = extras.getBoolean("outer_preview_only");
            cropParams = extras.getParcelable("extra_crop_params");
            // Orientation defaults to 1 when the launcher did not pass one.
            requestOrientation = extras.getInt("screen_orientation", 1);
        } else {
            currentPosition = savedInstanceState.getInt("state_current_position", 0);
            selectedUris = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            outerPreviewOnly = savedInstanceState.getBoolean("state_outer_preview_only");
            cropParams = savedInstanceState.getParcelable("state_crop_params");
            requestOrientation = savedInstanceState.getInt(
                    "screen_orientation", 1);
        }
        setRequestedOrientation(ImagePickerUtil.toRequestedOrientation(requestOrientation));
        // The fragment is rebuilt from the restored values on every create, so the page and list
        // survive recreation.
        pagerFragment = PreviewMultiPicsPagerFragment.newInstance(currentPosition, selectedUris, maxPicNum, outerPreviewOnly);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_toolbar_fragment_container, pagerFragment)
                .commit();

        // The toolbar views are bound here, and setMenuText and setTitle need menuText and
        // titleText to be set first.
        setupToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes with the same result as the toolbar back button, so the
        // caller always receives the current list.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishPreview();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the settings-style dialog with the repeated storage rationale; nothing
        // else happens.
        ZanPermissions.showPermissionDeniedDialog(this,
                getString(R.string.rationale_storage_again),
                android.R.string.ok,
                android.R.string.cancel,
                perms,
                null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The orientation currently requested is saved, so onCreate converts and applies it again
        // after recreation.
        outState.putInt("screen_orientation", getRequestedOrientation());
        outState.putStringArrayList("state_selected_pic_uris", selectedUris);
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putInt("state_current_position", currentPosition);
        outState.putBoolean("state_outer_preview_only", outerPreviewOnly);
        outState.putParcelable("state_crop_params", cropParams);
    }

    /**
     * With no selection the done menu reads plainly and is disabled; otherwise it shows the count
     * against the maximum, for example 2 and 9, and is enabled.
     */
    public void setMenuText(int selectedSize, int maxNum) {

        if (selectedSize == 0) {
            menuText.setText(getString(R.string.action_done));
            setMenuEnabled(false);
        } else {
            menuText.setText(String.format(getString(R.string.pager_action_done_with_selected_pic_num), selectedSize, maxNum));
            setMenuEnabled(true);
        }
    }

    /**
     * Takes a one-based position for display and stores it zero-based, so setTitle(3, 5) stores 2
     * and shows position 3 of 5.
     */
    public void setTitle(int currentPosition, int size) {
        this.currentPosition = currentPosition - 1;
        titleText.setText(String.format(getString(R.string.title_pager), currentPosition, size));
    }

    /**
     * The menu text becomes an edit button that opens a non-cancelable list, where item 0 starts a
     * crop and item 1 asks to delete the current picture.
     */
    private void setupEditButton() {
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(getString(R.string.action_edit));
        setMenuEnabled(true);
        menuText.setOnClickListener(new View.OnClickListener(){
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
                dialog.setCancelable(false);
                dialog.setItems(getResources().getStringArray(R.array.menu_array), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the fragment reports position 0 but is not on its first page, its
                        // value is treated as stale and the stored currentPosition is cropped
                        // instead.
                        if (which == 0) {
                           // edit button
                           startCrop(selectedUris.get(pagerFragment.getCurrentPosition() == 0 && !pagerFragment.isFirstPage()
                                   ? currentPosition : pagerFragment.getCurrentPosition()));
                        } else if (1 == which) {
                            // delete button
                            showDeleteDialog();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The custom action bar layout is inflated and added to the toolbar, and the back button
     * always finishes through finishPreview.
     */
    private void setupToolbar() {
        toolbar = getToolbar();
        View toolbarItemView = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        titleText = (TextView) toolbarItemView.findViewById(R.id.actionbar_text);
        menuText = (TextView) toolbarItemView.findViewById(R.id.actionbar_single_menu_item_text);
        deleteButton = toolbarItemView.findViewById(R.id.actionbar_single_menu_item_delete);
        toolbar.addView(toolbarItemView);

        View backButton = toolbarItemView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                finishPreview();
            }
        });

        // Outer preview never shows the done menu, and crop params decide between the edit menu
        // and a lone delete button.
        if (outerPreviewOnly) {
            if (cropParams != null) {
                setupEditButton();
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @AutoTrackInstrumented
                    @Override
                    public void onClick(View v) {
                        AutoTrackHelper.trackViewOnClick(v);
                        showDeleteDialog();
                    }
                });
            }
        } else {
            menuText.setVisibility(View.VISIBLE);
            menuText.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    finishWithResult(1002, selectedUris);
                }
            });
            // The done menu starts from the size of the list passed in, so a launch with no
            // selection shows it disabled.
            setMenuText(selectedUris.size(), maxPicNum);
        }
    }

    /**
     * Result code 1012 with the current list, which may have had pictures deleted.
     */
    private void finishPreview() {
        finishWithResult(1012, selectedUris);
    }

    /**
     * Opens outer preview mode without a uri cache, only when write storage permission is granted;
     * otherwise it requests that permission and does not launch.
     */
    @AfterPermissionGranted(101)
    public static void start(final Activity activity, final ArrayList<String> selectedUris, final int position, final int outerRequestCode) {

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ZanPermissions.hasPermissions(activity, permissions)) {
            Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
            intent.putStringArrayListExtra("selected_pic_uris", selectedUris);
            intent.putExtra("current_position", position);
            intent.putExtra("outer_preview_only", true);
            intent.putExtra("screen_orientation", activity.getRequestedOrientation());
            activity.startActivityForResult(intent, outerRequestCode);
        } else {
            // Uses request code 101, the same value given in the @AfterPermissionGranted
            // annotation.
            ZanPermissions.requestPermissions(activity,
                    activity.getString(R.string.rationale_storage),
                    101,
                    permissions);
        }
    }

    /**
     * Saves the unselected uris through UriCache, then launches picking mode with request code
     * 1011 from onSaveFinished, whether or not the save succeeded. If the activity context has
     * already been collected, the save does nothing and the preview never opens.
     */
    public static void start(final Activity activity, final int maxPicNum, final List<String> unSelectedUris, final List<String> selectedUris, final int currentPosition) {
        UriCache cache = new UriCache(activity, unSelectedUris);
        cache.setCallback(new UriCache.UriCacheCallback() {
            @Override
            public void onSaveFinished(boolean isSuccess) {
                Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
                intent.putExtra("max_pic_num", maxPicNum);
                // selectedUris must actually be an ArrayList, because it is cast to one here.
                intent.putStringArrayListExtra("selected_pic_uris", (ArrayList) selectedUris);
                intent.putExtra("current_position", currentPosition);
                intent.putExtra("screen_orientation", activity.getRequestedOrientation());
                activity.startActivityForResult(intent, 1011);
            }

            @Override
            public void onLoadFinished(List<String> cachedUris) {

            }
        });

        cache.save();
    }

    /**
     * Saves the preview uris to the cache, then opens outer preview mode with the caller's request
     * code after the save reports back, with no permission check.
     */
    public static void startForOuterPreviewOnly(final Activity activity, final ArrayList<String> previewUris, final int position, final int outerRequestCode) {
        final ArrayList<String> uris = previewUris;

        UriCache cache = new UriCache(activity, uris);
        cache.setCallback(new UriCache.UriCacheCallback() {
            @Override
            public void onSaveFinished(boolean isSuccess) {
                Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
                intent.putStringArrayListExtra("selected_pic_uris", uris);
                intent.putExtra("outer_preview_only", true);
                intent.putExtra("current_position", position);
                intent.putExtra("screen_orientation", activity.getRequestedOrientation());
                activity.startActivityForResult(intent, outerRequestCode);
            }

            @Override
            public void onLoadFinished(List<String> cachedUris) {

            }
        });

        cache.save();
    }

    /**
     * Like the outer preview start, but also passes crop params, so the toolbar shows the edit
     * menu instead of the delete button.
     */
    @AfterPermissionGranted(101)
    public static void startCropMenu(final Activity activity, final ArrayList<String> selectedUris, final int position, final int outerRequestCode, final CropParamsItem cropParams) {

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ZanPermissions.hasPermissions(activity, permissions)) {
            Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
            intent.putStringArrayListExtra("selected_pic_uris", selectedUris);
            intent.putExtra("current_position", position);
            intent.putExtra("outer_preview_only", true);
            intent.putExtra("extra_crop_params", cropParams);
            intent.putExtra("screen_orientation", activity.getRequestedOrientation());
            activity.startActivityForResult(intent, outerRequestCode);
        } else {
            ZanPermissions.requestPermissions(activity,
                    activity.getString(R.string.rationale_storage),
                    101,
                    permissions);
        }
    }

    /**
     * Clickability and text color follow the enabled flag, so a disabled done menu looks grey and
     * ignores taps.
     */
    private void setMenuEnabled(boolean enabled) {
        menuText.setEnabled(enabled);
        menuText.setClickable(enabled);
        if (enabled) {
            menuText.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            menuText.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    /**
     * Both results put the list under the same key, and the action code tells the caller whether
     * done or back ended the preview.
     */
    private void finishWithResult(int action, ArrayList<String> resultUris) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_pic_uris", resultUris);
        PreviewMultiPicsPagerActivity.this.setResult(action, intent);
        finish();
    }

    /**
     * Confirms a delete, removes the current uri from selectedUris in place, then rebuilds the
     * pager and title; removing the last picture finishes the preview.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.delete_preview_pic_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final int size = selectedUris.size();
                        // Only one picture is left, so it is removed and the preview ends with an
                        // empty list.
                        if (currentPosition == 0 && size == 1) { // 只剩一张
                            selectedUris.remove(currentPosition);
                            finishPreview();
                        } else {
                            // The same stale-position rule as the edit menu is used, but here the
                            // stored index is pushed back into the fragment.
                            if (pagerFragment.getCurrentPosition() == 0 && !pagerFragment.isFirstPage()) {
                                pagerFragment.setCurrentPosition(currentPosition);
                            } else {
                                currentPosition = pagerFragment.getCurrentPosition();
                            }
                            // Removing the last page moves back one; for example, with size 3 and
                            // position 2, index 2 is removed and position becomes 1.
                            if (currentPosition + 1 == size) { // 最后一张
                                selectedUris.remove(currentPosition);
                                currentPosition = currentPosition - 1;
                            } else if (currentPosition < size) {
                                // Removing an earlier page keeps the index, so the next picture
                                // slides into place.
                                selectedUris.remove(currentPosition);
                            }
                            // Resetting the adapter on the pager rebuilds every page from the
                            // shortened list before showing the chosen page.
                            ViewPager viewPager = pagerFragment.getPager();
                            // change the content
                            PreviewMultiPicsPagerAdapter adapter = pagerFragment.getAdapter();
                            adapter.setUris(selectedUris);
                            viewPager.setAdapter(adapter);
                            pagerFragment.showPage(currentPosition);
                            viewPager.getAdapter().notifyDataSetChanged();
                            // The title is given the one-based position and the new size; in the
                            // example above setTitle(2, 2) runs, storing position 1 again.
                            PreviewMultiPicsPagerActivity.this.setTitle((currentPosition + 1), (size - 1));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create()
                .show();
    }

    /**
     * Crops one uri with the aspect ratio and maximum size from cropParams; the result comes back
     * to onActivityResult under CROP_PIC.
     */
    private void startCrop(String selectedPic) {
        final UCrop uCrop = UCrop.of(hostActivity, Uri.parse(selectedPic));

        uCrop.withAspectRatio((float) cropParams.aspectX, (float) cropParams.aspectY);
        uCrop.withMaxResultSize(cropParams.maxWidth, cropParams.maxHeight);

        uCrop.start(this, CROP_PIC);
    }
}
