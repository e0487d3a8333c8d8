/*
 * Collects a person's details for general certification: card type, name, ID number, SMS code, a
 * held-card photo and a front photo. bindViews looks the views up once and makes this holder the
 * click listener for both photo views and the card-type item. A photo click creates a temp image
 * file and opens the picture chooser with request code 4 (held) or 7 (front); the card-type item
 * opens IdentifierCardTypeActivity with request code 178. The host activity must pass its results
 * to onActivityResult, which sends chosen photos to handlePhotoResult and chosen types to
 * applyCardType. validateInput then accepts each photo if a local path was picked, a remote image
 * was loaded once through loadFrontImage/loadHoldImage, or a load listener set the matching
 * success flag.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.ui.IdentifierCardTypeActivity;
import com.dornevik.kdt.business.team.utils.PictureUtil;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.dornevik.kdt.medium.widget.SmsCertifyCodeView;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人认证
 * 一般认证--提交信息的holder
 */
public class CertifyPersonalGeneralHolder extends BaseLayoutHolder implements View.OnClickListener {

    /**
     * Its click handling is supplied by the caller through setSubmitListener; this holder never
     * listens to it.
     */
    public Button submitButton;

    private TextView frontTitleText;
    public ListItemButtonView cardTypeItem;
    public EditText nameInput;
    public EditText idNumInput;
    public YzImgView holdPhotoView;
    public YzImgView frontPhotoView;
    private TextView frontImageTitleText;
    private TextView uploadTipText;

    public LinearLayout step1Layout;

    public SmsCertifyCodeView smsCodeView;

    private Activity activity;

    /**
     * Path of the file created before each chooser launch. It is the fallback path when a result
     * has no path, and the file that is deleted on cancel. It stays empty until the first launch.
     */
    private String tempPhotoPath = "";
    /**
     * Empty string means no held photo was picked; validateInput compares against "" to decide
     * this.
     */
    private String holdPhotoPath = "";
    private String frontPhotoPath = "";
    /**
     * Set by loadFrontImage after the first remote load so later calls are ignored. It is cleared
     * again when a local front photo is picked.
     */
    private boolean frontLoaded = false;
    private boolean holdLoaded = false;

    /**
     * One-based index into the certify_idcard_* string arrays and the thumbnail lists; 1 to 7 is
     * valid and it starts at 1.
     */
    private int cardType;


    public CertifyPersonalGeneralHolder(Activity activity) {
        this.activity = activity;
        cardType = 1;
    }

    public String getFrontPhotoPath() {
        return frontPhotoPath;
    }

    public void setFrontPhotoPath(String frontPhotoPath) {
        this.frontPhotoPath = frontPhotoPath;
    }

    public String getHoldPhotoPath() {
        return holdPhotoPath;
    }

    public void setHoldPhotoPath(String holdPhotoPath) {
        this.holdPhotoPath = holdPhotoPath;
    }

