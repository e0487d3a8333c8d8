package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.ui.phone.online.FreightSettingActivity;
import com.youzan.mobile.biz.retail.ui.phone.online.GoodsStoreConfigActivity;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryActivityNew;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.edit.chain.ItemStoreConfigFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.FoodGoodsSkuEditLayout;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodChargingActivity;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodSaleTimeActivity;
import com.youzan.mobile.biz.wsc.ui.edit.sku.GoodsSkuEditFragment;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.AfterSaleServiceActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.CouponWechatCardSettingActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.GoodsExpiryDateActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.InvoiceExpiryDateActivity;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.widget.CheckBoxView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Edit screen for creating or updating one goods item. Each row opens its own editor through a
 * request code, and results return through the host activity or this fragment.
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    private static final int spinnerItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_item;
    private View contentView;
    private List<String> buyRightsTagIds;
    private LinearLayout contentLayout;
    private List<String> buyRightsLevelIds;
    private LinearLayout afterSaleLayout;
    private List<String> buyRightsLevelNames;
    private List<String> buyRightsTagNames;
    private String useInstruction;
    private ListItemButtonView categoryButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout priceLayout;
    private RelativeLayout addFoodAttributeLayout;
    private UpdateHandler updateHandler;
    private RelativeLayout addSaleTimeLayout;
    private ECardEntity eCardEntity;
    private LinearLayout foodSaleTimesLayout;
    private CheckBoxView agreementCheckBox;
    private int templateType;
    private TextView cancelText;
    private String startDate;
    private String endDate;
    private ListItemButtonView deadlineItem;
    private DeadlinePickerDialog deadlinePicker;
    private List<IngredientCategoryEntity> ingredientCategories;
    private View dividerView;
    private int effectiveType;
    private List<GoodsFoodSoldTime> soldTimes;
    private ListItemButtonView templateItem;
    private int effectiveDelayHours;
    private String storeValue;
    private ListItemButtonView sellTimeItem;
    private LinearLayout storeConfigLayout;
    private String storeValueUnsale;
    private String storeValueNosale;
    private LinearLayout bottomLayout;
    private GoodsListEntity goodsEntity;
    private String defaultBarcode;
    private LinearLayout skuContainer;
    private EditText goodsNameInput;
    private TextView labelView;
    private DraggableGridFragment imageGridFragment;
    private ListItemButtonView goodsTypeItem;
    private long deliveryTemplateId;
    private ItemSwitchView itemSwitch;
    private List<GoodsTagEntity> goodsTags;
    private ListItemButtonView categoryButton2;
    private ListItemButtonView buyRightsLevelItem;
    private ListItemButtonView buyRightsTagItem;
    private ListItemButtonView memoItem;
    private String deliveryTemplateName;
    private EditText descInput;
    private TextView expandTextView;
    private TextView depotGoodsButton;
    private String sellTime;
    private TextView addHint;
    private List<FoodGoodsSkuEditLayout> skuLayouts;
    private TextView hintTextView;
    private ScrollView scrollView;
    private View fullLayout;
    private ImageView buyRightsInfoIcon;
    private ListItemButtonView expiryDateItem;
    private ListItemButtonView batchSetButton;
    private ListItemButtonView effectiveButton;
    private ListItemButtonView postFeeItem;
    private ListItemButtonView useInstructionItem;
    private List<GoodsMemoEntity> goodsMemos;
    private ListItemButtonView prepareTimeItem;
    private ListItemButtonView wechatCardItem;
    private GoodsMemoEntity mobileMemoEntity;
    private long goodsId;
    private boolean dataLoaded;
    private String skuTagHint;
    private Integer initialStatus;
    private int currentMode;
    private int expandMode;
    private int collapseMode;
    private int virtualType;
    private int validityType;
    private int itemValidityDay;
    private String deadlineValue;
    private String postFee;
    private String description;
    private Long prepareTime;
    private Boolean prepareTimeEnabled;
    private int saleTimeType;
    private Boolean storeValueChanged;
    private Boolean expressEnabled;
    private Boolean intraCityEnabled;
    private Boolean goStoreEnabled;
    private Boolean shopExpressEnabled;
    private Boolean shopIntraCityEnabled;
    private Boolean shopGoStoreEnabled;
    private Boolean isSupplyGoods;
    private Long leafCategoryId;
    private Boolean showIntellijCategories;
    private Boolean publishGoodsAbility;
    private boolean showMiniTop;
    private final FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener removeSkuListener;

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        // Tracking runs before any branch, so it records every click, including taps that are
        // rejected with a toast.
        AutoTrackHelper.trackViewOnClick(view);
        if (view.getId() == R.id.food_goods_sku_add_button) {
            bottomLayout.setVisibility(skuLayouts.size() >= 0 ? View.GONE : View.VISIBLE);
            final FoodGoodsSkuEditLayout skuLayout = new FoodGoodsSkuEditLayout(getContext(), skuContainer);
            skuLayout.setOnRemoveSkuLayoutListener(removeSkuListener);
            skuLayout.playCreateAnimation();
            // skuTagHint must be non-null here. An empty hint leaves the row's default hint in
            // place.
            if (!skuTagHint.equals("")) {
                skuLayout.setTagHintText(skuTagHint);
            }
            // The position is the row's index before it is added, so rows are numbered 0 to n-1 in
            // insertion order.
            skuLayout.setPosition(skuLayouts.size());
            skuLayouts.add(skuLayout);
            skuContainer.addView(skuLayout);
            // The label shows only while fewer than 20 rows exist.
            labelView.setVisibility(skuLayouts.size() < 20 ? View.VISIBLE : View.GONE);
            // scroll so that the newly added sku row comes into view
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the post, so the new row has been measured. For example, with
                    // fullLayout 1200, skuContainer 600 and the new row 150, the scroll goes to
                    // 1650, the top of the last row.
                    int offset = (fullLayout.getMeasuredHeight()) + (skuContainer.getMeasuredHeight()) - (skuLayout.getMeasuredHeight());
                    if (offset > 0) {
                        scrollView.scrollTo(0, offset);
                    }
                }
            });
        } else if (view == expandTextView || view == addHint) {
            // The isSaving guard stops a second save from starting while one is in progress. The
            // mode is set first because saveGoods reads it.
            if (!isSaving()) {
                currentMode = expandMode;
                saveGoods();
            }
        } else if (view == depotGoodsButton) {
            // Same guard as above, but this path saves in collapse mode.
            if (!isSaving()) {
                currentMode = collapseMode;
                saveGoods();
            }
        } else if (view.getId() == R.id.goods_description_itemview) {
            Intent intent = new Intent(getContext(), RichEditorActivity.class);
            intent.putExtra("DEFAULT_HTML", description);
            if (null != goodsEntity && goodsEntity.hasComponent) {
                intent.putExtra("BOTTOM_TIP",
                        hostActivity.getString(R.string.item_sdk_goods_edit_goods_description_plugin_tip));
            }
            // This goes through the activity, so the result arrives there with code 161, not in
            // this fragment. The rows at 262, 383 and 414 start from the fragment instead.
            getActivity().startActivityForResult(intent, 161);
        } else if (view == templateItem) {
            Intent intent = new Intent(getContext(), GoodsTemplateActivity.class);
            intent.putExtra("type", templateType);
            getActivity().startActivityForResult(intent, 16);
        } else if (view == sellTimeItem) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_fenxiao_sell_time_tips));
                return;
            }
            Intent intent = new Intent(getContext(), GoodsSellTimeActivity.class);
            // When no sell time is set, the screen receives "0" rather than null.
            if (sellTime == null) {
                intent.putExtra("time", "0");
            } else {
                intent.putExtra("time", sellTime);
            }
            getActivity().startActivityForResult(intent, 32);
        } else if (view == goodsTypeItem) {
            // The goods type can be chosen only before the item has an id. Once it is released,
            // only a toast is shown.
            if (goodsId == 0L) {
                Intent intent = new Intent(getContext(), GoodsTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_goods_type", virtualType);
                intent.putExtra("extra_goods_mark_code", defaultBarcode);
                getActivity().startActivityForResult(intent, 32);
            } else {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_can_not_edit_goods_type_for_released_goods));
            }
        } else if (view == memoItem) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_fenxiao_memo_tips));
                return;
            }
            Intent intent = new Intent(getContext(), GoodsMemoListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("update_goods_numiid", goodsId);
            intent.putExtra("goods_type", virtualType);
            intent.putExtra("extra_memo_list", (ArrayList) goodsMemos);
            getActivity().startActivityForResult(intent, 34);
        } else if (view == postFeeItem) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), R.string.item_sdk_goods_post_fenxiao_no_support_notice);
                return;
            }
            // Virtual types 3 and 2 each show their own notice and never reach the freight
            // screens.
            if (virtualType == 3) {
                ToastUtils.showShort(getContext(), R.string.item_sdk_virtual_goods_post_fee_notice);
                return;
            }
            if (virtualType == 2) {
                ToastUtils.showShort(getContext(), R.string.item_sdk_virtual_goods_post_fee_notice_0);
                return;
            }
            // Ordinary roles get the freight screen, which takes the fee in cents. Special roles
            // get the template list, which takes the raw postFee string.
            if (StoreUtil.INSTANCE.isNotSpecialRole()) {
                Intent intent = new Intent(getContext(), FreightSettingActivity.class);
                intent.putExtra("EXTRA_ONLINE_FREIGHT_PRICE",
                        AmountUtil.parseToCents(String.valueOf(postFee)));
                intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID",
                        deliveryTemplateId);
                startActivityForResult(intent, 57);
            } else {
                Intent intent = new Intent(getContext(), PostFeeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("delivery_template_id_key", deliveryTemplateId);
                intent.putExtra("post_fee_key", postFee);
                intent.putExtra("delivery_template_name_key", deliveryTemplateName);
                getActivity().startActivityForResult(intent, 1001);
            }
        } else if (view == buyRightsLevelItem) {
            GoodsBuyRightsListActivity.startActivityForResult(getActivity(),
                    "MODE_LEVEL", buyRightsLevelIds, buyRightsLevelNames);
        } else if (view == buyRightsTagItem) {
            GoodsBuyRightsListActivity.startActivityForResult(getActivity(),
                    "MODE_TAG", buyRightsTagIds, buyRightsTagNames);
        } else if (view == buyRightsInfoIcon) {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_goods_buy_rights_info,
                    R.string.item_sdk_goods_buy_rights_confirm,
                    false);
        } else if (expiryDateItem == view) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_fenxiao_expiry_date_tips));
                return;
            }
            Intent intent = new Intent(getContext(), GoodsExpiryDateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("validity_type", validityType);
            intent.putExtra("start_date", startDate);
            intent.putExtra("end_date", endDate);
            intent.putExtra("item_validity_day", itemValidityDay);
            getActivity().startActivityForResult(intent, 36);
        } else if (effectiveButton == view) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_fenxiao_invoice_expriry_tips));
                return;
            }
            Intent intent = new Intent(getContext(), InvoiceExpiryDateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("effective_type_key", effectiveType);
            intent.putExtra("effective_delay_hours_key", effectiveDelayHours);
            getActivity().startActivityForResult(intent, 37);
        } else if (dividerView == view) {
            Intent intent = new Intent(getContext(), GoodsDetailTagActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("need_request", false);
            intent.putExtra("ITEM_TAGS_STRING", new Gson().toJson(goodsTags));
            intent.putExtra("num_iid", goodsId);
            getActivity().startActivityForResult(intent, 22);
        } else if (useInstructionItem == view) {
            Intent intent = new Intent(getContext(), GoodsUseInstructionActivity.class);
            intent.putExtra("use_instruction", useInstruction);
            getActivity().startActivityForResult(intent, 38);
        } else if (wechatCardItem == view) {
            Intent intent = new Intent(getContext(), CouponWechatCardSettingActivity.class);
            if (eCardEntity == null) {
                // Created lazily from an empty Parcel on first use. validityType is copied in on
                // every open, so the editor sees the current value.
                eCardEntity = new ECardEntity(Parcel.obtain());
            }
            eCardEntity.validityType = validityType;
            intent.putExtra("coupon_wechat_card_setting", eCardEntity);
            getActivity().startActivityForResult(intent, 40);
        } else if (deadlineItem == view) {
            deadlinePicker = DeadlinePickerDialog.Companion.newInstance(hostActivity, new DeadlinePickerDialog.CallBack() {
                @Override
                public void onDeadlineSelected(int type, int month, int day) {
                    String selectText = "";
                    switch (type) {
                        case 0:
                            selectText = "当天";
                            break;
                        default:
                            selectText = "前" + type + "天";
                            break;
                    }
                    // The day is zero-padded to two digits, so day 5 shows as "05". The parse at
                    // 339 accepts this because Integer.valueOf("05") is 5.
                    deadlineItem.setHint("使用日期" + selectText + month + ":" + String.format("%02d", day));
                    // Stored in the format that 339 splits when the picker is next opened.
                    deadlineValue = type + "-" + month + ":" + String.format("%02d", day);
                }
            });
            // deadlineValue holds "type-month:dd", the same shape written at 336. Turning ':' into
            // '-' gives three parts, so "2-10:05" becomes 2, 10 and 5. It must be non-null with
            // three numeric parts, or this throws.
            String[] deadline = deadlineValue.replace(":", "-").split("-");
            deadlinePicker.setInitialValues(Integer.valueOf(deadline[0]), Integer.valueOf(deadline[1]), Integer.valueOf(deadline[2]));
            deadlinePicker.showTimePicker();
        } else if (categoryButton == view) {
            Intent intent = new Intent(getContext(), GoodsDeliveryTypeActivity.class);
            intent.putExtra("extra_goods_delivery_express", expressEnabled);
            intent.putExtra("extra_goods_delivery_go_store", goStoreEnabled);
            intent.putExtra("extra_goods_delivery_intra_city", intraCityEnabled);
            intent.putExtra("extra_goods_mark_code", defaultBarcode);
            intent.putExtra("extra_shop_goods_delivery_express", shopExpressEnabled);
            intent.putExtra("extra_shop_goods_delivery_go_store", shopGoStoreEnabled);
            intent.putExtra("extra_shop_goods_delivery_intra_city", shopIntraCityEnabled);
            intent.putExtra("extra_is_supply_goods", isSupplyGoods);
            getActivity().startActivityForResult(intent, 48);
        } else if (addFoodAttributeLayout == view) {
            Intent intent = new Intent(getContext(), GoodsFoodChargingActivity.class);
            intent.putParcelableArrayListExtra("food_goods_attribute", (ArrayList) ingredientCategories);
            getActivity().startActivityForResult(intent, 52);
        } else if (addSaleTimeLayout == view) {
            Intent intent = new Intent(getContext(), GoodsFoodSaleTimeActivity.class);
            intent.putExtra("GoodSaleTimeType", saleTimeType);
            intent.putParcelableArrayListExtra("GoodSaleTime", (ArrayList) soldTimes);
            getActivity().startActivityForResult(intent, 50);
        } else if (afterSaleLayout == view) {
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_fenxiao_sell_after_sale_tips));
                return;
            }
            Intent intent = new Intent(getContext(), AfterSaleServiceActivity.class);
            // This entity is shared with the wechat card row, so edits from either screen carry
            // over to the other.
            if (eCardEntity == null) {
                eCardEntity = new ECardEntity(Parcel.obtain());
            }
            eCardEntity.validityType = validityType;
            intent.putExtra("after_sale_service", eCardEntity);
            getActivity().startActivityForResult(intent, 54);
        } else if (storeConfigLayout == view) {
            Bundle bundle = new Bundle();
            bundle.putLong("EXTRA_ITEM_ID", goodsId);
            bundle.putString("EXTRA_STORE_VALUE", storeValue);
            bundle.putString("EXTRA_STORE_VALUE_UNSALE", storeValueUnsale);
            bundle.putString("EXTRA_STORE_VALUE_NOSALE", storeValueNosale);
            // putBoolean takes a primitive, so storeValueChanged must be set before this row is
            // tapped, or unboxing throws.
            bundle.putBoolean("EXTRA_HAS_CHANGE_STORE_VALUE", storeValueChanged);
            // A nonzero goodsId means an existing item is being edited. Zero means a new, unsaved
            // item.
            bundle.putBoolean("EXTRA_IS_EDIT", 0L != goodsId);

            GoodsStoreConfigActivity.Companion.startForResult(this, ItemStoreConfigFragment.class, bundle, 56);
        } else if (batchSetButton == view) {
            // initialStatus is unboxed here and in the condition below, so it must be set before
            // this row is used.
            GoodsWeexUtils.INSTANCE.setSingleSkuMode(initialStatus == 1);
            // Distribution goods, a manager on status 0, and period goods go to the native sku
            // screen with the entity as it stands. All other cases first copy the form into the
            // entity at 395 and then open the weex editor.
            if (goodsEntity != null && goodsEntity.isFenxiao() ||
                    (StoreUtil.INSTANCE.isManagerRole() && initialStatus == 0) ||
                    (goodsEntity != null && goodsEntity.isPeriodGoods())) {
                GoodsWeexUtils.INSTANCE.setMultiSkuParams(
                        (HashMap) JsonUtils.parseMap(JsonUtils.toJson(goodsEntity))
                );
                // The pending flag is true only for goods that have not been saved yet.
                GoodsWeexUtils.INSTANCE.setPendingFlag(goodsId == 0L);
                WrapperActivity.Companion.startForResult(getBaseActivity(), GoodsSkuEditFragment.class, null, 2);
            } else {
                // Must run before serialising, or the weex editor gets the entity without the
                // user's unsaved form input.
                fillGoodsEntity();
                GoodsWeexUtils.INSTANCE.setMultiSkuParams(
                        (HashMap) JsonUtils.parseMap(JsonUtils.toJson(goodsEntity))
                );
                GoodsWeexUtils.INSTANCE.setPendingFlag(goodsId == 0L);
                HashMap<String, Object> map = new HashMap<>();
                map.put("hasGoodsdata", true);
                GoodsWeexUtils.INSTANCE.openMultiSkuEdit(getActivity(), map);
            }
        } else if (categoryButton2 == view) {
            Intent intent = new Intent(getActivity(), CategoryActivityNew.class);
            GoodsPubParams properties;
            // When the properties status is 2, the picker opens at the root category (pid 0)
            // instead of the current leaf.
            if (goodsEntity != null && (properties = goodsEntity.properties) != null && properties.getStatus() == 2) {
                intent.putExtra("pid", 0);
            } else {
                intent.putExtra("pid", leafCategoryId);
            }
            intent.putExtra("goodsName", goodsNameInput.getText().toString());
            intent.putExtra("showIntellijCategories", showIntellijCategories);
            startActivityForResult(intent, 64);
        } else if (prepareTimeItem == view) {
            // prepareTimeEnabled is unboxed, so it must be non-null before this row is tapped.
            if (prepareTimeEnabled) {
                GoodsWeexUtils weexUtils = GoodsWeexUtils.INSTANCE;
                HashMap<String, Object> map = new HashMap<>();
                map.put("prepareTime", prepareTime);
                weexUtils.openPrepareTime(getContext(), map);
                // The new value is not back yet at this point. It arrives through the callback
                // registered in onCreate.
                updatePrepareTimeState();
            } else {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_cake_bake_warn_info));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After process recreation, only the id, the mini-top flag and the publish ability are
        // restored. All other state is rebuilt.
        if (savedInstanceState != null) {
            goodsId = savedInstanceState.getLong("STATE_NUMIID");
            showMiniTop = savedInstanceState.getBoolean("STATE_SHOW_MINI_TOP", false);
            publishGoodsAbility = savedInstanceState.getBoolean("publish_goods_ability", false);
        }
        goodsTags = new ArrayList<>();
        goodsMemos = new ArrayList<>();
        // A default memo asking for a phone number. It is required (1) and takes a single value
        // (0).
        mobileMemoEntity = new GoodsMemoEntity();
        mobileMemoEntity.name = hostActivity.getString(R.string.item_sdk_mobile_number);
        mobileMemoEntity.type = "tel";
        mobileMemoEntity.required = 1;
        mobileMemoEntity.multiple = 0;

        // The callback is registered on a shared singleton and replaces any earlier one. Its
        // result overwrites goodsEntity with a JSON round-trip of the editor's parameters.
        GoodsWeexUtils.INSTANCE.setMultiSkuCallback(new GoodsWeexUtils.OnMultiSkuSetBackEvent() {
            @Override
            public void onSkuSet() {
                if (GoodsWeexUtils.INSTANCE.getMultiSkuParams() != null) {
                    goodsEntity = JsonUtils.fromJson(JsonUtils.toJson(
                            GoodsWeexUtils.INSTANCE.getMultiSkuParams()).toString(), GoodsListEntity.class
                    );

                    // The hint reflects whether stock entries came back from the sku editor.
                    if (hasStockVOs()) {
                        batchSetButton.setHint(R.string.item_sdk_sku_batch_set_has_set);
                    } else {
                        batchSetButton.setHint(R.string.item_sdk_sku_batch_set_unset);
                    }
                }
                refreshSkuBatchSetHint();
            }
        });
        GoodsWeexUtils.INSTANCE.setPrepareTimeCallback(new GoodsWeexUtils.OnPrepareTimeBackEvent() {
            @Override
            public void onPrepareTimeSet(@NotNull String value) {
                Map<?, ?> map = JsonUtils.parseMapCopy(value);
                // The value must be a JSON map whose prepareTime is a numeric string. If the key
                // is missing or not a number, Long.valueOf throws.
                prepareTime = Long.valueOf((String) map.get("prepareTime"));
                showPrepareTime(prepareTime);
            }
        });
    }

}
