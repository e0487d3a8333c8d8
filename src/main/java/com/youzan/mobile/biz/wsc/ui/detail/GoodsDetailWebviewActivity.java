/*
 * Shows one goods item as a web page, with a bottom toolbar of management actions, a share menu
 * and a notice bar for the item's review status. onCreate reads the item id, URL, kdtId and flags
 * from the intent, and a JSON "params" extra can override the id and URL. loadGoods then fetches
 * the item into the goods field, and its success path builds or refreshes the toolbar, the menu
 * and the notice. Most button handlers, share and shelf calls read goods, so they assume a load
 * has succeeded. Any return from a child activity reloads both the page and the item.
 */
package com.youzan.mobile.biz.wsc.ui.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse;
import com.youzan.mobile.biz.common.api.response.VerifyStatus;
import com.youzan.mobile.biz.common.api.task.ItemDetailTask;
import com.youzan.mobile.biz.common.ui.activity.GoodsStoreChooseActivity;
import com.youzan.mobile.biz.common.ui.list.ItemStoreUpDownShelfListFragment;
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils;
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.Card;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.response.GetGoodsResponse;
import com.youzan.mobile.biz.wsc.api.response.PullOffGoodsResponse;
import com.youzan.mobile.biz.wsc.api.response.PutOnGoodsResponse;
import com.youzan.mobile.biz.wsc.api.response.ShopGuaranteeResponse;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButton;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButtonsGroup;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.ui.base.WebViewActivity;
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity;
import com.youzan.mobile.biz.wsc.ui.edit.GoodsDetailTagActivity;
import com.youzan.mobile.biz.wsc.ui.list.OperateGoodsListFragment;
import com.youzan.mobile.biz.wsc.ui.share.ShareQrcodeActivity;
import com.youzan.mobile.biz.wsc.utils.ActionUtils;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.biz.wsc.utils.UrlUtils;
import com.youzan.mobile.biz.wsc.utils.WapUrls;
import com.youzan.mobile.biz.wsc.web.jsbridge.interfaces.IProductWebviewSetMenu;
import com.youzan.mobile.ebizcore.support.web.web.IWebLoadListener;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.model.ShareGoodsModel;
import com.youzan.mobile.share.model.ShareMiniProgramModel;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.widget.CommonActionSheet;
import com.youzan.wantui.widget.NoticeBar;
import com.youzan.yzimg.YzImgView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

public class GoodsDetailWebviewActivity extends WebViewActivity implements IProductWebviewSetMenu {

    public static final int REQUEST_CODE_UPDATE_GOODS = 33;
    /**
     * Request code for the tag editor launched by openGoodsTagEdit; onActivityResult does not
     * check request codes, so this only identifies the launch.
     */
    public static final int REQUEST_CODE_UPDATE_GOODS_TAG = 37;
    public static final int RESULT_CODE_GOODS_TAG = 38;

    /**
     * Created in onCreate before the first loadGoods, which is its first user.
     */
    private WscItemRemoteApi remoteApi;

    /**
     * Taken from the "itemId" extra, default 0, unless the "params" JSON carries an "id" key,
     * which then wins.
     */
    private Long itemId;
    private String itemUrl;
    /**
     * Passed to deleteItem and the mini-program share model; getTargetKdtId returns it only for an
     * admin role when isHqShop is false.
     */
    private Long kdtId;
    /**
     * Read with StoreUtil's admin flag to choose toolbar buttons, the shelf path, the target kdtId
     * and the extra URL parameters.
     */
    private Boolean isHqShop = false;
    /**
     * When false, updateToolBar returns at once, so the toolbar is never built and the share menu
     * is never enabled by a load.
     */
    private Boolean isShowToolBar = true;
    /**
     * When not empty, appended to the page URL as the "oid" query parameter, except on the admin
     * plus HQ path.
     */
    private String oId;
    /**
     * Null until the first successful load; replaced by each later load and mutated in place
     * (isListing) by the shelf callbacks.
     */
    private GoodsListEntity goods;
    /**
     * Copied from goods only when the loaded value is non-null, so an earlier value survives a
     * load that lacks it; buildToolButtons reads it once, at first build.
     */
    private Integer createdType;
    /**
     * Kept for the toast inside the verify-status callback, where "this" is the anonymous
     * Consumer.
     */
    private Context activityContext;
    private OnlineGoodsTask onlineGoodsTask;

    /**
     * Built lazily by initToolBar on the first updateToolBar and then only shown or hidden, never
     * rebuilt.
     */
    private IconTextButtonsGroup toolButtonsGroup;
    private NoticeBar noticeBar;

    /**
     * Read by onPrepareOptionsMenu; cleared while a load is in flight, set after a load or by
     * setMenu, always followed by invalidateOptionsMenu.
     */
    private boolean shareMenuEnabled;



