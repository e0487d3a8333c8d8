/*
 * Backs the organization certification form: it finds its views once, then collects the company
 * name, the legal-person name, an SMS code and three photos (business license, ID card front, ID
 * card back), and checks them before submit. Tapping a photo calls pickPhoto, which opens a
 * chooser under request code 17, 18 or 19 and keeps a new file path in photoPath. The result
 * handed to handleActivityResult reaches showPhoto, which records the local path and previews it.
 * showCertification instead fills the form from a saved CertificationDetailModel and sets the
 * loaded flags that validateInput accepts in place of a local path. bindViews must run before any
 * other method touches a view.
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
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.utils.PictureUtil;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.dornevik.kdt.medium.widget.SmsCertifyCodeView;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.Listener;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertifyPublicHolder extends OrganizationLayoutHolder implements View.OnClickListener {
    public LinearLayout typeLayout;
    public Button submitButton;
    public YzImgView licenseImage; // 营业执照
    public YzImgView idCardFrontImage;    //身份证正面
    public YzImgView idCardBackImage;     //身份照反面
    public EditText nameInput;
    public EditText ownerInput;
    public SmsCertifyCodeView smsCodeView;//验证码
    public TextView licenseHint; // 营业执照提示
    public TextView idCardFrontHint; //　身份证正面提示
    public TextView idCardBackHint; //身份证反面提示
    /**
     * Path of the file created by the latest pickPhoto call. All three photo slots share it, so a
     * camera result is read from whichever pick came last.
     */
    private String photoPath;
    /**
     * Local file paths recorded by showPhoto; empty means no photo was picked for that slot in
     * this form.
     */
    private String licenseUrl = "";    //营业执照
    private String idCardFrontUrl = "";    //身份证正面
    private String idCardBackUrl = "";//身份证反面
    /**
     * Cleared by showPhoto once a photo for that slot is chosen. While true, validateInput skips
     * the slot and countMissingImages does not count it.
     */
    private boolean licenseNotRequired = false;//是否要拍摄营业执照
    private boolean idCardFrontNotRequired = false;//是否要拍摄身份证正面
    private boolean idCardBackNotRequired = false;    //是否要拍摄身份证反面
    /**
     * Set by the image-load listeners in showCertification: true once the saved image has loaded,
     * false on failure. validateInput lets an empty url pass when the flag is true.
     */
    private boolean licenseLoaded = false;
    private boolean idCardBackLoaded = false;
    private boolean idCardFrontLoaded = false;
    private Activity activity;

    public CertifyPublicHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getLicenseUrl() {
        return licenseUrl;
    }

    @Override
    public String getOwnerName() {
        return ownerInput.getText().toString().trim();
    }

    @Override
    public String getCompanyName() {
        return nameInput.getText().toString().trim();
    }

    @Override
    public String getPortraitUrl() {
        // This form has no portrait photo, so the url is always empty.
        return "";
    }

    @Override
    public boolean isIdCardBackNotRequired() {
        return idCardBackNotRequired;
    }

    @Override
    public boolean isIdCardFrontNotRequired() {
        return idCardFrontNotRequired;
    }

    @Override
    public boolean isLicenseNotRequired() {
        return licenseNotRequired;
    }

    /**
     * 验证是否全部字段已经填写
     *
     * @return true正确填写、false没有正确填写
     */
    public boolean validateInput() {
        // Checks run in a fixed order and only the first failing one shows a dialog. For example,
        // a blank company name shows company_name_empty_tips and returns false even if every other
        // field is also empty. Names are read trimmed, so a name of only spaces counts as empty.
        if (StringUtils.isEmpty(getCompanyName())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.company_name_empty_tips, R.string.know, false);
        } else if (StringUtils.isEmpty(getOwnerName())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.legal_entity_empty_tips, R.string.know, false);
        } else if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_smscode_empty_msg, R.string.know, false);
        } else if ("".equals(licenseUrl) && !licenseNotRequired) {
            if (licenseLoaded) {
                return true;
            }
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_please_choose_license, R.string.know, false);
        } else if ("".equals(idCardFrontUrl) && !idCardFrontNotRequired) {
            if (idCardFrontLoaded) {
                return true;
            }

            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_please_choose_identity_front, R.string.know, false);
        } else if ("".equals(idCardBackUrl) && !idCardBackNotRequired) {
            if (idCardBackLoaded) {
                return true;
            }

            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_please_choose_identity_back, R.string.know, false);
        } else {
            return true;
        }

        return false;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    /**
     * 获取所有遗漏的照片数量
     */
    public int countMissingImages() {
        // Counts each photo slot whose not-required flag is false; with no flag set the result is
        // 3.
        int number = 0;
        if (!licenseNotRequired) {
            number++;
        }

        if (!idCardFrontNotRequired) {
            number++;
        }

        if (!idCardBackNotRequired) {
            number++;
        }

        return number;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Logs the click for analytics first, then maps the tapped image to its request code: 17
        // for the license, 19 for the ID back, 18 for the ID front. The same codes come back in
        // handleActivityResult and pick the slot in showPhoto. The second argument is the sample
        // picture and the third the dialog title passed to the chooser.
        AutoTrackHelper.trackViewOnClick(v);
        if (v == licenseImage) {
            pickPhoto(17,
                    "https://b.cdn.example/public_files/a1a07396562612db1af68a0dd8a040d3.png", R.string.certify_dialog_upload_photo_title_license);
        } else if (v == idCardBackImage) {
            pickPhoto(19, "https://b.cdn.example/public_files/a141dd9e2d91f325fb0a5170a2c96961.png", R.string.certify_dialog_upload_photo_title_idcard_back);
        } else if (v == idCardFrontImage) {
            pickPhoto(18, "https://su.cdn.example/public_files/88d7eaacc2e3b23736ea8c764c0e5c5c.png", R.string.certify_dialog_upload_photo_title_idcard_front);
        }
    }

    public void bindViews(View parent) {
        // The guard limits the lookups and listener registration to one run per holder. Until this
        // runs, every view field is null and the getters that read them throw
        // NullPointerException.
        if (!isBound()) {

            this.licenseImage = (YzImgView) parent.findViewById(R.id.certify_type_public_license_img);
            this.idCardFrontImage = (YzImgView) parent.findViewById(R.id.certify_type_public_idcard_front_img);
            this.idCardBackImage = (YzImgView) parent.findViewById(R.id.certify_type_public_idcard_back_img);

            this.submitButton = (Button) parent.findViewById(R.id.certify_public_info_submit_button);
            this.nameInput = (EditText) parent.findViewById(R.id.public_name);
            this.ownerInput = (EditText) parent.findViewById(R.id.public_owner);
            this.typeLayout = (LinearLayout) parent.findViewById(R.id.certify_type_public_layout);
            this.smsCodeView = (SmsCertifyCodeView) parent.findViewById(R.id.certify_public_sms_code_item);
            this.idCardFrontHint = (TextView) parent.findViewById(R.id.hint_upload_public_pic_idcard);
            this.idCardBackHint = (TextView) parent.findViewById(R.id.hint_upload_public_pic_idcard_back);
            this.licenseHint = (TextView) parent.findViewById(R.id.hint_upload_public_license);

            // Only the three photo views send clicks to onClick; the submit button gets its
            // listener from setSubmitListener.
            licenseImage.setOnClickListener(this);
            idCardFrontImage.setOnClickListener(this);
            idCardBackImage.setOnClickListener(this);

            setBound(true);
        }
    }

    @Override
    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    @Override
    public void setIdCardFrontUrl(String url) {
        this.idCardFrontUrl = url;
    }

    @Override
    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    @Override
    public void setIdCardBackUrl(String url) {
        this.idCardBackUrl = url;
    }

    @Override
    public void setLicenseUrl(String url) {
        this.licenseUrl = url;
    }

    /**
     * 设置提交点击事件
     */
    public void setSubmitListener(View.OnClickListener submitListener) {
        // Must be called after bindViews, since submitButton is found there.
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * 设置获取验证码的参数
     */
    public void setSmsCodeParams(String countryCode, String mobile) {
        // Passes the country code and mobile number to the SMS code view; like the other setters
        // it needs bindViews to have run.
        smsCodeView.configure(countryCode, mobile);
    }

    /**
     * 显示图片选择器
     */
    private void pickPhoto(int requestCode, String defaultUrl, int stringId) {
        // Resolves the title, gets a new file from FileUtils.createImageFile and stores its path
        // in photoPath before opening the chooser, so a camera capture written there can be found
        // when the result arrives. Each call replaces the path of the previous pick.
        String fix = activity.getResources().getString(stringId);
        File file = FileUtils.createImageFile();
        photoPath = file.getPath();
        PictureUtil.openPicChooser(activity, 1, new ArrayList<String>(), requestCode, photoPath, defaultUrl,
                fix);
    }

    public void showCertification(CertificationDetailModel data) {
        // Fills both names from the saved record and loads each saved photo. Each listener hides
        // or shows the upload hint and sets the loaded flag that validateInput reads, so the flags
        // stay false until loading finishes.
        nameInput.setText(data.organizationName);
        ownerInput.setText(data.idCardName);

        // 加载营业执照图片
        licenseImage.loadWithListener(data.credentialPhotoUri, new Listener() {
            @Override
            public void onImageLoaded() {
                licenseHint.setVisibility(View.GONE);
                licenseLoaded = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                licenseHint.setVisibility(View.VISIBLE);
                licenseLoaded = false;
            }
        });

        idCardFrontImage.loadWithListener(data.idCardFrontPhotoUri, new Listener() {
            @Override
            public void onImageLoaded() {
                idCardFrontHint.setVisibility(View.GONE);
                idCardFrontLoaded = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                idCardFrontHint.setVisibility(View.VISIBLE);
                idCardFrontLoaded = false;
            }
        });

        idCardBackImage.loadWithListener(data.idCardBackPhotoUri, new Listener() {
            @Override
            public void onImageLoaded() {
                idCardBackHint.setVisibility(View.GONE);
                idCardBackLoaded = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                idCardBackHint.setVisibility(View.VISIBLE);
                idCardBackLoaded = false;
            }
        });
    }

    /**
     * 处理图片选择的结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes outside 17 to 20 are ignored here.
        if (17 != requestCode && 18 != requestCode &&
                19 != requestCode && 20 != requestCode) {
            return;
        }

        if (-1 == resultCode) {
            List<String> imageTempList = data.getStringArrayListExtra("selected_urls");
            if (!imageTempList.isEmpty()) {
                showPhoto(Uri.parse(imageTempList.get(0)).getPath(), requestCode);
            }
        } else if (Activity.RESULT_OK == resultCode) {
            showPhoto(getPhotoPath(), requestCode);
        } else if (Activity.RESULT_CANCELED == resultCode) {
            //相机拍摄取消，删除已经添加到图库的文件，并删除文件
            if (getPhotoPath() != null) {
                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{getPhotoPath()});
                FileUtils.deleteFile(getPhotoPath());
            }
        }
    }

    /**
     * 显示图片到对应的ImageView
     */
    public void showPhoto(String filePath, int imageId) {
        if (null == filePath) {
            filePath = photoPath;
        }
        String uri = "file://" + filePath;

        YzImgView image;
        // Maps the request code to a slot, stores the bare path as its url and clears its
        // not-required flag so validateInput checks the slot. Any other id returns before anything
        // is loaded.
        switch (imageId) {
            case 17:
                image = licenseImage;
                licenseUrl = filePath;
                licenseNotRequired = false;
                break;
            case 19:
                image = idCardBackImage;
                idCardBackUrl = filePath;
                idCardBackNotRequired = false;
                break;
            case 18:
                image = idCardFrontImage;
                idCardFrontUrl = filePath;
                idCardFrontNotRequired = false;
                break;
            default:
                return;
        }

        loadImage(image, uri);
    }

    private void loadImage(final YzImgView image, String uri) {
        // Measures the view with unspecified specs so it has a measured size before the load
        // starts; the default drawable is shown while loading. On success the hint belonging to
        // this image is hidden, and on failure the hint stays as it was. The loaded flags are not
        // changed here; the url recorded in showPhoto is what lets validateInput pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        image.measure(w, h);
        image.setLoadingResource(R.drawable.image_default)
                .loadWithListener(uri, new Listener() {
                    @Override
                    public void onImageLoaded() {
                        if (image == licenseImage) {
                            licenseHint.setVisibility(View.GONE);
                        } else if (image == idCardFrontImage) {
                            idCardFrontHint.setVisibility(View.GONE);
                        } else if (image == idCardBackImage) {
                            idCardBackHint.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
    }
}
