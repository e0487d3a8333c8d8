/*
 * Drives one screen that either creates a goods item (goodsId 0) or edits a loaded one, and posts
 * the result to the server. bindViews binds the views and inflates the single-spec stubs.
 * onViewCreated starts the remote lookups (white lists, shop delivery flags, price model, chain
 * stock mode) and loadCategories, whose callback runs updateViewForState(0); for an existing item
 * that step calls loadGoodsDetail, and its callback runs updateViewForState(4) to fill the form
 * from goodsEntity. Child editors are opened with request codes, and their answers come back
 * through onActivityResult or the public setters. A save runs saveGoods (checks and an optional
 * confirm), collectImagePaths on a worker thread, UpdateHandler on MSG_UPDATE_GRID, the video and
 * picture uploads, submitGoodsForm and onSaveResponse. goodsEntity, virtualType, defaultBarcode
 * (the mark code) and the saving flag are read by most of these steps.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.api.response.VerifyStatus;
import com.youzan.mobile.biz.common.api.task.ItemDetailTask;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.GoodsApi;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.ECardRefundEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFoodSoldTime;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeEntity;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.FoodGoodsSkuEditLayout;
import com.dornevik.kdt.business.goods.ui.GoodsMemoListActivity;
import com.dornevik.kdt.business.goods.ui.GoodsSellTimeActivity;
import com.dornevik.kdt.business.goods.ui.GoodsTemplateActivity;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.wantui.widget.CheckBoxView;
import com.youzan.wantui.widget.CommonActionSheet;
import com.youzan.wantui.widget.LoadingButton;
import com.youzan.wantui.widget.NoticeBar;
import io.reactivex.functions.Consumer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils;
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils;
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter;
import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.utils.DateUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.picker.core.MediaOption;
import com.youzan.mobile.picker.core.MimeType;
import java.util.Collections;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.common.util.ChainShopConfigUtils;
import com.youzan.mobile.biz.wsc.api.entity.GoodsVideoEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemSkuEntity;
import com.youzan.mobile.biz.wsc.api.entity.PropertyParams;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDataManager;
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuCallBack;
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuService;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener;
import com.youzan.wantui.dialog.utils.YzBaseDialog;
import com.youzan.wantui.widget.ActionSheet;
import com.youzan.wantui.widget.YzDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryResult;
import android.content.Context;
import android.os.Bundle;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;
import com.youzan.mobile.biz.retail.ui.phone.online.FreightSettingActivity;
import com.youzan.mobile.biz.retail.ui.phone.online.GoodsStoreConfigActivity;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryActivityNew;
import com.youzan.mobile.biz.wsc.ui.edit.chain.ItemStoreConfigFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodChargingActivity;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.GoodsFoodSaleTimeActivity;
import com.youzan.mobile.biz.wsc.ui.edit.sku.GoodsSkuEditFragment;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.AfterSaleServiceActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.CouponWechatCardSettingActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.GoodsExpiryDateActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.InvoiceExpiryDateActivity;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.google.gson.JsonParser;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyValueVo;
import com.youzan.mobile.biz.wsc.api.entity.GoodsSubCategoryEntity;
import com.youzan.mobile.biz.wsc.api.response.CommonWhiteListResponse;
import com.youzan.mobile.biz.wsc.api.response.GetShopDeliveryResponse;
import com.youzan.mobile.biz.wsc.api.response.HeavyContinuedWhiteListResponse;
import com.youzan.mobile.biz.wsc.api.response.GetIsHasPriceScopeAbilityResponse;
import com.youzan.mobile.biz.wsc.api.task.ShopRemotes;
import com.youzan.mobile.biz.wsc.utils.BitmapUtil;
import com.youzan.mobile.biz.wsc.utils.ListUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import java.io.File;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewStub;
import android.widget.CompoundButton;
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentMediaUploader;
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentResponse;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;
import com.youzan.wantui.dialog.utils.YzMessageDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.biz.common.module.property.PropertyUtils;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.wsc.utils.Base64;
import com.youzan.mobile.biz.wsc.utils.GoodsUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.google.gson.JsonElement;
import com.dornevik.kdt.core.utils.StringUtils;
import android.graphics.Color;
import android.widget.AdapterView;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPriceLimitEntity;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryModel;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperty;
import com.youzan.mobile.biz.wsc.component.categorypicker.PropertyItem;
import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.biz.common.ui.track.ItemMiniEditTrack;
import com.youzan.mobile.biz.retail.common.RxBus;
import com.youzan.mobile.biz.wsc.ui.share.ShareGoodsAfterAddSuccessActivity;
import com.youzan.mobile.biz.wsc.api.entity.CateringEntity;
import com.youzan.mobile.biz.wsc.api.entity.TeaBakeMultiSkuEntity;
import com.youzan.mobile.biz.wsc.api.response.GetCategoryWhiteListResponse;
import com.youzan.mobile.biz.wsc.ui.video.VideoActivity;

/**
 * AddGoodsFragment
 *
 * Fragment for adding or editing goods.
 *
 * 提供添加或编辑商品的功能，其中包括了保存商品等。
 *
 * Edit screen for creating or updating one goods item. Each row opens its own editor through a
 * request code, and results return through the host activity or this fragment.
 *
 * Screen for creating or editing a single goods item. goodsId 0 means a new item; any other value
 * means an existing item is being edited. On a successful save it broadcasts the change, sets the
 * activity result and finishes the host activity.
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    /**
     * Sent by the save worker thread once collectImagePaths has filled the picture lists.
     * UpdateHandler answers it by choosing the add or update address and starting the upload
     * chain. The other code, 12, is sent before the thread starts and has no case in the handler,
     * so it ends in the default branch.
     */
    private static final int MSG_UPDATE_GRID = 11;

    /**
     * Collapsed row layout of the subcategory spinner built in refreshSpecSpinners. The category
     * spinner in updateViewForState uses the same resource under SPINNER_ITEM_LAYOUT.
     */
    private static final int spinnerItemLayout = R.layout.item_sdk_simple_spinner_item;

    /**
     * Dropdown row layout of the subcategory spinner. It is applied only when the selected
     * category has subcategories; the empty adapter built for a leaf category gets no dropdown
     * resource.
     */
    private static final int spinnerDropdownItemLayout = R.layout.item_sdk_simple_spinner_dropdown_item;

    private View contentView;
    private LinearLayout priceScopeLayout;
    private ArrayAdapter<String> subCategoryAdapter;
    private List<String> buyRightsLevelIds;
    private LinearLayout qualificationLayout;
    private LinearLayout contentLayout;
    private ListItemButtonView wechatCardItem;
    private List<String> buyRightsLevelNames;
    private ItemSwitchView hideStockSwitch;
    private LinearLayout priceLayout;
    private LinearLayout quickRefundLayout;
    private List<String> buyRightsTagIds;
    private LinearLayout stockLayout;
    private ItemSwitchView quickRefundSwitch;
    private List<String> buyRightsTagNames;
    private LinearLayout barcodeLayout;
    private LinearLayout afterSaleLayout;
    private LinearLayout weightLayout;
    private TextView hintTextView;
    /**
     * Set true by setupVideoGrid before the grid is built. It decides whether the grid has a
     * sixteenth slot, whether addPic offers a video and whether a loaded video is shown.
     */
    private boolean videoEnabled;
    private LinearLayout deliveryLayout;
    /**
     * Stored address of the qualification picture, from handleQualificationInfo or
     * applyPropertyItem. processPictures compares it with the grid's first entry, so an unchanged
     * picture on an existing item is not compressed and uploaded again. showSpecialLayout puts it
     * back into the grid.
     */
    private String firstImageUrl;
    private ListItemButtonView expiryDateItem;
    private LinearLayout deliveryWayLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Sheet that holds quickRefundSheet. It is created when the quick-refund switch is turned on
     * without a prior agreement, and the confirm and cancel buttons inside the sheet dismiss it.
     */
    private CommonActionSheet actionSheet;
    private RoundProgressDialog progressDialog;
    private RelativeLayout sellTimeLayout;
    private ItemSwitchView advanceReserveSwitch;
    /**
     * Created in onViewCreated. saveGoods posts to it from the worker thread and the catering SKU
     * rows post scroll changes through it, so it has to exist before either of them runs.
     */
    private UpdateHandler updateHandler;
    private RelativeLayout validityLayout;
    private TextView labelView;
    private ECardEntity eCardEntity;
    private LinearLayout expressLayout;
    private LoadingButton confirmButton;
    /**
     * Valuation type of the delivery template, from the loaded item or a freight result. It is
     * sent as valuation_type; the value 2 together with a template makes isFreightRequired ask for
     * weight, and isWholesaleFieldMissing tests the same value.
     */
    private int channelType;
    private ECardRefundEntity eCardRefundEntity;
    private TextView expandTextView;
    private CheckBoxView agreementCheckBox;
    private int templateType;
    /**
     * Card-sync settings as a map, filled from the loaded eCardEntity or by applyWeChatCardData.
     * submitGoodsForm copies the whole map into e_card_json only while its update_we_chat_bag
     * entry is true.
     */
    private HashMap<String, Object> eCardInfoMap;
    private LinearLayout errorDescLayout;
    private TextView agreementText;
    /**
     * Refund settings of a virtual card as a map, filled on load or by applyECardRefund; it is
     * nested as e_card_refund_json inside e_card_json when it has entries.
     */
    private HashMap<String, Object> eCardRefundMap;
    private TextView selectPropertyNameText;
    private View quickRefundSheet;
    private TextView inputPropertyNameText;
    private View bottomView;
    /**
     * Day text in yyyy-MM-dd form for validity type 2. The save sends the start at 00:00:00 and
     * the end at 24:00:00, so the whole last day is inside the range.
     */
    private String startDate;
    private Spinner categorySpinner;
    private LinearLayout foodInfoLayout;
    private String endDate;
    /**
     * 1 for a unified post fee (deliveryTemplateId 0) and 2 for a freight template; set when a
     * freight result arrives or the type changes to a virtual card.
     */
    private int freightType;
    private Spinner rightSpinner;
    private ListItemButtonView foodAttributeItem;
    private ListItemButtonView postFeeItem;
    private DeadlinePickerDialog deadlinePicker;
    private List<IngredientCategoryEntity> ingredientCategories;
    private View deliveryView;
    private LinearLayout foodAttributeContainer;
    /**
     * Validity mode of a virtual card: 0 always valid, 1 a number of days, 2 a date range, 3
     * scheduled days with an optional pre-order deadline. It picks the expiry hint, whether the
     * price calendar shows, and which validity fields go into e_card_json.
     */
    private int validityType;
    /**
     * Catering sale time ranges, shown by updateSaleTimeViews and sent as sold_time inside the
     * catering JSON.
     */
    private List<GoodsFoodSoldTime> soldTimes;
    private ListItemButtonView sellTimeItem;
    private ItemSwitchView holidaySwitch;
    /**
     * Card effect mode: 0 valid at once, 1 valid after effectiveDelayHours, 2 valid from the next
     * day; the same values pick the hint in onActivityResult and in updateViewForState.
     */
    private int effectiveType;
    private String weightText;
    private ListItemButtonView useInstructionItem;
    private LinearLayout effectiveLayout;
    private String makingPlace;
    private ItemSwitchView displaySwitch;
    private ListItemButtonView effectiveItem;
    private List<String> imageUrls;
    private String brandCode;
    private LinearLayout singlePriceLayout;
    private LinearLayout deliveryTimeLayout;
    /**
     * The video item at the head of the main grid, or null. setImageList keeps it first,
     * insertMediaItem replaces it, and while it is set the picture check in saveGoods needs one
     * more grid item than pictures.
     */
    private DraggableData currentMediaData;
    private EditText sellPointEdit;
    private boolean hasEdit;
    private EditText boxPriceInput;
    private LinearLayout haiTaoLayout;
    /**
     * Server id of the video. 0 means the current video still has to be uploaded, so
     * uploadVideoThenRefresh uploads only while it is 0 and a video item exists. A loaded video or
     * a finished upload sets it; deleting the video or picking a new one sets it back to 0.
     */
    private long videoId;
    private ListItemButtonView prepareTimeItem;
    /**
     * Goods properties chosen in the property manager. buildPropertiesJson turns them into
     * propList, and openPropertyManage hands a copy back to the manager when it opens again.
     */
    public List<GoodsPropertyVo> propertyVos;
    /**
     * Working copy of the item. It is an empty entity for a new item, the server answer after
     * loadGoodsDetail, and is replaced as a whole when the multi-spec editor calls back. Many
     * steps read it without a null test, so it must be set before the form is filled or saved.
     */
    private GoodsListEntity goodsEntity;
    private ItemSwitchView joinDiscountSwitch;
    /**
     * Holder that applyCategoryProperty creates to add a picked category property when none was
     * current. It is a different object from goodsPubParams, which is the one submitGoodsForm
     * serializes.
     */
    private GoodsPubParams pubParams;
    private LinearLayout menuLayout;
    private LinearLayout extraLayout;
    private TextView foodAttributeManageText;
    private String cloudItemCode;
    private LinearLayout foodSkuContainer;
    private View dividerView;
    private TeaBakeEntity teaBakeEntity;
    private WscItemRemoteApi itemRemoteApi;
    private TextView addFoodSkuText;
    /**
     * Maps a grid position to an attachment id. collectImagePaths fills it for kept pictures and
     * uploadImages for new uploads; submitGoodsForm reads it in sorted position order to build
     * image_ids.
     */
    private SparseArray<String> imageIdMap;
    private DraggableGridFragment imageGridFragment;
    private SwitchCompat buyRightsSwitch;
    /**
     * cid of the loaded item; applyEditableState passes it to the qualification display when the
     * category white list does not apply.
     */
    private long categoryCache;
    private List<Integer> deliveryWays;
    private ListItemButtonView goodsTypeItem;
    private View addSaleTimeLayout;
    private long topParentCategoryId;
    private LinearLayout heavyContinuedContainer;
    private ItemSwitchView multiSkuSwitch;
    private LinearLayout foodSaleTimesLayout;
    /**
     * Tags kept by updateTagSelection; they are handed to the tag editor as JSON.
     */
    private List<GoodsTagEntity> goodsTags;
    private LinearLayout firstSectionLayout;
    private ListItemButtonView buyRightsLevelItem;
    private View deliveryWayView;
    /**
     * SKU list in the request shape (sku_property, sku_price, sku_quantity, sku_outer_id).
     * buildSkuJson fills it for loaded multi-property goods and buildSkuData for catering rows; ""
     * means no SKU list.
     */
    private String skuJson;
    private ListItemButtonView buyRightsTagItem;
    private View fullLayout;
    private EditText originPriceEdit;
    private View quickRefundBottomView;
    private ListItemButtonView memoItem;
    /**
     * Property name taken from a loaded single-property SKU. New catering rows show it as their
     * hint, and buildSkuData uses it as the property key, falling back to a resource text when it
     * is empty.
     */
    private String skuTagHint;
    private EditText codeEdit;
    private LinearLayout cccQualificationContainer;
    private int itemValidityDay;
    private TextView ruleHintText;
    private LinearLayout skuContainer;
    private View sectionDivider;
    private LinearLayout addSkuLayout;
    private TextView foodSaleTimesText;
    private String priceText;
    private String quantityText;
    /**
     * Container of the buy-rights rows; animateLayoutHeight changes its height when the buy-rights
     * switch flips.
     */
    private LinearLayout animatedLayout;
    private View priceDivider;
    private TextView cancelText;
    private String boxPrice;
    private String useInstruction;
    private DraggableGridFragment videoGridFragment;
    private View stockDivider;
    private TextView closeText;
    /**
     * Catering SKU rows in screen order. A row's position is the list size when it was added, and
     * the add button hides once 20 rows exist.
     */
    private List<FoodGoodsSkuEditLayout> foodSkuLayouts;
    /**
     * Address the save request posts to. UpdateHandler sets it to the add or update address right
     * before the upload chain starts.
     */
    private String shareUrl;
    private String qualificationId;
    private TextView priceHintText;
    private ScrollView scrollView;
    private String deliveryTemplateName;
    private String recommendRuleId;
    private ItemPriceScopeView priceScopeView;
    private View topView;
    /**
     * Guide price bounds read from priceScopeView for single-spec goods. null or 0 leaves a bound
     * out of the request, and turning multi-spec on sets both to null.
     */
    private Long minPrice;
    private String locationId;
    private LinearLayout categoryLayout;
    private ImageView buyRightsInfoIcon;
    private Long maxPrice;
    private LinearLayout usInfoLayout;
    private LinearLayout deliveryIdLayout;
    private ListItemButtonView descriptionItem;
    /**
     * JSON array of memo fields built by updateMemoList and sent as messages.
     */
    private String memoJson;
    private EditText descriptionEdit;
    private ListItemButtonView batchSetItem;
    private ListItemButtonView deliveryTemplateItem;
    /**
     * HTML of the rich description, sent as desc; saveGoods rejects more than 500000 characters.
     */
    private String description;
    private ItemSwitchView purchaseLimitSwitch;
    private TextView invoiceText;
    private ListItemButtonView stockItem;
    private ListItemButtonView holidayItem;
    private List<GoodsMemoEntity> goodsMemos;
    private TextView expandArrowView;
    private ListItemButtonView tagItem;
    private ListItemButtonView shareItem;
    private ArrayAdapter<String> categoryAdapter;
    private GoodsMemoEntity selectedMemo;
    private TextView errorText;
    private boolean isFxPublished;
    /**
     * Item id; 0 means a new item. It picks the add or update address, the confirm text, which
     * save buttons show and what happens after a save.
     */
    private long goodsId;
    private boolean showMiniTop;
    private String originalMarkCode;
    /**
     * The item's mark code, which selects the goods kind: "000000000041" catering, "010000000001"
     * tea and bake, "010000000043" haitao, and "000000000000" as set by showSingleSkuLayout.
     * Several save fields and checks depend on it.
     */
    private String defaultBarcode;
    /**
     * Path of the compressed qualification picture waiting for upload, or "" when there is none;
     * uploadCccImage does nothing while it is empty.
     */
    private String processedPicPath;
    private List<GoodsCategoryEntity> categoryEntities;
    private List<String> categoryNames;
    private List<List<String>> subCategoryNames;
    /**
     * Maps a category or subcategory display name to its cid. Two entries with the same name share
     * one key, so the later one wins.
     */
    private Map<String, Long> categoryIdMap;
    /**
     * 1 marks an item the center store created, from the loaded createdType or from featureEnabled
     * for a new item; isCenterStoreItem combines it with the manager role.
     */
    private Integer initialStatus;
    private int virtualType;
    private boolean canEditPriceScope;
    private boolean templateLoaded;
    private boolean categoryLoaded;
    /**
     * True while multi-spec mode is on. Price and quantity then come from the SKU editor result
     * instead of the single-spec fields, and weight is checked per SKU.
     */
    private boolean batchSkuSet;
    private boolean supportBackClick;
    private Boolean isVirtual;
    private Boolean isEcard;
    /**
     * Value of currentMode for the sale button; collapseMode is the value for the depot button.
     * Both are sent as is_display, and onSaveResponse broadcasts mode 0 or 4 for a new item
     * depending on which one was used.
     */
    private int expandMode;
    private int collapseMode;
    private int saleTimeType;
    /**
     * Counts incomplete last catering rows over all buildSkuData calls of this fragment.
     */
    private int emptySkuCount;
    /**
     * Number returned by getChainItemDeliveryShopsNum for an admin's existing item. Above 0 it
     * makes weight mandatory, and it is also written into the center-store weight message.
     */
    private int emptyWeightCount;
    private int effectiveDelayHours;
    /**
     * 1 or 0, sent as holidays_available. The holiday switch is checked when this is 0, so turning
     * the switch on sends 0.
     */
    private int holidaysAvailable;
    /**
     * Scheduled listing time in yyyy-MM-dd HH:mm:ss form, or null for none. setSellTime nulls it
     * for a past time, and the save sends "0" for null.
     */
    private String sellTime;
    private int advanceReserveDays;
    /**
     * 0 means a unified post fee; any other value is a freight template id.
     */
    private long deliveryTemplateId;
    private long subGoodsId;
    /**
     * Pictures of the loaded item. collectImagePaths matches grid URIs against their url to reuse
     * their ids instead of uploading them again.
     */
    private List<ItemImgEntity> itemImages;
    /**
     * Unified post fee as text; saveGoods rejects "" and any value above 999.
     */
    private String postFee;
    private int refundWay;
    private String shareTitle;
    private String invoicePrefix;
    /**
     * Preparation time of tea and bake goods in seconds. submitGoodsForm multiplies it by 1000 for
     * cakeBaking, and loading divides the stored value by 1000.
     */
    private Long prepareTime;
    private Boolean expressEnabled;
    private boolean stockSyncEnabled;
    private String selectRuleId;
    private int purchaseLimitType;
    private Boolean hasQualifyNo;
    private Boolean hasQualifyId;
    private Boolean hasQualifyImg;
    private Boolean inPendingCheck;
    private Boolean autoRefreshPendingCheck;
    private Boolean canDelete;
    private Boolean inDraft;
    private Boolean showQualification;
    private Boolean isSubItem;
    /**
     * Leaf category chosen in the new category picker. 0 means none: loadCategoryDetail ignores it
     * and the title field then shows the category tip.
     */
    private Long leafCategoryId;
    /**
     * True when the category white list applies. The new category picker and leafCategoryId are
     * then used instead of the two spinners, and the save sends leaf_category_id and
     * category_pro_val.
     */
    private Boolean inWhiteList;
    private Boolean isLinkedItem;
    private Integer closeToExpiryDays;
    private Boolean stockEnabled;
    private String verifyRejectionMsg;
    private boolean initialHaveSaleTime;
    private boolean initialHoliday;
    private Boolean invoiceEnabled;
    private String giftCardId;
    private String ruleHintValue;
    private int linkedItemOptionIndex;
    private String deliveryName;
    private List<String> categoryCodeList;
    private long invoiceExpiryDate;
    /**
     * When true the delivery ways count as read-only: the delivery flags are not sent, the
     * at-least-one-way check is skipped and the heavy-continued rows stay hidden.
     */
    private boolean replaceDeliveryMode;
    /**
     * Shared by every catering SKU row, both the ones added by the add button and the ones rebuilt
     * from a loaded item.
     */
    private final FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener onRemoveSkuLayoutListener;

    /**
     * Sets every default before the views exist. goodsId 0 is replaced by newInstance or by saved
     * state in onCreate. Fields declared further down the class, such as stockMode and
     * priceHidden, are set here as well, because later code unboxes them.
     */
    public AddGoodsFragment() {
        isFxPublished = false;
        goodsId = 0L;
        showMiniTop = false;
        originalMarkCode = "";
        defaultBarcode = "";
        processedPicPath = "";
        categoryEntities = new ArrayList<>();
        categoryNames = new ArrayList<>();
        subCategoryNames = new ArrayList<>();
        categoryIdMap = new HashMap<>();
        initialStatus = 0;
        virtualType = 0;
        canEditPriceScope = false;
        templateLoaded = false;
        categoryLoaded = false;
        batchSkuSet = false;
        supportBackClick = true;
        isVirtual = false;
        isEcard = false;
        expandMode = 1;
        collapseMode = 0;
        saleTimeType = 0;
        emptySkuCount = 0;
        emptyWeightCount = 0;
        effectiveDelayHours = 0;
        holidaysAvailable = 1;
        sellTime = "0-14:00";
        advanceReserveDays = 0;
        deliveryTemplateId = 0L;
        subGoodsId = 0L;
        itemImages = new ArrayList<>();
        postFee = "0";
        refundWay = 1;
        shareTitle = "";
        invoicePrefix = "";
        prepareTime = 0L;
        expressEnabled = true;
        stockSyncEnabled = false;
        selectRuleId = "";
        purchaseLimitType = 1;
        hasQualifyNo = false;
        hasQualifyId = false;
        hasQualifyImg = false;
        inPendingCheck = false;
        autoRefreshPendingCheck = false;
        canDelete = false;
        inDraft = false;
        showQualification = false;
        isSubItem = false;
        leafCategoryId = 0L;
        inWhiteList = false;
        isLinkedItem = false;
        closeToExpiryDays = 0;
        stockEnabled = true;
        verifyRejectionMsg = "";
        initialHaveSaleTime = false;
        initialHoliday = false;
        invoiceEnabled = false;
        giftCardId = "";
        ruleHintValue = "";
        linkedItemOptionIndex = -1;
        deliveryName = "";
        categoryCodeList = new ArrayList<>();
        invoiceExpiryDate = 0L;
        replaceDeliveryMode = false;
        // stockMode 0 keeps the store stock field hidden for roles other than manager, because
        // loadGoodsData fetches the chain stock mode for managers only.
        stockMode = 0;
        // false keeps priceLayout visible when showSingleSkuLayout runs, which unboxes this field.
        priceHidden = false;
        // keeps the scroll position after a food sku layout is removed
        onRemoveSkuLayoutListener = new FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener() {
            @Override
            public void onRemoveSkuLayout(FoodGoodsSkuEditLayout layout) {
                // The size is read before the removal, so 1 means the list is about to become
                // empty and the empty-state layout comes back.
                if (foodSkuLayouts.size() == 1) {
                    noSkuLayout.setVisibility(View.VISIBLE);
                }
                foodSkuLayouts.remove(layout);
                // at most 20 food skus can be added
                addSkuButton.setVisibility(foodSkuLayouts.size() >= 20 ? View.GONE : View.VISIBLE);
                // Posted through the handler so the offset is read in a later pass of the main
                // loop, after the click that removed the row.
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the header height plus the container height minus the
                        // removed row's height; for 800, 600 and 200 the view scrolls to 1200.
                        // Only a positive offset scrolls.
                        int scrollY = fullLayout.getMeasuredHeight()
                                + skuContainer.getMeasuredHeight() - layout.getMeasuredHeight();
                        if (scrollY > 0) {
                            scrollView.scrollTo(0, scrollY);
                        }
                    }
                });
            }
        };
    }

    /**
     * Locks or unlocks the category inputs once the item or the white-list answer is known.
     * Distribution items (isFenxiao) and managers get a read-only record-number field. With the
     * white list the new category row is disabled for them unless a manager edits a
     * non-distribution center-store item, and enabled for everyone else; without it the two
     * spinners follow the same role test. The method then loads the leaf category detail, or shows
     * the qualification inputs for categoryCache.
     */
    private void applyEditableState() {
        if (inWhiteList) {
            if (goodsEntity.isFenxiao() || StoreUtil.INSTANCE.isManagerRole()) {
                descriptionEdit.setFocusable(false);
                descriptionEdit.setFocusableInTouchMode(false);
                if (!isCenterStoreItem() || goodsEntity.isFenxiao()) {
                    newCategoryItem.setEnabled(false);
                }
            } else {
                newCategoryItem.setEnabled(true);
            }
        } else {
            if (goodsEntity.isFenxiao() || StoreUtil.INSTANCE.isManagerRole()) {
                descriptionEdit.setFocusable(false);
                descriptionEdit.setFocusableInTouchMode(false);
                categorySpinner.setEnabled(false);
                rightSpinner.setEnabled(false);
            } else {
                categorySpinner.setEnabled(true);
                rightSpinner.setEnabled(true);
            }
        }
        if (inWhiteList) {
            // isLeaf true makes applyCategoryProperty show the stored property value instead of
            // clearing the picture fields; leafCategoryId must be non-null here.
            loadCategoryDetail(leafCategoryId.longValue(), true);
        } else {
            // handleQualificationInfo fills firstPropertyValue and firstImageUrl, which the two
            // following calls read, so it has to run first.
            handleQualificationInfo(goodsEntity);
            showSpecialLayout(categoryCache);
            showCategoryRecordNo(categoryCache);
        }
    }

    /**
     * Asks the server again for the item's review status; VerifyNoticeText calls it when the
     * waiting notice is tapped. A status redraws the notice bar through showVerifyNotice, with a
     * missing rejection message passed as "".
     */
    private void refreshItemStatus() {
        if (goodsEntity == null) {
            return;
        }
        ItemDetailTask itemDetailTask = new ItemDetailTask();
        itemDetailTask.getItemVerifyStatus(getContext(), goodsEntity.numIid)
                .subscribe(new Consumer<VerifyStatus>() {
                    @Override
                    public void accept(VerifyStatus status) throws Exception {
                        // The success toast shows for every answer, including one without a
                        // status.
                        ToastUtils.showShort(getContext(), R.string.item_sdk_item_check_refresh_success);
                        if (status != null && status.getVerifyStatus() != null) {
                            String rejectMsg =
                                    TextUtils.isEmpty(status.getVerifyRejectionMsg())
                                            ? ""
                                            : status.getVerifyRejectionMsg();
                            showVerifyNotice(status.getVerifyStatus(), rejectMsg);
                        }
                    }
                });
    }

    /**
     * Bound to the looper of the thread that creates it, the main thread in onViewCreated, so
     * messages from the save thread run on the UI thread. It holds the fragment through a
     * WeakReference, so a queued message does not keep a closed screen alive and is dropped once
     * the fragment is gone.
     */
    private static class UpdateHandler extends Handler {

        WeakReference<AddGoodsFragment> fragmentRef;

        UpdateHandler(AddGoodsFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddGoodsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only MSG_UPDATE_GRID does any work here; message 12 reaches the default branch.
            switch (msg.what) {
                case MSG_UPDATE_GRID:
                    // The address is chosen at this point, so submitGoodsForm posts to the address
                    // that matches goodsId when the save started.
                    if (0 == fragment.goodsId) {
                        fragment.shareUrl = GoodsApi.buildAddGoodsUrl();
                        fragment.onNewGoodsLoaded();
                    } else {
                        fragment.shareUrl = GoodsApi.buildUpdateGoodsUrl(fragment.goodsId);
                        fragment.onExistingGoodsLoaded();
                    }
                    // Multi-spec saves are counted for analytics with the item id, which is 0 for
                    // a new item.
                    if (fragment.batchSkuSet) {
                        fragment.trackMultiSpecClick(fragment.goodsId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the upload chain for a new item; the true flag makes refreshMediaSection take the
     * upload path instead of submitting the form directly.
     */
    private void onNewGoodsLoaded() {
        uploadVideoThenRefresh(true);
    }

    /**
     * While the form is locked, pictures and video can't be added, moved or removed either.
     */
    private void refreshFormState() {
        if (imageGridFragment != null) {
            imageGridFragment.setEditable(false);
        }
        if (videoGridFragment != null) {
            videoGridFragment.setEditable(false);
        }
        if (qualificationGridFragment != null) {
            qualificationGridFragment.setEditable(false);
        }
    }

    /**
     * Picks one video of at most 15 seconds; the result comes back to the activity under
     * REQUEST_CODE_VIDEO, which puts it in the grid.
     */
    private void selectVideo() {
        new MediaOption().setMimeType(MimeType.ofVideo()).setSingleSelect(true).setEnableCamera(true).setMaxDuration(15).startPicker(getActivity(), AddGoodsActivity.REQUEST_CODE_VIDEO, 0);
    }

    /**
     * Copies the unsaved form input into goodsEntity, which is what the weex sku editor gets.
     */
    private void fillGoodsEntity() {
        if (goodsEntity == null) {
            return;
        }
        goodsEntity.title = goodsNameEdit.getText().toString().trim();
        // When the single-spec layout is missing the price text is "" and the entity price stays
        // as it was.
        String priceInputText = noSkuPriceInput == null ? "" : noSkuPriceInput.getText().toString().trim();
        // A lone "." is skipped because parseDouble would throw on it; an empty field keeps the
        // entity's previous price.
        if (!TextUtils.isEmpty(priceInputText) && !".".equals(priceInputText)) {
            goodsEntity.price = Double.parseDouble(priceInputText);
        }
    }

    /**
     * A save went through: the form may be saved again.
     */
    private void onSaveFinished() {
        saving = false;
    }

    /**
     * The quick-refund row is offered only while no delivery way is active.
     */
    private void checkDeliveryWays() {
        // This only ever shows the row; hiding it when a delivery way exists is done by the
        // callers that test hasDeliveryWay themselves.
        if (!hasDeliveryWay()) {
            quickRefundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Virtual goods are not shipped: the delivery and freight rows go away.
     */
    private void updateVirtualGoodsViews() {
        deliveryWayLayout.setVisibility(View.GONE);
        firstSectionLayout.setVisibility(View.GONE);
    }

    private String getLogTag() {
        return "AddGoodsFragment";
    }

    /**
     * Starts the upload chain for an existing item; with false, refreshMediaSection submits at
     * once when no picture needs uploading.
     */
    private void onExistingGoodsLoaded() {
        uploadVideoThenRefresh(false);
    }
    private LinearLayout umpLevelContainer;
    private ItemSwitchView heavyContinuedSwitch;
    private LinearLayout virtualGoodsLayout;
    private ItemSwitchView freeShippingSwitch;
    private LinearLayout eCardLayout;
    private ListItemButtonView categoryButton;
    private RelativeLayout videoLayout;
    private RelativeLayout imageLayout;
    private TextView categoryText;
    private LoadingButton saveButton;
    private CheckBoxView protocolCheckBox;
    private TextView protocolText;
    private View eCardDivider;
    private TextView foodSaleTimeManageText;
    private View deliveryDivider;
    private LinearLayout foodGoodsLayout;
    private int stockUnlimited;
    private DeadlinePickerDialog deadlinePickerDialog;
    private LinearLayout teaBakeLayout;
    private LinearLayout haitaoLayout;
    private ItemSwitchView levelDiscountSwitch;
    private EditText tariffRateEdit;
    private ItemSwitchView unlimitedStockSwitch;
    /**
     * Category properties of the loaded item. saveCurrentPropertyValue writes the typed or
     * uploaded value into it and submitGoodsForm serializes it as category_pro_val.
     */
    private GoodsPubParams goodsPubParams;
    private EditText goodsNoEdit;
    /**
     * Comma-separated ids of the kept tags, sent as tag_ids.
     */
    private String tagIds;
    private String certificate3C;
    private EditText foodLicenseEdit;
    private ListItemButtonView effectiveButton;
    /**
     * Set when a save starts; cleared by onSaveResponse and by the failure callbacks of the
     * request and the uploads. Media clicks, spinner touches and the save buttons do nothing while
     * it is set.
     */
    private boolean saving;
    /**
     * Read from the loaded item ("1" means on) and sent as "1" or "0"; the level-discount switch
     * writes levelDiscountEnabled, not this field.
     */
    private boolean joinLevelDiscount;
    /**
     * Loaded with the item and sent as text for physical goods; the quick-refund flag is sent only
     * while hasDeliveryWay is false.
     */
    private Boolean supportUnconditionalReturn;
    private Boolean supportQuickRefund;
    /**
     * Set to expandMode or collapseMode by the button that started the save; sent as is_display
     * and read again by onSaveResponse.
     */
    private int currentMode;
    /**
     * Pre-order deadline in the form days-hour:minute, e.g. "2-10:05". The deadline picker and the
     * reserve switch write it; it is sent for validity type 3 and set to "" when the reserve
     * switch is off.
     */
    private String preOrderTime;
    private String messages;
    /**
     * Delivery flags of the loaded item, reset by clearExpressFlags; cityDelivery also drives
     * updateHeavyContinuedVisibility. The flags sent with a save are the *Enabled ones set by
     * updateDeliveryWays.
     */
    private Boolean express;
    private Boolean cityDelivery;
    private Boolean selfPick;
    private String foodLicenseNo;

    /**
     * 提交商品
     */
    private void submitGoodsForm() {
        // Image ids are joined in ascending index order, so the order of existingImageIndexes decides the
        // order in image_ids. Each id comes from imageIdMap by index; an index with no entry adds
        // the text "null" to the list.
        Collections.sort(this.existingImageIndexes);
        // Example: positions [2, 0, 1] sort to [0, 1, 2], and with ids a, b and c stored at those
        // positions image_ids becomes "a,b,c".
        String imageIds = "";
        for (int i = 0; i < this.existingImageIndexes.size(); i++) {
            imageIds = imageIds + this.imageIdMap.get(this.existingImageIndexes.get(i).intValue()) + ((this.existingImageIndexes.size() - 1 == i) ? "" : ",");
        }
        // Filled only for the haitao mark code, where it becomes the haitao JSON.
        HashMap haitaoParams;
        // The price-scope save event is sent when the scope view saw a focus change or the
        // multi-spec mode of the SKU editor is on.
        if (this.priceScopeView.getHasFocusChange() || GoodsWeexUtils.INSTANCE.getMultiSkuMode()) {
            trackSavePriceScope();
        }
        // Raw map of request fields; values are strings or JSON text, and a null value is put as
        // it is.
        Map params = new HashMap();
        params.put("title", this.titleText);
        params.put("price", this.priceText);
        // Guide prices are sent only for roles that see a price range; a bound that is null or 0
        // counts as unset and is left out.
        if (this.shouldShowPriceRange()) {
            Long minGuidePrice = this.minPrice;
            if (!(minGuidePrice == null || minGuidePrice.longValue() == 0)) {
                params.put("minGuidePrice", String.valueOf(this.minPrice));
            }
            Long maxGuidePrice = this.maxPrice;
            if (!(maxGuidePrice == null || maxGuidePrice.longValue() == 0)) {
                params.put("maxGuidePrice", String.valueOf(this.maxPrice));
            }
        }
        params.put("desc", this.description);
        // is_virtual is "1" only for virtual types 2 and 3, so type 4 goods go out as not virtual.
        params.put("virtual_type", "" + this.virtualType);
        params.put("is_virtual", (this.virtualType == 2 || this.virtualType == 3) ? "1" : "0");
        params.put("post_fee", "" + this.postFee);
        params.put("messages", this.memoJson);
        params.put("delivery_template_id", "" + this.deliveryTemplateId);
        // heavy_continued follows the entity, which the heavy-continued switch writes; it is sent
        // only for physical goods while the local-weight white list allows the price scope.
        if (this.virtualType == 0 && this.canEditPriceScope) {
            params.put("heavy_continued", this.goodsEntity.heavyContinued ? "1" : "0");
        }
        // new_sku_json carries the stock list the SKU editor returned; the second argument is true
        // for physical goods.
        if (batchSkuSet && this.goodsEntity != null && this.goodsEntity.newSkuEntity != null && this.goodsEntity.newSkuEntity.stockVOS != null) {
            params.put("new_sku_json", SkuToResultConverter.Companion.toJsonString((ArrayList) this.goodsEntity.newSkuEntity.stockVOS, this.virtualType == 0));
        }
        params.put("app_version", OnlineGoodsUtils.INSTANCE.getVersionName(getContext()));
        // Weight is sent only for physical goods with no batch SKU edit and a non-empty weight. It
        // is converted from the entered unit to thousandths and rounded, so "1.5" becomes 1500
        // and "1.005" becomes 1005. A non-numeric text makes parseFloat throw and aborts the save.
        if (!(batchSkuSet || TextUtils.isEmpty(this.weightText) || this.virtualType != 0)) {
            params.put("item_weight", "" + Math.round(Float.parseFloat(this.weightText) * 1000.0f));
        }
        // An empty quantity is sent as "0".
        if (TextUtils.isEmpty(this.quantityText)) {
            this.quantityText = "0";
        }
        // Catering goods with the unlimited-stock switch on (stockSwitchState 1, set by
        // buildSkuData) send 9999999 instead of the typed quantity.
        if (this.defaultBarcode.equals("000000000041") && this.stockSwitchState == 1) {
            this.quantityText = "9999999";
        }
        // 0 when there is no video or its upload has not returned an id.
        params.put("video_id", String.valueOf(this.videoId));
        params.put("quantity", this.quantityText);
        params.put("tag_ids", this.tagIds);
        params.put("image_ids", imageIds);
        // Sent empty. Kept pictures go out in image_ids together with new uploads, since
        // collectImagePaths stores their ids in imageIdMap as well.
        params.put("keep_item_img_ids", "");
        // 1 from the sale button and 0 from the depot button, through currentMode.
        params.put("is_display", "" + this.currentMode);
        params.put("template_id", "" + this.templateType);
        params.put("join_level_discount", this.joinLevelDiscount ? "1" : "0");
        // A null sellTime is sent as "0", the same value updateViewForState reads as no scheduled
        // listing.
        params.put("auto_listing_time", this.sellTime == null ? "0" : DateUtils.parseToTimestamp(this.sellTime, "yyyy-MM-dd HH:mm:ss"));
        params.put("valuation_type", "" + this.channelType);
        // The return and refund flags only apply to physical goods; quick refund is also left out
        // whenever hasDeliveryWay is true.
        if (this.virtualType == 0) {
            params.put("support_unconditional_return", String.valueOf(this.supportUnconditionalReturn));
        }
        if (this.virtualType == 0 && !this.hasDeliveryWay()) {
            params.put("support_quick_refund", String.valueOf(this.supportQuickRefund));
        }
        // A virtual card (type 3) sends one nested e_card_json object built from the fields below.
        if (3 == this.virtualType) {
            HashMap eCardParams = new HashMap();
            // The card-sync entries are copied only when the map says update_we_chat_bag is true;
            // a false entry empties the map and sends only the false flag, and a map without the
            // entry adds nothing.
            if (this.eCardInfoMap == null || this.eCardInfoMap.size() <= 0) {
                eCardParams.put("update_we_chat_bag", Boolean.valueOf(false));
            } else if (this.eCardInfoMap.containsKey("update_we_chat_bag")) {
                if (((Boolean) this.eCardInfoMap.get("update_we_chat_bag")).booleanValue()) {
                    eCardParams.putAll(this.eCardInfoMap);
                } else {
                    this.eCardInfoMap.clear();
                    eCardParams.put("update_we_chat_bag", Boolean.valueOf(false));
                }
            }
            // Effect and holiday settings are sent for every card, as strings.
            eCardParams.put("effective_type", "" + this.effectiveType);
            eCardParams.put("effective_delay_hours", "" + this.effectiveDelayHours);
            eCardParams.put("holidays_available", "" + this.holidaysAvailable);
            eCardParams.put("validity_type", "" + this.validityType);
            // Type 1 sends the number of days; type 2 sends the date range; type 3 sends the
            // pre-order deadline.
            if (1 == this.validityType) {
                eCardParams.put("item_validity_day", "" + this.itemValidityDay);
            }
            if (2 == this.validityType) {
                // item_validity_day can already be in the map through the copy of eCardInfoMap,
                // and a date range must not carry it.
                if (eCardParams.containsKey("item_validity_day")) {
                    eCardParams.remove("item_validity_day");
                }
                // Ending at 24:00:00 of endDate puts the whole last day inside the range; the load
                // step subtracts 1 from this value to get the day back.
                eCardParams.put("item_validity_end", DateUtils.parseToTimestamp(this.endDate + " 24:00:00", "yyyy-MM-dd HH:mm:ss"));
                eCardParams.put("item_validity_start", DateUtils.parseToTimestamp(this.startDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            }
            if (3 == this.validityType) {
                // With the reserve switch off the deadline is sent as "".
                if (!this.advanceReserveSwitch.isChecked()) {
                    this.preOrderTime = "";
                }
                eCardParams.put("item_pre_order_time", this.preOrderTime);
            }
            eCardParams.put("instructions", this.useInstruction);
            // The refund settings are nested only when the refund editor or the loaded item filled
            // them.
            if (this.eCardRefundMap != null && this.eCardRefundMap.size() > 0) {
                eCardParams.put("e_card_refund_json", JsonUtils.toJsonObjectCopy(this.eCardRefundMap).toString());
            }
            params.put("e_card_json", JsonUtils.toJsonObjectCopy(eCardParams).toString());
        }
        // purchase_right starts at "0" and becomes "1" only when the switch is on and at least one
        // of the level or tag lists has entries; an on switch with both lists empty still sends
        // "0".
        params.put("purchase_right", "0");
        if (this.buyRightsSwitch.isChecked()) {
            if (this.buyRightsLevelIds != null && this.buyRightsLevelIds.size() > 0) {
                params.put("ump_level", new Gson().toJson(this.buyRightsLevelIds));
                params.put("purchase_right", "1");
            }
            if (this.buyRightsTagIds != null && this.buyRightsTagIds.size() > 0) {
                params.put("ump_tags", new Gson().toJson(this.buyRightsTagIds));
                params.put("purchase_right", "1");
            }
        }
        // Delivery flags are sent only for physical goods whose delivery is not read-only.
        // express, cityDelivery, selfPick and replaceDeliveryMode must all be non-null here, or
        // unboxing and toString throw.
        if (this.virtualType == 0 && !this.replaceDeliveryMode) {
            params.put("express", this.expressEnabled.toString());
            params.put("city_delivery", this.cityDeliveryEnabled.toString());
            params.put("self_pick", this.selfPickEnabled.toString());
        }
        // Catering goods send box price, attributes, sale times and stock mode as one JSON string
        // and pin the catering mark code.
        if (this.defaultBarcode.equals("000000000041")) {
            params.put("catering_product_json", buildExtraJson());
            params.put("mark_code", "000000000041");
        }
        // The tariff rate is sent only when typed; saveGoods has already required it for
        // white-listed haitao goods.
        if (this.defaultBarcode.equals("010000000043")) {
            haitaoParams = new HashMap();
            if (!TextUtils.isEmpty(this.tariffRateEdit.getText().toString())) {
                haitaoParams.put("tariff_rate", this.tariffRateEdit.getText().toString());
                params.put("haitao", JsonUtils.toJsonObjectCopy(haitaoParams).toString());
            }
        }

        // Tea and bake goods pin their mark code and send cakeBaking: a new entity with the shared
        // preparation time in milliseconds (3600 seconds become 3600000) and no SKU list, or, when
        // the SKUs' times differ, the loaded entity as it is.
        if (isDefaultCategoryType()) {
            TeaBakeEntity teaBakeEntity = new TeaBakeEntity();
            params.put("mark_code", "010000000001");
            teaBakeEntity.prepareTime = this.prepareTime * 1000L;
            teaBakeEntity.itemSkuMarkAggregates = null;
            if (!checkSamePrepareTime(this.teaBakeEntity)) {
                teaBakeEntity = this.teaBakeEntity;
            }
            params.put("cakeBaking", JsonUtils.toJsonString(teaBakeEntity));
            trackSaveCakeBaking();
            // propList is built only while the property row is available, that is while
            // canEditGoodsPrice holds.
            if (this.canEditGoodsPrice()) {
                params.put("propList", this.buildPropertiesJson());
            }

        }
        // saveGoods sets selectedCategoryId on the spinner path; with the white list it keeps its
        // earlier value and the leaf id is sent on its own.
        params.put("cid", "" + this.selectedCategoryId);
        // inWhiteList must be non-null, and leafCategoryId must be non-null when it is true.
        // prepareCategoryProps runs before goodsPubParams is serialized.
        if (this.inWhiteList) {
            params.put("leaf_category_id", this.leafCategoryId.toString());
            if (this.goodsPubParams != null) {
                saveCurrentPropertyValue();
                params.put("category_pro_val", JSON.toJSONString(this.goodsPubParams));
            }
        } else if (this.categorySpinner.getSelectedItem() != null) {
            // The selected spinner text must be a key in categoryIdMap, or the unboxing throws.
            // The value 4000000 sends the food filing number and 7000000 sends the 3C certificate.
            long categoryId = this.categoryIdMap.get(this.categorySpinner.getSelectedItem().toString()).longValue();
            if (categoryId == 4000000) {
                if (this.foodLicenseEdit.getText() != null) {
                    this.foodLicenseNo = this.foodLicenseEdit.getText().toString().trim();
                    params.put("pro_name", "食药监局商品备案号");
                    params.put("val_name", this.foodLicenseNo);
                }
            } else if (categoryId == 7000000) {
                params.put("pro_name", "3C认证证书");
                params.put("val_name", this.certificate3C);
            }
        }
        // Admins send the three store lists from the store config screen; they stay null until
        // that screen has returned once.
        if (StoreUtil.INSTANCE.isAdminRole()) {
            params.put("display_on_kdt_ids", this.storeValue);
            params.put("display_off_kdt_ids", this.storeValueUnsale);
            params.put("no_sale_kdt_ids", this.storeValueNosale);
        }
        // A manager editing an existing item names the parent item and the parent shop it belongs
        // to.
        if (StoreUtil.INSTANCE.isManagerRole() && this.goodsId != 0) {
            params.put("parent_goods_id", String.valueOf(this.goodsEntity.parentGoodsId));
            params.put("parent_kdt_id", String.valueOf(this.goodsEntity.parentKdtId));
        }
        // Error notices are switched off, so the callbacks below show their own toasts and clear
        // saving themselves.
        new DefaultTask.Builder(this.attachActivity).setUrl(this.shareUrl).setParams(params).setErrorNoticeMode(BaseTask.TaskErrorNoticeMode.NONE).setCallback(new BaseTaskCallback<JsonObject>() {
            @Override
            public void onRequestError() {
                AddGoodsFragment.this.saving = false;
                ToastUtils.showShort(AddGoodsFragment.this.getAttachActivity(), 0L == AddGoodsFragment.this.goodsId ? com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int code) {
                // Any code other than 200 is passed on as a plain failure, which onSaveResponse
                // turns into the add or update failure toast.
                AddGoodsFragment.this.onSaveResponse(code == 200 ? null : new Exception(), jsonObject);
            }

            @Override
            public void onServerError(ErrorResponse errorResponse) {
                AddGoodsFragment.this.saving = false;
                ToastUtils.showShort(AddGoodsFragment.this.getAttachActivity(), errorResponse.getMsg());
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                // The request's own progress bar shows only when no pictures were uploaded first,
                // since the uploads bring their own progress dialog.
                if (AddGoodsFragment.this.compressedImagePaths.size() == 0) {
                    AddGoodsFragment.this.showProgressBar();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (AddGoodsFragment.this.compressedImagePaths.size() == 0) {
                    AddGoodsFragment.this.hideProgressBar();
                }
            }
        }).post();
    }

    /**
     * 开启图片选择器
     */
    private void startPictureSelector() {
        // Picks one picture with camera and crop enabled; the answer arrives under request code
        // 18.
        new MediaOption().setMimeType(MimeType.ofImage()).setSingleSelect(true).setEnableCamera(true).setEnableCrop(true).startPicker(getActivity(), 18, 0);
    }

    /**
     * Each of the four track methods here sends one click event with a fixed id and name;
     * trackSkuPick is the only one that adds data, the item id.
     */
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
        // Clears the flags loaded from the item. The *Enabled flags, which the save sends and the
        // delivery row shows, are not touched.
        Boolean disabled = false;
        express = disabled;
        cityDelivery = disabled;
        selfPick = disabled;
    }

    /**
     * Locks every row and input of the form, then refreshFormState makes the three media grids
     * read-only as well.
     */
    private void disableAllInputs() {
        goodsNameEdit.setEnabled(false);
        goodsTypeItem.setEnabled(false);
        effectiveButton.setEnabled(false);
        expiryDateItem.setEnabled(false);
        advanceReserveSwitch.setEnabled(false);
        orderDeadlineItem.setEnabled(false);
        categoryButton.setEnabled(false);
        descriptionItem.setEnabled(false);
        prepareTimeItem.setEnabled(false);
        holidaySwitch.setEnabled(false);
        useInstructionItem.setEnabled(false);
        priceLayout.setEnabled(false);
        groupChoiceItem.setEnabled(false);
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
        singleSkuWeightInput.setEnabled(false);
        priceScopeView.setEditViewEnabled(false);

        //统一控制
        refreshFormState();
    }

    /**
     * Rebuilds the catering attribute rows from ingredientCategories, one row per category with
     * its ingredient names joined by "、"; for ingredients A, B and C the row reads "A、B、C". The
     * label switches from the add text to the manage text when there is at least one category, and
     * an empty list leaves no rows.
     */
    private void refreshFoodAttributes() {
        foodAttributeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_add_attribute);
        foodAttributeContainer.removeAllViews();
        if (!(this.ingredientCategories == null || this.ingredientCategories.size() == 0)) {
            foodAttributeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_manage_attribute);
            for (int i = 0; i < this.ingredientCategories.size(); i++) {
                IngredientCategoryEntity ingredientCategoryEntity = this.ingredientCategories.get(i);
                View itemView = View.inflate(getContext(), com.youzan.mobile.biz.R.layout.item_sdk_item_food_goods_attribute, null);
                TextView nameText = (TextView) itemView.findViewById(com.youzan.mobile.biz.R.id.category_name);
                TextView contentsText = (TextView) itemView.findViewById(com.youzan.mobile.biz.R.id.category_contents);
                nameText.setText(ingredientCategoryEntity.name);
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < ingredientCategoryEntity.ingredientEntities.size(); j++) {
                    stringBuilder.append(ingredientCategoryEntity.ingredientEntities.get(j).name);
                    if (j != ingredientCategoryEntity.ingredientEntities.size() - 1) {
                        stringBuilder.append("、");
                    }
                }
                contentsText.setText(stringBuilder);
                this.foodAttributeContainer.addView(itemView);
            }
        }
    }

    /**
     * Copies the loaded catering values into the single-spec fields. maxStockType 1 means
     * unlimited stock: the switch is checked and the stock row and its divider are hidden.
     */
    private void fillPriceAndQuantity() {
        int dividerVisibility = View.VISIBLE;
        foodStockEdit.setText(quantityText);
        boxPriceInput.setText(boxPrice);
        foodPriceEdit.setText(priceText);
        stockSwitch.setSwitchChecked(maxStockType == 1);
        // With unlimited stock, both the stock row and its divider are hidden.
        stockLayout.setVisibility(maxStockType == 1 ? View.GONE : View.VISIBLE);
        if (maxStockType == 1) {
            dividerVisibility = View.GONE;
        }
        this.stockDivider.setVisibility(dividerVisibility);
    }

    /**
     * saleTimeType is sent as is_all_day_sold, so 1 shows the add label and hides the time list,
     * while any other value shows it. Each range reads "start — end" and ranges are joined by "、",
     * e.g. "10:00 — 14:00、17:00 — 21:00"; a null list leaves the text as it was.
     */
    private void updateSaleTimeViews() {
        if (saleTimeType == 1) {
            foodSaleTimeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_add_sale_time);
            foodSaleTimesLayout.setVisibility(View.GONE);
        } else {
            foodSaleTimeManageText.setText(com.youzan.mobile.biz.R.string.item_sdk_food_goods_manage_sale_time);
            foodSaleTimesLayout.setVisibility(View.VISIBLE);
        }
        if (soldTimes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < soldTimes.size(); i++) {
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
        // delivery is on, delivery is not read-only, and the entity is physical. replaceDeliveryMode
        // and goodsEntity must be non-null once the earlier checks pass.
        if (!canEditPriceScope || cityDelivery == null || !cityDelivery.booleanValue() || replaceDeliveryMode || goodsEntity.virtualType != 0) {
            heavyContinuedContainer.setVisibility(View.GONE);
            heavyContinuedSwitch.setVisibility(View.GONE);
            return;
        }
        heavyContinuedContainer.setVisibility(View.VISIBLE);
        heavyContinuedSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Key of the item id in the detail request.
     */
    private static final String BUNDLE_EXTRA_ID = "num_iid";

    /**
     * Type names put into the no-permission tip by showNoEditPermissionDialog.
     */
    private static final String ITEM_TYPE_WINE = "酒店商品";
    private static final String ITEM_TYPE_PRE = "预售商品";
    private static final String ITEM_TYPE_FRESH = "生鲜果蔬商品";
    private static final String ITEM_TYPE_FOOD = "餐饮商品";
    private static final String TIP_LEARN = "知道了";
    /**
     * Picture limit of the main grid; with video enabled the grid holds one extra slot for the
     * video.
     */
    private static final int MAX_GOODS_IMG = 15;

    /**
     * Request code of the POS-mode picker in addPic; it equals REQ_CODE_PICK_IMAGE, so both
     * pickers answer under 17.
     */
    private static final int REQUEST_CODE_OPEN_MEDIA_SELECTED = 17;

    /**
     * Log tag for the qualification and picture upload steps.
     */
    private static final String LOG_NAME = "qualification";
    private LinearLayout extraInfoLayout;
    private LinearLayout specialSettingLayout;
    private ListItemButtonView purchaseItem;
    private ListItemButtonView settingItem;
    private EditText remarkEditText;
    private TextView tipTextView;
    /**
     * Grid positions whose attachment ids are known, from kept pictures or new uploads; sorted
     * before image_ids is joined.
     */
    private List<Integer> existingImageIndexes;
    /**
     * cid read from the spinners by saveGoods and sent as cid.
     */
    private long selectedCategoryId;
    private View phoneItem;
    private TextView branchTipText;
    private TextView addHint;
    private TextView protocolClickText;
    /**
     * Address of the qualification picture as stored in the category property. It is set on load,
     * replaced by the upload result, and written into the property by saveCurrentPropertyValue.
     */
    private String pendingPicUrl;
    private LinearLayout serviceLayout;
    private boolean hasLoaded;
    private boolean needRefresh;
    /**
     * Id of the category property shown in the qualification input; 0 means none.
     * applyCategoryProperty and applyPropertyItem set it, and saveCurrentPropertyValue uses it to
     * find the param to fill.
     */
    private long currentPropertyId;
    private Boolean skuMarkMatched;
    /**
     * Unboxed in enableEditViews, where true keeps the spinners and several switches locked.
     */
    private Boolean restrictedEdit;
    /**
     * Text of the record-number property, from the loaded item or the input.
     */
    private String firstPropertyValue;
    private int selectedIndex;
    private String ruleId;
    private long recommendGoodsId;

    /**
     * Unlocks the form for a center-store item loaded by a manager; updateViewForState calls it
     * after the role locks. restrictedEdit is unboxed here and must hold a value.
     */
    private void enableEditViews() {
        goodsNameEdit.setEnabled(true);
        goodsTypeItem.setEnabled(true);
        effectiveButton.setEnabled(true);
        expiryDateItem.setEnabled(true);
        advanceReserveSwitch.setEnabled(true);
        groupChoiceItem.setEnabled(true);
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
        singleSkuWeightInput.setEnabled(true);

        if(!restrictedEdit) {
            categorySpinner.setEnabled(true);
            rightSpinner.setEnabled(true);
            freeShippingSwitch.setEnabled(true);
            quickRefundSwitch.setEnabled(true);
            displaySwitch.setEnabled(true);
        }

        branchTipText.setVisibility(View.GONE);

        // A new item shows the sale and depot buttons; an existing item shows the single confirm
        // button and its quantity is written again from the entity.
        if(goodsId == 0) {
            deliveryView.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
        } else {
            deliveryView.setVisibility(View.GONE);
            addHint.setVisibility(View.VISIBLE);
            noSkuNumInput.setText(""+goodsEntity.num);
        }

        // Only the main picture grid is unlocked here; the qualification grid keeps its state.
        imageGridFragment.setEditable(true);


        noSkuNumInput.setEnabled(true);
        noSkuPriceInput.setEnabled(true);
        singleSkuWeightInput.setEnabled(true);


        noSkuNumInput.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));
        noSkuPriceInput.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));
        singleSkuWeightInput.setTextColor(getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_n8));

        // Rebuilds the grid from itemImages and the entity's video so the unlocked grid shows the
        // loaded media.
        showImagesAndVideo();
    }

    /**
     * Copies the current qualification value into goodsPubParams before submitGoodsForm serializes
     * it. The record-number text is read first; for the param whose id equals currentPropertyId,
     * type 1 (text) gets that text and type 6 (picture) gets pendingPicUrl, each as a one-element
     * list. An empty value leaves an empty list, which clears the stored value. goodsPubParams
     * must be non-null, which submitGoodsForm checks before calling.
     */
    private void saveCurrentPropertyValue() {
        firstPropertyValue = descriptionEdit.getText().toString();

        List<PropertyParams> public_pro_params = goodsPubParams.getPublic_pro_params();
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

    /**
     * Shows the delivery ways, the freight section only while express is on, and the weight rows.
     * updatePriceVisibility runs last and can hide the freight section again for a center-store
     * item.
     */
    private void showDeliverySection() {

        deliveryWayLayout.setVisibility(View.VISIBLE);
        if (expressEnabled != null && expressEnabled) {
            showFirstSection();
        } else {
            hideTagLayout();
        }

        singleSkuWeightLayout.setVisibility(View.VISIBLE);
        singleSkuWeightLine.setVisibility(View.VISIBLE);

        updatePriceVisibility();
    }

    /**
     * Sets the form up for catering goods: the catering mark code, express off, and the
     * description, category, freight and memo rows hidden in favour of the attribute and sale-time
     * section and its single-spec stub.
     */
    private void setupFoodGoodsViews() {
        //餐饮无采购和物流
        expressEnabled = false;
        defaultBarcode = "000000000041";

        deliveryView.setVisibility(View.VISIBLE);
        descriptionItem.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        firstSectionLayout.setVisibility(View.GONE);
        barcodeLayout.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        singleSkuStub.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the item from the detail API and fills the shared state from it. It runs from
     * updateViewForState(0) after the categories are known, so step 4 can match the item's cid
     * against the spinner lists. skuTagHint is cleared first so a value from an earlier load is
     * not reused.
     */
    private void loadGoodsDetail() {
        skuTagHint = "";

        Map<String, String> params = new HashMap<>();
        params.put(BUNDLE_EXTRA_ID, "" + goodsId);

        new DefaultTask.Builder(attachActivity).setPath("wsc.item/1.0.0/get")
                .setSignParams("response", "item")
                .setParams(params).setCallback(new BaseTaskCallback<GoodsListEntity>() {

            @Override
            public void onSuccess(GoodsListEntity entity, int statusCode) {

                goodsEntity = entity;
                // The cid and the template valuation type are kept outside the entity, because
                // later steps compare and send them.
                categoryCache = goodsEntity.cid;
                goodsPubParams = goodsEntity.properties;
                channelType = goodsEntity.deliveryTemplateValuationType;

                goodsMemos = goodsEntity.messages;
                // Builds memoJson and the memo hint from the loaded memo list.
                updateMemoList((ArrayList) goodsMemos);

                teaBakeEntity = goodsEntity.cakeBaking;
                // createdType 1 marks a center-store item for isCenterStoreItem.
                if (goodsEntity.createdType != null) {
                    initialStatus = goodsEntity.createdType;
                }

                //多规格
                if (goodsEntity.skus.size() == 0) {
                    initSingleSkuViews();
                } else {
                    SkuEntity skuEntity = goodsEntity.skus.get(0);
                    // A ";" in propertiesName means the SKUs carry several properties; they are
                    // rebuilt into skuJson.
                    if (skuEntity.propertiesName.contains(";")) {
                        Gson gson = new Gson();
                        skuJson = gson.toJson(goodsEntity.skus);
                        buildSkuJson(skuJson);

                    } else {
                        // A single property split on ":" into four parts gives its name at index
                        // 2: "a:b:c:d" sets the hint to "c". Any other shape leaves the hint
                        // empty.
                        String[] split = skuEntity.propertiesName.split(":");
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

                // Step 4 needs a context for resources and inflation, so it is skipped once the
                // fragment has been detached.
                if (getContext() != null) {
                    updateViewForState(4);
                }
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }).get();
    }

    /**
     * Shows a tip when the item is of a kind this screen does not edit. Item type 35 and three
     * mark codes give a type name that is formatted into one tip; a distribution item whose SKUs
     * are all unsold gets its own tip; any other item shows nothing. The dialog listener returns
     * false and does no other work.
     */
    private void showNoEditPermissionDialog() {
        String tip = "";
        String goodsType = "";
        if (goodsEntity.itemType == 35) {
            goodsType = ITEM_TYPE_WINE;
        } else if (goodsEntity.markCode.equals("010000000002")){
            goodsType = ITEM_TYPE_PRE;
        } else if (goodsEntity.markCode.equals("010000000042")){
            goodsType = ITEM_TYPE_FRESH;
        } else if (goodsEntity.markCode.equals("000000000041")){
            goodsType = ITEM_TYPE_FOOD;
        } else if (isAllStockUnsold()) {
            tip = getString(com.youzan.mobile.biz.R.string.item_sdk_fenxiao_no_edit_perm_tip);
        } else {
            return;
        }

        if (!isAllStockUnsold())
            tip = String.format(getString(com.youzan.mobile.biz.R.string.item_sdk_no_edit_perm_tip), goodsType);

        YzDialog.Companion.showMsgDialog(getActivity(), "", tip,
                TIP_LEARN,
                new OnYzDialogButtonClickListener() {
                    @Override
                    public boolean onClick(@Nullable YzBaseDialog dialog, @Nullable View view) {
                        return false;
                    }
                }, null, null, null, null, null, 0);

    }


    /**
     * Opens the picker for the main grid with the pictures already there preselected; the video
     * item (view type 2) is left out and only noted. In the POS mode named by PosUtils.mode the
     * plain picker opens with a limit of 15. Otherwise, when video is enabled and no video is
     * present, a grid of 15 items goes straight to the video picker and a shorter grid asks
     * through an action sheet (item 0 video, item 1 photo); with a video present only pictures can
     * be added.
     */
    private void addPic() {

        List<DraggableData> data = imageGridFragment.getDataItems();
        ArrayList<String> pathList = new ArrayList<>();

        boolean hasVideo = false;
        for (DraggableData item : data) {
            if (item.getViewType() != 2) {
                pathList.add(item.getUri());
            } else {
                hasVideo = true;
            }
        }

        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(attachActivity,
                    new ImagePickerActivity.PickParamsHolder()
                            .setMaxCount(MAX_GOODS_IMG)
                            .setSelectedItems(pathList),
                    REQUEST_CODE_OPEN_MEDIA_SELECTED);
        } else {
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

    /**
     * Marks the item as tea and bake goods and shows the preparation time row with its divider.
     */
    private void showPrepareTimeViews() {
        defaultBarcode = "010000000001";

        prepareTimeItem.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showSpecialSettingLayout() {
        specialSettingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the category-recommend event with the final and recommended rule ids, the title, the
     * selected index and the codes picked in the category screen. CategoryDataManager is cleared
     * after its codes are copied, so the next pick starts empty.
     */
    private void trackCategoryRecommend() {

        //埋点数据
        Map<String, Object> properties = new HashMap<>();
        properties.put("goodId", recommendGoodsId + "");
        properties.put("finalId", ruleId + "");
        properties.put("selectedRecommendId", selectRuleId);
        properties.put("title", shareTitle);
        properties.put("selectedIndex", selectedIndex);
        properties.put("recommendId", recommendRuleId);

        properties.put("codeList", new ArrayList<>(CategoryDataManager.Companion.getSelectedCodes()));
        CategoryDataManager.Companion.clear();

        AnalyticsAPI.with(getContext()).eventId("saveIntellijCategoryRecommend").eventType("click").pageType("intelligentCategoryRecommend")
                .eventName("智能推荐类目").properties(properties).track();
    }

    /**
     * In mode zero the freight row and the heavy-continued switch follow the chain's custom post
     * fee setting; in any other mode this does nothing.
     */
    private void updatePostFeeEnabled() {
        if (MobileItemModule.INSTANCE.isModeZero()) {
            postFeeItem.setEnabled(ChainShopConfigUtils.INSTANCE.isOpenCustomPostfee());
            heavyContinuedSwitch.setEnabled(ChainShopConfigUtils.INSTANCE.isOpenCustomPostfee());
        }
    }

    /**
     * Shows the property row only while canEditGoodsPrice holds. It runs when the attribute white
     * list answers and again after a tea and bake item loads, so whichever of the two comes last
     * decides.
     */
    private void handleGoodsPropertyView() {
        if (canEditGoodsPrice()) {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView visible");
            propertyContainer.setVisibility(View.VISIBLE);
        } else {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView gone");
            propertyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the loaded pictures and video back into the main grid. Each picture's itemId becomes
     * its position plus its id, so two pictures with id 100 get 101 and 102 and stay distinct. The
     * video cover goes to the front through insertMediaItem with false, which keeps videoId. Its
     * label is the duration for status 4, a review text for 1, 2 and 5, a failure text for 6, and
     * a deleted text when isPublished is 2, which overrides the others.
     */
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
                title = CommonUtils.formatDuration(video.videoDuration * 1000);
            } else if (video.status == 1 || video.status == 2 || video.status == 5) {
                title = "审核中";
            } else if (video.status == 6) {//审核失败
                title = "审核失败";
            }

            if (video.isPublished == 2) {
                //删除
                title = "已删除";
            }

            itemImgEntity.setData(title);
            itemImgEntity.setVideo(true);
            insertMediaItem(itemImgEntity, false);
        }

    }

    /**
     * Sets skuMarkMatched to false when any stored tea and bake SKU id differs from the SKU at the
     * same position in the current stock list, and to true when every one matches. It reads
     * goodsEntity.newSkuEntity without a check and expects the stock list to be at least as long
     * as the stored list. Without stored entries the flag keeps its value.
     */
    private void checkSkuMarkMatched() {
        ArrayList<ItemSkuEntity> entities = SkuToResultConverter.Companion.toItemEntities((ArrayList) goodsEntity.newSkuEntity.stockVOS, virtualType == 0);
        if (teaBakeEntity != null && teaBakeEntity.itemSkuMarkAggregates != null) {
            boolean flag = false;
            for (int i = 0; i < teaBakeEntity.itemSkuMarkAggregates.size(); i++) {
                if (teaBakeEntity.itemSkuMarkAggregates.get(i).skuId != entities.get(i).getSkuId()) {
                    flag = true;
                }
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

    /**
     * Weight is needed when heavy-continued shelving applies (canShowShelf) or isFreightRequired
     * holds; the hint tells the user which of the two texts applies.
     */
    private void updateWeightHint() {
        if (canShowShelf() || isFreightRequired()) {
            singleSkuWeightInput.setHint(com.youzan.mobile.biz.R.string.item_sdk_heavy_need_tips);
        } else {
            singleSkuWeightInput.setHint(com.youzan.mobile.biz.R.string.item_sdk_heavy_options_tips);
        }
    }

    /**
     * Uploads the compressed qualification picture and then submits the form. It returns without
     * doing anything when no picture is pending or the fragment is detached. A good answer stores
     * attachment_url in pendingPicUrl, which saveCurrentPropertyValue later writes into the
     * property, and calls submitGoodsForm; a failure clears saving and shows the add or update
     * failure toast. When the progress dialog closes, its outcome also goes to onSaveResponse.
     */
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
                    public void onProgressDismissed(Exception error, JsonObject result) {
                        onSaveResponse(error, result);
                    }
                })
                .setCallBack(new QiNiuCallBack() {

                    @Override
                    public void onFileUploaded(JsonObject jsonObject, int imgIndex) {
                        if (jsonObject != null && jsonObject.has("code")
                                && jsonObject.get("code").getAsInt() == 0 && jsonObject.has("data")) {

                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            //获取img地址
                            pendingPicUrl = data.get("attachment_url").getAsString();
                            LogUtils.info(LOG_NAME, "uploadCCCImg attachmentId is " + data.get("attachment_id").getAsString());
                            LogUtils.info(LOG_NAME, "uploadCCCImg mCCCPicUploadedUrl is " + pendingPicUrl);
                            submitGoodsForm();
                        }
                    }

                    @Override
                    public void onUploadFailed(ErrorResponse errorResponse) {
                        super.onUploadFailed(errorResponse);
                        saving = false;
                        ToastUtils.showShort(getAttachActivity(), 0 == goodsId ?
                                com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail
                                : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);
                    }

                }).start();
    }

    /**
     * Uploads every compressed picture in compressedImagePaths behind a progress dialog. Each
     * answer maps an attachment id to a grid position; the position comes from the attachment
     * title, since collectImagePaths names each copy after its grid position.
     */
    private void uploadImages() {

        progressDialog = new RoundProgressDialog(getContext());

        new QiNiuService(getContext())
                .setProgressDialog(progressDialog)
                .setFilePaths(compressedImagePaths)
                .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                    @Override
                    public void onProgressDismissed(Exception error, JsonObject result) {
                        onSaveResponse(error, result);
                    }
                })
                .setCallBack(new QiNiuCallBack() {

                    @Override
                    public void onFileUploaded(JsonObject jsonObject, int imgIndex) {
                        if (jsonObject != null && jsonObject.has("code")
                                && jsonObject.get("code").getAsInt() == 0 && jsonObject.has("data")) {

                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            //获取img id
                            String attachmentId = data.get("attachment_id").getAsString();
                            LogUtils.info(LOG_NAME, "uploadImg attachmentId is " + attachmentId);
                            //图片名字用 index 区分
                            String title = data.get("attachment_title").getAsString();
                            // A title of "2.jpg" gives position 2, so a picture keeps its place in
                            // image_ids in whatever order the uploads finish; a title without a
                            // dot falls back to the callback index.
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
                        if (imgIndex == compressedImagePaths.size() && TextUtils.isEmpty(processedPicPath)) {
                            submitGoodsForm();
                        } else {
                            uploadCccImage();
                        }
                    }

                    @Override
                    public void onUploadFailed(ErrorResponse errorResponse) {
                        super.onUploadFailed(errorResponse);
                        // A failed picture clears saving so the save buttons work again.
                        saving = false;
                        ToastUtils.showShort(getAttachActivity(), 0 == goodsId ?
                                com.youzan.mobile.biz.R.string.item_sdk_add_goods_fail
                                : com.youzan.mobile.biz.R.string.item_sdk_update_goods_fail);

                    }

                }).start();
    }
    private EditText editText;

    /**
     * Title read by saveGoods and sent as title; an empty one stops the save.
     */
    private String titleText;

    /**
     * Set once a freight result has arrived.
     */
    private boolean freightChanged;

    private int selectRuleIndex;

    /**
     * True once the store config screen has returned; it is passed back to that screen on the next
     * open.
     */
    private Boolean storeValueSet = false;

    /**
     * Store lists from the store config screen, sent by admins as display_on_kdt_ids,
     * display_off_kdt_ids and no_sale_kdt_ids.
     */
    private String storeValue;
    private String storeValueUnsale;
    private String storeValueNosale;

    /**
     * Handles the results addressed to this fragment or passed on to it. Codes 1001 and 57 carry
     * freight settings and go to the second branch when they have data and the freight row is
     * bound; every other code is matched in the first branch: 27 buy rights, 36 expiry, 37 effect
     * time, 56 stores, 64 category and 80 properties.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 and 57 without data also land in this branch, where no case matches them.
        if ((((requestCode != 1001) && (requestCode != 57)) || data == null) || postFeeItem == null) {
            // The result screen reports which list it edited through MODE_KEY, so tags and levels
            // share one request code.
            if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
                String modeKey = data.getStringExtra("MODE_KEY");
                if (modeKey.equals("MODE_TAG")) {
                    buyRightsTagIds = data.getStringArrayListExtra("ENTITY_KEY");
                    buyRightsTagNames = data.getStringArrayListExtra("ENTITY_TEXT");
                    buyRightsTagItem.setJoinedHint(buyRightsTagNames, " ", getContext().getString(R.string.item_sdk_goods_buy_rights_hint));
                } else if (modeKey.equals("MODE_LEVEL")){
                    buyRightsLevelIds = data.getStringArrayListExtra("ENTITY_KEY");
                    buyRightsLevelNames = data.getStringArrayListExtra("ENTITY_TEXT");
                    buyRightsLevelItem.setJoinedHint(buyRightsLevelNames, " ", getContext().getString(R.string.item_sdk_goods_buy_rights_hint));
                }
            } else if (36 == requestCode && data != null && -1 == resultCode) {
                validityType = data.getIntExtra("validity_type", 0);
                startDate = data.getStringExtra("start_date");
                endDate = data.getStringExtra("end_date");
                itemValidityDay = data.getIntExtra("item_validity_day", 0);
                hidePicLayout();
                if (validityType == 0) {
                    expiryDateItem.setHint(R.string.item_sdk_always_valid);
                } else if (1 == validityType) {
                    expiryDateItem.setHint(getString(R.string.item_sdk_interval_days, itemValidityDay));
                } else if (2 == validityType) {
                    expiryDateItem.setHint(getString(R.string.item_sdk_interval, startDate, endDate));
                } else if (3 == validityType) {
                    expiryDateItem.setHint(R.string.item_sdk_scheduled_days_valid);
                    setSpecSectionVisible(true);
                }
                if (eCardEntity == null) {
                    eCardEntity = new ECardEntity(Parcel.obtain());
                }
                eCardEntity.validityType = validityType;

                eCardEntity.itemValidityEnd = DateUtils.parseToTimestamp(endDate + " 24:00:00", "yyyy-MM-dd HH:mm:ss");
                eCardEntity.itemValidityDay = itemValidityDay;
            } else if (37 == requestCode && data != null && -1 == resultCode) {
                effectiveType = data.getIntExtra("effective_type_key", 0);
                effectiveDelayHours = data.getIntExtra("effective_delay_hours_key", 0);

                if (effectiveType == 0) {
                    effectiveButton.setHint(R.string.item_sdk_item_valid_now);
                } else if(1 == effectiveType) {
                    effectiveButton.setHint(getString(R.string.item_sdk_item_valid_after_order_customization_edit, effectiveDelayHours));
                } else if(2 == effectiveType) {
                    effectiveButton.setHint(R.string.item_sdk_valid_after_next_day);
                }

                if (eCardEntity == null) {
                    eCardEntity = new ECardEntity(Parcel.obtain());
                }
                eCardEntity.effectiveType = effectiveType;
                eCardEntity.effectiveDelayHours = effectiveDelayHours;
            } else if (56 == requestCode && -1 == resultCode) {
                storeValue = data.getStringExtra("EXTRA_STORE_VALUE");
                storeValueUnsale = data.getStringExtra("EXTRA_STORE_VALUE_UNSALE");
                storeValueNosale = data.getStringExtra("EXTRA_STORE_VALUE_NOSALE");
                storeValueSet = true;
                if (storeValueSet) {
                    onlineStoreItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_see_detail);
                } else {
                    onlineStoreItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_can_choose);
                }
            } else if(requestCode == 64) {
                if (data != null){
                    CategoryResult result = data.getParcelableExtra("data");
                    Log.i("AddGoodsFragment", "onActivityResult REQUEST_CODE_SELCET_CATEGORY data : " + result);
                    Log.i("CategoryPickIntellij", "picked data is " + result);
                    if (result != null) {
                        newCategoryItem.setText(result.getPath());
                        leafCategoryId = result.getId();
                        recommendRuleId = result.getRecommendRuleId();
                        selectRuleId = result.getSelectRuleId();
                        selectRuleIndex = result.getSelectRuleIndex();
                        categoryCodeList = result.getCodeList();

                        loadCategoryDetail(leafCategoryId.longValue(), false);
                    }
                }
            } else if(requestCode == 80 && resultCode == Activity.RESULT_OK) {
                handlePropertyResult(data);
            }
        } else {
            freightChanged = true;

            // From PostFeeListActivity: template id (0 for a unified fee), its name, the valuation
            // type (default 1) and the fee text.
            if (requestCode == 1001) {
                deliveryTemplateId = data.getLongExtra(
                        "request_data_post_id_key", 0L);
                deliveryTemplateName = data.getStringExtra(
                        "request_data_post_name_key");
                channelType = data.getIntExtra(
                        "request_data_post_valuatioin_key", 1);
                postFee = data.getStringExtra(
                        "request_data_post_fee_key");
            } else {
                Long onlineFreightPrice = data.getLongExtra("EXTRA_ONLINE_FREIGHT_PRICE", 0L);
                DeliveryTemplateItemDTO onlineDeliveryTemplate = data.getParcelableExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE");

                if (onlineDeliveryTemplate != null) {
                    deliveryTemplateName = onlineDeliveryTemplate.name;
                    channelType = onlineDeliveryTemplate.valuationType;
                }

                deliveryTemplateId = onlineDeliveryTemplate == null ? 0L : onlineDeliveryTemplate.id;
                postFee = AmountUtil.formatCents(onlineFreightPrice.longValue());
            }
            updatePostFeeEnabled();

            // 设置快递信息显示
            if (0L == deliveryTemplateId) {
                freightType = 1;
                postFeeItem.setHint(String.format(getContext().getString(R.string.item_sdk_unify_post_fee), postFee));
            }  else {
                freightType = 2;
                postFeeItem.setHint(deliveryTemplateName);
            }

            // The entity is updated as well, so isFreightRequired and the SKU editor see the new
            // template.
            if (this.goodsEntity != null) {
                goodsEntity.deliveryTemplateId = deliveryTemplateId;
                goodsEntity.deliveryTemplateValuationType = channelType;
                goodsEntity.deliveryTemplateName = deliveryTemplateName;
            }
        }
    }
    private RelativeLayout addFoodAttributeLayout;
    private ListItemButtonView templateItem;
    private LinearLayout bottomLayout;
    private EditText descInput;
    private TextView depotGoodsButton;
    /**
     * Phone-number memo built in onCreate.
     */
    private GoodsMemoEntity mobileMemoEntity;
    private boolean dataLoaded;
    /**
     * Passed to the category picker.
     */
    private Boolean showIntellijCategories;
    private Boolean publishGoodsAbility;

    /**
     * Routes every click this fragment listens to, by view id or by identity. Most branches open
     * an editor with its own request code; for the rows a distribution item cannot change, a toast
     * is shown instead.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // Adds a catering SKU row at the end, with its index as position and the loaded property
        // name as hint; the add button hides once 20 rows exist.
        if (view.getId() == R.id.food_goods_sku_add_button) {
            noSkuLayout.setVisibility(foodSkuLayouts.size() >= 0 ? View.GONE : View.VISIBLE);
            final FoodGoodsSkuEditLayout skuLayout = new FoodGoodsSkuEditLayout(getContext(), skuContainer);
            skuLayout.setOnRemoveSkuLayoutListener(onRemoveSkuLayoutListener);
            skuLayout.playCreateAnimation();
            if (!skuTagHint.equals("")) {
                skuLayout.setTagHintText(skuTagHint);
            }
            skuLayout.setPosition(foodSkuLayouts.size());
            foodSkuLayouts.add(skuLayout);
            skuContainer.addView(skuLayout);
            addSkuButton.setVisibility(foodSkuLayouts.size() < 20 ? View.VISIBLE : View.GONE);
            // scroll so that the newly added sku row comes into view
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    int offset = (fullLayout.getMeasuredHeight()) + (skuContainer.getMeasuredHeight()) - (skuLayout.getMeasuredHeight());
                    if (offset > 0) {
                        scrollView.scrollTo(0, offset);
                    }
                }
            });
        } else if (view == expandTextView || view == addHint) {
            if (!isSaving()) {
                currentMode = expandMode;
                saveGoods();
            }
        } else if (view == depotGoodsButton) {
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
            if (sellTime == null) {
                intent.putExtra("time", "0");
            } else {
                intent.putExtra("time", sellTime);
            }
            getActivity().startActivityForResult(intent, 32);
        } else if (view == goodsTypeItem) {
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
            if (virtualType == 3) {
                ToastUtils.showShort(getContext(), R.string.item_sdk_virtual_goods_post_fee_notice);
                return;
            }
            if (virtualType == 2) {
                ToastUtils.showShort(getContext(), R.string.item_sdk_virtual_goods_post_fee_notice_0);
                return;
            }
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
                eCardEntity = new ECardEntity(Parcel.obtain());
            }
            eCardEntity.validityType = validityType;
            intent.putExtra("coupon_wechat_card_setting", eCardEntity);
            getActivity().startActivityForResult(intent, 40);
        } else if (orderDeadlineItem == view) {
            // The picker reports type (days before use, 0 for the same day), month and day; they
            // are stored as "type-month:dd" and shown in the hint, so type 2, month 10 and day 5
            // give "2-10:05".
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
                    orderDeadlineItem.setHint("使用日期" + selectText + month + ":" + String.format("%02d", day));
                    preOrderTime = type + "-" + month + ":" + String.format("%02d", day);
                }
            });
            // preOrderTime holds "type-month:dd", the same shape written at 336. Turning ':' into
            // '-' gives three parts, so "2-10:05" becomes 2, 10 and 5. It must be non-null with
            // three numeric parts, or this throws.
            String[] deadline = preOrderTime.replace(":", "-").split("-");
            deadlinePicker.setInitialValues(Integer.valueOf(deadline[0]), Integer.valueOf(deadline[1]), Integer.valueOf(deadline[2]));
            deadlinePicker.showTimePicker();
        } else if (categoryButton == view) {
            Intent intent = new Intent(getContext(), GoodsDeliveryTypeActivity.class);
            intent.putExtra("extra_goods_delivery_express", expressEnabled);
            intent.putExtra("extra_goods_delivery_go_store", selfPickEnabled);
            intent.putExtra("extra_goods_delivery_intra_city", cityDeliveryEnabled);
            intent.putExtra("extra_goods_mark_code", defaultBarcode);
            intent.putExtra("extra_shop_goods_delivery_express", shopExpress);
            intent.putExtra("extra_shop_goods_delivery_go_store", shopSelfPick);
            intent.putExtra("extra_shop_goods_delivery_intra_city", shopCityDelivery);
            intent.putExtra("extra_is_supply_goods", supplierItem);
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
            if (eCardEntity == null) {
                eCardEntity = new ECardEntity(Parcel.obtain());
            }
            eCardEntity.validityType = validityType;
            intent.putExtra("after_sale_service", eCardEntity);
            getActivity().startActivityForResult(intent, 54);
        } else if (onlineStoreLayout == view) {
            Bundle bundle = new Bundle();
            bundle.putLong("EXTRA_ITEM_ID", goodsId);
            bundle.putString("EXTRA_STORE_VALUE", storeValue);
            bundle.putString("EXTRA_STORE_VALUE_UNSALE", storeValueUnsale);
            bundle.putString("EXTRA_STORE_VALUE_NOSALE", storeValueNosale);
            bundle.putBoolean("EXTRA_HAS_CHANGE_STORE_VALUE", storeValueSet);
            bundle.putBoolean("EXTRA_IS_EDIT", 0L != goodsId);

            GoodsStoreConfigActivity.open(this, ItemStoreConfigFragment.class, bundle, 56);
        } else if (batchSetItem == view) {
            GoodsWeexUtils.INSTANCE.setSingleSkuMode(initialStatus == 1);
            if (goodsEntity != null && goodsEntity.isFenxiao() ||
                    (StoreUtil.INSTANCE.isManagerRole() && initialStatus == 0) ||
                    (goodsEntity != null && goodsEntity.isPeriodGoods())) {
                GoodsWeexUtils.INSTANCE.setMultiSkuParams(
                        (HashMap) JsonUtils.parseMap(JsonUtils.toJson(goodsEntity))
                );
                GoodsWeexUtils.INSTANCE.setPendingFlag(goodsId == 0L);
                WrapperActivity.Companion.startForResult(getAttachActivity(), GoodsSkuEditFragment.class, null, 2);
            } else {
                fillGoodsEntity();
                GoodsWeexUtils.INSTANCE.setMultiSkuParams(
                        (HashMap) JsonUtils.parseMap(JsonUtils.toJson(goodsEntity))
                );
                GoodsWeexUtils.INSTANCE.setPendingFlag(goodsId == 0L);
                HashMap<String, Object> map = new HashMap<>();
                map.put("hasGoodsdata", true);
                GoodsWeexUtils.INSTANCE.openMultiSkuEdit(getActivity(), map);
            }
        } else if (newCategoryItem == view) {
            Intent intent = new Intent(getActivity(), CategoryActivityNew.class);
            GoodsPubParams properties;
            if (goodsEntity != null && (properties = goodsEntity.properties) != null && properties.getStatus() == 2) {
                intent.putExtra("pid", 0);
            } else {
                intent.putExtra("pid", leafCategoryId);
            }
            intent.putExtra("goodsName", goodsNameEdit.getText().toString());
            intent.putExtra("showIntellijCategories", showIntellijCategories);
            startActivityForResult(intent, 64);
        } else if (prepareTimeItem == view) {
            // samePrepareTime is unboxed, so it must be non-null before this row is tapped.
            if (samePrepareTime) {
                GoodsWeexUtils weexUtils = GoodsWeexUtils.INSTANCE;
                HashMap<String, Object> map = new HashMap<>();
                map.put("prepareTime", prepareTime);
                weexUtils.openPrepareTime(getContext(), map);
                trackBakingPrepareClick();
            } else {
                ToastUtils.showShort(getContext(), hostActivity.getString(R.string.item_sdk_cake_bake_warn_info));
            }
        }
    }

    /**
     * Restores the id and mini-top flag from saved state, builds the default phone-number memo,
     * and registers the two callbacks through which GoodsWeexUtils returns edited data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (savedInstanceState != null) {
            goodsId = savedInstanceState.getLong("STATE_NUMIID");
            showMiniTop = savedInstanceState.getBoolean("STATE_SHOW_MINI_TOP", false);
            publishGoodsAbility = savedInstanceState.getBoolean("publish_goods_ability", false);
        }
        goodsTags = new ArrayList<>();
        goodsMemos = new ArrayList<>();
        mobileMemoEntity = new GoodsMemoEntity();
        mobileMemoEntity.name = hostActivity.getString(R.string.item_sdk_mobile_number);
        mobileMemoEntity.type = "tel";
        mobileMemoEntity.required = 1;
        mobileMemoEntity.multiple = 0;

        // The editor's map is turned back into a GoodsListEntity by a JSON round trip and replaces
        // goodsEntity; the hint then shows whether a stock list was set.
        GoodsWeexUtils.INSTANCE.setMultiSkuCallback(new GoodsWeexUtils.OnMultiSkuSetBackEvent() {
            @Override
            public void onSkuSet() {
                if (GoodsWeexUtils.INSTANCE.getMultiSkuParams() != null) {
                    goodsEntity = JsonUtils.fromJson(JsonUtils.toJson(
                            GoodsWeexUtils.INSTANCE.getMultiSkuParams()).toString(), GoodsListEntity.class
                    );

                    if (hasStockVOs()) {
                        batchSetItem.setHint(R.string.item_sdk_sku_batch_set_has_set);
                    } else {
                        batchSetItem.setHint(R.string.item_sdk_sku_batch_set_unset);
                    }
                }
            }
        });
        // The preparation time comes back as JSON whose prepareTime entry is a string of seconds;
        // it must be a String that parses as a long.
        GoodsWeexUtils.INSTANCE.setPrepareTimeCallback(new GoodsWeexUtils.OnPrepareTimeBackEvent() {
            @Override
            public void onPrepareTimeSet(@NotNull String value) {
                Map<?, ?> map = JsonUtils.parseMapCopy(value);
                prepareTime = Long.valueOf((String) map.get("prepareTime"));
                showPrepareTime(prepareTime);
            }
        });
    }

    private LinearLayout roleSettingLayout;
    private int maxStockFlag;
    private View dividerTwoView;
    private ListItemButtonView useLimitButton;
    /**
     * Cache paths of the compressed new pictures, rebuilt by collectImagePaths for each save. Its
     * size also decides whether submitGoodsForm shows its own progress bar.
     */
    private List<String> compressedImagePaths;
    private LinearLayout foodLayout;
    private ItemSwitchView limitSwitch;
    private LinearLayout bottomTwoLayout;
    private LinearLayout editLayout;
    /**
     * One-picture grid for the qualification picture of the 3C category.
     */
    private DraggableGridFragment qualificationGridFragment;
    private TextView hintText;
    private ListItemButtonView skuSettingItem;
    private boolean inGoodsAttributeWhiteList;
    /**
     * Set only when the category request fails; a later spinner touch then starts a new load.
     */
    private boolean categoryLoadDone;
    /**
     * Shop-wide delivery flags from loadShopDelivery; used as defaults for new items and passed to
     * the delivery editor.
     */
    private Boolean shopExpress;
    private Boolean shopCityDelivery;
    private Boolean shopSelfPick;
    private String descriptionText;
    /**
     * True once the quick-refund agreement was accepted or the white list allows it; while false,
     * turning the switch on opens the agreement sheet instead.
     */
    private boolean quickRefundEnabled;

    /**
     * Inflates the layout and binds the views; everything else waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.youzan.mobile.biz.R.layout.item_sdk_fragment_add_goods, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The progress dialog is dismissed here so it does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the same two values newInstance puts into the arguments, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("STATE_NUMIID", goodsId);
        outState.putBoolean("STATE_SHOW_MINI_TOP", showMiniTop);
    }

    /**
     * Sets the screen up for a new or existing item and starts the remote loads. The calls rely on
     * the views bound in onCreateView; updateHandler is created before bindListeners, and the
     * grids before the data loads that fill them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The virtual-card rows stay hidden until the goods type is known.
        setSpecSectionVisible(false);

        // A new item gets an empty entity. Admins load the price model now, and featureEnabled,
        // which must be set beforehand through setFeatureEnabled because it is unboxed, marks the
        // item as a center-store item.
        if (0L == goodsId) {
            descriptionItem.setEnabled(true);
            editLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
            descriptionItem.setEnabled(true);
            goodsEntity = new GoodsListEntity();

            if (StoreUtil.INSTANCE.isAdminRole()) {
                loadPriceModel();
            }

            loadWhiteListState((Long) null);

            if (featureEnabled) {
                initialStatus = 1;
            }
        } else {
            // An existing item keeps the description locked until it loads; loadItemStock fetches
            // the delivery shop count used by the admin weight check.
            descriptionItem.setEnabled(false);
            addHint.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.GONE);
            loadItemStock();
        }

        // showMiniTop shows the top bar whose hint switches to the quick editor.
        if (showMiniTop) {
            foodLayout.setVisibility(View.VISIBLE);
        } else {
            foodLayout.setVisibility(View.GONE);
        }

        // This role check runs after the create/edit branch and overrides the deliveryView and
        // addHint visibility set there. Managers always see the divider, and admins always see the
        // hint.
        if (StoreUtil.INSTANCE.isManagerRole()) {
            deliveryView.setVisibility(View.VISIBLE);
            addHint.setVisibility(View.GONE);
        } else if (StoreUtil.INSTANCE.isAdminRole()) {
            deliveryView.setVisibility(View.GONE);
            addHint.setVisibility(View.VISIBLE);
        }

        // These loads answer in any order; each one redraws only the rows it owns.
        loadHeavyContinuedWhiteList();
        loadGoodsAttributeWhiteList();
        loadShopDelivery();

        // Created before any save can start.
        updateHandler = new UpdateHandler(this);

        bindListeners();
        setupVideoGrid();
        setupPicGrid();
        checkShopPermission();
        loadShopRemoteStatus();
        loadGoodsData();
        loadQuickRefundWhiteList();
        updateShopModeView();

        // Only admins see the store config row.
        if (StoreUtil.INSTANCE.isAdminRole()) {
            onlineStoreLayout.setVisibility(View.VISIBLE);
        } else {
            onlineStoreLayout.setVisibility(View.GONE);
        }

        // The quick-refund row follows hasDeliveryWay; the white-list and load steps test it again
        // later.
        if (hasDeliveryWay()) {
            quickRefundLayout.setVisibility(View.GONE);
        } else {
            quickRefundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for special roles editing tea and bake goods while the attribute white list is on;
     * it controls the property row and propList.
     */
    private boolean canEditGoodsPrice() {
        return !StoreUtil.INSTANCE.isNotSpecialRole()
                && isDefaultCategoryType()
                && inGoodsAttributeWhiteList;
    }

    /**
     * Opens the help page in the in-app web view, passing the page address as a JSON string
     * parameter.
     */
    private void openHelpPage() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://help.shop.example/online/wscApp/index");
        ZanURLRouter.from(this)
                .withUrl("youzan://goods/webview")
                .withParam("params", JsonUtils.toJson((Object) params).toString())
                .navigate();
    }

    /**
     * Opens the rule page; unlike the help page, the JSON goes in as an extra rather than a
     * parameter.
     */
    private void openRulePage() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://www.shop.example/intro/rule/detail?alias=13xbozjlt&pageType=rules");
        ZanURLRouter.from(this)
                .withUrl("youzan://goods/webview")
                .withExtra("params", JsonUtils.toJson((Object) params))
                .navigate();
    }

    /**
     * Compresses the first picture of the qualification grid to ccc.jpg in the cache and stores
     * the path in processedPicPath for uploadCccImage. An empty grid, or an existing item whose
     * first picture equals firstImageUrl, leaves the path "" and nothing is uploaded.
     */
    private void processPictures() {
        List<String> images = new ArrayList<>();
        for (DraggableData draggableData : qualificationGridFragment.getDataItems()) {
            images.add(draggableData.getUri());
        }
        processedPicPath = "";
        if (images.size() > 0) {
            // an existing goods whose first image is unchanged needs no new compressed copy
            if (goodsId != 0L && !TextUtils.isEmpty(firstImageUrl) && firstImageUrl.equals(images.get(0))) {
                return;
            }
            processedPicPath = BitmapUtil.compressImage(images.get(0), getHostActivity().getCacheDir() + File.separator + "ccc.jpg", 1000, 0, 0);
            LogUtils.info("qualification", "processPics " + processedPicPath);
        }
    }

    /**
     * Runs on the save worker thread. It resets imageIdMap and existingImageIndexes, then walks
     * the main grid: for an existing item, a picture whose URI equals a loaded picture's url keeps
     * that picture's id at its position; every other picture is compressed to "<position>.jpg" in
     * the cache, the name uploadImages reads back as the position. A compression that returns ""
     * is skipped. The qualification picture is prepared last.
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
        // Filters the grid list on view type 2, the type the grid uses for the video item; the
        // video goes through its own upload.
        CommonUtils.filter(images, new Predicate<DraggableData>() {
            @Override
            public boolean test(DraggableData draggableData) throws Exception {
                return draggableData.getViewType() == 2;
            }
        });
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
                // The picture at position 3, for example, becomes 3.jpg.
                String compressedPath = BitmapUtil.compressImage(images.get(i).getUri(), getContext().getCacheDir() + File.separator + i + ".jpg", 1000, 0, 0);
                if (!"".equals(compressedPath)) {
                    LogUtils.info("qualification", "processPics " + compressedPath);
                    compressedImagePaths.add(compressedPath);
                }
            }
        }
        processPictures();
    }

    private void updateShopModeView() {
        // No view of the editor's layout is bound to the role settings, so there may be none to hide.
        if (StoreUtil.INSTANCE.isNotSpecialRole() && roleSettingLayout != null) {
            roleSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the picker for the single qualification picture (limit 1) with the current one
     * preselected; the answer arrives under request code 19.
     */
    private void openImagePicker() {
        ArrayList<String> selected = new ArrayList<>();
        for (DraggableData data : qualificationGridFragment.getDataItems()) {
            selected.add(data.getUri());
        }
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
     * Weight is mandatory for an admin when the feature is on and the item ships from at least one
     * chain shop (emptyWeightCount above 0). In multi-spec mode a SKU only fails when
     * isFreightRequired also holds; in single-spec mode an empty weight fails.
     */
    private boolean isEmptyWeightFieldMissing() {
        if (MobileItemModule.INSTANCE.getWscInterface().isFeatureOn() && StoreUtil.INSTANCE.isAdminRole()
                && emptyWeightCount > 0) {
            if (batchSkuSet) {
                if (!isSkuWeightValid(goodsEntity)) {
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
     * The manager variant: a manager on an item the center store did not create needs weight when
     * the valuation type is 2 or canShowShelf holds; emptyWeightCount is only used in the message.
     */
    private boolean isWholesaleFieldMissing() {
        if (MobileItemModule.INSTANCE.getWscInterface().isFeatureOn() && StoreUtil.INSTANCE.isManagerRole()
                && !isCenterStoreItem() && (channelType == 2 || canShowShelf())) {
            if (batchSkuSet) {
                if (!isSkuWeightValid(goodsEntity)) {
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
     * Wipes the stored qualification values when another category is picked, so the old record
     * number or picture is not sent with the new category.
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
     * Builds catering_product_json. The two lists are parsed back into JSON arrays before being
     * added, so they nest as arrays rather than quoted strings; saleTimeType goes out as
     * is_all_day_sold and stockSwitchState as is_max_stock.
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
        extra.put("is_max_stock", stockSwitchState);
        return JsonUtils.toJsonObjectCopy(extra).toString();
    }

    /**
     * For admins with the feature on, stores the number of delivery shops in emptyWeightCount.
     * Errors are ignored and leave the count at 0, which turns the admin weight check off.
     */
    private void loadItemStock() {
        if (StoreUtil.INSTANCE.isAdminRole() && MobileItemModule.featureConfig.isEnabled()) {
            new ItemDetailTask().getChainItemDeliveryShopsNum(goodsId, getHostActivity()).subscribe(new Consumer<Integer>() {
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
     * Turns propertyVos into propList: one object per property with propId, propName and, when it
     * has values, textList of value ids; property 5 named Flavor with values 11 and 12 gives an
     * object with propId 5, propName Flavor and textList [11,12]. An empty list gives "".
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

    /**
     * Loads the shop's category tree, fills the spinner data and then runs step 0 of
     * updateViewForState.
     */
    private void loadCategories() {
        new DefaultTask.Builder(hostActivity)
                .setPath("kdt.itemcategories/1.0.0/get")
                .setSignParams(new String[]{"response", "categories"})
                .setCallback(new BaseTaskCallback<List<GoodsCategoryEntity>>() {
                    // Only the failure callbacks set categoryLoadDone, so a spinner touch retries
                    // only after a failed load.
                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        categoryLoadDone = true;
                    }

                    @Override
                    public void onSuccess(List<GoodsCategoryEntity> data, int totalPages) {
                        // The list is replaced by data, while categoryNames and
                        // subCategoryNames are appended to by index. Entry i of each
                        // corresponds to category i.
                        categoryEntities.clear();
                        categoryIdMap.clear();
                        categoryEntities = data;
                        for (int i = 0; i < categoryEntities.size(); i++) {
                            categoryNames.add(categoryEntities.get(i).name);
                            List<GoodsSubCategoryEntity> subCategories = categoryEntities.get(i).subCategories;
                            // A category whose only subcategory has its own cid as parent cid is a
                            // leaf itself: its name maps to its cid and its sub list stays empty,
                            // which later hides the right spinner. Otherwise every subcategory
                            // name maps to its cid.
                            if (subCategories.size() == 1 && subCategories.get(0).cid == subCategories.get(0).parentCid) {
                                categoryIdMap.put(categoryEntities.get(i).name, categoryEntities.get(i).cid);
                                subCategoryNames.add(new ArrayList<String>());
                            } else {
                                List<String> subList = new ArrayList<>(subCategories.size());
                                for (int j = 0; j < subCategories.size(); j++) {
                                    subList.add(subCategories.get(j).name);
                                    categoryIdMap.put(subCategories.get(j).name, subCategories.get(j).cid);
                                }
                                subCategoryNames.add(subList);
                            }
                        }
                        if (getContext() != null) {
                            updateViewForState(0);
                        }
                    }

                    @Override
                    public void onServerError(ErrorResponse errorResponse) {
                        super.onServerError(errorResponse);
                        categoryLoadDone = true;
                    }
                })
                .get();
    }

    /**
     * Clears the done flag before the request, so touches during the request do not start another
     * one.
     */
    private void reloadCategories() {
        categoryLoadDone = false;
        loadCategories();
    }

    /**
     * Asks whether the shop is on the goods-attribute white list and shows or hides the property
     * row. The API client is created lazily; every loader here does the same check.
     */
    private void loadGoodsAttributeWhiteList() {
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
                        inGoodsAttributeWhiteList = data;
                        handleGoodsPropertyView();
                    }
                });
    }

    /**
     * The local-weight white list decides canEditPriceScope, which gates the heavy-continued rows
     * and the heavy_continued field.
     */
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
                canEditPriceScope = data;
                updateHeavyContinuedVisibility();
            }
        });
    }

    /**
     * Managers ask the server for the price model: "0" or an error turns the guide price range
     * off, any other value turns it on. Admins get it on without a request; other roles change
     * nothing. The price layout is redrawn in each handled case.
     */
    private void loadPriceModel() {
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

    /**
     * The quick-refund white list uses the same endpoint as the heavy-continued check with another
     * key; a true answer lets the switch turn on without the agreement sheet.
     */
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

    /**
     * Stores the shop's delivery flags. For a new physical item they become its defaults, except
     * that catering and tea and bake goods start without express; an existing item keeps the flags
     * it was loaded with.
     */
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

    /**
     * Shows the unconditional-return tip when the shop is on the platform, and also when the check
     * fails.
     */
    private void loadShopRemoteStatus() {
        ShopRemotes.isShopPlatform(getContext()).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean data) {
                if (data) {
                    unconditionalReturnTipLayout.setVisibility(View.VISIBLE);
                } else {
                    unconditionalReturnTipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                unconditionalReturnTipLayout.setVisibility(View.VISIBLE);
            }
        });
    }

  private ListItemButtonView deliveryButton;
  private TextView titleView;
  private ListItemButtonView saleTimeButton;
  private ListItemButtonView purchaseLimitButton;
  private LinearLayout noSkuLayout;
  /**
   * Single-spec price field, visible to the package; fillGoodsEntity and saveGoods read it.
   */
  EditText noSkuPriceInput;
  private EditText singleSkuStock;
  private EditText containerFeeInput;
  private ItemSwitchView unlimitStockSwitch;
  private LinearLayout singleStockLayout;
  private View singleSkuStockLine;
  private TextView addSkuButton;
  private SwitchCompat limitBuySwitch;
  private LinearLayout buyRightsContainer;
  private ListItemButtonView memoButton;
  private View singleSkuStub;
  private View nameDivider;
  private EditText barcodeInput;
  private View freightDivider;
  private String tagNames;
  private TextView unitText;
  private boolean templateChanged;
  private String goodsAlias;
  /**
   * Checked by isFreightRequired before the heavy-continued switch counts.
   */
  private Boolean heavyContinuedEnabled;
  private Boolean priceHidden;
  /**
   * Unboxed in updatePriceVisibility for managers, where it decides whether the price stays
   * editable and the scope view shows.
   */
  private Boolean priceEditable;
  /**
   * Chain stock mode for managers; 1 shows a separate store stock field next to the parent stock.
   */
  private Integer stockMode;
  /**
   * Unboxed in loadGoodsData for managers, where false shows the branch tip.
   */
  private Boolean branchTipHidden;

  /**
   * Shows the buy-rights rows the shop may use. With purchase rights both rows show; otherwise the
   * white list decides the level row alone and the tag row stays hidden, and an error hides both
   * rows and the whole block.
   */
  private void checkShopPermission() {
    if (ShopManager.isSupportPurchaseRight()) {
      updateOwnerButtons(true, true);
    } else {
      ShopRemotes.isInWhiteList(getContext())
          .subscribe(new ToastObserver<Boolean>(getContext()) {
            @Override
            public void handleResponseError(ErrorResponseException throwable) {
              updateOwnerButtons(false, false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
              updateOwnerButtons(aBoolean, false);
            }
          });
    }
  }

  /**
   * Managers see the branch tip unless it is hidden, the freight section and, for center-store
   * items, the special settings. Their stock mode is fetched before the categories load, so
   * stockMode is set by the time step 4 reads it. Other roles load the categories at once with
   * stockMode still 0.
   */
  private void loadGoodsData() {
    if (StoreUtil.INSTANCE.isManagerRole()) {
      if (!branchTipHidden) {
        branchTipText.setVisibility(View.VISIBLE);
      }

      showFirstSection();

      if (isCenterStoreItem()) {
        showSpecialSettingLayout();
      }

      ShopRemotes.getChainShopStockMode(MobileItemModule.INSTANCE.getWscInterface().getKdtId(), getContext())
          .subscribe(new ToastObserver<Integer>(getContext()) {

            @Override
            public void onNext(Integer integer) {
              stockMode = integer;
              reloadCategories();
            }
          });
    } else {
      reloadCategories();
    }
  }

  /**
   * Opens the property manager with a copy of the current properties; the answer comes back under
   * request code 80.
   */
  private void openPropertyManage() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      Bundle bundle = new Bundle();
      if (ListUtils.isNotEmpty(propertyVos)) {
        final ArrayList<GoodsPropertyVo> goodsPropertyVos = new ArrayList<>(propertyVos);
        bundle.putParcelableArrayList("ARGS_GOODS_PROPERTY", goodsPropertyVos);
      }
      WrapperActivity.Companion.startForResult(activity, PropertyManageFragment.class, bundle, 80);
    }
  }

  /**
   * Lays out the price inputs by role; later steps override earlier ones. A manager's field is
   * locked and grey unless priceEditable holds, and a center-store item ends with an editable
   * field and no freight section or price scope.
   */
  private void updatePriceVisibility() {
    if (!StoreUtil.INSTANCE.isNotSpecialRole()) {
      priceScopeView.setVisibility(View.GONE);
      priceScopeLayout.setVisibility(View.GONE);
    } else {
      priceScopeView.setVisibility(View.VISIBLE);
      updateScopeVisibility();
    }

    if (StoreUtil.INSTANCE.isManagerRole()) {
      noSkuPriceInput.setEnabled(false);
      noSkuPriceInput.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
      priceScopeLayout.setVisibility(View.GONE);
      if (priceEditable) {
        noSkuPriceInput.setEnabled(true);
        noSkuPriceInput.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
        priceScopeView.setVisibility(View.VISIBLE);
      } else {
        priceScopeView.setVisibility(View.GONE);
      }
    }

    if (isCenterStoreItem()) {
      noSkuPriceInput.setEnabled(true);
      noSkuPriceInput.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
      firstSectionLayout.setVisibility(View.GONE);
      priceScopeView.setVisibility(View.GONE);
    }
  }

  /**
   * The flag used to judge whether or not the freight fill is required.
   *
   * @return The Flag of freight template.
   */
  private boolean isFreightRequired() {
    // An enabled and checked heavy-continued switch needs weight whatever the template is.
    if (heavyContinuedEnabled != null
        && heavyContinuedEnabled
        && canEditPriceScope
        && heavyContinuedSwitch.getItemSwitch().isEnabled()) {
      if (heavyContinuedSwitch.isChecked()) {
        return true;
      }
    }
    // With templateChanged the fields set by the freight result are used, otherwise the template
    // stored on the entity; both ways need express on, a template id and valuation type 2.
    if (templateChanged) {
      return null != expressEnabled
          && expressEnabled
          && 0 < deliveryTemplateId
          && 2 == channelType;
    } else {
      if (null != expressEnabled
          && expressEnabled
          && goodsEntity != null
          && goodsEntity.deliveryTemplateId > 0
          && (goodsEntity.deliveryTemplateValuationType == 2)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Picks the next save step: upload pictures first when there are any, otherwise the
   * qualification picture; when neither exists and the flag is false, the form is submitted at
   * once. New items pass true.
   */
  private void refreshMediaSection(boolean animate) {
    if (animate || (compressedImagePaths.size() != 0 ||
        !TextUtils.isEmpty(processedPicPath))) {
      if (compressedImagePaths.size() > 0) {
        uploadImages();
      } else {
        uploadCccImage();
      }
    } else {
      submitGoodsForm();
    }
  }

  /**
   * Hides delivery, freight and weight rows, which distribution goods, virtual goods and type 4
   * goods do not use.
   */
  private void hideAdvancedViews() {
    deliveryWayLayout.setVisibility(View.GONE);
    firstSectionLayout.setVisibility(View.GONE);
    singleSkuWeightLayout.setVisibility(View.GONE);
    singleSkuWeightLine.setVisibility(View.GONE);
  }

  /**
   * 处理高度
   *
   * @param expand 是展开还是收起
   */
  private void animateLayoutHeight(boolean expand) {
    // With 98 dp worth 294 px, a hidden tag row gives 147 px; the shift halves the pixel value and
    // drops any remainder.
    int max = ViewUtils.dp2px(getContext(), 98.0F);
    // 如果 列表售卖的文案没显示，容器的高度要减半
    if (buyRightsTagItem.getVisibility() == View.GONE) {
      max >>= 1;
    }

    // The animator runs from 0 to max, but the listeners compute the height from the animated
    // fraction and ignore the animated value.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, max);

    // Expanding grows the height from 0 to max and collapsing shrinks it from max to 0, each over
    // 320 ms.
    if (expand) {
      int finalMax = max;
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          float percent = valueAnimator.getAnimatedFraction();

          int height = (int) (percent * finalMax);

          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animatedLayout.getLayoutParams();
          layoutParams.height = height;
          animatedLayout.setLayoutParams(layoutParams);
        }
      });
    } else {
      int finalMax1 = max;
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          float percent = 1.0F - valueAnimator.getAnimatedFraction();

          int height = (int) (percent * finalMax1);

          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animatedLayout.getLayoutParams();
          layoutParams.height = height;
          animatedLayout.setLayoutParams(layoutParams);
        }
      });
    }
    valueAnimator.setDuration(320);
    valueAnimator.start();
  }

  /**
   * Switches to the plain single-spec form and resets the mark code to "000000000000", so the
   * catering and tea and bake checks fail afterwards. priceHidden is unboxed here and must be set.
   */
  private void showSingleSkuLayout() {
    defaultBarcode = "000000000000";

    singleSkuStub.setVisibility(View.GONE);
    skuSwitch.setVisibility(View.VISIBLE);
    priceLayout.setVisibility(priceHidden.booleanValue() ? View.GONE : View.VISIBLE);
    categoryLayout.setVisibility(View.VISIBLE);
    editLayout.setVisibility(View.VISIBLE);
    barcodeLayout.setVisibility(View.VISIBLE);
    multiSkuLayout.setVisibility(View.GONE);
  }

  /**
   * Rebuilds goodsTags, tagIds and tagNames from the tags whose type is "0", "2" or the hidden-tag
   * name; ids are joined by "," and names by " ". With no kept tag the row shows the not-selected
   * hint.
   */
  private void updateTagSelection(List<GoodsTagEntity> tagEntities) {
    goodsTags.clear();
    tagNames = "";
    tagIds = "";
    for (int i = 0; i < tagEntities.size(); i++) {
      if ("0".equals(tagEntities.get(i).type)
          || getActivity().getString(R.string.item_sdk_goods_tag_tag_hide_name)
          .equals(tagEntities.get(i).type)
          || "2".equals(tagEntities.get(i).type)) {
        goodsTags.add(tagEntities.get(i));
        tagIds += tagEntities.get(i).id + (tagEntities.size() - 1 == i ? "" : ",");
        tagNames += tagEntities.get(i).name + (tagEntities.size() - 1 == i ? "" : " ");
      }
    }
    groupChoiceItem.setText(tagNames);
    if ("".equals(tagNames)) {
      groupChoiceItem.setHint(R.string.item_sdk_item_group_not_selected);
    }
  }

  private void hideTagLayout() {
    firstSectionLayout.setVisibility(View.GONE);
  }

  /**
   * Uploads a newly picked video before the pictures, then goes on with refreshMediaSection. The
   * upload is skipped when video is off, there is no video item or videoId is already set.
   * Progress is uploaded * 100 / total, so 5 of 20 gives 25. The upload runs on the io scheduler
   * and its results arrive on the main thread. Success stores the media id and goes on; failure
   * clears saving, shows the error and ends the save.
   */
  @SuppressLint("CheckResult")
  private void uploadVideoThenRefresh(final boolean animate) {
    if (!videoEnabled || currentMediaData == null || videoId != 0) {
      refreshMediaSection(animate);
    } else {

      progressDialog = new RoundProgressDialog(getContext());
      progressDialog.setMessage("正在上传视频");
      TencentMediaUploader tencentMediaUploader =
          new TencentMediaUploader(new Function2<Long, Long, Unit>() {
            @Override
            public Unit invoke(Long uploadedSize, Long totalSize) {
              int progress = (int) (uploadedSize * 100 / totalSize);
              progressDialog.setProgress(progress);
              return null;
            }
          });

      AnalyticsAPI.getInstance(getContext()).buildEvent("publish_goods_with_video")
          .desc("发布商品的时候含有视频").pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
          .eventType("view").track();

      // The local file is shared through the app's file provider, whose authority is the package
      // name followed by ".biz.wsc.fileprovider".
      Uri uri = FileProvider
          .getUriForFile(getContext(), getContext().getApplicationInfo().packageName + ".biz.wsc.fileprovider",
              new File(currentMediaData.getUri()));
      tencentMediaUploader
          .uploadMedia(getActivity().getApplication(), uri, new HashMap<>())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
              progressDialog.show();
              progressDialog.getProgressBar().setMax(100);
              progressDialog.getProgressBar().reset();
            }
          })
          .subscribe(new Consumer<TencentResponse>() {
            @Override
            public void accept(TencentResponse tencentResponse) throws Exception {
              progressDialog.requestDismiss();
              progressDialog.dismiss();
              videoId = tencentResponse.getMediaId();
              if (videoId != 0) {
                AnalyticsAPI.getInstance(getContext()).buildEvent("upload_video_success")
                    .desc("上传视频成功").pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
                    .eventType("view").track();
              }
              refreshMediaSection(animate);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              progressDialog.requestDismiss();
              progressDialog.dismiss();
              saving = false;
              String error = TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.item_sdk_upload_video_fail) : throwable.getMessage();
              YzMessageDialog.Companion.show(getActivity(), "提示", error, "我知道了");
              Map maps = new HashMap<>();
              maps.put("error", error);
              AnalyticsAPI.getInstance(getContext()).buildEvent("upload_video_failed")
                  .desc("上传视频失败").params(maps).pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
                  .eventType("view").track();
            }
          });
    }
  }

  /**
   * Hides the preparation time row and its divider, used only by tea and bake goods.
   */
  private void hideExtraItem() {
    prepareTimeItem.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
  }

  /**
   * Hides the price calendar row, which only validity type 3 shows.
   */
  private void hidePicLayout() {
    priceCalendarContainer.setVisibility(View.GONE);
  }

  /**
   * Opens the preview of the pictures at position; the preview screen answers request code 3.
   */
  private void previewPictures(List<MediaEntity> pictures, int position) {
    ArrayList<String> uris = new ArrayList<>();
    for (MediaEntity picture : pictures) {
      uris.add(picture.getPath());
    }
    PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(getActivity(), uris, position, 3);
  }

  /**
   * Builds the qualification picture grid and adds it to the activity's container. Taps preview
   * the pictures; adding is blocked for distribution items and for managers on items the center
   * store did not create.
   */
  private void setupPicGrid() {
    qualificationGridFragment = DraggableGridFragment.newInstance(3, 1, true, false);
    qualificationGridFragment.setLayoutRes(R.layout.item_sdk_view_item_imagepic);
    qualificationGridFragment.setClickCallback(new ItemClickCallback() {
      @Override
      public void onItemClick(int position, DraggableData draggableData) {
        List<MediaEntity> listTemp = new ArrayList<>();
        for (DraggableData item : qualificationGridFragment.getDataItems()) {
          MediaEntity picture = new MediaEntity();
          picture.setMimeType("image/png");
          picture.setPath(item.getUri());
          listTemp.add(picture);
        }
        previewPictures(listTemp, position);
      }
    });
    qualificationGridFragment.setAddCallback(new ItemAddCallback() {
      @Override
      public void onItemAdd() {
        if ((goodsEntity != null && goodsEntity.isFenxiao())
            || (StoreUtil.INSTANCE.isManagerRole() && !isCenterStoreItem())) {
          return;
        }
        openImagePicker();
      }
    });

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

    // commitAllowingStateLoss lets the grid be added even after the activity has saved its state.
    appCompatActivity.getSupportFragmentManager().beginTransaction()
        .add(R.id.container_ccc_qualification_pic_add, qualificationGridFragment,
            "TAG_DRAGGABLE_GRID_VIEW_QUA")
        .commitAllowingStateLoss();

    // The container is hidden after 200 ms; showSpecialLayout and showPropertyInput show it again
    // when the category needs a picture.
    cccQualificationContainer.postDelayed(new Runnable() {
      @Override
      public void run() {
        cccQualificationContainer.setVisibility(View.GONE);
      }
    }, 200);
  }

  /**
   * Builds the main grid with room for 15 pictures plus one video; it is editable for everyone
   * except managers on items the center store did not create.
   */
  private void setupVideoGrid() {
    videoEnabled = true;

    imageGridFragment = DraggableGridFragment.newInstanceWithVideo(
        4,
        videoEnabled ? 16 : 15,
        !StoreUtil.INSTANCE.isManagerRole() ||
            (StoreUtil.INSTANCE.isManagerRole() && isCenterStoreItem()),
        true,
        videoEnabled
    );
    imageGridFragment.setClickCallback(new ItemClickCallback() {
      @Override
      public void onItemClick(int position, DraggableData data) {
        // Clicks are ignored while a save runs.
        if (saving) {
          return;
        }

        // The video item opens the player instead of the picture preview.
        if (data.getViewType() == 2) {
          openVideo(data);
          return;
        }
        List<MediaEntity> options = new ArrayList<>();
        boolean hasVideo = false;
        for (DraggableData datum : imageGridFragment.getDataItems()) {
          if (datum.getViewType() == 2) {
            hasVideo = true;
            continue;
          }

          MediaEntity picture = new MediaEntity();
          picture.setPath(datum.getUri());
          picture.setMimeType("image/png");
          options.add(picture);
        }
        // The video sits first in the grid, so with a video the preview index is the grid position
        // minus one.
        previewPictures(options, hasVideo ? position - 1 : position);
      }
    });
    imageGridFragment.setDeleteCallback(new ItemDeleteCallback() {
      @Override
      public void onItemDelete(int position, DraggableData draggableData) {
        // Deleting the video clears both the item and its id, so the next save uploads no video
        // and sends video_id 0.
        if (draggableData.getViewType() == 2) {
          currentMediaData = null;
          videoId = 0;

          imageGridFragment.setOverviewShown(false);
          imageGridFragment.setData(imageGridFragment.getDataItems());
        }
      }
    });
    imageGridFragment.setAddCallback(new ItemAddCallback() {
      @Override
      public void onItemAdd() {
        if (saving) {
          return;
        }

        addPic();
      }
    });

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

    appCompatActivity.getSupportFragmentManager().beginTransaction()
        .add(R.id.add_pic_dynamic_grid_container, imageGridFragment, "TAG_DRAGGABLE_GRID_VIEW")
        .commitAllowingStateLoss();
  }

  /**
   * Inflates the catering single-spec stub inside contentLayout. It returns when the stub is
   * already inflated, and empties foodSkuLayouts when rows were kept from before.
   */
  private void initSingleSkuViews2() {
    if (contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub) == null) {
      return;
    }
    singleSkuStub = contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub);
    if (foodSkuLayouts == null) {
      foodSkuLayouts = new ArrayList<>();
    } else {
      foodSkuLayouts.clear();
    }

    ViewStub viewStub =
        (ViewStub) contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub);
    viewStub.inflate();

    skuContainer = (LinearLayout) contentLayout.findViewById(R.id.food_goods_edit_sku_container);
    addSkuButton = (TextView) contentLayout.findViewById(R.id.food_goods_sku_add_button);
    noSkuLayout = (LinearLayout) contentLayout.findViewById(R.id.food_goods_edit_no_sku_layout);
    foodStockEdit = (EditText) contentLayout.findViewById(R.id.item_food_goods_single_sku_stock);
    foodPriceEdit = (EditText) contentLayout.findViewById(R.id.item_food_no_sku_price_input);
    boxPriceInput = (EditText) contentLayout.findViewById(R.id.item_food_no_sku_food_container_fee_input);
    stockSwitch = (ItemSwitchView) contentLayout.findViewById(R.id.food_goods_unlimit_stock);
    stockLayout = (LinearLayout) contentLayout.findViewById(R.id.item_food_goods_single_sku_stock_layout);
    stockDivider = contentLayout.findViewById(R.id.item_food_goods_single_sku_stock_line);
    addSkuButton.setOnClickListener(this);
    // Unlimited stock hides the stock row and its divider; limited stock shows both.
    stockSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @AutoTrackInstrumented
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(compoundButton);
        stockLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        stockDivider.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
      }
    });

    // On focus loss a lone "." is cleared and any other price is rewritten with two decimals, e.g.
    // "12.5" becomes the two-decimal text of 12.5.
    foodPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
          if (!"".equals(foodPriceEdit.getText().toString().trim())) {
            if (".".equals(foodPriceEdit.getText().toString())) {
              foodPriceEdit.setText("");
            } else {
              double price = Double.parseDouble(foodPriceEdit.getText().toString().trim());
              foodPriceEdit.setText(DigitUtils.formatTwoDecimals(price));
            }
          }
        }
      }
    });

    // The catering stub ends in the plain single-spec layout; the catering type later brings back
    // its own views.
    showSingleSkuLayout();
  }

    private ListItemButtonView mCategoryView;
    private String categoryCode;
    /**
     * Multi-spec switch; turning it on sets batchSkuSet and shows the SKU editor entry.
     */
    private ItemSwitchView skuSwitch;
    private EditText noSkuNumInput;
    private EditText singleSkuWeightInput;
    /**
     * Store stock field for chain stock mode 1; saveGoods reads it for managers on items the
     * center store did not create.
     */
    private EditText independenceSkuNumInput;
    private LinearLayout independenceSkuNumLayout;
    private LinearLayout singleSkuWeightLayout;
    private View singleSkuWeightLine;
    private View independenceSkuNumLine;
    private TextView stockLockedTips;
    private ScrollView innerScrollView;
    private LinearLayout multiSkuLayout;
    /**
     * Compared with skuJson by isSkuChanged.
     */
    private String originalSkuJson;
    private boolean levelDiscountEnabled;
    /**
     * Written by the unconditional-return switch.
     */
    private Boolean freeShippingEnabled;
    private Boolean categoryReset;
    private Boolean shelfAllowed;

    /**
     * Blocks spinner touches during a save by consuming them. A press after a failed category load
     * starts a reload, and the touch then still opens the spinner.
     */
    class SpinnerOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (saving) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (categoryLoadDone) {
                        reloadCategories();
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Wires the click and switch listeners; bindViews and both single-spec stubs must have run
     * first.
     */
    private void bindListeners() {
        goodsTypeItem.setOnClickListener(this);
        memoItem.setOnClickListener(this);
        postFeeItem.setOnClickListener(this);
        categorySpinner.setOnTouchListener(new SpinnerOnTouchListener());
        rightSpinner.setOnTouchListener(new SpinnerOnTouchListener());

        dividerView.setOnClickListener(this);

        templateItem.setOnClickListener(this);
        sellTimeItem.setOnClickListener(this);

        buyRightsInfoIcon.setOnClickListener(this);
        expandTextView.setOnClickListener(this);

        depotGoodsButton.setOnClickListener(this);

        templateItem.setOnClickListener(this);
        sellTimeItem.setOnClickListener(this);
        addHint.setOnClickListener(this);

        descriptionItem.setOnClickListener(this);
        buyRightsLevelItem.setOnClickListener(this);
        buyRightsTagItem.setOnClickListener(this);
        expiryDateItem.setOnClickListener(this);
        effectiveButton.setOnClickListener(this);
        useInstructionItem.setOnClickListener(this);
        wechatCardItem.setOnClickListener(this);
        orderDeadlineItem.setOnClickListener(this);

        categoryButton.setOnClickListener(this);
        addSaleTimeLayout.setOnClickListener(this);
        addFoodAttributeLayout.setOnClickListener(this);

        onlineStoreLayout.setOnClickListener(this);
        newCategoryItem.setOnClickListener(this);
        prepareTimeItem.setOnClickListener(this);
        // Long category paths are cut at the start so the leaf end stays visible.
        newCategoryItem.setContentEllipsize(TextUtils.TruncateAt.START);
        holidaySwitch.setSwitchChecked(false);
        // Checked sends holidays_available 0 and unchecked sends 1.
        holidaySwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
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

        // Turning quick refund on needs the agreement once per store: a stored "1" under the key
        // built from the online store id, or the white list, lets the switch stay on; otherwise
        // the switch is turned back off and the agreement sheet opens.
        quickRefundSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked) {
                    if (PrefUtils.getDefault()
                            .getStringOrEmpty("com.youzan.mobile.biz.SHARED_QUICK_PROTOCOL"
                            + Base64.encode(String.valueOf(ShopManager.getOnlineStoreId()).getBytes())).equals("1")) {
                        quickRefundEnabled = true;
                    } else if (!quickRefundEnabled) {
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
        // Accepting needs the checkbox ticked; the switch is then turned on and "1" is stored
        // under the store's key, so later attempts skip the sheet.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showShort(getContext(), "请先勾选同意协议");
                } else {
                    quickRefundEnabled = true;
                    actionSheet.dismiss();
                    quickRefundSwitch.setSwitchChecked(true);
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
        // Opens the quick-refund agreement page in the in-app web view.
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
        // The buy-rights rows slide open or closed with the switch.
        buyRightsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                animateLayoutHeight(isChecked);
            }
        });
        // Turning reserve on shows the deadline row and, when no deadline exists yet, starts with
        // "0-14:00", which the hint shows as the same day at 14:00.
        advanceReserveSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked) {
                    orderDeadlineItem.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(preOrderTime)) {
                        preOrderTime = "0-14:00";
                    }
                    // "days-hh:mm" split into days, hour and minute
                    String[] split = preOrderTime.replace(":", "-").split("-");
                    String day = split[0].equals("0") ? "当天" : "前" + split[0] + "天";
                    orderDeadlineItem.setHint("使用日期" + day + split[1] + ":" + split[2]);
                } else {
                    orderDeadlineItem.setVisibility(View.GONE);
                }
            }
        });
        afterSaleLayout.setOnClickListener(this);
        // The filter limits tariffRateEdit by a maximum value and digit counts set in its arguments;
        // its exact rule is in DoubleInputFilter.
        tariffRateEdit.setFilters(new InputFilter[]{new DoubleInputFilter(28.9, 2,3)});
        // Turning multi-spec on shows the SKU editor entry and clears the guide prices so they are
        // not sent; turning it off shows the single-spec fields again, and resetCategory drops the
        // tea and bake preparation data.
        skuSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if(isChecked) {
                    batchSkuSet = true;
                    multiSkuLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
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
                    resetCategory();
                }
            }
        });
    }

    /**
     * Shows one picture, or none for an empty url, in the qualification grid.
     */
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
        if(goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub) == null) return;
        singleSkuStub = goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub);
        // Inflating the single-spec views starts from a non-batch state.
        batchSkuSet = false;
        ((ViewStub) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_edit_single_sku_stub)).inflate();
        skuSwitch = (ItemSwitchView) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_sku_switch_view);
        multiSkuLayout = (LinearLayout) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_multi_sku_layout);
        batchSetItem = (ListItemButtonView) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_sku_set);
        editLayout = (LinearLayout) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.goods_edit_no_sku_layout);
        noSkuNumInput = (EditText) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_no_sku_num_input);
        noSkuPriceInput = (EditText) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_no_sku_price_input);
        priceScopeView = (ItemPriceScopeView) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.iv_no_sku_price);
        priceScopeLayout = (LinearLayout) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.ll_price_scope_info);
        singleSkuWeightInput = (EditText) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight);
        // The weight field is limited by DoubleInputFilter with the arguments given here.
        singleSkuWeightInput.setFilters(new InputFilter[]{new DoubleInputFilter(99999.0, 7, 3)});
        // On focus loss a lone "." is cleared and any other value is rewritten by
        // GoodsUtils.formatWeight from the value times 1000, so "1.5" is passed on as 1500.
        singleSkuWeightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!"".equals(singleSkuWeightInput.getText().toString().trim())) {
                        if (".".equals(singleSkuWeightInput.getText().toString())) {
                            singleSkuWeightInput.setText("");
                        } else {
                            float price = Float.parseFloat(singleSkuWeightInput.getText()
                                    .toString().trim());
                            singleSkuWeightInput.setText(GoodsUtils.formatWeight(price * 1000));
                        }
                    }
                }
            }
        });
        independenceSkuNumInput = (EditText) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_input);
        independenceSkuNumLayout = (LinearLayout) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_layout);
        independenceSkuNumLine = goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_no_idependence_sku_num_layout_line);
        singleSkuWeightLayout = (LinearLayout) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight_layout);
        singleSkuWeightLine = goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.item_goods_single_sku_weight_layout_line);
        stockLockedTips = (TextView) goodsEditLayout.findViewById(com.youzan.mobile.biz.R.id.no_sku_stock_locked_tips);
        // The stock-locked tip shows only for a loaded item with stockLocked 1.
        stockLockedTips.setVisibility(goodsEntity == null || goodsEntity.stockLocked != 1 ? View.GONE : View.VISIBLE);
        // The store stock field stays hidden until step 4 finds stock mode 1.
        independenceSkuNumLayout.setVisibility(View.GONE);
        independenceSkuNumLine.setVisibility(View.GONE);
        // The price is rewritten with two decimals on focus loss; a lone "." is cleared.
        noSkuPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!"".equals(noSkuPriceInput.getText().toString().trim())) {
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

    /**
     * Rebuilds the property row from the JSON string stored on the entity; an empty string leaves
     * the row unchanged.
     */
    private void updatePropertyView() {
        LogUtils.info("goodsProperty","initTeaBakePropertyView updateGoodsPropertyData");
        if (TextUtils.isEmpty(goodsEntity.goodsPropertyDTOListStr)) return;
        List<OnlineGoodsDetailDTO.PropertyDTO> list = JsonUtils.parseTypedList(goodsEntity.goodsPropertyDTOListStr, new TypeToken<List<OnlineGoodsDetailDTO.PropertyDTO>>() {});
        setProperties(PropertyUtils.INSTANCE.toGoodsPropertyVos(list));
    }

    /**
     * Rewrites loaded multi-property SKUs into the save shape. Each SKU's propertiesNameJson, a
     * list of k and v pairs, becomes one object: [{"k":"Color","v":"Red"},{"k":"Size","v":"L"}]
     * gives {"Color":"Red","Size":"L"}. Weight is added only while isFreightRequired holds, and
     * item type 10 uses skuId as the outer id instead of outerId.
     */
    private void buildSkuJson(String skuList) {
        LogUtils.debug(getLogTag(), "goods sku: " + skuList);
        List<SkuEntity> skuEntities = JsonUtils.parseTypedList(skuList, new TypeToken<List<SkuEntity>>() {});
        JsonArray skuArray = new JsonArray();
        int length = skuEntities.size();
        double tempPriceSku = Double.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            long quantity = skuEntities.get(i).quantity;
            long parentQuantity = skuEntities.get(i).parentQuantity;
            if (tempPriceSku > skuEntities.get(i).price) {
                tempPriceSku = skuEntities.get(i).price;
            }
            JsonObject skuObject = new JsonObject();
            JsonObject skuProperty = new JsonObject();
            JsonArray properties = new JsonParser().parse(skuEntities.get(i).propertiesNameJson).getAsJsonArray();
            for (int x = 0; x < properties.size(); x++) {
                skuProperty.addProperty(properties.get(x).getAsJsonObject().get("k").getAsString(),
                        properties.get(x).getAsJsonObject().get("v").getAsString());
            }
            skuObject.add("sku_property", skuProperty);
            skuObject.addProperty("sku_price", skuEntities.get(i).price);
            skuObject.addProperty("sku_quantity", skuEntities.get(i).quantity);
            if (isFreightRequired()) {
                skuObject.addProperty("sku_weight", "" + skuEntities.get(i).weight);
            }
            if (goodsEntity.itemType == 10) {
                skuObject.addProperty("sku_outer_id", skuEntities.get(i).skuId);
            } else {
                skuObject.addProperty("sku_outer_id", skuEntities.get(i).outerId);
            }
            skuArray.add(skuObject);
        }
        skuJson = skuArray.toString();
    }

    //判断是否添加的全是代发商品 且没有售出sku
    private boolean isAllStockUnsold() {
        boolean allUnsold = false;
        // Non-distribution items and items without stock rows count as not all unsold.
        if (goodsEntity == null || !goodsEntity.isFenxiao() ||
                goodsEntity.newSkuEntity == null ||
                goodsEntity.newSkuEntity.stockVOS == null ||
                goodsEntity.newSkuEntity.stockVOS.size() == 0) {
            return allUnsold;
        }
        allUnsold = true;
        for (int i = 0; i < goodsEntity.newSkuEntity.stockVOS.size(); i++) {
            if (goodsEntity.newSkuEntity.stockVOS.get(i).isSell != 0) {
                allUnsold = false;
                break;
            }
        }
        return allUnsold;
    }

    /**
     * Shows the rejection reason in a bottom sheet with a scrollable text, a link to the help page
     * and a close button.
     */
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

    /**
     * Needs the shelf flag, the local-weight white list and the heavy-continued switch checked.
     */
    private boolean canShowShelf() {
        return shelfAllowed != null && shelfAllowed && canEditPriceScope && heavyContinuedSwitch.isChecked();
    }

    private boolean isDefaultCategoryType() {
        // This is the default category only for virtualType 0 together with that exact mark code.
        return virtualType == 0 && "010000000001".equals(defaultBarcode);
    }

    /**
     * originalSkuJson must be non-null here.
     */
    private boolean isSkuChanged() {
        return !originalSkuJson.equals(skuJson);
    }

    /**
     * Drops the tea and bake data and resets the preparation time to 0; called when multi-spec is
     * turned off.
     */
    public void resetCategory(){
        if (teaBakeEntity != null){
            teaBakeEntity = null;
        }
        categoryReset = true;
        prepareTimeItem.setHint("点击选择");
        prepareTime = 0L;
    }

    private View headerView;
    private boolean supplierItemEdited;
    /**
     * 1 while the catering unlimited-stock switch is on; set by buildSkuData and sent as
     * is_max_stock.
     */
    private int stockSwitchState;
    private EditText foodPriceEdit;
    private EditText foodStockEdit;
    private ListItemButtonView propertyItem;
    private ItemSwitchView stockSwitch;
    private LinearLayout imageContainer;
    private ListItemButtonView useScopeItem;
    /**
     * Set by the price model; unboxed in shouldShowPriceRange for managers.
     */
    private Boolean priceScopeEnabled;
    /**
     * Read by hasDeliveryWay; while it is false that method returns true.
     */
    private boolean deliveryWayShown;

    /**
     * Reads the catering form into priceText, boxPrice, stockSwitchState and skuJson. With no rows
     * the single price field is used and skuJson is left as it was. With rows, priceText becomes
     * the lowest price, so "12", "8.5" and "10" give "8.5". A row missing its tag or price is not
     * sent; the last row is tested after trimming and, when incomplete, counted in emptySkuCount.
     */
    public void buildSkuData(){
        int len;
        JsonArray skuArray;
        len = foodSkuLayouts != null ? foodSkuLayouts.size() : 0;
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
            // Prices are compared as floats but kept as the typed text.
            if (priceText != null
                    && !"".equals(priceText)
                    && !foodSkuLayouts.get(i).getPriceText().equals("")
                    && Float.parseFloat(priceText) > Float.parseFloat(foodSkuLayouts.get(i).getPriceText())) {
                priceText = foodSkuLayouts.get(i).getPriceText();
            } else if (priceText == null || "".equals(priceText)) {
                priceText = foodSkuLayouts.get(i).getPriceText();
            }

            boolean isLast = i == len - 1;
            boolean invalid = i < len - 1
                    ? (foodSkuLayouts.get(i).getTagText().equals("") || foodSkuLayouts.get(i).getPriceText().equals(""))
                    : (foodSkuLayouts.get(i).getTagText().trim().equals("") || foodSkuLayouts.get(i).getPriceText().trim().equals(""));

            if (invalid) {
                // only an incomplete last row is counted
                if (isLast) {
                    emptySkuCount++;
                }
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("sku_price", foodSkuLayouts.get(i).getPriceText());
                JsonObject property = new JsonObject();
                // The property key is skuTagHint or, when it is empty, the default tag name from
                // resources.
                property.addProperty(skuTagHint.equals("") ?
                        getContext().getString(R.string.item_sdk_sku_goods_tag) : skuTagHint,
                        foodSkuLayouts.get(i).getTagText());
                json.add("sku_property", property);
                json.addProperty("sku_quantity", foodSkuLayouts.get(i).getStockText());
                json.addProperty("sku_outer_id", foodSkuLayouts.get(i).getSkuOutId());

                // The row's box price and stock mode are nested as a catering object inside the
                // SKU.
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("box_price", foodSkuLayouts.get(i).getBoxPrice());
                extraInfo.put("is_max_stock", foodSkuLayouts.get(i).isMaxStockEnabled() ? 1 : 0);
                String cateringJson = JsonUtils.toJsonObjectCopy(extraInfo).toString();
                JsonParser parser = new JsonParser();  //创建json解析器
                JsonObject jsonObject = parser.parse(cateringJson).getAsJsonObject();
                json.add("catering", jsonObject);
                skuArray.add(json);

            }
        }
        skuJson = skuArray.toString();

    }

    /**
     * True only for a manager on an item the center store created (initialStatus 1).
     */
    public Boolean isCenterStoreItem(){
        return initialStatus == 1 && StoreUtil.INSTANCE.isManagerRole();
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Admins always get the guide price range; managers only while the price model enables it.
     */
    public boolean shouldShowPriceRange() {
        return (StoreUtil.INSTANCE.isManagerRole() && priceScopeEnabled) || StoreUtil.INSTANCE.isAdminRole();
    }

    /**
     * && binds tighter than ||, so the second test is isDeliveryOptional together with
     * !replaceDeliveryMode. A true result hides the quick-refund row and keeps
     * support_quick_refund out of the request.
     */
    public boolean hasDeliveryWay() {
        return virtualType != 0 ||
                (MobileItemModule.wscInterface.isDeliveryOptional()) && !replaceDeliveryMode ||
                (MobileItemModule.wscInterface.isDeliveryHidden()) ||
                !deliveryWayShown;
    }


    /**
     * Reads the form, checks it step by step and starts the save. The first failing check shows a
     * dialog and returns. A manager on an item the center store did not create saves without
     * confirmation; everyone else confirms first. The save itself runs collectImagePaths on a new
     * thread and then posts MSG_UPDATE_GRID.
     */
    public void saveGoods() {

        // Returns when the views are not bound yet.
        if (goodsNameEdit == null) {
            return;
        } else {
            titleText = goodsNameEdit.getText().toString();
        }
        // Non-catering goods: in multi-spec mode the price is the entity's price from the SKU
        // editor and the quantity "0"; otherwise price, stock, weight and guide range come from
        // the single-spec fields.
        if (!"000000000041".equals(defaultBarcode)) {
            if (batchSkuSet) {
                priceText = String.valueOf(goodsEntity.price);
                quantityText = "0";
            } else {
                quantityText = noSkuNumInput.getText().toString().trim();
                weightText = singleSkuWeightInput.getText().toString().trim();
                // For a manager, when stockMode is 1 and the item is not a center store item, the
                // center store stock field replaces the ordinary stock value.
                if (StoreUtil.INSTANCE.isManagerRole() && 1 == stockMode && !isCenterStoreItem()) {
                    quantityText = independenceSkuNumInput.getText().toString().trim();
                }
                priceText = noSkuPriceInput.getText().toString().trim();
                minPrice = priceScopeView.getMinPrice();
                maxPrice = priceScopeView.getMaxPrice();
            }
        } else {
            // Catering goods without multi-spec and without skuJson read the single stock field.
            if (!batchSkuSet && TextUtils.isEmpty(skuJson)){
                quantityText = foodStockEdit.getText().toString().trim();
            }

        }
        // Without the white list the category is the selected subcategory, else the selected
        // category, else 0; the selected name must be a key of categoryIdMap.
        if (!inWhiteList) {
            if (rightSpinner.getSelectedItem() != null) {
                selectedCategoryId = categoryIdMap.get(rightSpinner.getSelectedItem().toString());
            } else if (categorySpinner.getSelectedItem() != null) {
                selectedCategoryId = categoryIdMap.get(categorySpinner.getSelectedItem().toString());
            } else {
                selectedCategoryId = 0;
            }
        }

        // For catering, buildSkuData sets priceText and skuJson before the checks read them.
        if (defaultBarcode.equals("000000000041")) {
            buildSkuData();
        }
        if ("".equals(titleText)) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_title_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if ("".equals(priceText)) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_price_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (Double.parseDouble(priceText) > 9999999) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_price_range,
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
        } else if (("".equals(quantityText) && !batchSkuSet && !defaultBarcode.equals("000000000041"))
                || (defaultBarcode.equals("000000000041") && stockSwitchState==0 && "".equals(quantityText) && "".equals(skuJson))) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_num_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (!TextUtils.isEmpty(boxPrice)
                && Double.parseDouble(boxPrice) > 9999999) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_box_price_range,
                    R.string.item_sdk_know, false);
            return;
        } else if (isEmptyWeightFieldMissing()) {
            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_no_input_weight_tip, R.string.item_sdk_know,false);
            return;
        } else if (isWholesaleFieldMissing()) {
            DialogUtils.showMessageDialog(getHostActivity(),
                    String.format(getString(R.string.item_sdk_center_store_no_input_weight_tip), emptyWeightCount),
                    R.string.item_sdk_know,false);
            return;
        } else if (isFreightRequired() && !batchSkuSet && TextUtils.isEmpty(weightText)) {
            DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_hint,
                    R.string.item_sdk_know, false);
            return;
        } else if (( !isFreightRequired() && TextUtils.isEmpty(weightText)) || batchSkuSet ||
                !(Float.parseFloat(weightText) < 0.001)) {
            // A weight above 10000 is too heavy.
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
            if (batchSkuSet && !isSkuWeightValid(goodsEntity)) {
                DialogUtils.showMessageDialogRes(getContext(), R.string.item_sdk_item_weight_hint,
                        R.string.item_sdk_know, false);
                return;
            } else if (((currentMediaData != null && 1 == imageGridFragment.getDataItems().size())
                    || (currentMediaData == null && imageGridFragment.getDataItems().size() == 0))) {
                DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_please_add_at_least_one_pic,
                        R.string.item_sdk_know, false);
                return;
            } else if ("".equals(postFee)) {
                DialogUtils.showMessageDialogRes(getHostActivity(),R.string.item_sdk_item_post_fee_hint,
                        R.string.item_sdk_know, false);
                return;
            } else if (Double.parseDouble(postFee) > 999) {
                DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_post_fee_range,
                        R.string.item_sdk_know, false);
                return;
            } else if (!StringUtils.isEmpty(description) && description.length() > 500000) {
                DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_item_desc_max_range,
                        R.string.item_sdk_know, false);
                return;
            } else if (!replaceDeliveryMode && virtualType == 0 && !expressEnabled && !selfPickEnabled && !cityDeliveryEnabled) {
                DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_at_least_one_delivery_way,
                        R.string.item_sdk_know, false);
                return;
            } else {
                // White-listed haitao goods need a tariff rate.
                if(goodsEntity !=null && "010000000043".equals(goodsEntity.markCode)){
                    Boolean isInHaiTaoWhiteList = goodsEntity.haiTaoEntity.isInHaiTaoWhiteList;
                    if(isInHaiTaoWhiteList!=null && isInHaiTaoWhiteList){
                        CharSequence text =tariffRateEdit.getText();
                        if(TextUtils.isEmpty(text)){
                            DialogUtils.showMessageDialogRes(getHostActivity(), R.string.item_sdk_tariffrate_need_add,
                                    R.string.item_sdk_know,false);
                            return;
                        }
                    }

                }
                // Changing a supply item's price or SKUs picks a stronger confirm text; only item
                // type 0 counts.
                if (goodsEntity != null && goodsEntity.supplierItem) {
                    if (goodsEntity.itemType == 0) {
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
        // This path has no confirm dialog.
        if (StoreUtil.INSTANCE.isManagerRole() && !isCenterStoreItem()){
            inputMethodManager.hideSoftInputFromWindow(goodsNameEdit.getWindowToken(), 0);
            // Message 12 is sent before the worker thread starts, and MSG_UPDATE_GRID only after
            // collectImagePaths finishes. The handler relies on this order.
            updateHandler.sendEmptyMessage(12);
            saving = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    collectImagePaths();
                    updateHandler.sendEmptyMessage(MSG_UPDATE_GRID);
                }
            }).start();
            return;
        }
        if (0 != goodsId) {
            if (supplierItemEdited) {
                confirmMessage = R.string.item_sdk_msg_goods_save_goods_with_sku_or_price_edit;
            } else {
                confirmMessage = R.string.item_sdk_confirm_update_goods;
            }
        } else {
            confirmMessage = R.string.item_sdk_confirm_add_goods;
        }
        // The confirm button starts the same sequence as the manager path above.
        DialogUtils.showCancelDialogRes(getHostActivity(), confirmMessage,
                R.string.item_sdk_confirm, new DialogUtils.OnClickListener() {
            @Override
            public void onClick2() {
                inputMethodManager.hideSoftInputFromWindow(goodsNameEdit.getWindowToken(), 0);
                updateHandler.sendEmptyMessage(12);
                saving = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        collectImagePaths();
                        updateHandler.sendEmptyMessage(MSG_UPDATE_GRID);
                    }
                }).start();
            }
        }, false);
    }

    /**
     * Turns the guide price range on for this form and for the SKU editor, then shows its info row
     * for existing items.
     */
    public void enablePriceScope() {
        priceScopeEnabled = true;
        GoodsWeexUtils.INSTANCE.setNewPrepareEnabled(true);
        priceScopeView.setVisibility(View.VISIBLE);
        updateScopeVisibility();
    }

    /**
     * Turns the guide price range off for this form and the SKU editor and hides the scope view
     * and its info row.
     */
    public void disablePriceScope() {
        priceScopeEnabled = false;
        GoodsWeexUtils.INSTANCE.setNewPrepareEnabled(false);
        priceScopeView.setVisibility(View.GONE);
        priceScopeLayout.setVisibility(View.GONE);
    }

    /**
     * The scope info row is shown for existing items only.
     */
    public void updateScopeVisibility() {
        if (goodsId == 0) {
            priceScopeLayout.setVisibility(View.GONE);
        } else {
            priceScopeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the property names joined by "," as the hint, or the not-added text, and stores the
     * list for buildPropertiesJson; a null list is stored as null.
     */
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
            propertyItem.setHint("");
            propertyItem.setHint(R.string.item_sdk_retail_goods_not_add);
        }
        this.propertyVos = properties;
    }

    /**
     * Stores the rich description and switches the hint between added and not added.
     */
    public void setDescription(String str) {
        description = str;
        if (StringUtils.isEmpty(description)) {
            descriptionItem.setHint(getHostActivity().getString(R.string.item_sdk_goods_pic_description_not_add));
        } else {
            descriptionItem.setHint(getHostActivity().getString(R.string.item_sdk_goods_pic_description_add));
        }
    }

    /**
     * A time before now, compared in yyyy-MM-dd HH:mm:ss form, clears the schedule and shows the
     * default hint.
     */
    public void setSellTime(String str) {
        String now = DateUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
        boolean before = DateUtils.isBefore(str, now, "yyyy-MM-dd HH:mm:ss");
        if (before) {
            sellTime = null;
            sellTimeItem.setHint(getHostActivity().getString(R.string.item_sdk_goods_sell_time_hint));
        } else {
            sellTime = str;
            sellTimeItem.setHint(str);
        }
    }

    /**
     * Stores the usage instruction and switches the hint between set and unset.
     */
    public void setUseInstruction(String str) {
        useInstruction = str;
        if (!TextUtils.isEmpty(str)) {
            useInstructionItem.setHint(R.string.item_sdk_goods_use_instruction_set);
        } else {
            useInstructionItem.setHint(R.string.item_sdk_goods_use_instruction_unset);
        }
    }

    /**
     * Parses a JSON array of tags and keeps the same subset as for a loaded item.
     */
    public void setTagsFromJson(String json) {
        JsonElement tagsElement = new JsonParser().parse(json);
        List<GoodsTagEntity> list = JsonUtils.toList(tagsElement.getAsJsonArray(), GoodsTagEntity.class);
        updateTagSelection(list);
    }

    /**
     * Replaces the qualification grid's data.
     */
    public void setPictures(List<DraggableData> list) {
        qualificationGridFragment.setData(list);
    }

    /**
     * Stores the catering attributes and redraws their rows.
     */
    public void setIngredientCategories(List<IngredientCategoryEntity> list) {
        ingredientCategories = list;
        refreshFoodAttributes();
    }
    /**
     * Same layouts as spinnerItemLayout and spinnerDropdownItemLayout, used for the category
     * spinner.
     */
    private static final int SPINNER_ITEM_LAYOUT = R.layout.item_sdk_simple_spinner_item;//下拉框上的item
    private static final int SPINNER_DROPDOWN_ITEM_LAYOUT = R.layout.item_sdk_simple_spinner_dropdown_item;
    private ListItemButtonView refundItem;
    private TextView tipsText;
    private ListItemButtonView attributeItem;
    private LinearLayout cateringLayout;
    private ListItemButtonView extraInfoItem;
    private View bottomDivider;
    private LinearLayout specLayout;
    private TextView statusText;
    private TextView distributionCategoryTipsText;
    /**
     * Copied into originalSnapshot in step 4.
     */
    private String editSnapshot;
    private String originalSnapshot;
    private int subCategoryIndex;
    private boolean updateWechatBag;
    private Boolean supplierItem;
    /**
     * Distribution flag of the loaded item, cached in step 4.
     */
    private Boolean fenxiao;
    /**
     * True when the loaded item came without a category path.
     */
    private Boolean categoryMissing;

    /**
     * Applies loaded data to the views in three steps: 0 after the categories load, 4 after the
     * item loads, 5 after the white list answers for an existing item.
     */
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
                // Selecting the last category fires the listener, which builds the subcategory
                // spinner.
                categorySpinner.setSelection(categoryAdapter.getCount() - 1);
                // The detail load waits for the categories so step 4 can find the item's position
                // in them.
                if (0L != goodsId) {
                    loadGoodsDetail();
                }
            }
            break;
            case 4: {
                //选中商品所在的分类和子分类
                boolean found = false;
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
                    if (categorySpinner.getSelectedItemPosition() == i) {
                        rightSpinner.setSelection(subCategoryIndex);
                    } else {
                        categorySpinner.setSelection(i);
                    }
                    break;

                }

                fenxiao = goodsEntity.isFenxiao();
                originalSnapshot = editSnapshot;
                // Distribution items, managers and period goods cannot switch spec mode or the
                // return option.
                if (fenxiao
                        || StoreUtil.INSTANCE.isManagerRole()
                        || goodsEntity.isPeriodGoods()) {
                    skuSwitch.setEnabled(false);
                    freeShippingSwitch.setEnabled(false);
                }

                // Distribution items and managers cannot change quick refund or its agreement.
                if (fenxiao || StoreUtil.INSTANCE.isManagerRole()) {
                    quickRefundSwitch.setEnabled(false);
                    agreementCheckBox.setEnabled(false);
                }
                if (hasDeliveryWay()) {
                    quickRefundLayout.setVisibility(View.GONE);
                } else {
                    quickRefundLayout.setVisibility(View.VISIBLE);
                }
                // Any stored stock list puts the form into multi-spec mode.
                if (hasStockVOs()) {
                    batchSkuSet = true;
                }
                // The price model is loaded again now that the item is known.
                loadPriceModel();
                if (batchSkuSet) {
                    skuSwitch.setSwitchChecked(true);
                    batchSetItem.setHint(R.string.item_sdk_sku_batch_set_has_set);
                } else {
                    skuSwitch.setSwitchChecked(false);
                    List<SkuEntity> skuList = goodsEntity.skus;
                    int skuListSize = skuList.size();
                    noSkuPriceInput.setText(DigitUtils.formatTwoDecimals(goodsEntity.price));

                    priceScopeView.setMaxPrice(goodsEntity.maxGuidePrice, StoreUtil.INSTANCE.isManagerRole());
                    priceScopeView.setMinPrice(goodsEntity.minGuidePrice, StoreUtil.INSTANCE.isManagerRole());
                    priceText = noSkuPriceInput.getText().toString().trim();
                    minPrice = priceScopeView.getMinPrice();
                    maxPrice = priceScopeView.getMaxPrice();
                    noSkuNumInput.setText(goodsEntity.num + "");
                    // Locked stock and distribution items show a grey read-only quantity;
                    // otherwise only non-managers may edit it.
                    if ((goodsEntity != null && goodsEntity.stockLocked == 1) || fenxiao) {
                        noSkuNumInput.setEnabled(false);
                        noSkuNumInput.setTextColor(Color.parseColor("#999999"));
                    } else {
                        noSkuNumInput.setEnabled(!StoreUtil.INSTANCE.isManagerRole());
                        noSkuNumInput.setTextColor(Color.parseColor("#505050"));
                    }
                    // Managers see the parent quantity and a locked price and weight.
                    if (StoreUtil.INSTANCE.isManagerRole()) {
                        noSkuNumInput.setEnabled(false);
                        noSkuPriceInput.setEnabled(false);
                        noSkuNumInput.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                        noSkuPriceInput.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                        noSkuNumInput.setText(goodsEntity.parentQuantity + "");
                        singleSkuWeightInput.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
                    }
                    // stockMode is unboxed here, so it must not be null by this point.
                    independenceSkuNumLayout.setVisibility(1 == stockMode.intValue() ? View.VISIBLE : View.GONE);
                    independenceSkuNumLine.setVisibility(1 == stockMode.intValue() ? View.VISIBLE : View.GONE);

                    // In stock mode 1 the main field shows the parent stock and the store field
                    // the store's own stock.
                    if (1 == stockMode.intValue()) {
                        noSkuNumInput.setText(goodsEntity.parentQuantity + "");
                        independenceSkuNumInput.setText(goodsEntity.num + "");
                    }

                    //商品重量
                    float itemWeight = goodsEntity.itemWeight;
                    if (itemWeight > 0.0F) {
                        singleSkuWeightInput.setText(GoodsUtils.formatWeight(itemWeight));
                    }
                    GoodsUtils.setWeightInputFilter(singleSkuWeightInput);
                    weightText = singleSkuWeightInput.getText().toString().trim();

                    //显示规格信息
                    if (skuListSize == 0) {
                        //显示商品价格和库存
                        editLayout.setVisibility(View.VISIBLE);

                        // Distribution items show the "total" price limit as hint and lock the
                        // price field.
                        if (goodsEntity.isFenxiao() && !goodsEntity.goodsRetailPriceLimit.isEmpty()) {
                            GoodsPriceLimitEntity retailPriceLimit = goodsEntity.goodsRetailPriceLimit.get("total");
                            if (retailPriceLimit != null) {
                                showPriceLimitHint(retailPriceLimit.min, retailPriceLimit.max);
                            }
                        }
                    } else {
                        //隐藏商品价格和库存
                        editLayout.setVisibility(View.GONE);
                        // The list is cleared before rebuilding, so reloading does not stack
                        // old SKU layouts. Rows are only built for the catering mark code; other
                        // goods with SKUs get none here.
                        foodSkuLayouts.clear();
                        if (!TextUtils.isEmpty(goodsEntity.markCode) && goodsEntity.markCode.equals("000000000041")) {
                            for (int i = 0; i < skuListSize; i++) {
                                FoodGoodsSkuEditLayout skuLayout = new FoodGoodsSkuEditLayout(getContext(), skuContainer);
                                skuLayout.setTagText(skuList.get(i).propertiesName);
                                skuLayout.setPriceText(skuList.get(i).price + "");
                                skuLayout.setStockText(skuList.get(i).quantity + "");
                                skuLayout.setMaxStockEnabled(skuList.get(i).cateringSku.isMaxStock == 1);
                                skuLayout.setBoxPrice(skuList.get(i).cateringSku.boxPrice);
                                skuLayout.showItemLayout();
                                skuLayout.setSkuOutId(skuList.get(i).outerId);
                                skuLayout.setOnRemoveSkuLayoutListener(onRemoveSkuLayoutListener);
                                foodSkuLayouts.add(skuLayout);
                                skuContainer.addView(skuLayout);
                            }
                        }

                    }
                }

                // Template, goods type and card settings come straight from the item.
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
                    // Card settings are kept as a map for submitGoodsForm, and the quantity is
                    // taken from num.
                    eCardInfoMap = (HashMap<String, Object>) JsonUtils.parseMap(JsonUtils.toJson(eCardEntity));
                    quantityText = goodsEntity.num + "";
                }

                /*************商品申请退款******************/
                eCardRefundEntity = eCardEntity.eCardRefundEntity;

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
                if (effectiveType == 0) {
                    effectiveButton.setHint(R.string.item_sdk_item_valid_now);
                } else if (1 == effectiveType) {
                    effectiveButton.setHint(getString(R.string.item_sdk_item_valid_after_order_customization_edit, effectiveDelayHours));
                } else if (2 == effectiveType) {
                    effectiveButton.setHint(R.string.item_sdk_valid_after_next_day);
                }

                /*************商品有效期*******************/
                validityType = goodsEntity.eCardEntity.validityType;
                //日期区间
                if (validityType == 2) {
                    if (!TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityEnd)
                            && !TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityStart)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityEnd)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityStart)) {
                        // The stored end is the moment after the last day, since the save sends
                        // the end at 24:00:00, so 1 is subtracted before formatting to get the
                        // last day back. Both bounds must be non-empty and not "0".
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

                    setSpecSectionVisible(true);
                    // The deadline "days-hour:minute" is split as the reserve switch does;
                    // "1-09:30" shows one day before at 09:30 and turns the reserve switch on.
                    preOrderTime = goodsEntity.eCardEntity.itemPreOrderTime;

                    if (!TextUtils.isEmpty(preOrderTime)) {
                        String[] splitTime = preOrderTime.replace(":", "-").split("-");
                        String dayText;
                        if (splitTime[0].equals("0")) {
                            dayText = "当天";
                        } else {
                            dayText = "前" + splitTime[0] + "天";
                        }

                        advanceReserveSwitch.setSwitchChecked(true);
                        orderDeadlineItem.setVisibility(View.VISIBLE);
                        orderDeadlineItem.setHint("使用日期" + dayText + splitTime[1] + ":" + splitTime[2]);

                    }
                }

                /*************节假日可用*******************/
                holidaysAvailable = goodsEntity.eCardEntity.holidaysAvailable ? 1 : 0;
                // The switch is checked when holidaysAvailable is 0.
                holidaySwitch.setSwitchChecked(holidaysAvailable == 0);
                // For distribution items the switch itself is disabled and tapping the row shows a
                // toast.
                if (fenxiao) {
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
                // "0" means no scheduled listing; any other value is a timestamp formatted for
                // display and kept in sellTime.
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
                // Quick refund is shown and loaded only while hasDeliveryWay is false.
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
                    unconditionalReturnLayout.setVisibility(View.VISIBLE);
                } else {
                    unconditionalReturnLayout.setVisibility(View.GONE);
                }

                // The unconditional-return switch shows supportUnconditionalReturn, with null as
                // off.
                freeShippingSwitch.setSwitchChecked(supportUnconditionalReturn == null ? false : supportUnconditionalReturn);

                //图文描述
                String desc = goodsEntity.desc;
                if (desc != null) {
                    description = desc;
                }

                // Managers cannot open the description editor.
                descriptionItem.setEnabled(!StoreUtil.INSTANCE.isManagerRole());
                if (StringUtils.isEmpty(description)) {
                    descriptionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_pic_description_not_add));
                } else {
                    descriptionItem.setHint(hostActivity.getString(R.string.item_sdk_goods_pic_description_add));
                }
                // Card sections show only for type 3.
                setSpecSectionVisible(3 == goodsEntity.virtualType);

                //是否是供货商品item
                supplierItem = goodsEntity.supplierItem;
                //配送方式
                express = goodsEntity.express;
                selfPick = goodsEntity.selfPick;
                cityDelivery = goodsEntity.cityDelivery;
                // The loaded delivery flags replace the defaults; updateDeliveryWays also redraws
                // the delivery section.
                updateDeliveryWays(express, cityDelivery, selfPick);
                // From here on the mark code is the item's own.
                defaultBarcode = goodsEntity.markCode;
                haiTaoLayout.setVisibility(View.GONE);
                // Distribution items hide delivery and only set the type hint; haitao ones show
                // the tariff read-only.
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
                        setupFoodGoodsViews();
                        goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_food_goods));
                        applyCateringInfo(goodsEntity.cateringEntity);

                        showDeliverySection();
                        hideExtraItem();
                    } else {
                        if (3 == goodsEntity.virtualType) {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_virtual_goods));
                            hideAdvancedViews();
                            hideExtraItem();
                        } else if (2 == goodsEntity.virtualType) {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_virtual_goods_0));
                            hideAdvancedViews();
                            hideExtraItem();
                        } else if ("010000000043".equals(goodsEntity.markCode)) {//海淘商品
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_haitao_goods));
                            Boolean inHaiTaoWhiteList = goodsEntity.haiTaoEntity.isInHaiTaoWhiteList;
                            if (inHaiTaoWhiteList != null && inHaiTaoWhiteList) {
                                haiTaoLayout.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(goodsEntity.haiTaoEntity.tariffRate)) {
                                tariffRateEdit.setText(DigitUtils.formatOneDecimal(goodsEntity.haiTaoEntity.tariffRate));
                            }
                            hideExtraItem();
                        } else if ("010000000001".equals(goodsEntity.markCode)) {//茶饮烘焙
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_tea_bake));
                            showPrepareTime(prepareTime);

                            updatePropertyView();
                            // the property row follows the loaded mark code, whether the white list answered before or after
                            handleGoodsPropertyView();
                            checkSkuMarkMatched();
                            if (teaBakeEntity != null) {
                                //如果有sku的情况下
                                if (teaBakeEntity.itemSkuMarkAggregates != null && teaBakeEntity.itemSkuMarkAggregates.size() > 0) {
                                    // With SKUs, the shared time is shown only when every SKU has
                                    // the same one; stored values are in milliseconds, so 7200000
                                    // shows as 2 hours. Differing times leave the hint empty.
                                    long prepareTime = teaBakeEntity.itemSkuMarkAggregates.get(0).prepareTime;
                                    boolean isSame = true;

                                    for (int i = 0; i < teaBakeEntity.itemSkuMarkAggregates.size(); i++) {
                                        if (teaBakeEntity.itemSkuMarkAggregates.get(i).prepareTime != prepareTime) {
                                            isSame = false;
                                        }
                                    }
                                    if (isSame) {
                                        this.prepareTime = prepareTime / 1000L;
                                        showPrepareTime(this.prepareTime);
                                    } else {
                                        prepareTimeItem.setHint("");
                                    }
                                }
                            }

                            //无sku的情况下
                            if (teaBakeEntity != null && teaBakeEntity.itemSkuMarkAggregates != null && teaBakeEntity.itemSkuMarkAggregates.size() == 0) {
                                this.prepareTime = teaBakeEntity.prepareTime / 1000L;
                                showPrepareTime(this.prepareTime);
                            }

                            // Records whether the times agree, which decides if the preparation
                            // time row may open.
                            updateTeaBakeFlag(teaBakeEntity);
                        } else {
                            goodsTypeItem.setHint(hostActivity.getString(R.string.item_sdk_real_goods));
                            // Type 4 physical goods hide delivery, freight and weight.
                            if (4 == goodsEntity.virtualType) {
                                hideAdvancedViews();
                            } else {
                                showDeliverySection();
                            }
                            hideExtraItem();
                        }
                    }
                }

                goodsNameEdit.setText(goodsEntity.getTitle());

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
                // Same video labels as in showImagesAndVideo.
                if (goodsVideoEntity != null && videoEnabled) {
                    videoId = goodsVideoEntity.videoId;
                    ItemImgEntity itemImgEntity = new ItemImgEntity(goodsVideoEntity.coverUrl, goodsVideoEntity.coverUrl, videoId);
                    String videoStatusString;
                    if (goodsVideoEntity.status == 4) {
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

                // Post type 1 shows the unified fee; 2 shows the template name and keeps its id.
                postFee = goodsEntity.postFee + "";
                int postType = goodsEntity.postType;
                if (1 == postType) {
                    postFeeItem.setHint(String.format(hostActivity.getString(R.string.item_sdk_unify_post_fee), postFee));
                } else if (2 == postType) {
                    deliveryTemplateId = goodsEntity.deliveryTemplateId;
                    postFeeItem.setHint(goodsEntity.deliveryTemplateName);
                }

                // Item type 10 shows the no-freight-change hint and a category tip.
                if (10 == goodsEntity.itemType) {
                    //分销商品不允许修改运费
                    postFeeItem.setHint(R.string.item_sdk_goods_post_fenxiao_no_support);
                    distributionCategoryTipsText.setVisibility(View.VISIBLE);
                }
                // purchaseRight 0 leaves the switch off and any other value turns it on; a changed
                // value fires the switch listener, which animates the rows.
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
                onlineStoreItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_see_detail);
                // leafCategoryId is taken only when the item has a category path.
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
                        categoryName += i < fullCategoryNames.size() - 1 ? fullCategoryNames.get(i) + "/" : fullCategoryNames.get(i);
                    }
                    if (goodsEntity.isFenxiao()) {
                        newCategoryItem.setHint(categoryName);
                    } else {
                        newCategoryItem.setText(categoryName);
                    }
                }
                // Role locks and qualification inputs are applied after the fields are filled.
                applyEditableState();
                updateWeightHint();
                updateHeavyContinued(goodsEntity);
                if (goodsEntity != null && goodsEntity.verifyStatus != null) {
                    String msg = goodsEntity.verifyRejectionMsg;
                    if (msg == null) msg = "";
                    showVerifyNotice(goodsEntity.verifyStatus, msg);
                }

                // Center-store items loaded by a manager are unlocked again after the role locks
                // above.
                if (isCenterStoreItem()) {
                    enableEditViews();
                }
            }
            break;
            case 5: {
                applyEditableState();
                break;
            }
        }

    }

    /**
     * Request code of the main picture picker.
     */
    private final static int REQ_CODE_PICK_IMAGE = 17;

    /**
     * Argument and state keys shared by newInstance, onCreate and onSaveInstanceState.
     */
    public static final String NUMIID = "STATE_NUMIID";
    public static final String SHOW_MINI_TOP = "STATE_SHOW_MINI_TOP";
    private ArrayAdapter<String> spinnerAdapter;
    private LinearLayout secondSectionLayout;
    private View expiryDateContainer;
    private View invoiceExpiryContainer;
    private View separatorView;
    private ItemSwitchView itemSwitchView;
    private View buyRightsBottomLine;
    private TextView noticeTextView;
    /**
     * Index refreshSpecSpinners selects after the first build; the subcategory listener sets it
     * back to 0.
     */
    private int rightSelection;
    /**
     * False until the subcategory spinner was built once; the first build selects its last entry.
     */
    private boolean spinnerInitialized;

    /**
     * Category 4000000 shows the record-number input, filled with the stored value when there is
     * one; any other category hides it.
     */
    private void showCategoryRecordNo(long categoryId) {
        LogUtils.info("qualification", "updateRecordNoInput categoryId is " + categoryId + " mCategoryInWhiteList： " + inWhiteList);
        if (categoryId == 4000000L) {
            sfdaRecordContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(firstPropertyValue)) {
                descriptionEdit.setText(firstPropertyValue);
            }
        } else
            sfdaRecordContainer.setVisibility(View.GONE);
    }

    /**
     * Counts a save that carries multiple specs, with the item id.
     */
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

    /**
     * Runs when the category selection changes: updates the qualification inputs for the selected
     * category's id, then rebuilds the subcategory spinner from subCategoryNames at the same
     * position.
     */
    private void refreshSpecSpinners(int position) {
        showSpecialLayout(categoryIdMap.get(categorySpinner.getSelectedItem().toString()));
        showCategoryRecordNo(categoryIdMap.get(categorySpinner.getSelectedItem().toString()));
        // position indexes subCategoryNames, so it must match the category spinner's order.
        if (subCategoryNames.get(position).size() == 0) {
            // A category without subcategories hides the right spinner and gives it an empty
            // adapter, so saveGoods falls back to the category itself.
            rightSpinner.setVisibility(View.INVISIBLE);
            rightSelection = 0;
            rightSpinner.setSelection(rightSelection);
            spinnerAdapter = new ArrayAdapter(getContext(), spinnerItemLayout, new ArrayList<>());
            rightSpinner.setAdapter(spinnerAdapter);
        } else {
            rightSpinner.setVisibility(View.VISIBLE);
            spinnerAdapter = new ArrayAdapter(
                    getContext(), spinnerItemLayout, subCategoryNames.get(position));
            spinnerAdapter.setDropDownViewResource(spinnerDropdownItemLayout);
            rightSpinner.setAdapter(spinnerAdapter);
            rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AutoTrackHelper.trackListView(parent, view, position);
                    rightSelection = 0;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The first build selects the last subcategory; later builds select rightSelection.
            rightSpinner.setSelection(spinnerInitialized ? rightSelection : spinnerAdapter.getCount() - 1);
            spinnerInitialized = true;
        }
    }


    /**
     * Shows or hides the virtual-card rows together; the price calendar also needs validity type
     * 3.
     */
    private void setSpecSectionVisible(boolean visible) {
        expiryDateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        invoiceExpiryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        virtualGoodsOnlyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        afterSaleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        priceCalendarContainer.setVisibility(visible && 3 == validityType ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 and -1 show the normal template text, -2 the simple one; other types keep the old hint.
     */
    public void setTemplateType(int type) {
        this.templateType = type;
        switch (type) {
            case 0:
            case -1:
                templateItem.setHint(getAttachActivity().getString(com.youzan.mobile.biz.R.string.item_sdk_goods_template_normal));
                break;
            case -2:
                templateItem.setHint(getAttachActivity().getString(com.youzan.mobile.biz.R.string.item_sdk_goods_template_simple));
                break;
        }
    }

    /**
     * Puts the current video back at the front so it stays the first grid item; the caller's list
     * is changed in place.
     */
    public void setImageList(List<DraggableData> list) {
        if (currentMediaData != null && list != null) {
            if (list.size() > 0) {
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
            for (String tmp : imgTempList) {
                if (tmp.equals(imgUrl)) {
                    count++;
                }
            }
            imgTempList.add(imgUrl);
            list.add(new ItemImgEntity(imgUrl, imgUrl, (imgUrl + count).hashCode()));
        }
        return list;
    }

    /**
     * Fetches the properties of a category and applies them; id 0 is ignored. itemRemoteApi must
     * already exist, which the loaders started in onViewCreated take care of.
     */
    private void loadCategoryDetail(long cid, boolean isLeaf) {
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

    /**
     * Creates the fragment for an item id (0 for a new item) and stores the id both in the fields
     * and in the arguments.
     */
    public static AddGoodsFragment newInstance(long numIid, boolean showMiniTop) {
        AddGoodsFragment fragment = new AddGoodsFragment();
        fragment.goodsId = numIid;
        fragment.showMiniTop = showMiniTop;
        Bundle args = new Bundle();
        args.putLong(NUMIID, numIid);
        args.putBoolean(SHOW_MINI_TOP, showMiniTop);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks up to 15 pictures cropped square, with the current ones preselected.
     */
    private void pickImages(ArrayList<String> imgStringList) {
        int maxCount = MAX_GOODS_IMG;
        ImagePickerActivity.PickParamsHolder holder = new ImagePickerActivity.PickParamsHolder()
                .setMaxCount(maxCount)
                .setSelectedItems(imgStringList)
                .setYRatio(1)
                .setXRatio(1);
        ImagePickerActivity.select(getAttachActivity(), holder, REQ_CODE_PICK_IMAGE);
    }

    /**
     * Applies the property list returned by the property manager; a missing intent changes
     * nothing.
     */
    private void handlePropertyResult(Intent data) {
        if (data != null) {
            setProperties(data.getParcelableArrayListExtra("ARGS_GOODS_PROPERTY"));
        }
    }

    /**
     * Shows the input that matches the property's value type: 1 a text field with the property's
     * name and its note as hint, 6 the picture grid with its name; any other type or no property
     * shows neither.
     */
    private void showPropertyInput(PropertyItem propertyItem) {
        if (propertyItem != null) {
            if (propertyItem.getValueType() == 1) {
                sfdaRecordContainer.setVisibility(View.VISIBLE);
                cccQualificationContainer.setVisibility(View.GONE);
                inputPropertyNameText.setText(propertyItem.getName());
                descriptionEdit.setHint(propertyItem.getNote());
            } else if (propertyItem.getValueType() == 6) {
                cccQualificationContainer.setVisibility(View.VISIBLE);
                sfdaRecordContainer.setVisibility(View.GONE);
                selectPropertyNameText.setText(propertyItem.getName());
            } else {
                cccQualificationContainer.setVisibility(View.GONE);
                sfdaRecordContainer.setVisibility(View.GONE);
            }
        } else {
            cccQualificationContainer.setVisibility(View.GONE);
            sfdaRecordContainer.setVisibility(View.GONE);
        }
    }

    // A SKU without weight is only rejected when freight requires it.
    private boolean isSkuWeightValid(GoodsListEntity entity) {
        if (entity != null) {
            NewSkuEntity newSkuEntity = entity.newSkuEntity;
            if (newSkuEntity != null && newSkuEntity.stockVOS != null) {
                for (int i = 0; i < entity.newSkuEntity.stockVOS.size(); i++) {
                    NewSkuEntity.StockVO vo = entity.newSkuEntity.stockVOS.get(i);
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
        // 90061 seconds show as 1 day, 1 hour and 1 minute; leftover seconds are dropped, so 59
        // shows the no-preparation text.
        if (seconds != null) {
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
            if (days == 0L && hours == 0L && minutes == 0L) {
                prepareTimeItem.setHint("无需备货");
            } else {
                prepareTimeItem.setHint(text);
            }
        }
    }

    /**
     * Shows the review notice: status 1 with a tappable part that refreshes the status, status 3
     * with a tappable part that opens the reason; any other status hides the bar. The span offsets
     * must fit the resource texts, and flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
     */
    private void showVerifyNotice(int status, String reason) {
        if (1 == status) {
            SpannableString notice = new SpannableString(getContext()
                    .getString(com.youzan.mobile.biz.R.string.item_sdk_item_wait_check_notice_wait_check));
            notice.setSpan(new VerifyNoticeText(1, ""), 18, 24, 18);
            checkNoticeBar.setSpannableString(notice);
            checkNoticeBar.setVisibility(View.VISIBLE);
        } else if (3 == status) {
            SpannableString notice = new SpannableString(getContext()
                    .getString(com.youzan.mobile.biz.R.string.item_sdk_item_wait_check_notice_check_pass));
            notice.setSpan(new VerifyNoticeText(3, reason), 19, 23, 18);
            checkNoticeBar.setSpannableString(notice);
            checkNoticeBar.setVisibility(View.VISIBLE);
        } else {
            checkNoticeBar.setVisibility(View.GONE);
        }
        TextView noticeText = (TextView) checkNoticeBar.findViewById(com.youzan.mobile.biz.R.id.tv_notice_text);
        // LinkMovementMethod makes the span react to taps, and highlight colour 0 removes the tap
        // tint.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setHighlightColor(0);
    }

    /**
     * Applies a category's properties to the qualification input; only the first property in group
     * 5 is used. A loaded item (isLeaf) shows its stored value; a new pick clears the old values
     * and updates the params.
     */
    private void applyCategoryProperty(CategoryDetailResponse response, boolean isLeaf) {
        PropertyItem property = null;
        if (response != null) {
            CategoryProperRes properRes = response.getResponse();
            if (properRes != null) {
                List<CategoryProperty> properties = properRes.getPropertys();
                ruleId = properRes.getRuleId();
                if (properties != null && !properties.isEmpty()) {
                    for (CategoryProperty categoryProperty : properties) {
                        if (categoryProperty.getPropertyGroup() == 5) {
                            property = categoryProperty.getProperty();
                            break;
                        }
                    }
                }
            }
        }
        showPropertyInput(property);
        if (isLeaf) {
            applyPropertyItem(property);
        } else {
            clearPictureFields();
            if (property != null) {
                GoodsPubParams goodsProperties = goodsEntity.properties;
                // An existing property param of the item keeps its place and takes the new
                // property's id, type and name.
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
                        currentPropertyId = 0L;
                    }
                }
            }
        }
    }

    /**
     * Shows the item's heavy-continued flag and redraws the rows that depend on it.
     */
    private void updateHeavyContinued(GoodsListEntity goodsListEntity) {
        heavyContinuedSwitch.setSwitchChecked(goodsListEntity != null && goodsListEntity.heavyContinued);
        updateHeavyContinuedVisibility();
    }

    /**
     * Category 7000000 shows the picture grid; in every case the grid is reset to firstImageUrl.
     */
    private void showSpecialLayout(long cid) {
        if (cid == 7000000L) {
            cccQualificationContainer.setVisibility(View.VISIBLE);
        } else {
            cccQualificationContainer.setVisibility(View.GONE);
        }
        setSinglePicture(firstImageUrl);
    }

    /**
     * The block shows when either row does; the divider follows the tag row.
     */
    private void updateOwnerButtons(boolean buyButtonTagEnable, boolean upTagButtonTagEnable) {
        bottomTwoLayout.setVisibility((buyButtonTagEnable || upTagButtonTagEnable) ? View.VISIBLE : View.GONE);
        buyRightsLevelItem.setVisibility(buyButtonTagEnable ? View.VISIBLE : View.GONE);
        buyRightsTagItem.setVisibility(upTagButtonTagEnable ? View.VISIBLE : View.GONE);
        buyRightsBottomLine.setVisibility(upTagButtonTagEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Tappable part of the review notice; type 1 refreshes the status and type 3 shows actionText
     * as the rejection reason.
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

        /**
         * Drawn in the theme colour and without underline.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(com.youzan.mobile.biz.R.color.yzwidget_base_dsb4));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Accepts only a three-level pick; the path is shown as "A>B>C" and the third level becomes
     * the leaf.
     */
    @Override
    public void onCategoriesPicked(@NotNull List<? extends CategoryModel> categories) {
        if (categories == null || categories.size() != 3) {
            return;
        }
        String categoryStr = categories.get(0).name + ">" + categories.get(1).name + ">" + categories.get(2).name;
        newCategoryItem.setText(categoryStr);

        leafCategoryId = categories.get(2).id;
    }
    private LinearLayout wechatCardContainer;
    private LinearLayout sellTimeContainer;
    private LinearLayout unconditionalReturnTipLayout;
    private NoticeBar checkNoticeBar;
    private LinearLayout unconditionalReturnLayout;
    private LinearLayout virtualGoodsOnlyContainer;
    private ListItemButtonView orderDeadlineItem;
    private ListItemButtonView groupChoiceItem;
    private LinearLayout priceCalendarContainer;
    private LinearLayout onlineStoreLayout;
    private ListItemButtonView onlineStoreItem;
    private LinearLayout propertyContainer;
    private EditText goodsNameEdit;
    private LinearLayout newCategoryLayout;
    private ListItemButtonView newCategoryItem;
    private View sectionView;
    private LinearLayout goodsEditLayout;
    private LinearLayout sfdaRecordContainer;
    private String remarkText;
    private long savedGoodsId;

    /**
     * Finds the views and adds the listeners that need no loaded data; the two single-spec stubs
     * are inflated last.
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
        // The freight row starts with the unified fee text for the default fee "0".
        postFeeItem.setHint(String.format(getContext().getString(R.string.item_sdk_unify_post_fee), postFee));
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
        goodsNameEdit = view.findViewById(R.id.goods_name_edit_view);

        // Switches the host activity to the quick editor; the host must be an AddGoodsActivity.
        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ItemMiniEditTrack.Companion.trackSwitchToQuick(getContext());
                ((AddGoodsActivity) getActivity()).switchMiniEdit();
            }
        });

        // Typing a title shows the category tip while no leaf category is chosen.
        goodsNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showIntelligentCategoryTips(s);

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
        refundItem = view.findViewById(R.id.virtual_card_refund_itemview);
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
        // The switch writes heavyContinued on the entity, which the save sends, and redraws the
        // dependent rows.
        heavyContinuedSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (goodsEntity != null) {
                    goodsEntity.heavyContinued = isChecked;
                }
                updateHeavyContinuedVisibility();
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
        // The sheet is inflated once and reused each time it opens.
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
        // Order matters here: initSingleSkuViews2 ends in showSingleSkuLayout, which reads the
        // views that initSingleSkuViews finds.
        initSingleSkuViews();
        initSingleSkuViews2();
    }

    /**
     * Finds the stored param of the selected property in the loaded item and shows its first
     * value.
     */
    private void applyPropertyItem(PropertyItem selectedItem) {
        if (selectedItem != null) {
            PropertyParams targetItem = null;
            if (goodsEntity != null && goodsEntity.properties != null && goodsEntity.properties.getPublic_pro_params() != null) {
                for (PropertyParams item : goodsEntity.properties.getPublic_pro_params()) {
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
                // shown through setSinglePicture. Any other type only updates the value type and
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
                        setSinglePicture(targetItem.getVal_names().get(0));
                    }
                }
            }
        }
    }

    /**
     * Handles the end of a save, from the request or from an upload dialog. On success a new item
     * broadcasts the list update, sets result 21 and, from the sale button, opens the share
     * screen; an existing item posts ONLINE_GOODS_EDIT and closes. A server error_response shows
     * its message, and an exception shows the add or update failure toast.
     */
    private void onSaveResponse(Exception e, JsonObject result) {
        saving = false;
        if (e == null) {
            if (result.has("response")) {
                GoodsListEntity entity = new Gson().fromJson(result.getAsJsonObject("response").getAsJsonObject("item"), GoodsListEntity.class);
                // savedGoodsId takes goodsId here; for a new item saved from the sale button it is
                // replaced by the new id below.
                if (0L == (savedGoodsId = goodsId)) {
                    //新增成功
                    Intent intent = new Intent("GoodsListPagerFragment.ACTION_UPDATE_LIST");
                    // Sale button: broadcast mode 0 with the new item, then the share screen with
                    // its links, price and review status.
                    if (currentMode == expandMode) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 0);
                        intent.putExtra("item_sdk_retail_goods_list_item", entity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);
                        Intent resultIntent = new Intent();
                        getAttachActivity().setResult(21, resultIntent);
                        Intent shareIntent = new Intent(getContext(), ShareGoodsAfterAddSuccessActivity.class);
                        shareIntent.putExtra("title", shareTitle);
                        shareIntent.putExtra("text", ShopManager.getDisplayName());
                        shareIntent.putExtra("detail_url", entity.shareUrl);
                        shareIntent.putExtra("pic_url", entity.picUrl);
                        shareIntent.putExtra("pic_thumb_url", entity.picThumbUrl);
                        shareIntent.putExtra("price", DigitUtils.formatTwoDecimals(entity.price));
                        shareIntent.putExtra("content", "" + entity.numIid);
                        savedGoodsId = entity.numIid;
                        shareIntent.putExtra("kdt_goods_id", "" + entity.numIid);
                        shareIntent.putExtra("preview_url", entity.detailUrl);
                        shareIntent.putExtra("qrcode_url", entity.shareUrl);
                        shareIntent.putExtra("verifyStatus", entity.verifyStatus);
                        shareIntent.putExtra("itemId", entity.numIid);
                        shareIntent.putExtra("publish_goods_ability", isCenterStoreItem());
                        startActivity(shareIntent);
                        getAttachActivity().finish();
                    } else if (currentMode == collapseMode) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 4);
                        intent.putExtra("item_sdk_retail_goods_list_item", entity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);
                        Intent resultIntent = new Intent();
                        getAttachActivity().setResult(21, resultIntent);
                        getAttachActivity().finish();
                    }
                    ZanAnalytics.getInstance().onPageEnd(getContext(), "create_goods_success");
                } else {
                    // Where isNotSpecialRole holds the screen returns RESULT_OK; managers also get
                    // an on-shelf or off-shelf toast.
                    if (StoreUtil.INSTANCE.isNotSpecialRole()) {
                        if (StoreUtil.INSTANCE.isManagerRole()) {
                            if (currentMode == expandMode) {
                                ToastUtils.showShort(getContext(), R.string.item_sdk_update_goods_onshelf_success);
                            } else if (currentMode == collapseMode) {
                                ToastUtils.showShort(getContext(), R.string.item_sdk_update_goods_offshelf_success);
                            }
                        }
                        RxBus.getInstance().post(new Intent("ONLINE_GOODS_EDIT"));
                        getAttachActivity().setResult(Activity.RESULT_OK);
                        getAttachActivity().finish();
                    } else {
                        ToastUtils.showShort(getContext(), R.string.item_sdk_update_goods_success);
                        RxBus.getInstance().post(new Intent("ONLINE_GOODS_EDIT"));
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("goods_tags_result", entity.itemTags.toString());
                        getAttachActivity().finish();
                    }

                }
                onSaveFinished();
            } else if (result.has("error_response")) {
                JsonObject error_response = result.get("error_response").getAsJsonObject();
                ToastUtils.showShort(getAttachActivity(), error_response.get("msg").getAsString());
            }
        } else {//新增或修改商品失败
            if (0 == goodsId) {
                ToastUtils.showShort(getAttachActivity(), R.string.item_sdk_add_goods_fail);
            } else {
                ToastUtils.showShort(getAttachActivity(), R.string.item_sdk_update_goods_fail);
            }
        }
    }

    /**
     * Property names the server uses for the 3C certificate and the record number;
     * handleQualificationInfo switches on them and submitGoodsForm sends the same texts.
     */
    private static final String THREE_C = "3C认证证书";
    private static final String ENT = "食药监局商品备案号";
    /**
     * Catering stock mode from the loaded item; 1 is unlimited.
     */
    private int maxStockType;
    private LinearLayout soldTimeLayout;
    private ItemSwitchView featureSwitch;
    private EditText extraInput;
    private long deadlineTime;
    private ItemSwitchView optionSwitch;
    private View footerView;
    private EditText detailInput;
    private ListItemButtonView specItem;
    private ListItemButtonView limitItem; //备注json
    /**
     * Set by updateTeaBakeFlag; unboxed when the preparation time row is tapped.
     */
    private Boolean samePrepareTime;
    private boolean weChatCardSynced;
    /**
     * Delivery flags sent with the save, set by updateDeliveryWays.
     */
    private Boolean cityDeliveryEnabled;
    private Boolean selfPickEnabled;
    /**
     * Set by the host through setFeatureEnabled; unboxed in onViewCreated for a new item.
     */
    private Boolean featureEnabled;

    /**
     * Asks whether the category white list applies (id null for the shop itself). True swaps the
     * spinners for the new category row and runs step 5 for an existing item; false or an error
     * keeps the spinners.
     */
    private void loadWhiteListState(Long id) {
        if (itemRemoteApi == null) {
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
                if (inWhiteList) {
                    newCategoryLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                    if (0 != goodsId) {
                        updateViewForState(5);
                    }
                } else {
                    newCategoryLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                newCategoryLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the item's stored qualification: the record-number property fills firstPropertyValue
     * and the 3C property fills firstImageUrl.
     */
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

    /**
     * Applies settings from the card-sync editor. Both branches rebuild eCardEntity from the map;
     * true merges into eCardInfoMap, while false empties it first, so submitGoodsForm then sends
     * only update_we_chat_bag false. The entry must be a Boolean.
     */
    public void applyWeChatCardData(HashMap<String, Object> data) {
        if ((Boolean) data.get("update_we_chat_bag")) {
            weChatCardSynced = true;
            wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_used);
            if (eCardInfoMap == null) {
                eCardInfoMap = new HashMap<>();

            }
            eCardInfoMap.putAll(data);
            eCardEntity = JsonUtils.fromJson(JsonUtils.toJsonObject(data).toString(), ECardEntity.class);
        } else {
            weChatCardSynced = false;
            if (eCardInfoMap == null) {
                eCardInfoMap = new HashMap<>();
            } else {
                eCardInfoMap.clear();
            }
            eCardInfoMap.putAll(data);
            eCardEntity = JsonUtils.fromJson(JsonUtils.toJsonObject(data).toString(), ECardEntity.class);
            wechatCardItem.setHint(R.string.item_sdk_goods_synchronize_wechat_card_unused);
        }
    }

    /**
     * Shows a distribution price limit as the price hint, makes the field unfocusable and shows
     * the range in a toast on tap.
     */
    public void showPriceLimitHint(double minPrice, double maxPrice) {
        if (getContext() == null) {
            return;
        }
        String hint = getContext().getResources().
                getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint);
        noSkuPriceInput.setHint(String.format(hint, DigitUtils.formatTwoDecimals(minPrice),
                DigitUtils.formatTwoDecimals(maxPrice)));
        noSkuPriceInput.setFocusable(false);
        noSkuPriceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort(getContext(), String.format(getContext().getResources().
                                getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint_toast),
                        DigitUtils.formatTwoDecimals(minPrice),
                        DigitUtils.formatTwoDecimals(maxPrice)));
            }
        });
    }

    /**
     * Loads the catering values (box price, sale time type, stock mode, attributes, sale times)
     * and redraws the catering rows and the delivery section; a null entity keeps the current
     * values.
     */
    private void applyCateringInfo(CateringEntity entity) {
        if (entity != null) {
            boxPrice = entity.boxPrice;
            saleTimeType = entity.isAllDaySold;
            maxStockType = entity.isMaxStock;
            ingredientCategories = entity.ingredientCategoryEntityList;
            soldTimes = entity.soldTimeList;
        }
        fillPriceAndQuantity();
        updateSaleTimeViews();
        updateDeliveryWays(expressEnabled, cityDeliveryEnabled, selfPickEnabled);
        refreshFoodAttributes();
    }

    /**
     * Stores the three delivery flags, mirroring express and city delivery into the entity, writes
     * the names of the enabled ways as the delivery hint separated by spaces, then redraws the
     * delivery section and the quick-refund row.
     */
    public void updateDeliveryWays(Boolean express, Boolean cityDelivery, Boolean selfPick) {
        expressEnabled = express;
        cityDeliveryEnabled = cityDelivery;
        selfPickEnabled = selfPick;
        if (goodsEntity != null) {
            goodsEntity.express = express;
            goodsEntity.cityDelivery = cityDelivery;
        }
        StringBuilder builder = new StringBuilder();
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
        categoryButton.setHint(builder.toString());
        showDeliverySection();
        checkDeliveryWays();
    }

    /**
     * leafCategoryId is unboxed here and must be non-null.
     */
    private void showIntelligentCategoryTips(CharSequence text) {
        if (!TextUtils.isEmpty(text) && leafCategoryId.longValue() == 0L) {
            categoryButton.setHint(getString(R.string.item_sdk_choose_goods_intelligent_category_tips));
        }
    }

    /**
     * A saved video plays from the server URL; when it has none, the server's message is shown
     * instead. A newly picked video plays from its local URI. goodsEntity must be non-null.
     */
    private void openVideo(DraggableData model) {
        String videoUrl = model.getUri();
        GoodsVideoEntity goodsVideoEntity = goodsEntity.videoEntity;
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

    /**
     * Replaces the refund settings from the refund editor; eCardEntity must be non-null.
     */
    public void applyECardRefund(HashMap<String, Object> data) {
        if (eCardRefundMap == null) {
            eCardRefundMap = new HashMap<>();
        } else {
            eCardRefundMap.clear();
        }
        eCardRefundMap.putAll(data);
        eCardRefundEntity = JsonUtils.fromJson(JsonUtils.
                toJsonObject(data).toString(), ECardRefundEntity.class);
        eCardEntity.eCardRefundEntity = eCardRefundEntity;
        if (eCardRefundEntity.isSupportEcardRefund == 0) {
            batchSetItem.setHint(R.string.item_sdk_unsupport_apply_for_refund);
        } else {
            batchSetItem.setHint(R.string.item_sdk_support_apply_for_refund);
        }
    }

    /**
     * Builds memoJson with name, type, multiple and required per memo and a hint of the names
     * joined by ","; an empty list shows the no-memo hint and sends "".
     */
    public void updateMemoList(ArrayList<GoodsMemoEntity> data) {
        this.goodsMemos = data;
        String hint = "";
        memoJson = "";
        //无data，展示无备注
        if (data == null || data.size() <= 0) {
            memoItem.setHint(getContext().getString(R.string.item_sdk_empty_goods_list_memo_tips));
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

    /**
     * Puts a video at the front of the grid, replacing any earlier one. A newly picked video
     * (isVideo true) resets videoId so it is uploaded on save; a loaded one keeps its id.
     */
    public void insertMediaItem(DraggableData model, boolean isVideo) {
        List<DraggableData> dataList = imageGridFragment.getDataItems();
        //remove video
        CommonUtils.removeIf(dataList, new Predicate<DraggableData>() {
            @Override
            public boolean test(DraggableData draggableData) throws Exception {
                return draggableData.getViewType() == 2;
            }
        });

        dataList.add(0, model);
        if (isVideo) {
            videoId = 0;
        }
        currentMediaData = model;
        imageGridFragment.setOverviewShown(true);
        imageGridFragment.setData(dataList);
    }

    /**
     * Stores the catering sale times from their editor and redraws the row.
     */
    public void onSoldTimeApply(int type, List<GoodsFoodSoldTime> times) {
        saleTimeType = type;
        soldTimes = times;
        updateSaleTimeViews();
    }

    /**
     * Applies a goods type chosen in the type screen. Type 3 becomes a single-spec virtual card
     * with a unified fee and no delivery; type 0 becomes catering, tea and bake, or plain physical
     * goods by mark code. Other types only get the updates after the branch: the weight hint and
     * the memo list.
     */
    public void changeGoodsType(int type, String barcode) {
        virtualType = type;
        goodsEntity.virtualType = virtualType;
        defaultBarcode = barcode;
        setSpecSectionVisible(type == 3);
        if (virtualType != type) {
            memoItem.setHint("");
        }
        virtualType = type;
        unconditionalReturnLayout.setVisibility(View.GONE);

        if (type == 3) {
            goodsTypeItem.setHint(getContext().getString(R.string.item_sdk_virtual_goods));
            hideExtraItem();
            showSingleSkuLayout();
            freightType = 1;
            deliveryTemplateId = 0;
            postFeeItem.setHint(String.format(getContext().getString(R.string.item_sdk_unify_post_fee),
                    postFee));
            updateVirtualGoodsViews();
            hideAdvancedViews();
            quickRefundLayout.setVisibility(View.GONE);
        } else if (type == 0) {
            if ("000000000041".equals(defaultBarcode)) {
                goodsTypeItem.setHint(getContext().getString(R.string.item_sdk_food_goods));
                setupFoodGoodsViews();
                updateDeliveryWays(expressEnabled, shopCityDelivery, shopSelfPick);
            } else if (isDefaultCategoryType()) {
                goodsTypeItem.setHint(R.string.item_sdk_tea_bake);
                showPrepareTimeAndProperty();
                updateTeaBakeFlag(teaBakeEntity);
                expressEnabled = false;
                updateDeliveryWays(expressEnabled, shopCityDelivery, shopSelfPick);
                updateHeavyContinuedVisibility();
            } else {
                goodsTypeItem.setHint(getContext().getString(R.string.item_sdk_real_goods));
                postFeeItem.setEnabled(true);
                showSingleSkuLayout();
                hideExtraItem();
                updateDeliveryWays(shopExpress, shopCityDelivery, shopSelfPick);
                unconditionalReturnLayout.setVisibility(View.VISIBLE);
            }

            if (!hasDeliveryWay()) {
                quickRefundLayout.setVisibility(View.VISIBLE);
            }
        }
        updateWeightHint();
        updateMemoList((ArrayList<GoodsMemoEntity>) this.goodsMemos);
    }

    /**
     * 茶饼各 SKU 的备货时间是否一致，无 SKU 时视为一致
     */
    private boolean checkSamePrepareTime(TeaBakeEntity teaBakeEntity) {
        if (teaBakeEntity != null) {
            ArrayList<TeaBakeMultiSkuEntity> skuList = teaBakeEntity.itemSkuMarkAggregates;
            if (skuList != null && skuList.size() > 0) {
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

    /**
     * Must be called before onViewCreated for a new item, which unboxes the flag.
     */
    public void setFeatureEnabled(Boolean flag) {
        featureEnabled = flag;
    }
}
