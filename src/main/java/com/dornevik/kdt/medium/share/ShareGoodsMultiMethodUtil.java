/*
 * Runs a product-sharing flow to the WeChat timeline. A choice dialog offers three routes: several
 * pictures, one picture, or a link card. The picture routes fetch the product's image list from
 * the HTTP API, download the images into a shared cache folder, and add each saved file to the
 * gallery. They then shorten the detail URL and copy title plus link to the clipboard. A second
 * dialog then starts the share intent. The setters must run before
 * showWxTimelineShareMultipleWaysDialog, which stores the context that every later step reads.
 */
package com.dornevik.kdt.medium.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.WSCApplication;
import com.dornevik.kdt.business.share.entity.WxTimeLineMultiplePicShareItem;
import com.dornevik.kdt.business.webview.WebUrlConfig;
import com.dornevik.kdt.business.webview.ui.SimpleWebviewActivity;
import com.dornevik.kdt.medium.http.HttpClient;
import com.dornevik.kdt.medium.http.HttpRequestOptions;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.RequestError;
import com.dornevik.kdt.medium.utils.ClipboardUtil;
import com.dornevik.kdt.medium.utils.FileUtil;
import com.dornevik.kdt.medium.utils.ShortUrlUtil;
import com.dornevik.kdt.medium.utils.ToastUtil;
import com.dornevik.kdt.medium.utils.WeChatInstallUtil;
import com.dornevik.kdt.medium.utils.media.MediaUtil;
import com.dornevik.kdt.medium.widget.ProgressWheel;
import com.youzan.metroplex.FileCallback;
import com.youzan.metroplex.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Set the goods id, detail URL, title, text and picture URL through the setters before opening the
 * first dialog, because each step reads them from these fields rather than taking them as
 * arguments.
 */
public class ShareGoodsMultiMethodUtil {
    /**
     * Guards mDownloadFailedNum, while mSuccessLock guards mDownloadSuccessNum. The sum check
     * reads both while holding both locks.
     */
    private Object mFailedLock = new Object();
    /**
     * Share-type tag carried from the choice dialog through retrieveGoodsPics, parseResult and
     * initPicDownloadSuccessDialog, which each pick their branch by comparing against it with
     * equals.
     */
    public static final String SINGLE_PIC = "single_pic";
    /**
     * Tag for the multi-picture route; it is also handed to FileUtil.getWXTimelineShareFile
     * together with a 1-based index when naming download targets.
     */
    public static final String MULTIPLE_PIC = "multiple_pic";
    public static final int WX_MULTI = 0;
    public static final int WX_SIGLE = 1;
    public static final int WX_LINK = 2;
    /**
     * Set only by showWxTimelineShareMultipleWaysDialog; every request, toast, dialog and intent
     * in the class uses it, so that method has to be called first.
     */
    Context context;

    /**
     * Created anew each time the choice dialog opens; used only for the link-card share.
     */
    private ShareUtil shareUtil;
    // 分享图文链接-- 标题
    String mShareTitle;
    // 分享图文链接-- 摘要
    private String mShareText;
    // 分享图文链接-- 商品图片url
    private String mPicUrl;
    // 分享图文链接-- 详情页地址
    String mDetailUrl;

    // 多图分享-- 商品id
    private String mKdtGoodsId;

    /**
     * Reset to zero at the start of each multi-picture batch and incremented once per image whose
     * file exists after its download callback.
     */
    int mDownloadSuccessNum;
    Object mSuccessLock = new Object();

    /**
     * Counts downloads in the current batch whose target file is missing after the callback; also
     * reset per batch.
     */
    int mDownloadFailedNum;

    /**
     * Images for the current share, cleared and refilled by each parseResult with at most nine
     * entries; the single-picture route uses only index 0.
     */
    List<WxTimeLineMultiplePicShareItem> mWxTimeLineMultiplePicShareItems = new ArrayList<>();

