/*
 * Builds platform-specific share requests from a ZanShareModel and hands each one to
 * YZShareSDK.INSTANCE.share, or opens share screens through ZanURLRouter. Most public entry points
 * pass their work to a private helper that fixes the platform and takes a ShareType such as
 * SINGLE_PIC or WEB_PAGE. The helper fills a ShareInfo subclass from model.common, attaches toast
 * callbacks for network failure and a missing client, and calls share. The two timeline image
 * methods read files from the WxShareFileUtil cache directory instead of a model. Every method
 * that calls share wraps its work in a try block that only prints the stack trace, so failures
 * never reach the caller.
 */
package com.youzan.mobile.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.mobile.share.R;
import com.youzan.mobile.share.constant.ShareAppKey;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.util.ShareUriConfig;
import com.youzan.mobile.share.util.ToastUtil;
import com.youzan.mobile.share.util.WxShareFileUtil;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.ovulaovum.OnImageDownloadCallback;
import com.youzan.ovulaovum.OnNetworkFailedCallback;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;
import com.youzan.ovulaovum.OnQQShareCallback;
import com.youzan.ovulaovum.WBOneKeyShare;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.CopyInfo;
import com.youzan.ovulaovum.model.ImageResource;
import com.youzan.ovulaovum.model.QQShareInfo;
import com.youzan.ovulaovum.model.QZoneShareInfo;
import com.youzan.ovulaovum.model.SMSInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.ShareType;
import com.youzan.ovulaovum.model.WBShareInfo;
import com.youzan.ovulaovum.model.WXShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Apart from the handler field, instances hold no state, so each call builds a fresh ShareInfo and
 * fresh callbacks, and those callbacks capture the activity passed in so they can show toasts.
 */
public class ShareAction {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ShareAction instance;
    /**
     * Holds whatever ShareActionHandler callers register; it is null until setHandler is called.
     */
    private ShareActionHandler handler;

    public static ShareAction getInstance() {
        if (instance == null) {
            instance = new ShareAction();
        }
        return instance;
    }

