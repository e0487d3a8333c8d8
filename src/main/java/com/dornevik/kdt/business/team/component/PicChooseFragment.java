/*
 * Shows a choice between taking a photo and picking from the gallery, then starts
 * ImagePickerActivity with the caller's request code. show() adds the fragment under its
 * class-name tag, and onAttach keeps the host activity. onActivityCreated builds the dialog.
 * onStart shows it only once camera and storage permissions are held, and a later grant shows it
 * through the request-code-1 hook. onStop hides the dialog and onDestroyView releases it. Every
 * button or list choice, a cancelled dialog and a denied permission all end by removing the
 * fragment itself.
 */
package com.dornevik.kdt.business.team.component;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class PicChooseFragment extends BaseFragment implements View.OnClickListener, PermissionCallbacks, DialogInterface.OnClickListener {
    // dialog view
    private Dialog dialog;
    private Button cancelButton;
    private Button takePhotoButton;
    private Button openGalleryButton;
    private TextView titleView;
    private YzImgView demoImage;
    private String sourceTag;

    // params
    private String title;
    /**
     * -1 means no resource image and "" means no URL; when both stay unset, onCreateDialog builds
     * the plain two-item list instead of the custom layout.
     */
    private int demoImageResId = -1;
    private String demoImageUrl = "";
    /**
     * Maximum count handed to the gallery picker only; takePhoto ignores it.
     */
    private int pickLimit = 1;
    /**
     * Preselection for the gallery picker; addSelectedPaths only appends, so duplicates are kept.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set by newInstance and given to both picker entry points.
     */
    private int requestCode;

    /**
     * Labels of the list dialog; onClick(DialogInterface, int) identifies the choice by comparing
     * the clicked item's text with the same string resources, so labels and that comparison must
     * stay in step.
     */
    private final List<String> dialogItems = new ArrayList<>();

    /**
     * Captured in onAttach; dismiss and show cast it to AppCompatActivity, so the host must be
     * one.
     */
    private Activity activity2;

    /**
     * Optional overrides: when non-null, the photo and gallery ones replace the default handlers;
     * cancel has no default action beyond the removal in onClick.
     */
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener galleryListener;
    private View.OnClickListener cancelListener;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkPickPermissions() {
        // Returns false while a request is pending; request code 1 matches
        // @AfterPermissionGranted(1) on showDialog, so a grant shows the dialog from there.
        String[] params = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ZanPermissions.hasPermissions(activity2, params)) {
            return true;
        } else {
            ZanPermissions.requestPermissions(this, 1, params);
            return false;
        }
    }

    private void openGallery() {
        // In "weipos" mode the gallery is told to hide its camera entry; other modes leave the
        // picker's default.
        if(PosUtils.mode.equals("weipos")){
            ImagePickerActivity.select(activity2,
                    new ImagePickerActivity.PickParamsHolder().maxCount(pickLimit)
                            .minCount(1)
                            .pickMode(1).selectedPaths(selectedPaths).showCamera(false), requestCode);
        }else{
            ImagePickerActivity.select(activity2,
                    new ImagePickerActivity.PickParamsHolder().maxCount(pickLimit)
                            .minCount(1)
                            .pickMode(1).selectedPaths(selectedPaths), requestCode);
        }

        // The fragment is removed as soon as the picker is launched; its result goes to the
        // activity passed to select.
        dismiss();
    }

    @AfterPermissionGranted(1)
    private void showDialog() {
        // The dialog exists only between onActivityCreated and onDestroyView, and this may also
        // run from the permission callback.
        if (dialog != null) {
            dialog.show();
        }
    }

    private void takePhoto() {
        // Single capture: only minCount and pickMode are set, with no limit or preselection.
        ImagePickerActivity.takePhoto(activity2,
                new ImagePickerActivity.PickParamsHolder().minCount(1)
                        .pickMode(1), requestCode);
        dismiss();
    }

    /**
     * Default handlers used when no override is set: they record the click for analytics, then
     * launch the picker.
     */
    private final View.OnClickListener takePhotoClickListener = new View.OnClickListener() {
        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            takePhoto();
        }
    };

    private final View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            openGallery();
        }
    };

    private void dismiss() {
        FragmentManager fm = ((AppCompatActivity) activity2).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(this);
        // commitAllowingStateLoss lets removal happen even after the host saved its state, for
        // example from permission or dialog callbacks, at the cost of the removal being lost if
        // that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: newInstance("", ...) keeps demoImageResId at -1, so this returns the two-item
        // list; a null URL is not equal to "", so it takes the custom layout and reaches load at
        // 149.
        if (demoImageResId == -1 && "".equals(demoImageUrl)) {
            dialogItems.clear();
            dialogItems.add(getString(R.string.take_photo));
            dialogItems.add(getString(R.string.select_from_album));
            return DialogUtils.createListAlertDialog(activity2, dialogItems, this);
        } else {
            View dialogLayout = activity2.getLayoutInflater().inflate(R.layout.fragment_pic_choose, null);
            titleView = (TextView) dialogLayout.findViewById(R.id.dlg_add_pic_title);

            cancelButton = (Button) dialogLayout.findViewById(R.id.dlg_add_pic_button_cancel);

            takePhotoButton = (Button) dialogLayout.findViewById(R.id.dlg_add_pic_button_take_photo);
            openGalleryButton = (Button) dialogLayout.findViewById(R.id.dlg_add_pic_button_open_gallery);
            demoImage = (YzImgView) dialogLayout.findViewById(R.id.dlg_add_pic_demo_image);
            View titleContainer = dialogLayout.findViewById(R.id.title_container);

            // A resource image wins over a URL when both are set.
            if (demoImageResId != -1) {
                demoImage.setImageRes(demoImageResId);
            } else if (!"".equals(demoImageUrl)) {
                demoImage.load(demoImageUrl);
            }

            // A null or empty title hides the whole title container rather than showing a blank
            // one.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
            }

            // All three buttons route to onClick(View), which tells them apart by identity with
            // these fields.
            cancelButton.setOnClickListener(this);
            openGalleryButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            return DialogUtils.createCustomViewSimpleDialog(activity2, dialogLayout);
        }
    }

    public void setPickLimit(int pickLimit) {
        this.pickLimit = pickLimit;
    }

    public void addSelectedPaths(List<String> paths) {
        selectedPaths.addAll(paths);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closes any dialog from an earlier call before replacing the reference, so an old one is
        // not left showing.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = onCreateDialog(savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        // Back or outside-touch cancellation removes the fragment as well, so it never lingers
        // without a visible dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PicChooseFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity2 = activity;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // A click on anything other than these three buttons only records analytics and removes
        // the fragment.
        if (v == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v == takePhotoButton) {
            if (takePhotoListener != null) {
                takePhotoListener.onClick(v);
            } else {
                takePhotoClickListener.onClick(v);
            }
        } else if (v == openGalleryButton) {
            if (galleryListener != null) {
                galleryListener.onClick(v);
            } else {
                galleryClickListener.onClick(v);
            }
        }
        // Runs after every branch, so any button, including cancel, closes the chooser.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A true return means the library showed its rationale dialog; then the fragment is
        // removed from whichever rationale button is pressed, otherwise it is removed right away.
        boolean hasShow = ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)), R.string.settings, R.string.cancel, perms,
                new RationaleCallbacks() {
                    @Override
                    public void onRationaleNegative() {
                        PicChooseFragment.this.dismiss();
                    }

                    @Override
                    public void onRationalePositive() {
                        PicChooseFragment.this.dismiss();
                    }
                });

        if (!hasShow) {
            dismiss();
        }
    }

    /**
     * Nothing to do here; a grant for request code 1 reaches showDialog through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards raw results so ZanPermissions can dispatch them to the granted and denied
        // callbacks in this class.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // While permissions are missing the dialog stays hidden and a request is issued instead.
        if (!checkPickPermissions()) return;
        showDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // hide keeps the dialog object, so the next onStart can show the same instance again.
            dialog.hide();
        }
    }

    /**
     * pickLimit and selected paths are set afterwards through setters; demoImageResId stays -1, so
     * only the URL can select the custom layout.
     */
    public static PicChooseFragment newInstance(String demoImageUrl, String title,String sourceTag, int requestCode) {
        PicChooseFragment fragment = new PicChooseFragment();
        fragment.demoImageUrl = demoImageUrl;
        fragment.title = title;
        fragment.requestCode = requestCode;
        fragment.sourceTag = sourceTag;
        return fragment;
    }

    /**
     * 以本类标签添加到页面，替换已有的同标签实例
     */
    public void show(Activity activity) {
        // commit, unlike dismiss, does not allow state loss, so calling this after the host saved
        // its state throws IllegalStateException.
        FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
        Fragment curr = fm.findFragmentByTag(getClassName());
        FragmentTransaction ft = fm.beginTransaction();
        if (null != curr) {
            ft.remove(curr);
        }
        ft.add(this, getClassName());
        ft.commit();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index past the item list is treated as a cancel and just removes the fragment.
        if (which >= dialogItems.size()) {
            dismiss();
            return;
        }

        if (getString(R.string.take_photo).equals(dialogItems.get(which))) {
            if (takePhotoListener != null) {
                takePhotoListener.onClick(getView());
            } else {
                takePhotoClickListener.onClick(getView());
            }
        } else if (getString(R.string.select_from_album).equals(dialogItems.get(which))) {
            if (galleryListener != null) {
                galleryListener.onClick(getView());
            } else {
                galleryClickListener.onClick(getView());
            }
        }

        dismiss();
    }
}
