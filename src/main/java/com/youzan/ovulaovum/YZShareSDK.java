/*
 * Routes a share request to the right platform handler. registerPlatforms must run first: it
 * stores each platform's app id through OvulaSharePref and hands it to that platform's
 * one-key-share singleton. share then validates the request, lets OvulaShareUtil intercept it, and
 * switches on the platform. Each per-platform method checks that the target app is installed,
 * reporting through the request's not-installed callback, and then a dispatch method switches on
 * the share type. Network images are fetched asynchronously through
 * OvulaShareBitmapUtil.downloadImage and the share finishes in its callback, while local files are
 * decoded synchronously; the enum itself has no fields.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.sina.weibo.sdk.utils.WbUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.ovulaovum.model.CopyInfo;
import com.youzan.ovulaovum.model.ImageResource;
import com.youzan.ovulaovum.model.QQShareInfo;
import com.youzan.ovulaovum.model.QZoneShareInfo;
import com.youzan.ovulaovum.model.SMSInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WBShareInfo;
import com.youzan.ovulaovum.model.WXShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享入口，分享前需先调用 registerPlatforms 注册各平台的 AppId
 */
public enum YZShareSDK {
    /**
     * The single constant makes a process-wide singleton; callers reach every instance method
     * through INSTANCE, while isWeChatInstalled is static.
     */
    INSTANCE;

