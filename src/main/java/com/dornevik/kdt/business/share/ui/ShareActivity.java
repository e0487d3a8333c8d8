/*
 * A bottom-sheet screen that turns a JSON list of ZanShareModel into a grid of share targets and
 * runs the one the user picks. onCreate decodes the list, registers platform app ids with
 * YZShareSDK and builds the grid through buildShareItems. It then passes the intent to the Weibo
 * SDK so that a returning Weibo result reaches onResponse; onNewIntent does the same for later
 * intents. buildShareItems also trims shareModels so that grid position i and shareModels index i
 * refer to the same entry, which the item click relies on. The screen closes after an item tap
 * (with a delay), on cancel, on a root-view tap or on a Weibo response.
 */
package com.dornevik.kdt.business.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.share.R;
import com.dornevik.kdt.business.share.items.CopyUrlItem;
import com.dornevik.kdt.business.share.items.QqItem;
import com.dornevik.kdt.business.share.items.QrcodeItem;
import com.dornevik.kdt.business.share.items.QzoneItem;
import com.dornevik.kdt.business.share.items.SendCustomerItem;
import com.dornevik.kdt.business.share.items.ShareAction;
import com.dornevik.kdt.business.share.items.SmsItem;
import com.dornevik.kdt.business.share.items.WechatItem;
import com.dornevik.kdt.business.share.items.WechatMomentItem;
import com.dornevik.kdt.business.share.items.WeiboItem;
import com.dornevik.kdt.business.share.hunterview.HunterView;
import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.hunterview.HunterItem;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.SharePlatform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享界面
 *
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Parsed from the launch extra, then replaced by buildShareItems with only the entries that
     * produced a grid item.
     */
    private ArrayList<ZanShareModel> shareModels;

    private HunterView hunterView;
    private Activity activity;
    private ShareAction shareAction;
    /**
     * 实例化ShareActivity
     *
     * @param context    上下文
     * @param jsonString 分享json
     */
    public static void startShare(Context context, String jsonString) {
        // The caller supplies a JSON array of ZanShareModel objects, which onCreate reads back
        // under the same "share_model" key.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_model", jsonString);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity together with the AnimBottom window animation makes the window appear
        // from the lower edge.
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        activity = this;
        setContentView(R.layout.hunter_dialog_share);
        String jsonString = getIntent().getStringExtra("share_model");
        // A TypeToken keeps the List<ZanShareModel> element type that erasure would otherwise
        // lose, so Gson builds ZanShareModel objects instead of generic maps.
        Type listTyp = new TypeToken<List<ZanShareModel>>() {
        }.getType();
        shareModels = new Gson().fromJson(jsonString, listTyp);
        // Platforms are registered before the grid exists, so no share tap can reach an
        // unregistered platform.
        registerAppKeys();
        setupHunterView();
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Hands the launch intent to the Weibo SDK, which calls onResponse when the intent carries
        // a Weibo share result.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // A Weibo result delivered to the running activity arrives here rather than in onCreate,
        // so it is handled the same way.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 获取项目， 设置ui监听
     */
    private void setupHunterView() {
        hunterView = (HunterView) findViewById(R.id.hunter_view);
        List<HunterItem> items = buildShareItems();
        hunterView.setHunterItemList(items);
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClick(HunterItem item, int position) {
                if (item instanceof ShareAction) {
                    shareAction = (ShareAction) item;
                    // position indexes shareModels directly, which works only because
                    // buildShareItems dropped every model that produced no item. For example,
                    // models [wechat, unknown, qq] become items [WechatItem, QqItem] and models
                    // [wechat, qq], so position 1 shares the qq model.
                    shareAction.share(ShareActivity.this, shareModels.get(position));
                }
                // The activity closes one second after any item tap, whether or not the item was a
                // ShareAction.
                hunterView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
        });

        hunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClick() {
                ShareActivity.this.finish();
            }
        });
        // Forces 3 columns after the items are loaded, replacing any count chosen inside
        // setHunterItemList, for instance by a SmartHunterView.
        hunterView.setColumnNum(3);

        // Taps on the root view that no child consumes close the screen, so touching the empty
        // area dismisses the sheet.
        findViewById(R.id.root_view).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ShareActivity.this.finish();
                    }
                }
        );
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Success, cancel and failure each show a toast, any other code shows nothing, and every
        // case closes the screen.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * 解析对象列表，获得分享项目列表
     *
     * @return 分享项目列表
     */
    private List<HunterItem> buildShareItems() {
        List<HunterItem> list = new ArrayList<>();
        // A null or empty list yields no items and leaves shareModels as it was.
        if (shareModels != null && shareModels.size() != 0) {
            ArrayList<ZanShareModel> matched = new ArrayList<>();
            for (ZanShareModel item : shareModels) {
                // The list size before this model; it is compared after the branches to tell
                // whether the model's type produced an item.
                int before = list.size();
                if ("wechat".equals(item.shareType)) {
                    // Each branch labels the item with common.shareName when it is non-empty, and
                    // otherwise with that channel's default string resource.
                    list.add(new WechatItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_wx) : item.common.shareName));
                } else if ("wechat_moment".equals(item.shareType)) {
                    list.add(new WechatMomentItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_wx_timeline) : item.common.shareName));
                } else if ("qq".equals(item.shareType)) {
                    list.add(new QqItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_qq) : item.common.shareName));
                } else if ("qzone".equals(item.shareType)) {
                    list.add(new QzoneItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_qq_zone) : item.common.shareName));
                } else if ("copy_url".equals(item.shareType)) {
                    list.add(new CopyUrlItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_copy_url) : item.common.shareName));
                } else if ("weibo".equals(item.shareType)) {
                    list.add(new WeiboItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_weibo) : item.common.shareName));
                } else if ("send_customer".equals(item.shareType)) {
                    list.add(new SendCustomerItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.webview_detail_action_settings_send) : item.common.shareName));
                } else if ("sms".equals(item.shareType)) {
                    list.add(new SmsItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_sms) : item.common.shareName));
                } else if ("qrcode".equals(item.shareType)) {
                    list.add(new QrcodeItem(TextUtils.isEmpty(item.common.shareName)
                            ? getString(R.string.title_item_qrcode) : item.common.shareName));
                }
                // An unknown shareType adds nothing, so its model is left out of matched.
                if (list.size() > before) {
                    matched.add(item);
                }

            }
            // From here on, shareModels and the returned list have the same length and order.
            shareModels = matched;
        }

        return list;
    }


    /**
     * 初始化appKey，主要初始化微信，微博，qq的appkey
     */
    public void registerAppKeys() {
        // WeChat session and timeline use one app id, as do QQ and QZone, and the whole map goes
        // to YZShareSDK in a single call.
        HashMap<SharePlatform, String> initMap = new HashMap<>();
        initMap.put(SharePlatform.WX_SESSION, "YOUR_WECHAT_APP_ID");
        initMap.put(SharePlatform.WX_TIMELINE, "YOUR_WECHAT_APP_ID");
        initMap.put(SharePlatform.WEIBO, "YOUR_WEIBO_APP_KEY");
        initMap.put(SharePlatform.QQ, "YOUR_QQ_APP_ID");
        initMap.put(SharePlatform.QZONE, "YOUR_QQ_APP_ID");
        YZShareSDK.INSTANCE.registerPlatforms(this, initMap);
    }



}
