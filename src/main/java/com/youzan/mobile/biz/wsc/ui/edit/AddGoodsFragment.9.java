package com.youzan.mobile.biz.wsc.ui.edit;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.FoodGoodsSkuEditLayout;
import com.youzan.mobile.biz.wsc.utils.DateUtils;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGoodsFragment extends BaseFragment
        implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    private View headerView;
    private LinearLayout contentLayout;
    private LinearLayout extraInfoLayout;
    private boolean supplierItemEdited;
    private LinearLayout groupLayout;
    private String useInstruction;
    private ListItemButtonView categoryButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout deliveryWayLayout;
    private RelativeLayout addSaleTimeLayout;
    private UpdateHandler updateHandler;
    private RelativeLayout addFoodAttributeLayout;
    private LinearLayout foodAttributeContainer;
    private int emptySkuCount;
    private TextView foodAttributeManageText;
    private LinearLayout foodSaleTimesLayout;
    private TextView foodSaleTimesText;
    private Spinner categorySpinner;
    private int stockSwitchState;
    private Spinner rightSpinner;
    private ListItemButtonView wechatCardItem;
    private DeadlinePickerDialog deadlinePicker;
    private List<IngredientCategoryEntity> ingredientCategories;
    private ListItemButtonView sellTimeItem;
    private DraggableData currentMediaData;
    private EditText foodPriceEdit;
    private EditText tariffRateEdit;
    private EditText foodStockEdit;
    private ListItemButtonView propertyItem;
    private EditText boxPriceInput;
    public List<GoodsPropertyVo> propertyVos;
    private GoodsListEntity goodsEntity;
    private ItemSwitchView stockSwitch;
    private String goodsMarkCode;
    private EditText titleEdit;
    private DraggableGridFragment imageGridFragment;
    private long selectedCategoryId;
    private ListItemButtonView goodsTypeItem;
    private ItemSwitchView limitSwitch;
    private LinearLayout priceLayout;
    private ListItemButtonView prepareTimeItem;
    private String titleText;
    EditText priceEdit;
    private EditText stockEdit;
    private EditText weightEdit;
    private EditText centerStoreStockEdit;
    private LinearLayout imageContainer;
    private View divider;
    private String sellTime;
    private DraggableGridFragment pictureGridFragment;
    private View bottomView;
    private List<FoodGoodsSkuEditLayout> skuLayouts;
    private TextView hintTextView;
    private String priceText;
    private ItemPriceScopeView priceScopeView;
    private Long minPrice;
    private LinearLayout priceScopeLayout;
    private Long maxPrice;
    private String quantityText;
    private String weightText;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private ListItemButtonView useScopeItem;
    private long goodsId;
    private String skuTagHint;
    private String skuJson;
    private Map<String, Long> categoryIdMap;
    private Integer initialStatus;
    private boolean saving;
    private boolean batchSkuSet;
    private int virtualType;
    private int emptyWeightCount;
    private String postFee;
    private String description;
    private String boxPrice;
    private Boolean expressEnabled;
    private Boolean selfFetchEnabled;
    private Boolean localDeliveryEnabled;
    private Boolean deliveryExempt;
    private Boolean skipGroupSelection;
    private Boolean priceScopeEnabled;
    private Integer stockType;
    private boolean deliveryWayShown;

    /**
     * Builds skuJson from the SKU rows. With no rows it reads the single food price and returns
     * early, leaving skuJson unchanged. With rows, priceText ends up as the lowest non-empty SKU
     * price. For example, rows priced "8", "5" and "6" give "5".
     */
    public void buildSkuData(){
        int len;
        JsonArray skuArray;
        len = skuLayouts != null ? skuLayouts.size() : 0;
        stockSwitchState = stockSwitch.isChecked() ? 1 : 0;
        boxPrice = boxPriceInput.getText().toString().trim();
        if (len == 0) {
            priceText = foodPriceEdit.getText().toString().trim();
            return;
        }

        priceText = "";
        skuArray = new JsonArray();
        int i;
        for (i = 0; i < len; i++) {
            // Float.parseFloat throws on non-numeric price text, and only empty strings are
            // excluded here.
            if (priceText != null
                    && !"".equals(priceText)
                    && !skuLayouts.get(i).getPriceText().equals("")
                    && Float.parseFloat(priceText) > Float.parseFloat(skuLayouts.get(i).getPriceText())) {
                priceText = skuLayouts.get(i).getPriceText();
            } else if (priceText == null || "".equals(priceText)) {
                priceText = skuLayouts.get(i).getPriceText();
            }

            boolean isLast = i == len - 1;
            // Rows before the last are checked without trimming, while the last row is trimmed. So
            // a whitespace-only tag counts as filled except on the last row. Incomplete rows are
            // left out of the JSON.
            boolean invalid = i < len - 1
                    ? (skuLayouts.get(i).getTagText().equals("") || skuLayouts.get(i).getPriceText().equals(""))
                    : (skuLayouts.get(i).getTagText().trim().equals("") || skuLayouts.get(i).getPriceText().trim().equals(""));

            if (invalid) {
                // only an incomplete last row is counted
                if (isLast) {
                    // emptySkuCount is only ever incremented, never reset, so repeated calls keep
                    // adding to it.
                    emptySkuCount++;
                }
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("sku_price", skuLayouts.get(i).getPriceText());
                JsonObject property = new JsonObject();
                // When skuTagHint is empty, the localized default tag name is used as the property
                // key.
                property.addProperty(skuTagHint.equals("") ?
                        getContext().getString(R.string.item_sdk_sku_goods_tag) : skuTagHint,
                        skuLayouts.get(i).getTagText());
                json.add("sku_property", property);
                json.addProperty("sku_quantity", skuLayouts.get(i).getStockText());
                json.addProperty("sku_outer_id", skuLayouts.get(i).getSkuOutId());

                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("box_price", skuLayouts.get(i).getBoxPrice());
                extraInfo.put("is_max_stock", skuLayouts.get(i).isMaxStockEnabled() ? 1 : 0);
                // The catering map is serialized and reparsed to turn it into a Gson JsonObject
                // before it is attached.
                String s = JsonUtils.toJsonObjectCopy(extraInfo).toString();
                JsonParser parser = new JsonParser();  //创建json解析器
                JsonObject jsonObject = parser.parse(s).getAsJsonObject();
                json.add("catering", jsonObject);
                skuArray.add(json);

            }
        }
        skuJson = skuArray.toString();

    }

    public Boolean isCenterStoreItem(){
        // initialStatus is an Integer, so a null value throws a NullPointerException when compared
        // with 1.
        return initialStatus == 1 && StoreUtil.INSTANCE.isManagerRole();
    }

    public boolean isSaving() {
        return saving;
    }

    public boolean shouldShowPriceRange() {
        // Admins always see the price range. Managers see it only when priceScopeEnabled is true,
        // and a null value would throw on unboxing.
        return (StoreUtil.INSTANCE.isManagerRole() && priceScopeEnabled) || StoreUtil.INSTANCE.isAdminRole();
    }

    /**
     * The delivery way counts as handled for virtual items, for optional non-exempt delivery, for
     * hidden delivery, or when the delivery section is not shown.
     */
    public boolean hasDeliveryWay() {
        return virtualType != 0 ||
                (MobileItemModule.wscInterface.isDeliveryOptional()) && !deliveryExempt ||
                (MobileItemModule.wscInterface.isDeliveryHidden()) ||
                !deliveryWayShown;
    }


    public void saveGoods() {

        if (titleEdit == null) {
            return;
        } else {
            titleText = titleEdit.getText().toString();
        }
        // The mark code "000000000041" selects the per-SKU food form: price and stock come from
        // buildSkuData and foodStockEdit instead of the single price, stock and weight fields. Any
        // other mark code reads the plain inputs unless batchSkuSet, where price is taken from
        // goodsEntity.price and quantity is fixed at "0".
        if (!"000000000041".equals(goodsMarkCode)) {
            if (batchSkuSet) {
                priceText = String.valueOf(goodsEntity.price);
                quantityText = "0";
            } else {
                quantityText = stockEdit.getText().toString().trim();
                weightText = weightEdit.getText().toString().trim();
                // For a manager, when stockType is 1 and the item is not a center store item, the
                // center store stock field replaces the ordinary stock value.
                if (StoreUtil.INSTANCE.isManagerRole() && 1 == stockType && !isCenterStoreItem()) {
                    quantityText = centerStoreStockEdit.getText().toString().trim();
                }
                priceText = priceEdit.getText().toString().trim();
                minPrice = priceScopeView.getMinPrice();
                maxPrice = priceScopeView.getMaxPrice();
            }
        } else {
            if (!batchSkuSet && TextUtils.isEmpty(skuJson)){
                quantityText = foodStockEdit.getText().toString().trim();
            }

        }
        // The second spinner wins over the first. If neither has a selection, the category id is
        // reset to 0. categoryIdMap.get returns a Long that is unboxed here, so a spinner label
        // missing from the map throws a NullPointerException.
        if (!skipGroupSelection) {
            if (rightSpinner.getSelectedItem() != null) {
                selectedCategoryId = categoryIdMap.get(rightSpinner.getSelectedItem().toString());
            } else if (categorySpinner.getSelectedItem() != null) {
                selectedCategoryId = categoryIdMap.get(categorySpinner.getSelectedItem().toString());
            } else {
                selectedCategoryId = 0;
            }
        }

        // buildSkuData must run before the checks below, because it sets priceText, boxPrice and
        // stockSwitchState for the food form.
        if (goodsMarkCode.equals("000000000041")) {
            buildSkuData();
        }
        // The checks run in a fixed order, and the first failing one shows its dialog and returns.
        // Only the first problem is reported, and nothing is saved.
        if ("".equals(titleText)) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_title_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if ("".equals(priceText)) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_price_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (Double.parseDouble(priceText) > 9999999) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_price_range,
                    R.string.item_sdk_know, false);
            return;
        } else if (shouldShowPriceRange() && maxPrice != null && minPrice != null
                && maxPrice < minPrice) {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_wrong_price_range,
                    R.string.item_sdk_know, false);
            return;
        } else if (shouldShowPriceRange() && !batchSkuSet && !priceScopeView.isPriceInScope(Long.valueOf(AmountUtil.parseToCents(priceText)))) {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_no_in_price_range,
                    R.string.item_sdk_know , false);
            return;
        } else if (("".equals(quantityText) && !batchSkuSet && !goodsMarkCode.equals("000000000041"))
                || (goodsMarkCode.equals("000000000041") && stockSwitchState==0 && "".equals(quantityText) && "".equals(skuJson))) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_num_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (!TextUtils.isEmpty(boxPrice)
                && Double.parseDouble(boxPrice) > 9999999) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_box_price_range,
                    R.string.item_sdk_know, false);
            return;
        } else if (isWeightInputMissing()) {
            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_no_input_weight_tip, R.string.item_sdk_know,false);
            return;
        } else if (isCenterStoreWeightMissing()) {
            DialogUtils.showMessageDialog(getHostContext(),
                    String.format(getString(R.string.item_sdk_center_store_no_input_weight_tip), emptyWeightCount),
                    R.string.item_sdk_know,false);
            return;
        } else if (isFreightRequired() && !batchSkuSet && TextUtils.isEmpty(weightText)) {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (( !isFreightRequired() && TextUtils.isEmpty(weightText)) || batchSkuSet ||
                !(Float.parseFloat(weightText) < 0.001)) {
            // The upper weight bound is 10000 and applies only to a weight typed directly.
            if ((isFreightRequired() || !TextUtils.isEmpty(weightText)) && !batchSkuSet
                    && Float.parseFloat(weightText) > 10000) {
                DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_range_high,
                        R.string.item_sdk_know, false);
                return;
            } else if (batchSkuSet) {
                if (goodsEntity != null) {
                    if (goodsEntity.newSkuEntity == null || goodsEntity.newSkuEntity.stockVOS == null) {
                        DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_sku_please_set_sku_info,
                                R.string.item_sdk_know, false);
                        return;
                    }
                } else {
                    DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_sku_please_set_sku_info,
                            R.string.item_sdk_know, false);
                    return;
                }
            }
            // In batch mode every stock entry of goodsEntity must pass checkStockWeights, which
            // replaces the single weight field check.
            if (batchSkuSet && !checkStockWeights(goodsEntity)) {
                DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_hint,
                        R.string.item_sdk_know, false);
                return;
            } else if (((currentMediaData != null && 1 == imageGridFragment.getDataItems().size())
                    || (currentMediaData == null && imageGridFragment.getDataItems().size() == 0))) {
                DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_please_add_at_least_one_pic,
                        R.string.item_sdk_know, false);
                return;
            } else if ("".equals(postFee)) {
                DialogUtils.showMessageDialogRes(getHostContext(),R.string.item_sdk_item_post_fee_hint,
                        R.string.item_sdk_know, false);
                return;
            } else if (Double.parseDouble(postFee) > 999) {
                DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_post_fee_range,
                        R.string.item_sdk_know, false);
                return;
            } else if (!StringUtils.isEmpty(description) && description.length() > 500000) {
                DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_item_desc_max_range,
                        R.string.item_sdk_know, false);
                return;
            } else if (!deliveryExempt && virtualType == 0 && !expressEnabled && !selfFetchEnabled && !localDeliveryEnabled) {
                DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_at_least_one_delivery_way,
                        R.string.item_sdk_know, false);
                return;
            } else {
                // Items with mark code "010000000043" that are on the whitelist must have a tariff
                // rate entered.
                if(goodsEntity !=null && "010000000043".equals(goodsEntity.markCode)){
                    Boolean isInHaiTaoWhiteList = goodsEntity.haiTaoEntity.isInHaiTaoWhiteList;
                    if(isInHaiTaoWhiteList!=null && isInHaiTaoWhiteList){
                        CharSequence text =tariffRateEdit.getText();
                        if(TextUtils.isEmpty(text)){
                            DialogUtils.showMessageDialogRes(getHostContext(), R.string.item_sdk_tariffrate_need_add,
                                    R.string.item_sdk_know,false);
                            return;
                        }
                    }

                }
                if (goodsEntity != null && goodsEntity.supplierItem) {
                    if (goodsEntity.itemType == 0) {
                        // Only supplier items with itemType 0 are flagged as edited. This happens
                        // when the price differs from goodsEntity.price or the SKUs changed, and
                        // it selects the stronger confirmation text below.
                        supplierItemEdited = (goodsEntity.price != Double.parseDouble(priceText)) || isSkuChanged();
                    } else {
                        supplierItemEdited = false;
                    }
                } else {
                    supplierItemEdited = false;
                }
            }
        } else {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_range_low,
                    R.string.item_sdk_know, false);
            return;
        }
        int confirmMessage = 0;
        // Managers saving a non-center-store item skip the confirmation dialog and start saving
        // right away.
        if (StoreUtil.INSTANCE.isManagerRole() && !isCenterStoreItem()){
            inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            // Message 12 is sent before the worker thread starts, and message 11 only after
            // collectImagePaths finishes. The handler relies on this order.
            updateHandler.sendEmptyMessage(12);
            saving = true;
            // Image paths are collected off the main thread. The saving flag is set first so
            // isSaving reports true while that work runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    collectImagePaths();
                    updateHandler.sendEmptyMessage(11);
                }
            }).start();
            return;
        }
        // A goodsId of 0 means a new item, so the dialog asks to confirm adding rather than
        // updating.
        if (0 != goodsId) {
            if (supplierItemEdited) {
                confirmMessage = R.string.item_sdk_msg_goods_save_goods_with_sku_or_price_edit;
            } else {
                confirmMessage = R.string.item_sdk_confirm_update_goods;
            }
        } else {
            confirmMessage = R.string.item_sdk_confirm_add_goods;
        }
        DialogUtils.showCancelDialogRes(getHostContext(), confirmMessage,
                R.string.item_sdk_confirm, new DialogUtils.OnClickListener() {
            @Override
            public void onConfirm() {
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                updateHandler.sendEmptyMessage(12);
                saving = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        collectImagePaths();
                        updateHandler.sendEmptyMessage(11);
                    }
                }).start();
            }
        }, false);
    }

    /**
     * The range layout stays hidden for new items (goodsId 0) even when the scope is enabled.
     */
    public void enablePriceScope() {
        priceScopeEnabled = true;
        GoodsWeexUtils.INSTANCE.setNewPrepareEnabled(true);
        priceScopeView.setVisibility(View.VISIBLE);
        updateScopeVisibility();
    }

    public void disablePriceScope() {
        priceScopeEnabled = false;
        GoodsWeexUtils.INSTANCE.setNewPrepareEnabled(false);
        priceScopeView.setVisibility(View.GONE);
        priceScopeLayout.setVisibility(View.GONE);
    }

    public void updateScopeVisibility() {
        if (goodsId == 0) {
            priceScopeLayout.setVisibility(View.GONE);
        } else {
            priceScopeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setProperties(List<GoodsPropertyVo> properties) {
        StringBuilder stringBuilder = new StringBuilder();

        if (properties != null && properties.size() > 0) {
            for (int i = 0; i < properties.size(); i++) {
                stringBuilder.append(properties.get(i).getPropertyName());
                if (i < properties.size()-1) {
                    stringBuilder.append(",");
                }
            }
            propertyItem.setHint(stringBuilder.toString());
        } else {
            // The empty hint is immediately replaced by the "not added" resource.
            propertyItem.setHint("");
            propertyItem.setHint(R.string.item_sdk_retail_goods_not_add);
        }
        // The list is stored as passed in, so later changes by the caller are visible here.
        this.propertyVos = properties;
    }

    public void setDescription(String str) {
        description = str;
        if (StringUtils.isEmpty(description)) {
            descriptionItem.setHint(hostContext.getString(R.string.item_sdk_goods_pic_description_not_add));
        } else {
            descriptionItem.setHint(hostContext.getString(R.string.item_sdk_goods_pic_description_add));
        }
    }

    public void setSellTime(String str) {
        // A sell time earlier than now is discarded: sellTime becomes null and the default hint is
        // shown. Both strings use the format "yyyy-MM-dd HH:mm:ss".
        String now = DateUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
        boolean before = DateUtils.isBefore(str, now, "yyyy-MM-dd HH:mm:ss");
        if (before) {
            sellTime = null;
            sellTimeItem.setHint(hostContext.getString(R.string.item_sdk_goods_sell_time_hint));
        } else {
            sellTime = str;
            sellTimeItem.setHint(str);
        }
    }

    public void setUseInstruction(String str) {
        useInstruction = str;
        if (!TextUtils.isEmpty(str)) {
            useInstructionItem.setHint(R.string.item_sdk_goods_use_instruction_set);
        } else {
            useInstructionItem.setHint(R.string.item_sdk_goods_use_instruction_unset);
        }
    }

    public void setTagsFromJson(String json) {
        // The JSON must be an array, otherwise getAsJsonArray throws.
        JsonElement tagsElement = new JsonParser().parse(json);
        List<GoodsTagEntity> list = JsonUtils.toList(tagsElement.getAsJsonArray(), GoodsTagEntity.class);
        updateTagSelection(list);
    }

    public void setPictures(List<DraggableData> list) {
        pictureGridFragment.setData(list);
    }

    public void setIngredientCategories(List<IngredientCategoryEntity> list) {
        ingredientCategories = list;
        refreshIngredientCategories();
    }
}
