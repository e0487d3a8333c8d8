package com.youzan.mobile.biz.wsc.ui.edit;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.biz.common.module.property.PropertyUtils;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.Base64;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.GoodsUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.widget.CheckBoxView;
import com.youzan.wantui.widget.CommonActionSheet;
import com.youzan.wantui.widget.LoadingButton;
import java.util.ArrayList;
import java.util.List;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener{

    private ListItemButtonView mCategoryView;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout categoryLayout;
    private LinearLayout afterSaleLayout;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout picLayout;
    private ListItemButtonView categoryButton;
    private CommonActionSheet actionSheet;
    private RelativeLayout addFoodAttributeLayout;
    private ItemSwitchView quickRefundSwitch;
    private RelativeLayout addSaleTimeLayout;
    private TextView protocolClickText;
    private LoadingButton confirmButton;
    private CheckBoxView agreementCheckBox;
    private TextView cancelText;
    private Spinner categorySpinner;
    private Spinner rightSpinner;
    private ListItemButtonView reserveDeadlineItem;
    private View dividerView;
    private ListItemButtonView limitDiscountItem;
    private ItemSwitchView advanceReserveSwitch;
    private ListItemButtonView sellTimeItem;
    private LinearLayout tradePropertyLayout;
    private ItemSwitchView levelDiscountSwitch;
    private EditText decimalInput;
    private GoodsListEntity goodsEntity;
    private String categoryCode;
    private View quickRefundSheet;
    private TeaBakeEntity teaBakeEntity;
    private SwitchCompat buyRightsSwitch;
    private ListItemButtonView goodsTypeItem;
    private ItemSwitchView skuSwitch;
    private ListItemButtonView categoryButton2;
    private LinearLayout editLayout;
    private ListItemButtonView buyRightsLevelItem;
    private View singleSkuStub;
    EditText noSkuPriceInput;
    private ListItemButtonView buyRightsTagItem;
    private EditText noSkuNumInput;
    private EditText singleSkuWeightInput;
    private ListItemButtonView memoItem;
    private List<GoodsSkuEditLayout> skuEditLayouts;
    private EditText independenceSkuNumInput;
    private LinearLayout editLayout2;
    private LinearLayout independenceSkuNumLayout;
    private LinearLayout singleSkuWeightLayout;
    private TextView expandTextView;
    private View singleSkuWeightLine;
    private TextView depotGoodsButton;
    private View independenceSkuNumLine;
    private TextView addHint;
    private TextView stockLockedTips;
    private ScrollView innerScrollView;
    private ItemPriceScopeView priceScopeView;
    private View fullLayout;
    private Long minPrice;
    private LinearLayout priceScopeLayout;
    private ImageView buyRightsInfoIcon;
    private Long maxPrice;
    private LinearLayout multiSkuLayout;
    private ListItemButtonView expiryDateItem;
    private EditText descriptionEdit;
    private ListItemButtonView batchSetItem;
    private ListItemButtonView effectiveButton;
    private ListItemButtonView postFeeItem;
    private ItemSwitchView holidaySwitch;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private ListItemButtonView prepareTimeItem;
    private ListItemButtonView wechatCardItem;
    private String skuJson;
    private String originalSkuJson;
    private boolean batchSkuSet;
    private boolean levelDiscountEnabled;
    private Boolean freeShippingEnabled;
    private Boolean quickRefundEnabled;
    private int virtualType;
    private int holidaysAvailable;
    private String deadlineValue;
    private Long prepareTime;
    private Boolean categoryReset;
    private Boolean shelfAllowed;
    private boolean canEditPriceScope;

    class SpinnerOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While saving is set the touch is consumed, so neither spinner can open during a
            // save.
            if (saving) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Categories are reloaded on each press only after the first load has
                    // finished, so a press does not start a second load while the first is still
                    // running.
                    if (categoryLoadDone) {
                        reloadCategories();
                    }
                    break;
            }
            return false;
        }
    }

    private void bindListeners() {
        goodsTypeItem.setOnClickListener(this);
        memoItem.setOnClickListener(this);
        postFeeItem.setOnClickListener(this);
        categorySpinner.setOnTouchListener(new SpinnerOnTouchListener());
        rightSpinner.setOnTouchListener(new SpinnerOnTouchListener());

        dividerView.setOnClickListener(this);

        limitDiscountItem.setOnClickListener(this);
        sellTimeItem.setOnClickListener(this);

        buyRightsInfoIcon.setOnClickListener(this);
        expandTextView.setOnClickListener(this);

        depotGoodsButton.setOnClickListener(this);

        limitDiscountItem.setOnClickListener(this);
        sellTimeItem.setOnClickListener(this);
        addHint.setOnClickListener(this);

        descriptionItem.setOnClickListener(this);
        buyRightsLevelItem.setOnClickListener(this);
        buyRightsTagItem.setOnClickListener(this);
        expiryDateItem.setOnClickListener(this);
        effectiveButton.setOnClickListener(this);
        useInstructionItem.setOnClickListener(this);
        wechatCardItem.setOnClickListener(this);
        reserveDeadlineItem.setOnClickListener(this);

        categoryButton.setOnClickListener(this);
        addSaleTimeLayout.setOnClickListener(this);
        addFoodAttributeLayout.setOnClickListener(this);

        tradePropertyLayout.setOnClickListener(this);
        categoryButton2.setOnClickListener(this);
        prepareTimeItem.setOnClickListener(this);
        categoryButton2.setContentEllipsize(TextUtils.TruncateAt.START);
        // The switch is cleared before its listener is attached, so this reset does not change
        // holidaysAvailable.
        holidaySwitch.setSwitchChecked(false);
        holidaySwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                // holidaysAvailable is the inverse of the switch: checked stores 0 and unchecked
                // stores 1. Anything that reads it must keep this mapping.
                holidaysAvailable = isChecked ? 0 : 1;
            }
        });

        levelDiscountSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                levelDiscountEnabled = isChecked;
            }
        });

        freeShippingSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                freeShippingEnabled = isChecked;
            }
        });

        quickRefundSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked) {
                    // The agreement flag is stored per store: the key is the fixed prefix plus the
                    // Base64 of the online store id, so agreeing in one store does not carry over
                    // to another.
                    if (PrefUtils.getDefault()
                            .getStringOrEmpty("com.youzan.mobile.biz.SHARED_QUICK_PROTOCOL"
                            + Base64.encode(String.valueOf(ShopManager.getOnlineStoreId()).getBytes())).equals("1")) {
                        quickRefundEnabled = true;
                    } else if (!quickRefundEnabled) {
                        // Unchecking here fires this listener again with isChecked false, which
                        // sets quickRefundEnabled to false.
                        buttonView.setChecked(false);
                        //第一次打开后需要阅读和确认相关协议
                        actionSheet = CommonActionSheet.Companion.newInstance();
                        actionSheet.setAddView(quickRefundSheet)
                                .setTitle("极速退款")
                                .show(getFragmentManager(), "");
                    }
                } else {
                    quickRefundEnabled = false;
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showShort(getContext(), "请先勾选同意协议");
                } else {
                    // The flag is set before the switch is checked again, so the listener that
                    // re-enters takes the quickRefundEnabled branch and does not reopen the sheet.
                    quickRefundEnabled = true;
                    // actionSheet is only created in the quick refund listener, so this and the
                    // cancel handler assume the sheet has been shown before.
                    actionSheet.dismiss();
                    quickRefundSwitch.setSwitchChecked(true);
                    // Saving "1" under the per-store key means later checks pass the first branch
                    // without showing the agreement.
                    PrefUtils.getDefault()
                            .putValue("com.youzan.mobile.biz.SHARED_QUICK_PROTOCOL"
                            + Base64.encode(String.valueOf(ShopManager.getOnlineStoreId()).getBytes()), "1");
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                actionSheet.dismiss();
            }
        });
        protocolClickText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanURLRouter.from(getContext()).to("youzan://goods/webview")
                        .putExtra("webview_link_url", "https://www.mall.example/intro/rule/detail?alias=n19udfrd&pageType=rules")
                        .navigate();
            }
        });
        buyRightsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                animateLayoutHeight(isChecked);
            }
        });
        advanceReserveSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked) {
                    reserveDeadlineItem.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(deadlineValue)) {
                        // When no deadline is stored yet, the default is same day at 14:00, so the
                        // hint reads "使用日期当天14:00".
                        deadlineValue = "0-14:00";
                    }
                    // "days-hh:mm" split into days, hour and minute
                    String[] split = deadlineValue.replace(":", "-").split("-");
                    // A day count of "0" is shown as "当天"; any other count n is shown as "前n天",
                    // e.g. "3-09:30" reads "使用日期前3天09:30".
                    String day = split[0].equals("0") ? "当天" : "前" + split[0] + "天";
                    reserveDeadlineItem.setHint("使用日期" + day + split[1] + ":" + split[2]);
                } else {
                    reserveDeadlineItem.setVisibility(View.GONE);
                }
            }
        });
        afterSaleLayout.setOnClickListener(this);
        // The filter limits decimalInput by a maximum value and digit counts set in its arguments;
        // its exact rule is in DoubleInputFilter.
        decimalInput.setFilters(new InputFilter[]{new DoubleInputFilter(28.9, 2,3)});
        skuSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if(isChecked) {
                    // Turning multi-spec on hides the single-spec inputs and clears minPrice and
                    // maxPrice, so a price range from single-spec editing is not carried over.
                    batchSkuSet = true;
                    multiSkuLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    // The batch-set hint shows whether specs already exist, that is, whether the
                    // goods have at least one stock entry.
                    if (hasStockVOs()) { //多规格
                        batchSetItem.setHint(com.youzan.mobile.biz.R.string.item_sdk_sku_batch_set_has_set);
                    } else {
                        batchSetItem.setHint(com.youzan.mobile.biz.R.string.item_sdk_sku_batch_set_unset);
                    }
                    minPrice = null;
                    maxPrice = null;
                } else {
                    batchSkuSet = false;
                    multiSkuLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    // Turning multi-spec off also clears the tea-bake category data and the
                    // prepare time, so they must be chosen again.
                    resetCategory();
                }
            }
        });
    }

    private void setSinglePicture(String url) {
        List<String> logoImage = new ArrayList<>();
        if (!TextUtils.isEmpty(url))
            logoImage.add(url);
        setPictures(buildImageEntities(logoImage));
    }

    /**
     * 没有规格时候，显示单规格列表
     */
    private void initSingleSkuViews(){
        // The stub can only be inflated once; once it has been replaced, findViewById returns null
        // and the method returns, so the views below are found and bound only once.
        if(editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub) == null) return;
        singleSkuStub = editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub);
        // Inflating the single-spec views starts from a non-batch state with an empty
        // skuEditLayouts list, which is reused if it already exists.
        batchSkuSet = false;
        if(skuEditLayouts == null){
            skuEditLayouts = new ArrayList<GoodsSkuEditLayout>();
        }else {
            skuEditLayouts.clear();
        }
        ((ViewStub) editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub)).inflate();
        skuSwitch = (ItemSwitchView) editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_sku_switch_view);
        multiSkuLayout = (LinearLayout) editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_multi_sku_layout);
        batchSetItem = (ListItemButtonView) editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_sku_set);
        editLayout = (LinearLayout) editLayout2.findViewById(com.youzan.mobile.biz.R.id.goods_edit_no_sku_layout);
        noSkuNumInput = (EditText) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_no_sku_num_input);
        noSkuPriceInput = (EditText) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_no_sku_price_input);
        priceScopeView = (ItemPriceScopeView) editLayout2.findViewById(com.youzan.mobile.biz.R.id.iv_no_sku_price);
        priceScopeLayout = (LinearLayout) editLayout2.findViewById(com.youzan.mobile.biz.R.id.ll_price_scope_info);
        singleSkuWeightInput = (EditText) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight);
        // Weight input is limited by DoubleInputFilter to a maximum of 99999.0 with the given
        // digit counts.
        singleSkuWeightInput.setFilters(new InputFilter[]{new DoubleInputFilter(99999.0, 7, 3)});
        singleSkuWeightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!"".equals(singleSkuWeightInput.getText().toString().trim())) {
                        // A lone "." would make parseFloat throw, so it is cleared instead of
                        // parsed.
                        if (".".equals(singleSkuWeightInput.getText().toString())) {
                            singleSkuWeightInput.setText("");
                        } else {
                            float price = Float.parseFloat(singleSkuWeightInput.getText()
                                    .toString().trim());
                            // The entered value is multiplied by 1000 before
                            // GoodsUtils.formatWeight, e.g. 1.5 is passed as 1500.
                            singleSkuWeightInput.setText(GoodsUtils.formatWeight(price * 1000));
                        }
                    }
                }
            }
        });
        independenceSkuNumInput = (EditText) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_input);
        independenceSkuNumLayout = (LinearLayout) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_layout);
        independenceSkuNumLine = editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_layout_line);
        singleSkuWeightLayout = (LinearLayout) editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight_layout);
        singleSkuWeightLine = editLayout2.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight_layout_line);
        stockLockedTips = (TextView) editLayout2.findViewById(com.youzan.mobile.biz.R.id.no_sku_stock_locked_tips);
        // The stock-locked tip is shown only when goods exist and stockLocked is exactly 1.
        stockLockedTips.setVisibility(goodsEntity == null || goodsEntity.stockLocked != 1 ? View.GONE : View.VISIBLE);
        independenceSkuNumLayout.setVisibility(View.GONE);
        independenceSkuNumLine.setVisibility(View.GONE);
        noSkuPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!"".equals(noSkuPriceInput.getText().toString().trim())) {
                        // A lone "." is cleared here as well; any other text is parsed and shown
                        // with two decimals, e.g. "12.5" becomes the output of
                        // formatTwoDecimals(12.5).
                        if (".".equals(noSkuPriceInput.getText().toString())) {
                            noSkuPriceInput.setText("");
                        } else {
                            double price = Double.parseDouble(noSkuPriceInput.getText().toString().trim());
                            noSkuPriceInput.setText(DigitUtils.formatTwoDecimals(price));
                        }
                    }
                }
            }
        });
        batchSetItem.setOnClickListener(this);
    }

    private void setRemarkText(String remarkText) {
        descriptionEdit.setText(remarkText);
    }

    private void updatePropertyView() {
        LogUtils.info("goodsProperty","initTeaBakePropertyView updateGoodsPropertyData");
        // Nothing is parsed when there is no property JSON, so properties already shown stay as
        // they are.
        if (TextUtils.isEmpty(goodsEntity.goodsPropertyDTOListStr)) return;
        List<OnlineGoodsDetailDTO.PropertyDTO> list = JsonUtils.parseTypedList(goodsEntity.goodsPropertyDTOListStr, new TypeToken<List<OnlineGoodsDetailDTO.PropertyDTO>>() {});
        setProperties(PropertyUtils.INSTANCE.toGoodsPropertyVos(list));
    }

    private void buildSkuJson(String skuList) {
        LogUtils.debug(getLogTag(), "goods sku: " + skuList);
        List<SkuEntity> skuEntities = JsonUtils.parseTypedList(skuList, new TypeToken<List<SkuEntity>>() {});
        JsonArray skuArray = new JsonArray();
        int length = skuEntities.size();
        // tempPriceSku ends as the lowest sku price, or Double.MAX_VALUE when the list is empty;
        // it is only tracked inside this method.
        double tempPriceSku = Double.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            long quantity = skuEntities.get(i).quantity;
            long parentQuantity = skuEntities.get(i).parentQuantity;
            if (tempPriceSku > skuEntities.get(i).price) {
                tempPriceSku = skuEntities.get(i).price;
            }
            JsonObject object = new JsonObject();
            JsonObject o = new JsonObject();
            // propertiesNameJson must be a JSON array of objects with "k" and "v"; each pair
            // becomes one key of sku_property, and a repeated k keeps the last v.
            JsonArray pro = new JsonParser().parse(skuEntities.get(i).propertiesNameJson).getAsJsonArray();
            for (int x = 0; x < pro.size(); x++) {
                o.addProperty(pro.get(x).getAsJsonObject().get("k").getAsString(),
                        pro.get(x).getAsJsonObject().get("v").getAsString());
            }
            object.add("sku_property", o);
            object.addProperty("sku_price", skuEntities.get(i).price);
            object.addProperty("sku_quantity", skuEntities.get(i).quantity);
            // sku_weight is added only when freight needs it, and is sent as a string.
            if (isFreightRequired()) {
                object.addProperty("sku_weight", "" + skuEntities.get(i).weight);
            }
            // For itemType 10 the outer id sent is the skuId; for other types it is outerId.
            if (goodsEntity.itemType == 10) {
                object.addProperty("sku_outer_id", skuEntities.get(i).skuId);
            } else {
                object.addProperty("sku_outer_id", skuEntities.get(i).outerId);
            }
            skuArray.add(object);
        }
        skuJson = skuArray.toString();
    }

    //判断是否添加的全是代发商品 且没有售出sku
    private boolean isAllStockUnsold() {
        boolean allUnsold = false;
        // This is false for null goods, goods that are not fenxiao, and goods with no stock
        // entries; an empty list never counts as all unsold.
        if (goodsEntity == null || !goodsEntity.isFenxiao() ||
                goodsEntity.newSkuEntity == null ||
                goodsEntity.newSkuEntity.stockVOS == null ||
                goodsEntity.newSkuEntity.stockVOS.size() == 0) {
            return allUnsold;
        }
        allUnsold = true;
        for (int i = 0; i < goodsEntity.newSkuEntity.stockVOS.size(); i++) {
            // Any stock entry with isSell other than 0 makes the result false.
            if (goodsEntity.newSkuEntity.stockVOS.get(i).isSell != 0) {
                allUnsold = false;
                break;
            }
        }
        return allUnsold;
    }

    private void showRejectReason(String reason) {
        View view = View.inflate(getContext(), com.youzan.mobile.biz.R.layout.item_sdk_layout_check_reject, null);
        TextView refuseText = (TextView) view.findViewById(com.youzan.mobile.biz.R.id.check_refuse_text);
        refuseText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView customerServiceText = (TextView) view.findViewById(com.youzan.mobile.biz.R.id.go_to_customer_service);
        TextView knowText = (TextView) view.findViewById(com.youzan.mobile.biz.R.id.know_text);
        customerServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                openHelpPage();
            }
        });
        refuseText.setText(reason);
        final CommonActionSheet sheet = CommonActionSheet.Companion.newInstance();
        sheet.setAddView(view).setLeftLabel("").setRightLabel("").setTitle("拒绝原因").showTitleBar(true)
                .show(getFragmentManager(), "");
        // The dismiss listener is attached after show, and refers to the final sheet that it
        // closes.
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sheet.dismiss();
            }
        });
    }

    private boolean hasStockVOs() {
        return goodsEntity != null && goodsEntity.newSkuEntity != null && goodsEntity.newSkuEntity.stockVOS != null && goodsEntity.newSkuEntity.stockVOS.size() > 0;
    }

    private boolean canShowShelf() {
        // The shelf is shown only when shelfAllowed is non-null and true, the price scope can be
        // edited, and the heavy-continued switch is on.
        return shelfAllowed != null && shelfAllowed && canEditPriceScope && heavyContinuedSwitch.isSwitchChecked();
    }

    private boolean isDefaultCategoryType() {
        // This is the default category only for virtualType 0 together with that exact category
        // code.
        return virtualType == 0 && "010000000001".equals(categoryCode);
    }

    private boolean isSkuChanged() {
        // originalSkuJson must be non-null here; a null skuJson counts as changed.
        return !originalSkuJson.equals(skuJson);
    }

    public void resetCategory(){
        if (teaBakeEntity != null){
            teaBakeEntity = null;
        }
        categoryReset = true;
        prepareTimeItem.setHint("点击选择");
        // After a reset the prepare time is 0, not null, and the hint goes back to "点击选择".
        prepareTime = 0L;
    }

}
