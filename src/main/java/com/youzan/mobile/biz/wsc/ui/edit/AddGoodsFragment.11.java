package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.PropertyParams;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryModel;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperty;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.categorypicker.PropertyItem;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.dornevik.kdt.core.utils.LogUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.widget.NoticeBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    private final static int REQ_CODE_PICK_IMAGE = 17;

    public static final String NUMIID = "STATE_NUMIID";
    public static final String SHOW_MINI_TOP = "STATE_SHOW_MINI_TOP";

    private static final int spinnerItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_item;
    private static final int spinnerDropdownItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_dropdown_item;
    private ArrayAdapter<String> spinnerAdapter;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout afterSaleLayout;
    private LinearLayout firstSectionLayout;
    private LinearLayout secondSectionLayout;
    private NoticeBar verifyNoticeBar;
    private int templateType;
    private View expiryDateContainer;
    private View invoiceExpiryContainer;
    private Spinner categorySpinner;
    private LinearLayout validityTypeLayout;
    private Spinner rightSpinner;
    private View separatorView;
    private LinearLayout customValidityLayout;
    private ListItemButtonView templateItem;
    private DraggableData currentMediaData;
    private GoodsListEntity goodsEntity;
    private GoodsPubParams pubParams;
    private WscItemRemoteApi itemRemoteApi;
    private EditText titleEditText;
    private DraggableGridFragment imageGridFragment;
    private ItemSwitchView itemSwitchView;
    private LinearLayout bottomTwoLayout;
    private ListItemButtonView categoryButton2;
    private LinearLayout specLayout;
    private ListItemButtonView buyRightsLevelItem;
    EditText priceEditText;
    private ListItemButtonView buyRightsTagItem;
    private View deliveryView;
    private EditText stockEditText;
    private View buyRightsBottomLine;
    private EditText weightEditText;
    private LinearLayout cccQualificationContainer;
    private String firstImageUrl;
    private TextView noticeTextView;
    private ItemPriceScopeView priceScopeView;
    private LinearLayout inputPropertyLayout;
    private EditText descriptionEdit;
    private TextView selectPropertyNameText;
    private TextView inputPropertyNameText;
    private ListItemButtonView prepareTimeItem;
    private long itemId;
    private List<List<String>> categoryPropertyValues;
    private Map<String, Long> categoryIdMap;
    private int rightSelection;
    private boolean spinnerInitialized;
    private int validityType;
    private long currentPropertyId;
    private Long leafCategoryId;
    private Boolean inWhiteList;
    private String firstPropertyValue;
    private String ruleId;
    private boolean showMiniTop;

    private void showCategoryRecordNo(long categoryId) {
        LogUtils.info("qualification", "updateRecordNoInput categoryId is " + categoryId + " mCategoryInWhiteList： " + inWhiteList);
        // Category 4000000 shows the free-text input, prefilled with the first property value when
        // there is one.
        if (categoryId == 4000000L) {
            inputPropertyLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(firstPropertyValue)) {
                descriptionEdit.setText(firstPropertyValue);
            }
        } else
            inputPropertyLayout.setVisibility(View.GONE);
    }

    private void trackMultiSpecClick(Long numIid) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", numIid);
        AnalyticsAPI.with(getContext())
                .eventId("upload_goods_sku")
                .desc("发布商品-包含多规格")
                .params(map)
                .pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
                .eventType("click")
                .track();
    }

    private void refreshSpecSpinners(int position) {
        // categoryIdMap.get returns a Long that is unboxed here, so a selected name missing from
        // the map throws NullPointerException.
        showSpecialLayout(categoryIdMap.get(categorySpinner.getSelectedItem().toString()));
        showCategoryRecordNo(categoryIdMap.get(categorySpinner.getSelectedItem().toString()));
        // position indexes categoryPropertyValues, so it must match the category spinner's order.
        if (categoryPropertyValues.get(position).size() == 0) {
            rightSpinner.setVisibility(View.INVISIBLE);
            rightSelection = 0;
            rightSpinner.setSelection(rightSelection);
            // An empty adapter replaces the old one so stale values from the previous category
            // cannot be chosen.
            spinnerAdapter = new ArrayAdapter(getContext(), spinnerItemLayout, new ArrayList<>());
            rightSpinner.setAdapter(spinnerAdapter);
        } else {
            rightSpinner.setVisibility(View.VISIBLE);
            spinnerAdapter = new ArrayAdapter(
                    getContext(), spinnerItemLayout, categoryPropertyValues.get(position));
            spinnerAdapter.setDropDownViewResource(spinnerDropdownItemLayout);
            rightSpinner.setAdapter(spinnerAdapter);
            rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AutoTrackHelper.trackListView(parent, view, position);
                    // Any user choice resets the stored selection to 0.
                    rightSelection = 0;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // On first population the last entry is preselected; afterwards rightSelection is
            // used, which the listener above always resets to 0.
            rightSpinner.setSelection(spinnerInitialized ? rightSelection : spinnerAdapter.getCount() - 1);
            spinnerInitialized = true;
        }
    }


    private void setSpecSectionVisible(boolean visible) {
        expiryDateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        invoiceExpiryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        validityTypeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        afterSaleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The custom validity block needs both the section visible and validity type 3.
        customValidityLayout.setVisibility(visible && 3 == validityType ? View.VISIBLE : View.GONE);
    }

    public void setTemplateType(int type) {
        this.templateType = type;
        switch (type) {
            case 0:
            // Types 0 and -1 share the normal template hint; other values leave the hint
            // unchanged.
            case -1:
                templateItem.setHint(attachedActivity.getString(com.youzan.mobile.biz.R.string.item_sdk_goods_template_normal));
                break;
            case -2:
                templateItem.setHint(attachedActivity.getString(com.youzan.mobile.biz.R.string.item_sdk_goods_template_simple));
                break;
        }
    }

    public void setImageList(List<DraggableData> list) {
        // The current media entry is put first only when both it and the list exist; the list
        // passed in is modified.
        if (currentMediaData != null && list != null) {
            if (list.size() > 0) {
                // The view type is read but not used.
                list.get(0).getViewType();
            }
            list.add(0, currentMediaData);
        }
        imageGridFragment.setData(list);
    }

    @NotNull
    private List<DraggableData> buildImageEntities(List<String> imgStringList) {
        List<String> imgTempList = new ArrayList<>();
        List<DraggableData> list = new ArrayList<>();
        for (int i = 0; i < imgStringList.size(); i++) {
            String imgUrl = imgStringList.get(i);
            int count = 0;
            // Counts earlier occurrences of the same URL; this is quadratic in the list size, fine
            // for the picker's limit of 15 images.
            for (String tmp : imgTempList) {
                if (tmp.equals(imgUrl)) {
                    count++;
                }
            }
            imgTempList.add(imgUrl);
            // Duplicate URLs get distinct ids: the second occurrence of "a.jpg" hashes "a.jpg1"
            // instead of "a.jpg0", so the grid can tell equal images apart.
            list.add(new ItemImgEntity(imgUrl, imgUrl, (imgUrl + count).hashCode()));
        }
        return list;
    }

    private void loadCategoryDetail(long cid, boolean isLeaf) {
        // An id of 0 means no category, so no request is made.
        if (cid == 0) return;
        itemRemoteApi.findCategoryById(cid).compose(new RemoteTransformer<CategoryDetailResponse>(getContext()))
                .doOnSubscribe(s -> {
                    showLoading();
                })
                .subscribe(new ToastSubscriber<CategoryDetailResponse>(getContext()) {
                    @Override
                    public void onNext(final CategoryDetailResponse response) {
                        hideLoading();
                        applyCategoryProperty(response, isLeaf);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                });
    }

    public static AddGoodsFragment newInstance(long numIid, boolean showMiniTop) {
        AddGoodsFragment fragment = new AddGoodsFragment();
        // Fields are set directly and also kept in the arguments so they can be restored when the
        // fragment is recreated.
        fragment.itemId = numIid;
        fragment.showMiniTop = showMiniTop;
        Bundle args = new Bundle();
        args.putLong(NUMIID, numIid);
        args.putBoolean(SHOW_MINI_TOP, showMiniTop);
        fragment.setArguments(args);
        return fragment;
    }

    private void pickImages(ArrayList<String> imgStringList) {
        // The picker allows up to 15 images, cropped square by the 1:1 ratio.
        int maxCount = 15;
        ImagePickerActivity.PickParamsHolder holder = new ImagePickerActivity.PickParamsHolder()
                .setMaxCount(maxCount)
                .setSelectedItems(imgStringList)
                .setYRatio(1)
                .setXRatio(1);
        ImagePickerActivity.select(attachedActivity, holder, REQ_CODE_PICK_IMAGE);
    }

    private void handlePropertyResult(Intent data) {
        if (data != null) {
            // A missing intent leaves the properties untouched.
            setProperties(data.getParcelableArrayListExtra("ARGS_GOODS_PROPERTY"));
        }
    }

    private void showPropertyInput(PropertyItem propertyItem) {
        if (propertyItem != null) {
            // Value type 1 takes free text, type 6 uses the qualification picker; any other type
            // or no property hides both.
            if (propertyItem.getValueType() == 1) {
                inputPropertyLayout.setVisibility(View.VISIBLE);
                cccQualificationContainer.setVisibility(View.GONE);
                inputPropertyNameText.setText(propertyItem.getName());
                descriptionEdit.setHint(propertyItem.getNote());
            } else if (propertyItem.getValueType() == 6) {
                cccQualificationContainer.setVisibility(View.VISIBLE);
                inputPropertyLayout.setVisibility(View.GONE);
                selectPropertyNameText.setText(propertyItem.getName());
            } else {
                cccQualificationContainer.setVisibility(View.GONE);
                inputPropertyLayout.setVisibility(View.GONE);
            }
        } else {
            cccQualificationContainer.setVisibility(View.GONE);
            inputPropertyLayout.setVisibility(View.GONE);
        }
    }

    // A SKU without weight is only rejected when freight requires it.
    private boolean isSkuWeightValid(GoodsListEntity entity) {
        if (entity != null) {
            NewSkuEntity newSkuEntity = entity.newSkuEntity;
            if (newSkuEntity != null && newSkuEntity.stockVOS != null) {
                for (int i = 0; i < entity.newSkuEntity.stockVOS.size(); i++) {
                    NewSkuEntity.StockVO vo = entity.newSkuEntity.stockVOS.get(i);
                    // Any single stock entry with weight 0 or less fails the check, but only while
                    // freight requires weight.
                    if (vo != null && vo.weight <= 0L && isFreightRequired()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Shows the preparation time, given in seconds, as days, hours and minutes.
    private void showPrepareTime(Long seconds) {
        if (seconds != null) {
            // Example: 90061 seconds gives 1 day, 1 hour and 1 minute; leftover seconds are
            // dropped.
            long days = seconds / 24L / 3600L;
            long hours = seconds / 3600L % 24L;
            long minutes = seconds / 60L % 60L;
            String text = "";
            if (days != 0L) {
                text = days + "天";
            }
            if (hours != 0L) {
                text = text + hours + "小时";
            }
            if (minutes != 0L) {
                text = text + minutes + "分钟";
            }
            // Values under one minute, including 0, show the no-preparation hint rather than an
            // empty text.
            if (days == 0L && hours == 0L && minutes == 0L) {
                prepareTimeItem.setHint("无需备货");
            } else {
                prepareTimeItem.setHint(text);
            }
        }
    }

    private void showVerifyNotice(int status, String reason) {
        if (1 == status) {
            SpannableString notice = new SpannableString(getContext()
                    .getString(com.youzan.mobile.biz.R.string.item_sdk_item_wait_check_notice_wait_check));
            // Span flag 18 is SPAN_INCLUSIVE_INCLUSIVE; offsets 18 to 24 must fall inside the
            // string resource, or setSpan throws.
            notice.setSpan(new VerifyNoticeText(1, ""), 18, 24, 18);
            verifyNoticeBar.setSpannableString(notice);
            verifyNoticeBar.setVisibility(View.VISIBLE);
        } else if (3 == status) {
            SpannableString notice = new SpannableString(getContext()
                    .getString(com.youzan.mobile.biz.R.string.item_sdk_item_wait_check_notice_check_pass));
            // Offsets 19 to 23 index into the check-pass string; changing its wording means
            // updating these offsets.
            notice.setSpan(new VerifyNoticeText(3, reason), 19, 23, 18);
            verifyNoticeBar.setSpannableString(notice);
            verifyNoticeBar.setVisibility(View.VISIBLE);
        } else {
            verifyNoticeBar.setVisibility(View.GONE);
        }
        // The movement method is set even when the bar is hidden, so the clickable spans work once
        // it is shown; highlight color 0 removes the tap flash.
        TextView noticeText = (TextView) verifyNoticeBar.findViewById(com.youzan.mobile.biz.R.id.tv_notice_text);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setHighlightColor(0);
    }

    private void applyCategoryProperty(CategoryDetailResponse response, boolean isLeaf) {
        PropertyItem property = null;
        if (response != null) {
            CategoryProperRes properRes = response.getResponse();
            if (properRes != null) {
                List<CategoryProperty> properties = properRes.getPropertys();
                ruleId = properRes.getRuleId();
                if (properties != null && !properties.isEmpty()) {
                    for (CategoryProperty categoryProperty : properties) {
                        // Only the first property in group 5 is used; later ones in that group are
                        // ignored.
                        if (categoryProperty.getPropertyGroup() == 5) {
                            property = categoryProperty.getProperty();
                            break;
                        }
                    }
                }
            }
        }
        showPropertyInput(property);
        // Leaf categories apply the property directly; other categories rewrite or remove the
        // stored public property.
        if (isLeaf) {
            applyPropertyItem(property);
        } else {
            clearPictureFields();
            if (property != null) {
                GoodsPubParams goodsProperties = goodsEntity.properties;
                // With a property already recorded, the matching entry in the goods properties is
                // rewritten in place to the new property.
                if (currentPropertyId != 0L) {
                    if (goodsProperties != null && goodsProperties.getPublic_pro_params() != null) {
                        for (PropertyParams params : goodsProperties.getPublic_pro_params()) {
                            if (currentPropertyId == params.getPro_id()) {
                                params.setPro_id(property.getId());
                                params.setValueType(property.getValueType());
                                params.setPro_name(property.getName());
                            }
                        }
                    }
                } else {
                    // Otherwise a new entry is appended to pubParams, created lazily with its
                    // list.
                    if (pubParams == null) {
                        pubParams = new GoodsPubParams();
                    }
                    List<PropertyParams> publicProParams = pubParams.getPublic_pro_params();
                    if (publicProParams == null) {
                        publicProParams = new ArrayList<>();
                        pubParams.setPublic_pro_params(publicProParams);
                    }
                    PropertyParams params = new PropertyParams();
                    params.setPro_name(property.getName());
                    params.setValueType(property.getValueType());
                    params.setPro_id(property.getId());
                    publicProParams.add(params);
                }
                // Remembered so the next category change can find and replace or remove this
                // entry.
                currentPropertyId = property.getId();
            } else if (currentPropertyId != 0L) {
                if (pubParams != null && pubParams.getPublic_pro_params() != null) {
                    List<PropertyParams> publicProParams = pubParams.getPublic_pro_params();
                    int index = -1;
                    for (int i = 0; i < publicProParams.size(); i++) {
                        if (publicProParams.get(i).getPro_id() == currentPropertyId) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        publicProParams.remove(index);
                        // The id is cleared only when the entry was found, so a missing entry
                        // leaves it set.
                        currentPropertyId = 0L;
                    }
                }
            }
        }
    }

    private void updateHeavyContinued(GoodsListEntity goodsListEntity) {
        heavyContinuedSwitch.setSwitchChecked(goodsListEntity != null && goodsListEntity.heavyContinued);
        refreshHeavyContinuedState();
    }

    private void showSpecialLayout(long cid) {
        // Only category 7000000 shows the qualification container.
        if (cid == 7000000L) {
            cccQualificationContainer.setVisibility(View.VISIBLE);
        } else {
            cccQualificationContainer.setVisibility(View.GONE);
        }
        setCategoryName(firstImageUrl);
    }

    private void updateOwnerButtons(boolean buyButtonTagEnable, boolean upTagButtonTagEnable) {
        // The bottom block is shown when either button is enabled; the tag line follows the tag
        // button.
        bottomTwoLayout.setVisibility((buyButtonTagEnable || upTagButtonTagEnable) ? View.VISIBLE : View.GONE);
        buyRightsLevelItem.setVisibility(buyButtonTagEnable ? View.VISIBLE : View.GONE);
        buyRightsTagItem.setVisibility(upTagButtonTagEnable ? View.VISIBLE : View.GONE);
        buyRightsBottomLine.setVisibility(upTagButtonTagEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Clickable part of the verify notice: type 1 refreshes the item status, type 3 shows the
     * rejection reason held in actionText.
     */
    class VerifyNoticeText extends ClickableSpan {

        private int actionType;

        private String actionText;


        public VerifyNoticeText(int type, String actionText) {
            this.actionType = type;
            this.actionText = actionText;
        }

        @Override
        @AutoTrackInstrumented
        public void onClick(@NonNull View widget) {
            AutoTrackHelper.trackViewOnClick(widget);
            if (1 == actionType) {
                refreshItemStatus();
            } else if (3 == actionType) {
                showRejectReason(actionText);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_dsb4));
            // Uses the widget color without an underline instead of the default link style.
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onCategoryPicked(@NotNull List<? extends CategoryModel> categories) {
        // Only a full three-level path is accepted; anything else is ignored and the previous leaf
        // stays.
        if (categories == null || categories.size() != 3) {
            return;
        }
        String categoryStr = categories.get(0).name + ">" + categories.get(1).name + ">" + categories.get(2).name;
        categoryButton2.setText(categoryStr);

        // The third level is the leaf category.
        leafCategoryId = categories.get(2).id;
    }
}