    /**
     * Shared guard used by edit, delete and shelf toggle when goods.supplierItem is true; the
     * dialog has one acknowledge button and no action.
     */
    private void showSupplierGoodsTip() {
        DialogUtils.showTip(this,R.string.item_sdk_msg_supplier_goods_tip,R.string.item_sdk_know,false);
    }

    /**
     * IProductWebviewSetMenu callback; it opens the same share sheet as the toolbar share action
     * and does nothing before goods has loaded.
     */
    @Override
    public void commonShareInfo() {
        doShare();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webFragmentHolder.reload();
        loadGoods();
    }

    /**
     * Static helper; returns silently on a null context, otherwise replaces the clipboard's
     * primary clip and shows a success toast.
     */
    public static void copyText (Context context,String link){
        if(context==null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // "textMessage" is only the clip's description label; the copied text is link.
        ClipData clip = ClipData.newPlainText("textMessage", link);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(context, R.string.item_sdk_goods_copy_long_url_success);
    }

    /**
     * 对链接进行分享
     */
    private void  doShare(){
        // Nothing is shared before goods has loaded, since every model below is filled from it.
        if (goods == null) return;
        // The common model carries title, shop name, share URL and picture; the goods model passes
        // numIid and price as strings built by concatenation.
        ShareCommonModel model = new ShareCommonModel(goods.getTitle(), ShopManager.getShopName(),goods.shareUrl,goods.picUrl);
        ShareGoodsModel goodsModel = new ShareGoodsModel(goods.numIid + "", goods.price + "", goods.alias);
        // The card JSON uses the thumbnail URL, while the common and fans models use the full
        // picture URL.
        String cardContent = Card.parseToJson(goods.getTitle(), goods.shareUrl, goods.price + "", goods.picThumbUrl);
        ShareFansModel fansModel = new ShareFansModel("" + goods.getTitle(), "card", "【" + goods.getTitle() + "】", goods.shareUrl, cardContent,goods.picUrl);
        // Extra sheet entry of shareType "custom", marked outControl; the out-control listener
        // below handles its click by copying a link.
        ZanShareModel kuaishouModel = new ZanShareModel(model,"custom");
        model.shareName = "复制完整链接";
        kuaishouModel.shareIconResId = R.drawable.logo_copy;
        kuaishouModel.outControl = true;

        // Builds the share sheet with WeChat, Moments, QR code, copy link, short link, Weibo and
        // QQ entries plus the mini-program model keyed by alias and kdtId.
        ShareChain chain = new ShareChain.Builder()
                .commonModel(model)
                .goodsModel(goodsModel)
                .title(goods.getTitle())
                .description(goods.getTitle())
                .qrcodeInfo(getString(R.string.item_sdk_goods_qrcode_title))
                .qrcodeInfo(ShareQrcodeActivity.TYPE_GOODS)
                .text(goods.getTitle())
                .fansModel(fansModel)
                .miniProgramModel(new ShareMiniProgramModel(goods.alias, 1, kdtId))
                .enableMiniProgram(true)
                .context(this)
                .withWechat()
                .withMoments()
                .withQrcode()
                .withCopyLink()
                .withShortLink()
                .text("复制短链")
                .withWeibo()
                .withQQ()
                .build();

        // Items are added in order: the list fragment's shared extras, the copy-ID item, then the
        // custom entry, after which the sheet is shown.
        OperateGoodsListFragment.addShareItems(chain);
        addCopyGoodsId(chain);
        chain.addShareModel(kuaishouModel).show();
        // For the "custom" entry this copies goods.kuaishouShareUrl, not goods.shareUrl, through
        // copyText.
        chain.setOutControlListener(new ShareActivity.onItemOutControlListener() {
            @Override
            public void onOutControl(int position, ZanShareModel model) {
                if (model.shareType.equals("custom")) {
                    copyText(getBaseContext(),goods.kuaishouShareUrl);
                }
            }
        });
        // Each clicked entry is reported by its shareType; trackShare drops a null type.
        chain.setNewItemClickedListener(new ShareActivity.onItemNewClickedListener() {
            @Override
            public void onNewItemClicked(int position, ZanShareModel model) {
                trackShare(model.shareType);
            }
        });
    }



    /**
     * Sends the current tags as one string and the item's numIid with need_request true; on return
     * onActivityResult reloads everything, so the new tags show without using the result data.
     */
    private void openGoodsTagEdit() {
        Intent intent = new Intent(this, GoodsDetailTagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("need_request", true);
        intent.putExtra("ITEM_TAGS_STRING", goods.itemTags.toString());
        intent.putExtra("num_iid", goods.numIid);
        startActivityForResult(intent,REQUEST_CODE_UPDATE_GOODS_TAG);
    }

    /**
     * Guards run in order: supplier item, member card, then the online-goods check; a true result
     * from canEditGoods ends the method without opening the editor, and items where isFenxiao is
     * true skip that check.
     */
    private void editGoods(){
        if (goods.supplierItem) {
            showSupplierGoodsTip();
            return;
        }

        if (goods.isMemberCard()) {
            DialogUtils.showAlert(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_member_card_edit_disabled, R.string.item_sdk_know, null, true);
            return;
        }

        if(!goods.isFenxiao() && OnlineGoodsUtils.instance.canEditGoods(this, goods.numIid, 0L, -1)) {
            return;
        }

        // The editor receives only numIid under "update_goods_numiid"; REORDER_TO_FRONT reuses an
        // existing editor instance if one is in the task.
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("update_goods_numiid", goods.numIid);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_GOODS);
    }

    /**
     * In mode zero the answer comes from wscInterface.canEditGoods, otherwise from GoodsPermCheck;
     * every toolbar action except the admin plus HQ shelf pair checks it before acting.
     */
    private boolean hasGoodsPermission() {
        if(MobileItemModule.INSTANCE.isModeZero()){
            return MobileItemModule.wscInterface.canEditGoods();
        }

        return GoodsPermCheck.INSTANCE.hasPermission();
    }

    private void hideButtonGroup(){
        if (toolButtonsGroup!=null){
            toolButtonsGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the start of every loadGoods: it removes the share menu and, for users with
     * permission, hides the toolbar until the load's success path calls updateToolBar.
     */
    private void refreshMenu() {
        if(hasGoodsPermission()){
            hideButtonGroup();
        }
        shareMenuEnabled = false;
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        itemId = intent.getLongExtra("itemId", 0L);
        itemUrl = intent.getStringExtra("itemUrl");
        kdtId = intent.getLongExtra("kdtId", 0L);
        isHqShop = intent.getBooleanExtra("isHqShop", false);
        isShowToolBar = intent.getBooleanExtra("isShowToolBar", true);
        oId = intent.getStringExtra("oId");

        // A "params" JSON extra overrides id and URL only when it has an "id" key; the id is
        // parsed with Long.valueOf on its string form, and a missing "url" key leaves itemUrl
        // null.
        if(intent.getStringExtra("params") != null){
            HashMap extras = (HashMap) JsonUtils.parse(intent.getStringExtra("params"));
            if(extras.containsKey("id")){
                itemId = Long.valueOf(extras.get("id").toString());
                itemUrl = (String) extras.get("url");
            }
        }

        super.onCreate(savedInstanceState);

        // Views are looked up after super.onCreate; noticeBar is used by every showVerifyNotice
        // call.
        activityContext = this;
        noticeBar = (NoticeBar) findViewById(R.id.goods_check_notice_bar);

        // Both helpers must exist before loadGoods, since its success path can lead to shelf and
        // delete calls that use them.
        remoteApi = CarmenServiceFactory.create(WscItemRemoteApi.class);
        onlineGoodsTask = new OnlineGoodsTask();
        loadGoods();
    }



    /**
     * Creates the group once at full width and 52dp high, fills it through buildToolButtons, and
     * attaches it below the web content; this needs goods loaded, since buildToolButtons reads
     * goods.isListing.
     */
    private void initToolBar() {
        if (toolButtonsGroup == null) {
            toolButtonsGroup = new IconTextButtonsGroup(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtils.dp2px(this,52.0));
            toolButtonsGroup.setLayoutParams(layoutParams);
            toolButtonsGroup.setOrientation(LinearLayout.HORIZONTAL);
            buildToolButtons(toolButtonsGroup);
            webFragmentHolder.addBottomView(toolButtonsGroup);
        }
    }

    private void showButtonGroup() {
        if (toolButtonsGroup != null) {
            toolButtonsGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same supplier and member-card guards as editGoods; only the confirm button of the
     * dialog (onClick2) calls deleteGoods.
     */
    private void confirmDelete() {
        if (goods.supplierItem) {
            showSupplierGoodsTip();
            return;
        }

        if (goods.isMemberCard()) {
            DialogUtils.showAlert(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_member_card_delete_disabled, R.string.item_sdk_know, null, true);
            return;
        }

        DialogUtils.showConfirm(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_list_item_confirm_delete, R.string.item_sdk_delete, new DialogUtils.OnClickListener() {
            @Override
            public void onClick2() {
                deleteGoods();
            }
        },false);
    }

    /**
     * True only for a loaded item with virtualType 2 and the fixed markCode; it shows its own
     * toast, so the caller just returns, and edit calls it only in mode zero.
     */
    private Boolean isOnlineCouponGoods() {
        if (goods != null
                && goods.virtualType == 2
                && "010000000051".equals(goods.markCode)) {
            ToastUtil.show(this,R.string.item_sdk_retail_goods_online_coupon_tip);
            return true;
        }
        return false;
    }

    /**
     * Run after each successful load: builds the toolbar on first use, shows it only for users
     * with permission whose wscInterface is not read-only, and re-enables the share menu.
     */
    private void updateToolBar() {
        if (!isShowToolBar) return;
        if (toolButtonsGroup == null) {
            initToolBar();
        }
        if (hasGoodsPermission() && !MobileItemModule.wscInterface.isReadOnly()) {
            showButtonGroup();
        } else {
            hideButtonGroup();
        }
        shareMenuEnabled=true;
        invalidateOptionsMenu();
    }

    /**
     * Navigates through ZanURLRouter to the goods webview route, passing a JSON "params" string
     * whose only key is "url"; it is reached from the reject-reason sheet.
     */
    private void openHelp(){
        Map<String, String> help = new HashMap<>();
        help.put("url", "https://help.example/online/wscApp/index");
        ZanURLRouter.from(GoodsDetailWebviewActivity.this)
                .url("youzan://goods/webview")
                .param("params", JsonUtils.toJson(help).toString())
                .navigate();
    }

    /**
     * Only the share item is handled, and the method returns false in every case, including for
     * the share item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_share) {
            doShare();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(shareMenuEnabled)getMenuInflater().inflate(R.menu.item_sdk_share_goods, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Re-fetches only the review status of the loaded item; the success toast shows even when no
     * status comes back, the notice is updated only when a status is present, and errors are just
     * logged.
     */
    private void refreshVerifyStatus() {
        if(goods==null)return;
        new ItemDetailTask().fetchVerifyStatus(this, goods.numIid).subscribe(new Consumer<VerifyStatus>() {
            @Override
            public void accept(VerifyStatus verifyStatus) throws Exception {
                // 刷新成功
                ToastUtils.show(activityContext, R.string.item_sdk_item_check_refresh_success);
                if (verifyStatus != null && verifyStatus.getVerifyStatus() != null) {
                    // A null rejection message becomes an empty string before it reaches the
                    // notice span.
                    String reason =  verifyStatus.getVerifyRejectionMsg() == null ? "" : verifyStatus.getVerifyRejectionMsg();
                    showVerifyNotice(verifyStatus.getVerifyStatus(), reason);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("error", throwable.toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(webFragmentHolder.getWebView()!=null){
            webFragmentHolder.getWebView().addWebLoadListener(new IWebLoadListener() {
                @Override
                public void onPageFinish(@NotNull IWebViewHolder iWebViewHolder, @NotNull String s) {
                }

                @Override
                public void onPageStart(@NotNull IWebViewHolder iWebViewHolder, @NotNull String s, @NotNull Bitmap bitmap) {

                }
            });
        }
    }

    /**
     * Web bridge callback: a null flag counts as false, only showButtons and showMenu are read,
     * and the menu is invalidated so onPrepareOptionsMenu applies the new share flag.
     */
    public void setMenu(Boolean showButtons, Boolean showMenu, String text, String image, String showIcon, String attachParam) {
        if ((showButtons!=null?showButtons:false)) {
            showButtonGroup();
        } else {
            hideButtonGroup();
        }
        if((showMenu!=null?showMenu:false)){
            shareMenuEnabled=true;
        }else {
            shareMenuEnabled=false;
        }
        invalidateOptionsMenu();
    }

    /**
     * Builds a bottom sheet from the reject layout: the reason text scrolls, the customer-service
     * link opens help, and the acknowledge text dismisses the sheet.
     */
    private void showRejectReason(String reason) {
        View customContentView = View.inflate(this, R.layout.item_sdk_layout_check_reject, null);
        TextView reasonTextView = (TextView) customContentView.findViewById(R.id.check_refuse_text);
        reasonTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView serviceTextView = (TextView) customContentView.findViewById(R.id.go_to_customer_service);
        TextView knowTextView = (TextView) customContentView.findViewById(R.id.know_text);

        serviceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelp();
            }
        });

        reasonTextView.setText(reason);
        // The sheet is held in a final local so the acknowledge listener, attached after show, can
        // dismiss it.
        final CommonActionSheet a = CommonActionSheet.Companion.newInstance();
        a.setAddView(customContentView).setLeftLabel("").setRightLabel("").setTitle("拒绝原因").showTitleBar(true).show(getSupportFragmentManager(), "");

        knowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a.dismiss();
            }
        });

    }

    /**
     * Deletes by numIid string and kdtId; on a success flag the activity finishes and then shows a
     * toast, while a false flag produces no feedback from this method.
     */
    private void deleteGoods(){
        remoteApi.deleteItem(String.valueOf(goods.numIid),kdtId)
                .compose(new RemoteTransformer<ItemBooleanResponse>(GoodsDetailWebviewActivity.this))
                .subscribe(new ToastObserver<ItemBooleanResponse>(this){
                    @Override
                    public void onNext(ItemBooleanResponse o) {
                        if(o.getResponse().isSuccess()){
                            finish();
                            ToastUtils.show(GoodsDetailWebviewActivity.this,R.string.item_sdk_goods_delete_success);
                        }
                    }
                });
    }

    /**
     * Resets the menu first, then fetches the item; only an admin role sends a target kdtId, and
     * other roles send null.
     */
    private void loadGoods() {
        refreshMenu();
        Long _kdtId = null;
        if(StoreUtil.INSTANCE.isAdminRole()) _kdtId =getTargetKdtId();
        remoteApi.getGoods(itemId,_kdtId)
                .compose(new RemoteTransformer<GetGoodsResponse>(this))
                .map(new Function<GetGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(GetGoodsResponse getGoodsResponse) throws Exception {
                        return getGoodsResponse.response.item;
                    }
                })
                .subscribe(new ToastObserver<GoodsListEntity>(this){
                    @Override
                    public void handleResponseError(ErrorResponseException e) {
                        Log.e("error",e.toString());
                    }

                    @Override
                    public void onNext(GoodsListEntity goodsListEntity) {
                        // goods is assigned before updateToolBar, because buildToolButtons and
                        // every button handler read it; createdType is updated before the toolbar
                        // build so a first build sees it.
                        super.onNext(goodsListEntity);
                        goods = goodsListEntity;

                        if(null!=goods&&goods.createdType!=null){
                            createdType = goods.createdType;
                        }

                        updateToolBar();

                        if (null != goods && goods.verifyStatus != null) {
                            String reason = goods.verifyRejectionMsg == null ? "" : goods.verifyRejectionMsg;
                            showVerifyNotice(goods.verifyStatus, reason);
                        }
                    }
                });

    }

    /**
     * Admin role with isHqShop false returns the intent kdtId; every other case returns
     * wscInterface's kdtId. For example, admin and HQ returns the module's value, not the
     * intent's.
     */
    private Long getTargetKdtId() {
        return StoreUtil.INSTANCE.isAdminRole()&&!isHqShop?kdtId:MobileItemModule.INSTANCE.getWscInterface().getKdtId();
    }

    @Override
    protected String getCustomUrl() {
        if(StoreUtil.INSTANCE.isAdminRole() && isHqShop){
            return UrlUtils.appendParam(UrlUtils.appendParam(itemUrl, "hide_buy_btn", "true"), "hq_preview", "1");
        }
        if (!TextUtils.isEmpty(oId)) {
            return UrlUtils.appendParam(UrlUtils.appendParam(itemUrl, "hide_buy_btn", "true"), "oid", oId);
        }
        return UrlUtils.appendParam(itemUrl, "hide_buy_btn", "true");
    }

    /**
     * Shelf path used by toggleShelf for a manager role or an admin role on a non-HQ shop; it
     * sends a one-item id list with the target kdtId as a string.
     */
    private void changeShelfStatus(@NonNull final View v, boolean isOffShelf) {
        if (goods == null) return;
        List list = new ArrayList<>(SetsKt.setOf(goods.numIid));
        if (isOffShelf) {
            onlineGoodsTask.offShelf(new ArrayList(list), null, getTargetKdtId().toString(), this)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // On success goods.isListing is flipped, and the pressed button's icon
                            // and label are swapped in place so its next press does the opposite
                            // action; errors produce no feedback here.
                            if (aBoolean) {
                                goods.isListing = false;
                                ((YzImgView)v.findViewById(R.id.icon_text_button_img)).setImageRes(R.drawable.item_sdk_icon_bottom_up);
                                ((TextView) v.findViewById(R.id.icon_text_button_tv)).setText(R.string.item_sdk_up_shelf);
                                ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_delisting_success);
                            }

                        }
                    });
        } else {
            onlineGoodsTask.onShelf(new ArrayList(list), null, getTargetKdtId().toString(), this)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                goods.isListing = true;
                                ((YzImgView)v.findViewById(R.id.icon_text_button_img)).setImageRes(R.drawable.item_sdk_icon_bottom_down);
                                ((TextView) v.findViewById(R.id.icon_text_button_tv)).setText(R.string.item_sdk_down_shelf);
                                ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_listing_success);
                            }
                        }
                    });
        }
    }

    /**
     * Adds a "copy goods ID" entry to the share sheet and returns the same chain.
     */
    private ShareChain addCopyGoodsId(ShareChain chain){
        return chain.addCopyItem("复制商品ID");
    }



    /**
     * Used only for an admin role on an HQ shop: two fixed buttons, on shelf and off shelf, each
     * opening the store chooser with the matching flag and without the permission check the other
     * buttons run.
     */
    private void addShelfButtons(List<IconTextButton> buttons) {
        IconTextButton toShelfButton = new IconTextButton(GoodsDetailWebviewActivity.this);
        toShelfButton.setContentDescription(getString(R.string.item_sdk_up_shelf));
        toShelfButton.setButtonTextViewText(getString(R.string.item_sdk_up_shelf));
        toShelfButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_up);
        toShelfButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, Object obj) {
                trackEvent("zg_click_display_goods", "商品操作-上下架");
                chooseStoreForShelf(goods.numIid, false);
            }
        });
        buttons.add(toShelfButton);

        IconTextButton downShelfButton = new IconTextButton(GoodsDetailWebviewActivity.this);
        downShelfButton.setContentDescription(getString(R.string.item_sdk_down_shelf));
        downShelfButton.setButtonTextViewText(getString(R.string.item_sdk_down_shelf));
        downShelfButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_down);
        downShelfButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, Object obj) {
                trackEvent("zg_click_display_goods", "商品操作-上下架");
                chooseStoreForShelf(goods.numIid, true);
            }
        });
        buttons.add(downShelfButton);
    }

    /**
     * Direct on-shelf call; on success it reloads the page, marks goods listed, and turns the
     * pressed button into the off-shelf action.
     */
    private void putOnShelf(final View v) {
        remoteApi.putOnGoods(String.valueOf(goods.numIid))
                .compose(new RemoteTransformer<PutOnGoodsResponse>(GoodsDetailWebviewActivity.this))
                .map(new Function<PutOnGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(PutOnGoodsResponse putOnGoodsResponse) {
                        return putOnGoodsResponse.response.item;
                    }
                }).subscribe(new ToastObserver<GoodsListEntity>(this){
            @Override
            public void onNext(GoodsListEntity goodsListEntity) {
                webFragmentHolder.reload();
                goods.isListing = true;
                ((YzImgView)v.findViewById(R.id.icon_text_button_img)).setImageRes(R.drawable.item_sdk_icon_bottom_down);
                ((TextView) v.findViewById(R.id.icon_text_button_tv)).setText(R.string.item_sdk_down_shelf);
                ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_listing_success);
            }
        });
    }

    /**
     * Sends one click event with the share type under "name"; a null type sends nothing.
     */
    private void trackShare(String share) {
        if (share == null) return;
        Map<String, String> attributes = new HashMap<>();
        attributes.put("name", share);
        AnalyticsAPI.with(this).eventId("zg_goods_share").eventName("商品分享").params(attributes).pageType("undefined").eventType("click").track();
    }

    /**
     * Adds goods.markCode as "type" only when both goods and its markCode are non-null; otherwise
     * the event goes out with no attributes.
     */
    private void trackEvent(String event, String name) {
        Map<String, String> attributes = new HashMap<>();
        if (goods != null && goods.markCode != null) {
            attributes.put("type", goods.markCode);
        }
        AnalyticsAPI.with(getBaseContext()).eventId(event).eventName(name).params(attributes).pageType("undefined").eventType("click").track();
    }


    /**
     * Opens the store chooser for one item, passing the off-shelf flag and the id list; its return
     * goes through onActivityResult, which reloads the item.
     */
    private void chooseStoreForShelf(Long numId,boolean isDownShelf) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_OFF_SHELF", isDownShelf);
        ArrayList<Long> numIds = new ArrayList<>();
        numIds.add(numId);
        args.putSerializable("EXTRA_ITEM_IDS", numIds);
        GoodsStoreChooseActivity.Companion.start(this, ItemStoreUpDownShelfListFragment.class, args, 0);

    }

    /**
     * Chooses buttons by role at build time. Edit: shown unless admin on a non-HQ shop. Shelf: a
     * fixed pair for admin plus HQ, otherwise one toggle. Group and delete: when not a manager and
     * (not admin or HQ). A second delete: createdType 1 with admin on non-HQ or manager. For
     * example, a manager with createdType 1 gets edit (if not admin), the toggle and that delete.
     */
    private void buildToolButtons(IconTextButtonsGroup group) {
        List<IconTextButton> buttons = new ArrayList<>();
        if(!StoreUtil.INSTANCE.isAdminRole() ||isHqShop){
            IconTextButton editGoodsButton = new IconTextButton(GoodsDetailWebviewActivity.this);
            editGoodsButton.setContentDescription(getString(R.string.item_sdk_edit));
            editGoodsButton.setButtonTextViewText(getString(R.string.item_sdk_edit));
            editGoodsButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_edit);
            editGoodsButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(View v, Object obj) {
                    trackEvent("zg_click_edit_goods", "商品操作-编辑");
                    if (!hasGoodsPermission()) {
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_common_permission_denied);
                        return;
                    }
                    // Online-coupon items are refused only in mode zero; isOnlineCouponGoods shows
                    // the message itself.
                    if (MobileItemModule.INSTANCE.isModeZero()) {
                        if (isOnlineCouponGoods()) {
                            return;
                        }
                    }

                    editGoods();
                }
            });
            buttons.add(editGoodsButton);
        }

        if (StoreUtil.INSTANCE.isAdminRole() && isHqShop) {
            addShelfButtons(buttons);
        } else {
            IconTextButton shelfButton = new IconTextButton(GoodsDetailWebviewActivity.this);
            // Label and icon show the action the press performs, taken from goods.isListing at
            // build time; later presses rely on the callbacks swapping them.
            shelfButton.setContentDescription(getString(goods.isListing ? R.string.item_sdk_down_shelf : R.string.item_sdk_up_shelf));
            shelfButton.setButtonTextViewText(getString(goods.isListing ? R.string.item_sdk_down_shelf : R.string.item_sdk_up_shelf));
            shelfButton.setButtonImageViewRes(goods.isListing ? R.drawable.item_sdk_icon_bottom_down : R.drawable.item_sdk_icon_bottom_up);
            shelfButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(final View b, Object obj) {
                    trackEvent("zg_click_display_goods", "商品操作-上下架");

                    if (!hasGoodsPermission()) {
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_common_permission_denied);
                        return;
                    }
                    // An unlisted item where isFenxiao is true is put on shelf only if the shop's
                    // guarantee flag is opened; otherwise a dialog explains it, and its second
                    // button opens the guarantee page.
                    if(goods.isFenxiao() && !goods.isListing){
                        remoteApi.getShopGuarantee().compose(new RemoteTransformer<ShopGuaranteeResponse>(GoodsDetailWebviewActivity.this))
                                .map(new Function<ShopGuaranteeResponse, Boolean>() {
                                    @Override
                                    public Boolean apply(ShopGuaranteeResponse shopGuaranteeResponse) throws Exception {
                                        return shopGuaranteeResponse
                                                .response.data.guarantee.opened;
                                    }
                                }).subscribe(new ToastObserver<Boolean>(GoodsDetailWebviewActivity.this){
                                    @Override
                                    public void onNext(Boolean o) {
                                        if (o) {
                                            // goods.isListing is read when the guarantee response
                                            // arrives, not when the button was pressed.
                                            toggleShelf(b,goods.isListing);
                                        } else {
                                            DialogUtils.showTwoButtonDialog(GoodsDetailWebviewActivity.this, "您的店铺未开通担保交易，暂无法上架销售分销商品", "我知道了", "开通担保交易", new DialogUtils.OnClickListener() {
                                                @Override
                                                public void onClick2() {

                                                }
                                            }, new DialogUtils.OnClickListener() {
                                                @Override
                                                public void onClick2() {
                                                    ActionUtils.openWebPage(GoodsDetailWebviewActivity.this, WapUrls.getGuaranteeUrl());

                                                }
                                            }, true);

                                        }
                                    }

                                });
                    }else {
                        toggleShelf(b,goods.isListing);
                    }
                }
            });
            buttons.add(shelfButton);
        }


        if(!StoreUtil.INSTANCE.isManagerRole()&&(!StoreUtil.INSTANCE.isAdminRole()||isHqShop)){
            IconTextButton groupButton = new IconTextButton(GoodsDetailWebviewActivity.this);
            groupButton.setContentDescription(getString(R.string.item_sdk_group));
            groupButton.setButtonTextViewText(getString(R.string.item_sdk_group));
            groupButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_group);
            groupButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(View v, Object obj) {
                    trackEvent("zg_click_changegroup_goods", "商品操作-改分组");
                    if (!hasGoodsPermission()) {
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_common_permission_denied);
                        return;
                    }

                    openGoodsTagEdit();
                }
            });
            buttons.add(groupButton);

            IconTextButton deleteGoodsButton = new IconTextButton(GoodsDetailWebviewActivity.this);
            deleteGoodsButton.setContentDescription(getString(R.string.item_sdk_delete));
            deleteGoodsButton.setButtonTextViewText(getString(R.string.item_sdk_delete));
            deleteGoodsButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_delete);
            deleteGoodsButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(View v, Object obj) {
                    trackEvent("zg_click_delete_goods", "商品操作-删除");
                    if (!hasGoodsPermission()) {
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_common_permission_denied);
                        return;
                    }

                    confirmDelete();
                }
            });
            buttons.add(deleteGoodsButton);
        }

        // This delete is for roles that the group-and-delete block above excludes, and only when
        // the item's createdType is 1.
        if (createdType != null && createdType == 1 && ((StoreUtil.INSTANCE.isAdminRole() && !isHqShop) || StoreUtil.INSTANCE.isManagerRole())) {
            IconTextButton deleteGoodsButton = new IconTextButton(GoodsDetailWebviewActivity.this);
            deleteGoodsButton.setContentDescription(getString(R.string.item_sdk_delete));
            deleteGoodsButton.setButtonTextViewText(getString(R.string.item_sdk_delete));
            deleteGoodsButton.setButtonImageViewRes(R.drawable.item_sdk_icon_bottom_delete);
            deleteGoodsButton.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(View view, Object obj) {
                    trackEvent("zg_click_delete_goods", "商品操作-删除");
                    if (!hasGoodsPermission()) {
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_common_permission_denied);
                        return;
                    }

                    confirmDelete();
                }
            });
            buttons.add(deleteGoodsButton);
        }

        // The list order here is the order the buttons appear in the group.
        group.setToolButtons(buttons);

    }

    /**
     * iListing true means pull off, false means put on; roles without manager and with non-admin
     * or HQ use the direct remote calls, and the others go through changeShelfStatus and
     * OnlineGoodsTask.
     */
    private void toggleShelf(final View v,boolean iListing) {
        if (goods.supplierItem) {
            showSupplierGoodsTip();
            return;
        }

        if (!StoreUtil.INSTANCE.isManagerRole() && (!StoreUtil.INSTANCE.isAdminRole() ||isHqShop)) {
            if (iListing) {
                pullOffShelf(v);
            } else {
                putOnShelf(v);
            }
        } else {
            changeShelfStatus(v,iListing);
        }
    }

    /**
     * Direct off-shelf call; the mapped entity is not used, and the callback parameter named goods
     * shadows the field, so the field is reached through the outer instance.
     */
    private void pullOffShelf(final View v) {
        remoteApi.pullOffGoods(String.valueOf(goods.numIid))
                .compose(new RemoteTransformer<PullOffGoodsResponse>(GoodsDetailWebviewActivity.this))
                .map(new Function<PullOffGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(PullOffGoodsResponse downShelfGoodsResponse) {
                        return downShelfGoodsResponse.response.item;
                    }
                })
                .subscribe(new ToastObserver<GoodsListEntity>(this) {
                    @Override
                    public void onNext(GoodsListEntity goods) {
                        webFragmentHolder.reload();
                        GoodsDetailWebviewActivity.this.goods.isListing = false;
                        ((YzImgView)v.findViewById(R.id.icon_text_button_img)).setImageRes(R.drawable.item_sdk_icon_bottom_up);
                        ((TextView) v.findViewById(R.id.icon_text_button_tv)).setText(R.string.item_sdk_up_shelf);
                        ToastUtils.show(GoodsDetailWebviewActivity.this, R.string.item_sdk_goods_delisting_success);
                    }
                });
    }


    /**
     * Status 1 shows the waiting notice with a tappable range that refreshes the status; status 3
     * shows the rejected notice with a range that opens the reason; other values hide the bar. The
     * span offsets are fixed character positions, so the string resources must be at least 36 and
     * 38 characters long or setSpan throws.
     */
    private void showVerifyNotice(int verifyStatus, final String reason) {
        if (1 == verifyStatus) {
            SpannableString spannableString = new SpannableString(getString(R.string.item_sdk_item_web_wait_check_notice_wait_check));
            spannableString.setSpan(new VerifyNoticeText(1, ""), 30, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeBar.setSpannableString(spannableString);
            noticeBar.setVisibility(View.VISIBLE);
        } else if (3 == verifyStatus) {
            SpannableString spannableString = new SpannableString(getString(R.string.item_sdk_item_web_wait_check_notice_check_pass));
            spannableString.setSpan(new VerifyNoticeText(3, reason), 34, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeBar.setSpannableString(spannableString);
            noticeBar.setVisibility(View.VISIBLE);
        } else {
            noticeBar.setVisibility(View.GONE);
        }

        // LinkMovementMethod lets the ClickableSpan receive taps, and a transparent highlight
        // keeps the pressed range from being tinted; this runs even when the bar was hidden.
        TextView textView = (TextView) noticeBar.findViewById(R.id.tv_notice_text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Inner class so onClick can call the activity's methods; status picks the action and reason
     * is used only for status 3.
     */
    class VerifyNoticeText extends ClickableSpan {

        private int status;
        private String reason;

        public VerifyNoticeText(int status, String reason) {
            this.status = status;
            this.reason = reason;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (1 == status) {
                refreshVerifyStatus();
            } else if (3 == status) {
                showRejectReason(reason);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(getApplication().getResources().getColor(R.color.yzwidget_base_dsb4));
            paint.setUnderlineText(false);
        }
    }
}
