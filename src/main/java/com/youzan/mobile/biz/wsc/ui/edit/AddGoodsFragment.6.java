package com.youzan.mobile.biz.wsc.ui.edit;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.common.api.task.ItemDetailTask;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyValueVo;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.GoodsApi;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.GoodsCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsSubCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.api.response.CommonWhiteListResponse;
import com.youzan.mobile.biz.wsc.api.response.GetShopDeliveryResponse;
import com.youzan.mobile.biz.wsc.api.response.HeavyContinuedWhiteListResponse;
import com.youzan.mobile.biz.wsc.api.response.GetIsHasPriceScopeAbilityResponse;
import com.youzan.mobile.biz.wsc.api.task.ShopRemotes;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.biz.wsc.utils.BitmapUtil;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ListUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {
    private static final int spinnerItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_item;
    private static final int spinnerDropdownItemLayout = com.youzan.mobile.biz.R.layout.item_sdk_simple_spinner_dropdown_item;

    private LinearLayout roleSettingLayout;
    private LinearLayout skuContainer;
    private ListItemButtonView categoryButton;
    private LinearLayout extraLayout;
    private ItemSwitchView holidaySwitch;
    private LinearLayout shopPlatformLayout;
    private ListItemButtonView batchSetItem;
    private LinearLayout quickRefundLayout;
    private RoundProgressDialog progressDialog;
    private UpdateHandler updateHandler;
    private RelativeLayout addSaleTimeLayout;
    private TextView labelView;
    private LinearLayout priceLayout;
    private TextView depotGoodsButton;
    private Spinner categorySpinner;
    private int maxStockFlag;
    private ListItemButtonView sellTimeItem;
    private List<IngredientCategoryEntity> ingredientCategories;
    private View dividerTwoView;
    private List<GoodsFoodSoldTime> soldTimes;
    private ListItemButtonView useInstructionItem;
    private ListItemButtonView useLimitButton;
    private LinearLayout adminOnlyLayout;
    private ItemSwitchView levelDiscountSwitch;
    private List<String> compressedImagePaths;
    private LinearLayout afterSaleLayout;
    private EditText barcodeEditText;
    private EditText codeEdit;
    private EditText boxPriceInput;
    public List<GoodsPropertyVo> propertyVos;
    private GoodsListEntity goodsEntity;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout foodAttributeContainer;
    private LinearLayout foodLayout;
    private View dividerView;
    private String defaultBarcode;
    private LinearLayout bottomLayout;
    private WscItemRemoteApi itemRemoteApi;
    private EditText titleEdit;
    private TextView foodSaleTimeManageText;
    private SparseArray<String> imageIdMap;
    private DraggableGridFragment imageGridFragment;
    private SwitchCompat buyRightsSwitch;
    private long categoryCache;
    private List<Integer> existingImageIndexes;
    private ItemSwitchView limitSwitch;
    private LinearLayout bottomTwoLayout;
    private LinearLayout editLayout;
    private EditText priceEdit;
    private int channelType;
    private View dividerView2;
    private TextView foodSaleTimesText;
    private TextView expandTextView;
    private DraggableGridFragment qualificationGridFragment;
    private TextView addHint;
    private String firstImageUrl;
    private TextView hintText;
    private ScrollView scrollView;
    private String pendingPicUrl;
    private String processedPicPath;
    private EditText descriptionEdit;
    private String weightText;
    private ItemSwitchView itemSwitch;
    private ListItemButtonView descriptionItem;
    private ListItemButtonView skuSettingItem;
    private boolean inGoodsAttributeWhiteList;
    private long goodsId;
    private List<GoodsCategoryEntity> categoryEntities;
    private List<String> categoryNames;
    private List<List<String>> categoryPropertyValues;
    private Map<String, Long> categoryIdMap;
    private Integer initialStatus;
    private boolean categoryLoadDone;
    private boolean batchSkuSet;
    private int virtualType;
    private int emptyWeightCount;
    private List<ItemImgEntity> itemImages;
    private String boxPrice;
    private int saleTimeType;
    private Boolean expressEnabled;
    private Boolean shopExpress;
    private Boolean shopCityDelivery;
    private Boolean shopSelfPick;
    private String descriptionText;
    private boolean canEditPriceScope;
    private boolean quickRefundEnabled;
    private Boolean autoListing;
    private boolean showMiniTop;

    /**
     * Holds the fragment only weakly, so a queued message cannot keep a destroyed fragment in
     * memory. Once the fragment has been collected, messages are dropped.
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
            if (fragment != null) {
                // Only message 11 is handled. A goodsId of 0 means a new goods item is being
                // created, so it gets the new-goods share URL. Any other id loads that item's
                // page.
                if (msg.what == 11) {
                    if (0L == fragment.goodsId) {
                        fragment.shareUrl = GoodsApi.getNewGoodsUrl();
                        fragment.onNewGoodsLoaded();
                    } else {
                        fragment.shareUrl = GoodsApi.getGoodsUrl(fragment.goodsId);
                        fragment.onExistingGoodsLoaded();
                    }
                    // Multi-spec tracking runs after either load path, and only when batch SKU
                    // setup is on.
                    if (fragment.batchSkuSet) {
                        fragment.trackMultiSpecClick(fragment.goodsId);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.youzan.mobile.biz.R.layout.item_sdk_fragment_add_goods, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // goodsId and the mini-top flag are saved so a recreated fragment comes back in the same
        // create-or-edit mode.
        outState.putLong("STATE_NUMIID", goodsId);
        outState.putBoolean("STATE_SHOW_MINI_TOP", showMiniTop);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSpecSectionVisible(false);

        // A goodsId of 0 marks the create flow. Any non-zero id edits an existing item, and the
        // description item is disabled there.
        if (0L == goodsId) {
            descriptionItem.setEnabled(true);
            editLayout.setVisibility(View.VISIBLE);
            dividerView2.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
            descriptionItem.setEnabled(true);
            goodsEntity = new GoodsListEntity();

            if (StoreUtil.INSTANCE.isAdminRole()) {
                loadPriceModel();
            }

            // A null id asks for the white-list state without an existing item.
            loadWhiteListState((Long) null);

            if (autoListing) {
                initialStatus = 1;
            }
        } else {
            descriptionItem.setEnabled(false);
            addHint.setVisibility(View.VISIBLE);
            dividerView2.setVisibility(View.GONE);
            loadItemStock();
        }

        if (showMiniTop) {
            foodLayout.setVisibility(View.VISIBLE);
        } else {
            foodLayout.setVisibility(View.GONE);
        }

        // This role check runs after the create/edit branch and overrides the dividerView2 and
        // addHint visibility set there. Managers always see the divider, and admins always see the
        // hint.
        if (StoreUtil.INSTANCE.isManagerRole()) {
            dividerView2.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
        } else if (StoreUtil.INSTANCE.isAdminRole()) {
            dividerView2.setVisibility(View.GONE);
            addHint.setVisibility(View.VISIBLE);
        }

        loadHeavyContinuedWhiteList();
        loadGoodsAttributeWhiteList();
        loadShopDelivery();

        // The handler is created here, before the listeners are bound and the loads below start.
        updateHandler = new UpdateHandler(this);

        bindListeners();
        setupVideoGrid();
        setupPicGrid();
        checkShopPermission();
        loadShopRemoteStatus();
        loadGoodsData();
        loadQuickRefundWhiteList();
        updateShopModeView();

        if (StoreUtil.INSTANCE.isAdminRole()) {
            adminOnlyLayout.setVisibility(View.VISIBLE);
        } else {
            adminOnlyLayout.setVisibility(View.GONE);
        }

        // Quick refund is shown only when hasDeliveryWay() is false. The same rule is applied
        // again once the quick-refund white list arrives.
        if (hasDeliveryWay()) {
            quickRefundLayout.setVisibility(View.GONE);
        } else {
            quickRefundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Price editing needs all three conditions: a special role, the default category type and the
     * goods-attribute white list.
     */
    private boolean canEditGoodsPrice() {
        return !StoreUtil.INSTANCE.isNotSpecialRole()
                && isDefaultCategoryType()
                && inGoodsAttributeWhiteList;
    }

    private void openHelpPage() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://help.shop.example/online/wscApp/index");
        ZanURLRouter.from(this)
                .withUrl("youzan://goods/webview")
                .withParam("params", JsonUtils.toJson((Object) params).toString())
                .navigate();
    }

    private void openRulePage() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://www.shop.example/intro/rule/detail?alias=13xbozjlt&pageType=rules");
        ZanURLRouter.from(this)
                .withUrl("youzan://goods/webview")
                .withExtra("params", JsonUtils.toJson((Object) params))
                .navigate();
    }

    private void processPictures() {
        List<String> images = new ArrayList<>();
        for (DraggableData draggableData : qualificationGridFragment.getDataItems()) {
            images.add(draggableData.getUri());
        }
        // Reset to "" first, so an empty qualification grid, or an unchanged first image on an
        // existing item, leaves "" here and not a stale path from an earlier call.
        processedPicPath = "";
        if (images.size() > 0) {
            // an existing goods whose first image is unchanged needs no new compressed copy
            if (goodsId != 0L && !TextUtils.isEmpty(firstImageUrl) && firstImageUrl.equals(images.get(0))) {
                return;
            }
            // Only the first qualification image is compressed. It always goes to the same cache
            // file, ccc.jpg, which is overwritten on each call.
            processedPicPath = BitmapUtil.compressImage(images.get(0), getHostContext().getCacheDir() + File.separator + "ccc.jpg", 1000, 0, 0);
            LogUtils.info("qualification", "processPics " + processedPicPath);
        }
    }

    /**
     * The map and the index list are reused when both exist. Otherwise both are created fresh, so
     * they always start this pass empty together.
     */
    private void collectImagePaths() {
        if (imageIdMap != null && existingImageIndexes != null) {
            imageIdMap.clear();
            existingImageIndexes.clear();
        } else {
            imageIdMap = new SparseArray<>();
            existingImageIndexes = new ArrayList<>();
        }

        compressedImagePaths = new ArrayList<>();
        List<DraggableData> images = imageGridFragment.getDataItems();
        // The filter with the viewType 2 predicate is applied before the loop, so every index
        // below refers to the list as it stands after filtering.
        CommonUtils.filter(images, new Predicate<DraggableData>() {
            @Override
            public boolean test(DraggableData draggableData) throws Exception {
                return draggableData.getViewType() == 2;
            }
        });
        // The outputs are not aligned by position. For a grid of [old, new, old],
        // existingImageIndexes is [0, 2], imageIdMap is {0: id, 2: id}, and compressedImagePaths
        // holds one entry built from 1.jpg.
        for (int i = 0; i < images.size(); i++) {
            boolean isExistingImage = false;
            // images already uploaded keep their ids instead of being compressed again
            if (0L != goodsId) {
                for (int j = 0; j < itemImages.size(); j++) {
                    if (itemImages.get(j).url.equals(images.get(i).getUri())) {
                        existingImageIndexes.add(i);
                        imageIdMap.put(i, "" + itemImages.get(j).id);
                        isExistingImage = true;
                        break;
                    }
                }
            }
            if (!isExistingImage) {
                // The cache file is named after the grid index, for example 2.jpg, so files from
                // an earlier pass are overwritten. An empty result is skipped and adds no path.
                String compressedPath = BitmapUtil.compressImage(images.get(i).getUri(), getContext().getCacheDir() + File.separator + i + ".jpg", 1000, 0, 0);
                if (!"".equals(compressedPath)) {
                    LogUtils.info("qualification", "processPics " + compressedPath);
                    compressedImagePaths.add(compressedPath);
                }
            }
        }
        // Qualification pictures are processed after the goods images, on every collection pass.
        processPictures();
    }

    private void updateShopModeView() {
        if (StoreUtil.INSTANCE.isNotSpecialRole()) {
            roleSettingLayout.setVisibility(View.GONE);
        }
    }

    private void openImagePicker() {
        ArrayList<String> selected = new ArrayList<>();
        for (DraggableData data : qualificationGridFragment.getDataItems()) {
            selected.add(data.getUri());
        }
        // Both branches open the picker with at most one item, the current selections and request
        // code 19. The result arrives under that code.
        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(hostActivity, new ImagePickerActivity.PickParamsHolder()
                .setSelectedItems(selected)
                .setMaxCount(1)
                .setSelectedItems(selected), 19);
        } else {
            ImagePickerActivity.select(hostActivity, new ImagePickerActivity.PickParamsHolder()
                .setSelectedItems(selected)
                .setMaxCount(1)
                .setSelectedItems(selected), 19);
        }
    }

    /**
     * Weight is required only when the feature is on, the user is an admin and emptyWeightCount,
     * the delivery-shop count loaded by loadItemStock, is above 0. With batch SKUs every stock
     * weight is checked. Otherwise only the single weight text is checked.
     */
    private boolean isEmptyWeightFieldMissing() {
        if (MobileItemModule.INSTANCE.getWscInterface().isFeatureOn() && StoreUtil.INSTANCE.isAdminRole()
                && emptyWeightCount > 0) {
            if (batchSkuSet) {
                if (!checkStockWeights(goodsEntity)) {
                    return true;
                }
            } else {
                if (TextUtils.isEmpty(weightText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The manager-side counterpart of the check above. It applies only to items that are not
     * center-store items, and only on channel type 2 or when the shelf can be shown.
     */
    private boolean isWholesaleFieldMissing() {
        if (MobileItemModule.INSTANCE.getWscInterface().isFeatureOn() && StoreUtil.INSTANCE.isManagerRole()
                && !isCenterStoreItem() && (channelType == 2 || canShowShelf())) {
            if (batchSkuSet) {
                if (!checkStockWeights(goodsEntity)) {
                    return true;
                }
            } else {
                if (TextUtils.isEmpty(weightText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears every piece of picture and description state together, so no path or URL from before
     * survives a reset.
     */
    private void clearPictureFields() {
        firstImageUrl = null;
        pendingPicUrl = null;
        processedPicPath = null;
        descriptionText = "";
        descriptionEdit.setText("");
        qualificationGridFragment.setData(new ArrayList<DraggableData>());
    }

    /**
     * box_price is always written, even when null. The ingredient and sold-time arrays are added
     * only when their lists are non-null. The all-day flag and the max-stock flag are always
     * present.
     */
    private String buildExtraJson() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("box_price", boxPrice);
        if (ingredientCategories != null) {
            extra.put("ingredient_category", new JsonParser().parse(JsonUtils.toJsonList(ingredientCategories)).getAsJsonArray());
        }
        if (soldTimes != null) {
            extra.put("sold_time", new JsonParser().parse(JsonUtils.toJsonList(soldTimes)).getAsJsonArray());
        }
        extra.put("is_all_day_sold", saleTimeType);
        extra.put("is_max_stock", maxStockFlag);
        return JsonUtils.toJsonObjectCopy(extra).toString();
    }

    /**
     * Runs only for admins with the feature config enabled. Errors are ignored, so
     * emptyWeightCount keeps its previous value, 0 unless set before, and the admin weight check
     * then stays off.
     */
    private void loadItemStock() {
        if (StoreUtil.INSTANCE.isAdminRole() && MobileItemModule.featureConfig.isEnabled()) {
            new ItemDetailTask().getChainItemDeliveryShopsNum(goodsId, getHostContext()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    emptyWeightCount = integer;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
    }

    /**
     * Returns "" when there are no properties. Each property carries propId and propName.
     * textList, which holds value ids only and no value names, is added only when the property has
     * values.
     */
    private String buildPropertiesJson() {
        if (ListUtils.isEmpty(propertyVos)) {
            return "";
        }
        List<Map<String, Object>> propertyValues = new ArrayList<>();
        for (int i = 0; i < propertyVos.size(); i++) {
            GoodsPropertyVo goodsPropertyVo = propertyVos.get(i);
            Map<String, Object> property = new HashMap<>();
            property.put("propId", goodsPropertyVo.getPropertyNameId());
            property.put("propName", goodsPropertyVo.getPropertyName());
            List<GoodsPropertyValueVo> goodsPropertyValueVos = goodsPropertyVo.getPropertyValues();
            if (ListUtils.isNotEmpty(goodsPropertyValueVos)) {
                List<Object> textIds = new ArrayList<>();
                for (int j = 0; j < goodsPropertyValueVos.size(); j++) {
                    textIds.add(goodsPropertyValueVos.get(j).getValueId());
                }
                property.put("textList", textIds);
            }
            propertyValues.add(property);
        }
        return JsonUtils.toJsonList(propertyValues);
    }

    private void loadCategories() {
        new DefaultTask.Builder(hostActivity)
                .setPath("kdt.itemcategories/1.0.0/get")
                .setSignParams(new String[]{"response", "categories"})
                .setCallback(new BaseTaskCallback<List<GoodsCategoryEntity>>() {
                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        // The done flag is set on request failure so the load does not stay
                        // pending forever.
                        categoryLoadDone = true;
                    }

                    @Override
                    public void onSuccess(List<GoodsCategoryEntity> data, int totalPages) {
                        // The list is replaced by data, while categoryNames and
                        // categoryPropertyValues are appended to by index. Entry i of each
                        // corresponds to category i.
                        categoryEntities.clear();
                        categoryIdMap.clear();
                        categoryEntities = data;
                        for (int i = 0; i < categoryEntities.size(); i++) {
                            categoryNames.add(categoryEntities.get(i).name);
                            List<GoodsSubCategoryEntity> subCategories = categoryEntities.get(i).subCategories;
                            // A single sub-category whose cid equals its parentCid stands for the
                            // category itself. Its name maps to the parent cid, and it gets an
                            // empty sub-list.
                            if (subCategories.size() == 1 && subCategories.get(0).cid == subCategories.get(0).parentCid) {
                                categoryIdMap.put(categoryEntities.get(i).name, categoryEntities.get(i).cid);
                                categoryPropertyValues.add(new ArrayList<String>());
                            } else {
                                List<String> subList = new ArrayList<>(subCategories.size());
                                for (int j = 0; j < subCategories.size(); j++) {
                                    subList.add(subCategories.get(j).name);
                                    // The map is keyed by name, so a later category or
                                    // sub-category with the same name replaces the earlier id.
                                    categoryIdMap.put(subCategories.get(j).name, subCategories.get(j).cid);
                                }
                                categoryPropertyValues.add(subList);
                            }
                        }
                        // The view is updated only while the fragment is still attached to a
                        // context.
                        if (getContext() != null) {
                            updateViewForState(0);
                        }
                    }

                    @Override
                    public void onServerError(ErrorResponse errorResponse) {
                        super.onServerError(errorResponse);
                        // The same as request failure: a server error also ends the pending state.
                        categoryLoadDone = true;
                    }
                })
                .get();
    }

    /**
     * The flag is cleared before the new request, so it reflects only this reload.
     */
    private void reloadCategories() {
        categoryLoadDone = false;
        loadCategories();
    }

    private void loadGoodsAttributeWhiteList() {
        // The remote API is created lazily and shared by every loader in this fragment.
        if (itemRemoteApi == null) {
            itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        }
        itemRemoteApi.getCommonWhiteList("goods_attributes")
                .compose(new RemoteTransformer<CommonWhiteListResponse>(getContext()))
                .map(new Function<CommonWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(CommonWhiteListResponse data) throws Exception {
                        return data.isInWhiteList();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean data) {
                        // Stores the white-list result first, then runs the follow-up hook, which
                        // can read the new flag.
                        inGoodsAttributeWhiteList = data;
                        onWhiteListLoaded();
                    }
                });
    }

    private void loadHeavyContinuedWhiteList() {
        if (itemRemoteApi == null) {
            itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        }
        itemRemoteApi.getHeavyContinuedWhiteList("local_fee_weight")
                .compose(new RemoteTransformer<HeavyContinuedWhiteListResponse>(getContext()))
                .map(new Function<HeavyContinuedWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(HeavyContinuedWhiteListResponse data) throws Exception {
                        return data.isHeavyContinuedOn();
                    }
                }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean data) {
                // The local fee-weight switch decides whether the price scope can be edited.
                canEditPriceScope = data;
                onLocalFeeWeightLoaded();
            }
        });
    }

    private void loadPriceModel() {
        // Managers ask the server for the price model. Admins enable the price scope directly,
        // without a request.
        if (StoreUtil.INSTANCE.isManagerRole()) {
            if (itemRemoteApi == null) {
                itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
            }
            itemRemoteApi.getPriceScopeAbility().compose(new RemoteTransformer<GetIsHasPriceScopeAbilityResponse>(getContext()))
                    .map(new Function<GetIsHasPriceScopeAbilityResponse, String>() {
                        @Override
                        public String apply(GetIsHasPriceScopeAbilityResponse data) throws Exception {
                            return data.getPriceScopeAbility().getPriceModel();
                        }
                    })
                    .subscribe(new ToastSubscriber<String>(getContext()) {
                        @Override
                        public void onNext(String model) {
                            // Model "0" turns the price scope off, and any other value turns it
                            // on. On error the scope is also turned off. Visibility is refreshed
                            // in every case.
                            if (model.equals("0")) {
                                disablePriceScope();
                            } else {
                                enablePriceScope();
                            }
                            updatePriceVisibility();
                        }

                        @Override
                        public void onError(Throwable e) {
                            disablePriceScope();
                            updatePriceVisibility();
                        }
                    });
        } else if (StoreUtil.INSTANCE.isAdminRole()) {
            enablePriceScope();
            updatePriceVisibility();
        }
    }

    private void loadQuickRefundWhiteList() {
        if (itemRemoteApi == null) {
            itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        }
        itemRemoteApi.getHeavyContinuedWhiteList("quick_refund")
                .compose(new RemoteTransformer<HeavyContinuedWhiteListResponse>(getContext()))
                .map(new Function<HeavyContinuedWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(HeavyContinuedWhiteListResponse data) throws Exception {
                        return data.isHeavyContinuedOn();
                    }
                }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean data) {
                quickRefundEnabled = data;
                if (hasDeliveryWay()) {
                    quickRefundLayout.setVisibility(View.GONE);
                } else {
                    quickRefundLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadShopDelivery() {
        if (itemRemoteApi == null) {
            itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        }
        itemRemoteApi.getShopDelivery()
                .compose(new RemoteTransformer<GetShopDeliveryResponse>(getContext()))
                .map(new Function<GetShopDeliveryResponse, GetShopDeliveryResponse.Data>() {
                    @Override
                    public GetShopDeliveryResponse.Data apply(GetShopDeliveryResponse data) {
                        return data.data;
                    }
                })
                .subscribe(new ToastSubscriber<GetShopDeliveryResponse.Data>(getContext()) {
                    @Override
                    public void onNext(GetShopDeliveryResponse.Data data) {
                        shopExpress = data.express;
                        shopCityDelivery = data.cityDelivery;
                        shopSelfPick = data.selfPick;
                        // Defaults apply only to new physical goods (goodsId 0 and virtualType 0).
                        // For that barcode, or for the default category type, express is forced
                        // off, while city delivery and self pick follow the shop. Otherwise the
                        // shop's own three settings are used.
                        if (0L == goodsId && virtualType == 0) {
                            if (defaultBarcode.equals("000000000041")) {
                                expressEnabled = false;
                                updateDeliveryWays(expressEnabled, shopCityDelivery, shopSelfPick);
                            } else if (isDefaultCategoryType()) {
                                expressEnabled = false;
                                updateDeliveryWays(expressEnabled, shopCityDelivery, shopSelfPick);
                            } else {
                                updateDeliveryWays(shopExpress, shopCityDelivery, shopSelfPick);
                            }
                        }
                    }
                });
    }

    private void loadShopRemoteStatus() {
        ShopRemotes.isShopPlatform(getContext()).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean data) {
                // The platform layout is shown for platform shops, and is also shown when the
                // check fails.
                if (data) {
                    shopPlatformLayout.setVisibility(View.VISIBLE);
                } else {
                    shopPlatformLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                shopPlatformLayout.setVisibility(View.VISIBLE);
            }
        });
    }

}
