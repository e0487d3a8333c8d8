package com.youzan.mobile.biz.wsc.ui.edit;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.ECardRefundEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPriceLimitEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsSubCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsVideoEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.FoodGoodsSkuEditLayout;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.DateUtils;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.GoodsUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.widget.CheckBoxView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
        ItemCategoryPicker.OnPickCategoryListener {
    private static final int SPINNER_ITEM_LAYOUT = R.layout.item_sdk_simple_spinner_item;//下拉框上的item
    private static final int SPINNER_DROPDOWN_ITEM_LAYOUT = R.layout.item_sdk_simple_spinner_dropdown_item;//点击下拉框时的item
    private List<String> buyRightsTagIds;
    private ListItemButtonView refundItem;
    private List<String> buyRightsLevelIds;
    private List<String> buyRightsLevelNames;
    private ItemSwitchView freeShippingSwitch;
    private List<String> buyRightsTagNames;
    private TextView tipsText;
    private LinearLayout physicalGoodsLayout;
    private String useInstruction;//使用说明
    private ListItemButtonView attributeItem;
    private LinearLayout quickRefundLayout;
    private ItemSwitchView quickRefundSwitch;
    private RelativeLayout addSaleTimeLayout;
    private ECardEntity eCardEntity;
    private ECardRefundEntity eCardRefundEntity;
    private CheckBoxView agreementCheckBox;
    private int templateType;
    private HashMap<String, Object> eCardRefundMap;
    private HashMap<String, Object> eCardInfoMap;
    private String startDate;
    private Spinner categorySpinner;
    private String endDate;
    private Spinner rightSpinner;
    private ListItemButtonView preOrderTimeItem;
    private int effectiveType;
    private ListItemButtonView templateItem;
    private ItemSwitchView advanceReserveSwitch;
    private int effectiveDelayHours;
    private ListItemButtonView sellTimeItem;
    private ItemSwitchView levelDiscountSwitch;
    private ListItemButtonView saleChannelItem;
    private LinearLayout priceStockLayout;
    private LinearLayout haiTaoLayout;
    private EditText tariffRateEdit;
    private boolean videoEnabled;
    private LinearLayout cateringLayout;
    private long videoId;
    private ListItemButtonView extraInfoItem;
    public List<GoodsPropertyVo> propertyVos;
    private GoodsListEntity goodsEntity;
    private ItemSwitchView limitSwitch;
    private TextView hintTextView;
    private String goodsMarkCode;
    private LinearLayout skuContainer;
    private TeaBakeEntity teaBakeEntity;
    private EditText titleEdit;
    private DraggableGridFragment imageGridFragment;
    private SwitchCompat buyRightsSwitch;
    private ListItemButtonView goodsTypeItem;
    private long deliveryTemplateId;
    private ItemSwitchView itemSwitch;
    private ListItemButtonView categoryButton2;
    private ListItemButtonView buyRightsLevelItem;
    private View bottomDivider;
    EditText priceEdit;
    private ListItemButtonView buyRightsTagItem;
    private EditText stockEdit;
    private EditText weightEdit;
    private List<GoodsSkuEditLayout> skuEditLayouts;
    private EditText shopStockEdit;
    private LinearLayout specLayout;
    private LinearLayout shopStockLayout;
    private String sellTime;
    private View shopStockDivider;
    private List<FoodGoodsSkuEditLayout> skuLayouts;
    private TextView statusText;
    private String priceText;
    private ItemPriceScopeView priceScopeView;
    private Long minPrice;
    private ImageView buyRightsInfoIcon;
    private Long maxPrice;
    private ListItemButtonView expiryDateItem;
    private String quantityText;
    private ListItemButtonView batchSetButton;
    private ListItemButtonView effectiveTimeItem;
    private String weightText;
    private ListItemButtonView postFeeItem;
    private ItemSwitchView holidaySwitch;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private ListItemButtonView prepareTimeItem;
    private ListItemButtonView wechatCardItem;
    private ArrayAdapter<String> categoryAdapter;
    private TextView distributionCategoryTipsText;
    private long goodsId;
    private String editSnapshot;
    private String originalSnapshot;
    private List<GoodsCategoryEntity> categoryEntities;
    private List<String> categoryNames;
    private int subCategoryIndex;
    private boolean batchSkuSet;
    private boolean joinLevelDiscount;
    private Boolean supportUnconditionalReturn;
    private Boolean supportQuickRefund;
    private int virtualType;
    private int validityType;
    private int itemValidityDay;
    private int holidaysAvailable;
    private String preOrderTime;
    private List<ItemImgEntity> itemImages;
    private String postFee;
    private String description;
    private Long prepareTime;
    private boolean updateWechatBag;
    private Boolean express;
    private Boolean cityDelivery;
    private Boolean selfPick;
    private Boolean supplierItem;
    private Boolean fenxiao;
    private Long leafCategoryId;
    private Integer storeStockType;
    private Boolean categoryMissing;
    private final FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener removeSkuListener;

    @SuppressLint("SetTextI18n")
    private void updateViewForState(int action) {
        switch (action) {
            case 0: {
                //选择框适配器
                categoryAdapter = new ArrayAdapter<>(getContext(), SPINNER_ITEM_LAYOUT, categoryNames);
                categoryAdapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_LAYOUT);
                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    @AutoTrackInstrumented
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AutoTrackHelper.trackListView(parent, view, position);
                        refreshSpecSpinners(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Starts on the last category. If the goods detail is loaded next, that selection
                // is replaced by the goods' own category.
                categorySpinner.setSelection(categoryAdapter.getCount() - 1);
                // A goodsId of 0 means new goods with nothing to load. Only an existing item
                // fetches its detail, which later arrives here as action 4.
                if (0L != goodsId) {
                    loadGoodsDetail();
                }
            }
            break;
            case 4: {
                //选中商品所在的分类和子分类
                boolean found = false;
                // This searches every category for the sub-category whose cid matches the goods.
                // The inner break only leaves the inner loop, so the found flag decides whether
                // the outer loop goes on or stops.
                for (int i = 0; i < categoryEntities.size(); i++) {
                    List<GoodsSubCategoryEntity> subCategoryEntities = categoryEntities.get(i).subCategories;
                    for (int j = 0; j < subCategoryEntities.size(); j++) {
                        if (subCategoryEntities.get(j).cid == goodsEntity.cid) {
                            subCategoryIndex = j;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                    // Spinner does not fire onItemSelected when the position is already selected.
                    // In that case the sub-spinner is set here directly. Otherwise selecting the
                    // category goes through the listener, and subCategoryIndex is kept for that
                    // refresh.
                    if (categorySpinner.getSelectedItemPosition() == i) {
                        rightSpinner.setSelection(subCategoryIndex);
                    } else {
                        categorySpinner.setSelection(i);
                    }
                    break;

                }

                fenxiao = goodsEntity.isFenxiao();
                // The current snapshot becomes the baseline for this loaded item.
                originalSnapshot = editSnapshot;
                // Distributed goods, manager role or period goods lock the batch SKU switch and
                // the free-shipping switch.
                if (fenxiao
                        || StoreUtil.INSTANCE.isManagerRole()
                        || goodsEntity.isPeriodGoods()) {
                    itemSwitch.setEnabled(false);
                    freeShippingSwitch.setEnabled(false);
                }

                if (fenxiao || StoreUtil.INSTANCE.isManagerRole()) {
                    quickRefundSwitch.setEnabled(false);
                    agreementCheckBox.setEnabled(false);
                }
                if (hasDeliveryWay()) {
                    quickRefundLayout.setVisibility(View.GONE);
                } else {
                    quickRefundLayout.setVisibility(View.VISIBLE);
                }
                // Having stock entries forces batch SKU mode before the price model loads. The
                // price and stock fields below are then skipped.
                if (hasStockVOs()) {
                    batchSkuSet = true;
                }
                loadPriceModel();
                if (batchSkuSet) {
                    itemSwitch.setSwitchChecked(true);
                    batchSetButton.setHint(R.string.item_sdk_sku_batch_set_has_set);
                } else {
                    itemSwitch.setSwitchChecked(false);
                    List<SkuEntity> skuList = goodsEntity.skus;
                    int skuListSize = skuList.size();
                    priceEdit.setText(DigitUtils.formatTwoDecimals(goodsEntity.price));

                    priceScopeView.setMaxPrice(goodsEntity.maxGuidePrice, StoreUtil.INSTANCE.isManagerRole());
                    priceScopeView.setMinPrice(goodsEntity.minGuidePrice, StoreUtil.INSTANCE.isManagerRole());
                    // These values are read back only after the views are filled, so they hold the
                    // formatted text and the scope view's own values, not the raw entity fields.
                    priceText = priceEdit.getText().toString().trim();
                    minPrice = priceScopeView.getMinPrice();
                    maxPrice = priceScopeView.getMaxPrice();
                    stockEdit.setText(goodsEntity.num + "");
                    // A locked stock or distributed goods shows stock as read-only grey. Otherwise
                    // stock is editable except for the manager role.
                    if ((goodsEntity != null && goodsEntity.stockLocked == 1) || fenxiao) {
                        stockEdit.setEnabled(false);
                        stockEdit.setTextColor(Color.parseColor("#999999"));
                    } else {
                        stockEdit.setEnabled(!StoreUtil.INSTANCE.isManagerRole());
                        stockEdit.setTextColor(Color.parseColor("#505050"));
                    }
                    // This runs after the enable branch above, so for the manager role it always
                    // wins. It also replaces the shown stock with parentQuantity.
                    if (StoreUtil.INSTANCE.isManagerRole()) {
                        stockEdit.setEnabled(false);
                        priceEdit.setEnabled(false);
                        stockEdit.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                        priceEdit.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                        stockEdit.setText(goodsEntity.parentQuantity + "");
                        weightEdit.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                    }
                    // storeStockType is unboxed here, so it must not be null by this point.
                    shopStockLayout.setVisibility(1 == storeStockType.intValue() ? View.VISIBLE : View.GONE);
                    shopStockDivider.setVisibility(1 == storeStockType.intValue() ? View.VISIBLE : View.GONE);

                    // With store stock type 1, the main field shows parentQuantity and the shop
                    // field shows num. This overrides what was set above.
                    if (1 == storeStockType.intValue()) {
                        stockEdit.setText(goodsEntity.parentQuantity + "");
                        shopStockEdit.setText(goodsEntity.num + "");
                    }

                    //商品重量
                    float itemWeight = goodsEntity.itemWeight;
                    // A weight of 0 or less leaves the field empty instead of showing zero.
                    if (itemWeight > 0.0F) {
                        weightEdit.setText(GoodsUtils.formatWeight(itemWeight));
                    }
                    GoodsUtils.setWeightInputFilter(weightEdit);
                    // This is captured after the input filter is attached, from whatever text the
                    // field holds now.
                    weightText = weightEdit.getText().toString().trim();

                    //显示规格信息
                    if (skuListSize == 0) {
                        //显示商品价格和库存
                        priceStockLayout.setVisibility(View.VISIBLE);

                        // A price limit hint is only shown for distributed goods with a "total"
                        // entry in the retail price limit map.
                        if (goodsEntity.isFenxiao() && !goodsEntity.goodsRetailPriceLimit.isEmpty()) {
                            GoodsPriceLimitEntity retailPriceLimit = goodsEntity.goodsRetailPriceLimit.get("total");
                            if (retailPriceLimit != null) {
                                showPriceLimitHint(retailPriceLimit.min, retailPriceLimit.max);
                            }
                        }
                    } else {
                        //隐藏商品价格和库存
                        priceStockLayout.setVisibility(View.GONE);
                        // Both lists are cleared before rebuilding, so reloading does not stack
                        // old SKU layouts. Rows are only built for the catering mark code; other
                        // goods with SKUs get none here.
                        skuLayouts.clear();
                        skuEditLayouts.clear();
                        if (!TextUtils.isEmpty(goodsEntity.markCode) && goodsEntity.markCode.equals("000000000041")) {
                            for (int i = 0; i < skuListSize; i++) {
                                FoodGoodsSkuEditLayout skuLayout = new FoodGoodsSkuEditLayout(getContext(), skuContainer);
                                skuLayout.setTagText(skuList.get(i).propertiesName);
                                skuLayout.setPriceText(skuList.get(i).price + "");
                                skuLayout.setStockText(skuList.get(i).quantity + "");
                                // A SKU counts as max-stock only when isMaxStock equals 1.
                                skuLayout.setMaxStockEnabled(skuList.get(i).cateringSku.isMaxStock == 1);
                                skuLayout.setBoxPrice(skuList.get(i).cateringSku.boxPrice);
                                skuLayout.showItemLayout();
                                skuLayout.setSkuOutId(skuList.get(i).outerId);
                                skuLayout.setOnRemoveSkuLayoutListener(removeSkuListener);
                                skuLayouts.add(skuLayout);
                                skuContainer.addView(skuLayout);
                            }
                        }

                    }
                }

                templateType = goodsEntity.templateId;
                virtualType = goodsEntity.virtualType;
                eCardEntity = goodsEntity.eCardEntity;
                if (eCardEntity != null) {
                    updateWechatBag = eCardEntity.updateWechatBag;
                    if (updateWechatBag) {
                        wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_used);
                    } else {
                        wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_unused);
                    }
                    eCardInfoMap = (HashMap<String, Object>) JsonUtils.parseMap(JsonUtils.toJson(eCardEntity));
                    quantityText = goodsEntity.num + "";
                }

                /*************商品申请退款******************/
                eCardRefundEntity = eCardEntity.eCardRefundEntity;

                // Refund support is shown only when isSupportEcardRefund is 1. Any other value
                // reads as unsupported.
                if (eCardRefundEntity != null) {
                    if (eCardRefundEntity.isSupportEcardRefund == 1) {
                        refundItem.setHint(getResources().getString(R.string.item_sdk_support_apply_for_refund));
                    } else {
                        refundItem.setHint(getResources().getString(R.string.item_sdk_unsupport_apply_for_refund));
                    }
                    eCardRefundMap = (HashMap<String, Object>) JsonUtils.parseMap(JsonUtils.toJson(eCardRefundEntity));
                }
                /*************商品生效时间*******************/
                effectiveDelayHours = goodsEntity.eCardEntity.effectiveDelayHours;
                effectiveType = goodsEntity.eCardEntity.effectiveType;
                // Effective type 0 means valid now, 1 means valid after a delay of
                // effectiveDelayHours, and 2 means valid from the next day. Any other value leaves
                // the hint unchanged.
                if (effectiveType == 0) {
                    effectiveTimeItem.setHint(R.string.item_sdk_item_valid_now);
                } else if (1 == effectiveType) {
                    effectiveTimeItem.setHint(getString(R.string.item_sdk_item_valid_after_order_customization_edit, effectiveDelayHours));
                } else if (2 == effectiveType) {
                    effectiveTimeItem.setHint(R.string.item_sdk_valid_after_next_day);
                }

                /*************商品有效期*******************/
                validityType = goodsEntity.eCardEntity.validityType;
                //日期区间
                if (validityType == 2) {
                    // Empty or "0" bounds mean no date range, and the hint is left as it is.
                    if (!TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityEnd)
                            && !TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityStart)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityEnd)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityStart)) {
                        // The end shown is one unit before the stored end. An end stored at the
                        // very start of a day therefore displays as the previous date, giving an
                        // inclusive range.
                        endDate = DateUtils.formatTimestamp("" + (Long.parseLong(goodsEntity.eCardEntity.itemValidityEnd) - 1L), "yyyy-MM-dd");
                        startDate = DateUtils.formatTimestamp(goodsEntity.eCardEntity.itemValidityStart, "yyyy-MM-dd");
                        expiryDateItem.setHint(hostActivity.getString(R.string.item_sdk_interval, startDate, endDate));
                    }
                } else if (validityType == 1) {
                    itemValidityDay = goodsEntity.eCardEntity.itemValidityDay;
                    expiryDateItem.setHint(getString(R.string.item_sdk_interval_days, itemValidityDay));
                } else if (validityType == 0) {//永久有效
                    expiryDateItem.setHint(R.string.item_sdk_always_valid);
                } else if (validityType == 3) {
                    expiryDateItem.setHint(R.string.item_sdk_scheduled_days_valid);

                    setAdvanceReserveView();
                    preOrderTime = goodsEntity.eCardEntity.itemPreOrderTime;

                    if (!TextUtils.isEmpty(preOrderTime)) {
                        // Colons are turned into dashes so a value such as "1-09:30" splits into
                        // ["1","09","30"] and shows "使用日期前1天09:30". A leading "0" shows 当天. The
                        // value needs at least three parts.
                        String[] splitTime = preOrderTime.replace(":", "-").split("-");
                        String dayText;
                        if (splitTime[0].equals("0")) {
                            dayText = "当天";
                        } else {
                            dayText = "前" + splitTime[0] + "天";
                        }

                        advanceReserveSwitch.setSwitchChecked(true);
                        preOrderTimeItem.setVisibility(View.VISIBLE);
                        preOrderTimeItem.setHint("使用日期" + dayText + splitTime[1] + ":" + splitTime[2]);

                    }
                }

                /*************节假日可用*******************/
                holidaysAvailable = goodsEntity.eCardEntity.holidaysAvailable ? 1 : 0;
                // The switch is checked when holidaysAvailable is 0, the reverse of the flag.
                holidaySwitch.setSwitchChecked(holidaysAvailable == 0);
                if (fenxiao) {
                    // For distributed goods only the inner switch is disabled. The row stays
                    // clickable so a tap can explain why with a toast.
                    holidaySwitch.getItemSwitch().setEnabled(false);
                    holidaySwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AutoTrackInstrumented
                        public void onClick(View v) {
                            AutoTrackHelper.trackViewOnClick(v);
                            ToastUtils.showShort(AddGoodsFragment.this.getContext(), R.string.item_sdk_fenxiao_sell_holiday_tips);
                        }
                    });
                } else {
                    holidaySwitch.setEnabled(!StoreUtil.INSTANCE.isManagerRole());
                }


                String templateTitle = goodsEntity.templateTitle;
                if (templateTitle != null && templateTitle.length() > 0) {
                    templateItem.setHint(templateTitle);
                }
                //定时上架时间
                String autoListingTime = goodsEntity.autoListingTime;
                if (autoListingTime != null && autoListingTime.length() > 0) {
                    if (autoListingTime.equals("0")) {
                        sellTimeItem.setHint(hostActivity.getString(R.string.item_sdk_goods_sell_time_hint));
                    } else {
                        sellTime = DateUtils.formatTimestamp(autoListingTime, "yyyy-MM-dd HH:mm:ss");
                        sellTimeItem.setHint(sellTime);
                    }
                }

                joinLevelDiscount = "1".equals(goodsEntity.joinLevelDiscount);
                levelDiscountSwitch.setSwitchChecked(joinLevelDiscount);
                supportUnconditionalReturn = goodsEntity.supportUnconditionalReturn;
                // The quick refund row is shown only when there is no delivery way. Its switch is
                // only set when the entity carries a value, so a null keeps the previous state.
                if (!hasDeliveryWay()) {
                    Boolean aBoolean = goodsEntity.supportQuickRefund;
                    if (aBoolean != null) {
                        supportQuickRefund = aBoolean;
                        quickRefundSwitch.setSwitchChecked(supportQuickRefund);
                    }
                    quickRefundLayout.setVisibility(View.VISIBLE);
                } else {
                    quickRefundLayout.setVisibility(View.GONE);
                }
                if (goodsEntity.virtualType == 0) {
                    physicalGoodsLayout.setVisibility(View.VISIBLE);
                } else {
                    physicalGoodsLayout.setVisibility(View.GONE);
                }

                // The free-shipping switch mirrors supportUnconditionalReturn, and null counts as
                // off.
                freeShippingSwitch.setSwitchChecked(supportUnconditionalReturn == null ? false : supportUnconditionalReturn);

                //图文描述
                String string = goodsEntity.desc;
                // A null desc keeps any description already held instead of clearing it.
                if (string != null) {
                    description = string;
                }

                descriptionItem.setEnabled(!StoreUtil.INSTANCE.isManagerRole());
                if (StringUtils.isEmpty(description)) {
                    descriptionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_pic_description_not_add));
                } else {
                    descriptionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_pic_description_add));
                }
                setVirtualGoodsMode(3 == goodsEntity.virtualType);

                //是否是供货商品item
                supplierItem = goodsEntity.supplierItem;
                //配送方式
                express = goodsEntity.express;
                selfPick = goodsEntity.selfPick;
                cityDelivery = goodsEntity.cityDelivery;
                updateDeliveryWays(express, cityDelivery, selfPick);
                goodsMarkCode = goodsEntity.markCode;
                haiTaoLayout.setVisibility(View.GONE);
                // For distributed goods, only the virtual and haitao types set a type hint here.
                // The tariff rate is shown but cannot be edited.
                if (fenxiao) {//如果是分销商品
                    hideAdvancedViews();
                    if (3 == goodsEntity.virtualType) {
                        goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_virtual_goods));
                    } else if ("010000000043".equals(goodsEntity.markCode)) {
                        goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_haitao_goods));
                        Boolean inHaiTaoWhiteList = goodsEntity.haiTaoEntity.isInHaiTaoWhiteList;
                        if (inHaiTaoWhiteList != null && inHaiTaoWhiteList) {
                            haiTaoLayout.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(goodsEntity.haiTaoEntity.tariffRate)) {
                            tariffRateEdit.setText(DigitUtils.formatOneDecimal(goodsEntity.haiTaoEntity.tariffRate));
                        }
                        tariffRateEdit.setEnabled(false);
                    }
                } else {//普通商品
                    //餐饮商品
                    if (!TextUtils.isEmpty(goodsEntity.markCode) && goodsEntity.markCode.equals("000000000041")) {
                        prepareCateringViews();
                        goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_food_goods));
                        applyCateringInfo(goodsEntity.cateringEntity);

                        showLogisticsViews();
                        hideSpuViews();
                    } else {
                        if (3 == goodsEntity.virtualType) {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_virtual_goods));
                            hideAdvancedViews();
                            hideSpuViews();
                        } else if (2 == goodsEntity.virtualType) {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_virtual_goods_0));
                            hideAdvancedViews();
                            hideSpuViews();
                        } else if ("010000000043".equals(goodsEntity.markCode)) {//海淘商品
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_haitao_goods));
                            Boolean inHaiTaoWhiteList = goodsEntity.haiTaoEntity.isInHaiTaoWhiteList;
                            if (inHaiTaoWhiteList != null && inHaiTaoWhiteList) {
                                haiTaoLayout.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(goodsEntity.haiTaoEntity.tariffRate)) {
                                tariffRateEdit.setText(DigitUtils.formatOneDecimal(goodsEntity.haiTaoEntity.tariffRate));
                            }
                            hideSpuViews();
                        } else if ("010000000001".equals(goodsEntity.markCode)) {//茶饮烘焙
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_tea_bake));
                            showPrepareTime(prepareTime);

                            updatePropertyView();
                            bindTeaBakeSkus();
                            if (teaBakeEntity != null) {
                                //如果有sku的情况下
                                if (teaBakeEntity.itemSkuMarkAggregates != null && teaBakeEntity.itemSkuMarkAggregates.size() > 0) {
                                    // This local shadows the prepareTime field. The field is only
                                    // updated when every SKU shares the same value.
                                    long prepareTime = teaBakeEntity.itemSkuMarkAggregates.get(0).prepareTime;
                                    boolean isSame = true;

                                    for (int i = 0; i < teaBakeEntity.itemSkuMarkAggregates.size(); i++) {
                                        if (teaBakeEntity.itemSkuMarkAggregates.get(i).prepareTime != prepareTime) {
                                            isSame = false;
                                        }
                                    }
                                    if (isSame) {
                                        // The value is divided by 1000, for example 600000 becomes
                                        // 600.
                                        this.prepareTime = prepareTime / 1000L;
                                        showPrepareTime(this.prepareTime);
                                    } else {
                                        // When the SKUs disagree, no single preparation time is
                                        // shown.
                                        prepareTimeItem.setHint("");
                                    }
                                }
                            }

                            //无sku的情况下
                            if (teaBakeEntity != null && teaBakeEntity.itemSkuMarkAggregates != null && teaBakeEntity.itemSkuMarkAggregates.size() == 0) {
                                this.prepareTime = teaBakeEntity.prepareTime / 1000L;
                                showPrepareTime(this.prepareTime);
                            }

                            updateTeaBakeFlag(teaBakeEntity);
                        } else {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_real_goods));
                            if (4 == goodsEntity.virtualType) {
                                hideAdvancedViews();
                            } else {
                                showLogisticsViews();
                            }
                            hideSpuViews();
                        }
                    }
                }

                titleEdit.setText(goodsEntity.getTitle());

                //商品图片
                int index = 1;
                itemImages = goodsEntity.itemImgs;
                List<DraggableData> dragData = new ArrayList<>();
                for (ItemImgEntity item : itemImages) {
                    item.itemId = index++;
                    dragData.add(item);
                }
                setImageList(dragData);

                GoodsVideoEntity goodsVideoEntity = goodsEntity.videoEntity;
                // The video is only added when videos are enabled. It goes into the grid as an
                // extra media item, using its cover image.
                if (goodsVideoEntity != null && videoEnabled) {
                    videoId = goodsVideoEntity.videoId;
                    ItemImgEntity itemImgEntity = new ItemImgEntity(goodsVideoEntity.coverUrl, goodsVideoEntity.coverUrl, videoId);
                    String videoStatusString;
                    if (goodsVideoEntity.status == 4) {
                        // The duration is multiplied by 1000 before formatting, for example 15
                        // becomes 15000.
                        videoStatusString = CommonUtils.formatDuration(goodsVideoEntity.videoDuration * 1000);
                    } else if (goodsVideoEntity.status == 1
                            || goodsVideoEntity.status == 2
                            || goodsVideoEntity.status == 5) {
                        videoStatusString = "审核中";
                    } else if (goodsVideoEntity.status == 6) {
                        videoStatusString = "审核失败";
                    } else {
                        videoStatusString = "";
                    }

                    // A published state of 2 overrides any status text set above.
                    if (goodsVideoEntity.isPublished == 2) {
                        videoStatusString = "已删除";
                    }
                    itemImgEntity.setData(videoStatusString);
                    itemImgEntity.setVideo(true);
                    insertMediaItem(itemImgEntity, false);
                }

                //商品分组
                updateTagSelection(goodsEntity.itemTags);
                hostActivity.invalidateOptionsMenu();

                postFee = goodsEntity.postFee + "";
                int postType = goodsEntity.postType;
                // Post type 1 shows the unified fee, and 2 shows the delivery template. Other
                // types leave the hint unchanged.
                if (1 == postType) {
                    postFeeItem.setHint(String.format(hostActivity.getString(R.string.item_sdk_unify_post_fee), postFee));
                } else if (2 == postType) {
                    deliveryTemplateId = goodsEntity.deliveryTemplateId;
                    postFeeItem.setHint(goodsEntity.deliveryTemplateName);
                }

                // Item type 10 replaces any postage hint set above.
                if (10 == goodsEntity.itemType) {
                    //分销商品不允许修改运费
                    postFeeItem.setHint(R.string.item_sdk_goods_post_fenxiao_no_support);
                    distributionCategoryTipsText.setVisibility(View.VISIBLE);
                }
                if (goodsEntity.purchaseRight == 0) {
                    buyRightsSwitch.setChecked(false);
                } else {
                    buyRightsSwitch.setChecked(true);
                }
                buyRightsTagIds = goodsEntity.umpTags;
                buyRightsLevelIds = goodsEntity.umpLevels;

                buyRightsTagNames = goodsEntity.umpTagsText;
                buyRightsLevelNames = goodsEntity.umpLevelsText;
                buyRightsTagItem.setJoinedHint(buyRightsTagNames, " ", hostActivity.getString(R.string.item_sdk_goods_buy_rights_hint));
                buyRightsLevelItem.setJoinedHint(buyRightsLevelNames, " ", hostActivity.getString(R.string.item_sdk_goods_buy_rights_hint));
                //商品是否使用说明
                useInstruction = goodsEntity.eCardEntity.instructions;
                if (!TextUtils.isEmpty(useInstruction)) {
                    useInstructionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_use_instruction_set));
                } else {
                    useInstructionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_use_instruction_unset));
                }
                saleChannelItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_see_detail);
                // A null category path marks the category as missing, and leafCategoryId is then
                // left as it was.
                if (goodsEntity.fullCategoryNames != null) {
                    leafCategoryId = goodsEntity.leafCategoryId;
                    categoryMissing = false;
                } else {
                    categoryMissing = true;
                }
                List<String> fullCategoryNames = goodsEntity.fullCategoryNames;
                //显示类目名称
                if (fullCategoryNames != null && !fullCategoryNames.isEmpty()) {
                    String categoryName = "";
                    for (int i = 0; i < fullCategoryNames.size(); i++) {
                        // Names are joined with "/" and no trailing slash, for example
                        // ["A","B","C"] becomes "A/B/C".
                        categoryName += i < fullCategoryNames.size() - 1 ? fullCategoryNames.get(i) + "/" : fullCategoryNames.get(i);
                    }
                    // Distributed goods show the path as a hint rather than as text.
                    if (goodsEntity.isFenxiao()) {
                        categoryButton2.setHint(categoryName);
                    } else {
                        categoryButton2.setText(categoryName);
                    }
                }
                // Editable state, hints and weight handling are applied after all fields are
                // filled, so they see the loaded values.
                applyEditableState();
                updateAdvancedSettingsHint();
                updateHeavyContinued(goodsEntity);
                if (goodsEntity != null && goodsEntity.verifyStatus != null) {
                    String msg = goodsEntity.verifyRejectionMsg;
                    // A null rejection message is passed on as "".
                    if (msg == null) msg = "";
                    showVerifyNotice(goodsEntity.verifyStatus, msg);
                }

                // The center store restrictions come last so they override every enable state set
                // above.
                if (isCenterStoreItem()) {
                    applyCenterStoreRestrictions();
                }
            }
            break;
            case 5: {
                // Action 5 only re-applies the editable state, without reloading any data.
                applyEditableState();
                break;
            }
        }

    }
}