    /**
     * Stores each app id through OvulaSharePref and registers it with the matching one-key-share
     * singleton. A null or empty map does nothing, and entries for platforms without a case here
     * (such as CLIPBOARD or SMS) fall into default and are skipped.
     */
    public void registerPlatforms(Context context, HashMap<SharePlatform, String> platforms) {
        if (platforms != null && platforms.size() > 0) {
            for (Map.Entry<SharePlatform, String> entry : platforms.entrySet()) {
                switch (entry.getKey()) {
                    // Both WeChat targets write the same app id slot and register the same
                    // singleton, so if the map gives them different ids, whichever entry the
                    // HashMap iterates last wins.
                    case WX_SESSION:
                    case WX_TIMELINE:
                        OvulaSharePref.setWxAppId(context, entry.getValue());
                        WXOneKeyShare.INSTANCE.register(context, entry.getValue());
                        break;
                    case WEIBO:
                        OvulaSharePref.setWbAppId(context, entry.getValue());
                        WBOneKeyShare.INSTANCE.register(context, entry.getValue());
                        break;
                    case QQ:
                        OvulaSharePref.setQqAppId(context, entry.getValue());
                        QQOneKeyShare.INSTANCE.register(context, entry.getValue());
                        break;
                    // QZone stores its id in the same QQ slot that the QQ case writes, so a map
                    // holding both overwrites one with the other in OvulaSharePref, depending on
                    // iteration order.
                    case QZONE:
                        OvulaSharePref.setQqAppId(context, entry.getValue());
                        QZoneOneKeyShare.INSTANCE.register(context, entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 执行分享
     */
    public void share(ShareInfo shareInfo) throws Exception {
        // These three checks throw before any platform work, so a null request, platform or
        // activity never reaches a handler.
        if (shareInfo == null) {
            throw new IllegalArgumentException("ShareInfo can not be null.");
        }

        if (shareInfo.getPlatform() == null) {
            throw new IllegalArgumentException("Platform of ShareInfo can not be null.");
        }

        if (shareInfo.getActivity() == null) {
            throw new IllegalArgumentException("Activity of ShareInfo is needed.");
        }

        // Each branch acts only when the request's runtime class matches the platform. For
        // example, a plain ShareInfo with platform QQ reaches break and the call returns without
        // sharing or throwing.
        switch (shareInfo.getPlatform()) {
            case WX_SESSION:
            case WX_TIMELINE:
                // The four app platforms ask OvulaShareUtil.shouldInterceptShare first and return
                // without sharing when it answers true; clipboard and SMS skip this check.
                if (OvulaShareUtil.shouldInterceptShare(shareInfo)) {
                    return;
                }

                if (shareInfo instanceof WXShareInfo) {
                    shareWeChat((WXShareInfo) shareInfo);
                }

                break;

            case WEIBO:
                if (OvulaShareUtil.shouldInterceptShare(shareInfo)) {
                    return;
                }

                if (shareInfo instanceof WBShareInfo) {
                    WBShareInfo wbShareInfo = (WBShareInfo) shareInfo;
                    // sendAsImage is overwritten here from whether the Weibo app is installed, so
                    // any value the caller set is replaced. dispatchWeibo's SINGLE_PIC branch
                    // reads it.
                    wbShareInfo.setSendAsImage(WbUtils.isWeiboInstall(shareInfo.getActivity()));
                    shareWeibo(wbShareInfo);
                }

                break;

            case QQ:
                if (OvulaShareUtil.shouldInterceptShare(shareInfo)) {
                    return;
                }

                if (shareInfo instanceof QQShareInfo) {
                    shareQQ((QQShareInfo) shareInfo);
                }

                break;

            case QZONE:
                if (OvulaShareUtil.shouldInterceptShare(shareInfo)) {
                    return;
                }

                if (shareInfo instanceof QZoneShareInfo) {
                    shareQZone((QZoneShareInfo) shareInfo);
                }
                break;

            case CLIPBOARD:
                if (shareInfo instanceof CopyInfo) {
                    OtherOneKeyShare.INSTANCE.copyToClipboard((CopyInfo) shareInfo);
                }

                break;

            case SMS:
                if (shareInfo instanceof SMSInfo) {
                    OtherOneKeyShare.INSTANCE.sendSms((SMSInfo) shareInfo);
                }

                break;
        }
    }

    /**
     * The callback null check runs before the install check, so a not-installed callback is
     * required even when WeChat is present. When the package com.tencent.mm is missing, the
     * callback fires and nothing is shared.
     */
    private void shareWeChat(final WXShareInfo info) throws Exception {
        if (info.getPlatformNotInstalledCallback() == null) {
            throw new IllegalArgumentException(
                    "Share platform installation check call back can not be null");
        }

        if (!OvulaShareUtil.isAppInstalled(info.getActivity(), "com.tencent.mm")) {
            info.getPlatformNotInstalledCallback().onPlatformNotInstalled();
            return;
        }

        //设置分享的场景：0 为会话，1 为朋友圈
        if (SharePlatform.WX_SESSION == info.getPlatform()) {
            info.setWxScene(0);
        } else if (SharePlatform.WX_TIMELINE == info.getPlatform()) {
            info.setWxScene(1);
        } else {
            throw new IllegalArgumentException("Invalid WeiXin share scene.");
        }

        dispatchWeChat(info);
    }

    /**
     * Picks the WeChat call for the share type, passing the wxScene that shareWeChat set just
     * before. Share types without a case here produce no share.
     */
    private void dispatchWeChat(final WXShareInfo info) throws Exception {
        switch (info.getShareType()) {
            case TEXT:
                WXOneKeyShare.INSTANCE.shareText(info.getActivity(), info.getWxScene(), info.getDescription());
                break;

            case WEB_PAGE:
                // A maxCount of zero is rejected for web-page and single-picture shares, because
                // it is passed to the bitmap helpers as their last argument.
                if (info.getMaxCount() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                // A network image is downloaded asynchronously and the page is shared from the
                // callback, so this method returns before the share happens. A local file is
                // decoded and shared synchronously, and an imageUrl that is neither produces no
                // share.
                if (OvulaShareUtil.isNetworkUrl(info.getImageUrl())) {
                    OvulaShareBitmapUtil.downloadImage(info.getActivity(),
                            info.getImageDownloadCallback(),
                            info.getImageUrl(),
                            32,
                            80,
                            80,
                            info.getMaxCount(),
                            new OnBitmapRetrievedCallback() {
                                @Override
                                public void onBitmapRetrieved(Bitmap bitmap, String filePath) {
                                    WXOneKeyShare.INSTANCE.shareWebPage(info.getActivity(),
                                            info.getWxScene(),
                                            info.getTargetUrl(),
                                            info.getTitle(),
                                            info.getDescription(),
                                            bitmap);
                                }
                            });
                } else if (OvulaShareUtil.isLocalFile(info.getImageUrl())) {
                    // Uses the same 32, 80 and 80 arguments as the download branch, so both
                    // sources prepare the bitmap with identical parameters.
                    Bitmap bitmap = OvulaShareBitmapUtil.decodeScaledBitmap(info.getActivity(),
                            32,
                            info.getImageUrl(),
                            80,
                            80,
                            info.getMaxCount());
                    WXOneKeyShare.INSTANCE.shareWebPage(info.getActivity(),
                            info.getWxScene(),
                            info.getTargetUrl(),
                            info.getTitle(),
                            info.getDescription(),
                            bitmap);
                }
                break;

            case SINGLE_PIC:
                if (info.getMaxCount() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                if (OvulaShareUtil.isNetworkUrl(info.getImageUrl())) {
                    // Single pictures are fetched with larger arguments (1024, 180, 180) than
                    // web-page images.
                    OvulaShareBitmapUtil.downloadImage(info.getActivity(),
                            info.getImageDownloadCallback(),
                            info.getImageUrl(),
                            1024,
                            180,
                            180,
                            info.getMaxCount(),
                            new OnBitmapRetrievedCallback() {
                                @Override
                                public void onBitmapRetrieved(Bitmap bitmap, String filePath) {
                                    // 支持网络图和本地地址
                                    if (OvulaShareUtil.isLocalFile(info.getSummary())) {
                                        // summary acts as a second image location here. A local
                                        // path is decoded on the spot and passed after the
                                        // downloaded picture, a network URL starts a second
                                        // download through shareWeChatWithBitmap, and anything
                                        // else sends the picture alone.
                                        WXOneKeyShare.INSTANCE.shareImageWithThumb(info.getActivity(),
                                                info.getWxScene(),
                                                bitmap,
                                                BitmapFactory.decodeFile(info.getSummary()));
                                    } else if (OvulaShareUtil.isNetworkUrl(info.getSummary())) {
                                        shareWeChatWithBitmap(info, bitmap);
                                    } else {
                                        WXOneKeyShare.INSTANCE.shareImage(info.getActivity(),
                                                info.getWxScene(),
                                                bitmap);
                                    }
                                }
                            });
                } else if (OvulaShareUtil.isLocalFile(info.getImageUrl())) {
                    // For a local picture, floating-window mode takes precedence over any summary
                    // and shares the file path together with the description text.
                    if (info.isFloatingWindow()) {
                        WXOneKeyShare.INSTANCE.shareImageFileWithDescription(info.getActivity(), info.getWxScene(), info.getImageUrl(), info.getDescription());
                    } else if (OvulaShareUtil.isLocalFile(info.getSummary())) {
                        WXOneKeyShare.INSTANCE.shareImageFileWithThumb(info.getActivity(), info.getWxScene(), info.getImageUrl(), BitmapFactory.decodeFile(info.getSummary()));
                    } else if (OvulaShareUtil.isNetworkUrl(info.getSummary())) {
                        // No downloaded bitmap exists in this branch, so null tells
                        // shareWeChatWithBitmap to decode imageUrl from disk once the summary
                        // image arrives.
                        shareWeChatWithBitmap(info, null);
                    } else {
                        WXOneKeyShare.INSTANCE.shareImageFile(info.getActivity(),
                                info.getWxScene(),
                                info.getImageUrl());
                    }
                }
                break;

            case MULTIPLE_PICS:
                // On API level N and later, the images are not sent: the description is copied to
                // the clipboard and WeChat is opened. openWeChat throws if its own install check
                // fails. Earlier versions require a non-null image list and send it together with
                // the description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 复制文案后直接打开微信
                    CopyInfo copyInfo = new CopyInfo();
                    copyInfo.setActivity(info.getActivity());
                    copyInfo.setCopyTitle(info.getDescription());
                    OtherOneKeyShare.INSTANCE.copyToClipboard(copyInfo);
                    openWeChat(info.getActivity());
                } else {
                    if (info.getImageList() == null) {
                        throw new IllegalArgumentException(
                                "Pic path list of WeiXin multiple share can not be null.");
                    }
                    WXOneKeyShare.INSTANCE.shareMultipleImages(info.getActivity(), info.getWxScene(), info.getImageList(), info.getDescription());
                }
                break;
        }
    }

    /**
     * Downloads the summary URL with the 32, 80 and 80 arguments used for web-page images, then
     * shares two images. The first is thumbnail when given, otherwise imageUrl decoded from disk,
     * and the downloaded summary bitmap goes second. Example: from the network-image branch,
     * thumbnail is the already-downloaded picture, so two downloads complete before the share.
     */
    private void shareWeChatWithBitmap(final WXShareInfo info, final Bitmap thumbnail) {
        OvulaShareBitmapUtil.downloadImage(info.getActivity(),
                info.getImageDownloadCallback(),
                info.getSummary(),
                32,
                80,
                80,
                info.getMaxCount(),
                new OnBitmapRetrievedCallback() {
                    @Override
                    public void onBitmapRetrieved(Bitmap bitmap, String filePath) {
                        if (thumbnail == null) {
                            WXOneKeyShare.INSTANCE.shareImageWithThumb(info.getActivity(), info.getWxScene(),
                                    BitmapFactory.decodeFile(info.getImageUrl()), bitmap);
                        } else {
                            WXOneKeyShare.INSTANCE.shareImageWithThumb(info.getActivity(), info.getWxScene(), thumbnail, bitmap);
                        }
                    }
                });
    }

    /**
     * Weibo has no installed-app check or callback requirement here. Instead, share records
     * whether the app is installed in sendAsImage before this runs.
     */
    private void shareWeibo(final WBShareInfo info) throws Exception {
        dispatchWeibo(info);
    }

    /**
     * Follows the same order as shareWeChat: the callback must be non-null, and then the package
     * com.tencent.mobileqq must be installed, or the callback fires and nothing is shared.
     */
    private void shareQQ(final QQShareInfo info) throws Exception {
        if (info.getPlatformNotInstalledCallback() == null) {
            throw new IllegalArgumentException(
                    "Share Platform installation check call back can not be null");
        }

        if (!OvulaShareUtil.isAppInstalled(info.getActivity(), "com.tencent.mobileqq")) {
            info.getPlatformNotInstalledCallback().onPlatformNotInstalled();
            return;
        }

        dispatchQQ(info);
    }

    /**
     * QZone shares check for the same com.tencent.mobileqq package as QQ shares, with the same
     * callback requirement.
     */
    private void shareQZone(final QZoneShareInfo info) throws Exception {
        if (info.getPlatformNotInstalledCallback() == null) {
            throw new IllegalArgumentException(
                    "Share Platform installation check call back can not be null");

        }

        if (!OvulaShareUtil.isAppInstalled(info.getActivity(), "com.tencent.mobileqq")) {
            info.getPlatformNotInstalledCallback().onPlatformNotInstalled();
            return;
        }

        dispatchQZone(info);
    }

    /**
     * Web-page shares require a non-zero maxCount and then non-empty text, checked in that order.
     * They are sent as an image plus text, and the image is prepared with the same 2048, 1024 and
     * 1024 arguments for both network and local sources.
     */
    private void dispatchWeibo(final WBShareInfo info) throws Exception {
        switch (info.getShareType()) {
            case WEB_PAGE:
                if (info.getMaxCount() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                if (OvulaShareUtil.isEmpty(info.getText())) {
                    throw new IllegalArgumentException("Text of Weibo Share can not be empty.");
                }
                if (OvulaShareUtil.isNetworkUrl(info.getImageUrl())) {
                    OvulaShareBitmapUtil.downloadImage(info.getActivity(),
                            info.getImageDownloadCallback(),
                            info.getImageUrl(),
                            2048,
                            1024,
                            1024,
                            info.getMaxCount(),
                            new OnBitmapRetrievedCallback() {
                                @Override
                                public void onBitmapRetrieved(Bitmap bitmap, String filePath) {
                                    WBOneKeyShare.INSTANCE.shareImageWithText(info.getActivity(), bitmap, info.getText());
                                }
                            });
                } else if (OvulaShareUtil.isLocalFile(info.getImageUrl())) {
                    Bitmap bitmap = OvulaShareBitmapUtil.decodeScaledBitmap(info.getActivity(),
                            2048,
                            info.getImageUrl(),
                            1024,
                            1024,
                            info.getMaxCount());
                    WBOneKeyShare.INSTANCE.shareImageWithText(info.getActivity(), bitmap, info.getText());
                }
                break;

            case SINGLE_PIC:
                // Only a local imageUrl is handled in this branch. When sendAsImage is set (the
                // Weibo app is installed), the file path is sent with the description; otherwise
                // the file is decoded and the bitmap is shared.
                if (OvulaShareUtil.isLocalFile(info.getImageUrl())) {
                    if (info.isSendAsImage()) {
                        WBOneKeyShare.INSTANCE.shareImageFile(info.getActivity(), info.getImageUrl(), info.getDescription());
                        // Returning here keeps the decode-and-share path below from also running
                        // for the same file.
                        return;
                    }
                    Bitmap bitmap = OvulaShareBitmapUtil.decodeScaledBitmap(info.getActivity(),
                            2048,
                            info.getImageUrl(),
                            1024,
                            1024,
                            info.getMaxCount());
                    WBOneKeyShare.INSTANCE.shareImage(info.getActivity(), bitmap);
                }
                break;
        }
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWeChatInstalled(Context context) {
        // Builds a new IWXAPI with the stored WeChat app id and asks the WeChat SDK whether the
        // app is installed. This differs from shareWeChat, which checks the package name through
        // OvulaShareUtil.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, OvulaSharePref.getWxAppId(context), true);
        return wxApi.isWXAppInstalled();
    }

    /**
     * Throws IllegalArgumentException when isWeChatInstalled reports false; openWeChat relies on
     * this to stop before building its launch intent.
     */
    public void ensureWeChatInstalled(final Activity activity) {
        if (!isWeChatInstalled(activity)) {
            throw new IllegalArgumentException(
                    "Share Platform installation check call back can not be null");
        }
    }

    /**
     * Web-page shares choose the remote or local variant from imageResource, and any other
     * imageResource value shares nothing. Both branches and the single-picture case report through
     * the request's QQ callback.
     */
    private void dispatchQQ(final QQShareInfo info) {
        switch (info.getShareType()) {
            case WEB_PAGE:
                if (ImageResource.REMOTE == info.getImageResource()) {
                    QQOneKeyShare.INSTANCE.shareWebPageWithRemoteImage(info.getActivity(), 1, info.getTitle(), info.getDescription(), info.getTargetUrl(),
                            info.getImageUrl(), info.getQqCallback());
                } else if (ImageResource.LOCAL == info.getImageResource()) {
                    QQOneKeyShare.INSTANCE.shareWebPageWithLocalImage(info.getActivity(), 1, info.getTitle(), info.getDescription(), info.getTargetUrl(),
                            info.getImageUrl(), info.getQqCallback());
                }
                break;
            case SINGLE_PIC:
                QQOneKeyShare.INSTANCE.shareImage(info.getActivity(), info.getImageUrl(), info.getQqCallback());
                break;
        }
    }

    private void dispatchQZone(final QZoneShareInfo info) {
        switch (info.getShareType()) {
            case WEB_PAGE:
                // The single image URL is wrapped in a one-element list because the QZone web-page
                // calls take a list of images.
                ArrayList<String> imageUrlArray = new ArrayList<>();
                if (ImageResource.REMOTE == info.getImageResource()) {
                    imageUrlArray.add(info.getImageUrl());
                    QZoneOneKeyShare.INSTANCE.shareWebPageWithRemoteImages(info.getActivity(), 1, info.getTitle(), info.getDescription(), info.getTargetUrl(),
                            imageUrlArray, info.getQZoneCallback());
                } else if (ImageResource.LOCAL == info.getImageResource()) {
                    imageUrlArray.add(info.getImageUrl());
                    QZoneOneKeyShare.INSTANCE.shareWebPageWithLocalImages(info.getActivity(), 1, info.getTitle(), info.getDescription(), info.getTargetUrl(),
                            imageUrlArray, info.getQZoneCallback());
                }
                break;

            case SINGLE_PIC:
                // Single-picture QZone shares go through the QQ one-key-share singleton, but with
                // the QZone callback.
                QQOneKeyShare.INSTANCE.shareImage(info.getActivity(), info.getImageUrl(), info.getQZoneCallback());
                break;
        }
    }

    /**
     * Launches WeChat's launcher activity by explicit component with the MAIN action and LAUNCHER
     * category. NEW_TASK starts it in its own task, and the request code 0 is not read anywhere in
     * this enum.
     */
    public void openWeChat(Activity activity) {
        ensureWeChatInstalled(activity);

        final Intent intent = new Intent();
        final ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivityForResult(intent, 0);
    }
}
