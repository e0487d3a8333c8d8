/*
 * Shows a full-width bottom popup over an Activity with three choices: cancel, pick one image from
 * the album, or take a camera photo into a new file. createAndShow builds the popup through the
 * private constructor, which gets its view and button wiring from createView, then dims the host
 * window while the popup is visible; the dismiss listener restores full opacity. Every button
 * click dismisses the popup. Results never come back to this class: the host Activity receives
 * them in onActivityResult under request code 188 (album) or 909 (camera), or in its permission
 * callback under code 2, and reads the camera file location from getPhotoPath.
 */
package com.dornevik.kdt.business.user.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 拍照/相册选择菜单popupWindow
 */
public class SelectPicPopupWindow implements View.OnClickListener {
    /**
     * Host whose window is dimmed and which receives every activity result and permission result
     * started here.
     */
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView cancelButton;
    private TextView takePhotoButton;
    private TextView selectAlbumButton;
    /**
     * Absolute path of the last temp file handed to the camera; null until takePhoto creates a
     * file, and replaced on each later capture.
     */
    private String photoPath;

    /**
     * Private, so the only way in is createAndShow, which always shows the window right after
     * building it.
     */
    private SelectPicPopupWindow(Activity parentActivity) {
        this.activity = parentActivity;
        View view = createView();
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.commitSelectPicStyle);
        popupWindow.setOutsideTouchable(true);
        // An empty drawable as background, together with setOutsideTouchable and setFocusable,
        // lets a touch outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(parentActivity.getResources(),
                (Bitmap) null));
        popupWindow.setFocusable(true);
        // 关闭时恢复窗口背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Asks the image picker for exactly one image; the mode values go to ImagePickerActivity
     * unchanged, and the result goes to the host Activity with request code 188.
     */
    private void openAlbum() {
        ImagePickerActivity
                .intent(activity)
                .setMaxCount(1)
                .setSelectMode(1)
                .setEditMode(1)
                .startForResult(188);
    }

    /**
     * Must run before the PopupWindow exists because the constructor passes its view in; it also
     * fills the button fields that onClick compares by identity.
     */
    private View createView() {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.popwindow_add_photo, null);
        cancelButton = view.findViewById(R.id.tvCancel);
        takePhotoButton = view.findViewById(R.id.tvTakePhoto);
        selectAlbumButton = view.findViewById(R.id.tvSelectAlbum);
        cancelButton.setOnClickListener(this);
        selectAlbumButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        return view;
    }

    private void takePhoto() {
        // The file name starts with a seconds-resolution timestamp; createTempFile then adds
        // random characters before ".jpg", so two captures in the same second still get separate
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile;
        try {
            tempFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            photoPath = tempFile.getAbsolutePath();
            // The camera app cannot write to this app's file path directly, so the file is shared
            // as a content URI; the authority must match a FileProvider declared for this package,
            // otherwise getUriForFile throws.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    activity.getApplicationInfo().packageName + ".zanim.fileprovider",
                    tempFile));
            // The camera writes the full image into the URI above, so the host uses getPhotoPath
            // rather than the result Intent to find the photo.
            activity.startActivityForResult(takePictureIntent, 909);
        } catch (IOException e) {
            // If the file cannot be created the camera is not started and photoPath keeps its
            // earlier value.
            e.printStackTrace();
        }
    }


    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        // Anchored to the content view; BOTTOM with zero offsets puts the popup flush with the
        // bottom edge.
        View parentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Dimmed before showing; the dismiss listener set in the constructor undoes this.
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        // Tracked first, so every click is recorded whichever button it was.
        AutoTrackHelper.trackViewOnClick(view);
        if (view == cancelButton) {
            popupWindow.dismiss();
        } else if (view == selectAlbumButton) {
            openAlbum();
            popupWindow.dismiss();
        } else if (view == takePhotoButton) {
            // Without camera permission, only a request is made, with code 2; nothing here retries
            // the capture after it is granted, so the user has to tap again.
            if (!ZanPermissions.hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.CAMERA);
                ZanPermissions.requestPermissions(activity, 2, permissionList.toArray(new String[permissionList.size()]));
            } else {
                takePhoto();
            }
            // Dismissed in both the permission and the capture case.
            popupWindow.dismiss();
        }
    }


    public String getPhotoPath() {
        return photoPath;
    }


    /**
     * Builds and shows in one step; keep the returned instance to call getPhotoPath after the
     * camera result arrives.
     */
    public static SelectPicPopupWindow createAndShow(Activity parentActivity) {
        SelectPicPopupWindow window = new SelectPicPopupWindow(parentActivity);
        window.show();
        return window;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, 0.5 while the popup is shown and 1.0
        // after; FLAG_DIM_BEHIND is added on each call and never cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
