package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.track.ItemMiniEditTrack;
import com.youzan.mobile.biz.retail.common.RxBus;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.PropertyParams;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.categorypicker.PropertyItem;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.share.ShareGoodsAfterAddSuccessActivity;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.CheckBoxView;
import com.youzan.wantui.widget.LoadingButton;
import com.youzan.wantui.widget.NoticeBar;

/**
 * Screen for creating or editing a single goods item. goodsId 0 means a new item; any other value
 * means an existing item is being edited. On a successful save it broadcasts the change, sets the
 * activity result and finishes the host activity.
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
        ItemCategoryPicker.OnPickCategoryListener {
    private View contentView;
    private LinearLayout wechatCardContainer;
    private LinearLayout heavyContinuedContainer;
    private LinearLayout priceLayout;
    private ListItemButtonView batchSetItem;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout categoryLayout;
    private LinearLayout afterSaleLayout;
    private LinearLayout firstSectionLayout;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout sellTimeContainer;
    private LinearLayout unconditionalReturnTipLayout;
    private LinearLayout barcodeLayout;
    private TextView ruleHintText;
    private NoticeBar checkNoticeBar;
    private LinearLayout deliveryWayLayout;
    private LinearLayout unconditionalReturnLayout;
    private ListItemButtonView categoryButton;
    private LinearLayout quickRefundLayout;
    private LinearLayout contentLayout;
    private RelativeLayout addFoodAttributeLayout;
    private ItemSwitchView quickRefundSwitch;
    private RelativeLayout addSaleTimeLayout;
    private TextView protocolClickText;
    private LinearLayout foodSaleTimesLayout;
    private LoadingButton confirmButton;
    private TextView foodSaleTimesText;
    private CheckBoxView agreementCheckBox;
    private LinearLayout foodAttributeContainer;
    private TextView cancelText;
    private TextView foodAttributeManageText;
    private View expiryDateContainer;
    private TextView foodSaleTimeManageText;
    private View invoiceExpiryContainer;
    private Spinner categorySpinner;
    private LinearLayout virtualGoodsOnlyContainer;
    private Spinner rightSpinner;
    private ListItemButtonView orderDeadlineItem;
    private ListItemButtonView groupChoiceItem;
    private View dividerView;
    private LinearLayout priceCalendarContainer;
    private ListItemButtonView templateItem;
    private ItemSwitchView advanceReserveSwitch;
    private ListItemButtonView sellTimeItem;
    private LinearLayout onlineStoreLayout;
    private ItemSwitchView levelDiscountSwitch;
    private ListItemButtonView onlineStoreItem;
    private LinearLayout haiTaoLayout;
    private EditText tariffRateEdit;
    private LinearLayout propertyContainer;
    private ListItemButtonView propertyItem;
    private GoodsListEntity goodsEntity;
    private LinearLayout foodLayout;
    private TextView hintTextView;
    private View quickRefundSheet;
    private EditText goodsNameEdit;
    private SwitchCompat buyRightsSwitch;
    private ListItemButtonView goodsTypeItem;
    private LinearLayout animatedLayout;
    private LinearLayout newCategoryLayout;
    private ItemSwitchView itemSwitch;
    private LinearLayout bottomTwoLayout;
    private ListItemButtonView newCategoryItem;
    private ListItemButtonView buyRightsLevelItem;
    private String shareTitle;
    private ListItemButtonView buyRightsTagItem;
    private View sectionView;
    private View buyRightsBottomLine;
    private ListItemButtonView memoItem;
    private LinearLayout goodsEditLayout;
    private TextView branchTipText;
    private View deliveryView;
    private TextView expandTextView;
    private LinearLayout cccQualificationContainer;
    private TextView depotGoodsButton;
    private TextView addHint;
    private String firstImageUrl;
    private ScrollView scrollView;
    private String pendingPicUrl;
    private ItemPriceScopeView priceScopeView;
    private View fullLayout;
    private LinearLayout priceScopeLayout;
    private ImageView buyRightsInfoIcon;
    private LinearLayout sfdaRecordContainer;
    private ListItemButtonView expiryDateItem;
    private EditText descriptionEdit;
    private ListItemButtonView effectiveButton;
    private ListItemButtonView postFeeItem;
    private ItemSwitchView holidaySwitch;
    private TextView selectPropertyNameText;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private TextView inputPropertyNameText;
    private ListItemButtonView prepareTimeItem;
    private ListItemButtonView wechatCardItem;
    private TextView distributionCategoryTipsText;
    private long goodsId;
    private boolean saving;
    private int currentMode;
    private int expandMode;
    private int collapseMode;
    private long currentPropertyId;
    private String postFee;
    private String remarkText;
    private long savedGoodsId;

    /**
     * Looks up every child view of the inflated layout and attaches listeners. The postFee hint is
     * formatted here, so postFee must already be set before this runs. The two single-SKU init
     * calls come last because they use views bound above.
     */
    private void bindViews(View view) {
        foodLayout = view.findViewById(R.id.item_top_mode_switch);
        hintTextView = view.findViewById(R.id.item_top_tip_right);
        goodsTypeItem = view.findViewById(R.id.goods_type_choose);
        memoItem = view.findViewById(R.id.goods_memo);
        groupChoiceItem = view.findViewById(R.id.item_group_choice);
        dividerView = view.findViewById(R.id.item_group_choice_layout);
        descriptionItem = view.findViewById(R.id.goods_description_itemview);
        prepareTimeItem = view.findViewById(R.id.prepare_time_itemview);
        contentView = view.findViewById(R.id.line_prepare_time);
        categoryLayout = view.findViewById(R.id.goods_template_itemview_layout);
        priceLayout = view.findViewById(R.id.item_categories_choose_layout);
        firstSectionLayout = view.findViewById(R.id.item_post_fee_container_layout);
        postFeeItem = view.findViewById(R.id.item_post_fee_input);
        // String.format puts postFee into the resource template. A null postFee is rendered as the
        // text "null" and does not throw.
        postFeeItem.setHint(String.format(context.getString(R.string.item_sdk_unify_post_fee), postFee));
        foodSaleTimesLayout = view.findViewById(R.id.food_sale_times_layout);
        foodSaleTimesText = view.findViewById(R.id.food_sale_times_text);
        barcodeLayout = view.findViewById(R.id.goods_memo_container_layout);
        deliveryWayLayout = view.findViewById(R.id.delivery_way_layout);
        categoryButton = view.findViewById(R.id.delivery_way_itemview);
        contentLayout = view.findViewById(R.id.food_goods_attribute_saletime_layout);
        addFoodAttributeLayout = view.findViewById(R.id.food_goods_add_attribute);
        addSaleTimeLayout = view.findViewById(R.id.food_goods_add_sale_time);
        sellTimeContainer = view.findViewById(R.id.goods_sell_time_itemview_container_layout);
        goodsEditLayout = view.findViewById(R.id.goods_edit_layout);
        // The name field is looked up inside goodsEditLayout rather than the root view, so
        // goodsEditLayout must be bound first.
        goodsNameEdit = goodsEditLayout.findViewById(R.id.goods_name_edit_view);

        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The tracking event is sent before the switch, so it is recorded even if the
                // activity changes views straight away. The cast assumes the host is always an
                // AddGoodsActivity; any other host throws ClassCastException.
                ItemMiniEditTrack.companion.trackSwitchMiniEdit(getContext());
                ((AddGoodsActivity) getActivity()).switchMiniEdit();
            }
        });

        goodsNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The category hint is refreshed on every keystroke, using the text as it is after
                // the change.
                updateCategoryHint(s);

            }
        });


        animatedLayout = view.findViewById(R.id.goods_buy_rights_sub_layout);
        bottomTwoLayout = view.findViewById(R.id.goods_buy_rights_layout);
        expandTextView = view.findViewById(R.id.sale_goods_button);
        depotGoodsButton = view.findViewById(R.id.depot_goods_button);
        deliveryView = view.findViewById(R.id.sale_and_depot);
        addHint = view.findViewById(R.id.confirm_edit);
        scrollView = view.findViewById(R.id.scrollView);
        fullLayout = view.findViewById(R.id.sku_layout_header);
        categorySpinner = view.findViewById(R.id.item_categories_choose);
        rightSpinner = view.findViewById(R.id.item_sub_categories_choose);
        templateItem = view.findViewById(R.id.goods_template_itemview);
        sellTimeItem = view.findViewById(R.id.goods_sell_time_itemview);
        levelDiscountSwitch = view.findViewById(R.id.goods_member_discount_itemview);
        buyRightsLevelItem = view.findViewById(R.id.goods_buy_rights_level);
        buyRightsTagItem = view.findViewById(R.id.goods_buy_rights_tag);
        // This view is looked up through ViewUtils.findView, unlike the other views that call
        // findViewById directly.
        buyRightsBottomLine = ViewUtils.findView(view, R.id.buy_rights_bottom_line);
        buyRightsSwitch = view.findViewById(R.id.goods_buy_rights_switch);
        buyRightsInfoIcon = view.findViewById(R.id.goods_buy_rights_tip);
        expiryDateItem = view.findViewById(R.id.goods_expiry_date);
        effectiveButton = view.findViewById(R.id.invoice_expiry_date);
        holidaySwitch = view.findViewById(R.id.valid_on_holiday);
        expiryDateContainer = view.findViewById(R.id.goods_expiry_date_container);
        invoiceExpiryContainer = view.findViewById(R.id.invoice_expiry_container);
        virtualGoodsOnlyContainer = view.findViewById(R.id.virtual_goods_only_container);
        useInstructionItem = view.findViewById(R.id.goods_use_instruction);
        wechatCardItem = view.findViewById(R.id.goods_synchronize_wechat_card);
        wechatCardContainer = view.findViewById(R.id.goods_synchronize_wechat_card_container);
        orderDeadlineItem = view.findViewById(R.id.order_deadline);
        advanceReserveSwitch = view.findViewById(R.id.advance_reserve);
        priceCalendarContainer = view.findViewById(R.id.price_calendar_container);
        foodAttributeContainer = view.findViewById(R.id.food_goods_attribute_container);
        foodAttributeManageText = view.findViewById(R.id.food_goods_attribute_manage_text);
        foodSaleTimeManageText = view.findViewById(R.id.food_goods_sale_time_manage_text);
        batchSetItem = view.findViewById(R.id.virtual_card_refund_itemview);
        afterSaleLayout = view.findViewById(R.id.virtual_card_refund_itemlayout);
        onlineStoreLayout = view.findViewById(R.id.goods_sell_online_store_layout);
        onlineStoreItem = view.findViewById(R.id.goods_sell_online_store_itemview);
        branchTipText = view.findViewById(R.id.goods_branch_tip);
        haiTaoLayout = view.findViewById(R.id.haitao_tariffrate);
        tariffRateEdit = view.findViewById(R.id.item_haitao_tariffrate_input);
        newCategoryLayout = view.findViewById(R.id.goods_new_category);
        newCategoryItem = view.findViewById(R.id.goods_new_category_itemview);
        cccQualificationContainer = view.findViewById(R.id.container_ccc_qualification_add);
        sfdaRecordContainer = view.findViewById(R.id.container_sfda_record_no);
        descriptionEdit = view.findViewById(R.id.et_sfda_record_no_input);
        selectPropertyNameText = view.findViewById(R.id.tv_upload_img_title);
        inputPropertyNameText = view.findViewById(R.id.tv_upload_text_title);
        distributionCategoryTipsText = view.findViewById(R.id.distributionCategoryTipsTv);


        heavyContinuedContainer = view.findViewById(R.id.container_switch_heavy_continued);
        heavyContinuedSwitch = view.findViewById(R.id.switch_heavy_continued);
        // Flipping the switch writes the new state to goodsEntity when one is loaded. The
        // dependent views are refreshed either way, so the UI follows the switch even before any
        // entity exists.
        heavyContinuedSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (goodsEntity != null) {
                    goodsEntity.heavyContinued = isChecked;
                }
                refreshHeavyContinuedViews();
            }
        });
        this.checkNoticeBar = view.findViewById(R.id.goods_check_notice_bar);
        freeShippingSwitch = view.findViewById(R.id.goods_support_unconditional_itemview);
        unconditionalReturnLayout = view.findViewById(R.id.goods_support_unconditional_layout);
        unconditionalReturnTipLayout = view.findViewById(R.id.goods_support_unconditional_return_tip_layout);
        ruleHintText = view.findViewById(R.id.goods_support_unconditional_tip_detail_text);
        ruleHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                openRulePage();
            }
        });

        quickRefundSwitch = view.findViewById(R.id.goods_support_quick_refund);
        quickRefundLayout = view.findViewById(R.id.goods_support_quick_refund_layout);
        // The quick-refund sheet is inflated with no parent, so it is not attached to the fragment
        // layout. Its child views are bound here so they can be used when the sheet is shown
        // later.
        this.quickRefundSheet = LayoutInflater.from(getContext()).inflate(R.layout.item_sdk_quick_refund_sheet, null);
        protocolClickText = quickRefundSheet.findViewById(R.id.tv_click_protocol);
        confirmButton = quickRefundSheet.findViewById(R.id.tv_confirm_button);
        agreementCheckBox = quickRefundSheet.findViewById(R.id.cb_agree_protocol);
        cancelText = quickRefundSheet.findViewById(R.id.tv_no_open_button);

        propertyContainer = view.findViewById(R.id.goods_property_container);
        propertyItem = view.findViewById(R.id.goods_property);
        propertyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                openPropertyManage();
            }
        });
        // Order matters here: initSingleSkuViews2 runs before initSingleSkuViews.
        initSingleSkuViews2();
        initSingleSkuViews();
    }

    /**
     * Finds the public property on goodsEntity whose pro_id matches the picked item, copies the
     * picked value type onto it, and records its id as currentPropertyId. A null selection, a
     * missing property list, or no matching id leaves all state unchanged.
     */
    private void applyPropertyItem(PropertyItem selectedItem) {
        if (selectedItem != null) {
            PropertyParams targetItem = null;
            if (goodsEntity != null && goodsEntity.properties != null && goodsEntity.properties.getPublic_pro_params() != null) {
                for (PropertyParams item : goodsEntity.properties.getPublic_pro_params()) {
                    // Only the first matching property is used, because the loop breaks on it.
                    if (item.getPro_id() == selectedItem.getId()) {
                        targetItem = item;
                        currentPropertyId = selectedItem.getId();
                        targetItem.setValueType(selectedItem.getValueType());
                        break;
                    }
                }
            }
            if (targetItem != null) {
                // For value type 1, the first value name becomes the remark text. For value type
                // 6, the first value name is stored as both firstImageUrl and pendingPicUrl and is
                // shown through setCategoryName. Any other type only updates the value type and
                // currentPropertyId. An empty val_names list changes nothing visible.
                if (selectedItem.getValueType() == 1) {
                    if (targetItem.getVal_names() != null && targetItem.getVal_names().size() > 0) {
                        remarkText = targetItem.getVal_names().get(0);
                        setRemarkText(targetItem.getVal_names().get(0));
                    }
                } else if (selectedItem.getValueType() == 6) {
                    if (targetItem.getVal_names() != null && targetItem.getVal_names().size() > 0) {
                        firstImageUrl = targetItem.getVal_names().get(0);
                        pendingPicUrl = targetItem.getVal_names().get(0);
                        setCategoryName(targetItem.getVal_names().get(0));
                    }
                }
            }
        }
    }

    /**
     * Handles the result of an add or update request. A non-null exception means a transport
     * failure. Otherwise the JSON holds either "response" with the saved item or "error_response"
     * with a message. saving is cleared first so that every outcome re-enables saving, including
     * error responses.
     */
    private void onSaveResponse(Exception e, JsonObject result) {
        saving = false;
        if (e == null) {
            if (result.has("response")) {
                // Reads the saved item from response.item. If that object is absent, Gson returns
                // null and the entity field reads below would throw.
                GoodsListEntity entity = new Gson().fromJson(result.getAsJsonObject("response").getAsJsonObject("item"), GoodsListEntity.class);
                // This copies goodsId into savedGoodsId and tests for 0 in one step. Zero means
                // the request created a new item, so the add branch runs.
                if (0L == (savedGoodsId = goodsId)) {
                    //新增成功
                    Intent intent = new Intent("GoodsListPagerFragment.ACTION_UPDATE_LIST");
                    // Adding in expandMode broadcasts ACTION_MODE 0, sets result code 21 and opens
                    // the share page for the new item. Adding in collapseMode broadcasts
                    // ACTION_MODE 4 and closes the screen with no share page. If currentMode
                    // matches neither, nothing is broadcast and the activity stays open.
                    if (currentMode == expandMode) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 0);
                        intent.putExtra("item_sdk_retail_goods_list_item", entity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        // Result code 21 lets the caller tell a newly added item apart from an
                        // edit, which returns RESULT_OK.
                        getAttachActivity().setResult(21, intent1);
                        Intent shareIntent = new Intent(context, ShareGoodsAfterAddSuccessActivity.class);
                        shareIntent.putExtra("title", shareTitle);
                        shareIntent.putExtra("text", ShopManager.getShopName());
                        shareIntent.putExtra("detail_url", entity.shareUrl);
                        shareIntent.putExtra("pic_url", entity.picUrl);
                        shareIntent.putExtra("pic_thumb_url", entity.picThumbUrl);
                        // The price is formatted to two decimals, for example 9.5 becomes "9.50".
                        shareIntent.putExtra("price", DigitUtils.formatTwoDecimals(entity.price));
                        shareIntent.putExtra("content", "" + entity.numIid);
                        // In this branch savedGoodsId is replaced by the new item's numIid,
                        // because goodsId was 0.
                        savedGoodsId = entity.numIid;
                        shareIntent.putExtra("kdt_goods_id", "" + entity.numIid);
                        shareIntent.putExtra("preview_url", entity.detailUrl);
                        shareIntent.putExtra("qrcode_url", entity.shareUrl);
                        shareIntent.putExtra("verifyStatus", entity.verifyStatus);
                        shareIntent.putExtra("itemId", entity.numIid);
                        shareIntent.putExtra("publish_goods_ability", isCenterStoreItem());
                        startActivity(shareIntent);
                        // The share activity is started before finishing this one, so the share
                        // page replaces this screen.
                        getAttachActivity().finish();
                    } else if (currentMode == collapseMode) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 4);
                        intent.putExtra("item_sdk_retail_goods_list_item", entity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);
                        Intent intent2 = new Intent();
                        getAttachActivity().setResult(21, intent2);
                        getAttachActivity().finish();
                    }
                    // The success page event fires for new items only, after either mode has
                    // finished the activity.
                    ZanAnalytics.getInstance().onPageEnd(context, "create_goods_success");
                } else {
                    // When editing an existing item: for a manager role a toast reports on-shelf
                    // or off-shelf by mode, then an ONLINE_GOODS_EDIT event is posted and the
                    // screen closes with RESULT_OK. Special roles get a generic success toast and
                    // no result code.
                    if (StoreUtil.INSTANCE.isNotSpecialRole()) {
                        if (StoreUtil.INSTANCE.isManagerRole()) {
                            if (currentMode == expandMode) {
                                ToastUtils.showShort(context, R.string.item_sdk_update_goods_onshelf_success);
                            } else if (currentMode == collapseMode) {
                                ToastUtils.showShort(context, R.string.item_sdk_update_goods_offshelf_success);
                            }
                        }
                        RxBus.getInstance().post(new Intent("ONLINE_GOODS_EDIT"));
                        getAttachActivity().setResult(Activity.RESULT_OK);
                        getAttachActivity().finish();
                    } else {
                        ToastUtils.showShort(context, R.string.item_sdk_update_goods_success);
                        RxBus.getInstance().post(new Intent("ONLINE_GOODS_EDIT"));
                        Intent intent1 = new Intent();
                        // Calls entity.itemTags.toString(), which throws NullPointerException if
                        // the response has no tags. This intent is never passed to setResult.
                        intent1.putExtra("goods_tags_result", entity.itemTags.toString());
                        getAttachActivity().finish();
                    }

                }
                // Runs after any successful response, including new-item paths that have already
                // finished the activity.
                onSaveFinished();
            } else if (result.has("error_response")) {
                // Reads error_response.msg. If "msg" is absent, get returns null and getAsString
                // throws.
                JsonObject error_response = result.get("error_response").getAsJsonObject();
                ToastUtils.showShort(getAttachActivity(), error_response.get("msg").getAsString());
            }
        } else {//新增或修改商品失败
            // goodsId still tells whether this was an add or an update, so the matching failure
            // message is shown.
            if (0 == goodsId) {
                ToastUtils.showShort(getAttachActivity(), R.string.item_sdk_add_goods_fail);
            } else {
                ToastUtils.showShort(getAttachActivity(), R.string.item_sdk_update_goods_fail);
            }
        }
    }
}
