/*
 * Shows a bottom share sheet built from a JSON list of share models passed in the intent. Each
 * picked channel goes either to the model's own share item or to static listeners the caller
 * registered. onCreate parses the JSON, registers platform keys and the Weibo handler, then
 * initView builds the sheet through buildShareItems. buildShareItems fills the channel items, the
 * two aligned poster lists and the index map that the click handlers rely on. Picking a channel
 * first renders the chosen poster to a file when posters exist, then shares and records the share
 * type as the activity result. Toasts for Weibo results and the permission warning pass through
 * ToastAspect via the AjcClosure classes, and closing the sheet finishes the activity.
 */
package com.youzan.mobile.share.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;
import com.youzan.mobile.share.R;
import com.youzan.mobile.share.constant.ShareAppKey;
import com.youzan.mobile.share.model.SharePosterData;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.newtype.CopyItemAliasWantItem;
import com.youzan.mobile.share.newtype.CopyUrlWantItem;
import com.youzan.mobile.share.newtype.CreatePostersWantItem;
import com.youzan.mobile.share.newtype.CreateQrcodeWantItem;
import com.youzan.mobile.share.newtype.CustomShareWantItem;
import com.youzan.mobile.share.newtype.SendCustomerWantItem;
import com.youzan.mobile.share.newtype.SendSMSWantItem;
import com.youzan.mobile.share.newtype.ShareDynamicWantItem;
import com.youzan.mobile.share.newtype.ShareMiniProgramWantItem;
import com.youzan.mobile.share.newtype.ShareToQQWantItem;
import com.youzan.mobile.share.newtype.ShareToQZoneWantItem;
import com.youzan.mobile.share.newtype.ShareToWeChatMomentsWantItem;
import com.youzan.mobile.share.newtype.ShareToWeChatWantItem;
import com.youzan.mobile.share.newtype.ShareToWeiboWantItem;
import com.youzan.mobile.share.newtype.WscHunterWantItem;
import com.youzan.mobile.share.util.BitmapUtil;
import com.youzan.mobile.share.util.ToastUtil;
import com.youzan.ovulaovum.QQOneKeyShare;
import com.youzan.ovulaovum.WBOneKeyShare;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.wantui.widget.ActionSheet;
import com.youzan.wantui.widget.PosterView;
import com.youzan.wantui.widget.ShareActionSheet;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Implements WbShareCallback so the Weibo handler, fed from onActivityResult, reports success,
 * cancel or failure here. Each of those callbacks shows a toast and then finishes the activity.
 */
public class ShareWantActivity extends FragmentActivity implements WbShareCallback {

    /**
     * These listeners are static, so one set by a caller stays in force for every later launch
     * until it is replaced; a null listener simply turns that hook off.
     */
    public static onItemClickedListener mOnItemClickedListener;
    public static onItemNewClickedListener itemNewClickedListener;
    public static onItemOutControlListener onItemOutControlListener;
    public static onPosterControlListener onPosterControlListener;
    public static final String EXTRA_SHARE = "share_model";
    /**
     * Set as the result code on every channel click, together with the SHARE_TYPE extra; the value
     * is 256.
     */
    public static final int RESULT_CODE_SHARE_CLICK = 1 << 8;

    /**
     * Shift binds tighter than OR, so this is 256 | 1 = 257.
     */
    public static final int RESULT_CODE_SHARE_SUCCESS = 1 << 8 | 1;
    public static final String SHARE_TYPE = "SHARE_TYPE";

