package com.youzan.mobile.biz.wsc.ui.edit;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils;
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog;
import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.DateUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.picker.PictureMedia;
import com.youzan.mobile.picker.core.MimeType;
import com.youzan.wantui.widget.CheckBoxView;
import com.youzan.wantui.widget.LoadingButton;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AddGoodsFragment
 *
 * Fragment for adding or editing goods.
 *
 * 提供添加或编辑商品的功能，其中包括了保存商品等。
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    private static final int spinnerItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_item;

    private static final int spinnerDropdownItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_dropdown_item;
    private LinearLayout umpLevelContainer;
    private List<String> umpTags;
    private LinearLayout heavyContinuedContainer;
    private LinearLayout priceLayout;
    private ListItemButtonView batchSetItem;
    private List<String> umpLevels;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout afterSaleLayout;
    private LinearLayout virtualGoodsLayout;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout eCardLayout;
    private String instructions;
    private ListItemButtonView categoryButton;
    private RelativeLayout videoLayout;
    private ItemSwitchView quickRefundSwitch;
    private RelativeLayout imageLayout;
    private TextView categoryText;
    private LinearLayout foodSaleTimesLayout;
    private LoadingButton saveButton;
    private TextView foodSaleTimesText;
    private CheckBoxView protocolCheckBox;
    private int templateType;
    private HashMap<String, Object> eCardRefundMap;
    private LinearLayout foodAttributeContainer;
    private TextView protocolText;
    private HashMap<String, Object> eCardInfoMap;
    private TextView foodAttributeManageText;
    private View eCardDivider;
    private TextView foodSaleTimeManageText;
    private View deliveryDivider;
    private String startDate;
    private Spinner categorySpinner;
    private LinearLayout foodGoodsLayout;
    private String endDate;
    private int stockUnlimited;
    private Spinner rightSpinner;
    private ListItemButtonView preOrderTimeItem;
    private DeadlinePickerDialog deadlinePickerDialog;
    private List<IngredientCategoryEntity> ingredientCategories;
    private View dividerView;
    private LinearLayout teaBakeLayout;
    private int effectiveType;
    private List<GoodsFoodSoldTime> soldTimes;
    private ListItemButtonView goodsGroupItem;
    private ItemSwitchView advanceReserveSwitch;
    private int effectiveDelayHours;
    private String displayOnKdtIds;
    private ListItemButtonView sellTimeItem;
    private LinearLayout haitaoLayout;
    private String displayOffKdtIds;
    private ItemSwitchView levelDiscountSwitch;
    private List<String> pendingUploads;
    private String noSaleKdtIds;
    private LinearLayout deliveryWayLayout;
    private EditText priceEdit;
    private EditText tariffRateEdit;
    private EditText stockEdit;
    private long videoId;
    private EditText boxPriceInput;
    private GoodsListEntity goodsEntity;
    private ItemSwitchView unlimitedStockSwitch;
    private GoodsPubParams goodsPubParams;
    private LinearLayout stockLayout;
    private View stockDivider;
    private String markCode;
    private TeaBakeEntity teaBakeEntity;
    private EditText titleEdit;
    private SparseArray<String> imageIdMap;
    private SwitchCompat buyRightsSwitch;
    private long categoryId;
    private List<Integer> imageIndexes;
    private ListItemButtonView goodsTypeItem;
    private long deliveryTemplateId;
    private ItemSwitchView displaySwitch;
    private ListItemButtonView buyRightsLevelItem;
    private String title;
    private ListItemButtonView buyRightsTagItem;
    private EditText originPriceEdit;
    private EditText barcodeEditText;
    private ListItemButtonView memoItem;
    private EditText goodsNoEdit;
    private int channelType;
    private String tagIds;
    private String sellTime;
    private String saveUrl;
    private String price;
    private String certificate3C;
    private ItemPriceScopeView priceScopeView;
    private Long minGuidePrice;
    private Long maxGuidePrice;
    private ListItemButtonView expiryDateItem;
    private String quantity;
    private EditText foodLicenseEdit;
    private ListItemButtonView effectiveButton;
    private String itemWeight;
    private ListItemButtonView postFeeItem;
    private ItemSwitchView holidaySwitch;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private ListItemButtonView prepareTimeItem;
    private long goodsId;
    private Map<String, Long> qualificationMap;
    private boolean saving;
    private boolean batchSkuSet;
    private boolean joinLevelDiscount;
    private Boolean supportUnconditionalReturn;
    private Boolean supportQuickRefund;
    private int currentMode;
    private int virtualType;
    private int validityType;
    private int itemValidityDay;
    private int holidaysAvailable;
    private String preOrderTime;
    private String postFee;
    private String description;
    private String messages;
    private Long prepareTime;
    private String boxPrice;
    private int saleTimeType;
    private Boolean express;
    private Boolean cityDelivery;
    private Boolean selfPick;
    private Boolean deliveryReadOnly;
    private Long leafCategoryId;
    private Boolean useLeafCategory;
    private String foodLicenseNo;
    private boolean canEditPriceScope;

    /**
     * 提交商品
     */
    private void submitGoodsForm() {
        // Image ids are joined in ascending index order, so the order of imageIndexes decides the
        // order in image_ids. Each id comes from imageIdMap by index; an index with no entry adds
        // the text "null" to the list.
        Collections.sort(this.imageIndexes);
        String str = "";
        for (int i = 0; i < this.imageIndexes.size(); i++) {
            // The comma is left off after the last element, so indexes [0, 2] with ids "a" and "c"
            // give "a,c". An empty index list sends an empty string.
            str = str + this.imageIdMap.get(this.imageIndexes.get(i).intValue()) + ((this.imageIndexes.size() - 1 == i) ? "" : ",");
        }
        HashMap hashMap;
        if (this.priceScopeView.getHasFocusChange() || GoodsWeexUtils.INSTANCE.getMultiSkuMode()) {
            trackSavePriceScope();
        }
        Map hashMap2 = new HashMap();
        hashMap2.put("title", this.title);
        hashMap2.put("price", this.price);
        if (this.shouldShowPriceRange()) {
            Long l = this.minGuidePrice;
            // A guide price that is null or zero is left out of the request entirely rather than
            // sent as "0".
            if (!(l == null || l.longValue() == 0)) {
                hashMap2.put("minGuidePrice", String.valueOf(this.minGuidePrice));
            }
            Long l2 = this.maxGuidePrice;
            if (!(l2 == null || l2.longValue() == 0)) {
                hashMap2.put("maxGuidePrice", String.valueOf(this.maxGuidePrice));
            }
        }
        hashMap2.put("desc", this.description);
        hashMap2.put("virtual_type", "" + this.virtualType);
        // Virtual types 2 and 3 count as virtual goods. Type 0 is the only type that gets weight,
        // delivery, return and heavy-continued fields below.
        hashMap2.put("is_virtual", (this.virtualType == 2 || this.virtualType == 3) ? "1" : "0");
        hashMap2.put("post_fee", "" + this.postFee);
        hashMap2.put("messages", this.messages);
        hashMap2.put("delivery_template_id", "" + this.deliveryTemplateId);
        if (this.virtualType == 0 && this.canEditPriceScope) {
            hashMap2.put("heavy_continued", this.goodsEntity.heavyContinued ? "1" : "0");
        }
        if (batchSkuSet && this.goodsEntity != null && this.goodsEntity.newSkuEntity != null && this.goodsEntity.newSkuEntity.stockVOS != null) {
            // A new SKU json is sent only after a batch SKU edit and only when the entity chain
            // down to stockVOS is non-null. The second argument tells the converter whether the
            // goods are physical (virtualType 0).
            hashMap2.put("new_sku_json", SkuToResultConverter.INSTANCE.fromStockVOList((ArrayList) this.goodsEntity.newSkuEntity.stockVOS, this.virtualType == 0));
        }
        hashMap2.put("app_version", OnlineGoodsUtils.INSTANCE.getVersionName(getContext()));
        // Weight is sent only for physical goods with no batch SKU edit and a non-empty weight. It
        // is converted from the entered unit to thousandths and truncated, so "1.5" becomes 1500
        // and "0.0015" becomes 1. A non-numeric text makes parseFloat throw and aborts the save.
        if (!(batchSkuSet || TextUtils.isEmpty(this.itemWeight) || this.virtualType != 0)) {
            hashMap2.put("item_weight", "" + ((int) (Float.parseFloat(this.itemWeight) * 1000.0f)));
        }
        // An empty stock field is stored back into the field as "0", so the change outlives this
        // call.
        if (TextUtils.isEmpty(this.quantity)) {
            this.quantity = "0";
        }
        // For mark code 000000000041 with unlimited stock, quantity is replaced by the fixed value
        // 9999999. This overwrites any typed stock. markCode must be non-null here.
        if (this.markCode.equals("000000000041") && this.stockUnlimited == 1) {
            this.quantity = "9999999";
        }
        hashMap2.put("video_id", String.valueOf(this.videoId));
        hashMap2.put("quantity", this.quantity);
        hashMap2.put("tag_ids", this.tagIds);
        hashMap2.put("image_ids", str);
        hashMap2.put("keep_item_img_ids", "");
        hashMap2.put("is_display", "" + this.currentMode);
        hashMap2.put("template_id", "" + this.templateType);
        hashMap2.put("join_level_discount", this.joinLevelDiscount ? "1" : "0");
        // A null sellTime sends "0"; otherwise the text must parse with the pattern yyyy-MM-dd
        // HH:mm:ss.
        hashMap2.put("auto_listing_time", this.sellTime == null ? "0" : DateUtils.parseToTimestamp(this.sellTime, "yyyy-MM-dd HH:mm:ss"));
        hashMap2.put("valuation_type", "" + this.channelType);
        if (this.virtualType == 0) {
            hashMap2.put("support_unconditional_return", String.valueOf(this.supportUnconditionalReturn));
        }
        if (this.virtualType == 0 && !this.hasDeliveryWay()) {
            // Quick refund is sent only for physical goods when hasDeliveryWay() is false. The
            // Boolean is written via String.valueOf, so a null field is sent as the text "null".
            hashMap2.put("support_quick_refund", String.valueOf(this.supportQuickRefund));
        }
        if (3 == this.virtualType) {
            HashMap hashMap3 = new HashMap();
            // An empty or null card info map sends update_we_chat_bag=false. A non-empty map
            // without that key adds nothing here. The value under that key must be a Boolean, or
            // the cast throws.
            if (this.eCardInfoMap == null || this.eCardInfoMap.size() <= 0) {
                hashMap3.put("update_we_chat_bag", Boolean.valueOf(false));
            } else if (this.eCardInfoMap.containsKey("update_we_chat_bag")) {
                if (((Boolean) this.eCardInfoMap.get("update_we_chat_bag")).booleanValue()) {
                    hashMap3.putAll(this.eCardInfoMap);
                } else {
                    // When the flag is false, the stored card info is cleared, so a later save
                    // starts from an empty map and falls into the first branch.
                    this.eCardInfoMap.clear();
                    hashMap3.put("update_we_chat_bag", Boolean.valueOf(false));
                }
            }
            hashMap3.put("effective_type", "" + this.effectiveType);
            hashMap3.put("effective_delay_hours", "" + this.effectiveDelayHours);
            hashMap3.put("holidays_available", "" + this.holidaysAvailable);
            hashMap3.put("validity_type", "" + this.validityType);
            if (1 == this.validityType) {
                hashMap3.put("item_validity_day", "" + this.itemValidityDay);
            }
            // For validity type 2 the period runs from the start date at 00:00:00 to the end date
            // at 24:00:00. This covers the whole last day, provided parseToTimestamp accepts hour
            // 24. Both dates must be set, or the text "null" is parsed.
            if (2 == this.validityType) {
                if (hashMap3.containsKey("item_validity_day")) {
                    hashMap3.remove("item_validity_day");
                }
                hashMap3.put("item_validity_end", DateUtils.parseToTimestamp(this.endDate + " 24:00:00", "yyyy-MM-dd HH:mm:ss"));
                hashMap3.put("item_validity_start", DateUtils.parseToTimestamp(this.startDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            }
            if (3 == this.validityType) {
                // When advance reservation is switched off, the pre-order time field is blanked
                // before sending. The cleared value then stays in the field.
                if (!this.advanceReserveSwitch.isSwitchChecked()) {
                    this.preOrderTime = "";
                }
                hashMap3.put("item_pre_order_time", this.preOrderTime);
            }
            hashMap3.put("instructions", this.instructions);
            if (this.eCardRefundMap != null && this.eCardRefundMap.size() > 0) {
                hashMap3.put("e_card_refund_json", JsonUtils.toJsonObjectCopy(this.eCardRefundMap).toString());
            }
            hashMap2.put("e_card_json", JsonUtils.toJsonObjectCopy(hashMap3).toString());
        }
        // Purchase right defaults to "0". It becomes "1" only when the switch is on and at least
        // one level or tag list is non-empty; a switch with both lists empty still sends "0".
        hashMap2.put("purchase_right", "0");
        if (this.buyRightsSwitch.isChecked()) {
            if (this.umpLevels != null && this.umpLevels.size() > 0) {
                hashMap2.put("ump_level", new Gson().toJson(this.umpLevels));
                hashMap2.put("purchase_right", "1");
            }
            if (this.umpTags != null && this.umpTags.size() > 0) {
                hashMap2.put("ump_tags", new Gson().toJson(this.umpTags));
                hashMap2.put("purchase_right", "1");
            }
        }
        // Delivery flags are sent only for physical goods whose delivery is not read-only.
        // express, cityDelivery, selfPick and deliveryReadOnly must all be non-null here, or
        // unboxing and toString throw.
        if (this.virtualType == 0 && !this.deliveryReadOnly) {
            hashMap2.put("express", this.express.toString());
            hashMap2.put("city_delivery", this.cityDelivery.toString());
            hashMap2.put("self_pick", this.selfPick.toString());
        }
        if (this.markCode.equals("000000000041")) {
            hashMap2.put("catering_product_json", buildExtraJson());
            hashMap2.put("mark_code", "000000000041");
        }
        if (this.markCode.equals("010000000043")) {
            hashMap = new HashMap();
            // Haitao data is sent only when a tariff rate was entered. An empty field sends no
            // haitao key at all.
            if (!TextUtils.isEmpty(this.tariffRateEdit.getText().toString())) {
                hashMap.put("tariff_rate", this.tariffRateEdit.getText().toString());
                hashMap2.put("haitao", JsonUtils.toJsonObjectCopy(hashMap).toString());
            }
        }

        if (isDefaultCategoryType()) {
            TeaBakeEntity teaBakeEntity = new TeaBakeEntity();
            // This overwrites any mark_code put earlier for 000000000041. prepareTime must be
            // non-null and is multiplied by 1000, so 30 becomes 30000.
            hashMap2.put("mark_code", "010000000001");
            teaBakeEntity.prepareTime = this.prepareTime * 1000L;
            teaBakeEntity.itemSkuMarkAggregates = null;
            // The fresh entity carries only the shared prepare time. When checkSamePrepareTime is
            // false, the full stored entity, with its per-SKU data, is sent instead.
            if (!checkSamePrepareTime(this.teaBakeEntity)) {
                teaBakeEntity = this.teaBakeEntity;
            }
            hashMap2.put("cakeBaking", JsonUtils.toJsonString(teaBakeEntity));
            trackSaveCakeBaking();
            if (this.canEditGoodsPrice()) {
                hashMap2.put("propList", this.buildPropertiesJson());
            }

        }
        hashMap2.put("cid", "" + this.categoryId);
        // useLeafCategory must be non-null, and leafCategoryId must be non-null when it is true.
        // prepareCategoryProps runs before goodsPubParams is serialized.
        if (this.useLeafCategory) {
            hashMap2.put("leaf_category_id", this.leafCategoryId.toString());
            if (this.goodsPubParams != null) {
                prepareCategoryProps();
                hashMap2.put("category_pro_val", JSON.d(this.goodsPubParams));
            }
        } else if (this.categorySpinner.getSelectedItem() != null) {
            // The selected spinner text must be a key in qualificationMap, or the unboxing throws.
            // The value 4000000 sends the food filing number and 7000000 sends the 3C certificate.
            long longValue = this.qualificationMap.get(this.categorySpinner.getSelectedItem().toString()).longValue();
            if (longValue == 4000000) {
                if (this.foodLicenseEdit.getText() != null) {
                    this.foodLicenseNo = this.foodLicenseEdit.getText().toString().trim();
                    hashMap2.put("pro_name", "食药监局商品备案号");
                    hashMap2.put("val_name", this.foodLicenseNo);
                }
            } else if (longValue == 7000000) {
                hashMap2.put("pro_name", "3C认证证书");
                hashMap2.put("val_name", this.certificate3C);
            }
        }
        if (StoreUtil.INSTANCE.isAdminRole()) {
            hashMap2.put("display_on_kdt_ids", this.displayOnKdtIds);
            hashMap2.put("display_off_kdt_ids", this.displayOffKdtIds);
            hashMap2.put("no_sale_kdt_ids", this.noSaleKdtIds);
        }
        // Parent ids are sent only when editing existing goods (goodsId non-zero) under the
        // manager role. goodsEntity must be non-null in that case.
        if (StoreUtil.INSTANCE.isManagerRole() && this.goodsId != 0) {
            hashMap2.put("parent_goods_id", String.valueOf(this.goodsEntity.parentGoodsId));
            hashMap2.put("parent_kdt_id", String.valueOf(this.goodsEntity.parentKdtId));
        }
        // Errors are not shown by the task itself, since the notice mode is NONE. The callbacks
        // below reset saving and show their own toast.
        new DefaultTask.Builder(this.attachActivity).setUrl(this.saveUrl).setParams(hashMap2).setErrorNoticeMode(BaseTask.TaskErrorNoticeMode.NONE).setCallback(new BaseTaskCallback<JsonObject>() {
            @Override
            public void onRequestError() {
                AddGoodsFragment.this.saving = false;
                ToastUtils.showShort(AddGoodsFragment.this.getAttachActivity(), 0L == AddGoodsFragment.this.goodsId ? com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);
            }

            @Override
            public void onResponse(JsonObject jsonObject, int i) {
                // Any response code other than 200 is passed on as a failure with a bare
                // Exception.
                AddGoodsFragment.this.onSaveResponse(i == 200 ? null : new Exception(), jsonObject);
            }

            @Override
            public void onServerError(ErrorResponse errorResponse) {
                AddGoodsFragment.this.saving = false;
                ToastUtils.showShort(AddGoodsFragment.this.getAttachActivity(), errorResponse.getMsg());
            }

            @Override
            public void onRequestStart(RequestApi requestApi) {
                super.onRequestStart(requestApi);
                // The progress bar is shown and hidden only when no uploads are pending, so it
                // does not clash with upload progress.
                if (AddGoodsFragment.this.pendingUploads.size() == 0) {
                    AddGoodsFragment.this.showProgressBar();
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                if (AddGoodsFragment.this.pendingUploads.size() == 0) {
                    AddGoodsFragment.this.hideProgressBar();
                }
            }
        }).post();
    }

    /**
     * 开启图片选择器
     */
    private void startPictureSelector() {
        // Only one image is picked, the camera is allowed, and the image is cropped to 160x160.
        // The file size limit is 20971520 bytes, which is 20 MiB. Results come back with the
        // arguments 1 and 18.
        PictureMedia.create().choose(MimeType.ofImage()).maxSelectable(1).countable(false).capture(true).enableCrop(true).cropWidth(160).cropHeight(160).maxDuration(15).maxFileSize(20971520).forResult(getActivity(), 1, 18);
    }

    private void trackCakeBakingSelect() {
        Map<String, Object> extra = new HashMap<>();
        AnalyticsAPI.with(getContext())
                .eventId("select_cake_baking")
                .eventName("商品类型中选择蛋糕烘焙类商品")
                .params(extra)
                .pageType("undefined")
                .eventType("click")
                .track();
    }

    private void trackBakingPrepareClick() {
        Map<String, Object> extra = new HashMap<>();
        AnalyticsAPI.with(getContext())
                .eventId("select_baking_prepare")
                .eventName("点击备货并且进入weex页面")
                .params(extra)
                .pageType("undefined")
                .eventType("click")
                .track();
    }


    private void trackSkuPick() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("goodsId", goodsId);
        AnalyticsAPI.with(getContext())
                .eventId("goods_sku_pick")
                .eventName("多规格选择")
                .params(extra)
                .pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
                .eventType("click")
                .track();
    }


    private void trackSaveCakeBaking() {
        Map<String, Object> extra = new HashMap<>();
        AnalyticsAPI.with(getContext())
                .eventId("save_cake_baking")
                .eventName("保存蛋糕烘焙类商品")
                .params(extra)
                .pageType("undefined")
                .eventType("click")
                .track();
    }

    private void trackSavePriceScope() {
        Map<String, Object> extra = new HashMap<>();
        AnalyticsAPI.with(getContext())
                .eventId("sku_save_price_scope")
                .eventName("编辑价格区间后保存")
                .params(extra)
                .pageType("undefined")
                .eventType("click")
                .track();
    }


    /**
     * 重置快递、同城配送、自提开关
     */
    private void clearExpressFlags() {
        // All three delivery flags end up false and non-null, which the submit code depends on
        // when it calls toString.
        Boolean disabled = false;
        express = disabled;
        cityDelivery = disabled;
        selfPick = disabled;
    }

    private void disableAllInputs() {
        titleEdit.setEnabled(false);
        goodsTypeItem.setEnabled(false);
        effectiveButton.setEnabled(false);
        expiryDateItem.setEnabled(false);
        advanceReserveSwitch.setEnabled(false);
        preOrderTimeItem.setEnabled(false);
        categoryButton.setEnabled(false);
        descriptionItem.setEnabled(false);
        prepareTimeItem.setEnabled(false);
        holidaySwitch.setEnabled(false);
        useInstructionItem.setEnabled(false);
        priceLayout.setEnabled(false);
        goodsGroupItem.setEnabled(false);
        buyRightsLevelItem.setEnabled(false);
        buyRightsTagItem.setEnabled(false);
        sellTimeItem.setEnabled(false);
        memoItem.setEnabled(false);
        dividerView.setClickable(false);
        categorySpinner.setEnabled(false);
        rightSpinner.setEnabled(false);
        buyRightsSwitch.setEnabled(false);
        levelDiscountSwitch.setEnabled(false);
        batchSetItem.setEnabled(false);
        afterSaleLayout.setEnabled(false);
        freeShippingSwitch.setEnabled(false);
        quickRefundSwitch.setEnabled(false);
        postFeeItem.setEnabled(false);
        heavyContinuedSwitch.setEnabled(false);
        barcodeEditText.setEnabled(false);
        priceScopeView.setEditViewEnabled(false);

        //统一控制
        refreshFormState();
    }

    private void refreshFoodAttributes() {
        // The label is reset to "add" first and switches to "manage" only when categories exist.
        // Old rows are always cleared, so an empty or null list leaves the container empty.
        foodAttributeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_add_attribute);
        foodAttributeContainer.removeAllViews();
        if (!(this.ingredientCategories == null || this.ingredientCategories.size() == 0)) {
            foodAttributeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_manage_attribute);
            for (int i = 0; i < this.ingredientCategories.size(); i++) {
                IngredientCategoryEntity ingredientCategoryEntity = this.ingredientCategories.get(i);
                View inflate = View.inflate(getContext(), com.youzan.mobile.biz.R.layout.item_sdk_item_food_goods_attribute, null);
                TextView textView = (TextView) inflate.findViewById(com.youzan.mobile.biz.R.id.category_name);
                TextView textView2 = (TextView) inflate.findViewById(com.youzan.mobile.biz.R.id.category_contents);
                textView.setText(ingredientCategoryEntity.name);
                StringBuilder stringBuilder = new StringBuilder();
                // Ingredient names are joined with "、", so ["a", "b"] shows "a、b".
                // ingredientEntities must be non-null.
                for (int i2 = 0; i2 < ingredientCategoryEntity.ingredientEntities.size(); i2++) {
                    stringBuilder.append(ingredientCategoryEntity.ingredientEntities.get(i2).name);
                    if (i2 != ingredientCategoryEntity.ingredientEntities.size() - 1) {
                        stringBuilder.append("、");
                    }
                }
                textView2.setText(stringBuilder);
                this.foodAttributeContainer.addView(inflate);
            }
        }
    }

    private void fillPriceAndQuantity() {
        int i = 0;
        stockEdit.setText(quantity);
        boxPriceInput.setText(boxPrice);
        priceEdit.setText(price);
        unlimitedStockSwitch.setSwitchChecked(stockUnlimited == 1);
        // The values 8 and 0 are View.GONE and View.VISIBLE. With unlimited stock, both the stock
        // row and its divider are hidden.
        stockLayout.setVisibility(stockUnlimited == 1 ? 8 : 0);
        View view = this.stockDivider;
        if (stockUnlimited == 1) {
            i = 8;
        }
        view.setVisibility(i);
    }

    private void updateSaleTimeViews() {
        // Sale time type 1 hides the list and shows the "add" label; any other value shows the
        // list. The text is refreshed only when soldTimes is non-null, so a null list leaves the
        // old text in place.
        if (saleTimeType == 1) {
            foodSaleTimeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_add_sale_time);
            foodSaleTimesLayout.setVisibility(8);
        } else {
            foodSaleTimeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_manage_sale_time);
            foodSaleTimesLayout.setVisibility(0);
        }
        if (soldTimes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < soldTimes.size(); i++) {
                // Each range reads "start — end", and ranges are joined with "、".
                stringBuilder.append(soldTimes.get(i).startAt + " — " + soldTimes.get(i).endAt);
                if (i != soldTimes.size() - 1) {
                    stringBuilder.append("、");
                }
            }
            foodSaleTimesText.setText(stringBuilder);
        }
    }

    private void updateHeavyContinuedVisibility() {
        // The heavy-continued rows are shown only when the price scope can be edited, city
        // delivery is on, delivery is not read-only, and the entity is physical. deliveryReadOnly
        // and goodsEntity must be non-null once the earlier checks pass.
        if (!canEditPriceScope || cityDelivery == null || !cityDelivery.booleanValue() || deliveryReadOnly || goodsEntity.virtualType != 0) {
            heavyContinuedContainer.setVisibility(8);
            heavyContinuedSwitch.setVisibility(8);
            return;
        }
        heavyContinuedContainer.setVisibility(0);
        heavyContinuedSwitch.setVisibility(0);
    }

}
