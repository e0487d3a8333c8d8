/*
 * Shows a full-width share panel at the bottom of the screen, built from a JSON list of share
 * models passed in the launch intent. A tap hands the chosen model either to that item's own share
 * logic or to a static listener set by the caller. onCreate parses the models, registers the
 * WeChat, Weibo and QQ keys with YZShareSDK, sets up a WbShareHandler and then builds the panel.
 * buildShareItems trims the model list so that panel positions index it directly. Weibo results
 * arrive through onActivityResult and the WbShareCallback methods, which show a toast through
 * ToastAspect and close the activity; QQ results go to Tencent with QQOneKeyShare's listener.
 */
package com.youzan.mobile.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.R;
import com.youzan.mobile.share.constant.ShareAppKey;
import com.youzan.mobile.share.hunterview.HunterItem;
import com.youzan.mobile.share.hunterview.HunterView;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.type.CopyItemAliasItem;
import com.youzan.mobile.share.type.CopyUrlItem;
import com.youzan.mobile.share.type.CreatePostersItem;
import com.youzan.mobile.share.type.CreateQrcodeItem;
import com.youzan.mobile.share.type.CustomShareItem;
import com.youzan.mobile.share.type.SendCustomerItem;
import com.youzan.mobile.share.type.SendSMSItem;
import com.youzan.mobile.share.type.ShareDynamicItem;
import com.youzan.mobile.share.type.ShareMiniProgramItem;
import com.youzan.mobile.share.type.ShareToQQItem;
import com.youzan.mobile.share.type.ShareToQZoneItem;
import com.youzan.mobile.share.type.ShareToWeChatItem;
import com.youzan.mobile.share.type.ShareToWeChatMomentsItem;
import com.youzan.mobile.share.type.ShareToWeiboItem;
import com.youzan.mobile.share.type.WscHunterItem;
import com.youzan.mobile.share.util.ShareParamUtil;
import com.youzan.ovulaovum.QQOneKeyShare;
import com.youzan.ovulaovum.WBOneKeyShare;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.SharePlatform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 负责UI展示和生命周期回调
 */
public class ShareActivity extends Activity implements WbShareCallback {

    /**
     * Intent extra key for the JSON array that onCreate reads back as a List of ZanShareModel.
     */
    public static final String EXTRA_SHARE = "share_model";

    /**
     * Result extra key holding the shareType of the tapped model.
     */
    public static final String SHARE_TYPE = "SHARE_TYPE";

    /**
     * Result code set after a share item is tapped; only callers using the request-code
     * actionStart receive it.
     */
    public static final int RESULT_CODE_SHARE_CLICK = 0x100;

    public static final int RESULT_CODE_SHARE_SUCCESS = 0x101;

    @Deprecated
    public interface onItemClickedListener {
        void onItemClicked();
    }

    public interface onItemNewClickedListener {
        void onNewItemClicked(int index, ZanShareModel activeShareModel);
    }

    public interface onItemOutControlListener {
        void onOutControl(int index, ZanShareModel activeShareModel);
    }

    /**
     * These listeners are static, so they apply to every ShareActivity instance and stay set until
     * replaced or cleared to null; each is checked for null before use.
     */
    public static onItemClickedListener mOnItemClickedListener;

    public static onItemNewClickedListener itemNewClickedListener;

    public static onItemOutControlListener onItemOutControlListener;

    private HunterView hunterView;

    /**
     * Set to this in onCreate; used as the context for toasts and item shares and finished by the
     * delayed close.
     */
    private Activity hostActivity;

