/*
 * Carries the server's patch description, parsed by Gson from JSON whose snake_case keys are
 * mapped onto these fields by @SerializedName. Besides the inherited CommonResponse members, it
 * gives the patch download URL, version, id and MD5 digest. It also gives a download URL and a
 * version for an app package.
 */
package com.youzan.hotpatch.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.hotpatch.http.CommonResponse;

@Keep
public class PatchInfo extends CommonResponse {

    @SerializedName("patch_url")
    private String patchURL;
    /**
     * Boxed Integer, so a key missing from the JSON leaves null instead of 0; callers must check
     * before unboxing.
     */
    @SerializedName("patch_version")
    private Integer patchVersion;
    @SerializedName("patch_id")
    private Integer patchId;
    @SerializedName("patch_md5")
    private String patchMD5;
    @SerializedName("patch_app_url")
    private String patchAppDownloadUrl;
    @SerializedName("patch_app_version")
    private String patchAppVersion;

    public String getPatchAppDownloadUrl() {
        return patchAppDownloadUrl;
    }

    public String getPatchAppVersion() {
        return patchAppVersion;
    }

    public Integer getPatchId() {
        return patchId;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public String getPatchURL() {
        return patchURL;
    }

    public Integer getPatchVersion() {
        return patchVersion;
    }

    public void setPatchAppDownloadUrl(String patchAppDownloadUrl) {
        this.patchAppDownloadUrl = patchAppDownloadUrl;
    }

    public void setPatchAppVersion(String patchAppVersion) {
        this.patchAppVersion = patchAppVersion;
    }

    public void setPatchId(Integer patchId) {
        this.patchId = patchId;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }

    public void setPatchURL(String patchURL) {
        this.patchURL = patchURL;
    }

    public void setPatchVersion(Integer patchVersion) {
        this.patchVersion = patchVersion;
    }
}
