/*
 * Screen shown after a goods item is added, offering share targets in a grid plus entries for
 * preview, QR code and creating another item. onCreate fills the share fields from the launching
 * intent, or on re-creation takes title, URL, image and text from saved state. It then starts
 * shortenUrl, which replaces webPageUrl through a callback, and calls initViews to build the grid.
 * A grid tap is matched against the index fields to choose a share target, and each target gets a
 * share model built from the current fields. Weibo results come in through onCreate (on
 * re-creation) or onNewIntent and reach onResponse, which shows a toast and closes the screen.
 */
package com.dornevik.kdt.business.goods.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.module.qrcode.ShareQrcodeActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.UiError;
import com.youzan.mobile.share.adapter.SharePlatformAdapter;
import com.youzan.mobile.share.config.ShareConfig;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.model.ShareGoodsModel;
import com.dornevik.kdt.medium.module.couponShare.ShareShowModel;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareManager;
import com.youzan.mobile.zanrouter.RouteUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.ovulaovum.ShareResultListener;

import java.util.ArrayList;

public class ShareGoodsAfterAddSuccessActivity extends BackableActivity implements View.OnClickListener, IWeiboHandler.Response {

    private GridView platformGrid;
    private ArrayList<ShareShowModel> shareItems = new ArrayList<>();
    /**
     * adjustGridHeight divides by this value to count rows, while initViews gives the adapter its
     * own literal 4.
     */
    private final int columnCount = 4;
    private SharePlatformAdapter shareAdapter;
    private ProgressBar progressBar;
    /**
     * Each target's position in shareItems. initViews inserts at these indexes in ascending order,
     * so each add lands at the end of the list. Inserting them out of order, for example index 5
     * into a list of size 3, would throw IndexOutOfBoundsException. The click handler compares the
     * tapped position against the same values.
     */
    private int wechatIndex = 0;
    private int wechatMomentsIndex = 1;
    private int weiboIndex = 2;
    private int qqIndex = 3;
    private int qzoneIndex = 4;
    private int sendToFansIndex = 5;
    private int messageIndex = 6;
    private int copyIndex = 7;