    public String getTempPhotoPath() {
        return tempPhotoPath;
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    /**
     * Stores the value as given, with no range check and no hint update, unlike setCardType and
     * applyCardType.
     */
    public void setCardTypeValue(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public void bindViews(View rootView) {
        // The isBound guard makes repeat calls no-ops, so views are looked up and listeners
        // attached only once.
        if (!isBound()) {
            nameInput = (EditText) rootView.findViewById(R.id.certify_personal_general_name_input);
            idNumInput = (EditText) rootView.findViewById(R.id.certify_personal_general_idnum_input);
            submitButton = (Button) rootView.findViewById(R.id.certify_button_submit_personal_info);
            holdPhotoView = (YzImgView) rootView.findViewById(R.id.upload_idcard_photo_image_hold);
            frontPhotoView = (YzImgView) rootView.findViewById(R.id.upload_idcard_photo_image_front);
            cardTypeItem = (ListItemButtonView) rootView.findViewById(R.id.certify_type_personal_general_choose_card_type);
            smsCodeView = (SmsCertifyCodeView) rootView.findViewById(R.id.certify_personal_general_sms_code_item);
            step1Layout = (LinearLayout) rootView.findViewById(R.id.certify_type_personal_step1_layout);
            uploadTipText = (TextView) rootView.findViewById(R.id.upload_image_type_tip);
            frontTitleText = (TextView) rootView.findViewById(R.id.front_title);
            frontImageTitleText = (TextView) rootView.findViewById(R.id.front_image_title);

            holdPhotoView.setOnClickListener(this);
            cardTypeItem.setOnClickListener(this);

            frontPhotoView.setOnClickListener(this);

            setBound(true);
        }
    }

    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public void setName(String name) {
        nameInput.setText(name);
    }

    public String getIdNum() {
        return idNumInput.getText().toString().trim();
    }

    public void setIdNum(String idNum) {
        this.idNumInput.setText(idNum);
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        // Values outside 1 to 7 return early with the state unchanged, so cardType - 1 stays
        // within 0 to 6. Only the card-type hint is refreshed; the input hints and titles that
        // applyCardType sets are left alone.
        if (cardType <= 0 || cardType >= 8) {
            return;
        }
        this.cardType = cardType;
        String[] cardTypes = activity.getResources().getStringArray(R.array.certify_idcard_type);
        this.cardTypeItem.setHint(cardTypes[this.cardType - 1]);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public void setSmsCodeInfo(String mobile, String actionType) {
        smsCodeView.configure(mobile, actionType);
    }

    /**
     * Loads at most once. If it is called twice with different URLs, only the first URL is shown,
     * until handlePhotoResult clears the flag.
     */
    public void loadFrontImage(String url) {
        if (!frontLoaded) {
            frontPhotoView.load(url);
            frontLoaded = true;
        }
    }

    public void loadHoldImage(String url) {
        if (!holdLoaded) {
            holdPhotoView.load(url);
            holdLoaded = true;
        }
    }

    public boolean isFrontLoaded() {
        return frontLoaded;
    }

    public boolean isHoldLoaded() {
        return holdLoaded;
    }

    /**
     * Counts only the two remote-loaded flags, so the result is 0, 1 or 2. For example, if both
     * remote images loaded and a new local front photo is then picked, frontLoaded is cleared and
     * this returns 1.
     */
    public int getMissingPhotoCount() {
        int rst = 0;
        if (!holdLoaded) {
            rst++;
        }
        if (!frontLoaded) {
            rst++;
        }

        return rst;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // Each branch builds a seven-entry list with one cover thumbnail per card type, in the
        // same order as the title arrays, and picks one with cardType - 1.
        if (view == holdPhotoView) {
            List<String> photoThumbs = new ArrayList<String>();
            photoThumbs.add("https://img-a.example/public_files/4c397e6686e3b2aaeff30f40ad4087aa.png");
            photoThumbs.add("https://img-b.example/public_files/638b04b938b3c0f8108b5f0602b1a023.png");
            photoThumbs.add("https://img-b.example/public_files/1e2f292b96393175b9935953990954ca.png");
            photoThumbs.add("https://img-a.example/public_files/02d8cf5f40092342abae7e3c2343849f.png");
            photoThumbs.add("https://img-b.example/public_files/0760b656f3f0c7ea5dcb793844ad9198.png");
            photoThumbs.add("https://img-b.example/public_files/c1e4f082729cea30806cfe55fad0032a.png");
            photoThumbs.add("https://img-a.example/public_files/b3c042af8c4d02332887de907e181c13.png");
            // The chooser title comes from the same index, so the cover image and the title always
            // refer to the same card type.
            String[] photoConfig = activity.getResources().getStringArray(R.array.certify_idcard_upload_title);
            // 4: 手持证件照请求码
            launchPictureChooser(4, photoThumbs.get(this.cardType - 1), photoConfig[this.cardType - 1]);
        } else if (view == frontPhotoView) {
            List<String> photoThumbs = new ArrayList<String>();
            photoThumbs.add("https://img-a.example/public_files/88d7eaacc2e3b23736ea8c764c0e5c5c.png");
            photoThumbs.add("https://img-a.example/public_files/2a9fead7736eb96a76087a50a8e9a83b.png");
            photoThumbs.add("https://img-b.example/public_files/1552d4deb83e78dd1fff8c6ef5948b68.png");
            photoThumbs.add("https://img-b.example/public_files/62e0391ddc56640c7b20f1ee89cc22d0.png");
            photoThumbs.add("https://img-a.example/public_files/b8a975f75e32b965f6fdeabf070d2715.png");
            photoThumbs.add("https://img-a.example/public_files/4d5d20b1c91c678813239563972d03e7.png");
            photoThumbs.add("https://img-b.example/public_files/463f6952a9f5224ce921ea41dd80cb3d.png");
            String[] photoConfig = activity.getResources().getStringArray(R.array.certify_idcard_upload_front_title);
            // 7: 证件正面照请求码
            launchPictureChooser(7, photoThumbs.get(this.cardType - 1), photoConfig[this.cardType - 1]);
        } else if (view == cardTypeItem) {
            // The current type is passed so the picker can show it as chosen. REORDER_TO_FRONT
            // brings an existing instance forward instead of stacking a new one. The result
            // returns through onActivityResult with request code 178.
            Intent intent = new Intent();
            intent.setClass(
                    activity,
                    IdentifierCardTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("choosed_card_type", cardType);
            // 178: 选择证件类型请求码
            activity.startActivityForResult(
                    intent,
                    178);
        }
    }

    /**
     * 验证页面数据
     */
    public boolean validateInput() {
        // The checks run in a fixed order: type, name, ID number, SMS code, held photo, front
        // photo. The first failure shows its dialog and returns false, so the user sees only one
        // message at a time.
        if (this.cardType < 1 || this.cardType > 7) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_please_choose_identity_type,
                    R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(getName())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_identity_card_name_empty_msg,
                    R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(getIdNum())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_identity_card_num_format_wrong_msg,
                    R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_smscode_empty_msg,
                    R.string.know,
                    false);
            return false;
        }

        // The empty branches mean the held photo passes if a path was picked, a remote image was
        // loaded, or the listener reported success. The failure text is chosen per card type from
        // certify_idcard_choose_photo_hold.
        if (!"".equals(holdPhotoPath) || holdLoaded) {
        } else if (holdLoadSuccess) {
        } else {
            String[] holdTipText = activity.getResources().getStringArray(R.array.certify_idcard_choose_photo_hold);
            DialogUtils.showMessageResDialog(activity,
                    holdTipText[this.cardType - 1],
                    R.string.know,
                    false);
            return false;
        }

        // This is the same three-way acceptance as for the held photo, written as one condition,
        // but with a fixed message instead of a per-type one.
        if (!"".equals(frontPhotoPath) || frontLoaded || frontLoadSuccess) {
        } else {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_please_choose_identity_front,
                    R.string.know,
                    false);
            return false;
        }


        return true;
    }

    /**
     * A fresh image file is created on every launch and its path is kept in tempPhotoPath, so a
     * later result without a path, or a cancel, can find it.
     */
    private void launchPictureChooser(int requestCode, String coverImage, String title) {
        tempPhotoPath = FileUtils.createImageFile().getPath();
        PictureUtil.openPicChooser(this.activity, 1, new ArrayList<String>(), requestCode, tempPhotoPath, coverImage, title);
    }

    public void handlePhotoResult(String path, int requestCode) {
        if (path == null) {
            path = tempPhotoPath;
        }
        String localPath = "file://" + path;
        YzImgView photoImageView = null;
        switch (requestCode) {
            case 4:
                holdPhotoPath = path;
                photoImageView = holdPhotoView;
                holdLoaded = false;
                break;
            case 7:
                frontPhotoPath = path;
                photoImageView = frontPhotoView;
                frontLoaded = false;
                break;
            default:
                return;
        }

        photoImageView
                .applyLayoutSize()
                .setPlaceholderResource(R.drawable.image_default)
                .setRetryResource(R.drawable.image_default)
                .load(localPath);
    }

    /**
     * These are package-private so the load listeners in this package can set them; validateInput
     * reads them as a third way a photo counts as present.
     */
    boolean holdLoadSuccess = false;
    boolean frontLoadSuccess = false;

    /**
     * The host activity must forward its results here. Codes 4 and 7 handle photo picks; 178
     * handles the card-type picker and acts only on result code 194.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (4 == requestCode
                || 7 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // 处理选择图片
                List<String> selectedPic = data.getStringArrayListExtra("selected_urls");
                // With RESULT_OK this expects data to carry a "selected_urls" list. An empty list
                // changes nothing, and only the first entry is used.
                if (!selectedPic.isEmpty()) {
                    String path = Uri.parse(selectedPic.get(0)).getPath();
                    this.handlePhotoResult(path, requestCode);
                }
            } else if (Activity.RESULT_OK == resultCode) {
                // 处理系统拍照
                this.handlePhotoResult(this.getTempPhotoPath(), requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 处理系统拍照然后取消
                if (this.getTempPhotoPath() != null) {
                    // 删除临时图片及其媒体库记录
                    activity.getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + " = ?",
                            new String[]{this.getTempPhotoPath()});
                    // The MediaStore row is removed by its DATA path first, then the file itself,
                    // so no media entry is left pointing at a deleted file.
                    FileUtils.deleteFile(this.getTempPhotoPath());
                }
            }
        } else if (178 == requestCode) {
            // 194: 证件类型已选择的结果码
            if (194 == resultCode) {
                // A missing extra gives -1, which applyCardType treats as invalid.
                int result = data.getIntExtra("choosed_card_type", -1);
                applyCardType(result);
            }
        }
    }

    /**
     * 证件文字、图片适配改变
     */
    public void applyCardType(int result){

        // An invalid result blanks the hint but keeps the previous cardType. For example, result
        // -1 with cardType 3 leaves the type at 3.
        if (result <= 0 || result >= 8) {
            // 无效的card type
            cardTypeItem.setHint("");
        }
        else {
            String[] cardTypes = activity.getResources().getStringArray(R.array.certify_idcard_type);
            this.cardType = result;
            this.cardTypeItem.setHint(cardTypes[this.cardType - 1]);
        }

        // The upload tip and the hints below index with this.cardType - 1, which stays in range
        // even when result is invalid.
        String[] numberTips = this.activity.getResources().getStringArray(R.array.certify_idcard_type_number_hint);
        String[] nameTips = this.activity.getResources().getStringArray(R.array.certify_idcard_type_name_hint);
        String[] uploadTips = this.activity.getResources().getStringArray(R.array.certify_idcard_upload_title);
        String[] uploadFrontTips = this.activity.getResources().getStringArray(R.array.certify_idcard_upload_front_title);
        String[] frontTips = this.activity.getResources().getStringArray(R.array.certify_idcard_front_title);
        // The upload tip is the press_image_title string followed by the per-type suffix from
        // certify_idcard_upload_title.
        this.uploadTipText.setText(activity.getString(R.string.press_image_title) + uploadTips[this.cardType - 1]);
        this.nameInput.setHint(nameTips[this.cardType - 1]);
        this.idNumInput.setHint(numberTips[this.cardType - 1]);
        this.frontTitleText.setText(uploadFrontTips[this.cardType - 1]);
        // This switches on result, not cardType. Types 1 to 4 share frontTips[0], 5 uses
        // frontTips[1], and 6 to 7 use frontTips[2]; an invalid result leaves the front image
        // title unchanged.
        switch (result){
            case 1:
            case 2:
            case 3:
            case 4: this.frontImageTitleText.setText(frontTips[0]); break;
            case 5: this.frontImageTitleText.setText(frontTips[1]); break;
            case 6:
            case 7: this.frontImageTitleText.setText(frontTips[2]); break;
        }
    }
}
