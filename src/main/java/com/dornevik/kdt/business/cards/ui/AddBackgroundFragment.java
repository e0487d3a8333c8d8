/*
 * Offers three ways to choose a member-card background: camera, album or plain color. Each click
 * checks runtime permissions and either runs the action or requests the permissions under code 224
 * or 225. The AfterPermissionGranted annotations tie those codes to takePhoto and pickFromAlbum.
 * Every launch uses the host activity as caller, so AddBackgroundActivity handles the results,
 * reading getPhotoPath and calling setCurrentColor on this instance. Card texts, colors and the
 * camera file path are kept in fields and written to saved state so they survive recreation.
 */
package com.dornevik.kdt.business.cards.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.dornevik.kdt.medium.utils.SelectPicUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

/**
 * 添加背景页面
 *
 */
public class AddBackgroundFragment extends BaseFragment implements View.OnClickListener, PermissionCallbacks {

    private View takePhotoButton;

    private View albumButton;

    private View onlyColorButton;

    private ImageView colorThumb;

    /**
     * Card texts shown on the preview screens; empty until newInstance or saved state fills them.
     */
    private String cardName = "";

    private String cardValidity = "";

    private String cardPrice = "";

    private String[] colorValues;

    /**
     * Path of the file the camera writes to. It is set before the camera starts so the activity
     * can read it back.
     */
    private String photoPath = "";

    private String currentColor = "";

    public AddBackgroundFragment() {
    }

    // 224: camera permission request code
    @AfterPermissionGranted(224)
    private void takePhoto() {
        // A fresh image file is created for every shot, and its path is stored first because the
        // activity reads getPhotoPath when the camera returns.
        photoPath = FileUtils.createImageFile().getPath();
        SelectPicUtils.startCamera(activity, AddBackgroundActivity.REQUEST_CODE_FOR_BACKGROUND_PHOTO_CAMERA, photoPath);
    }

    // 225: album permission request code
    @AfterPermissionGranted(225)
    private void pickFromAlbum() {
        // In "weipos" mode the picker opens with showCamera(false). Otherwise it opens with the
        // same single-image parameters (minimum and maximum of one) but without that setting.
        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(activity, new ImagePickerActivity.PickParamsHolder().maxCount(1).minCount(1).mode(1).showCamera(false),
                    AddBackgroundActivity.REQUEST_CODE_FOR_BACKGROUND_PHOTO_ALBUM);
        } else {
            ImagePickerActivity.select(activity, new ImagePickerActivity.PickParamsHolder().maxCount(1).minCount(1).mode(1), AddBackgroundActivity.REQUEST_CODE_FOR_BACKGROUND_PHOTO_ALBUM);
        }
    }

    /**
     * Fields are set directly and also copied into the arguments bundle, under the same keys used
     * for saved state. The photo path is not included and starts empty.
     */
    public static AddBackgroundFragment newInstance(String cardName, String cardValidity,
                                                    String cardPrice, String currentColor, String[] colorValues) {
        AddBackgroundFragment fragment = new AddBackgroundFragment();
        fragment.cardName = cardName;
        fragment.cardValidity = cardValidity;
        fragment.cardPrice = cardPrice;
        fragment.currentColor = currentColor;
        fragment.colorValues = colorValues;
        Bundle bundle = new Bundle();
        bundle.putString("STATE_CARD_NAME", cardName);
        bundle.putString("STATE_CARD_VALIDITY", cardValidity);
        bundle.putString("STATE_CARD_PRICE", cardPrice);
        bundle.putString("STATE_CURRENT_COLOR", currentColor);
        bundle.putStringArray("STATE_COLOR_VALUES", colorValues);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getPhotoPath(){
        return photoPath;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Taking a photo needs both storage and camera permission. The request uses code 224 so
        // that a grant matches takePhoto.
        if (v == takePhotoButton) {
            if (ZanPermissions.hasPermissions(activity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})) {
                takePhoto();
            } else {
                ZanPermissions.requestPermissions(this, 224,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"});
            }
            return;
        }
        if (v == albumButton) {
            // The album needs only storage permission, requested under code 225.
            if (ZanPermissions.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                pickFromAlbum();
            } else {
                ZanPermissions.requestPermissions(this, 225, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
            return;
        }
        if (v == onlyColorButton) {
            // The color preview receives the palette and the current color. It is started from the
            // activity, so its result reaches AddBackgroundActivity under the color request code.
            Intent mIntent = new Intent(activity, MemberCardPreviewColorActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mIntent.putExtra("MemberCardPreviewColorActivity_CARD_NAME", cardName);
            mIntent.putExtra("MemberCardPreviewColorActivity_CARD_VALIDITY", cardValidity);
            mIntent.putExtra("MemberCardPreviewColorActivity_CARD_PRICE", cardPrice);
            mIntent.putExtra("MemberCardPreviewColorActivity_COLOR_LIST", colorValues);
            mIntent.putExtra("MemberCardPreviewColorActivity_CURRENT_COLOR", currentColor);
            activity.startActivityForResult(mIntent, AddBackgroundActivity.REQUEST_CODE_FOR_BACKGROUND_COLOR);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is read only from savedInstanceState. On a first start, the fields already hold
        // the values newInstance assigned.
        if (savedInstanceState != null) {
            cardName = savedInstanceState.getString("STATE_CARD_NAME");
            cardValidity = savedInstanceState.getString("STATE_CARD_VALIDITY");
            cardPrice = savedInstanceState.getString("STATE_CARD_PRICE");
            currentColor = savedInstanceState.getString("STATE_CURRENT_COLOR");
            colorValues = savedInstanceState.getStringArray("STATE_COLOR_VALUES");
            // Falls back to an empty path when no photo path was saved.
            photoPath = savedInstanceState.getString("STATE_PHOTO_PATH", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_background, container,
                false);
        takePhotoButton = view.findViewById(R.id.add_background_take_photo);
        albumButton = view.findViewById(R.id.add_background_from_album);
        onlyColorButton = view.findViewById(R.id.add_background_only_color);
        colorThumb = (ImageView) view.findViewById(R.id.background_color_thumb);
        // This call comes after colorThumb is looked up, because setCurrentColor draws on it.
        setCurrentColor(currentColor);
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        onlyColorButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the library's dialog, which offers the settings screen or cancel.
        ZanPermissions.showPermissionsDeniedDialog(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.settings, R.string.cancel, perms, null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        // Hands the system result to ZanPermissions, passing this fragment as the callback
        // receiver.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_CARD_NAME", cardName);
        outState.putString("STATE_CARD_VALIDITY", cardValidity);
        outState.putString("STATE_CARD_PRICE", cardPrice);
        outState.putString("STATE_CURRENT_COLOR", currentColor);
        outState.putStringArray("STATE_COLOR_VALUES", colorValues);
        outState.putString("STATE_PHOTO_PATH", photoPath);
    }

    public void setCurrentColor(String currentColor) {
        // The value is stored even when it is not drawn. For example, "#FF8800" (seven characters)
        // colors the thumb, while "#80FF8800" (nine characters) is kept but leaves the thumb
        // unchanged.
        this.currentColor = currentColor;
        // only "#RRGGBB" values are shown
        if (7 == this.currentColor.length()) {
            colorThumb.setBackgroundColor(Color.parseColor(this.currentColor));
        }
    }
}