    private String shareTitle;
    private String webPageUrl;
    private String imageUrl;
    private String shareText;
    private ListItemButtonView previewButton;
    private View qrcodeView;
    private String goodsId;
    private String previewUrl;
    private String qrcodeUrl;
    /**
     * The same object as this, kept so the anonymous listeners can pass the activity to the share
     * and router calls.
     */
    private Activity activity;
    private String thumbUrl;
    private String goodsPrice;
    private String goodsContent;
    private View createGoodsView;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_goods_after_add_success);
        activity = this;
        setTitle(R.string.add_success_title);
        // Only the four share fields come from saved state; the goods id, price, content and URLs
        // are read from the intent again, and thumbUrl is not set on this path.
        if (savedInstanceState != null) {
            shareTitle = savedInstanceState.getString("state_title");
            webPageUrl = savedInstanceState.getString("state_web_page_url");
            imageUrl = savedInstanceState.getString("state_image_url");
            shareText = savedInstanceState.getString("state_text");
            goodsId = getIntent().getStringExtra("kdt_goods_id");
            goodsPrice = getIntent().getStringExtra("price");
            goodsContent = getIntent().getStringExtra("content");
            previewUrl = getIntent().getStringExtra("preview_url");
            qrcodeUrl = getIntent().getStringExtra("qrcode_url");
            // Gives the Weibo SDK the launching intent, with this activity as the response
            // handler, so onResponse can receive a Weibo result for the restored instance.
            WeiboShareSDK.createWeiboAPI(ShareGoodsAfterAddSuccessActivity.this,
                    ShareConfig.getWeiboAppKey()).handleWeiboResponse(ShareGoodsAfterAddSuccessActivity.this.getIntent(), ShareGoodsAfterAddSuccessActivity.this);
        } else {
            shareTitle = getIntent().getStringExtra("title");
            shareText = getIntent().getStringExtra("text");
            goodsId = getIntent().getStringExtra("kdt_goods_id");
            webPageUrl = getIntent().getStringExtra("detail_url");
            imageUrl = getIntent().getStringExtra("");
            thumbUrl = getIntent().getStringExtra("pic_thumb_url");
            goodsPrice = getIntent().getStringExtra("price");
            goodsContent = getIntent().getStringExtra("content");
            previewUrl = getIntent().getStringExtra("preview_url");
            qrcodeUrl = getIntent().getStringExtra("qrcode_url");
        }
        // Click handlers read webPageUrl at tap time, so they use whichever value the shortener
        // callback has stored by then.
        shortenUrl();
        initViews();
    }

    private void initViews() {
        platformGrid = (GridView) findViewById(R.id.custom_platform_list_page_grid);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        previewButton = (ListItemButtonView) findViewById(R.id.preview_goods);
        qrcodeView = findViewById(R.id.goods_qrcode);
        createGoodsView = findViewById(R.id.create_goods_view);
        previewButton.setOnClickListener(this);
        qrcodeView.setOnClickListener(this);
        createGoodsView.setOnClickListener(this);
        shareItems.add(wechatIndex, new ShareShowModel(R.drawable.logo_wechat, getString(R.string.wechat)));
        shareItems.add(wechatMomentsIndex, new ShareShowModel(R.drawable.logo_wechatmoments, getString(R.string.wsc_goods_wechatmoments)));
        shareItems.add(weiboIndex, new ShareShowModel(R.drawable.logo_sinaweibo, getString(R.string.wsc_goods_sinaweibo)));
        shareItems.add(qqIndex, new ShareShowModel(R.drawable.logo_qq, getString(R.string.wsc_goods_qq)));
        shareItems.add(qzoneIndex, new ShareShowModel(R.drawable.logo_qzone, getString(R.string.wsc_goods_qzone)));
        shareItems.add(sendToFansIndex, new ShareShowModel(R.drawable.logo_send_to_fans, getString(R.string.wsc_goods_webview_detail_action_settings_send)));
        shareItems.add(messageIndex, new ShareShowModel(R.drawable.logo_msg, getString(R.string.share_to_text_msg)));
        shareItems.add(copyIndex, new ShareShowModel(R.drawable.logo_copy, getString(R.string.wsc_goods_copy_url)));

        shareAdapter = new SharePlatformAdapter(this, shareItems);
        shareAdapter.setColumnCount(4);
        platformGrid.setAdapter(shareAdapter);
        platformGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A fresh model on each tap picks up a shortened webPageUrl that arrived after the
                // grid was built.
                ShareCommonModel shareCommonModel = new ShareCommonModel(shareTitle, shareText, webPageUrl, imageUrl);
                // The moments share is not sent directly. It routes to "/multigoods" with the
                // goods id and the common model serialized by Gson under "share_model".
                if (position == wechatMomentsIndex ) {
                    ShareGoodsModel goods = new ShareGoodsModel(goodsId, null);
                    ZanShareModel mainShare = new ZanShareModel(shareCommonModel, goods, "wechat_moment");
                    RouteUri builder = RouteUri.with("").with("share").path("/multigoods");
                    ZanURLRouter.from(activity).withUri(builder).putExtra("share_model",new Gson().toJson(mainShare)).navigate();
                } else if (position == wechatIndex) {
                    ShareManager.getInstance().shareToWechat(activity,
                            new ZanShareModel(shareCommonModel, "wechat"));
                } else if (position == weiboIndex) {
                    // For Weibo the URL is appended to the text after a space, and no separate web
                    // page URL is passed.
                    ShareCommonModel weiboShareContent = new ShareCommonModel(shareTitle, shareText + " " + webPageUrl, null, imageUrl);
                    ShareManager.getInstance().shareToWeibo(activity, new ZanShareModel(weiboShareContent, "weibo"));
                } else if (position == qqIndex) {
                    // The QQ and Qzone shares use a fixed title string, put the goods title in the
                    // text slot, and show a toast for success, cancel or error.
                    ShareCommonModel qqShareContent = new ShareCommonModel(getString(R.string.wsc_goods_share_goods_title), shareTitle, webPageUrl, imageUrl);
                    ShareManager.getInstance().shareToQQ(activity,
                            new ZanShareModel(qqShareContent, "qq"), new ShareResultListener() {

                                @Override
                                public void onComplete(Object o) {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_success);
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_cancel);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_fail);
                                }
                            });
                } else if (position == qzoneIndex) {
                    ShareCommonModel qqZoneShareContent = new ShareCommonModel(getString(R.string.wsc_goods_share_goods_title), shareTitle, webPageUrl, imageUrl);
                    ShareManager.getInstance().shareToQzone(activity,
                            new ZanShareModel(qqZoneShareContent, "qzone"), new ShareResultListener() {

                                @Override
                                public void onComplete(Object o) {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_success);
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_cancel);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    ToastUtil2.show(activity, R.string.wsc_goods_share_fail);
                                }
                            });
                } else if (position == copyIndex) {
                    ShareManager.getInstance().copyUrl(activity, webPageUrl);
                } else if (position == messageIndex) {
                    // The message body is the title, a newline and then the URL.
                    ShareManager.getInstance().shareToMessage(activity,
                            shareTitle + '\n' + webPageUrl);
                } else if (position == sendToFansIndex) {
                    // goodsContent is joined with string literals, so a missing "content" extra
                    // becomes the text "null" in the card.
                    ShareFansModel model = new ShareFansModel(shareTitle, "card", "" + goodsContent + "", webPageUrl, "", imageUrl);
                    RouteUri vidInfo = RouteUri.with("").with("customer").path("/send");
                    // The fans screen is reached through the router with ACTION_SEND and the card
                    // serialized under "fans_share".
                    ZanURLRouter.from(activity).action("android.intent.action.SEND").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("fans_share", new Gson().toJson(model))
                            .withUri(vidInfo).navigate();
                }
            }
        });
        // The call comes after setAdapter because adjustGridHeight returns early when there is no
        // adapter or no items.
        adjustGridHeight(platformGrid);
    }

    /**
     * Sets the grid height to one measured row height times the number of rows. The first cell is
     * measured with unspecified specs, and rows are rounded up. With 8 items and 4 columns, 8 % 4
     * == 0 gives 2 rows; 9 items would give 9/4 + 1 = 3.
     */
    private void adjustGridHeight(GridView gridView) {
        if (gridView == null) {
            return;
        }
        if (gridView.getAdapter() == null || gridView.getAdapter().getCount() == 0) {
            return;
        }

        Adapter adapter = gridView.getAdapter();
        ViewGroup.LayoutParams params;
        View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);
        int hh = item.getMeasuredHeight();
        params = gridView.getLayoutParams();
        int rows = adapter.getCount() % columnCount == 0 ? adapter.getCount()/columnCount : adapter.getCount()/columnCount + 1;
        params.height = hh * (rows);
        gridView.setLayoutParams(params);

    }

    /**
     * Converts dp to pixels by density and rounds to the nearest integer, for example 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == previewButton) {
            Intent detailIntent = new Intent(this, WebViewActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The preview URL goes through UrlUtils.formatUrl before the web view opens it.
            detailIntent.putExtra("", UrlUtils.formatUrl(previewUrl));
            startActivity(detailIntent);
        } else if (v == qrcodeView) {
            Intent qrCodeIntent = new Intent(this, ShareQrcodeActivity.class);
            qrCodeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            qrCodeIntent.putExtra(ShareQrcodeActivity.SHARE_URL, qrcodeUrl);
            qrCodeIntent.putExtra(ShareQrcodeActivity.QRCODE_TYPE,
                    ShareQrcodeActivity.TYPE_GOODS);
            qrCodeIntent.putExtra(
                    ShareQrcodeActivity.IMAGE_TEXT_IMG_URL, imageUrl);
            qrCodeIntent.putExtra(
                    ShareQrcodeActivity.IMAGE_TEXT_NAME,
                    Html.fromHtml(shareTitle).toString());
            qrCodeIntent.putExtra(ShareQrcodeActivity.SHARE_GOODS_PRICE,
                    goodsPrice);
            qrCodeIntent.putExtra(ShareQrcodeActivity.SHARE_TITLE, getString(R.string.goods_qrcode_title));
            startActivity(qrCodeIntent);
        } else if (v == createGoodsView) {
            // Opens goods creation through the router with ACTION_INSERT and then closes this
            // screen.
            ZanURLRouter.from(activity).action(Intent.ACTION_INSERT).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).url("wsc://goods/create").navigate();
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        // A Weibo result delivered to the running instance arrives as a new intent, which is
        // passed to the same SDK handler used in onCreate.
        super.onNewIntent(intent);
        WeiboShareSDK.createWeiboAPI(ShareGoodsAfterAddSuccessActivity.this,
                ShareConfig.getWeiboAppKey()).handleWeiboResponse(intent, ShareGoodsAfterAddSuccessActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four fields are saved; onCreate reads the others from the intent again when
        // the activity is restored.
        outState.putString("state_title", shareTitle);
        outState.putString("state_web_page_url", webPageUrl);
        outState.putString("state_image_url", imageUrl);
        outState.putString("state_text", shareText);
    }

    private void shortenUrl() {
        // The callback overwrites webPageUrl, so later shares and onSaveInstanceState use the
        // short form once it has arrived.
        UrlUtils.getShortUrl(this, webPageUrl , new UrlUtils.ShortUrlCallback() {
            @Override
            public void onResult(String shortenUrl) {
                webPageUrl = shortenUrl;
            }
        });
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Success and cancel show fixed texts, and failure adds the SDK's errMsg; any code,
        // including ones not listed, ends with finish.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ToastUtil2.showText(ShareGoodsAfterAddSuccessActivity.this, "");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtil2.showText(ShareGoodsAfterAddSuccessActivity.this, "");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                ToastUtil2.showText(ShareGoodsAfterAddSuccessActivity.this, "" + baseResponse.errMsg);
                break;
            default:
                break;
        }
        finish();
    }
}
