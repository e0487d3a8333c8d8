package com.dornevik.kdt.business.team.viewholder;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;

/**
 * 组织认证（企业 / 公益组织）layout 的公共部分: the company or organisation name, the name on the
 * legal person's ID card, the registration number and the three photos (license, ID card front
 * and back) with whether each is already uploaded. CertifyCompanyHolder keeps the photos as local
 * paths (get/setLicensePath, getLegalEntityName, getCompanyNo, isXUploaded); CertifyPublicHolder
 * keeps them as urls (get/setLicenseUrl, getOwnerName, isXNotRequired). The methods the
 * certification screens call (getIdCardName, getBusinessLicense, get/setLicensePhotoPath, ...)
 * lead to whichever of these the holder overrides.
 */
public abstract class OrganizationLayoutHolder extends BaseLayoutHolder {

    /**
     * Receives the reply of one photo upload. CertifyTeamFragment delivers it through
     * {@link #onUploaded(JsonObject)}, CertifyResetInfoFragment through
     * {@link #onUploadResult(JsonObject)}; each overrides the one it receives.
     */
    public static abstract class UploadCallBack {
        public void onUploaded(JsonObject data) {
            onUploadResult(data);
        }

        public void onUploadResult(JsonObject data) {
        }
    }

    public abstract String getCompanyName();

    /** 身份证姓名: the legal person (company) or the owner (organisation). */
    public String getIdCardName() {
        return getLegalEntityName();
    }

    public String getLegalEntityName() {
        return getOwnerName();
    }

    public String getOwnerName() {
        return "";
    }

    /** 营业执照注册号; an organisation holder has none. */
    public String getBusinessLicense() {
        return getCompanyNo();
    }

    public String getCompanyNo() {
        return "";
    }

    public String getPortraitUrl() {
        return "";
    }

    public String getLicensePhotoPath() {
        return getLicensePath();
    }

    public void setLicensePhotoPath(String path) {
        setLicensePath(path);
    }

    public String getLicensePath() {
        return getLicenseUrl();
    }

    public void setLicensePath(String path) {
        setLicenseUrl(path);
    }

    public String getLicenseUrl() {
        return null;
    }

    public void setLicenseUrl(String url) {
    }

    public String getIdCardFrontPath() {
        return getIdCardFrontUrl();
    }

    public void setIdCardFrontPath(String path) {
        setIdCardFrontUrl(path);
    }

    public String getIdCardFrontUrl() {
        return null;
    }

    public void setIdCardFrontUrl(String url) {
    }

    public String getIdCardBackPath() {
        return getIdCardBackUrl();
    }

    public void setIdCardBackPath(String path) {
        setIdCardBackUrl(path);
    }

    public String getIdCardBackUrl() {
        return null;
    }

    public void setIdCardBackUrl(String url) {
    }

    /** A photo that need not be uploaded again counts as uploaded. */
    public boolean isLicenseUploaded() {
        return isLicenseNotRequired();
    }

    public boolean isIdCardFrontUploaded() {
        return isIdCardFrontNotRequired();
    }

    public boolean isIdCardBackUploaded() {
        return isIdCardBackNotRequired();
    }

    public boolean isLicenseNotRequired() {
        return false;
    }

    public boolean isIdCardFrontNotRequired() {
        return false;
    }

    public boolean isIdCardBackNotRequired() {
        return false;
    }
}
