/*
 * Shows the screen after a product is added: a grid of eight share targets, plus buttons for
 * preview, QR code and adding another product. Share data comes from the launching intent's
 * extras, and four of its fields are kept across recreation through the saved state. detailUrl may
 * be replaced by a shortened link once the URL callback fires. Grid taps are routed by position to
 * ShareDispatcher, ShareRequest or the send-to-fans screen. The buttons read the static
 * GoodsHolder state, which onDestroy clears, and a Weibo result ends the screen through
 * onResponse.
 */
package com.dornevik.kdt.business.share.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.common.GoodsHolder;
import com.dornevik.kdt.business.customer.model.Card;
import com.dornevik.kdt.business.goods.ui.AddGoodsActivity;
import com.dornevik.kdt.business.share.adapter.ShareTargetAdapter;
import com.dornevik.kdt.business.share.helper.ShareDispatcher;
import com.dornevik.kdt.business.share.helper.ShareRequest;
import com.dornevik.kdt.business.share.entity.ShareShow;
import com.dornevik.kdt.business.webview.ui.SimpleWebviewActivity;
import com.dornevik.kdt.medium.base.activity.AppBaseActivity;
import com.dornevik.kdt.medium.component.item.ListItemButtonView;
import com.dornevik.kdt.medium.utils.ToastUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.url.UrlParamUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;

/**
 * 商品添加成功后分享商品的界面
 */
