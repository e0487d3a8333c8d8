/*
 * Holds the company certification form: company name, company number, legal entity, an SMS code
 * and three photos (business license, ID card front and ID card back). Each photo has three
 * independent states: a local path picked in this session, an uploaded flag set when a remote URL
 * is shown, and a loaded flag set when a saved certification image loads. bindViews must run
 * before any method that touches views. onClick starts the picker with request codes 1, 2 and 3,
 * onPhotoResult passes the chosen file to setPhoto, and validateInput checks the fields and photos
 * before submit.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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

import java.util.ArrayList;
import java.util.List;

public class CertifyCompanyHolder extends OrganizationLayoutHolder implements View.OnClickListener {
    //企业营业执照
    public YzImgView licenseImg;
    //企业法人信息
    public YzImgView idCardFrontImg;
    public YzImgView idCardBackImg;
    public LinearLayout licenseLayout;
    private Activity activity;
    public Button submitButton;

    /**
     * Local file paths of picked photos; "" means nothing was picked, and validateInput compares
     * against "", so these must not be null.
     */
    private String licensePath;
    private String idCardBackPath;
    private String idCardFrontPath;

    /**
     * Set by the show*Photo methods when a remote URL is displayed and cleared by setPhoto when a
     * local file replaces it; countMissingPhotos counts only these.
     */
    private boolean licenseUploaded;
    private boolean idCardBackUploaded;
    private boolean idCardFrontUploaded;

    /**
     * Set by the fillCertification listeners when a saved image loads and cleared when it fails;
     * they let validation pass without a new pick.
     */
    private boolean licenseLoaded;
    private boolean idCardBackLoaded;
    private boolean idCardFrontLoaded;

    public EditText companyNameEdit;
    public EditText legalEntityEdit;
    public EditText companyNoEdit;

    public TextView idCardFrontHint;
    public TextView idCardBackHint;
    public TextView licenseHint;

    public SmsCertifyCodeView smsCodeView;

    /**
     * Path of the image file created for the latest picker launch; setPhoto uses it as a fallback,
     * and a cancel deletes it.
     */
    private String currentPhotoPath;

    /**
     * No views are bound here; bindViews must be called before any view field is used.
     */
    public CertifyCompanyHolder(Activity activity) {
        licensePath = "";
        idCardBackPath = "";
        idCardFrontPath = "";
        licenseUploaded = false;
        idCardBackUploaded = false;
        idCardFrontUploaded = false;
        licenseLoaded = false;
        idCardBackLoaded = false;
        idCardFrontLoaded = false;
        this.activity = activity;
    }

    @Override
    public String getLicensePath() {
        return licensePath;
    }

    /**
     * The text getters trim whitespace, so a field holding only spaces counts as empty in
     * validateInput.
     */
    @Override
    public String getLegalEntityName() {
        return legalEntityEdit.getText().toString().trim();
    }

    @Override
    public String getCompanyName() {
        return companyNameEdit.getText().toString().trim();
    }

    @Override
    public String getCompanyNo() {
        return companyNoEdit.getText().toString().trim();
    }

    public void setCompanyName(String companyName) {
        companyNameEdit.setText(companyName);
    }

    @Override
    public boolean isIdCardFrontUploaded() {
        return idCardFrontUploaded;
    }

    @Override
    public boolean isLicenseUploaded() {
        return licenseUploaded;
    }

    /**
     * Checks, in order, company name, company number, legal entity, SMS code, then license, ID
     * front and ID back, and shows a dialog for the first failure only; a photo passes when a
     * local path is set, when it is marked uploaded, or when its saved image loaded.
     */
    public boolean validateInput() {
        if (StringUtils.isEmpty(getCompanyName())) {
            DialogUtils.showResMessageNoListener(activity, R.string.company_name_empty_tips, R.string.know, false);
            return false;
        } else if (StringUtils.isEmpty(getCompanyNo())) {
            DialogUtils.showResMessageNoListener(activity, R.string.company_no_empty_tips, R.string.know, false);
            return false;
        } else if (StringUtils.isEmpty(getLegalEntityName())) {
            DialogUtils.showResMessageNoListener(activity, R.string.legal_entity_empty_tips, R.string.know, false);
            return false;
        } else if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils.showResMessageNoListener(activity, R.string.certify_smscode_empty_msg, R.string.know, false);
            return false;
        } else if ("".equals(licensePath) && !licenseUploaded) {
            if (licenseLoaded) {
                return true;
            }
            DialogUtils.showResMessageNoListener(activity, R.string.certify_team_please_choose_license, R.string.know, false);
            return false;
        } else if ("".equals(idCardFrontPath) && !idCardFrontUploaded) {
            if (idCardFrontLoaded) {
                return true;
            }
            DialogUtils.showResMessageNoListener(activity, R.string.certify_team_please_choose_identity_front, R.string.know, false);
            return false;
        } else if ("".equals(idCardBackPath) && !idCardBackUploaded && !idCardBackLoaded) {
            DialogUtils.showResMessageNoListener(activity, R.string.certify_team_please_choose_identity_back, R.string.know, false);
            return false;
        }
        return true;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    /**
     * Counts photos not marked uploaded and ignores local paths and loaded flags; for example,
     * with only the license uploaded it returns 2.
     */
    public int countMissingPhotos() {

        int missingCardPhotoNumber = 0;
        if (!licenseUploaded) {
            missingCardPhotoNumber++;
        }
        if (!idCardBackUploaded) {
            missingCardPhotoNumber++;
        }
        if (!idCardFrontUploaded) {
            missingCardPhotoNumber++;
        }
        return missingCardPhotoNumber;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Request codes 1, 2 and 3 identify the license, ID front and ID back, and setPhoto
        // switches on the same codes, so the two must stay in step; each launch also passes a
        // sample image and a title.
        if (v == licenseImg)
            launchPhotoPicker(1, "https://b.cdn.example/public_files/a1a07396562612db1af68a0dd8a040d3.png", R.string.certify_dialog_upload_photo_title_license);
        else if (v == idCardFrontImg)
            launchPhotoPicker(2, "https://su.cdn.example/public_files/88d7eaacc2e3b23736ea8c764c0e5c5c.png", R.string.certify_dialog_upload_photo_title_idcard_front);
        else if (v == idCardBackImg)
            launchPhotoPicker(3, "https://b.cdn.example/public_files/a141dd9e2d91f325fb0a5170a2c96961.png", R.string.certify_dialog_upload_photo_title_idcard_back);
    }

    /**
     * Guarded by isBound, so a second call returns early and views from a different root are not
     * picked up.
     */
    public void bindViews(View rootView) {
        if (isBound()) {
            return;
        }
        licenseImg = (YzImgView) rootView.findViewById(R.id.certify_type_company_license_img);
        idCardFrontImg = (YzImgView) rootView.findViewById(R.id.certify_type_company_idcard_front_img);
        idCardBackImg = (YzImgView) rootView.findViewById(R.id.certify_type_company_idcard_back_img);
        submitButton = (Button) rootView.findViewById(R.id.certify_company_info_submit_button);
        companyNameEdit = (EditText) rootView.findViewById(R.id.company_name);
        legalEntityEdit = (EditText) rootView.findViewById(R.id.legal_entity);
        companyNoEdit = (EditText) rootView.findViewById(R.id.company_no);
        licenseLayout = (LinearLayout) rootView.findViewById(R.id.certify_type_company_layout);

        smsCodeView = (SmsCertifyCodeView) rootView.findViewById(R.id.certify_company_sms_code_item);

        idCardFrontHint = (TextView) rootView.findViewById(R.id.hint_upload_pic_idcard);
        idCardBackHint = (TextView) rootView.findViewById(R.id.hint_upload_pic_idcard_back);
        licenseHint = (TextView) rootView.findViewById(R.id.hint_upload_company_license);

        licenseImg.setOnClickListener(this);
        idCardFrontImg.setOnClickListener(this);
        idCardBackImg.setOnClickListener(this);
        setBound(true);
    }

    @Override
    public void setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    @Override
    public String getIdCardFrontPath() {
        return idCardFrontPath;
    }

    /**
     * Each show*Photo method acts only while its uploaded flag is false: it sets the flag, loads
     * the URL and hides the hint, and later calls are ignored until setPhoto clears the flag.
     */
    public void showIdCardBackPhoto(String idCardBackUrl) {
        if (!idCardBackUploaded) {
            idCardBackUploaded = true;
            loadImage(idCardBackImg, idCardBackUrl);
            idCardBackHint.setVisibility(View.GONE);
        }
    }

    public void showIdCardFrontPhoto(String idCardFrontUrl) {
        if (!idCardFrontUploaded) {
            idCardFrontUploaded = true;
            loadImage(idCardFrontImg, idCardFrontUrl);
            idCardFrontHint.setVisibility(View.GONE);
        }
    }

    public void showLicensePhoto(String licenseUrl) {
        if (!licenseUploaded) {
            licenseUploaded = true;
            loadImage(licenseImg, licenseUrl);
            licenseHint.setVisibility(View.GONE);
        }
    }

    public void setLegalEntityName(String legalEntityName) {
        legalEntityEdit.setText(legalEntityName);
    }

    @Override
    public boolean isIdCardBackUploaded() {
        return idCardBackUploaded;
    }

    @Override
    public void setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
    }

    @Override
    public String getIdCardBackPath() {
        return this.idCardBackPath;
    }

    @Override
    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    /**
     * Fills the text fields and loads the three saved photo URIs; each listener hides or shows its
     * hint and sets the matching loaded flag, which validateInput reads.
     */
    public void fillCertification(CertificationDetailModel model) {
        companyNoEdit.setText(model.businessLicense);
        companyNameEdit.setText(model.companyName);
        legalEntityEdit.setText(model.idCardName);

        licenseImg.loadWithListener(model.businessLicensePhotoUri, new Listener() {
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

        idCardFrontImg.loadWithListener(model.idCardFrontPhotoUri, new Listener() {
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

        idCardBackImg.loadWithListener(model.idCardBackPhotoUri, new Listener() {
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

    public void setSmsCodeInfo(String phoneNo, String phoneAreaCode) {
        smsCodeView.configure(phoneNo, phoneAreaCode);
    }

    /**
     * Creates a fresh image file on each launch and keeps its path in currentPhotoPath, then opens
     * the chooser with a limit of 1, no preselected paths, and that path as the chooser's uri.
     */
    private void launchPhotoPicker(int requestCode, String demoImageUrl, int pickPhotoHintRes) {
        Resources resources = activity.getResources();
        String title = resources.getString(pickPhotoHintRes);
        currentPhotoPath = FileUtils.createImageFile().getPath();
        List<String> selectedPath = new ArrayList<>();
        PictureUtil.openPicChooser(activity, 1, selectedPath, requestCode,
                currentPhotoPath, demoImageUrl, title);
    }

    /**
     * Accepts request codes 1 to 4; with RESULT_OK it takes the first entry of the selected_urls
     * extra and passes its URI path to setPhoto.
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode ||
                2 == requestCode ||
                3 == requestCode ||
                4 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                List<String> selectedUrls = data.getStringArrayListExtra("selected_urls");
                // An empty selection leaves the current photo unchanged.
                if (!selectedUrls.isEmpty()) {
                    setPhoto(Uri.parse(selectedUrls.get(0)).getPath(), requestCode);
                }
            } else {
                if (Activity.RESULT_OK == resultCode /* takes photo */) {
                    setPhoto(getCurrentPhotoPath(), requestCode);
                } else if (resultCode == Activity.RESULT_CANCELED &&
                        getCurrentPhotoPath() != null) {
                    // On cancel, the prepared file is removed from the MediaStore by matching its
                    // _data column, and then from disk.
                    activity.getContentResolver().
                            delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "_data = ?", new String[]{getCurrentPhotoPath()});
                    FileUtils.deleteFile(getCurrentPhotoPath());
                }
            }
        }
    }

    /**
     * Stores the path for the photo named by requestCode, clears that photo's uploaded flag so
     * validation relies on the local path, and displays the file; codes other than 1 to 3 return
     * without any change.
     */
    public void setPhoto(String imagePath, int requestCode) {
        // A null path falls back to the file prepared when the picker was launched.
        if (imagePath == null) {
            imagePath = currentPhotoPath;
        }
        YzImgView imageView = null;
        switch (requestCode) {
            case 1:
                licensePath = imagePath;
                imageView = licenseImg;
                licenseUploaded = false;
                break;
            case 2:
                idCardFrontPath = imagePath;
                imageView = idCardFrontImg;
                idCardFrontUploaded = false;
                break;
            case 3:
                idCardBackPath = imagePath;
                imageView = idCardBackImg;
                idCardBackUploaded = false;
                break;
            default:
                return;
        }
        imagePath = "file://" + imagePath;
        loadImage(imageView, imagePath);
    }

    /**
     * On success, hides the hint that belongs to the target view; failures are ignored and leave
     * the hint as it was.
     */
    private void loadImage(YzImgView imageView, String imagePath) {
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        imageView.setLoadingResource(R.drawable.image_default)
                .loadWithListener(imagePath, new Listener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        //noop
                    }

                    @Override
                    public void onImageLoaded() {
                        if (imageView == licenseImg) {
                            licenseHint.setVisibility(View.GONE);
                        } else if (imageView == idCardFrontImg) {
                            idCardFrontHint.setVisibility(View.GONE);
                        } else if (imageView == idCardBackImg) {
                            idCardBackHint.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
