/*
 * Wraps the ShareManager singleton so one hosting activity can share to WeChat chats or timeline,
 * Weibo, QQ, Qzone, the clipboard or SMS, or can open the QR code screen. initShare passes the
 * per-platform app ids to ShareManager.INSTANCE.init. Each share method builds a fresh ShareParams
 * subclass, fills in the platform, share type and content, attaches listeners that toast on
 * network or missing-client failures, and hands it to ShareManager.INSTANCE.share. Exceptions
 * thrown while building or sending are caught and printed, so callers never see a failure.
 */
package com.dornevik.kdt.medium.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.AccountState;
import com.dornevik.kdt.business.share.ui.ShareQrcodeActivity;
import com.dornevik.kdt.business.webview.WebUrlConfig;
import com.dornevik.kdt.medium.utils.FileUtil;
import com.dornevik.kdt.medium.utils.ToastUtil;
import com.tencent.tauth.UiError;
import com.youzan.ovulaovum.NetworkFailedListener;
import com.youzan.ovulaovum.PlatformNotInstalledListener;
import com.youzan.ovulaovum.QQShareListener;
import com.youzan.ovulaovum.ShareLifecycleListener;
import com.youzan.ovulaovum.ShareManager;
import com.youzan.ovulaovum.params.ClipboardShareParams;
import com.youzan.ovulaovum.params.ImageSource;
import com.youzan.ovulaovum.params.QQShareParams;
import com.youzan.ovulaovum.params.QzoneShareParams;
import com.youzan.ovulaovum.params.SmsShareParams;
import com.youzan.ovulaovum.params.ShareParams;
import com.youzan.ovulaovum.params.SharePlatform;
import com.youzan.ovulaovum.params.ShareType;
import com.youzan.ovulaovum.params.WeiboShareParams;
import com.youzan.ovulaovum.params.WechatShareParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareUtil {

    /**
     * Appended to a remote image URL for the WeChat web-page shares, so a URL ending in a.png
     * becomes a.png!200x200.jpg.
     */
    public static final String LOCAL_SMALL_IMAGE_SUFFIX ="!200x200.jpg";
    /**
     * Registered in initShare for both the WeChat chat and timeline platforms.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    /**
     * Registered for both the QQ and Qzone platforms.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Host for every share, the source of all string resources and toasts, and the context that
     * starts the QR code screen; set once in the constructor.
     */
    Activity activity;
    public ShareUtil(Activity activity) {

        this.activity = activity;
    }

    /**
     * Static, so it can run with any Context, independent of a ShareUtil instance. The map keys
     * each platform to its app id, and platforms absent from it (clipboard, SMS) get no id.
     */
    public static void initShare(Context context) {
        HashMap<SharePlatform, String> map = new HashMap<>();
        map.put(SharePlatform.WX_SESSION, WX_APP_ID);
        map.put(SharePlatform.WX_TIMELINE, WX_APP_ID);
        map.put(SharePlatform.WEIBO, WEIBO_APP_ID);
        map.put(SharePlatform.QQ, QQ_APP_ID);
        map.put(SharePlatform.QZONE, QQ_APP_ID);
        ShareManager.INSTANCE.init(context, map);
    }

    /**
     * Shares a web page to a WeChat chat, using title, desc and link as the page card and imgUrl
     * as its thumbnail.
     */
    public void wechatShare(final String title, final String desc, final String link,
                            final String imgUrl) {

        try {
            ShareParams shareParams = new WechatShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.WX_SESSION);
            shareParams.setShareType(ShareType.WEB_PAGE);
            shareParams.setWebPageUrl(link);
            // Only a non-empty URL gets the suffix. A null or empty imgUrl sets the
            // use-default-thumb flag instead of building a URL such as "null!200x200.jpg".
            if (!TextUtils.isEmpty(imgUrl)) {
                shareParams.setImageUrl(imgUrl + LOCAL_SMALL_IMAGE_SUFFIX);
            } else {
                shareParams.setUseDefaultThumb(true);
            }
            // Image resource handed to the library alongside the URL; the same drawable is used by
            // every share that sets one.
            shareParams.setDefaultImageRes(R.drawable.image_error);
            shareParams.setTitle(title);
            shareParams.setDescription(desc);
            // Runs inside the activity, so its strings and toasts come from the activity this
            // object was built with.
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });

            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

            });
            // Shows the WeChat-specific message, unlike the Weibo and QQ paths, which use their
            // own strings.
            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.weixin_client_not_installed_msg));
                }
            });
            // The request is handed off here; any result after this arrives only through the
            // listeners set above.
            ShareManager.INSTANCE.share(shareParams);

        } catch (Exception e) {
            // Swallowing the exception means a bad argument or library error leaves the user with
            // no feedback beyond the stack trace in the log.
            e.printStackTrace();
        }
    }

    /**
     * Same web-page card as wechatShare, but posted to the WeChat timeline instead of a chat.
     */
    public void wechatCommentShare(final String title, final String desc, final String
            link, final String imgUrl) {

        try {
            ShareParams shareParams = new WechatShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.WX_TIMELINE);
            shareParams.setShareType(ShareType.WEB_PAGE);
            shareParams.setWebPageUrl(link);
            shareParams.setTitle(title);
            shareParams.setDescription(desc);
            // As in wechatShare, the suffix is added only when a URL is present.
            if (!TextUtils.isEmpty(imgUrl)) {
                shareParams.setImageUrl(imgUrl + LOCAL_SMALL_IMAGE_SUFFIX);
            } else {
                shareParams.setUseDefaultThumb(true);
            }
            shareParams.setDefaultImageRes(R.drawable.image_error);
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });
            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.weixin_client_not_installed_msg));
                }
            });
            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
            ShareManager.INSTANCE.share(shareParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one image to the WeChat timeline with no title, text or link.
     */
    public void wxTimelineShareSinglePic(String imgUrl) {
        try {

            ShareParams shareParams = new WechatShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.WX_TIMELINE);
            shareParams.setShareType(ShareType.SINGLE_PIC);
            // The URL is passed unchanged, without the small-image suffix and without an empty
            // check, unlike the web-page shares.
            shareParams.setImageUrl(imgUrl);
            shareParams.setDefaultImageRes(R.drawable.image_error);
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {

                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });
            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });

            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {

                    ToastUtil.show(activity, activity.getString(
                            R.string.weixin_client_not_installed_msg));
                }
            });
            ShareManager.INSTANCE.share(shareParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts every file in the timeline share cache directory as one multi-picture timeline post
     * with desc as its text.
     */
    public void wxTimelineShareMultiPics(String desc) {

        try {
            String path = FileUtil.getWxTimelineShareCachePath();
            File shotFilePath = new File(path);
            // File.list returns null when the path is missing or not a directory; the loop then
            // throws, the catch below absorbs it, and nothing is shared.
            String[] shotFiles = shotFilePath.list();
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < shotFiles.length; i++) {

                // Each entry becomes a file: URI string built from the directory path and the file
                // name; subdirectories in the cache are included as well.
                urls.add(Uri.parse("file:///" + path + "/" + shotFiles[i]).toString());
            }

            ShareParams shareParams = new WechatShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.WX_TIMELINE);
            shareParams.setShareType(ShareType.MULTIPLE_PICS);
            shareParams.setImageUrls(urls);
            shareParams.setDescription(desc);
            // Both failure listeners here are empty, so a missing client or network failure gives
            // no toast on this path.
            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {

                }
            });
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {

                }
            });

            ShareManager.INSTANCE.share(shareParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares free text plus one image to Weibo under the web-page type; no link, title or
     * description is set, so any link must be inside text.
     */
    public void weiboShare(String text, String imgUrl) {
        try {

            ShareParams shareParams = new WeiboShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.WEIBO);
            shareParams.setShareType(ShareType.WEB_PAGE);
            // No empty check or suffix, so imgUrl is passed exactly as given.
            shareParams.setImageUrl(imgUrl);
            shareParams.setDefaultImageRes(R.drawable.image_error);
            shareParams.setText(text);
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });

            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });

            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.weibo_client_inavailable));
                }
            });
            ShareManager.INSTANCE.share(shareParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a web page card to QQ. The image URL is passed as is and marked as remote.
     */
    public void qqShare(final String title, final String desc, final String link, final String imgUrl) {

        try {
            ShareParams shareParams = new QQShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.QQ);
            shareParams.setShareType(ShareType.WEB_PAGE);
            shareParams.setImageUrl(imgUrl);
            shareParams.setTitle(title);
            shareParams.setDescription(desc);
            shareParams.setWebPageUrl(link);
            shareParams.setDefaultImageRes(R.drawable.image_error);
            // Declares imgUrl a network address rather than a local path.
            shareParams.setImageSource(ImageSource.REMOTE);
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });
            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.qq_client_inavailable));
                }
            });
            // QQ results (complete, cancel, error) arrive through this listener, separate from the
            // lifecycle listener above.
            shareParams.setQQShareListener(new QQShareListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(UiError uiError) {

                }
            });
            ShareManager.INSTANCE.share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same card as qqShare but to Qzone. No default image resource is set here, unlike the other
     * web-page shares.
     */
    public void qzoneShare(final String title, final String desc, final String link, final String imgUrl) {

        try {
            ShareParams shareParams = new QzoneShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.QZONE);
            shareParams.setShareType(ShareType.WEB_PAGE);
            shareParams.setImageUrl(imgUrl);
            shareParams.setTitle(title);
            shareParams.setDescription(desc);
            shareParams.setWebPageUrl(link);
            shareParams.setImageSource(ImageSource.REMOTE);
            shareParams.setNetworkFailedListener(new NetworkFailedListener() {
                @Override
                public void onNetworkFailed() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.please_check_network_state));
                }
            });
            shareParams.setPlatformNotInstalledListener(new PlatformNotInstalledListener() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.show(activity, activity.getString(
                            R.string.qq_client_inavailable));
                }
            });
            shareParams.setShareLifecycleListener(new ShareLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
            shareParams.setQQShareListener(new QQShareListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(UiError uiError) {

                }
            });
            ShareManager.INSTANCE.share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies url to the clipboard through the share library rather than ClipboardManager directly,
     * and shows a success toast.
     */
    public void copyUrl(String url) {

        try {
            ShareParams shareParams = new ClipboardShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.CLIPBOARD);
            shareParams.setCopyContent(url);
            shareParams.setShowCopyToast(true);
            // The toast text is resolved from the activity now, before the share runs.
            shareParams.setCopyToastMessage(activity.getString(R.string.copy_success));
            ShareManager.INSTANCE.share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the QR code screen in shop mode, filled from the current shop URL, name and logo; no
     * sharing library call is made.
     */
    public void teamQrcode() {

        Intent intent = new Intent(activity, ShareQrcodeActivity.class);
        // If a QR code screen is already in this task it is moved to the front instead of a second
        // copy being created, and it receives this intent's extras as a new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ShareQrcodeActivity.EXTRA_QRCODE_TYPE, ShareQrcodeActivity.QRCODE_TYPE_SHOP);
        intent.putExtra(ShareQrcodeActivity.EXTRA_URL, WebUrlConfig.getShopUrl());
        intent.putExtra(ShareQrcodeActivity.EXTRA_NAME, AccountState.getShopName());
        intent.putExtra(ShareQrcodeActivity.EXTRA_IMAGE_URL, AccountState.getShopLogo());
        intent.putExtra(ShareQrcodeActivity.EXTRA_PAGE_TITLE, activity.getString(R.string.shop_qrcode));
        activity.startActivity(intent);
    }

    /**
     * Opens the same QR code screen in goods mode, with the caller's title, image and link as its
     * content.
     */
    public void goodsQrcode(String title, String imgUrl, String url) {

        Intent intent = new Intent(activity, ShareQrcodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ShareQrcodeActivity.EXTRA_QRCODE_TYPE, ShareQrcodeActivity.QRCODE_TYPE_GOODS);
        intent.putExtra(ShareQrcodeActivity.EXTRA_NAME, title);
        intent.putExtra(ShareQrcodeActivity.EXTRA_IMAGE_URL, imgUrl);
        intent.putExtra(ShareQrcodeActivity.EXTRA_URL, url);
        intent.putExtra(ShareQrcodeActivity.EXTRA_PAGE_TITLE, activity.getString(R.string.goods_qrcode_title));
        activity.startActivity(intent);
    }

    /**
     * Hands content to the SMS platform with no failure listeners, so errors show only through the
     * catch below.
     */
    public void messageShare(final String content) {
        try {
            ShareParams shareParams = new SmsShareParams();
            shareParams.setActivity(activity);
            shareParams.setPlatform(SharePlatform.SMS);
            shareParams.setSmsContent(content);
            ShareManager.INSTANCE.share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