    /**
     * Starts the panel without asking for a result; shareModels must be a JSON array that Gson can
     * read as a List of ZanShareModel.
     */
    public static void actionStart(Context context, String shareModels) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_SHARE, shareModels);
        context.startActivity(intent);
    }

    /**
     * Starts the panel for a result, so the caller's onActivityResult gets RESULT_CODE_SHARE_CLICK
     * with the SHARE_TYPE extra after a tap.
     */
    public static void actionStart(Activity activity, String shareModels, int requestCode) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_SHARE, shareModels);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets on item clicked listener.
     *
     * @param listener 点击事件监听
     */
    public static void setOnItemClickedListener(onItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    public static void setOnItemNewClickedListener(onItemNewClickedListener listener) {
        itemNewClickedListener = listener;
    }

    public static void setOnItemOutControlListener(onItemOutControlListener listener) {
        onItemOutControlListener = listener;
    }

    private WbShareHandler mWbShareHandler;

    /**
     * Parsed from the intent in onCreate, then replaced by buildShareItems with only the models
     * that produced a panel item; it stays null if Gson returned null.
     */
    private ArrayList<ZanShareModel> shareModels;

    /**
     * The last tapped WscHunterItem; the delayed close checks it to decide whether to finish.
     */
    private WscHunterItem selectedItem;

    /**
     * Registers a platform only when its key is non-empty; one WeChat key serves both chat and
     * moments, and one QQ key serves both QQ and QZone.
     */
    public void initShare() {
        HashMap<SharePlatform, String> appInfoMap = new HashMap<>();
        if (!TextUtils.isEmpty(ShareAppKey.getWeChat())) {
            appInfoMap.put(SharePlatform.WX_SESSION, ShareAppKey.getWeChat());
            appInfoMap.put(SharePlatform.WX_TIMELINE, ShareAppKey.getWeChat());
        }
        if (!TextUtils.isEmpty(ShareAppKey.getWeiBo())) {
            appInfoMap.put(SharePlatform.WEIBO, ShareAppKey.getWeiBo());
        }
        if (!TextUtils.isEmpty(ShareAppKey.getQQ())) {
            appInfoMap.put(SharePlatform.QQ, ShareAppKey.getQQ());
            appInfoMap.put(SharePlatform.QZONE, ShareAppKey.getQQ());
        }
        YZShareSDK.INSTANCE.registerPlatforms(this, appInfoMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理微博分享回调
        mWbShareHandler.doResultIntent(data, this);
        // 处理 qq 回调
        Tencent.onActivityResultData(requestCode, resultCode, data, QQOneKeyShare.shareListener);
        // Besides the general Tencent dispatch above, results with this request code and these
        // result codes are also passed to handleResultData with the same QQ listener.
        if (requestCode == 10100) {
            if (resultCode == 10103
                    || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, QQOneKeyShare.shareListener);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window animation, bottom gravity and the MATCH_PARENT by WRAP_CONTENT layout below
        // make the activity appear as a full-width panel at the bottom, sized to its content.
        getWindow().setWindowAnimations(R.style.AnimBottom);

        getWindow().setGravity(Gravity.BOTTOM);

        hostActivity = this;
        setContentView(R.layout.hunter_dialog_share);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        String json = getIntent().getStringExtra(EXTRA_SHARE);
        // The TypeToken keeps the generic element type, so Gson builds ZanShareModel objects
        // instead of generic maps.
        Type type = new TypeToken<List<ZanShareModel>>() {
        }.getType();
        Gson gson = new Gson();
        shareModels = gson.fromJson(json, type);
        // Platform keys are registered before the Weibo handler is created and registered.
        initShare();
        new SsoHandler(this);
        mWbShareHandler = new WbShareHandler(this);
        mWbShareHandler.registerApp();
        //设置进度条颜色
        mWbShareHandler.setProgressColor(0xff33b5e5);
        // 兼容新版微博官方SDK分享回调
        WBOneKeyShare.INSTANCE.setShareHandler(mWbShareHandler);

        // Must run after shareModels is parsed, because buildShareItems reads it and then trims
        // it.
        setupHunterView();
    }

    @Override
    protected void onDestroy() {
        // 兼容新版微博官方SDK分享回调, 解除引用
        WBOneKeyShare.INSTANCE.setShareHandler(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWbShareSuccess() {
        // The toast is not shown directly. The Toast.show call is packed as a JoinPoint plus a
        // ShowSuccessToastClosure over {this, toast, joinPoint} and passed to
        // ToastAspect.handleToastText; running that closure calls showSuccessToast. The activity
        // finishes afterwards.
        try {
            Toast toast = Toast.makeText(hostActivity, R.string.zan_share_share_success, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(successPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShowSuccessToastClosure(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onWbShareCancel() {
        // Same routing as onWbShareSuccess, using the cancel join point, closure and message.
        try {
            Toast toast = Toast.makeText(hostActivity, R.string.zan_share_share_cancel, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(cancelPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShowCancelToastClosure(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onWbShareFail() {
        // Same routing as onWbShareSuccess, using the fail join point, closure and message.
        try {
            Toast toast = Toast.makeText(hostActivity, R.string.zan_share_share_fail, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(failPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShowFailToastClosure(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Each of these three bodies is reached through its closure and shows the toast it was given.
     */
    static final void showSuccessToast(ShareActivity activity, Toast toast,
                                       JoinPoint joinPoint) {
        toast.show();
    }

    static final void showCancelToast(ShareActivity activity, Toast toast,
                                      JoinPoint joinPoint) {
        toast.show();
    }

    static final void showFailToast(ShareActivity activity, Toast toast,
                                    JoinPoint joinPoint) {
        toast.show();
    }

    // Rethrows a checked throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original throwable propagates
        // without wrapping. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...) to end the path.
        throw (T) thrown;
    }

    /**
     * These fields are declared above the static block, so their null initializers run first and
     * the block then fills them. If the block were moved above these fields, they would be reset
     * to null.
     */
    private static JoinPoint.StaticPart successPoint = null;
    private static JoinPoint.StaticPart cancelPoint = null;
    private static JoinPoint.StaticPart failPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds one static part for each Weibo callback. Each describes a method-call join point for
     * a no-argument, void Toast.show(); they differ only in the number passed to makeSJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ShareActivity.java",
                ShareActivity.class);
        successPoint =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("1", "show",
                                "android.widget.Toast", "", "", "", "void"),
                        312);
        cancelPoint =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("1", "show",
                                "android.widget.Toast", "", "", "", "void"),
                        318);
        failPoint =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("1", "show",
                                "android.widget.Toast", "", "", "", "void"),
                        324);
    }

    private void setupHunterView() {
        hunterView = (HunterView) findViewById(R.id.hunter_view);
        // The item list is built before the click listener is set, so shareModels has already been
        // trimmed when clicks index it.
        hunterView.setHunterItemList(buildShareItems());
        hunterView.setOnItemClickedListener(new HunterView.onItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem item, int position) {
                // A tap on an item that is not a WscHunterItem skips dispatch and setResult, but
                // the delayed close is still scheduled.
                if (item instanceof WscHunterItem) {
                    // Position indexes shareModels directly; buildShareItems keeps only the
                    // models that produced an item, in order.
                    ZanShareModel activeShareModel = shareModels.get(position);
                    // Listeners fire in a fixed order: the legacy listener, then the new listener
                    // with the index and model, then either the out-control listener or the item's
                    // own share.
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked();
                    }
                    if (itemNewClickedListener != null) {
                        itemNewClickedListener.onNewItemClicked(position, activeShareModel);
                    }
                    selectedItem = (WscHunterItem) item;
                    // 由外部控制分发逻辑
                    if (activeShareModel.outControl && onItemOutControlListener != null) {
                        onItemOutControlListener.onOutControl(position, activeShareModel);
                    } else {
                        selectedItem.share(hostActivity, activeShareModel);
                    }
                    // The result is set on every WscHunterItem tap, whichever path handled the
                    // share.
                    Intent data = new Intent();
                    data.putExtra(SHARE_TYPE, shareModels.get(position).shareType);
                    setResult(RESULT_CODE_SHARE_CLICK, data);
                }
                // After one second the activity finishes unless the selected item is a Weibo item;
                // in that case the WbShareCallback methods finish it. If the tap was not a
                // WscHunterItem, selectedItem keeps its earlier value, possibly null, and a null
                // value also leads to finish.
                hunterView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //having weibo share, no need to finish
                        if (!(selectedItem instanceof ShareToWeiboItem)) {
                            hostActivity.finish();
                        }
                    }
                }, 1000);
            }
        });
        hunterView.setOnCancelClickedListener(new HunterView.onCancelClickedListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });

        // The number of grid columns comes from ShareParamUtil.
        hunterView.setColumnNum(ShareParamUtil.getShareCount());
        // A tap on the root view is recorded by AutoTrackHelper and then closes the activity.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                finish();
            }
        });
    }

    /**
     * Maps each model's shareType to one panel item, keeping the models' order. Unknown types add
     * nothing and their models are dropped. Example: types [wechat, foo, qq] give items [WeChat,
     * QQ], and shareModels becomes [wechat, qq], so position 1 is qq. Null or empty input returns
     * an empty list and leaves shareModels unchanged.
     */
    private List<HunterItem> buildShareItems() {
        List<HunterItem> items = new ArrayList<HunterItem>();
        if (shareModels == null || shareModels.size() == 0) {
            return items;
        }
        ArrayList<ZanShareModel> matched = new ArrayList<>();
        for (ZanShareModel shareModel : shareModels) {
            // Comparing the size before and after shows whether this model produced an item.
            int before = items.size();
            if ("wechat".equals(shareModel.shareType)) {
                // The label is common.shareName when it is non-empty; otherwise it is the
                // platform's default string resource.
                items.add(new ShareToWeChatItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_wx) : shareModel.common.shareName));
            } else if ("wechat_moment".equals(shareModel.shareType)) {
                items.add(new ShareToWeChatMomentsItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_wx_timeline) : shareModel.common.shareName));
            } else if ("qq".equals(shareModel.shareType)) {
                items.add(new ShareToQQItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_qq) : shareModel.common.shareName));
            } else if ("qzone".equals(shareModel.shareType)) {
                items.add(new ShareToQZoneItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_qq_zone) : shareModel.common.shareName));
            } else if ("copy_url".equals(shareModel.shareType)) {
                // copy_url and copy_item_alias use one more fallback: common.shareName, then the
                // model's own shareName, then the string resource.
                items.add(new CopyUrlItem(TextUtils.isEmpty(shareModel.common.shareName) ? (TextUtils.isEmpty(shareModel.shareName) ? getString(R.string.zan_share_title_item_copy_url) : shareModel.shareName) : shareModel.common.shareName));
            } else if ("weibo".equals(shareModel.shareType)) {
                items.add(new ShareToWeiboItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_weibo) : shareModel.common.shareName));
            } else if ("send_customer".equals(shareModel.shareType)) {
                items.add(new SendCustomerItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_webview_detail_action_settings_send) : shareModel.common.shareName));
            } else if ("sms".equals(shareModel.shareType)) {
                items.add(new SendSMSItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_sms) : shareModel.common.shareName));
            } else if ("qrcode".equals(shareModel.shareType)) {
                items.add(new CreateQrcodeItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_qrcode) : shareModel.common.shareName));
            } else if ("mini_program_qrcode".equals(shareModel.shareType)) {
                items.add(new ShareMiniProgramItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_miniprogram_qrcode) : shareModel.common.shareName));
            } else if ("posters".equals(shareModel.shareType)) {
                items.add(new CreatePostersItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_generate_poster) : shareModel.common.shareName));
            } else if ("copy_item_alias".equals(shareModel.shareType)) {
                items.add(new CopyItemAliasItem(TextUtils.isEmpty(shareModel.common.shareName) ? (TextUtils.isEmpty(shareModel.shareName) ? getString(R.string.zan_share_title_item_copy_item_alias) : shareModel.shareName) : shareModel.common.shareName));
            } else if ("dynamic".equals(shareModel.shareType)) {
                items.add(new ShareDynamicItem(TextUtils.isEmpty(shareModel.common.shareName) ? getString(R.string.zan_share_title_item_share_dynamic) : shareModel.common.shareName));
            } else if ("custom".equals(shareModel.shareType)) {
                // Custom items use the model's own shareName and icon. A non-empty
                // common.shareName replaces the name unless independShareName is set.
                String shareName = shareModel.shareName;
                if (!TextUtils.isEmpty(shareModel.common.shareName) && !shareModel.independShareName){
                    shareName = shareModel.common.shareName;
                }
                items.add(new CustomShareItem(shareName, shareModel.shareIconResId));
            }
            if (items.size() > before) {
                matched.add(shareModel);
            }
        }
        // Replacing the list keeps panel positions and model indexes equal in onItemClicked.
        shareModels = matched;
        return items;
    }
}