public class ShareGoodsAfterAddSuccessActivity extends AppBaseActivity implements
        View.OnClickListener, IWeiboHandler.Response {
    /**
     * 智能手机分享
     */
    private View qrcodeView;

    /**
     * 继续添加商品
     */
    private View createGoodsView;

    /**
     * 商品预览按钮
     */
    private ListItemButtonView previewGoodsButton;

    /**
     * 分享-商品添加成功结果的业务逻辑
     */
    private ShareDispatcher shareDispatcher;
    /**
     * 文本分享的分享标题
     */
    private String title;
    /**
     * 分享的文本
     */
    private String text;
    /**
     * 商品图片URL
     */
    private String imageUrl;
    /**
     * 分享商品的详情页面
     */
    private String detailUrl;
    /**
     * 分享的商品ID
     */
    private String goodsId;

    /**
     * 商品缩略图URL
     */
    private String thumbUrl;

    /**
     * 商品价格
     */
    private String price;

    /**
     * 原生发送用的Content
     */
    private String content;

    /**
     * Filled in initViews in the order set by the index fields; the adapter and the click routing
     * both depend on positions matching those indices.
     */
    private ArrayList<ShareShow> shareItems = new ArrayList<ShareShow>();
    private ShareTargetAdapter shareAdapter;

    private GridView platformGrid;

    /**
     * Shared by the adapter and by adjustGridHeight's row count, so the grid's columns and its
     * computed height stay in step.
     */
    private final int columnCount = 4;

    private ProgressBar progressBar;

    // 按照shareItems的顺序进行设置
    private int indexWechat = 0;
    private int indexWechatMoments = 1;
    private int indexWeibo = 2;
    private int indexQq = 3;
    private int indexQzone = 4;
    private int indexSendToFans = 5;
    private int indexMessage = 6;
    private int indexCopy = 7;

    // 切记保持值的一致性
    private static final String STATE_TITLE = "state_title";
    private static final String STATE_WEB_PAGE_URL = "state_web_page_url";
    private static final String STATE_IMAGE_URL = "state_image_url";
    private static final String STATE_TEXT = "state_text";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_goods_after_add_success);
        setTitle(R.string.add_success_title);
        // On restore title, detailUrl, imageUrl and text come from the saved state; goodsId,
        // thumbUrl, price and content, which never change here, are read again from the intent.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE);
            detailUrl = savedInstanceState.getString(STATE_WEB_PAGE_URL);
            imageUrl = savedInstanceState.getString(STATE_IMAGE_URL);
            text = savedInstanceState.getString(STATE_TEXT);
            goodsId = getIntent().getStringExtra("kdt_goods_id");
            thumbUrl = getIntent().getStringExtra("pic_thumb_url");
            price = getIntent().getStringExtra("price");
            content = getIntent().getStringExtra("content");
            // 新浪微博
            WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(getIntent(), this);
        } else {
            title = getIntent().getStringExtra("title");
            text = getIntent().getStringExtra("text");
            goodsId = getIntent().getStringExtra("kdt_goods_id");
            detailUrl = getIntent().getStringExtra("detail_url");
            imageUrl = getIntent().getStringExtra("pic_url");
            thumbUrl = getIntent().getStringExtra("pic_thumb_url");
            price = getIntent().getStringExtra("price");
            content = getIntent().getStringExtra("content");
            // Shortening runs only on a fresh start; after a restore, detailUrl is whatever was
            // saved, which may already be the short form.
            resolveShortUrl();
        }
        // Runs on both paths, so the views, dispatcher and grid exist however the fields were
        // filled.
        initViews();
    }

    private void initViews() {
        platformGrid = (GridView) findViewById(R.id.custom_platform_list_page_grid);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        previewGoodsButton = (ListItemButtonView) findViewById(R.id.preview_goods);
        qrcodeView = findViewById(R.id.goods_qrcode);
        createGoodsView = findViewById(R.id.create_goods_view);

        previewGoodsButton.setOnClickListener(this);
        qrcodeView.setOnClickListener(this);
        createGoodsView.setOnClickListener(this);

        // Must exist before any grid tap, since all targets except Moments and send-to-fans go
        // through it.
        shareDispatcher = new ShareDispatcher(this);

        // ArrayList.add(index, item) inserts at that position, so adding indices 0 to 7 in
        // ascending order appends each item; adding them out of order would shift earlier items or
        // throw IndexOutOfBoundsException once an index exceeds the current size.
        shareItems.add(indexWechat, new ShareShow(R.drawable.logo_wechat, getString(R.string.wechat)));
        shareItems.add(indexWechatMoments, new ShareShow(R.drawable.logo_wechatmoments, getString(R.string.wechatmoments)));
        shareItems.add(indexWeibo, new ShareShow(R.drawable.logo_sinaweibo, getString(R.string.sinaweibo)));
        shareItems.add(indexQq, new ShareShow(R.drawable.logo_qq, getString(R.string.qq)));
        shareItems.add(indexQzone, new ShareShow(R.drawable.logo_qzone, getString(R.string.qzone)));
        shareItems.add(indexSendToFans, new ShareShow(R.drawable.logo_send_to_fans, getString(R.string.webview_detail_action_settings_send)));
        shareItems.add(indexMessage, new ShareShow(R.drawable.logo_msg, getString(R.string.share_to_text_msg)));
        shareItems.add(indexCopy, new ShareShow(R.drawable.logo_copy, getString(R.string.copy_url)));

        shareAdapter = new ShareTargetAdapter(this, shareItems);
        shareAdapter.setColumnCount(columnCount);
        platformGrid.setAdapter(shareAdapter);
        // Each branch compares the tapped position with an index field, so a position that matches
        // no field does nothing.
        platformGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == indexWechatMoments) {
                    //微信朋友圈分享
                    ShareRequest shareRequest = new ShareRequest();
                    // Moments is the only target built through ShareRequest and the only one that
                    // also carries goodsId.
                    shareRequest.setGoodsId(goodsId);
                    shareRequest.setDetailUrl(detailUrl);
                    shareRequest.setText(text);
                    shareRequest.setTitle(title);
                    shareRequest.setImageUrl(imageUrl);
                    shareRequest.send(ShareGoodsAfterAddSuccessActivity.this);
                } else if (position == indexWechat) {
                    shareDispatcher.shareToWechat(title, text, detailUrl, imageUrl);
                } else if (position == indexWeibo) {
                    // Weibo gets a single string: the title, a space, then detailUrl, so a title
                    // of Tea becomes "Tea " followed by the link.
                    shareDispatcher.shareToWeibo(title + " " + detailUrl, imageUrl);
                } else if (position == indexQq) {
                    // QQ and Qzone both pass a fixed string resource first and the product title
                    // second, with the same link and image.
                    shareDispatcher.shareToQq(getString(R.string.share_goods_title), title, detailUrl, imageUrl);
                } else if (position == indexQzone) {
                    shareDispatcher.shareToQzone(getString(R.string.share_goods_title), title, detailUrl, imageUrl);
                } else if (position == indexCopy) {
                    shareDispatcher.copyUrl(detailUrl);
                } else if (position == indexMessage) {
                    // The SMS body puts detailUrl on its own line below the title.
                    shareDispatcher.sendMessage(title + "\n" + detailUrl);
                } else if (position == indexSendToFans) {
                    Intent intent = new Intent(ShareGoodsAfterAddSuccessActivity.this, SendToFansListActivity.class);
                    // REORDER_TO_FRONT brings an already running instance of the target activity
                    // forward instead of stacking a second one; the other launches here use the
                    // same flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putString("send_message", content);
                    bundle.putString("send_type", "goods");
                    // The title is wrapped in full-width brackets for the chat text, while
                    // content, the link, the cover image and a card JSON built from title, link,
                    // price and thumbnail travel as separate extras.
                    bundle.putString("webim_content", "【" + title + "】");
                    bundle.putString("webim_url", detailUrl);
                    bundle.putString("cover_url", imageUrl);
                    bundle.putString("card", Card.parseToJson(title, detailUrl, price, thumbUrl));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Must come after setAdapter, because adjustGridHeight returns early while the grid has no
        // adapter or no items.
        adjustGridHeight(platformGrid);
    }

    /**
     * 根据分享渠道的个数调整GridView的高度
     */
    private void adjustGridHeight(GridView grid) {
        if (grid == null || grid.getAdapter() == null
                || grid.getAdapter().getCount() == 0) {
            return;
        }

        Adapter adapter = grid.getAdapter();
        // Builds a spare view for item 0 and measures it with spec 0 on both axes, which is
        // MeasureSpec.UNSPECIFIED, to get its natural height; every row is taken to be that tall.
        View item = adapter.getView(0, null, grid);
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();

        ViewGroup.LayoutParams params = grid.getLayoutParams();
        int count = adapter.getCount();
        // Rounds the row count up, so 8 items in 4 columns give 2 rows and 9 give 3; the height is
        // that row count times itemHeight.
        if (count % columnCount == 0) {
            params.height = (count / columnCount) * itemHeight;
        } else {
            params.height = (count / columnCount + 1) * itemHeight;
        }

        // Setting the params again makes the grid lay out at the new fixed height.
        grid.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields assigned in initViews.
        if (view == previewGoodsButton) {
            //商品预览
            Intent intent = new Intent(ShareGoodsAfterAddSuccessActivity.this, SimpleWebviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The preview and QR branches read static GoodsHolder data, which this activity clears
            // in onDestroy, so that data has to be set before this screen opens.
            intent.putExtra("webview_link_url", UrlParamUtils.buildUrl(GoodsHolder.previewUrl));
            startActivity(intent);
        } else if (view == qrcodeView) {
            // 智能手机分享
            Intent intent = new Intent(ShareGoodsAfterAddSuccessActivity.this, ShareQrcodeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(ShareQrcodeActivity.EXTRA_SHARE_URL, GoodsHolder.shareUrl);
            intent.putExtra(ShareQrcodeActivity.EXTRA_QRCODE_TYPE, ShareQrcodeActivity.QRCODE_TYPE_DEFAULT);
            intent.putExtra(ShareQrcodeActivity.EXTRA_IMAGE_TEXT_IMG_URL, GoodsHolder.goods.picUrl);
            intent.putExtra(ShareQrcodeActivity.EXTRA_IMAGE_TEXT_NAME, GoodsHolder.goods.getTitle());
            // The price is turned into a string by joining it to an empty string, because the
            // extra is read back with getStringExtra.
            intent.putExtra(ShareQrcodeActivity.EXTRA_SHARE_GOODS_PRICE, "" +GoodsHolder.goods.price);
            intent.putExtra(ShareQrcodeActivity.EXTRA_SHARE_TITLE, getString(R.string.goods_qrcode_title));
            startActivity(intent);
        } else if (view == createGoodsView) {
            //继续添加商品时，结束当前页面
            Intent intent = new Intent(ShareGoodsAfterAddSuccessActivity.this, AddGoodsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Finishing leads to onDestroy, which clears GoodsHolder before the next product is
            // added.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wipes the shared goods state that onClick reads; any later screen that needs it must
        // fill it again.
        GoodsHolder.clear();
    }

    // 新浪微博
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running gets the Weibo result here instead of in onCreate;
        // the SDK passes it on to onResponse.
        WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(intent, this); //接收微博客户端返回的数据
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // detailUrl is saved after any shortening, so a restored screen keeps the short link
        // without shortening again.
        outState.putString(STATE_TITLE, title);
        outState.putString(STATE_WEB_PAGE_URL, detailUrl);
        outState.putString(STATE_IMAGE_URL, imageUrl);
        outState.putString(STATE_TEXT, text);
    }

    private void resolveShortUrl() {
        // detailUrl changes only inside onUrlResolved, and on error it keeps its original value; a
        // share tapped before the callback uses whatever detailUrl holds at that moment.
        UrlUtils.shortenUrl(this, detailUrl, new UrlUtils.UrlCallback() {
            @Override
            public void onUrlResolved(String url) {
                detailUrl = url;
            }

            @Override
            public void onUrlError() {

            }
        });
    }

    /**
     * 来自新浪微博的回调，toast提示后结束当前页面
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show success, cancel and failure toasts, and the failure toast adds
        // errMsg; any other code shows nothing, yet every code reaches finish.
        switch (baseResp.errCode) {
            case 0:
                ToastUtils.showToast(ShareGoodsAfterAddSuccessActivity.this, "分享成功");
                break;
            case 1:
                ToastUtils.showToast(ShareGoodsAfterAddSuccessActivity.this, "取消分享");
                break;
            case 2:
                ToastUtils.showToast(ShareGoodsAfterAddSuccessActivity.this, "分享失败 " + baseResp.errMsg);
                break;
            default:
                break;
        }
        finish();
    }
}
