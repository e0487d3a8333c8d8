/*
 * Shows a centered dialog screen with three ways to share a goods item: several pictures, the
 * single main picture, or a card link. The share model arrives as JSON in the "share_model" extra
 * and is parsed in onCreate before any button is wired. Both picture choices check that sharing is
 * available, then fetch the item's image list with the "kdt.item.images.get" method. At most nine
 * entries are kept in picList, and either all of them or only the first are downloaded after the
 * share cache is cleared. Once a download run ends with at least one saved file, the
 * title-and-link text is copied to the clipboard, the matching success screen is started with it,
 * and this screen finishes.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.util.GoodsHelpUrl;
import com.dornevik.kdt.business.goods.entity.MomentMultiPicModel;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.http.HttpCacheMode;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.DownloadListener;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.share.util.WxShareFileUtil;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareUiHelper;
import com.youzan.mobile.zui.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信分享商品
 */
public class ShareMultiGoodsActivity extends Activity {

    /**
     * 微信分享图片的数据
     */
    public static final String SHARE_DATA = "share_data";

    /**
     * Type tag carried from the click handler through retrieveGoodsPics and handleImagesResponse
     * to initPicDownloadSuccessDialog. It selects the download of every kept picture and the
     * multi-picture success screen.
     */
    public static final String MULTIPLE_PIC = "multiple_pic";

    /**
     * Type tag on the same path as MULTIPLE_PIC. It selects the download of only the first picture
     * and the single-picture success screen.
     */
    public static final String SINGLE_PIC = "single_pic";


    /**
     * Parsed in onCreate. Its good.goodId keys the image request, and its common title and
     * detailUrl make up the copied share text.
     */
    private ZanShareModel shareModel;

    /**
     * Holds this activity for the anonymous listeners and callbacks, where a bare this would mean
     * the listener object.
     */
    private Activity activity;

    private TextView cancelButton;

    private TextView
            titleHelpView;

    private ProgressWheel progressWheel;

    private View multiplePicView;

    private View singlePicView;

    private View cardLinkView;

    /**
     * Refilled on every image response with at most nine models. Its size is the total that the
     * multi-picture run compares finished downloads against.
     */
    private List<MomentMultiPicModel> picList = new ArrayList<>();

    // 成功图片个数锁
    private Object successLock = new Object();

    private Object syncLock = new Object();

    // 成功图片个数
    private int successCount;

    // 失败图片个数
    private int failedCount;


