package com.youzan.mobile.biz.wsc.ui.edit;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.common.util.ChainShopConfigUtils;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams;
import com.youzan.mobile.biz.wsc.api.entity.GoodsVideoEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemSkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.PropertyParams;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDataManager;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuCallBack;
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuService;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener;
import com.youzan.wantui.dialog.utils.YzBaseDialog;
import com.youzan.wantui.widget.ActionSheet;
import com.youzan.wantui.widget.YzDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
        ItemCategoryPicker.OnPickCategoryListener {

    private static final String BUNDLE_EXTRA_ID = "num_iid";

    private static final String ITEM_TYPE_WINE = "酒店商品";
    private static final String ITEM_TYPE_PRE = "预售商品";
    private static final String ITEM_TYPE_FRESH = "生鲜果蔬商品";
    private static final String ITEM_TYPE_FOOD = "餐饮商品";
    private static final String TIP_LEARN = "知道了";
    private static final int MAX_GOODS_IMG = 15;

    private static final int REQUEST_CODE_OPEN_MEDIA_SELECTED = 17;

    private static final String LOG_NAME = "qualification";

    private static final int spinnerDropdownItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_dropdown_item;
    private View contentView;
    private LinearLayout extraInfoLayout;
    private LinearLayout priceLayout;
    private ListItemButtonView batchSetItem;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout categoryLayout;
    private LinearLayout afterSaleLayout;
    private LinearLayout firstSectionLayout;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout freightLayout;
    private LinearLayout barcodeLayout;
    private LinearLayout deliveryWayLayout;
    private ListItemButtonView categoryButton;
    private LinearLayout contentLayout;
    private RoundProgressDialog progressDialog;
    private ItemSwitchView quickRefundSwitch;
    private TextView hintTextView;
    private Spinner categorySpinner;
    private Spinner rightSpinner;
    private ListItemButtonView groupItem;
    private View dividerView;
    private LinearLayout specialSettingLayout;
    private ListItemButtonView purchaseItem;
    private ItemSwitchView advanceReserveSwitch;
    private ListItemButtonView sellTimeItem;
    private LinearLayout optionLayout;
    private ItemSwitchView levelDiscountSwitch;
    private ListItemButtonView settingItem;
    private List<String> pendingUploadPaths;
    private LinearLayout haiTaoLayout;
    private EditText remarkEditText;
    private boolean videoEnabled;
    private LinearLayout propertyLayout;
    private long videoId;
    private ListItemButtonView deliveryTemplateItem;
    public List<GoodsPropertyVo> propertyVos;
    private GoodsListEntity goodsEntity;
    private GoodsPubParams goodsPubParams;
    private LinearLayout qualificationLayout;
    private TextView tipTextView;
    private String defaultBarcode;
    private View bottomView;
    private TeaBakeEntity teaBakeEntity;
    private EditText titleEditText;
    private SparseArray<String> imageIdMap;
    private DraggableGridFragment imageGridFragment;
    private SwitchCompat buyRightsSwitch;
    private long categoryCache;
    private List<Integer> existingImageIndexes;
    private ListItemButtonView goodsTypeItem;
    private long selectedCategoryId;
    private ItemSwitchView displaySwitch;
    private ListItemButtonView buyRightsLevelItem;
    private View phoneItem;
    private String shareTitle;
    EditText priceEditText;
    private ListItemButtonView buyRightsTagItem;
    private View deliveryView;
    private EditText stockEditText;
    private EditText barcodeEditText;
    private ListItemButtonView memoItem;
    private List<GoodsSkuEditLayout> skuEditLayouts;
    private int channelType;
    private TextView branchTipText;
    private View dividerView2;
    private LinearLayout groupLayout;
    private String skuJson;
    private View divider;
    private TextView addHint;
    private TextView protocolClickText;
    private String pendingPicUrl;
    private String processedPicPath;
    private LinearLayout serviceLayout;
    private ListItemButtonView expiryDateItem;
    private EditText descriptionEdit;
    private ListItemButtonView effectiveButton;
    private ListItemButtonView postFeeItem;
    private ItemSwitchView holidaySwitch;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView useInstructionItem;
    private List<GoodsMemoEntity> goodsMemos;
    private ListItemButtonView prepareTimeItem;
    private boolean hasLoaded;
    //商品ID
    private long goodsId;
    private boolean needRefresh;
    private String skuTagHint;
    private Integer initialStatus;
    // 保存，更新商品
    private boolean saving;
    private int virtualType;
    private long currentPropertyId;
    private List<ItemImgEntity> itemImages;
    private Boolean skuMarkMatched;
    private Boolean expressEnabled;
    private Boolean restrictedEdit;
    private String firstPropertyValue;
    private String recommendRuleId;
    private String selectRuleId;
    private int selectedIndex;
    private String ruleId;
    private long recommendGoodsId;

    private void enableEditViews() {
        titleEditText.setEnabled(true);
        goodsTypeItem.setEnabled(true);
        effectiveButton.setEnabled(true);
        expiryDateItem.setEnabled(true);
        advanceReserveSwitch.setEnabled(true);
        groupItem.setEnabled(true);
        categoryButton.setEnabled(true);
        descriptionItem.setEnabled(true);
        prepareTimeItem.setEnabled(true);
        holidaySwitch.setEnabled(true);
        useInstructionItem.setEnabled(true);
        priceLayout.setEnabled(true);
        purchaseItem.setEnabled(true);
        buyRightsLevelItem.setEnabled(true);
        buyRightsTagItem.setEnabled(true);
        sellTimeItem.setEnabled(true);
        memoItem.setEnabled(true);
        dividerView.setClickable(true);
        buyRightsSwitch.setEnabled(true);
        levelDiscountSwitch.setEnabled(true);
        batchSetItem.setEnabled(true);
        afterSaleLayout.setEnabled(true);
        postFeeItem.setEnabled(true);
        heavyContinuedSwitch.setEnabled(true);
        barcodeEditText.setEnabled(true);

        // restrictedEdit is unboxed here, so it must be set before this runs or a
        // NullPointerException is thrown.
        if(!restrictedEdit) {
            categorySpinner.setEnabled(true);
            rightSpinner.setEnabled(true);
            freeShippingSwitch.setEnabled(true);
            quickRefundSwitch.setEnabled(true);
            displaySwitch.setEnabled(true);
        }

        branchTipText.setVisibility(View.GONE);

        // A goodsId of 0 means a new goods; only an existing goods fills the stock field from
        // goodsEntity.num, which must then already be loaded.
        if(goodsId == 0) {
            dividerView2.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
        } else {
            dividerView2.setVisibility(View.GONE);
            addHint.setVisibility(View.VISIBLE);
            stockEditText.setText(""+goodsEntity.num);
        }

        imageGridFragment.setEditable(true);


        stockEditText.setEnabled(true);
        priceEditText.setEnabled(true);
        barcodeEditText.setEnabled(true);


        stockEditText.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));
        priceEditText.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));
        barcodeEditText.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));

        // The image and video list is rebuilt at the end, once the grid has been made editable.
        showImagesAndVideo();
    }

    private void saveCurrentPropertyValue() {
        firstPropertyValue = descriptionEdit.getText().toString();

        List<PropertyParams> public_pro_params = goodsPubParams.getPublic_pro_params();
        // Property values are written back only when a property is selected, since 0 means none.
        if (public_pro_params != null && public_pro_params.size() > 0
                && currentPropertyId != 0) {

            for (PropertyParams params : public_pro_params) {

                if (params.getPro_id() == currentPropertyId) {

                    List<String> list = new ArrayList<>();

                    //文字型属性
                    if (params.getValueType() == 1) {

                        if (!TextUtils.isEmpty(firstPropertyValue)) {
                            list.add(firstPropertyValue);
                        }
                        params.setVal_names(list);

                        //图片属性
                    } else if(params.getValueType() == 6) {
                        if(!TextUtils.isEmpty(pendingPicUrl)) {
                            list.add(pendingPicUrl);
                        }
                        params.setVal_names(list);
                    }
                }
            }
        }

    }

    private void showDeliverySection() {

        deliveryWayLayout.setVisibility(View.VISIBLE);
        // expressEnabled may be null, which is treated like false and hides the tag layout.
        if (expressEnabled != null && expressEnabled) {
            showFirstSection();
        } else {
            hideTagLayout();
        }

        groupLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        updatePriceViews();
    }

    private void setupFoodGoodsViews() {
        //餐饮无采购和物流
        expressEnabled = false;
        defaultBarcode = "000000000041";

        deliveryView.setVisibility(View.VISIBLE);
        descriptionItem.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        freightLayout.setVisibility(View.GONE);
        barcodeLayout.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);

    }

    private void loadGoodsDetail() {
        skuTagHint = "";

        Map<String, String> params = new HashMap<>();
        params.put(BUNDLE_EXTRA_ID, "" + goodsId);

        new DefaultTask.Builder(attachActivity).url("wsc.item/1.0.0/get")
                .responseKeys(new String[]{"response", "item"})
                .params(params).callback(new BaseTaskCallback<GoodsListEntity>() {

            @Override
            public void onResponse(GoodsListEntity entity, int statusCode) {

                goodsEntity = entity;
                // The loaded category id is kept in categoryCache apart from selectedCategoryId.
                categoryCache = goodsEntity.cid;
                goodsPubParams = goodsEntity.properties;
                channelType = goodsEntity.deliveryTemplateValuationType;

                goodsMemos = goodsEntity.messages;
                updateMemoList((ArrayList) goodsMemos);

                teaBakeEntity = goodsEntity.cakeBaking;
                if (goodsEntity.createdType != null) {
                    initialStatus = goodsEntity.createdType;
                }

                //多规格
                if (goodsEntity.skus.size() == 0) {
                    initSingleSkuViews();
                } else {
                    SkuEntity skuEntity = goodsEntity.skus.get(0);
                    // A first sku name that contains ";" goes through the multi-sku path as JSON;
                    // otherwise it is read as single-spec.
                    if (skuEntity.propertiesName.contains(";")) {
                        Gson gson = new Gson();
                        skuJson = gson.toJson(goodsEntity.skus);
                        buildSkuJson(skuJson);

                    } else {
                        String[] split = skuEntity.propertiesName.split(":");
                        // Only a name that splits into exactly four parts on ":" supplies the tag
                        // hint, taken from the third part; any other shape leaves skuTagHint as
                        // the empty string set at the start of the load.
                        if (split.length == 4) {
                            skuTagHint = split[2];
                        }
                        initSingleSkuViews();
                    }
                }


                //加载白名单
                if (goodsEntity.isFenxiao()) {
                    showSpecialLayout(goodsEntity.supplierKdtId);
                } else {
                    loadWhiteListState(null);
                }

                // The view state is updated only while the fragment still has a context, since the
                // response can arrive after it has been detached.
                if (getContext() != null) {
                    updateViewForState(4);
                }
            }

            @Override
            public void onBefore(RequestApi request) {
                super.onBefore(request);
                showProgress();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideProgress();
            }
        }).execute();
    }

    private void showNoEditPermissionDialog() {
        String tip = "";
        String s = "";
        // The item type is checked before markCode, so type 35 gets the wine label whatever its
        // markCode; markCode must not be null when the type is not 35 or equals() throws.
        if (goodsEntity.itemType == 35) {
            s = ITEM_TYPE_WINE;
        } else if (goodsEntity.markCode.equals("010000000002")){
            s = ITEM_TYPE_PRE;
        } else if (goodsEntity.markCode.equals("010000000042")){
            s = ITEM_TYPE_FRESH;
        } else if (goodsEntity.markCode.equals("000000000041")){
            s = ITEM_TYPE_FOOD;
        } else if (isAllStockUnsold()) {
            tip = getString(com.youzan.mobile.biz.R.string.item_sdk_fenxiao_no_edit_perm_tip);
        } else {
            return;
        }

        // This overwrites the tip with the formatted goods-type message whenever the check is
        // false, including after a type branch matched.
        if (!isAllStockUnsold())
            tip = String.format(getString(com.youzan.mobile.biz.R.string.item_sdk_no_edit_perm_tip), s);

        YzDialog.Companion.showDialog(getActivity(), "", tip,
                TIP_LEARN,
                new OnYzDialogButtonClickListener() {
                    @Override
                    public boolean onClick(@Nullable YzBaseDialog dialog, @Nullable View view) {
                        return false;
                    }
                }, null, null, null, null, null, 0);

    }


    private void addPic() {

        List<DraggableData> data = imageGridFragment.getDataItems();
        ArrayList<String> pathList = new ArrayList<>();

        boolean hasVideo = false;
        for (DraggableData item : data) {
            // View type 2 marks the video entry; only other entries go back to the picker as
            // selected paths, and the video only sets hasVideo.
            if (item.getViewType() != 2) {
                pathList.add(item.getUri());
            } else {
                hasVideo = true;
            }
        }

        // In weipos mode only images can be picked, with no video option; mode must not be null or
        // equals() throws.
        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(attachActivity,
                    new ImagePickerActivity.PickParamsHolder()
                            .setMaxCount(MAX_GOODS_IMG)
                            .setSelectedPaths(pathList)
                            .setSelectMode(1)
                            .setMediaType(1)
                            .setCropEnabled(false),
                    REQUEST_CODE_OPEN_MEDIA_SELECTED);
        } else {
            // The video option is offered only when video is enabled and none is attached yet.
            // When the grid already holds MAX_GOODS_IMG items, video is the only choice, so the
            // picker opens directly.
            if (!hasVideo && videoEnabled) {
                if (data.size() == MAX_GOODS_IMG) {
                    selectVideo();
                } else {
                    //需要弹窗选择
                    List<ActionSheet.ActionItem> items = new ArrayList<>();
                    items.add(new ActionSheet.ActionItem("选择视频", false));
                    items.add(new ActionSheet.ActionItem("选择照片", false));
                    ActionSheet.Companion.newInstance()
                            .setItems(items)
                            .setItemClickListener(new ActionSheet.OnActionItemClickListener() {
                                @Override
                                public void onClickCancel(@NotNull ActionSheet actionSheet) {
                                    actionSheet.dismiss();
                                }

                                @Override
                                public void onItemClick(@NotNull ActionSheet actionSheet, int position) {
                                    // Position 0 is the first action item, the video choice; every
                                    // other position picks images.
                                    if (position == 0){
                                        selectVideo();
                                    } else {
                                        pickImages(pathList);
                                    }

                                    actionSheet.dismiss();
                                }
                            })
                            .show(getChildFragmentManager(), "actionSheet");
                }
            } else {
                pickImages(pathList);
            }
        }

    }


    private void showFirstSection() {
        firstSectionLayout.setVisibility(View.VISIBLE);
    }

    private void showPrepareTimeViews() {
        defaultBarcode = "010000000001";

        prepareTimeItem.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showSpecialSettingLayout() {
        specialSettingLayout.setVisibility(View.VISIBLE);
    }

    private void trackCategoryRecommend() {

        //埋点数据
        Map<String, Object> properties1 = new HashMap<>();
        properties1.put("goodId", recommendGoodsId + "");
        properties1.put("finalId", ruleId + "");
        properties1.put("selectedRecommendId", selectRuleId);
        properties1.put("title", shareTitle);
        properties1.put("selectedIndex", selectedIndex);
        properties1.put("recommendId", recommendRuleId);

        // The selected codes are copied before clear() so the tracked list keeps its values after
        // the shared manager is cleared.
        properties1.put("codeList", new ArrayList<>(CategoryDataManager.Companion.getSelectedCodes()));
        CategoryDataManager.Companion.clear();

        AnalyticsAPI.with(getContext()).eventId("saveIntellijCategoryRecommend").eventType("click").pageType("intelligentCategoryRecommend")
                .eventName("智能推荐类目").properties(properties1).track();
    }

    private void updatePostFeeEnabled() {
        // In mode zero both post-fee controls follow the chain-shop custom post-fee setting; in
        // other modes their enabled state is left unchanged.
        if (MobileItemModule.INSTANCE.isModeZero()) {
            postFeeItem.setEnabled(ChainShopConfigUtils.INSTANCE.isOpenCustomPostfee());
            heavyContinuedSwitch.setEnabled(ChainShopConfigUtils.INSTANCE.isOpenCustomPostfee());
        }
    }

    private void handleGoodsPropertyView() {
        if (canEditGoodsPrice()) {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView visible");
            propertyLayout.setVisibility(View.VISIBLE);
        } else {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView gone");
            propertyLayout.setVisibility(View.GONE);
        }
    }

    private void showImagesAndVideo() {
        int index = 0;
        List<DraggableData> items = new ArrayList<>();
        for (ItemImgEntity itemImage : itemImages) {
            index++;
            //保证唯一值
            itemImage.itemId = index + itemImage.id;
            items.add(itemImage);
        }
        setImageList(items);

        GoodsVideoEntity video = goodsEntity.videoEntity;
        //显示视频信息
        if (video != null && videoEnabled) {
            videoId = video.videoId;
            //设置视频封面
            ItemImgEntity itemImgEntity = new ItemImgEntity(video.coverUrl, video.coverUrl, videoId);

            String title = "";
            if (video.status == 4) {
                // The duration is multiplied by 1000 before formatting, so 75 becomes 75000, the
                // input formatDuration receives.
                title = CommonUtils.formatDuration(video.videoDuration * 1000);
            } else if (video.status == 1 || video.status == 2 || video.status == 5) {
                title = "审核中";
            } else if (video.status == 6) {//审核失败
                title = "审核失败";
            }

            // A published state of 2 overrides any review-status title with the deleted label.
            if (video.isPublished == 2) {
                //删除
                title = "已删除";
            }

            itemImgEntity.setData(title);
            itemImgEntity.setVideo(true);
            // The video cover is added after the images are set, so it joins the existing list.
            insertMediaItem(itemImgEntity, false);
        }

    }

    private void checkSkuMarkMatched() {
        // The second argument is true only when virtualType is 0.
        ArrayList<ItemSkuEntity> entities = SkuToResultConverter.Companion.toItemSkuEntities((ArrayList) goodsEntity.newSkuEntity.stockVOS, virtualType == 0);
        if (teaBakeEntity != null && teaBakeEntity.itemSkuMarkAggregates != null) {
            boolean flag = false;
            for (int i = 0; i < teaBakeEntity.itemSkuMarkAggregates.size(); i++) {
                // Sku ids are compared by position, so both lists must share the same order, and
                // entities must hold at least as many items as itemSkuMarkAggregates or get(i)
                // throws IndexOutOfBoundsException.
                if (teaBakeEntity.itemSkuMarkAggregates.get(i).skuId != entities.get(i).getSkuId()) {
                    flag = true;
                }
                // The flag is never reset, so once one position differs skuMarkMatched stays false
                // for the rest of the loop; it stays null when no aggregates exist.
                if (flag)
                    skuMarkMatched = false;
                else skuMarkMatched = true;
            }
        }
    }

    private void showPrepareTimeAndProperty() {
        showPrepareTimeViews();
        handleGoodsPropertyView();
    }

    private void updateWeightHint() {
        // Either condition switches the field hint to the required text; otherwise it shows the
        // optional text.
        if (canShowShelf() || isFreightRequired()) {
            barcodeEditText.setHint(com.youzan.mobile.biz.R.string.item_sdk_heavy_need_tips);
        } else {
            barcodeEditText.setHint(com.youzan.mobile.biz.R.string.item_sdk_heavy_options_tips);
        }
    }

    private void uploadCccImage() {
        //需要上传
        if (TextUtils.isEmpty(processedPicPath)) return;

        if (getContext() == null) return;

        progressDialog = new RoundProgressDialog(getContext());
        progressDialog.setMessage(getString(com.youzan.mobile.biz.R.string.item_sdk_goods_ccc_upload_tips));

        List<String> list = new ArrayList<>();
        list.add(processedPicPath);

        new QiNiuService(getContext())
                .setProgressDialog(progressDialog)
                .setPublicConfig()
                .setFilePaths(list)
                .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                    @Override
                    public void onDismiss(Exception error, JsonObject result) {
                        onSaveResponse(error, result);
                    }
                })
                .setCallBack(new QiNiuCallBack() {

                    @Override
                    public void onUploaded(JsonObject jsonObject, int imgIndex) {
                        if (jsonObject != null && jsonObject.has("code")
                                && jsonObject.get("code").getAsInt() == 0 && jsonObject.has("data")) {

                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            //获取img地址
                            pendingPicUrl = data.get("attachment_url").getAsString();
                            LogUtils.info(LOG_NAME, "uploadCCCImg attachmentId is " + data.get("attachment_id").getAsString());
                            LogUtils.info(LOG_NAME, "uploadCCCImg mCCCPicUploadedUrl is " + pendingPicUrl);
                            submitGoods();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        super.onError(errorResponse);
                        // Clearing saving on error lets the user try to save again.
                        saving = false;
                        ToastUtils.showShort(getAttachActivity(), 0 == goodsId ?
                                com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail
                                : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);
                    }

                }).start();
    }

    private void uploadImages() {

        progressDialog = new RoundProgressDialog(getContext());

        new QiNiuService(getContext())
                .setProgressDialog(progressDialog)
                .setFilePaths(pendingUploadPaths)
                .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                    @Override
                    public void onDismiss(Exception error, JsonObject result) {
                        onSaveResponse(error, result);
                    }
                })
                .setCallBack(new QiNiuCallBack() {

                    @Override
                    public void onUploaded(JsonObject jsonObject, int imgIndex) {
                        if (jsonObject != null && jsonObject.has("code")
                                && jsonObject.get("code").getAsInt() == 0 && jsonObject.has("data")) {

                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            //获取img id
                            String attachmentId = data.get("attachment_id").getAsString();
                            LogUtils.info(LOG_NAME, "uploadImg attachmentId is " + attachmentId);
                            //图片名字用 index 区分
                            String title = data.get("attachment_title").getAsString();
                            if (title.contains(".")) {
                                String[] split = title.split("\\.");
                                existingImageIndexes.add(Integer.parseInt(split[0]));
                                imageIdMap.put(Integer.parseInt(split[0]), attachmentId);
                            } else {
                                existingImageIndexes.add(imgIndex);
                                imageIdMap.put(imgIndex, attachmentId);
                            }
                        }

                        //上传完成
                        if (imgIndex == pendingUploadPaths.size() && TextUtils.isEmpty(processedPicPath)) {
                            submitGoods();
                        } else {
                            uploadCccImage();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        super.onError(errorResponse);
                        saving = false;
                        ToastUtils.showShort(getAttachActivity(), 0 == goodsId ?
                                com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail
                                : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);

                    }

                }).start();
    }

}