    /**
     * Parsed from the EXTRA_SHARE JSON in onCreate. It is null when the extra is missing, which
     * buildShareItems treats as no models.
     */
    private ArrayList<ZanShareModel> shareModels;
    private ShareActionSheet actionSheet;
    /**
     * The same object as this, set in onCreate; the anonymous listeners use it as their context
     * and to finish.
     */
    private Activity activity;
    private WscHunterWantItem selectedItem;
    /** 分享渠道条目 (非海报) */
    private List<ShareActionSheet.HunterItem> hunterItems = new ArrayList<>();
    private List<ShareActionSheet.HunterItem> secondaryHunterItems = new ArrayList<>();
    /**
     * Full-size poster views, used for the preview and captured for sharing. thinPosterItems holds
     * the matching small versions shown in the sheet, added in the same order, so one position
     * addresses the same poster in both lists.
     */
    private ArrayList<ShareActionSheet.PosterItem> posterItems = new ArrayList<>();
    private ArrayList<ShareActionSheet.PosterItem> thinPosterItems = new ArrayList<>();
    /**
     * Entry i is the index in shareModels of the model that produced hunter item i. It is needed
     * because models that add no hunter item shift the positions; for example, models
     * [standard_poster, wechat] give one hunter item and indexes [1].
     */
    private List<Integer> hunterModelIndexes = new ArrayList<>();
    private WbShareHandler wbShareHandler;


    /**
     * Starts true so that the first failed permission check in applyPosterToModel shows no toast
     * while the system prompt is up. Every later failure shows the warning.
     */
    private boolean permissionWarningpending = true;

    /**
     * Set when a poster path was skipped for lack of permission. It keeps initView from showing
     * the sheet and lets onRequestPermissionsResult rebuild it after a grant.
     */
    private boolean permissionDenied = false;

    private String shareTitle = "";


    /**
     * Starts the activity without a result; use the requestCode overload to receive
     * RESULT_CODE_SHARE_CLICK.
     */
    public static void actionStart(Context context, String json) {
        Intent intent = new Intent(context, ShareWantActivity.class);
        intent.putExtra(EXTRA_SHARE, json);
        context.startActivity(intent);
    }

