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

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener, ItemCategoryPicker.OnPickCategoryListener {

    private static final int MSG_UPDATE_GRID = 11;

    private static final int spinnerItemLayout = R.layout.item_sdk_simple_spinner_item;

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
    private boolean videoEnabled;
    private NoticeBar verifyNoticeBar;
    private LinearLayout groupLayout;
    private LinearLayout deliveryLayout;
    private String firstImageUrl;
    private ListItemButtonView expiryDateItem;
    private LinearLayout deliveryWayLayout;
    private InputMethodManager inputMethodManager;
    private LinearLayout freightLayout;
    private CommonActionSheet actionSheet;
    private RoundProgressDialog progressDialog;
    private RelativeLayout sellTimeLayout;
    private ItemSwitchView advanceReserveSwitch;
    private UpdateHandler updateHandler;
    private RelativeLayout validityLayout;
    private TextView labelView;
    private ECardEntity eCardEntity;
    private LinearLayout expressLayout;
    private LoadingButton confirmButton;
    private int channelType;
    private ECardRefundEntity eCardRefundEntity;
    private TextView expandTextView;
    private CheckBoxView agreementCheckBox;
    private int templateType;
    private HashMap<String, Object> eCardInfoMap;
    private LinearLayout errorDescLayout;
    private TextView agreementText;
    private HashMap<String, Object> eCardRefundMap;
    private TextView selectPropertyNameText;
    private View quickRefundSheet;
    private TextView inputPropertyNameText;
    private View bottomView;
    private String startDate;
    private Spinner categorySpinner;
    private LinearLayout foodInfoLayout;
    private String endDate;
    private int freightType;
    private Spinner rightSpinner;
    private ListItemButtonView foodAttributeItem;
    private ListItemButtonView postFeeItem;
    private DeadlinePickerDialog deadlinePicker;
    private List<IngredientCategoryEntity> ingredientCategories;
    private View deliveryView;
    private LinearLayout foodAttributeContainer;
    private int validityType;
    private List<GoodsFoodSoldTime> soldTimes;
    private ListItemButtonView sellTimeItem;
    private ItemSwitchView holidaySwitch;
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
    private DraggableData currentMediaData;
    private EditText weightEdit;
    private EditText sellPointEdit;
    private boolean hasEdit;
    private EditText boxPriceInput;
    private LinearLayout haiTaoLayout;
    private long videoId;
    private ListItemButtonView prepareTimeItem;
    private EditText barcodeEditText;
    public List<GoodsPropertyVo> propertyVos;
    private GoodsListEntity goodsEntity;
    private ItemSwitchView joinDiscountSwitch;
    private GoodsPubParams pubParams;
    private LinearLayout menuLayout;
    private LinearLayout extraLayout;
    private View divider;
    private TextView foodAttributeManageText;
    private String cloudItemCode;
    private LinearLayout foodSkuContainer;
    private View dividerView;
    private TeaBakeEntity teaBakeEntity;
    private WscItemRemoteApi itemRemoteApi;
    private EditText titleEdit;
    private TextView addFoodSkuText;
    private SparseArray<String> imageIdMap;
    private DraggableGridFragment imageGridFragment;
    private SwitchCompat buyRightsSwitch;
    private long categoryCache;
    private List<Integer> deliveryWays;
    private ListItemButtonView goodsTypeItem;
    private LinearLayout addSaleTimeLayout;
    private long topParentCategoryId;
    private LinearLayout heavyContinuedContainer;
    private ItemSwitchView multiSkuSwitch;
    private LinearLayout foodSaleTimesLayout;
    private List<GoodsTagEntity> goodsTags;
    private ListItemButtonView categoryButton2;
    private LinearLayout firstSectionLayout;
    private ListItemButtonView buyRightsLevelItem;
    private View deliveryWayView;
    private String skuJson;
    EditText priceEdit;
    private ListItemButtonView buyRightsTagItem;
    private View fullLayout;
    private EditText originPriceEdit;
    private View quickRefundBottomView;
    private EditText stockEdit;
    private ListItemButtonView memoItem;
    private List<GoodsSkuEditLayout> skuEditLayouts;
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
    private LinearLayout animatedLayout;
    private View priceDivider;
    private TextView cancelText;
    private String boxPrice;
    private String useInstruction;
    private DraggableGridFragment videoGridFragment;
    private View stockDivider;
    private TextView closeText;
    private List<FoodGoodsSkuEditLayout> foodSkuLayouts;
    private String shareUrl;
    private String qualificationId;
    private TextView priceHintText;
    private ScrollView scrollView;
    private String deliveryTemplateName;
    private String recommendRuleId;
    private ItemPriceScopeView priceScopeView;
    private View topView;
    private Long minPrice;
    private String locationId;
    private LinearLayout categoryLayout;
    private ImageView buyRightsInfoIcon;
    private Long maxPrice;
    private LinearLayout usInfoLayout;
    private LinearLayout deliveryIdLayout;
    private ListItemButtonView descriptionItem;
    private String memoJson;
    private EditText descriptionEdit;
    private ListItemButtonView batchSetItem;
    private ListItemButtonView deliveryTemplateItem;
    private String description;
    private ListItemButtonView groupItem;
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
    private long goodsId;
    private boolean showMiniTop;
    private String originalMarkCode;
    private String defaultBarcode;
    private String processedPicPath;
    private List<GoodsCategoryEntity> categoryEntities;
    private List<String> categoryNames;
    private List<List<String>> subCategoryNames;
    private Map<String, Long> categoryIdMap;
    private Integer initialStatus;
    private int virtualType;
    private boolean canEditPriceScope;
    private boolean templateLoaded;
    private boolean categoryLoaded;
    private boolean batchSkuSet;
    private boolean supportBackClick;
    private Boolean isVirtual;
    private Boolean isEcard;
    private int expandMode;
    private int collapseMode;
    private int saleTimeType;
    private int emptySkuCount;
    private int emptyWeightCount;
    private int effectiveDelayHours;
    private int holidaysAvailable;
    private String sellTime;
    private int advanceReserveDays;
    private long deliveryTemplateId;
    private long subGoodsId;
    private List<ItemImgEntity> itemImages;
    private String postFee;
    private int refundWay;
    private String shareTitle;
    private String invoicePrefix;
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
    private Long leafCategoryId;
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
    private boolean replaceDeliveryMode;
    /**
     * Final and created in the constructor, so every food sku layout shares the same removal
     * callback.
     */
    private final FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener onRemoveSkuLayoutListener;

    public AddGoodsFragment() {
        isFxPublished = false;
        // Stays 0 until existing goods are opened; the update handler uses 0 to tell new goods
        // apart.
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
        // Back clicks are handled by default.
        supportBackClick = true;
        isVirtual = false;
        isEcard = false;
        expandMode = 1;
        collapseMode = 1;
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
        // Starts at -1, outside any list index, until an option is chosen.
        linkedItemOptionIndex = -1;
        deliveryName = "";
        categoryCodeList = new ArrayList<>();
        invoiceExpiryDate = 0L;
        replaceDeliveryMode = false;
        // keeps the scroll position after a food sku layout is removed
        onRemoveSkuLayoutListener = new FoodGoodsSkuEditLayout.OnRemoveSkuLayoutListener() {
            @Override
            public void onRemoveSkuLayout(FoodGoodsSkuEditLayout layout) {
                // The check runs before the removal, so a size of 1 means the last food sku is
                // being taken out. The single price layout is then shown again in place of the sku
                // list.
                if (foodSkuLayouts.size() == 1) {
                    singlePriceLayout.setVisibility(View.VISIBLE);
                }
                foodSkuLayouts.remove(layout);
                // at most 20 food skus can be added
                addFoodSkuText.setVisibility(foodSkuLayouts.size() >= 20 ? View.GONE : View.VISIBLE);
                // Posted to the handler so the scroll runs after the current message, not in the
                // middle of the removal callback.
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Target is the bottom of the top view plus the sku container, minus the
                        // height of the removed layout. For example, 800 + 600 - 150 gives 1250.
                        // Heights come from the last measure pass.
                        int scrollY = topView.getMeasuredHeight()
                                + foodSkuContainer.getMeasuredHeight() - layout.getMeasuredHeight();
                        // A zero or negative result leaves the scroll position unchanged.
                        if (scrollY > 0) {
                            scrollView.scrollTo(0, scrollY);
                        }
                    }
                });
            }
        };
    }

    /**
     * Chooses which category control is locked. In the white list this is the category picker
     * button; otherwise it is the two spinners. Fenxiao items and the manager role always lose
     * focus on the description field.
     */
    private void applyEditableState() {
        if (inWhiteList) {
            if (goodsEntity.isFenxiao() || StoreUtil.INSTANCE.isManagerRole()) {
                descriptionEdit.setFocusable(false);
                descriptionEdit.setFocusableInTouchMode(false);
                // In the white list, a manager can still change the category of a center store
                // item. A fenxiao item is always locked.
                if (!isCenterStoreItem() || goodsEntity.isFenxiao()) {
                    categoryButton2.setEnabled(false);
                }
            } else {
                categoryButton2.setEnabled(true);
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
        // White-listed stores load the category detail from the leaf category id. Others read
        // qualification, special layouts and record number from the cached category.
        if (inWhiteList) {
            loadCategoryDetail(leafCategoryId.longValue(), true);
        } else {
            handleQualificationInfo(goodsEntity);
            showSpecialLayout(categoryCache);
            showCategoryRecordNo(categoryCache);
        }
    }

    /**
     * Does nothing until goods data is loaded, because the request needs its numIid.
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
                        // The success toast shows on every delivered result, even when the status
                        // is null and no notice changes.
                        ToastUtils.showShort(getContext(), R.string.item_sdk_item_check_refresh_success);
                        if (status != null && status.getVerifyStatus() != null) {
                            // A null or empty rejection message becomes "" so the notice always
                            // gets a non-null string.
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
     * Static handler with a weak reference, so queued messages do not keep a destroyed fragment in
     * memory.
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
            // Once the fragment has been collected, a pending message is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_GRID:
                    // A goodsId of 0 means the goods are new and use the add url. Any other id
                    // edits existing goods and builds the update url from that id.
                    if (0 == fragment.goodsId) {
                        fragment.shareUrl = GoodsApi.buildAddGoodsUrl();
                        fragment.onNewGoodsLoaded();
                    } else {
                        fragment.shareUrl = GoodsApi.buildUpdateGoodsUrl(fragment.goodsId);
                        fragment.onExistingGoodsLoaded();
                    }
                    // Multi-spec tracking only fires when batch sku setting has been turned on.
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
     * New goods run the video upload and refresh with true; existing goods use false in the method
     * below.
     */
    private void onNewGoodsLoaded() {
        uploadVideoThenRefresh(true);
    }

    private void onExistingGoodsLoaded() {
        uploadVideoThenRefresh(false);
    }
}
