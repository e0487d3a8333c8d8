/*
 * Hosts the picture-choosing screen. It reads the maximum count, the camera flag and the
 * orientation from the launching intent or from saved state, places a ChoosePicFragment in the
 * container, and builds an action bar with back and done controls. The fragment reports selection
 * counts back through setMenuText, and the done control returns the fragment's selection with
 * result 1002. Results that arrive here decide the outcome: an updated selection is pushed into
 * the fragment, a 1002 is passed up unchanged, and a camera capture is published to the media
 * store and returned as 1022 with its file path.
 */
package com.youzan.imagepicker.choosepic;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片界面，从本地选择图片或者从相机获取图片
 * 相机最多只能调用一次
 */
public class ChoosePicActivity extends BaseActivity {

    /**
     * Upper limit of pictures; 1 means single-pick mode, which hides the done control because one
     * tap in the grid ends the screen.
     */
    private int maxPicNum;

    private ArrayList<String> selectedPicUris = new ArrayList<>();

    private TextView menuItemText;

    private ChoosePicFragment fragment;
    private boolean showCamera = true;


    /**
     * The back button and the hardware back key both end here, so leaving without confirming
     * reports RESULT_CANCELED.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Needs maxPicNum already set, because it decides whether the done control exists; onCreate
     * calls it after reading that value.
     */
    private void setupToolbar() {
        toolbar = getToolbar();
        View targetView = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(targetView, params);

        TextView titleView = targetView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.title_choose_pic);
        targetView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                finishWithCancel();
            }
        });

        menuItemText = targetView.findViewById(R.id.actionbar_single_menu_item_text);
        menuItemText.setVisibility(View.VISIBLE);
        if (maxPicNum == 1) {
            menuItemText.setVisibility(View.GONE);
        } else {
            setMenuItemEnabled(false);
            menuItemText.setOnClickListener(new View.OnClickListener() {

                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);

                    Intent intent = new Intent();
                    // Reads the selection from the fragment at click time rather than this
                    // activity's field, so taps made in the grid are included.
                    intent.putStringArrayListExtra("selected_pic_uris", fragment.getSelectedPicUris());
                    setResult(1002, intent);
                    finish();
                }
            });

            // With nothing selected yet, this shows the plain done label and keeps the control
            // disabled.
            setMenuText(0, maxPicNum);
        }
    }


    /**
     * Registers the captured file with the media store; any exception is only logged, so the photo
     * path is still returned to the caller.
     */
    private void insertCameraPhoto() {
        File file = new File(fragment.getSavedPicPath());
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), "photo taken by camera");
        } catch (Exception ex) {
            Log.e("mirage", "insertImage failed, path is" + fragment.getSavedPicPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1011 with result 1012 carries a changed selection; it updates the grid instead
        // of finishing.
        if (1011 == requestCode && 1012 == resultCode) {
            //返回了已选择的图片
            selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
            fragment.setSelectedPicUris(selectedPicUris);
        } else {
            // A 1002 from a child screen already holds the final selection, so it is forwarded to
            // this screen's caller as is.
            if (resultCode == 1002) {
                setResult(1002, data);
                finish();
            } else if (resultCode == RESULT_OK) {
                //拍照完成
                insertCameraPhoto();
                // Any other RESULT_OK is treated as the camera returning; the path comes from
                // preferences through the fragment, so it survives a recreated fragment.
                Intent intent = new Intent();
                intent.putExtra("take_photo_path", fragment.getSavedPicPath());
                setResult(1022, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_toolbar_fragment);
        int screenOrientation;
        // A fresh start reads the launch extras with defaults of orientation 1, one picture and
        // camera shown; a recreated activity reads what onSaveInstanceState stored instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            screenOrientation = intent.getIntExtra("screen_orientation", 1);
            maxPicNum = intent.getIntExtra("max_pic_num", 1);
            showCamera = intent.getBooleanExtra("is_show_camera", true);
        } else {
            screenOrientation = savedInstanceState.getInt("screen_orientation", 1);
            selectedPicUris = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            showCamera = savedInstanceState.getBoolean("state_show_camera");
        }

        setRequestedOrientation(ImagePickerUtil.toRequestedOrientation(screenOrientation));
        fragment = ChoosePicFragment.newInstance(selectedPicUris, maxPicNum, showCamera, screenOrientation);
        // commit() runs later, so the fragment's view, which calls setMenuText, is built after
        // setupToolbar below has found menuItemText.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment).commit();

        setupToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            finishWithCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screen_orientation", getRequestedOrientation());
        // Saves the fragment's live selection, which can differ from this activity's field after
        // grid taps.
        outState.putStringArrayList("state_selected_pic_uris", fragment.getSelectedPicUris());
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putBoolean("state_show_camera", showCamera);
    }

    /**
     * Called by the fragment when the selection size changes; num 2 with max 9 fills the count
     * format with 2 and 9 and enables the control, while num 0 restores the plain done label and
     * disables it.
     */
    public void setMenuText(int num, int max) {
        if (num > 0) {
            menuItemText.setText(String.format(getString(R.string.grid_action_done_with_selected_pic_num), num, max));
            setMenuItemEnabled(true);
        } else {
            menuItemText.setText(R.string.action_done);
            setMenuItemEnabled(false);
        }
    }

    /**
     * Clickability is switched together with the enabled flag so a disabled control ignores taps;
     * text is white when enabled and the disabled colour otherwise.
     */
    private void setMenuItemEnabled(boolean enabled) {
        menuItemText.setEnabled(enabled);
        menuItemText.setClickable(enabled);
        if (enabled) {
            menuItemText.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            menuItemText.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }
}
