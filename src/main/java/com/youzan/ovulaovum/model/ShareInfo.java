/*
 * Holds the settings of one share as plain get/set pairs with no checks: whatever builds a share
 * fills it, and whatever sends it reads the values back. Subclasses add per-platform fields;
 * CopyInfo and SMSInfo fix the platform in their constructors, while the others leave it to the
 * caller. Only two fields start with defaults, a web-page share of a remote image; every other
 * reference stays null, and maxCount stays 0, until set.
 */
package com.youzan.ovulaovum.model;

import android.app.Activity;

import com.youzan.ovulaovum.OnImageDownloadCallback;
import com.youzan.ovulaovum.OnNetworkFailedCallback;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;

/**
 * One share: the platform and kind, the activity it starts from, and the content (title,
 * description, link, image). maxCount is the drawable resource shown when the image can't be had
 * (0 is refused for shares with an image). The callbacks hear of a missing platform app, a
 * missing network and the image download.
 */
public class ShareInfo {

    /**
     * Null until set, because only some subclasses set it themselves, so code reading it must be
     * ready for null.
     */
    private SharePlatform platform;
    /**
     * A caller that never chooses a kind gets a link share.
     */
    private ShareType shareType = ShareType.WEB_PAGE;
    /**
     * This is a strong reference held for as long as this object lives, so keeping a ShareInfo
     * past its screen also keeps that Activity.
     */
    private Activity activity;
    private String title;
    private String description;
    private String targetUrl;
    private String imageUrl;
    private String summary;
    /**
     * A plain int with no range check; if it is never set it stays 0.
     */
    private int maxCount;
    /**
     * Starts as REMOTE, so a caller sharing a file on the device has to set LOCAL explicitly.
     */
    private ImageResource imageResource = ImageResource.REMOTE;
    /**
     * All three callbacks are optional here: each getter returns null when its setter was never
     * called.
     */
    private OnPlatformNotInstalledCallback platformNotInstalledCallback;
    private OnNetworkFailedCallback networkFailedCallback;
    private OnImageDownloadCallback imageDownloadCallback;

    public SharePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SharePlatform platform) {
        this.platform = platform;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** A second image (path or URL) that goes with the first, e.g. a thumbnail. */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public ImageResource getImageResource() {
        return imageResource;
    }

    public void setImageResource(ImageResource imageResource) {
        this.imageResource = imageResource;
    }

    public OnPlatformNotInstalledCallback getPlatformNotInstalledCallback() {
        return platformNotInstalledCallback;
    }

    public void setPlatformNotInstalledCallback(OnPlatformNotInstalledCallback platformNotInstalledCallback) {
        this.platformNotInstalledCallback = platformNotInstalledCallback;
    }

    public OnNetworkFailedCallback getNetworkFailedCallback() {
        return networkFailedCallback;
    }

    public void setNetworkFailedCallback(OnNetworkFailedCallback networkFailedCallback) {
        this.networkFailedCallback = networkFailedCallback;
    }

    public OnImageDownloadCallback getImageDownloadCallback() {
        return imageDownloadCallback;
    }

    public void setImageDownloadCallback(OnImageDownloadCallback imageDownloadCallback) {
        this.imageDownloadCallback = imageDownloadCallback;
    }
}