    /**
     * Builds the static descriptors of the four Toast.show calls, each a no-argument call
     * returning void. Each toast method later pairs its descriptor with the Toast through
     * Factory.makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ShareWantActivity.java", ShareWantActivity.class);
        successToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 405);
        cancelToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 411);
        failToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 417);
        permissionToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 485);
    }

    static {
        // Runs when the class loads, so the descriptors exist before any toast callback can use
        // them.
        initJoinPoints();
    }

    /**
     * Rebuilds both hunter lists from shareModels. Poster lists are only appended to, so calling
     * this twice would duplicate posters. Unknown share types are skipped without error. Models
     * are read through hunterModelIndexes, which maps each hunter item to its model.
     */
    private void buildShareItems() {
        hunterItems = new ArrayList<>();
        secondaryHunterItems = new ArrayList<>();
        hunterModelIndexes = new ArrayList<>();
        // A null or empty model list leaves the hunter lists and the index map empty.
        if (shareModels != null && shareModels.size() != 0) {
            int modelIndex = 0;
            for (ZanShareModel zanShareModel : shareModels) {
                // Size before this model is handled; comparing with it afterwards tells whether
                // this model added a hunter item.
                int hunterCount = hunterItems.size();
                // Each channel branch uses common.shareName when it is non-empty and otherwise a
                // default string resource. copy_url and copy_item_alias try the model's own
                // shareName before the default, and custom uses that name with no default. These
                // branches read common, so models of those types need a non-null common.
                if ("wechat".equals(zanShareModel.shareType)) {
                /* 分享到微信好友 */
                    hunterItems.add(new ShareToWeChatWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_wx_want): zanShareModel.common.shareName));
                } else if ("wechat_moment".equals(zanShareModel.shareType)) {
                /* 分享到微信朋友圈 */
                    hunterItems.add(new ShareToWeChatMomentsWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_wx_timeline): zanShareModel.common.shareName));
                } else if ("qq".equals(zanShareModel.shareType)) {
                /* 分享到手机qq */
                    hunterItems.add(new ShareToQQWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_qq): zanShareModel.common.shareName));
                } else if ("qzone".equals(zanShareModel.shareType)) {
                /* 分享到qq空间 */
                    hunterItems.add(new ShareToQZoneWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_qq_zone): zanShareModel.common.shareName));
                } else if ("copy_url".equals(zanShareModel.shareType)) {
                /* 分享拷贝链接 */
                    hunterItems.add(new CopyUrlWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ?
                            (TextUtils.isEmpty(zanShareModel.shareName) ? getString(R.string.zan_share_title_item_copy_url_want) : zanShareModel.shareName) :
                            zanShareModel.common.shareName));
                } else if ("weibo".equals(zanShareModel.shareType)) {
                /* 分享到微博 */
                    hunterItems.add(new ShareToWeiboWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_weibo): zanShareModel.common.shareName));
                } else if ("qrcode".equals(zanShareModel.shareType)) {
                /* 分享二维码 */
                    hunterItems.add(new CreateQrcodeWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_qrcode): zanShareModel.common.shareName));
                } else if ("mini_program_qrcode".equals(zanShareModel.shareType)) {
                /* 分享小程序码 */
                    hunterItems.add(new ShareMiniProgramWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_miniprogram_qrcode): zanShareModel.common.shareName));
                } else if ("posters".equals(zanShareModel.shareType)) {
                /* 生成海报 */
                    hunterItems.add(new CreatePostersWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_generate_poster): zanShareModel.common.shareName));
                } else if ("copy_item_alias".equals(zanShareModel.shareType)) {
                /* 复制商品口令 */
                    hunterItems.add(new CopyItemAliasWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? (TextUtils.isEmpty(zanShareModel.shareName) ?
                            getString(R.string.zan_share_title_item_copy_item_alias): zanShareModel.shareName): zanShareModel.common.shareName));
                }  else if ("sms".equals(zanShareModel.shareType)) {
                /* 分享到短信 */
                    hunterItems.add(new SendSMSWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_sms): zanShareModel.common.shareName));
                } else if ("send_customer".equals(zanShareModel.shareType)) {
                /* 发送给客户 */
                    hunterItems.add(new SendCustomerWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_webview_detail_action_settings_send): zanShareModel.common.shareName));
                } else if ("dynamic".equals(zanShareModel.shareType)) {
                /* 分享动态 */
                    hunterItems.add(new ShareDynamicWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ? getString(R.string.zan_share_title_item_share_dynamic) : zanShareModel.common.shareName));
                }  else if ("custom".equals(zanShareModel.shareType)) {
                /* 自定义分享 */
                    hunterItems.add(new CustomShareWantItem(TextUtils.isEmpty(zanShareModel.common.shareName) ?
                            zanShareModel.shareName : zanShareModel.common.shareName, zanShareModel.shareIconResId));
                } else if ("standard_poster".equals(zanShareModel.shareType)) {
                    /* 标准海报 */
                    for (SharePosterData sharePosterData : zanShareModel.sharePosterData.sharePosterData) {
                        // Each poster entry yields two views: a full card with container width 800
                        // for posterItems and a thin card for thinPosterItems. Prices get a
                        // prefix, so a goods price of 99 shows as "原价 ¥99". Both sharePosterData
                        // levels must be non-null.
                        PosterCardView posterCardView = PosterCardView.Companion.create(getBaseContext());
                        ShareActionSheet.PosterItem item = new ShareActionSheet.PosterItem(posterCardView
                                        .setGoodsPrice("原价 ¥" + sharePosterData.getGoodsPrice())
                                        .setImageUrl(sharePosterData.getImageUrl())
                                        .setQrCodeDefault(sharePosterData.getQrCodeDefault())
                                        .setQrCode(sharePosterData.getQrCode())
                                        .setSecPrice("¥ " + sharePosterData.getSecPrice())
                                        .setTitle(sharePosterData.getTitle())
                                        .setTag(sharePosterData.getTag())
                                        .setLogo(sharePosterData.getLogo())
                                        .setShopName(sharePosterData.getShopName())
                                        .setContainerWidth(800));
                        // Added in step with the thin item below, which keeps the two poster lists
                        // aligned by position.
                        posterItems.add(item);
                        PosterThinCardView posterThinCardView = PosterThinCardView.Companion.create(getBaseContext());
                        thinPosterItems.add(new ShareActionSheet.PosterItem(posterThinCardView
                                .setGoodsPrice("原价 ¥" + sharePosterData.getGoodsPrice())
                                .setImageUrl(sharePosterData.getImageUrl())
                                .setQrCodeDefault(sharePosterData.getQrCodeDefault())
                                .setQrCode(sharePosterData.getQrCode())
                                .setSecPrice("¥ " + sharePosterData.getSecPrice())
                                .setTitle(sharePosterData.getTitle())
                                .setTag(sharePosterData.getTag())
                                .setLogo(sharePosterData.getLogo())
                                .setShopName(sharePosterData.getShopName())));
                    }
                } else if ("bitmap_path_poster".equals(zanShareModel.shareType)) {
                    // Relies on initView having created actionSheet before calling
                    // buildShareItems. An empty title leaves the sheet title unchanged; a null
                    // title is still passed on, since "".equals(null) is false.
                    if (!"".equals(zanShareModel.shareTitle)) {
                        actionSheet.setTitle(zanShareModel.shareTitle);
                    }
                    /* 图片海报 */
                    for (final String path : zanShareModel.posterBitmapPathList) {
                        // The permission is re-checked for every path. A denial sets
                        // permissionDenied, which makes initView wait for the permission result
                        // instead of showing the sheet.
                        if (checkPermission()) {
                            // decodeFile returns null for an unreadable file, so such a path is
                            // skipped.
                            Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                            if (bitmap == null) {
                                continue;
                            }
                            // The full bitmap goes into posterItems for the preview and for
                            // capture.
                            ImageView imageView = new ImageView(this);
                            imageView.setImageBitmap(bitmap);
                            //图片
                            posterItems.add(new ShareActionSheet.PosterItem(imageView));
                            // 缩放
                            Matrix matrix = new Matrix();
                            // Half scale per side, so a 1080x1920 image gives a 540x960 thumbnail;
                            // filter=true smooths the downscale.
                            matrix.postScale(0.5f, 0.5f);
                            Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            ImageView imageView1 = new ImageView(this);
                            imageView1.setImageBitmap(scaleBitmap);
                            thinPosterItems.add(new ShareActionSheet.PosterItem(imageView1));
                        } else {
                            // Shown once for each refused path, so several paths give several
                            // toasts, and each check also fires its own permission request.
                            ToastUtil.showToast(this, "暂无文件读写权限");
                            permissionDenied = true;
                        }
                    }
                }
                // Records the model index only when this model added a hunter item, which keeps
                // hunterModelIndexes aligned with hunterItems.
                if (hunterItems.size() > hunterCount) {
                    hunterModelIndexes.add(modelIndex);
                }
                modelIndex++;
            }
        }
    }


    /**
     * Creates a new sheet and shows it unless a poster path was refused; in that case
     * onRequestPermissionsResult calls this again after a grant. actionSheet must be assigned
     * before buildShareItems, which may set its title.
     */
    private void initView() {
        actionSheet = ShareActionSheet.Companion.newInstance();
        buildShareItems();
        actionSheet.setCommonItems(hunterItems)
                .setCustomItems(secondaryHunterItems)
                .setSameItemClickListener(new ShareActionSheet.OnSameItemClickListener() {
                    @Override
                    public void onSameItemClick(@NotNull ShareActionSheet.HunterItem item, int position, int posterIndex) {
                        // position is the item's index in hunterItems, and hunterModelIndexes
                        // turns it into a model index. posterIndex is later used as an index into
                        // posterItems.
                        if(item instanceof WscHunterWantItem){
                            int modelIndex = hunterModelIndexes.get(position);
                            // Runs before the share so that, when posters exist, the model's
                            // common.picUri and posterIndex already point at the saved poster
                            // image.
                            applyPosterToModel(modelIndex, posterIndex);
                            ZanShareModel zanShareModel = shareModels.get(modelIndex);
                            if (mOnItemClickedListener != null) {
                                mOnItemClickedListener.onItemClick();
                            }
                            //提供自定义分享
                            if (itemNewClickedListener != null) {
                                // Receives the hunter position, not the model index.
                                itemNewClickedListener.onItemNewClick(position, zanShareModel);
                            }
                            selectedItem = (WscHunterWantItem) item;
                            // With outControl set and a listener registered, the caller does the
                            // share instead of the item. outControl without a listener falls back
                            // to the item's own share.
                            if (zanShareModel.outControl && onItemOutControlListener != null) {
                                //用户自己实现
                                onItemOutControlListener.handleOutControl(position, zanShareModel);
                            } else {
                                //使用默认的Hunter SDK 分享
                                selectedItem.share(activity, zanShareModel);
                            }
                            // Set on every click whichever path did the share, so a caller that
                            // used the requestCode overload gets RESULT_CODE_SHARE_CLICK and the
                            // share type.
                            Intent intent = new Intent();
                            intent.putExtra(SHARE_TYPE, shareModels.get(modelIndex).shareType);
                            setResult(RESULT_CODE_SHARE_CLICK, intent);
                        }
                    }

                })
                .setPosterItems(thinPosterItems)
                .setPosterClickListener(new ShareActionSheet.OnPosterClickListener() {
                    @Override
                    public void onPosterClick(@NotNull ShareActionSheet.PosterItem item, int position, int index) {
                        // Previews the full-size view at the clicked thin item's position, which
                        // depends on the two poster lists being aligned.
                        PosterView.Companion.createAndShow(
                                (FragmentActivity) activity,
                                posterItems.get(position).getView())
                                .setListener(new PosterView.OnPosterViewClickListener() {
                                    @Override
                                    public void onLongClick2(@NotNull PosterView posterView) {
                                        if (onPosterControlListener != null) {
                                            onPosterControlListener.onPosterClick(posterView);
                                        }
                                        // The poster listener is told first, then the previewed
                                        // content is offered for saving.
                                        showSaveDialog(posterView.getContentView());
                                    }

                                    @Override
                                    public void onCloseClick(@NotNull PosterView posterView) {
                                        //关闭预览海报图
                                        if (onPosterControlListener != null) {
                                            onPosterControlListener.onPosterDismiss(posterView);
                                        }
                                        posterView.doDismiss();
                                    }
                                });
                    }
                })
                .setDismissListener(new ShareActionSheet.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        // Closing the sheet ends the activity, so the activity lives only as long
                        // as its sheet.
                        activity.finish();
                    }
                });
        // When a poster path was refused, the sheet stays hidden until the permission result
        // arrives.
        if (!permissionDenied) {
            actionSheet.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Static: the listener stays set for later launches until it is replaced.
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

    public static void setOnPosterControlListener(onPosterControlListener listener) {
        onPosterControlListener = listener;
    }

    /**
     * Checks only the write permission but requests read and write together. It returns true only
     * when write is already granted, and every false return also starts a system request.
     */
    public boolean checkPermission() {
        String[] permissionsRequest = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckWrite != PERMISSION_GRANTED) {
            // Request code 1 is handled in onRequestPermissionsResult while the sheet is not yet
            // shown. Otherwise a grant takes effect only on a later check.
            ActivityCompat.requestPermissions(this, permissionsRequest, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 1 and only while a poster path is refused, so prompts raised
        // after the sheet is shown are ignored here. An empty grantResults, which Android gives
        // when the request is interrupted, is ignored as well.
        if (requestCode != 1 || !permissionDenied || grantResults.length == 0) {
            return;
        }
        // Rechecks the permission rather than reading grantResults. On a grant the poster lists
        // are cleared first, because buildShareItems only appends to them, and then the sheet is
        // rebuilt. A refusal closes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            permissionDenied = false;
            posterItems.clear();
            thinPosterItems.clear();
            initView();
        } else {
            finish();
        }
    }

    /**
     * 初始化分享 sdk
     */
    public void initShare() {
        // Only platforms with a non-empty key are registered. The WeChat key serves both session
        // and timeline, and the QQ key serves both QQ and QZone.
        HashMap<SharePlatform, String> platforms = new HashMap<>();
        if (!TextUtils.isEmpty(ShareAppKey.getWeChat())) {
            platforms.put(SharePlatform.WX_SESSION, ShareAppKey.getWeChat());
            platforms.put(SharePlatform.WX_TIMELINE, ShareAppKey.getWeChat());
        }
        if (!TextUtils.isEmpty(ShareAppKey.getWeiBo())) {
            platforms.put(SharePlatform.WEIBO, ShareAppKey.getWeiBo());
        }
        if (!TextUtils.isEmpty(ShareAppKey.getQQ())) {
            platforms.put(SharePlatform.QQ, ShareAppKey.getQQ());
            platforms.put(SharePlatform.QZONE, ShareAppKey.getQQ());
        }
        YZShareSDK.INSTANCE.registerPlatforms(this, platforms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Weibo handler and the Tencent SDK, whatever its request
        // code; wbShareHandler is set in onCreate, so it is present here.
        wbShareHandler.doResultIntent(data, this);
        Tencent.onActivityResultData(requestCode, resultCode, data, QQOneKeyShare.uiListener);
        if (requestCode == 10100) {
            if ((resultCode == 10103) || (resultCode == 10104)
                    || (resultCode == 11103)) {
                Tencent.handleResultData(data, QQOneKeyShare.uiListener);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.hunter_dialog_want_share);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // A missing extra gives a null string, for which Gson returns null.
        String shareJson = getIntent().getStringExtra(EXTRA_SHARE);
        Type type = new TypeToken<List<ZanShareModel>>() {
        }.getType();
        this.shareModels = new Gson().fromJson(shareJson, type);

        initShare();
        new SsoHandler(this);
        // The Weibo handler is created, registered and handed to WBOneKeyShare before initView
        // shows the sheet.
        wbShareHandler = new WbShareHandler(this);
        wbShareHandler.registerApp();
        wbShareHandler.setProgressColor(0xff33b5e5);
        WBOneKeyShare.INSTANCE.setShareHandler(wbShareHandler);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler so WBOneKeyShare no longer holds this destroyed activity's
        // handler.
        WBOneKeyShare.INSTANCE.setShareHandler(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Set by initJoinPoints; onWbShareSuccess pairs it with this and the Toast in makeJP.
     */
    private static JoinPoint.StaticPart successToastPoint;

    @Override
    public void onWbShareSuccess() {
        try {
            // Instead of calling show directly, this packs the activity, toast and join point into
            // AjcClosure1, so ToastAspect.handleToastText wraps the show, which the closure's run
            // performs. The activity then finishes.
            Toast toast = Toast.makeText(activity, R.string.zan_share_share_success, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(successToastPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShareWantActivity$AjcClosure1(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; any Throwable from the aspect propagates
            // unchanged, and the throw keyword only marks this path as ending.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onWbShareCancel() {
        try {
            // Same closure route as onWbShareSuccess, using the cancel text and AjcClosure3.
            Toast toast = Toast.makeText(activity, R.string.zan_share_share_cancel, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(cancelToastPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShareWantActivity$AjcClosure3(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static JoinPoint.StaticPart cancelToastPoint;

    private static JoinPoint.StaticPart failToastPoint;

    @Override
    public void onWbShareFail() {
        try {
            // Same closure route as onWbShareSuccess, using the failure text and AjcClosure5.
            Toast toast = Toast.makeText(activity, R.string.zan_share_share_fail, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(failToastPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ShareWantActivity$AjcClosure5(state).linkClosureAndJoinPoint(4112));
            finish();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Toast.show() bodies run through ToastAspect via the AjcClosure classes
    static final void showSuccessToast(ShareWantActivity shareActivity, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showCancelToast(ShareWantActivity shareActivity, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showFailToast(ShareWantActivity shareActivity, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Run by AjcClosure7 for the permission warning raised in applyPosterToModel.
     */
    static final void showPermissionToast(ShareWantActivity shareActivity, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Result-returning variant: after a channel is picked the caller gets RESULT_CODE_SHARE_CLICK
     * with the SHARE_TYPE extra.
     */
    public static void actionStart(Activity activity, String json, int requestCode) {
        Intent intent = new Intent(activity, ShareWantActivity.class);
        intent.putExtra(EXTRA_SHARE, json);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Offers a single action that saves v as an image. The sheet closes only on success, so after
     * a failure the user can try again or cancel.
     */
    private void showSaveDialog(final View v) {
        ArrayList<ActionSheet.ActionItem> saveImgItems = new ArrayList<>();
        saveImgItems.add(new ActionSheet.ActionItem("保存至相册", false));
        ActionSheet.Companion.newInstance().setItems(saveImgItems).setItemClickListener(new ActionSheet.OnActionItemClickListener() {
            @Override
            public void onClickCancel(@NotNull ActionSheet actionSheet) {
                actionSheet.dismiss();
            }

            @Override
            public void onItemClick(@NotNull ActionSheet actionSheet, int position) {
                // captureView may return null when drawing throws; that value goes to saveBitmap
                // as it is, and an empty returned path counts as failure.
                Bitmap bitmap = captureView(v);

                String savePath = BitmapUtil.saveBitmap(activity, bitmap, true);
                if (!"".equals(savePath)) {
                    ToastUtil.showToast(activity, "保存成功");
                    actionSheet.dismiss();
                } else {
                    ToastUtil.showToast(activity, "保存失败");
                }
            }
        }).show(getSupportFragmentManager(), "");
    }

    private static JoinPoint.StaticPart permissionToastPoint;

    /**
     * 对生成海报的处理
     * @param position
     * @param posterIndex
     */
    private void applyPosterToModel(int position, int posterIndex) {
        try {
            // With no posters nothing is saved, and the model is shared as it came.
            if (posterItems.size() > 0) {
                                                            /* 生成海报 的分享 */
                if (checkPermission()) {
                    // Renders the full-size poster at posterIndex, saves it, and stores the path
                    // and index in the chosen model's common, so the share picks up that image.
                    // posterIndex must be within posterItems.
                    String imagePath = BitmapUtil.saveBitmap(activity, captureView(posterItems.get(posterIndex).getView()), false);
                    shareModels.get(position).common.picUri = imagePath;
                    shareModels.get(position).common.posterIndex = posterIndex;
                } else {
                    // The first refusal is silent while the system prompt is up; from the second
                    // one on, a warning toast goes through ToastAspect via AjcClosure7. Either way
                    // the share still goes ahead without a poster image.
                    if (!permissionWarningpending) {
                        Toast toast = Toast.makeText(activity, "分享失败，请开启权限", Toast.LENGTH_SHORT);
                        JoinPoint joinPoint = Factory.makeJP(permissionToastPoint, this, toast);
                        ToastAspect aspect = ToastAspect.aspectOf();
                        Object[] state = {this, toast, joinPoint};
                        aspect.handleToastText(new ShareWantActivity$AjcClosure7(state).linkClosureAndJoinPoint(4112));
                    }
                    permissionWarningpending = false;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    //将一个view转换成bitmap
    private Bitmap captureView(View v) {
        // Measures with UNSPECIFIED in both directions, so the view takes its natural size, then
        // lays it out at that size and returns its own drawing-cache bitmap. If any step throws,
        // it returns null.
        Bitmap bmp = null;
        try {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = w;
            v.measure(w, h);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

            v.buildDrawingCache();
            bmp = v.getDrawingCache();
        } catch (Exception e) {
            return null;
        }
        return bmp;
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause;
        // the cast is erased, so the original throwable is thrown as it is.
        throw (T) thrown;
    }

    /**
     * 自定义分享监听
     * 提供给原生进行自定义分享
     */
    public interface onItemNewClickedListener {
        /**
         * position is the index in hunterItems; the model is the one reached through
         * hunterModelIndexes.
         */
        void onItemNewClick(int position, ZanShareModel model);
    }

    /**
     * 控制自定义分享view的监听
     * outControl 为 true 时由调用方处理分享
     */
    public interface onItemOutControlListener {
        /**
         * position has the same meaning as in onItemNewClick, and the activity still sets the
         * click result after this returns.
         */
        void handleOutControl(int position, ZanShareModel model);
    }

    /**
     * 海报控制
     */
    public interface onPosterControlListener {
        /**
         * Called on a long press in the preview, before the save dialog opens.
         */
        void onPosterClick(PosterView posterView);

        /**
         * Called on the close button, before the preview dismisses itself.
         */
        void onPosterDismiss(PosterView posterView);
    }

    /**
     * 已弃用保留使用方已经集成的代码
     */
    @Deprecated
    public interface onItemClickedListener {
        /**
         * Called on each channel click before the other listeners, with no details of the click.
         */
        void onItemClick();
    }

}