        public void showWxTimelineShareMultipleWaysDialog(final Context context) {
        this.context = context;
        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException here.
        shareUtil = new ShareUtil((Activity) context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.custom_dialog);

        final View view = View.inflate(context, R.layout.dialog_wx_share_timeline, null);
        // Not cancelable, so back presses and outside taps do nothing and only the cancel view or
        // a share choice closes it.
        builder.setCancelable(false).setView(view);

        final AlertDialog dialog = builder.create();

        TextView cancelTextView = (TextView) view.findViewById(R.id.wx_share_timeline_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView helpTextView = (TextView) view.findViewById(R.id.wx_share_timeline_title_help) ;
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SimpleWebviewActivity.class);
                // REORDER_TO_FRONT brings an existing help screen forward instead of stacking a
                // second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", WebUrlConfig.getHelpUrl());
                context.startActivity(intent);
                }
        });

        final View maskView = view.findViewById(R.id.wx_share_timeline_mask);
        final ProgressWheel progressBarView = (ProgressWheel) view.findViewById(R.id.progressbar);
        View multiplePicLayout = view.findViewById(R.id.wx_share_timeline_multiple_pic_rela);
        multiplePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner and mask go up before the install check, so the failing branch relies on
                // dismissing the dialog to remove them along with it.
                progressBarView.spin();
                maskView.setVisibility(View.VISIBLE);
                if (!checkWXAppIfInstalled()) {
                    dialog.dismiss();
                    return;
                }
                // Hands off to the network chain; the dialog stays open behind the mask until
                // initPicDownloadSuccessDialog dismisses it or an error hides the mask.
                retrieveGoodsPics(progressBarView, dialog, MULTIPLE_PIC, maskView);
            }
        });

        View singlePicLayout = view.findViewById(R.id.wx_share_timeline_single_pic_rela);
        singlePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarView.spin();
                maskView.setVisibility(View.VISIBLE);
                if (!checkWXAppIfInstalled()) {
                    dialog.dismiss();
                    return;
                }
                retrieveGoodsPics(progressBarView, dialog, SINGLE_PIC, maskView);
            }
        });

        View linkLayout = view.findViewById(R.id.wx_share_timeline_card_link_rela);
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link route needs no download, so the dialog closes at once and ShareUtil
                // builds the card from the stored fields.
                dialog.dismiss();
                shareWxTimelineCardLink();
            }
        });
        dialog.show();
    }

    /**
     * 请求拿多图
     */
    final void retrieveGoodsPics(final View progressBarView, final AlertDialog dialog, final String shareType, final View maskView) {
        // num_iid carries mKdtGoodsId; if setmKdtGoodsId was never called, the value sent is null.
        Map<String, String> params = new HashMap<>();
        params.put("num_iid", mKdtGoodsId);
        new HttpClient.RequestBuilder(context)
                .method("kdt.item.images.get")
                .params(params)
                .cachePolicy(HttpRequestOptions.CachePolicy.NONE)
                .callback(new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response, int errorCode) {
                        // A null response is not parsed; the mask is hidden here and onAfter
                        // hides the progress view.
                        if (null != response) {
                            // Parsing runs in the response callback, and parseResult goes on to
                            // start the downloads directly from here.
                            parseResult(response, progressBarView, dialog, shareType, maskView);
                        } else {
                            maskView.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // onBefore shows the progress view and onAfter hides it again, so the
                        // spinner covers only the image-list request itself.
                        progressBarView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progressBarView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(RequestError error) {
                        super.onError(error);
                        // Both error paths clear the spinner and mask but leave the choice dialog
                        // open, so the user can pick a route again.
                        progressBarView.setVisibility(View.GONE);
                        maskView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        progressBarView.setVisibility(View.GONE);
                        maskView.setVisibility(View.GONE);
                    }
                }).execute();
    }

    /**
     * 返回的数据解析处理
     *
     * @param response        返回对象
     */
    final void parseResult(JsonObject response, View progressBarView, AlertDialog dialog, String shareType, View maskView) {

        // When the body lacks a "response" key, nothing is parsed and no view is changed here.
        if (response.has("response")) {
            JsonObject result = response.get("response").getAsJsonObject();
            JsonArray images = result.get("images").getAsJsonArray();
            // Clearing first keeps images from an earlier tap from mixing into this share.
            mWxTimeLineMultiplePicShareItems.clear();
            // With no images, the overlay is removed and a toast explains it; the choice dialog
            // stays open.
            if (images == null || images.size() == 0) {
                progressBarView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                ToastUtil.showToast(context, context.getString(R.string.weixin_no_pics));
            } else {
                Gson gson = new Gson();
                // Keeps at most nine images: a list of 12 yields 9, a list of 4 yields 4.
                int count = images.size() > 9 ? 9 : images.size();
                for (int i = 0; i < count; i++) {
                    // Each element is turned back into JSON text and parsed by Gson into an item,
                    // whose getMedium later supplies the download URL.
                    String json = images.get(i).getAsJsonObject().toString();
                    WxTimeLineMultiplePicShareItem item = gson.fromJson(json, WxTimeLineMultiplePicShareItem.class);
                    mWxTimeLineMultiplePicShareItems.add(item);
                }
                // Only the two picture tags lead anywhere; any other shareType stops after the
                // list is filled.
                if (MULTIPLE_PIC.equals(shareType)) {
                    downloadMultipleGoodsPics(progressBarView, dialog, maskView);
                } else if (SINGLE_PIC.equals(shareType)) {
                    downloadSingleGoodsPic(progressBarView, dialog, maskView);
                }
            }
        }
    }

    /**
     * 批量下载商品图片资源
     */
    private void downloadMultipleGoodsPics(final View progressBarView, final AlertDialog dialog, final View maskView) {
        // Counters restart so that the completion check below compares against this batch only.
        mDownloadSuccessNum = 0;
        mDownloadFailedNum = 0;
        // Prepares the shared cache folder before any target file in it is written.
        FileUtil.checkWXTimelineShareFileExistOrNot(FileUtil.getWxTimelineShareCachePath());
        for (int i = 0; i < mWxTimeLineMultiplePicShareItems.size(); i++) {
            String picUrl = mWxTimeLineMultiplePicShareItems.get(i).getMedium();
            // Files are indexed from 1, so items 0 to 8 map to files 1 to 9; the single route uses
            // index 0.
            final File wxTimelineShareFile = FileUtil.getWXTimelineShareFile(MULTIPLE_PIC, i + 1);
            new HttpClient.RequestBuilder(context)
                    .url(picUrl)
                    .filePath(wxTimelineShareFile.getPath())
                    .callback(new FileCallback() {
                        @Override
                        public void onResponse(File data, int errorCode) {
                            super.onResponse(data, errorCode);
                            int finished;
                            // Success is judged by whether the target file exists after the
                            // callback, not by errorCode or the data argument.
                            if (wxTimelineShareFile == null || !wxTimelineShareFile.exists()) {
                                // Both branches take mSuccessLock before mFailedLock; keeping that
                                // order in both places stops two callbacks from each holding one
                                // lock while waiting for the other.
                                synchronized (mSuccessLock) {
                                    synchronized (mFailedLock) {
                                        mDownloadFailedNum++;
                                        finished = mDownloadSuccessNum + mDownloadFailedNum;
                                    }
                                }
                                // View.post runs this on the view's UI thread, so failed downloads
                                // update the overlay there; one toast is shown per failed image.
                                progressBarView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBarView.setVisibility(View.GONE);
                                        maskView.setVisibility(View.GONE);
                                        ToastUtil.showToast(context);

                                    }
                                });
                            } else {
                                synchronized (mSuccessLock) {
                                    mDownloadSuccessNum++;
                                    // Each saved image is added to the gallery right away, while
                                    // mSuccessLock is held.
                                    MediaUtil.insertImageToGallery(context, FileUtil.getWXTimelineShareFilePath(wxTimelineShareFile.getName()), wxTimelineShareFile.getName());
                                    synchronized (mFailedLock) {
                                        finished = mDownloadSuccessNum + mDownloadFailedNum;
                                    }
                                }


                            }
                            // Only the callback whose sum reaches the item count continues. With 3
                            // items, 2 saved and 1 failed, the third callback sees finished == 3
                            // and success 2 > 0, so it moves on to the short link; if all 3 fail,
                            // it only hides the overlay.
                            if (finished == mWxTimeLineMultiplePicShareItems.size()) {
                                if (mDownloadSuccessNum > 0)
                                    retrieveShortUrl(progressBarView, dialog, MULTIPLE_PIC, maskView);
                                else {
                                    progressBarView.setVisibility(View.GONE);
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onProgress(long progress, long total, boolean done) {
                        }

                    }).download();
        }
    }

    /**
     * Downloads only the first listed image and treats that one file as the whole result.
     */
    private void downloadSingleGoodsPic(final View progressBarView, final AlertDialog dialog, final View maskView) {
        FileUtil.checkWXTimelineShareFileExistOrNot(FileUtil.getWxTimelineShareCachePath());
        String picUrl = mWxTimeLineMultiplePicShareItems.get(0).getMedium();
        // Index 0 keeps the single picture's file name apart from the multi-picture files, which
        // start at 1.
        final File wxTimelineShareFile = FileUtil.getWXTimelineShareFile(SINGLE_PIC,0);
        new HttpClient.RequestBuilder(context)
                .url(picUrl)
                .filePath(wxTimelineShareFile.getPath())
                .callback(new FileCallback() {
                    @Override
                    public void onResponse(File data, int errorCode) {
                        super.onResponse(data, errorCode);
                        // The same file-existence test as in the batch; on failure the overlay is
                        // hidden and a toast shown, and the choice dialog stays open.
                        if (wxTimelineShareFile == null || !wxTimelineShareFile.exists()) {
                            progressBarView.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                            ToastUtil.showToast(context);
                        } else {
                            // Adds the file to the gallery before asking for the short link, so
                            // the picture is stored even if later steps fail.
                            MediaUtil.insertImageToGallery(context, FileUtil.getWXTimelineShareFilePath(wxTimelineShareFile.getName()), wxTimelineShareFile.getName());
                            retrieveShortUrl(progressBarView, dialog, SINGLE_PIC, maskView);
                        }
                    }

                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                    }

                }).download();
    }

    /**
     * Both outcomes continue the flow: success uses the short link, and failure falls back to the
     * full mDetailUrl, so the user always reaches the success dialog.
     */
    final void retrieveShortUrl(final View progressBarView, final AlertDialog dialog, final String shareType, final View maskView) {
        ShortUrlUtil.getShortUrl(context, mDetailUrl, new ShortUrlUtil.ShortLinkCallback() {
            @Override
            public void onShortLink(String shortUrl) {
                // Copying happens inside copyText, so the clipboard already holds the text when
                // the success dialog appears.
                String shareText = copyText(mShareTitle, shortUrl);
                initPicDownloadSuccessDialog(progressBarView, dialog, shareType, maskView, shareText);
            }

            @Override
            public void onFailed() {
                String shareText = copyText(mShareTitle, mDetailUrl);
                initPicDownloadSuccessDialog(progressBarView, dialog, shareType, maskView, shareText);
            }
        });
    }

    /**
     * Joins title and link with one space, e.g. title "A" and link "B" give "A B"; the application
     * context is used for the clipboard so the copy does not hold the activity.
     */
    final String copyText(String title, String shortUrl) {
        String shareText = String.format("%s %s", title, shortUrl);
        ClipboardUtil.copy(WSCApplication.getInstance().getApplicationContext(),shareText);
        return shareText;
    }

    /**
     * Hides the overlay and closes the choice dialog first, then opens the success dialog that
     * matches shareType; an unknown type closes everything and shows nothing.
     */
    final void initPicDownloadSuccessDialog(final View progressBarView, final AlertDialog dialog, final String shareType, final View maskView, final String shareText) {
        progressBarView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        dialog.dismiss();

        if (MULTIPLE_PIC.equals(shareType)) {
            showMultiplePicDownloadSuccessDialog(shareText);
        } else if (SINGLE_PIC.equals(shareType)) {
            showSinglePicDownloadSuccessDialog(shareText);
        }
    }

    /**
     * Success dialog for several pictures: its direct button starts the multi-image intent, and
     * "other way" reopens the choice dialog, which builds a fresh ShareUtil.
     */
    private void showMultiplePicDownloadSuccessDialog(final String shareText) {
        final AlertDialog.Builder successBuilder = new AlertDialog.Builder(context, R.style.custom_dialog);
        final View successView = View.inflate(context, R.layout.dialog_wx_share_timeline_multiple_pic, null);
        successBuilder.setCancelable(false).setView(successView);
        final AlertDialog successDialog = successBuilder.create();
        TextView cancel = (TextView) successView.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        TextView helpTextView = (TextView) successView.findViewById(R.id.wx_share_timeline_title_help) ;
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SimpleWebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", WebUrlConfig.getHelpUrl());
                context.startActivity(intent);
            }
        });

        // shareText is captured here so the intent gets the same title-and-link text that was
        // copied to the clipboard.
        View goToWxLayout = successView.findViewById(R.id.wx_share_timeline_direct_to_wx);
        goToWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                shareWxTimelineMultiplePic(shareText);
            }
        });

        View otherWayLayout = successView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way);
        otherWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                showWxTimelineShareMultipleWaysDialog(context);
            }
        });

        successDialog.show();
    }

    /**
     * Uses the same layout and view ids as the multi-picture dialog; only the direct button
     * differs, sharing one picture instead of all.
     */
    private void showSinglePicDownloadSuccessDialog(final String shareText) {
        final AlertDialog.Builder successBuilder = new AlertDialog.Builder(context, R.style.custom_dialog);
        final View successView = View.inflate(context, R.layout.dialog_wx_share_timeline_multiple_pic, null);
        successBuilder.setCancelable(false).setView(successView);
        final AlertDialog successDialog = successBuilder.create();
        TextView cancel = (TextView) successView.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        TextView helpTextView = (TextView) successView.findViewById(R.id.wx_share_timeline_title_help) ;
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SimpleWebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", WebUrlConfig.getHelpUrl());
                context.startActivity(intent);
            }
        });

        View goToWxLayout = successView.findViewById(R.id.wx_share_timeline_direct_to_wx);
        goToWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                shareWxTimelineSinglePic(shareText);
            }
        });

        View otherWayLayout = successView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way);
        otherWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                showWxTimelineShareMultipleWaysDialog(context);
            }
        });
        successDialog.show();
    }

    final void shareWxTimelineSinglePic(String shareText) {
        if (checkWXAppIfInstalled()) {
            try {
                String path = FileUtil.getWxTimelineShareCachePath();
                String[] filePaths = new File(path).list();
                ArrayList<Uri> imageUris = new ArrayList<>();
                // The loop runs once, so only the first name in the listing is sent.
                for (int i = 0; i < 1; i++) {
                    imageUris.add(Uri.parse("file:///" + path + "/" + filePaths[i]));
                }
                Intent intent = new Intent();
                // An explicit component targets the app's timeline share screen directly instead
                // of showing a chooser.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                // SEND_MULTIPLE with an EXTRA_STREAM list is used even for one image, matching the
                // multi-picture intent.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setType("image/*");
                // The text also goes along as the "Kdescription" extra, in addition to the
                // clipboard copy.
                intent.putExtra("Kdescription", shareText);
                context.startActivity(intent);
            } catch (Exception e) {
                startWX();
            }
        }
    }

    /**
     * Shares a link card through ShareUtil built from the stored title, text, detail URL and
     * picture URL, with no download step.
     */
    final void shareWxTimelineCardLink() {
        if (checkWXAppIfInstalled()) {
            shareUtil.wechatCommentShare(mShareTitle, mShareText, mDetailUrl, mPicUrl);
        }
    }

    /**
     * 微信多图分享
     */
    public void shareWxTimelineMultiplePic(String shareText) {
        if (checkWXAppIfInstalled()) {
            try {
                String path = FileUtil.getWxTimelineShareCachePath();
                // Sends every entry in the cache folder, not just this batch's items, so whatever
                // the folder holds goes into the share.
                String[] filePaths = new File(path).list();
                ArrayList<Uri> imageUris = new ArrayList<>();
                // A null listing, returned when the path is not a directory, throws here and is
                // caught below, ending in startWX.
                for (int i = 0; i < filePaths.length; i++) {
                    imageUris.add(Uri.parse("file:///" + path + "/" + filePaths[i]));
                }
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setType("image/*");
                intent.putExtra("Kdescription", shareText);
                context.startActivity(intent);
            } catch (Exception e) {
                startWX();
            }
        }
    }

    /**
     * 检查微信是否已安装
     */
    final boolean checkWXAppIfInstalled() {
        // Shows a toast when the app is missing, so every caller can just return on false without
        // telling the user itself.
        if (!WeChatInstallUtil.isWXInstalled(context)) {
            ToastUtil.showToast(context, R.string.weixin_client_not_installed_msg);
            return false;
        }
        return true;
    }

    /**
     * Fallback that opens the app's main launcher screen when a direct share intent fails; it
     * checks installation again first.
     */
    private void startWX() {
        if (checkWXAppIfInstalled()) {
            Intent intent = new Intent();
            // Explicit launcher component plus ACTION_MAIN and CATEGORY_LAUNCHER start the app as
            // its home icon would.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            ((Activity) context).startActivityForResult(intent, 0);
        }
    }

    public String getmKdtGoodsId() {
        return mKdtGoodsId;
    }

    /**
     * The goods id is sent as num_iid in retrieveGoodsPics and should be set before a picture
     * route is chosen.
     */
    public void setmKdtGoodsId(String mKdtGoodsId) {
        this.mKdtGoodsId = mKdtGoodsId;
    }

    public String getmDetailUrl() {
        return mDetailUrl;
    }

    /**
     * The detail URL feeds the short-link request, the fallback clipboard text, and the link card.
     */
    public void setmDetailUrl(String mDetailUrl) {
        this.mDetailUrl = mDetailUrl;
    }

    public String getmShareText() {
        return mShareText;
    }

    /**
     * The share text is used only by the link card; the picture routes build their text from title
     * and link.
     */
    public void setmShareText(String mShareText) {
        this.mShareText = mShareText;
    }

    public String getmShareTitle() {
        return mShareTitle;
    }

    /**
     * The title opens the clipboard text for picture shares and is also the link card's title.
     */
    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public String getmPicUrl() {
        return mPicUrl;
    }

    /**
     * The picture URL is passed only to the link card; picture shares use the URLs from the
     * fetched image list instead.
     */
    public void setmPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }
}
