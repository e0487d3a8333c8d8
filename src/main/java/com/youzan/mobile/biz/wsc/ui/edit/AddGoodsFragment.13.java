package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.GoodsApi;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.CateringEntity;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.ECardRefundEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsVideoEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeMultiSkuEntity;
import com.youzan.mobile.biz.wsc.api.response.GetCategoryWhiteListResponse;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.video.VideoActivity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.widget.CommonActionSheet;
import com.youzan.wantui.widget.LoadingButton;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
        ItemCategoryPicker.OnPickCategoryListener {

    private static final int SPINNER_ITEM_LAYOUT = R.layout.item_sdk_simple_spinner_item;

    private static final String THREE_C = "3C认证证书";
    private static final String ENT = "食药监局商品备案号";

    private LinearLayout priceLayout;
    private ListItemButtonView batchSetItem;
    private LinearLayout realGoodsLayout;
    private ListItemButtonView deliveryWayItem;
    private LinearLayout quickRefundLayout;
    private CommonActionSheet actionSheet;
    private RelativeLayout contentLayout;
    private ECardEntity eCardEntity;
    private LoadingButton saveButton;
    private ECardRefundEntity eCardRefundEntity;
    private HashMap<String, Object> eCardRefundMap;
    private HashMap<String, Object> eCardInfoMap;
    private LinearLayout virtualGoodsLayout;
    private int maxStockType;
    private DeadlinePickerDialog deadlinePicker;
    private List<IngredientCategoryEntity> ingredientCategories;
    private LinearLayout soldTimeLayout;
    private List<GoodsFoodSoldTime> soldTimes;
    private ItemSwitchView featureSwitch;
    private DraggableData currentMediaData;
    private EditText nameInput;
    private EditText extraInput;
    private LinearLayout cateringLayout;
    private long videoId;
    private GoodsListEntity goodsEntity;
    private LinearLayout teaBakeLayout;
    private String defaultBarcode;
    private TeaBakeEntity teaBakeEntity;
    private WscItemRemoteApi itemRemoteApi;
    private DraggableGridFragment imageGridFragment;
    private long deadlineTime;
    private ListItemButtonView goodsTypeItem;
    private long deliveryTemplateId;
    private LinearLayout whiteListLayout;
    private ItemSwitchView optionSwitch;
    private ListItemButtonView categoryButton;
    EditText priceEdit;
    private ListItemButtonView tagItem;
    private View dividerView;
    private View footerView;
    private EditText detailInput;
    private ListItemButtonView memoItem;
    private LinearLayout stockLayout;
    private String shareUrl;
    private String firstImageUrl;
    private String pendingPicUrl;
    private ListItemButtonView specItem;
    private ListItemButtonView postFeeItem;
    private ListItemButtonView limitItem;
    private List<GoodsMemoEntity> goodsMemos;
    private ListItemButtonView wechatCardItem;
    private long goodsId;
    private boolean categoryLoadDone;
    private boolean saving;
    private boolean batchSkuSet;
    private int virtualType;
    private String postFee;
    private int freightType;
    private String memoJson; //备注json
    private Boolean samePrepareTime;
    private boolean weChatCardSynced;
    private String boxPrice;
    private int saleTimeType;
    private Boolean expressEnabled;
    private Boolean cityDeliveryEnabled;
    private Boolean selfPickEnabled;
    private Boolean defaultExpress;
    private Boolean defaultCityDelivery;
    private Boolean defaultSelfPick;
    private Long leafCategoryId;
    private Boolean inWhiteList;
    private String firstPropertyValue;
    private Boolean featureEnabled;

    private void loadWhiteListState(Long id) {
        if (itemRemoteApi == null) {
            // The API service is created lazily on first use and then reused.
            itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        }
        itemRemoteApi.getCategoryWhiteList(id)
                .compose(new RemoteTransformer<GetCategoryWhiteListResponse>(getContext()))
                .map(new Function<GetCategoryWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(GetCategoryWhiteListResponse
                                                 getCategoryWhiteListResponse) throws Exception {
                        return getCategoryWhiteListResponse.getWhiteList().getInWhiteList();
                    }
                }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean value) {
                inWhiteList = value;
                // Unboxing a null value here would throw; the response is expected to always carry
                // the flag. Whitelisted categories swap the price row for the whitelist row.
                if (inWhiteList) {
                    whiteListLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                    // State 5 is applied only when editing existing goods (goodsId not 0); new
                    // goods keep their initial state.
                    if (0 != goodsId) {
                        updateViewForState(5);
                    }
                } else {
                    whiteListLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                whiteListLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleQualificationInfo(GoodsListEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.proName)) {
            switch (entity.proName) {
                case ENT:
                    firstPropertyValue = entity.valName;
                    break;

                case THREE_C:
                    firstImageUrl = entity.valName;
                    LogUtils.info("qualification", "handleGoodsProData mCCCPicOriginUrl is "
                            + pendingPicUrl);
                    break;
            }
        }
    }

    public void applyWeChatCardData(HashMap<String, Object> data) {
        // The map must hold "update_we_chat_bag" as a Boolean; a missing key throws on unboxing.
        // When syncing, new keys are merged into the existing map, so earlier card fields are
        // kept.
        if ((Boolean) data.get("update_we_chat_bag")) {
            weChatCardSynced = true;
            wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_used);
            if (eCardInfoMap == null) {
                eCardInfoMap = new HashMap<>();

            }
            eCardInfoMap.putAll(data);
            // eCardEntity is parsed again from the whole incoming map each time, not from the
            // merged eCardInfoMap.
            eCardEntity = JsonUtils.fromJson(JsonUtils.toJsonObject(data).toString(), ECardEntity.class);
        } else {
            weChatCardSynced = false;
            if (eCardInfoMap == null) {
                eCardInfoMap = new HashMap<>();
            } else {
                // When not syncing, the old map is cleared first, so only the fields passed this
                // time remain.
                eCardInfoMap.clear();
            }
            eCardInfoMap.putAll(data);
            eCardEntity = JsonUtils.fromJson(JsonUtils.toJsonObject(data).toString(), ECardEntity.class);
            wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_unused);
        }
    }

    public void showPriceLimitHint(double minPrice, double maxPrice) {
        if (getContext() == null) {
            return;
        }
        String hint = getContext().getResources().
                getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint);
        priceEdit.setHint(String.format(hint, DigitUtils.formatTwoDecimals(minPrice),
                DigitUtils.formatTwoDecimals(maxPrice)));
        // Making the field not focusable stops direct typing; a tap shows the allowed range
        // instead. For example, a range of 1 to 9.5 shows as 1.00 and 9.50.
        priceEdit.setFocusable(false);
        priceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort(getContext(), String.format(getContext().getResources().
                                getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint_toast),
                        DigitUtils.formatTwoDecimals(minPrice),
                        DigitUtils.formatTwoDecimals(maxPrice)));
            }
        });
    }

    private void applyCateringInfo(CateringEntity entity) {
        if (entity != null) {
            boxPrice = entity.boxPrice;
            saleTimeType = entity.isAllDaySold;
            maxStockType = entity.isMaxStock;
            ingredientCategories = entity.ingredientCategoryEntityList;
            soldTimes = entity.soldTimeList;
        }
        refreshBoxPriceView();
        refreshSoldTimeView();
        // The delivery ways are passed back in unchanged so that their hint and views refresh
        // after the catering fields change.
        updateDeliveryWays(expressEnabled, cityDeliveryEnabled, selfPickEnabled);
        refreshIngredientView();
    }

    public void updateDeliveryWays(Boolean express, Boolean cityDelivery, Boolean selfPick) {
        expressEnabled = express;
        cityDeliveryEnabled = cityDelivery;
        selfPickEnabled = selfPick;
        // goodsEntity is updated only for express and city delivery; self pick is kept just in the
        // field here.
        GoodsListEntity goodsEntity = this.goodsEntity;
        if (goodsEntity != null) {
            goodsEntity.express = express;
            goodsEntity.cityDelivery = cityDelivery;
        }
        StringBuilder builder = new StringBuilder();
        // Null flags count as off; each enabled way adds its label and a trailing space.
        if (expressEnabled != null && expressEnabled) {
            builder.append(getString(R.string.item_sdk_delivery_way_express_delivery));
            builder.append(" ");
        }
        if (cityDeliveryEnabled != null && cityDeliveryEnabled) {
            builder.append(getString(R.string.item_sdk_delivery_way_intra_city_delivery));
            builder.append(" ");
        }
        if (selfPickEnabled != null && selfPickEnabled) {
            builder.append(getString(R.string.item_sdk_delivery_way_self_pick));
            builder.append(" ");
        }
        deliveryWayItem.setHint(builder.toString());
        refreshDeliveryViews();
        checkDeliveryWays();
    }

    private void showIntelligentCategoryTips(CharSequence text) {
        // leafCategoryId must be non-null here; the tip only appears while no category is chosen
        // (0) and the text is not empty.
        if (!TextUtils.isEmpty(text) && leafCategoryId.longValue() == 0L) {
            categoryButton.setHint(getString(R.string.item_sdk_choose_goods_intelligent_category_tips));
        }
    }

    private void openVideo(DraggableData model) {
        String videoUrl = model.getUri();
        GoodsVideoEntity goodsVideoEntity = goodsEntity.videoEntity;
        // A saved video (videoId set) is played from the server URL; if the server has no URL yet,
        // its message is shown instead, for example while it is still processing, and nothing is
        // launched.
        if (videoId != 0 && goodsVideoEntity != null) {
            if (!TextUtils.isEmpty(goodsVideoEntity.videoUrl)) {
                videoUrl = goodsVideoEntity.videoUrl;
            } else {
                if (!TextUtils.isEmpty(goodsVideoEntity.videoMessage)) {
                    ToastUtils.showShort(getContext(),
                            goodsVideoEntity.videoMessage);
                }
                return;
            }
        }
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        startActivity(intent);
    }

    public void applyECardRefund(HashMap<String, Object> data) {
        if (eCardRefundMap == null) {
            eCardRefundMap = new HashMap<>();
        } else {
            eCardRefundMap.clear();
        }
        eCardRefundMap.putAll(data);
        eCardRefundEntity = JsonUtils.fromJson(JsonUtils.
                toJsonObject(data).toString(), ECardRefundEntity.class);
        // eCardEntity must already be set, for example by applyWeChatCardData, before refund data
        // arrives.
        eCardEntity.eCardRefundEntity = eCardRefundEntity;
        // A value of 0 means refund is not supported; any other value counts as supported.
        if (eCardRefundEntity.isSupportEcardRefund == 0) {
            batchSetItem.setHint(R.string.item_sdk_unsupport_apply_for_refund);
        } else {
            batchSetItem.setHint(R.string.item_sdk_support_apply_for_refund);
        }
    }

    public void updateMemoList(ArrayList<GoodsMemoEntity> data) {
        this.goodsMemos = data;
        String hint = "";
        // memoJson is reset first, so an empty or null list leaves it as an empty string and not
        // an old value.
        memoJson = "";
        //无data，展示无备注
        if (data == null || data.size() <= 0) {
            memoItem.setHint(context.getString(R.string.item_sdk_empty_goods_list_memo_tips));
        } else {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < data.size(); i++) {
                GoodsMemoEntity entity = data.get(i);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", entity.name);
                jsonObject.addProperty("type", entity.type);
                jsonObject.addProperty("multiple", entity.multiple);
                jsonObject.addProperty("required", entity.required);
                jsonArray.add(jsonObject);
                // Names are joined with commas and no trailing comma; for example, the names A, B,
                // C give "A,B,C".
                if (i != data.size() - 1) {
                    hint = hint + data.get(i).name + ",";
                } else {
                    hint = hint + data.get(i).name;
                }
            }
            memoJson = jsonArray.toString();
            memoItem.setHint(hint);
        }
    }

    public void insertMediaItem(DraggableData model, boolean isVideo) {
        List<DraggableData> dataList = imageGridFragment.getDataItems();
        //remove video
        CommonUtils.removeIf(dataList, new Predicate<DraggableData>() {
            @Override
            public boolean test(DraggableData draggableData) throws Exception {
                return draggableData.getViewType() == 2;
            }
        });

        // The new item always goes to position 0, so the current media item is always the first
        // cell in the grid.
        dataList.add(0, model);
        if (isVideo) {
            // Resetting videoId means openVideo plays the local item's own URI rather than the
            // server video record.
            videoId = 0;
        }
        currentMediaData = model;
        imageGridFragment.setOverviewShown(true);
        imageGridFragment.setData(dataList);
    }

    public void onSoldTimeApply(int type, List<GoodsFoodSoldTime> times) {
        saleTimeType = type;
        soldTimes = times;
        refreshSoldTimeView();
    }

    public void changeGoodsType(int type, String barcode) {
        virtualType = type;
        // The type is written into goodsEntity straight away, so goodsEntity must not be null when
        // the type changes.
        goodsEntity.virtualType = virtualType;
        defaultBarcode = barcode;
        setSpecSectionVisible(type == 3);
        // This compares against the type stored just above, so it is always false and the memo
        // hint is never cleared here; the memo hint is rebuilt at the end of this method either
        // way.
        if (virtualType != type) {
            memoItem.setHint("");
        }
        virtualType = type;
        realGoodsLayout.setVisibility(View.GONE);

        if (type == 3) {
            goodsTypeItem.setHint(context.getString(R.string.item_sdk_virtual_goods));
            hideSpuViews();
            showSingleSkuLayout();
            freightType = 1;
            deliveryTemplateId = 0;
            postFeeItem.setHint(String.format(context.getString(R.string.item_sdk_unify_post_fee),
                    postFee));
            updateVirtualGoodsViews();
            hideAdvancedViews();
            quickRefundLayout.setVisibility(View.GONE);
        } else if (type == 0) {
            // Only an exact match on this barcode selects the catering layout; any other barcode
            // falls through to the tea-bake check and then to the plain real-goods layout.
            if ("000000000041".equals(defaultBarcode)) {
                goodsTypeItem.setHint(context.getString(R.string.item_sdk_food_goods));
                showCateringViews();
                updateDeliveryWays(expressEnabled, defaultCityDelivery, defaultSelfPick);
            } else if (isDefaultCategoryType()) {
                goodsTypeItem.setHint(R.string.item_sdk_tea_bake);
                showTeaBakeViews();
                updateTeaBakeFlag(teaBakeEntity);
                // Tea-bake goods always drop express delivery, while city delivery and self pick
                // go back to their defaults, so the hint shows only those two when they are
                // enabled.
                expressEnabled = false;
                updateDeliveryWays(expressEnabled, defaultCityDelivery, defaultSelfPick);
                refreshTeaBakeViews();
            } else {
                goodsTypeItem.setHint(context.getString(R.string.item_sdk_real_goods));
                postFeeItem.setEnabled(true);
                showSingleSkuLayout();
                hideSpuViews();
                updateDeliveryWays(defaultExpress, defaultCityDelivery, defaultSelfPick);
                realGoodsLayout.setVisibility(View.VISIBLE);
            }

            // The quick-refund row is shown again only when no delivery way is active after the
            // update above; for type 3 it stays hidden.
            if (!hasDeliveryWay()) {
                quickRefundLayout.setVisibility(View.VISIBLE);
            }
        }
        refreshMediaSectionPlaceholder();
        // This rebuilds the memo hint and memoJson from the stored list after a type change; the
        // cast assumes goodsMemos still holds an ArrayList or null.
        updateMemoList((ArrayList<GoodsMemoEntity>) this.goodsMemos);
    }

    /**
     * 茶饼各 SKU 的备货时间是否一致，无 SKU 时视为一致
     */
    private boolean checkSamePrepareTime(TeaBakeEntity teaBakeEntity) {
        if (teaBakeEntity != null) {
            ArrayList<TeaBakeMultiSkuEntity> skuList = teaBakeEntity.itemSkuMarkAggregates;
            if (skuList != null && skuList.size() > 0) {
                // The first SKU's prepare time is the reference, so a list with one SKU always
                // counts as consistent.
                long prepareTime = teaBakeEntity.itemSkuMarkAggregates.get(0).prepareTime;
                for (int i = 0; i < teaBakeEntity.itemSkuMarkAggregates.size(); i++) {
                    if (teaBakeEntity.itemSkuMarkAggregates.get(i).prepareTime != prepareTime) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 记录茶饼备货时间是否一致
     */
    private void updateTeaBakeFlag(TeaBakeEntity teaBakeEntity) {
        if (checkSamePrepareTime(teaBakeEntity)) {
            samePrepareTime = true;
        } else {
            samePrepareTime = false;
        }
    }

    public void setFeatureEnabled(Boolean flag) {
        featureEnabled = flag;
    }

    class SpinnerOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While saving, all touches are consumed so the spinner cannot open.
            if (saving) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Categories are reloaded on touch down only after the first load has finished.
                if (categoryLoadDone) {
                    reloadCategories();
                }
            }
            return false;
        }
    }

    /**
     * 提示浮层点击事件
     * actionType 为 1 时刷新状态，actionText 不使用
     * actionType 为 3 时 actionText 是描述原因
     */
    class VerifyNoticeText extends ClickableSpan {
        private int actionType;
        private String actionText;

        public VerifyNoticeText(int actionType, String actionText) {
            this.actionType = actionType;
            this.actionText = actionText;
        }

        @Override
        @AutoTrackInstrumented
        public void onClick(@NonNull View widget) {
            AutoTrackHelper.trackViewOnClick(widget);
            // Types other than 1 and 3 do nothing when clicked.
            if (1 == actionType) {
                refreshItemStatus();
            } else if (3 == actionType) {
                showRejectReason(actionText);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour comes from resources and underline is turned off, so the span looks
            // like styled text rather than a default link.
            ds.setColor(getContext().getResources().getColor(R.color.yzwidget_base_dsb4));
            ds.setUnderlineText(false);
        }
    }

    /**
     * The handler is static and holds the fragment only weakly, so a queued message does not keep
     * a destroyed fragment alive; a collected fragment makes the message a no-op.
     */
    private static class UpdateHandler extends Handler {
        WeakReference<AddGoodsFragment> fragmentRef;

        UpdateHandler(AddGoodsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddGoodsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 11:
                    // goodsId 0 means new goods, so the add URL is used; any other id builds the
                    // update URL for that id.
                    if (0 == fragment.goodsId) {
                        fragment.shareUrl = GoodsApi.buildAddGoodsUrl();
                        fragment.onNewGoodsLoaded();
                    } else {
                        fragment.shareUrl = GoodsApi.buildUpdateGoodsUrl(fragment.goodsId);
                        fragment.onExistingGoodsLoaded();
                    }

                    // The multi-spec click is tracked only when batch SKU setting is on.
                    if (fragment.batchSkuSet) {
                        fragment.trackMultiSpecClick(fragment.goodsId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