    /**
     * Centers the window and parses the share model before binding the views, so every click
     * handler reads the parsed model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_wx_share_timeline);
        activity = this;
        String shareModelString = getIntent().getStringExtra("share_model");
        shareModel = new Gson().fromJson(shareModelString, ZanShareModel.class);
        bindViews();
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.wx_share_timeline_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each click is reported to the GrowingIO agent before the handler does its own
                // work.
                VdsAgent.onClick(this, v);
                ShareMultiGoodsActivity.this.finish();
            }
        });
        titleHelpView = (TextView) findViewById(R.id.wx_share_timeline_title_help);
        titleHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // REORDER_TO_FRONT brings an existing WebViewActivity in this task forward instead
                // of stacking a new copy on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", GoodsHelpUrl.getUrl());
                activity.startActivity(intent);

            }
        });
        progressWheel = (ProgressWheel) findViewById(R.id.progressbar);

        multiplePicView = findViewById(R.id.wx_share_timeline_multiple_pic_rela);
        multiplePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The spinner starts before the availability check. If sharing is not available,
                // the screen just closes without fetching anything.
                progressWheel.spin();
                if (!ShareUiHelper.isShareAvailable(activity)) {
                    activity.finish();
                } else {
                    retrieveGoodsPics(MULTIPLE_PIC);
                }
            }
        });

        singlePicView = findViewById(R.id.wx_share_timeline_single_pic_rela);
        singlePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                progressWheel.spin();
                if (!ShareUiHelper.isShareAvailable(activity)) {
                    activity.finish();
                } else {
                    retrieveGoodsPics(SINGLE_PIC);
                }
            }
        });

        cardLinkView = findViewById(R.id.wx_share_timeline_card_link_rela);
        cardLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This screen is finished first, and the model is then handed to ShareUiHelper.
                // The activity still works as a context after finish(), because finish() only
                // schedules the destruction.
                activity.finish();
                ShareUiHelper.getInstance().shareCardLink(activity, shareModel);
            }
        });
    }

    /**
     * 获取商品图片接口
     */
    public void retrieveGoodsPics(final String type) {

        Map<String, String> params = new HashMap<>();
        // The request sends a single parameter, num_iid, taken from the share model's goods id.
        params.put("num_iid", shareModel.good.goodId);

        new HttpRequest.HttpRequestBuilder(activity).method("kdt.item.images.get")
                .params(params).cacheMode(HttpCacheMode.Mode.NONE).callback(new HttpCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject result, int responseCode) {

                // A null result starts no download. The spinner is then hidden only by onFinish.
                if (result != null) {
                    handleImagesResponse(result, type);
                }

            }

            @Override
            public void onError(MetroplexError error) {
                super.onError(error);
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
                progressWheel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressWheel.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * 处理获取商品图片接口
     */
    private void handleImagesResponse(JsonObject response, String type) {

        // A response without the "response" key is ignored, and neither a toast nor a download
        // follows.
        if (response.has("response")) {
            // Expects the shape {"response": {"images": [...]}} and reads the images array from
            // it.
            JsonArray list = response.get("response").getAsJsonObject().get("images").getAsJsonArray();
            // Cleared before refilling, so images from an earlier tap don't pile up and inflate
            // the download total.
            picList.clear();
            if (list != null && list.size() != 0) {

                Gson gson = new Gson();
                int count = 0;
                // Caps the list at nine. For example, 12 returned images keep the first 9, and 4
                // returned images keep all 4.
                if (list.size() > 9) {
                    count = 9;
                } else {
                    count = list.size();
                }
                for (int i = 0; i < count; i++) {

                    // Each element is turned back into a JSON string and parsed into a
                    // MomentMultiPicModel. Only its medium URL is read later.
                    MomentMultiPicModel model = gson.fromJson(list.get(i).
                            getAsJsonObject().toString(), MomentMultiPicModel.class);
                    picList.add(model);
                }
                if (MULTIPLE_PIC.equals(type)) {

                    downloadMultipleGoodsPics();
                } else if (SINGLE_PIC.equals(type)) {

                    downloadSingleGoodsPic();
                }
            } else {
                // An empty image list hides the spinner and shows the no-pictures toast instead of
                // downloading.
                progressWheel.setVisibility(View.GONE);
                ToastUtil2.showToast(activity, getString(R.string.wsc_goods_weixin_no_pics));
            }
        }
    }

    /**
     * 下载商品多图
     */
    public void downloadMultipleGoodsPics() {

        // The counters are reset before any download starts, so the completion check counts only
        // this run.
        successCount = 0;
        failedCount = 0;

        // 清理前一次的下载残留图片
        WxShareFileUtil.clearCache();

        // One download is started per kept picture, all at once. Their callbacks can arrive in any
        // order.
        for (int i = 0; i < picList.size(); i++) {

            String itemPicUrl = picList.get(i).medium;
            // The file index is taken from the image position when the request is built, not when
            // it completes.
            final File picFile = WxShareFileUtil.getIndexedTimelineFile(i + 1);

            new HttpRequest.HttpRequestBuilder(activity).url(itemPicUrl)
                    .savePath(picFile.getPath()).downloadListener(new DownloadListener() {

                @Override
                public void onProgress(long currentBytes, long
                        totalBytes, boolean done) {

                }

                @Override
                public void onSuccess(File file, int flag) {
                    super.onSuccess(file, flag);
                    int doneCount;
                    int okCount;
                    // A picture counts as a success only if its target file exists when onSuccess
                    // runs, not just because the callback fired.
                    if (picFile != null && picFile.exists()) {
                        // The increment and the snapshot of both counters happen under one lock,
                        // so each callback sees a distinct done count. At most one callback can
                        // then reach the total.
                        synchronized (successLock) {
                            successCount++;
                            doneCount = successCount + failedCount;
                            okCount = successCount;
                            // The media scanner broadcast asks the system to index the saved
                            // picture so that it shows up in the gallery.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picFile)));
                        }
                    } else {
                        synchronized (successLock) {
                            failedCount++;
                            doneCount = successCount + failedCount;
                            okCount = successCount;
                        }
                        // The failure UI is posted to the spinner's view, so it runs on the main
                        // thread whichever thread delivered the callback.
                        progressWheel.post(new Runnable() {
                            @Override
                            public void run() {
                                progressWheel.setVisibility(View.GONE);
                                ToastUtil2.showDownloadFailed(activity);
                            }
                        });
                    }

                    // Only the callback whose snapshot equals the total finishes the run. With 3
                    // pictures, 2 saved and 1 missing, the last one sees 3 done and 2 ok and opens
                    // the success screen. With all 3 missing, it only hides the spinner.
                    if (doneCount == picList.size()) {
                        if (okCount > 0) {
                            String copyText = copyText(shareModel.common.title, shareModel.common.detailUrl);
                            initPicDownloadSuccessDialog(MULTIPLE_PIC, copyText);
                        } else {
                            progressWheel.setVisibility(View.GONE);
                        }
                    }

                }
            }).download();
        }
    }

    /**
     * 下载商品主图
     */
    public void downloadSingleGoodsPic() {

        // 清理前一次的下载残留图片
        WxShareFileUtil.clearCache();
        // The first kept image is taken as the main picture. handleImagesResponse calls this only
        // when the list is non-empty.
        String itemPicUrl = picList.get(0).medium;
        // Saves to the single timeline file, not to the indexed files used by the multi-picture
        // download.
        final File picFile = WxShareFileUtil.getTimelineFile();

        new HttpRequest.HttpRequestBuilder(activity).url(itemPicUrl)
                .savePath(picFile.getPath()).downloadListener(new DownloadListener() {

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onSuccess(File file, int flag) {
                super.onSuccess(file, flag);

                if (picFile != null && picFile.exists()) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picFile)));
                    String copyText = copyText(shareModel.common.title, shareModel.common.detailUrl);
                    initPicDownloadSuccessDialog(SINGLE_PIC, copyText);
                } else {
                    progressWheel.setVisibility(View.GONE);
                    ToastUtil2.showDownloadFailed(activity);
                }
            }
        }).download();
    }

    /**
     * 在单图（多图）下载完成后，打开对应的分享界面并带上复制的文案，然后关闭当前界面。
     */
    public void initPicDownloadSuccessDialog(String type, String copyText) {
        // Hides the spinner and starts the success screen for the type with the copied text. The
        // screen finishes even for a type that matches neither tag.
        progressWheel.setVisibility(View.GONE);
        Intent intent;
        if (MULTIPLE_PIC.equals(type)) {
            intent = new Intent(activity, ShareMultiGoodsSuccessActivity.class);
            intent.putExtra(SHARE_DATA, copyText);
            startActivity(intent);
        } else if (SINGLE_PIC.equals(type)) {
            intent = new Intent(activity, ShareSingleGoodSuccessActivity.class);
            intent.putExtra(SHARE_DATA, copyText);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 复制用于分享到微信朋友圈的文案。
     * 文案格式：商品标题+空格+商品链接
     */
    public String copyText(String title, String url) {

        // Joins title and link with one space. For example, title "Tea" and link "u" give "Tea u".
        String copyText = String.format("%s %s", title, url);
        // The clipboard is set through the application context, so the caller gets the text back
        // and finds it already on the clipboard.
        ActionUtils.copyToClipboard(BaseApplicationLike.appInstance().getApplicationContext(), copyText);
        return copyText;
    }

}