    /**
     * Shared builder for WX_SESSION shares, where shareType picks a picture (SINGLE_PIC) or a link
     * card (WEB_PAGE). Every field is read from model.common, so a null model or a null common
     * throws a NullPointerException, which is caught below and nothing is shared.
     */
    private void shareToWxSession(final Activity activity, ShareType shareType, ZanShareModel model){
        try {
            WXShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_SESSION);
            shareInfo.setShareType(shareType);
            shareInfo.setTargetUrl(model.common.detailUrl);
            shareInfo.setImageUrl(model.common.picUri);
            // thumbUri is forwarded as the mini-program path only when it is non-empty, so a null
            // or empty value leaves that path unset.
            if(!TextUtils.isEmpty(model.common.thumbUri)){
                shareInfo.setMiniProgramPath(model.common.thumbUri);
            }
            shareInfo.setMaxCount(R.drawable.image_default);
            shareInfo.setTitle(model.common.title);
            shareInfo.setDescription(model.common.content);
            // withoutSDK is passed as the floating-window flag here, while shareToWeibo passes the
            // same model field to setSendAsImage.
            shareInfo.setFloatingWindow(model.withoutSDK);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weixin_client_not_installed_msg));
                }
            });
            // Hands off to the SDK; the callbacks set above may run after this method has
            // returned.
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e){
            // Any exception, including one from a null model or a null activity, is swallowed here
            // and the caller gets no signal.
            e.printStackTrace();
        }
    }

    public void shareSinglePicToWxSession(final Activity activity, ZanShareModel model){
        shareToWxSession(activity,ShareType.SINGLE_PIC,model);
    }

    /**
     * Text-only WX_SESSION share that sends just model.common.content. Both callbacks are empty,
     * so a network failure or a missing client shows nothing to the user, unlike the other WX
     * methods in this class.
     */
    public void shareTextToWxSession(final Activity activity, ZanShareModel model){
        try {
            ShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_SESSION);
            shareInfo.setShareType(ShareType.TEXT);
            shareInfo.setDescription(model.common.content);
            shareInfo.setNetworkFailedCallback(new OnNetworkFailedCallback() {
                @Override
                public void onNetworkFailed() {
                }
            });
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {

                }
            });
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void shareWebPageToWxSession(final Activity activity, ZanShareModel model){
        shareToWxSession(activity,ShareType.WEB_PAGE,model);
    }

    public void shareSinglePicToWeibo(final Activity activity, ZanShareModel model){
        shareToWeibo(activity,ShareType.SINGLE_PIC,model);
    }

    public void shareWebPageToWeibo(final Activity activity, ZanShareModel model){
        shareToWeibo(activity,ShareType.WEB_PAGE,model);
    }

    public void shareSinglePicToWxTimeline(final Activity activity, ZanShareModel model){
        shareToWxTimeline(activity,ShareType.SINGLE_PIC,model);
    }

    public void shareWebPageToWxTimeline(final Activity activity, ZanShareModel model){
        shareToWxTimeline(activity,ShareType.WEB_PAGE,model);
    }

    /**
     * Checks that the client is installed before anything else, then registers the WEIBO key only
     * when WBOneKeyShare reports it is not initialized, so repeat shares skip registration.
     */
    private void shareToWeibo(final Activity activity, ShareType shareType, final ZanShareModel model) {
        try {
            // Returns early with a toast when WbSdk finds no client; the not-installed callback
            // below shows the same message if the SDK detects this later.
            if (!WbSdk.isWbInstall(activity)) {
                ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weibo_client_inavailable));
                return;
            }
            if (!isWeiboSdkReady()) {
                HashMap<SharePlatform, String> keys = new HashMap<>();
                // The key value comes from ShareAppKey.getKdtId() and is registered against the
                // application rather than the activity.
                keys.put(SharePlatform.WEIBO, ShareAppKey.getKdtId());
                YZShareSDK.INSTANCE.registerPlatforms(activity.getApplication(), keys);
            }
            WBShareInfo shareInfo = new WBShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WEIBO);
            shareInfo.setShareType(shareType);
            shareInfo.setImageUrl(model.common.picUri);
            shareInfo.setMaxCount(R.drawable.image_default);
            shareInfo.setSummary(model.common.content);
            // withoutSDK from the model decides whether the SDK sends the share as an image.
            shareInfo.setSendAsImage(model.withoutSDK);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weibo_client_inavailable));
                }
            });
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares one cached file to WX_TIMELINE as a single picture, with title as the description.
     * Only the first name returned by File.list is used, and File.list does not guarantee any
     * order, so when several files are cached the one sent is not fixed.
     */
    public void shareFirstImageToWxTimeline(final Activity activity, String title){
        try {
            String wxFilePath = WxShareFileUtil.getCacheDir();
            final File file = new File(wxFilePath);
            // A missing directory makes list return null and an empty one gives a zero-length
            // array; the next line then throws, the exception is caught, and nothing is shared.
            String[] fileNames = file.list();
            // Example: a directory D holding [a.jpg, b.jpg] may give D/a.jpg as the image path.
            wxFilePath = wxFilePath + "/" + fileNames[0];

            ShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
            shareInfo.setShareType(ShareType.SINGLE_PIC);
            shareInfo.setImageUrl(wxFilePath);
            shareInfo.setMaxCount(-1);
            shareInfo.setDescription(title);
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weixin_client_not_installed_msg));
                }
            });
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same field mapping as shareToWxSession but aimed at WX_TIMELINE. It is public, so callers
     * can pass any ShareType, not only the two used by the wrappers above.
     */
    public void shareToWxTimeline(final Activity activity, ShareType shareType, final ZanShareModel model){
        try {
            WXShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
            shareInfo.setShareType(shareType);
            shareInfo.setTargetUrl(model.common.detailUrl);
            shareInfo.setTitle(model.common.title);
            shareInfo.setDescription(model.common.content);
            shareInfo.setImageUrl(model.common.picUri);
            // As in the session share, the mini-program path is set only when thumbUri is
            // non-empty.
            if(!TextUtils.isEmpty(model.common.thumbUri)){
                shareInfo.setMiniProgramPath(model.common.thumbUri);
            }
            shareInfo.setFloatingWindow(model.withoutSDK);
            shareInfo.setMaxCount(R.drawable.image_default);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weixin_client_not_installed_msg));
                }
            });
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends every file in the WX cache directory as a MULTIPLE_PICS timeline share, with title as
     * the description and no model involved.
     */
    public void shareImagesToWxTimeline(final Activity activity, String title){
        try{
            String wxFilePath = WxShareFileUtil.getCacheDir();
            final File file = new File(wxFilePath);
            // A missing directory returns null and the loop below throws, which is caught; an
            // empty directory yields an empty image list that is still passed to the SDK.
            String[] fileNames = file.list();
            ArrayList<String> wxImageList = new ArrayList<>();
            // Builds full paths; for example, directory D holding [a.jpg, b.jpg] gives [D/a.jpg,
            // D/b.jpg].
            for(int i = 0; i < fileNames.length; i++) {
                wxImageList.add(wxFilePath + "/" + fileNames[i]);
            }

            WXShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
            shareInfo.setShareType(ShareType.MULTIPLE_PICS);
            shareInfo.setImageList(wxImageList);
            shareInfo.setDescription(title);
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_weixin_client_not_installed_msg));
                }
            });
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public WEB_PAGE entry point for QQ; the caller's callback is passed through unchanged and
     * may be null.
     */
    public void shareWebPageToQq(final Activity activity, ZanShareModel model, final OnQQShareCallback onQQShareCallback) {
        shareToQq(activity, ShareType.WEB_PAGE, model, onQQShareCallback);
    }

    /**
     * QZONE share built from model.common with the image marked REMOTE. The caller's
     * onQQShareCallback is attached as the QZone callback, so outcome reporting beyond the toasts
     * is up to the caller.
     */
    private void shareToQzone(final Activity activity, ShareType shareType, final ZanShareModel model, final OnQQShareCallback onQQShareCallback) {
        try {
            QZoneShareInfo shareInfo = new QZoneShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.QZONE);
            shareInfo.setShareType(shareType);
            shareInfo.setImageUrl(model.common.picUri);
            shareInfo.setTitle(model.common.title);
            shareInfo.setDescription(model.common.content);
            shareInfo.setTargetUrl(model.common.detailUrl);
            shareInfo.setImageResource(ImageResource.REMOTE);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_qq_client_inavailable));
                }
            });
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            shareInfo.setQZoneCallback(onQQShareCallback);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether WBOneKeyShare has been initialized; shareToWeibo uses it to decide whether
     * the WEIBO key still needs registering.
     */
    private boolean isWeiboSdkReady() {
        return WBOneKeyShare.INSTANCE.isInitialized();
    }

    public void shareWebPageToQzone(final Activity activity, ZanShareModel model, final OnQQShareCallback onQQShareCallback) {
        shareToQzone(activity, ShareType.WEB_PAGE, model, onQQShareCallback);
    }

    public void shareSinglePicToQq(final Activity activity, ZanShareModel model, final OnQQShareCallback onQQShareCallback) {
        shareToQq(activity, ShareType.SINGLE_PIC, model, onQQShareCallback);
    }

    /**
     * QQ share with the same model mapping as shareToQzone plus a max count, and the caller's
     * callback attached through setQqCallback.
     */
    private void shareToQq(final Activity activity, ShareType shareType, final ZanShareModel model, final OnQQShareCallback onQQShareCallback) {
        try {
            QQShareInfo shareInfo = new QQShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.QQ);
            shareInfo.setShareType(shareType);
            shareInfo.setImageUrl(model.common.picUri);
            shareInfo.setTitle(model.common.title);
            shareInfo.setDescription(model.common.content);
            shareInfo.setTargetUrl(model.common.detailUrl);
            shareInfo.setMaxCount(R.drawable.image_default);
            shareInfo.setImageResource(ImageResource.REMOTE);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToast(activity, activity.getString(R.string.zan_share_qq_client_inavailable));
                }
            });
            shareInfo.setQqCallback(onQQShareCallback);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the SMS platform with only the recipients set, passed in as phoneNumer unchanged. No
     * body text and no callbacks are attached.
     */
    public void shareSms(final Activity activity, String phoneNumer)
    {
        try {
            SMSInfo shareInfo = new SMSInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.SMS);
            shareInfo.setRecipients(phoneNumer);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts text into the copy-title field and the zan_share_copy_success string into the copy-text
     * field, then asks the SDK to run the CLIPBOARD platform with copying enabled.
     */
    public void copyText(Activity activity, String text) {
        try {
            CopyInfo shareInfo = new CopyInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.CLIPBOARD);
            shareInfo.setCopyTitle(text);
            shareInfo.setCopyEnabled(true);
            shareInfo.setCopyText(activity.getString(R.string.zan_share_copy_success));
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to copyText except that the copy-text field receives the
     * zan_share_copy_alias_go_kuaishou string.
     */
    public void copyKuaishouAlias(Activity activity, String text) {
        try {
            CopyInfo shareInfo = new CopyInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.CLIPBOARD);
            shareInfo.setCopyTitle(text);
            shareInfo.setCopyEnabled(true);
            shareInfo.setCopyText(activity.getString(R.string.zan_share_copy_alias_go_kuaishou));
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not share directly: it navigates with ACTION_SEND to customerSendUri and passes
     * model.fans serialized to JSON under fans_share. There is no try block here, so a null model
     * throws to the caller.
     */
    public void routeFansShare(Activity activity, ZanShareModel model) {
        ZanURLRouter.from(activity)
                .withAction(Intent.ACTION_SEND)
                .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUri(ShareUriConfig.customerSendUri)
                .putExtra("fans_share", new Gson().toJson(model.fans))
                .navigate();
    }

    /**
     * Serializes the whole model, not just fans, under share_model and opens qrcodeUri with
     * ACTION_VIEW.
     */
    public void routeShareModel(Activity activity, ZanShareModel model) {
        ZanURLRouter.from(activity)
                .withAction(Intent.ACTION_VIEW)
                .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUri(ShareUriConfig.qrcodeUri)
                .putExtra("share_model", new Gson().toJson(model))
                .navigate();
    }

    /**
     * Returns the registered handler, or null if setHandler has never been called.
     */
    public ShareActionHandler getHandler() {
        return handler;
    }

    /**
     * Opens miniProgramQrcodeUri with path under the alias key and miniType under the type key;
     * the receiving screen must read those same extra names.
     */
    public void routeMiniProgramShare(Activity activity, String path, int miniType) {
        ZanURLRouter.from(activity)
                .withAction(Intent.ACTION_SEND)
                .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUri(ShareUriConfig.miniProgramQrcodeUri)
                .putExtra("mini_program_share_alias", path)
                .putExtra("mini_program_share_type", miniType)
                .navigate();
    }

    /**
     * Same as routeMiniProgramShare plus the guest kdtId as a primitive long. kdtId.longValue()
     * unboxes the value, so a null kdtId throws a NullPointerException straight to the caller.
     */
    public void routeMiniProgramShareWithKdtId(Activity activity, String path, int miniType, Long kdtId) {
        ZanURLRouter.from(activity)
                .withAction(Intent.ACTION_SEND)
                .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUri(ShareUriConfig.miniProgramQrcodeUri)
                .putExtra("mini_program_share_alias", path)
                .putExtra("mini_program_share_type", miniType)
                .putExtra("mini_program_share_guestkdtid", kdtId.longValue())
                .navigate();
    }

    /**
     * Static gate for WX shares: it shows a toast and returns false when no client is found, and
     * returns true otherwise.
     */
    public static boolean checkWxInstalled(Activity context) {
        if (!isWxAppInstalled(context)) {
            ToastUtil.showToast(context, R.string.zan_share_weixin_client_not_installed_msg);
            return false;
        }
        return true;
    }

    public static boolean isWxAppInstalled(Context context) {
        // Builds a new IWXAPI on every call with ShareAppKey.getAppId(); the true argument turns
        // on signature checking in the open SDK.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ShareAppKey.getAppId(), true);
        return wxApi.isWXAppInstalled();
    }

    /**
     * Replaces any earlier handler, and passing null clears it.
     */
    public void setHandler(ShareActionHandler handler) {
        this.handler = handler;
    }

    /**
     * 分享网络失败回调
     */
    private class OnShareNetworkFailedCallback implements OnNetworkFailedCallback {
        /**
         * Activity used only to build and show the toast; the callback keeps this reference for as
         * long as the SDK holds the callback.
         */
        Activity activity;

        public OnShareNetworkFailedCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onNetworkFailed() {
            // Shows the check-network message on the activity given to the constructor.
            ToastUtil.showToast(activity, activity.getString(R.string.zan_share_please_check_network_state));
        }
    }

    /**
     * Both hooks do nothing, so the start and finish of an image download have no visible effect.
     * As a public non-static inner class, code outside ShareAction needs a ShareAction instance to
     * create one.
     */
    public class OnShareImageDownloadCallback implements OnImageDownloadCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }
}
