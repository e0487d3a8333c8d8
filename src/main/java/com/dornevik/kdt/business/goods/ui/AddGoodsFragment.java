/*
 * Runs the add-or-edit goods form: a goodsId of 0 creates a new goods, and any other value loads
 * that goods and updates it. Loading is chained: onViewCreated requests categories, binding them
 * with bindCategoryOrGoods(0) then requests the goods detail when editing, and that response picks
 * the single- or multi-spec SKU stub before bindCategoryOrGoods(4) fills the form. Picker screens
 * report back through onActivityResult and the public setters, which update fields and row hints.
 * Saving validates in submitForm, compresses images on a worker thread, returns to SubmitHandler,
 * uploads new images and posts the map built in submitGoods; handleSaveResult then broadcasts or
 * returns the item and closes the activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.goods.GoodsApi;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.ECardEntity;
import com.dornevik.kdt.business.goods.entity.GoodsCategoryEntity;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.dornevik.kdt.business.goods.entity.GoodsPriceLimitEntity;
import com.dornevik.kdt.business.goods.entity.GoodsSubCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.entity.ItemImgEntity;
import com.dornevik.kdt.business.goods.entity.SkuEntity;
import com.dornevik.kdt.business.goods.ui.editor.RichEditorActivity;
import com.dornevik.kdt.business.goods.util.GoodsSkuEditHelper;
import com.dornevik.kdt.core.account.AccountHelper;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.MoneyUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.app.config.AppConfig;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.HttpCacheMode;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.image.compress.ImageCompressor;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.dornevik.kdt.medium.module.upload.ImageUploader;
import com.dornevik.kdt.medium.module.upload.UploadCallback;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.dornevik.kdt.medium.shop.ShopInfo;
import com.dornevik.kdt.medium.shop.ShopLevelService;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.analytics.AnalyticsAgent;
import com.youzan.mobile.remote.response.ErrorResponse;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.listener.OnAddClickListener;
import com.youzan.mobile.rigorimagedragview.listener.OnItemClickListener;
import com.youzan.mobile.rigorimagedragview.model.DraggableItem;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.progress.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every tappable row and button it binds, and onClick dispatches
 * on the view or its id. Form state lives mostly in fields rather than in views, so most views are
 * read only in submitForm and are otherwise written to through their hints.
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Layouts for the collapsed spinner row and for its drop-down rows, shared by the category and
     * subcategory adapters.
     */
    private static final int spinnerItemLayoutId = R.layout.simple_spinner_item;

    private static final int spinnerDropdownLayoutId = R.layout.simple_spinner_dropdown_item;

    //商品编号
    private long goodsId = 0L;
    //商品标题
    private String title;
    //商品价格
    private String price;
    //商品库存
    private String quantity;
    //分类编号
    private long categoryId;
    //标签编号
    private String tagIds;
    //标签名称
    private String tagNames;
    //商品介绍
    private String description = "";
    //运费
    private String postFee = "0";
    //运费模版id
    private long deliveryTemplateId;
    //运费类型 1. 统一运费, 2. 运费模版
    private int postType = 1;
    /**
     * Valuation type of the chosen delivery template, sent as valuation_type; once
     * postTemplateChanged is set, a value of 2 together with a template id above 0 makes
     * isWeightShown true.
     */
    private int valuationType;
    /**
     * Display name of the picked delivery template, shown as the post fee hint when the template
     * id is not 0 and passed back to the post fee screen.
     */
    private String postTemplateName;
    /**
     * Set when a post fee result arrives; from then on isWeightShown reads deliveryTemplateId and
     * valuationType instead of the loaded goods entity.
     */
    private boolean postTemplateChanged = false;

    /**
     * Auto listing time as a 'yyyy-MM-dd HH:mm:ss' string, or null for none; submitGoods sends '0'
     * for null and otherwise converts the string to a timestamp.
     */
    private String autoListingTime;
    /**
     * Mirrors memberDiscountSwitch and is sent as join_level_discount '1' or '0'; new goods start
     * with it on.
     */
    private boolean joinLevelDiscount = true;
    //提交商品请求的api method 名称
    private String requestApiName;
    /**
     * True from the save confirmation until a result or error clears it; meanwhile it blocks new
     * submissions, image preview and picking, and touches on both category spinners.
     */
    private boolean saving = false;
    //sku的json串
    private String skusJson = "";
    //初始的json串 用于判断sku是否改变
    private String initialSkusJson = "";
    //多规格的json值
    private String skuJson;
    /**
     * Property key for single-spec SKU rows and the suffix of the add button label; empty means
     * the default sku_goods_tag string is used. It is set from the first SKU of the loaded goods.
     */
    private String skuTagHint = "";

    /**
     * Used only to hide the keyboard from goodsNameEdit when a save is confirmed.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Created in onViewCreated on the main thread, so the SKU scroll runnables and the
     * IMAGE_SUBMIT message both run there.
     */
    private SubmitHandler submitHandler;
    /**
     * submitForm recomputes this before choosing the update confirmation text.
     */
    private boolean skuChanged;
    //模板 id
    private int templateId;

    /**
     * True once the multi-spec stub is inflated; price, stock and the submitted SKU JSON then come
     * from skuJson through fillSkuFields instead of the editable single-spec rows.
     */
    private boolean multipleSku = false;
    //重量
    private String weight;
    //商品类型
    private int goodsType = 0;
    //出售中
    private int displayModeNormal = 1;
    //仓库中
    private int displayModeDepot = 0;
    //商品显示状态
    private int displayMode = 1;
    //原始商品信息
    private GoodsListEntity goodsEntity;
    //商品的标签
    private List<GoodsTagEntity> itemTags;
    //商品图片上传后的 id 值
    private SparseArray<String> uploadedImageIds;
    //上传后商品图片的顺序
    private List<Integer> uploadedIndexes;
    //商品图片的路径
    private List<String> pictureUrls;
    /**
     * Images of the loaded goods; cacheImages matches grid URIs against their url so an image
     * already on the server reuses its id instead of being uploaded again.
     */
    private List<ItemImgEntity> itemImages = new ArrayList<>();
    //分类的集合
    private List<GoodsCategoryEntity> categories = new ArrayList<>();
    //分类名称的集合
    private List<String> categoryNames = new ArrayList<>();
    //二级分类名称的集合
    private List<List<String>> subCategoryNames = new ArrayList<>();
    //分类 id 的键值对集合
    private Map<String, Long> categoryIdMap = new HashMap<>();
    /**
     * Position in the current category's subcategory list to select; bindCategoryOrGoods(4) sets
     * it from the loaded goods' cid, and any subcategory selection resets it to 0.
     */
    private int subCategoryIndex = 0;
    /**
     * False until the first category with subcategories is bound; until then the subcategory
     * spinner selects its last entry instead of subCategoryIndex.
     */
    private boolean categoryPopulated = false;
    //分类
    private ArrayAdapter<String> categoryAdapter;
    //二级分类
    private ArrayAdapter<String> subCategoryAdapter;
    //商品留言
    private List<GoodsMemoEntity> memos;
    /**
     * A required phone memo that allows a single entry, prepared in onCreate.
     */
    private GoodsMemoEntity nameMemo;
    /**
     * JSON array of the memos built by setMemos and sent as messages; it is an empty string when
     * there are no memos.
     */
    private String memosJson = "";

    //权益
    private List<String> umpTags;
    /**
     * Keys and display texts of the chosen purchase-right member levels and tags, filled from the
     * loaded goods or from the rights list screen; the keys are sent only while buyRightsSwitch is
     * on.
     */
    private List<String> umpLevels;
    private List<String> umpLevelsText;
    private List<String> umpTagsText;
    /**
     * Set by buildSkusJson to 1 when the last SKU row lacks a tag, price or stock; a nonzero value
     * makes submitForm stop with a dialog.
     */
    private int invalidSkuCount;
    //商品图片
    private DraggableGridFragment imageGrid;

    /**
     * Card settings of type 3 goods, passed to the card settings screen and rebuilt by
     * setECardData.
     */
    private ECardEntity eCardEntity;
    /**
     * Map form of the card settings; submitGoods copies every entry into e_card_json when its
     * update_we_chat_bag flag is true.
     */
    private HashMap<String, Object> eCardMap;
    /**
     * Mirrors the update_we_chat_bag flag and picks which sync hint is shown.
     */
    private boolean updateWechatBag = false;
    private String useInstruction;

    /**
     * Shared by image upload and form submission; onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog progressDialog;
    //微信卡包expiry
    private int validityType = 0;
    /**
     * Dates in 'yyyy-MM-dd' used when validityType is 2; submitGoods appends ' 00:00:00' to the
     * start and ' 24:00:00' to the end.
     */
    private String startDate;
    private String endDate;
    /**
     * Day count used when validityType is 1.
     */
    private int validityDay = 0;
    //使用时间
    private int effectiveType;
    //延时生效
    private int effectiveDelayHours;
    //节假日
    private int holidaysAvailable = 1;
    /**
     * Set when the category request errors or fails; the next ACTION_DOWN on either spinner then
     * retries through reloadCategories.
     */
    private boolean categoriesLoading = false;

    private TextView saleGoodsButton;
    private TextView depotGoodsButton;
    private View saleAndDepotLayout;
    private TextView confirmEditButton;
    private EditText goodsNameEdit;
    private ScrollView scrollView;
    private View skuLayoutHeader;
    private LinearLayout editLayout;
    private ListItemButtonView goodsTypeView;
    private ListItemButtonView memoView;
    private TextView tagChoiceText;
    private View tagChoiceLayout;
    private ListItemButtonView descriptionView;
    private ListItemButtonView postFeeView;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private ListItemButtonView templateView;
    private ListItemButtonView sellTimeView;
    private ItemSwitchView memberDiscountSwitch;
    private SwitchCompat buyRightsSwitch;
    private ImageView buyRightsTipView;
    //权益
    private LinearLayout buyRightsLayout;
    private LinearLayout buyRightsSubLayout;
    //权益会员等级
    private ListItemButtonView buyRightsLevelView;
    //权益标签
    private ListItemButtonView buyRightsTagView;
    private View buyRightsBottomLine;
    private ListItemButtonView expiryDateView;
    private ListItemButtonView invoiceExpiryDateView;
    private ItemSwitchView holidayValidSwitch;
    private ListItemButtonView useInstructionView;
    private ListItemButtonView synchronizeWechatCardView;

    private View expiryDateContainer;
    private View invoiceExpiryContainer;
    private LinearLayout virtualGoodsContainer;

    //单规格
    private List<GoodsSkuEditLayout> skuLayouts;
    private LinearLayout noSkuLayout;
    private EditText noSkuPriceEdit;
    private EditText noSkuNumEdit;
    private EditText singleSkuWeightEdit;
    private LinearLayout singleSkuWeightLayout;
    private TextView stockLockedTips;
    private LinearLayout skuContainer;
    private TextView skuAddButton;

    //多规格
    private EditText multiPriceEdit;
    private EditText multiNumEdit;
    private EditText multiWeightEdit;
    private TextView skuEditButton;

    /**
     * @param goodsId 商品编号
     */
    public static AddGoodsFragment newInstance(long goodsId) {
        AddGoodsFragment fragment = new AddGoodsFragment();
        // The field is set directly on this instance, and the argument bundle also carries the id
        // under STATE_NUMIID.
        fragment.goodsId = goodsId;
        Bundle bundle = new Bundle();
        bundle.putLong("STATE_NUMIID", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so a recreated fragment keeps editing the
        // same goods instead of falling back to 0, which means new goods.
        outState.putLong("STATE_NUMIID", goodsId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and used later only to hide the keyboard on confirm.
        inputMethodManager = (InputMethodManager) getAttachActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A restored state overrides the field; without saved state the value set by newInstance
        // stays.
        if (savedInstanceState != null) {
            goodsId = savedInstanceState.getLong("STATE_NUMIID");
        }
        // Created empty here so setTags, onClick and setGoodsType can use these lists before any
        // goods has loaded.
        itemTags = new ArrayList<>();
        memos = new ArrayList<>();
        nameMemo = new GoodsMemoEntity();
        nameMemo.name = attachActivity.getString(R.string.mobile_number);
        nameMemo.type = "tel";
        nameMemo.required = 1;
        nameMemo.multiple = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds only the views of the main layout; SKU views live inside view stubs and are bound
        // when a stub is inflated.
        View rootView = inflater.inflate(R.layout.fragment_add_goods, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //先隐藏虚拟商品相关设置
        setVirtualVisibility(false);

        // New goods get the single-spec editor at once plus the sale and depot buttons. Existing
        // goods show only the confirm button and wait for loadGoodsDetail to pick a stub, with the
        // description row disabled until bindCategoryOrGoods(4) enables it.
        if (0 == goodsId) {
            descriptionView.setEnabled(true);
            inflateSingleSku();
            noSkuLayout.setVisibility(View.VISIBLE);
            saleAndDepotLayout.setVisibility(View.VISIBLE);
            confirmEditButton.setVisibility(View.GONE);
            descriptionView.setEnabled(true);
        } else {
            descriptionView.setEnabled(false);
            confirmEditButton.setVisibility(View.VISIBLE);
            saleAndDepotLayout.setVisibility(View.GONE);
            descriptionView.setEnabled(false);
        }
        // Must exist before bindListeners and before the first click, because the SKU add handler
        // and the save confirmation post to it.
        submitHandler = new SubmitHandler(this);
        bindListeners();
        initImageGrid();
        loadShopState();
        // Starts the loading chain: the category response binds the spinners and, for existing
        // goods, then triggers loadGoodsDetail.
        reloadCategories();
    }

    private void bindListeners() {
        saleGoodsButton.setOnClickListener(this);
        depotGoodsButton.setOnClickListener(this);
        confirmEditButton.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        goodsTypeView.setOnClickListener(this);
        memoView.setOnClickListener(this);
        postFeeView.setOnClickListener(this);
        // Touch listeners rather than item listeners, so a failed category load can be retried by
        // touching a spinner and the spinners stay shut while saving.
        categorySpinner.setOnTouchListener(new CategoryTouchListener());
        subCategorySpinner.setOnTouchListener(new CategoryTouchListener());
        tagChoiceLayout.setOnClickListener(this);
        templateView.setOnClickListener(this);
        sellTimeView.setOnClickListener(this);
        buyRightsTipView.setOnClickListener(this);
        saleGoodsButton.setOnClickListener(this);
        depotGoodsButton.setOnClickListener(this);
        templateView.setOnClickListener(this);
        sellTimeView.setOnClickListener(this);
        confirmEditButton.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        buyRightsLevelView.setOnClickListener(this);
        buyRightsTagView.setOnClickListener(this);
        expiryDateView.setOnClickListener(this);
        invoiceExpiryDateView.setOnClickListener(this);
        useInstructionView.setOnClickListener(this);
        synchronizeWechatCardView.setOnClickListener(this);
        // Starts unchecked to match holidaysAvailable = 1. The mapping is inverted: a checked
        // switch stores 0 and is sent as holidays_available '0'.
        holidayValidSwitch.setSwitchChecked(false);
        holidayValidSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                holidaysAvailable = b ? 0 : 1;
            }
        });
        memberDiscountSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                joinLevelDiscount = isChecked;
            }
        });
        // Only animates the sub layout open or closed; submitGoods reads isChecked on its own.
        buyRightsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                animateBuyRights(isChecked);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment and its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Post fee result, using the same code 1001 as the postFeeView launch. A template id of 0
        // means a unified fee: postType 1 with the fee in the hint; otherwise postType 2 with the
        // template name. postTemplateChanged is set first, so isWeightShown follows the new
        // template and the weight fields below are shown or hidden at once.
        if (requestCode == 1001 && data != null && postFeeView != null) {
            postTemplateChanged = true;

            deliveryTemplateId = data.getLongExtra("request_data_post_id_key", 0);
            postTemplateName = data.getStringExtra("request_data_post_name_key");
            // A missing value defaults to 1, which keeps weight hidden.
            valuationType = data.getIntExtra("request_data_post_valuatioin_key", 1);
            postFee = data.getStringExtra("request_data_post_fee_key");

            if (0L == deliveryTemplateId) {
                postType = 1;
                postFeeView.setHint(String.format(attachActivity.getString(R.string.unify_post_fee), postFee));
            } else {
                postType = 2;
                postFeeView.setHint(postTemplateName);

            }

            // Single-spec goods update the no-SKU weight row and every SKU row; multi-spec goods
            // only change the edit button label, because their weights are edited on the
            // multi-spec screen.
            if (!multipleSku) {
                //重量
                if (singleSkuWeightLayout != null) {
                    singleSkuWeightLayout.setVisibility(isWeightShown() ? View.VISIBLE : View.GONE);
                }
                // Looked up again if the container has not been cached yet.
                if (skuContainer == null) {
                    skuContainer = (LinearLayout) editLayout.findViewById(R.id.goods_edit_sku_container);
                }
                int skuLayoutCount = skuContainer.getChildCount();
                for (int i = 0; i < skuLayoutCount; i++) {
                    ((GoodsSkuEditLayout) skuContainer.getChildAt(i)).setWeightShow(
                            isWeightShown());
                }
            } else {
                skuEditButton.setText(isWeightShown() ? R.string.sku_edit_price_stock_weight : R.string.sku_edit_price_stock);
            }
        } else if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            String mode = data.getStringExtra("MODE_KEY");
            if (mode.equals("MODE_TAG")) {
                umpTags = data.getStringArrayListExtra("ENTITY_KEY");
                umpTagsText = data.getStringArrayListExtra("ENTITY_TEXT");
                buyRightsTagView.setHintTexts(umpTagsText, " ", attachActivity.getString(R.string.goods_buy_rights_hint));
            } else if (mode.equals("MODE_LEVEL")) {
                umpLevels = data.getStringArrayListExtra("ENTITY_KEY");
                umpLevelsText = data.getStringArrayListExtra("ENTITY_TEXT");
                buyRightsLevelView.setHintTexts(umpLevelsText, " ", attachActivity.getString(R.string.goods_buy_rights_hint));
            }
        } else if (36 == requestCode && data != null && Activity.RESULT_OK == resultCode) {
            validityType = data.getIntExtra("validity_type", 0);
            startDate = data.getStringExtra("start_date");
            endDate = data.getStringExtra("end_date");
            validityDay = data.getIntExtra("item_validity_day", 0);
            if (validityType == 0) {
                expiryDateView.setHint(R.string.always_valid);
            } else if (1 == validityType) {
                expiryDateView.setHint(getString(R.string.interval_days, validityDay));
            } else {
                expiryDateView.setHint(getString(R.string.interval, startDate, endDate));
            }
        } else if (37 == requestCode && data != null && Activity.RESULT_OK == resultCode) {
            effectiveType = data.getIntExtra("effective_type_key", 0);
            effectiveDelayHours = data.getIntExtra("effective_delay_hours_key", 0);
            if (effectiveType == 0) {
                invoiceExpiryDateView.setHint(R.string.item_valid_now);
            } else if (1 == effectiveType) {
                invoiceExpiryDateView.setHint(getString(R.string.item_valid_after_order_customization_edit, effectiveDelayHours));
            } else if (2 == effectiveType) {
                invoiceExpiryDateView.setHint(R.string.valid_after_next_day);
            }
        }
    }

    @Override
    protected String getFragmentName() {
        return "AddGoodsFragment";
    }

    @Override
    public void onClick(View v) {
        // Adds an empty SKU row. The row's position is the list size before the add, so positions
        // run 0, 1, 2 in order of creation.
        if (v.getId() == R.id.goods_sku_add_button) {
            noSkuLayout.setVisibility(skuLayouts.size() >= 0 ? View.GONE : View.VISIBLE);

            final GoodsSkuEditLayout skuLayout = new GoodsSkuEditLayout(getContext(),skuContainer);
            skuLayout.setWeightShow(isWeightShown());
            skuLayout.setOnRemoveSkuLayoutListener(skuRemoveListener);
            skuLayout.initForAdd();
            // A hint taken from the loaded goods labels new rows the same way as the existing
            // ones.
            if (!skuTagHint.equals("")) {
                skuLayout.setTagHintText(skuTagHint);
            }
            skuLayout.setPosition(skuLayouts.size());
            skuLayouts.add(skuLayout);
            skuContainer.addView(skuLayout);
            skuChanged = true;
            // Posted so the scroll uses sizes measured after the new row is laid out. For example,
            // a 100 px header plus a 700 px container minus a 150 px row scrolls to 650, which
            // brings the new row into view.
            submitHandler.post(new Runnable() {
                @Override
                public void run() {
                    // auto scroll
                    int scrollOffset = skuLayoutHeader.getMeasuredHeight()
                            + skuContainer.getMeasuredHeight()
                            - skuLayout.getMeasuredHeight();
                    if (scrollOffset > 0) {
                        scrollView.scrollTo(0, scrollOffset);
                    }
                }
            });
        } else if (v.getId() == R.id.goods_sku_edit_button) {
            // Opens the multi-spec editor with the current skuJson and a flag for whether weights
            // are needed; the activity, not the fragment, starts it with code 24.
            Intent intent = new Intent();
            intent.putExtra("SKU_JSON", skuJson);
            intent.putExtra("SKU_WEIGHT", isWeightShown());
            if (goodsEntity != null) {
                intent.putExtra("GOODS_LIST_ENTRY", goodsEntity);
            }
            intent.setClass(getContext(), GoodsMultipleSkuActivity.class);
            getActivity().startActivityForResult(intent, 24);
        } else if (v == saleGoodsButton || v == confirmEditButton) {
            if (!isSaving()) {
                displayMode = displayModeNormal;
                submitForm();
            }
        } else if (v == depotGoodsButton) {
            if (!isSaving()) {
                displayMode = displayModeDepot;
                submitForm();
            }
        } else if (v.getId() == R.id.goods_description_itemview) {
            // Passes the current HTML description; goods with hasComponent set also get a bottom
            // tip.
            Intent intent = new Intent(getContext(), RichEditorActivity.class);
            intent.putExtra("DEFAULT_HTML", description);

            if (goodsEntity != null && goodsEntity.hasComponent) {
                intent.putExtra("BOTTOM_TIP", attachActivity.getString(R.string.goods_edit_goods_description_plugin_tip));
            }

            getActivity().startActivityForResult(intent, 161);
        } else if (v == templateView) {
            Intent intent = new Intent(getContext(), GoodsTemplateActivity.class);
            intent.putExtra("type", templateId);

            getActivity().startActivityForResult(intent, 16);
        } else if (v == sellTimeView) {
            Intent intent = new Intent(getContext(), GoodsSellTimeActivity.class);
            // A null listing time is passed as '0'.
            if (autoListingTime == null) {
                intent.putExtra("time", "0");
            } else {
                intent.putExtra("time", autoListingTime);
            }
            getActivity().startActivityForResult(intent, 32);
        } else if (v == goodsTypeView) {
            // The goods type can be chosen only for new goods; existing goods get a toast instead.
            if (goodsId == 0) {
                Intent intent = new Intent(getContext(), GoodsTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_goods_type", goodsType);
                getActivity().startActivityForResult(intent, 32);
            } else {
                ToastUtil2.show(getContext(), attachActivity.getString(R.string.can_not_edit_goods_type_for_released_goods));
            }
        } else if (v == memoView) {

            // isFenxiao goods cannot edit memos. Other goods open the memo list with the current
            // memos, goods id and type.
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtil2.show(
                        getContext(),
                        attachActivity.getString(R.string.fenxiao_memo_tips));
            } else {

                Intent intent = new Intent(getContext(), GoodsMemoListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("update_goods_numiid", goodsId);
                intent.putExtra("goods_type", goodsType);
                intent.putExtra("extra_memo_list", (ArrayList) memos);

                getActivity().startActivityForResult(intent, 34);
            }
        } else if (v == postFeeView) {
            // The post fee cannot be edited for isFenxiao goods or for types 2 and 3, which each
            // get their own toast. Other types open the post fee list with the current template
            // id, fee and name, and the answer comes back with code 1001.
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                ToastUtil2.show(
                        getContext(),
                        R.string.goods_post_fenxiao_no_support_notice);
            } else {
                if (goodsType == 3) {
                    ToastUtil2.show(
                            getContext(),
                            R.string.virtual_goods_post_fee_notice);
                } else if (goodsType == 2) {
                    ToastUtil2.show(
                            getContext(),
                            R.string.virtual_goods_post_fee_notice_0);
                } else {
                    Intent intent = new Intent(getContext(), PostFeeListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("delivery_template_id_key", deliveryTemplateId);
                    intent.putExtra("post_fee_key", postFee);
                    intent.putExtra("delivery_template_name_key", postTemplateName);
                    getActivity().startActivityForResult(intent, 1001);
                }
            }
        } else if (v == buyRightsLevelView) {
            // The level and tag buttons open the same list screen in different modes with the
            // current keys and texts; results return with code 27 and a MODE_KEY.
            GoodsBuyRightsListActivity.startActivityForResult(
                    getActivity(),
                    "MODE_LEVEL",
                    umpLevels,
                    umpLevelsText);
        } else if (v == buyRightsTagView) {
            GoodsBuyRightsListActivity.startActivityForResult(
                    getActivity(),
                    "MODE_TAG",
                    umpTags,
                    umpTagsText);
        } else if (v == buyRightsTipView) {
            DialogUtil.showMessage(getContext(),
                    R.string.goods_buy_rights_info,
                    R.string.goods_buy_rights_confirm,
                    false);
        } else if (expiryDateView == v) {
            // Passes the current validity state so the screen opens on it; the result comes back
            // with code 36.
            Intent intent = new Intent(getContext(), GoodsExpiryDateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("validity_type", validityType);
            intent.putExtra("start_date", startDate);
            intent.putExtra("end_date", endDate);
            intent.putExtra("item_validity_day", validityDay);
            getActivity().startActivityForResult(intent, 36);
        } else if (invoiceExpiryDateView == v) {
            Intent intent = new Intent(getContext(), InvoiceExpiryDateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("effective_type_key", effectiveType);
            intent.putExtra("effective_delay_hours_key", effectiveDelayHours);
            getActivity().startActivityForResult(intent, 37);
        } else if (tagChoiceLayout == v) {
            // need_request is false and the current tags are passed as JSON, so the tag screen
            // starts from this selection.
            Intent intent = new Intent(getContext(), GoodsDetailTagActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("need_request", false);
            intent.putExtra("ITEM_TAGS_STRING", new Gson().toJson(itemTags));
            intent.putExtra("num_iid", goodsId);
            getActivity().startActivityForResult(intent, 22);
        } else if (useInstructionView == v) {
            Intent intent = new Intent(getContext(), GoodsUseInstructionActivity.class);
            intent.putExtra("use_instruction", useInstruction);
            getActivity().startActivityForResult(intent, 38);
        } else if (synchronizeWechatCardView == v) {
            Intent intent = new Intent(getContext(), CouponWechatCardSettingActivity.class);
            // With no card settings yet, a blank entity is built from an empty Parcel. Its
            // validityType is then synced with the form's before it is passed on.
            if (eCardEntity == null) {
                Parcel parcel = Parcel.obtain();
                eCardEntity = new ECardEntity(parcel);
                parcel.recycle();
            }
            eCardEntity.validityType = validityType;
            intent.putExtra("coupon_wechat_card_setting", eCardEntity);
            getActivity().startActivityForResult(intent, 40);
        }
    }

    /**
     * Compares the SKU JSON to be submitted with the baseline taken after loading. The comparison
     * is on text, so any difference, including field order or number formatting, counts as a
     * change.
     */
    private boolean hasSkuChanged() {
        return !initialSkusJson.equals(skusJson);
    }

    /**
     * Consumes touches while saving so neither spinner opens. Otherwise it returns false and the
     * spinner handles the touch normally, after a failed category load is retried on ACTION_DOWN.
     */
    class CategoryTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (saving) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN && categoriesLoading) {
                reloadCategories();
            }

            return false;
        }
    }

    /**
     * Holds the fragment through a weak reference so a queued message does not keep a destroyed
     * fragment reachable; messages that arrive after the fragment is collected are dropped.
     */
    private static class SubmitHandler extends Handler {

        private static final int IMAGE_SUBMIT = 11;
        private static final int SHOW_MESSAGE_DIALOG = 12;
        WeakReference<AddGoodsFragment> imageSubmitRef;

        SubmitHandler(AddGoodsFragment addGoodsFragment) {
            imageSubmitRef = new WeakReference<>(addGoodsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddGoodsFragment fragment = imageSubmitRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Runs after cacheImages finishes on the worker thread. New goods always
                    // upload, while existing goods save directly when no image needs uploading.
                    // requestApiName must be set here, before submitGoods reads it.
                    case IMAGE_SUBMIT:
                        if (0 == fragment.goodsId) {
                            fragment.requestApiName = GoodsApi.addGoodsApi();
                            fragment.uploadImagesForCreate();
                        } else {
                            fragment.requestApiName = GoodsApi.updateGoodsApi(fragment.goodsId);
                            fragment.uploadImagesOrSave();
                        }
                        break;
                }
            }
        }
    }

    private void cacheImages() {
        // Reuses and clears the collections on a repeated save so ids from an earlier attempt do
        // not carry into this one.
        if (uploadedImageIds != null && uploadedIndexes != null) {
            uploadedImageIds.clear();
            uploadedIndexes.clear();
        } else {
            uploadedImageIds = new SparseArray<>();
            uploadedIndexes = new ArrayList<>();
        }
        pictureUrls = new ArrayList<>();

        boolean isCached ;

        List<DraggableItem> images = imageGrid.getItems();

        for (int j = 0;j < images.size();j++) {
            isCached = false;

            if (0L != goodsId) {
                for (int i = 0; i < itemImages.size(); i++) {
                    if (itemImages.get(i).url.equals(images.get(j).getUri())) {
                        uploadedIndexes.add(j);
                        uploadedImageIds.put(j, "" + itemImages.get(i).id);
                        isCached = true;
                        break;
                    }
                }
            }

            if (!isCached) {
                // When the compressor returns an empty path, that image is left out of the upload
                // and gets no entry in uploadedImageIds.
                String imageCompressedPath = ImageCompressor.compress(images.get(j).getUri(), getAttachActivity().getCacheDir() + File.separator + j + ".jpg", 1000, 0, 0);
                if (!"".equals(imageCompressedPath)) {
                    pictureUrls.add(imageCompressedPath);
                }
            }
        }
    }

    /**
     * New goods have no cached ids, so every grid image is already queued in pictureUrls.
     */
    private void uploadImagesForCreate() {
        uploadPictures();
    }

    private void uploadImagesOrSave() {
        if (pictureUrls.size() == 0) {
            submitGoods();
        } else {
            uploadPictures();
        }
    }

    /**
     * Uploads every queued file under progressDialog. Each response's attachment id is stored at
     * the grid index parsed from its title: a title '3.jpg' splits into '3' and 'jpg', so the id
     * goes to index 3, matching the j.jpg names from cacheImages. A title without a dot falls back
     * to the callback position.
     */
    private void uploadPictures() {
        progressDialog = new LoadingDialog(getContext());

        new ImageUploader(getContext())
                .setProgressDialog(progressDialog)
                .build()
                .setFiles(pictureUrls)
                .setOnCompleteListener(new ImageUploader.Task.OnCompleteListener() {
                    @Override
                    public void onComplete(Exception e, JsonObject jsonObject) {
                        handleSaveResult(e, jsonObject);
                    }
                })
                .setCallback(new UploadCallback() {
                    @Override
                    public void onResponse(JsonObject jsonObject, int position) {
                        if (jsonObject != null) {
                            if (jsonObject.has("code")) {
                                if (jsonObject.get("code").getAsInt() == 0) {
                                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                                    String id = data.get("attachment_id").getAsString();
                                    String title = data.get("attachment_title").getAsString();
                                    if (title.contains(".")) {
                                        String[] array = title.split("\\.");
                                        uploadedIndexes.add(Integer.parseInt(array[0]));
                                        uploadedImageIds.put(Integer.parseInt(array[0]), id);
                                    } else {
                                        uploadedIndexes.add(position);
                                        uploadedImageIds.put(position, id);
                                    }
                                }
                            }
                        }
                        // When the callback position equals the number of queued files,
                        // submitGoods builds and posts the form.
                        if (position == pictureUrls.size()) {
                            submitGoods();
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        super.onError(httpError);
                        // Clears saving so the user can try again.
                        saving = false;
                        ToastUtil2.show(getAttachActivity(),
                                0 == goodsId ? R.string.add_goods_fail : R.string.update_goods_fail);
                    }
                })
                .upload();
    }

    /**
     * Builds the form map from the fields captured by submitForm and buildSkusJson and posts it to
     * requestApiName, which SubmitHandler set.
     */
    private void submitGoods() {

        String imageId = "";
        // Sorting by grid position puts image_ids in grid order: indexes [2, 0, 1] holding ids c,
        // a and b produce 'a,b,c', with the grid's first image first.
        Collections.sort(uploadedIndexes);
        for (int i = 0; i < uploadedIndexes.size(); i++) {
            imageId += uploadedImageIds.get(uploadedIndexes.get(i)) + (uploadedIndexes.size() - 1 == i ? "" : ",");
        }
        // When SKU JSON is present the stock comes from the SKUs, so quantity is sent empty.
        if (!StringUtils.isEmpty(skusJson)) {
            quantity = "";
        }

        Map map = new HashMap<>();
        map.put("cid", "" + categoryId);
        map.put("title", title);
        map.put("price", price);
        map.put("desc", description);
        // Both keys carry goodsType.
        map.put("virtual_type", "" + goodsType);
        map.put("is_virtual", "" + goodsType);
        map.put("post_fee", "" + postFee);
        map.put("skus_with_json", skusJson);
        map.put("messages", memosJson);
        map.put("delivery_template_id", "" + deliveryTemplateId);
        // Weight is entered in kilograms and sent in whole grams, truncated: '0.5' becomes 500 and
        // '1.2345' becomes 1234. Only single-spec goods without SKU rows send it here; SKU weights
        // travel inside skus_with_json.
        if (!multipleSku &&
                isWeightShown() &&
                TextUtils.isEmpty(skusJson)) {
            //重量
            map.put("item_weight", "" + (int) (Float.parseFloat(weight) * 1000));
        }
        map.put("quantity", "" + quantity);
        map.put("tag_ids", tagIds);
        map.put("image_ids", imageId);
        map.put("keep_item_img_ids", "");
        map.put("is_display", "" + displayMode);
        map.put("template_id", "" + templateId);
        map.put("join_level_discount", joinLevelDiscount ? "1" : "0");
        // The listing string is parsed with the same pattern that setAutoListingTime and
        // bindCategoryOrGoods use to write it.
        map.put("auto_listing_time", autoListingTime == null ? "0" : DateUtils.toTimestamp(autoListingTime, "yyyy-MM-dd HH:mm:ss"));
        map.put("valuation_type", "" + valuationType);

        // Type 3 goods add e_card_json. The update flag decides what is copied from eCardMap:
        // false clears the map and sends only the false flag, true copies every entry, and a null
        // or empty map sends false. The fields put afterwards override any copied entries with the
        // form's current values.
        if (3 == goodsType) {
            HashMap<String, Object> tempMap = new HashMap<>();
            if (eCardMap != null && eCardMap.size() > 0) {
                if (eCardMap.containsKey("update_we_chat_bag")) {
                    if (!(Boolean) eCardMap.get("update_we_chat_bag")) {
                        eCardMap.clear();
                        tempMap.put("update_we_chat_bag", false);
                    } else {
                        tempMap.putAll(eCardMap);
                    }
                }
            } else {
                tempMap.put("update_we_chat_bag", false);
            }
            tempMap.put("effective_type", "" + effectiveType);
            tempMap.put("effective_delay_hours", "" + effectiveDelayHours);
            tempMap.put("holidays_available", "" + holidaysAvailable);

            tempMap.put("validity_type", "" + validityType);
            if (1 == validityType) {
                tempMap.put("item_validity_day", "" + validityDay);
            }
            // Only interval validity sends dates, with the start at ' 00:00:00' and the end at '
            // 24:00:00' of the chosen days.
            if (2 == validityType) {
                //这里需要先去掉之前保存的数据
                if (tempMap.containsKey("item_validity_day")) {
                    tempMap.remove("item_validity_day");
                }
                tempMap.put("item_validity_end", DateUtils.toTimestamp(endDate + " 24:00:00", "yyyy-MM-dd HH:mm:ss"));
                tempMap.put("item_validity_start", DateUtils.toTimestamp(startDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            }

            tempMap.put("instructions", useInstruction);
            map.put("e_card_json", JsonUtils.toJsonTree(tempMap).toString());
        }

        // purchase_right defaults to '0' and becomes '1' only when the switch is on and at least
        // one level or tag key is chosen.
        map.put("purchase_right", "0");
        if (buyRightsSwitch.isChecked()) {
            if (umpLevels != null && umpLevels.size() > 0) {
                map.put("ump_level", new Gson().toJson(umpLevels));
                map.put("purchase_right", "1");
            }
            if (umpTags != null && umpTags.size() > 0) {
                map.put("ump_tags", new Gson().toJson(umpTags));
                map.put("purchase_right", "1");
            }
        }

        new HttpRequest.HttpRequestBuilder(attachActivity)
                .post(requestApiName)
                .params(map)
                .cacheMode(HttpCacheMode.Type.NONE)
                .callback(new HttpCallback<JsonObject>() {

                    // Any status other than 200 becomes a non-null exception, so handleSaveResult
                    // shows the add or update failure toast.
                    @Override
                    public void onResponse(JsonObject response, int statusCode) {
                        Exception e = null;
                        if (statusCode != 200) {
                            e = new Exception();
                        }
                        handleSaveResult(e, response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        saving = false;
                        // Error code 40002 sends the user through re-login; other errors show the
                        // server's message.
                        if (40002 == error.getCode()) {
                            AccountHelper.instance().reLogin(attachActivity, "");
                        } else {
                            ToastUtil2.show(getAttachActivity(), error.getMessage());
                        }
                    }

                    @Override
                    public void onFailure() {
                        saving = false;
                        ToastUtil2.show(getAttachActivity(),
                                0 == goodsId ? R.string.add_goods_fail : R.string.update_goods_fail);
                    }

                    @Override
                    public void onStart(MetroplexError metroplexError) {
                        super.onStart(metroplexError);
                        // When images were uploaded, the uploader was already given
                        // progressDialog, so this request shows its own progress bar only when
                        // nothing was queued.
                        if (pictureUrls.size() == 0) {
                            showProgressBar();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (pictureUrls.size() == 0) {
                            hideProgressBar();
                        }
                    }
                }).execute();
    }

    /**
     * Always clears saving first. A 'response' object carries the saved item; an 'error_response'
     * leads to re-login on code 40002 or otherwise shows its msg; a non-null exception shows the
     * generic failure toast. A body with neither key only clears saving.
     */
    private void handleSaveResult(Exception e, JsonObject jsonObject) {
        saving = false;
        if (e == null) {
            if (jsonObject.has("response")) {
                Gson gson = new Gson();
                GoodsListEntity goodsListEntity = gson.fromJson(
                        jsonObject.getAsJsonObject("response")
                                .getAsJsonObject("item"), GoodsListEntity.class);

                if (0 == goodsId) {
                    // For new goods the list screen is told through a local broadcast, with mode 0
                    // for on sale and 4 for depot, and the activity finishes with result 21.
                    // On-sale goods also open the share screen with the new item's urls, price and
                    // id before finishing.
                    Intent intent = new Intent("GoodsListPagerFragment.ACTION_UPDATE_LIST");
                    if (displayMode == displayModeNormal) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 0);
                        intent.putExtra("goods_list_item", goodsListEntity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);

                        Intent intent2 = new Intent();
                        getAttachActivity().setResult(21, intent2);

                        Intent shareIntent = new Intent(attachActivity, ShareGoodsAfterAddSuccessActivity.class);
                        shareIntent.putExtra("title", title);
                        shareIntent.putExtra("text", ShopInfo.getShopName());
                        shareIntent.putExtra("detail_url", goodsListEntity.shareUrl);
                        shareIntent.putExtra("pic_url", goodsListEntity.picUrl);
                        shareIntent.putExtra("pic_thumb_url", goodsListEntity.picThumbUrl);
                        shareIntent.putExtra("price", MoneyUtils.format(goodsListEntity.price));
                        shareIntent.putExtra("content", "" + goodsListEntity.numIid);
                        shareIntent.putExtra("kdt_goods_id", "" + goodsListEntity.numIid);
                        shareIntent.putExtra("preview_url", goodsListEntity.detailUrl);
                        shareIntent.putExtra("qrcode_url", goodsListEntity.shareUrl);
                        startActivity(shareIntent);

                        getAttachActivity().finish();

                    } else if (displayMode == displayModeDepot) {
                        intent.putExtra("GoodsListPagerFragment.ACTION_MODE", 4);
                        intent.putExtra("goods_list_item", goodsListEntity);
                        LocalBroadcastManager.getInstance(getAttachActivity()).sendBroadcast(intent);

                        Intent intent2 = new Intent();
                        getAttachActivity().setResult(21, intent2);
                        getAttachActivity().finish();
                    }

                    AnalyticsAgent.get().track(attachActivity, "create_goods_success");
                } else {
                    ToastUtil2.show(attachActivity, R.string.update_goods_success);
                    Intent intent = new Intent();
                    intent.putExtra("goods_item", goodsListEntity);
                    intent.putExtra("goods_tags_result", goodsListEntity.itemTags.toString());
                    getAttachActivity().setResult(34, intent);
                    getAttachActivity().finish();
                }
            } else if (jsonObject.has("error_response")) {
                JsonObject errorObject = jsonObject.get("error_response").getAsJsonObject();
                if (40002 == errorObject.get("code").getAsInt()) {
                    AccountHelper.instance().reLogin(attachActivity, "");
                } else {
                    ToastUtil2.show(getAttachActivity(), errorObject.get("msg").getAsString());
                }
            }
        } else {
            ToastUtil2.show(getAttachActivity(),
                    0 == goodsId ? R.string.add_goods_fail : R.string.update_goods_fail);
        }
    }

    /**
     * 绑定分类或者商品信息
     *
     * @param type 0 绑定分类，4 绑定商品
     */
    @SuppressLint("SetTextI18n")
    private void bindCategoryOrGoods(int type) {
        switch (type) {
            // Binds categoryNames to the spinner. Selecting a category swaps in that category's
            // subcategory names, or, when it has none, hides the subcategory spinner and gives it
            // an empty adapter, so submitForm falls back to the category name when looking up the
            // id.
            case 0:
                categoryAdapter = new ArrayAdapter<>(getContext(), spinnerItemLayoutId, categoryNames);
                categoryAdapter.setDropDownViewResource(spinnerDropdownLayoutId);
                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(
                                    AdapterView<?> adapterView,
                                    View view,
                                    int position,
                                    long id) {

                                // Position i lines up with subCategoryNames i because
                                // requestCategories appends exactly one list per category.
                                if (subCategoryNames.get(position).size() == 0) {
                                    subCategorySpinner.setVisibility(View.INVISIBLE);
                                    subCategoryIndex = 0;
                                    subCategorySpinner.setSelection(subCategoryIndex);
                                    subCategoryAdapter = new ArrayAdapter<>(
                                            getContext(), spinnerItemLayoutId, new ArrayList());
                                    subCategorySpinner.setAdapter(subCategoryAdapter);
                                } else {
                                    subCategorySpinner.setVisibility(View.VISIBLE);
                                    subCategoryAdapter = new ArrayAdapter<>(
                                            getContext(), spinnerItemLayoutId,
                                            subCategoryNames.get(position));
                                    subCategoryAdapter.setDropDownViewResource(
                                            spinnerDropdownLayoutId);
                                    subCategorySpinner.setAdapter(subCategoryAdapter);
                                    subCategorySpinner.setOnItemSelectedListener(
                                            new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(
                                                        AdapterView<?> adapterView,
                                                        View view, int i, long l) {
                                                    subCategoryIndex = 0;
                                                }

                                                @Override
                                                public void onNothingSelected(
                                                        AdapterView<?> adapterView) {

                                                }
                                            });

                                    // The first populated selection picks the last subcategory;
                                    // later ones use subCategoryIndex, which case 4 sets to the
                                    // loaded goods' position.
                                    subCategorySpinner.setSelection(
                                            categoryPopulated ? subCategoryIndex : subCategoryAdapter.getCount() - 1
                                    );
                                    categoryPopulated = true;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                // New goods start on the last category.
                categorySpinner.setSelection(categoryAdapter.getCount() - 1);

                // Goods detail is requested only after categories are bound, so case 4 can find
                // and select the goods' category.
                if (0 != goodsId) {
                    loadGoodsDetail();
                }
                break;
            // Fills the whole form from goodsEntity; loadGoodsDetail calls it after the matching
            // SKU stub has been inflated.
            case 4:
                boolean chosen = false;
                // Searches every category's subcategories for the goods' cid. A match at position
                // j in category i sets subCategoryIndex to j; if category i is already selected
                // only the subcategory spinner moves, otherwise selecting i runs the listener from
                // case 0, which rebuilds the subcategory list. With no match the selections stay
                // unchanged.
                for (int i = 0; i < categories.size(); i++) {
                    List<GoodsSubCategoryEntity> subCategories = categories.get(i).subCategories;
                    for (int j = 0; j < subCategories.size(); j++) {
                        if (subCategories.get(j).cid == goodsEntity.cid) {
                            subCategoryIndex = j;
                            chosen = true;
                            break;
                        }
                    }
                    if (chosen) {
                        if (categorySpinner.getSelectedItemPosition() == i) {
                            subCategorySpinner.setSelection(subCategoryIndex);
                        } else {
                            categorySpinner.setSelection(i);
                        }
                        break;
                    }
                }

                buildSkusJson();

                // This snapshot is the baseline for hasSkuChanged. It must be taken right after
                // building from the loaded goods and before any user edit; with SKU rows it is
                // taken again below, once the rows exist.
                initialSkusJson = skusJson;

                // Multi-spec price and stock come from the SKUs, so the price field is made
                // unfocusable here (multipleSku is true in this branch), and a tap on it later
                // shows sku_edit_no_support.
                if (multipleSku) {
                    multiPriceEdit.setText(MoneyUtils.format(goodsEntity.price));
                    multiNumEdit.setText("" + goodsEntity.num);
                    multiPriceEdit.setFocusable(!multipleSku);
                    multiPriceEdit.setFocusableInTouchMode(!multipleSku);
                } else {
                    List<SkuEntity> skuList = goodsEntity.skus;
                    int skuLength = skuList.size();
                    noSkuPriceEdit.setText(
                            MoneyUtils.format(goodsEntity.price));
                    // price is read back from the formatted text, the same way buildSkusJson reads
                    // it for goods without rows.
                    price = noSkuPriceEdit.getText().toString().trim();

                    noSkuNumEdit.setText("" + goodsEntity.num);
                    // Stock-locked goods show their stock greyed out and not editable.
                    if (goodsEntity != null && goodsEntity.stockLocked == 1) {
                        noSkuNumEdit.setEnabled(false);
                        noSkuNumEdit.setTextColor(Color.parseColor("#999999"));
                    } else {
                        noSkuNumEdit.setEnabled(true);
                        noSkuNumEdit.setTextColor(Color.parseColor("#505050"));
                    }

                    //重量
                    singleSkuWeightLayout.setVisibility(isWeightShown() ? View.VISIBLE : View.GONE);
                    // Weight is stored in grams and shown in kilograms: 1500 is shown as 1.5
                    // through formatDecimal.
                    if (goodsEntity.itemWeight > 0) {
                        singleSkuWeightEdit.setText(MoneyUtils.formatDecimal(goodsEntity.itemWeight / 1000f));
                    }
                    GoodsSkuEditHelper.limitWeightInput(singleSkuWeightEdit);
                    weight = singleSkuWeightEdit.getText().toString().trim();
                    // Rebuilds the rows from the loaded SKUs, replacing any rows present before.
                    skuContainer.removeAllViews();
                    if (0 == skuLength) {
                        noSkuLayout.setVisibility(View.VISIBLE);
                    } else {
                        noSkuLayout.setVisibility(View.GONE);
                        skuLayouts.clear();
                        for (int i = 0; i < skuLength; i++) {
                            GoodsSkuEditLayout skuEditLayout = new GoodsSkuEditLayout(getContext(),skuContainer);
                            skuEditLayout.setTagText(skuList.get(i).propertiesName);
                            skuEditLayout.setPriceText("" + skuList.get(i).price);
                            skuEditLayout.setStockText("" + skuList.get(i).quantity);
                            skuEditLayout.setWeightShow(isWeightShown());

                            // isFenxiao goods with retail limits give each row a min and max: the
                            // limit keyed by that SKU's id, or else the 'total' limit; rows
                            // matching neither get no limit.
                            if (goodsEntity.isFenxiao() && !goodsEntity.goodsRetailPriceLimit.isEmpty()) {
                                String skuId = "" + skuList.get(i).skuId;
                                GoodsPriceLimitEntity priceLimit = goodsEntity.goodsRetailPriceLimit.get(skuId);
                                if (priceLimit == null) {
                                    priceLimit = goodsEntity.goodsRetailPriceLimit.get("total");
                                }
                                if (priceLimit != null) {
                                    skuEditLayout.setPriceLimit(priceLimit.min, priceLimit.max);
                                }

                            }

                            // isFenxiao rows get their own mode instead of the per-SKU stock lock.
                            if (goodsEntity.isFenxiao()) {
                                skuEditLayout.setFenxiaoMode();
                            } else {
                                skuEditLayout.setStockLocked(skuList.get(i).stockLocked);
                            }
                            if (isWeightShown()) {
                                skuEditLayout.setWeightText(
                                        MoneyUtils.formatDecimal(skuList.get(i).weight / 1000f));
                            }
                            skuEditLayout.initForEdit();

                            // The SKU id and outer id are kept on the row so buildSkusJson can
                            // send the right one as sku_outer_id for the item type.
                            skuEditLayout.setSkuId(skuList.get(i).skuId);
                            skuEditLayout.setSkuOutId(skuList.get(i).outerId);
                            skuEditLayout.setOnRemoveSkuLayoutListener(skuRemoveListener);
                            skuLayouts.add(skuEditLayout);
                            skuContainer.addView(skuEditLayout);
                        }
                        buildSkusJson();
                        initialSkusJson = skusJson;
                    }
                }
                // goodsType is stored directly rather than through setGoodsType; the virtual-only
                // sections and the type hint are set further below.
                templateId = goodsEntity.templateId;
                goodsType = goodsEntity.virtualType;

                // When card settings are present they supply the sync hint, eCardMap and the
                // effective, validity and holiday state.
                eCardEntity = goodsEntity.eCardEntity;
                if (eCardEntity != null) {
                    updateWechatBag = eCardEntity.updateWechatBag;
                    if (updateWechatBag) {
                        synchronizeWechatCardView.setHint(R.string.goods_synchronize_wechat_card_used);
                    } else {
                        synchronizeWechatCardView.setHint(R.string.goods_synchronize_wechat_card_unused);
                    }
                    // eCardMap starts as the entity's JSON fields, so a save made without visiting
                    // the card screen sends them again whenever the update flag is true.
                    eCardMap = (HashMap<String, Object>) JsonUtils.toMap(JsonUtils.toJsonString(eCardEntity));
                // These reads go to goodsEntity.eCardEntity directly, inside the null check
                // above.
                effectiveDelayHours = goodsEntity.eCardEntity.effectiveDelayHours;
                effectiveType = goodsEntity.eCardEntity.effectiveType;
                if (effectiveType == 0) {
                    invoiceExpiryDateView.setHint(R.string.item_valid_now);
                } else if (1 == effectiveType) {
                    invoiceExpiryDateView.setHint(getString(R.string.item_valid_after_order_customization_edit, effectiveDelayHours));
                } else if (2 == effectiveType) {
                    invoiceExpiryDateView.setHint(R.string.valid_after_next_day);
                }

                // Interval validity needs both stored ends present and not '0'. The end is reduced
                // by 1 before formatting so that an end saved at ' 24:00:00' shows on the date
                // that was picked rather than the day after.
                validityType = goodsEntity.eCardEntity.validityType;
                if (validityType == 2) {
                    if (!TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityEnd)
                            && !TextUtils.isEmpty(goodsEntity.eCardEntity.itemValidityStart)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityEnd)
                            && !"0".equals(goodsEntity.eCardEntity.itemValidityStart)) {
                        endDate = DateUtils.formatTimestamp("" + (Long.parseLong(goodsEntity.eCardEntity.itemValidityEnd) - 1),
                                "yyyy-MM-dd");
                        startDate = DateUtils.formatTimestamp(goodsEntity.eCardEntity.itemValidityStart, "yyyy-MM-dd");
                        expiryDateView.setHint(attachActivity.getString(R.string.interval, startDate, endDate));
                    }
                } else if (validityType == 1) {
                    validityDay = goodsEntity.eCardEntity.itemValidityDay;
                    expiryDateView.setHint(getString(R.string.interval_days, validityDay));
                } else {
                    expiryDateView.setHint(R.string.always_valid);
                }
                // Inverted into the switch: holidays that are available store 1 and leave the
                // switch unchecked.
                holidaysAvailable = goodsEntity.eCardEntity.holidaysAvailable ? 1 : 0;
                holidayValidSwitch.setSwitchChecked(holidaysAvailable == 0);
                }

                String templateTitle = goodsEntity.templateTitle;
                if (templateTitle != null && templateTitle.length() > 0) {
                    templateView.setHint(templateTitle);
                }
                String listTime = goodsEntity.autoListingTime;
                if (listTime != null && listTime.length() > 0) {
                    // '0' means no auto listing, so autoListingTime stays null.
                    if (listTime.equals("0")) {
                        sellTimeView.setHint(attachActivity.getString(R.string.goods_sell_time_hint));
                    } else {
                        // The stored timestamp is turned into the same 'yyyy-MM-dd HH:mm:ss' form
                        // that setAutoListingTime stores.
                        autoListingTime = DateUtils.formatTimestamp(listTime, "yyyy-MM-dd HH:mm:ss");
                        sellTimeView.setHint(autoListingTime);
                    }
                }
                joinLevelDiscount = "1".equals(goodsEntity.joinLevelDiscount);
                memberDiscountSwitch.setSwitchChecked(joinLevelDiscount);
                if (goodsEntity.desc != null) {
                    description = goodsEntity.desc;
                }
                // Enabled only now, because the description editor needs the loaded description.
                descriptionView.setEnabled(true);
                if (StringUtils.isEmpty(description)) {
                    descriptionView.setHint(attachActivity.getString(R.string.goods_pic_description_not_add));
                } else {
                    descriptionView.setHint(attachActivity.getString(R.string.goods_pic_description_add));
                }

                setVirtualVisibility(3 == goodsEntity.virtualType);

                if (3 == goodsEntity.virtualType) {
                    goodsTypeView.setHint(attachActivity.getString(R.string.virtual_goods));
                } else if (2 == goodsEntity.virtualType) {
                    goodsTypeView.setHint(attachActivity.getString(R.string.virtual_goods_0));
                } else {
                    goodsTypeView.setHint(attachActivity.getString(R.string.real_goods));
                }

                goodsNameEdit.setText(goodsEntity.getTitle());

                if (multipleSku) {
                    multiPriceEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.showMessage(attachActivity,
                                    R.string.sku_edit_no_support,
                                    R.string.know,
                                    false);
                        }
                    });
                }

                // The loaded images fill the grid and stay in itemImages, so cacheImages can reuse
                // their ids for any that are still in the grid at save time.
                itemImages = goodsEntity.itemImgs;
                List<DraggableItem> images = new ArrayList<>();
                for (ItemImgEntity itemImg : itemImages) {
                    images.add(itemImg);
                }
                setImages(images);

                setTags(goodsEntity.itemTags);
                attachActivity.invalidateOptionsMenu();
                // A unified fee (postType 1) shows the fee in the hint; a template (postType 2)
                // also restores deliveryTemplateId and shows the template name.
                postFee = "" + goodsEntity.postFee;
                if (1 == goodsEntity.postType) {
                    postFeeView.setHint(String.format(attachActivity.getString(R.string.unify_post_fee), postFee));
                } else if (2 == goodsEntity.postType) {
                    deliveryTemplateId = goodsEntity.deliveryTemplateId;
                    postFeeView.setHint(goodsEntity.deliveryTemplateName);
                }

                // Item type 10 replaces whichever hint was set with the not-supported text.
                if (10 == goodsEntity.itemType) {
                    postFeeView.setHint(R.string.goods_post_fenxiao_no_support);
                }
                //权益
                if (goodsEntity.purchaseRight == 0) {
                    buyRightsSwitch.setChecked(false);
                } else {
                    buyRightsSwitch.setChecked(true);
                }
                umpTags = goodsEntity.umpTags;
                umpLevels = goodsEntity.umpLevels;
                umpTagsText = goodsEntity.umpTagsText;
                umpLevelsText = goodsEntity.umpLevelsText;
                buyRightsTagView.setHintTexts(umpTagsText, " ", attachActivity.getString(R.string.goods_buy_rights_hint));
                buyRightsLevelView.setHintTexts(umpLevelsText, " ", attachActivity.getString(R.string.goods_buy_rights_hint));
                //使用说明
                useInstruction = goodsEntity.eCardEntity != null ? goodsEntity.eCardEntity.instructions : null;
                if (!TextUtils.isEmpty(useInstruction)) {
                    useInstructionView.setHint(attachActivity.getString(R.string.goods_use_instruction_set));
                } else {
                    useInstructionView.setHint(attachActivity.getString(R.string.goods_use_instruction_unset));
                }
                break;
        }
    }

    private void loadShopState() {
        // Advanced shops show both the level and tag rows. Other shops ask checkLevel and show
        // only the level row when it yields true; a failed check hides the whole block.
        if (ShopInfo.isAdvancedShop()) {
            setBuyRightsVisibility(true, true);
        } else {
            ShopLevelService.checkLevel(getContext())
                    .subscribe(new ActivitySubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            onResult((Boolean) o);
                        }

                        @Override
                        public void onFailure(ErrorResponse remoteResponse) {
                            setBuyRightsVisibility(false, false);
                        }

                        public void onResult(Boolean isPro) {
                            setBuyRightsVisibility(isPro, false);
                        }
                    });
        }
    }

    /**
     * The block is shown when either row is, and the bottom line follows the tag row.
     */
    private void setBuyRightsVisibility(boolean levels, boolean tags) {
        buyRightsLayout.setVisibility(levels || tags ? View.VISIBLE : View.GONE);
        buyRightsLevelView.setVisibility(levels ? View.VISIBLE : View.GONE);
        buyRightsTagView.setVisibility(tags ? View.VISIBLE : View.GONE);
        buyRightsBottomLine.setVisibility(tags ? View.VISIBLE : View.GONE);
    }

    private void bindViews(View rootView) {
        goodsTypeView = rootView.findViewById(R.id.goods_type_choose);
        memoView = rootView.findViewById(R.id.goods_memo);
        tagChoiceText = rootView.findViewById(R.id.item_group_choice);
        tagChoiceLayout = rootView.findViewById(R.id.item_group_choice_layout);
        descriptionView = rootView.findViewById(R.id.goods_description_itemview);
        postFeeView = rootView.findViewById(R.id.item_post_fee_input);
        // Shows the initial unified fee of '0' before any template is chosen.
        postFeeView.setHint(String.format(attachActivity.getString(R.string.unify_post_fee), postFee));
        editLayout = rootView.findViewById(R.id.goods_edit_layout);

        buyRightsSubLayout = rootView.findViewById(R.id.goods_buy_rights_sub_layout);
        buyRightsLayout = rootView.findViewById(R.id.goods_buy_rights_layout);
        saleGoodsButton = rootView.findViewById(R.id.sale_goods_button);
        depotGoodsButton = rootView.findViewById(R.id.depot_goods_button);
        saleAndDepotLayout = rootView.findViewById(R.id.sale_and_depot);
        confirmEditButton = rootView.findViewById(R.id.confirm_edit);
        scrollView = rootView.findViewById(R.id.scrollView);
        skuLayoutHeader = rootView.findViewById(R.id.sku_layout_header);

        categorySpinner = rootView.findViewById(R.id.item_categories_choose);
        subCategorySpinner = rootView.findViewById(R.id.item_sub_categories_choose);
        templateView = rootView.findViewById(R.id.goods_template_itemview);
        sellTimeView = rootView.findViewById(R.id.goods_sell_time_itemview);
        memberDiscountSwitch = rootView.findViewById(R.id.goods_member_discount_itemview);

        buyRightsLevelView = rootView.findViewById(R.id.goods_buy_rights_level);
        buyRightsTagView = rootView.findViewById(R.id.goods_buy_rights_tag);
        buyRightsBottomLine = ViewUtils.findView(rootView, R.id.buy_rights_bottom_line);

        memberDiscountSwitch = rootView.findViewById(R.id.goods_member_discount_itemview);
        buyRightsSwitch = rootView.findViewById(R.id.goods_buy_rights_switch);
        buyRightsTipView = rootView.findViewById(R.id.goods_buy_rights_tip);
        expiryDateView = rootView.findViewById(R.id.goods_expiry_date);
        invoiceExpiryDateView = rootView.findViewById(R.id.invoice_expiry_date);
        holidayValidSwitch = rootView.findViewById(R.id.valid_on_holiday);
        expiryDateContainer = rootView.findViewById(R.id.goods_expiry_date_container);
        invoiceExpiryContainer = rootView.findViewById(R.id.invoice_expiry_container);
        virtualGoodsContainer = rootView.findViewById(R.id.virtual_goods_only_container);
        useInstructionView = rootView.findViewById(R.id.goods_use_instruction);

        synchronizeWechatCardView = rootView.findViewById(R.id.goods_synchronize_wechat_card);
    }

    private void initImageGrid() {
        // Preview and add are ignored while saving, so the grid cannot change while cacheImages
        // reads it. Both preview and the picker use request code 17.
        boolean addAlready = true;
        boolean sort = true;
        imageGrid = DraggableGridFragment.newInstance(4, 15, sort, addAlready);
        imageGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, DraggableItem item) {
                if (!saving) {
                    ArrayList<String> picUrls = new ArrayList<>();
                    List<DraggableItem> list = imageGrid.getItems();
                    for (DraggableItem aList : list) {
                        picUrls.add(aList.getUri());
                    }
                    PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(getAttachActivity(),
                            picUrls, pos, 17);
                }
            }
        });
        imageGrid.setOnAddClickListener(new OnAddClickListener() {
            @Override
            public void onAddClick() {
                if (!saving) {
                    pickImages();
                }
            }
        });
        ((AppCompatActivity)attachActivity).getSupportFragmentManager().beginTransaction()
                .add(
                        R.id.add_pic_dynamic_grid_container,
                        imageGrid,
                        "TAG_DRAGGABLE_GRID_VIEW")
                .commitAllowingStateLoss();

    }


    private void pickImages() {
        List<DraggableItem> list = imageGrid.getItems();
        ArrayList<String> picUrls = new ArrayList<>();

        for (DraggableItem aList : list) {
            picUrls.add(aList.getUri());
        }

        // The picker is seeded with the current grid URIs so they stay selected. For the channel
        // checked through AppConfig.CHANNEL the camera entry is hidden; otherwise both calls are
        // the same.
        if (AppConfig.CHANNEL.equals("weipos")) {
            ImagePickerActivity.select(
                    attachActivity,
                    new ImagePickerActivity.ImagePickerBuilder()
                            .setMaxCount(15)
                            .setSelectedUris(picUrls)
                            .setSelectMode(1)
                            .setPreviewMode(1)
                            .setShowCamera(false),
                    17
            );
        } else {
            ImagePickerActivity.select(
                    attachActivity,
                    new ImagePickerActivity.ImagePickerBuilder()
                            .setMaxCount(15)
                            .setSelectedUris(picUrls)
                            .setSelectMode(1)
                            .setPreviewMode(1),
                    17
            );
        }
    }


    /**
     * Clears the failure flag before retrying; requestCategories sets it again if this attempt
     * also fails.
     */
    private void reloadCategories() {
        categoriesLoading = false;
        requestCategories();
    }

    private void requestCategories() {

        // The category list is read from the response's response.categories path.
        new HttpRequest.HttpRequestBuilder(attachActivity)
                .get("kdt.itemcategories/1.0.0/get")
                .responseKeys(new String[]{"response", "categories"})
                .callback(new HttpCallback<List<GoodsCategoryEntity>>() {
                    @Override
                    public void onResponse(List<GoodsCategoryEntity> categoryList, int statusCode) {

                        categories.clear();
                        categoryIdMap.clear();
                        categories = categoryList;
                        // For each category, one name and one subcategory name list are appended.
                        // categoryIdMap maps display names to cids: a category whose only
                        // subcategory has a cid equal to its own parentCid maps its own name and
                        // gets an empty list, while any other category maps each subcategory name
                        // to that subcategory's cid.
                        for (int i = 0; i < categories.size(); i++) {
                            categoryNames.add(categories.get(i).name);
                            List<GoodsSubCategoryEntity> subCategories = categories.get(i).subCategories;
                            if (1 == subCategories.size()
                                    && subCategories.get(0).cid == subCategories.get(0).parentCid) {
                                //无二级分类时，二级分类列表为空
                                categoryIdMap.put(categories.get(i).name, categories.get(i).cid);
                                subCategoryNames.add(new ArrayList());
                            } else {
                                List<String> subCategoryNames = new ArrayList<>(subCategories.size());
                                for (int j = 0; j < subCategories.size(); j++) {
                                    subCategoryNames.add(subCategories.get(j).name);
                                    categoryIdMap.put(subCategories.get(j).name, subCategories.get(j).cid);
                                }
                                AddGoodsFragment.this.subCategoryNames.add(subCategoryNames);
                            }
                        }

                        // Binding is skipped when the fragment has no context any more, since the
                        // adapters need one.
                        if(getContext()!=null){
                            bindCategoryOrGoods(0);
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        super.onError(httpError);
                        categoriesLoading = true;
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        categoriesLoading = true;
                    }
                })
                .start();
    }

    private void animateBuyRights(boolean levels) {
        // The full height fits both rows and is halved with a right shift when the tag row is
        // gone, e.g. 196 px becomes 98 px. Expanding uses fraction × target and collapsing (1 −
        // fraction) × target, so at fraction 0.25 with a 98 px target the layout is 24 px tall
        // while opening and 73 px while closing.
        int maxHeight = ViewUtils.dp2px(getContext(), 98f);
        if (buyRightsTagView.getVisibility() == View.GONE) {
            maxHeight = maxHeight >> 1;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, maxHeight);
        final int targetHeight = maxHeight;
        if (levels) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) (animation.getAnimatedFraction() * targetHeight);
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) buyRightsSubLayout.getLayoutParams();
                    params.height = height;
                    buyRightsSubLayout.setLayoutParams(params);
                }
            });
        } else {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) ((1 - animation.getAnimatedFraction()) * targetHeight);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) buyRightsSubLayout.getLayoutParams();
                    params2.height = height;
                    buyRightsSubLayout.setLayoutParams(params2);
                }
            });
        }
        animator.setDuration(320);
        animator.start();
    }

    /**
     * 设置商品分类标签
     *
     * @param tags 标签列表
     */
    private void setTags(List<GoodsTagEntity> tags) {
        // Keeps only tags whose type is '0' or equals the goods_tag_tag_hide_name string and
        // rebuilds tagIds and tagNames from them: kept tags with ids 5 and 9 named A and B give
        // '5,9' and 'A B'.
        itemTags.clear();
        tagNames = "";
        tagIds = "";
        for (int i = 0; i < tags.size(); i++) {
            if ("0".equals(tags.get(i).type) || attachActivity.getString(R.string.goods_tag_tag_hide_name).equals(tags.get(i).type)) {
                itemTags.add(tags.get(i));
                // A separator goes before every kept tag except the first.
                tagIds += (itemTags.size() == 1 ? "" : ",") + tags.get(i).id;
                tagNames += (itemTags.size() == 1 ? "" : " ") + tags.get(i).name;
            }
        }
        tagChoiceText.setText(tagNames);
        // With no kept tags the not-selected text is shown.
        if ("".equals(tagNames)) {
            tagChoiceText.setText(R.string.item_group_not_selected);
        }
    }


    /**
     * 加载商品信息
     */
    private void loadGoodsDetail() {
        // Reset so a hint from an earlier load does not carry into this one.
        skuTagHint = "";
        Map map = new HashMap<>();
        map.put("num_iid", "" + goodsId);
        new HttpRequest.HttpRequestBuilder(attachActivity)
                .get("wsc.item/1.0.0/get")
                .responseKeys(new String[]{"response", "item"})
                .params(map)
                .callback(new HttpCallback<GoodsListEntity>() {
                    @Override
                    public void onResponse(GoodsListEntity goodsListEntity, int statusCode) {
                        // goodsEntity must be set first, because inflateSingleSku, fillSkuFields
                        // and isWeightShown all read it.
                        goodsEntity = goodsListEntity;
                        valuationType = goodsEntity.deliveryTemplateValuationType;
                        memos = goodsEntity.messages;

                        //设置留言信息
                        setMemos((ArrayList<GoodsMemoEntity>) memos);

                        // The first SKU decides the editor: no SKUs, or a first name without ';',
                        // means single spec, and a name with ';' means multi-spec. A single-spec
                        // name that splits on ':' into four parts gives its third part as
                        // skuTagHint, e.g. 'p0:p1:p2:p3' gives 'p2'.
                        if (0 == goodsEntity.skus.size()) {
                            inflateSingleSku();
                        } else {
                            SkuEntity skuEntity = goodsEntity.skus.get(0);
                            if (skuEntity.propertiesName.contains(";")) {
                                Gson gson = new Gson();
                                skuJson = gson.toJson(goodsEntity.skus);
                                // fillSkuFields runs before the multi-spec stub is inflated, so
                                // its summary fields are still null and only skusJson is set;
                                // bindCategoryOrGoods(4) fills those fields later.
                                fillSkuFields(skuJson);
                                inflateMultipleSku();
                            } else {
                                String[] propertiesName = skuEntity.propertiesName.split(":");
                                if (propertiesName.length == 4) {
                                    skuTagHint = propertiesName[2];
                                }
                                inflateSingleSku();
                            }
                        }

                        if(getContext() != null){
                            bindCategoryOrGoods(4);
                        }
                    }

                    @Override
                    public void onStart(MetroplexError metroplexError) {
                        super.onStart(metroplexError);
                        // The whole detail load runs under the progress bar.
                        showProgressBar();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressBar();
                    }
                })
                .execute();
    }


    private void inflateMultipleSku() {
        // Runs once: after inflate the stub id is no longer found in the layout, so later calls do
        // nothing.
        if (editLayout.findViewById(R.id.goods_edit_multiple_sku_stub) != null) {

            multipleSku = true;
            ((ViewStub) editLayout.findViewById(R.id.goods_edit_multiple_sku_stub)).inflate();

            goodsNameEdit = (EditText) editLayout.findViewById(R.id.goods_name_edit_view);
            multiPriceEdit = (EditText) editLayout.findViewById(R.id.item_price_input);
            multiNumEdit = (EditText) editLayout.findViewById(R.id.item_num_input);
            multiWeightEdit = (EditText) editLayout.findViewById(R.id.item_goods_multiple_sku_weight);
            skuEditButton = (TextView) editLayout.findViewById(R.id.goods_sku_edit_button);
            skuEditButton.setOnClickListener(this);

            // On losing focus a lone '.' is cleared and any other entry is reformatted as money
            // through MoneyUtils.format, e.g. '12' is parsed as 12.0 and formatted.
            multiPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && !"".equals(multiPriceEdit.getText().toString().trim())) {
                        if (".".equals(multiPriceEdit.getText().toString())) {
                            multiPriceEdit.setText("");
                        } else {
                            double curr = Double.parseDouble(
                                    multiPriceEdit.getText().toString().trim());
                            multiPriceEdit.setText(MoneyUtils.format(curr));
                        }
                    }
                }
            });

            // For existing goods the multi-spec price, stock and weight can be changed only on the
            // multi-spec screen.
            if (0 != goodsId) {
                multiPriceEdit.setEnabled(false);
                multiNumEdit.setEnabled(false);
                multiWeightEdit.setEnabled(false);
            }

            skuEditButton.setText(isWeightShown() ? R.string.sku_edit_price_stock_weight : R.string.sku_edit_price_stock);
        }
    }

    private void inflateSingleSku() {
        if (editLayout.findViewById(R.id.goods_edit_single_sku_stub) != null) {
            multipleSku = false;

            // The rows start empty because the stub's container starts empty.
            if (skuLayouts == null) {
                skuLayouts = new ArrayList<>();
            } else {
                skuLayouts.clear();
            }

            ((ViewStub) editLayout.findViewById(R.id.goods_edit_single_sku_stub)).inflate();

            goodsNameEdit = (EditText) editLayout.findViewById(R.id.goods_name_edit_view);
            skuContainer = (LinearLayout) editLayout.findViewById(R.id.goods_edit_sku_container);
            skuAddButton = (TextView) editLayout.findViewById(R.id.goods_sku_add_button);
            noSkuLayout = (LinearLayout) editLayout.findViewById(R.id.goods_edit_no_sku_layout);
            noSkuNumEdit = (EditText) editLayout.findViewById(R.id.item_no_sku_num_input);
            noSkuPriceEdit = (EditText) editLayout.findViewById(R.id.item_no_sku_price_input);
            singleSkuWeightEdit = (EditText) editLayout.findViewById(R.id.item_goods_single_sku_weight);
            singleSkuWeightLayout = (LinearLayout) editLayout.findViewById(R.id.item_goods_single_sku_weight_layout);
            stockLockedTips = (TextView) editLayout.findViewById(R.id.no_sku_stock_locked_tips);

            skuAddButton.setOnClickListener(this);

            // isFenxiao goods cannot add rows; for others the add label shows skuTagHint in
            // parentheses when one is known.
            if (goodsEntity != null && goodsEntity.isFenxiao()) {
                skuAddButton.setVisibility(View.GONE);
            } else if (!skuTagHint.equals("")) {
                skuAddButton.setText(attachActivity.getString(R.string.sku_add_goods_sku) + "(" + skuTagHint + ")");
            } else {
                skuAddButton.setText(attachActivity.getString(R.string.sku_add_goods_sku));
            }

            stockLockedTips.setVisibility(goodsEntity != null && goodsEntity.stockLocked == 1 ? View.VISIBLE : View.GONE);
            singleSkuWeightLayout.setVisibility(isWeightShown() ? View.VISIBLE : View.GONE);
            // Same focus formatting as the multi-spec price field.
            noSkuPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && !"".equals(noSkuPriceEdit.getText().toString().trim())) {
                        if (".".equals(noSkuPriceEdit.getText().toString())) {
                            noSkuPriceEdit.setText("");
                        } else {
                            double curr = Double.parseDouble(
                                    noSkuPriceEdit.getText().toString().trim());
                            noSkuPriceEdit.setText(MoneyUtils.format(curr));
                        }
                    }
                }
            });
        }
    }

    private void fillSkuFields(String sku) {
        // Turns the multi-spec SKU list into skusJson and the summary totals: stock is summed and
        // price is the lowest SKU price, so prices 10 and 8 with stock 3 and 4 give 8.0 and 7.
        // Each propertiesNameJson array of k/v objects becomes one sku_property object, e.g.
        // [{k:'a',v:'b'}] becomes {'a':'b'}. Requires goodsEntity, which loadGoodsDetail sets
        // before any multi-spec path is reached.
        LogUtils.debug(TAG, "goods sku: " + sku);
        List<SkuEntity> skus = JsonUtils.fromJson(sku, new TypeToken<List<SkuEntity>>() {
        });
        JsonArray jsonArr = new JsonArray();
        JsonObject jsonObj;
        long skuQuantity = 0L;
        // Starts at the largest double so the first SKU's price always becomes the minimum.
        double skuPrice = Double.MAX_VALUE;
        int skuLength = skus.size();

        for (int i = 0; i < skuLength; i++) {
            skuQuantity += skus.get(i).quantity;
            if (skuPrice > skus.get(i).price) {
                skuPrice = skus.get(i).price;
            }
            jsonObj = new JsonObject();

            JsonObject propertyObject = new JsonObject();
            JsonArray propertyArray = new JsonParser().parse(skus.get(i).propertiesNameJson).getAsJsonArray();
            for (int j = 0; j < propertyArray.size(); j++) {
                propertyObject.addProperty(propertyArray.get(j).getAsJsonObject().get("k").getAsString(),
                        propertyArray.get(j).getAsJsonObject().get("v").getAsString());
            }
            jsonObj.add("sku_property", propertyObject);


            jsonObj.addProperty("sku_price", skus.get(i).price);
            jsonObj.addProperty("sku_quantity", skus.get(i).quantity);
            //重量
            if (isWeightShown()) {
                jsonObj.addProperty("sku_weight", "" + skus.get(i).weight);
            }
            // sku_outer_id carries the SKU id for item type 10 and the outer id otherwise, the
            // same rule buildSkusJson follows.
            if (goodsEntity.itemType == 10) {
                jsonObj.addProperty("sku_outer_id", skus.get(i).skuId);
            } else {
                jsonObj.addProperty("sku_outer_id", skus.get(i).outerId);
            }
            jsonArr.add(jsonObj);
        }
        skusJson = jsonArr.toString();

        if (null != multiNumEdit) {
            multiNumEdit.setText("" + skuQuantity);
        }
        if (null != multiPriceEdit) {
            multiPriceEdit.setText("" + skuPrice);
        }
    }

    /**
     * 提交信息验证
     */
    public void submitForm() {
        // Does nothing until a SKU stub has been inflated and has bound goodsNameEdit.
        if (goodsNameEdit != null) {
            title = goodsNameEdit.getText().toString();
            if (multipleSku) {
                price = multiPriceEdit.getText().toString().trim();
                quantity = multiNumEdit.getText().toString().trim();
                weight = multiWeightEdit.getText().toString().trim();
            } else {
                if(TextUtils.isEmpty(skusJson)){
                    quantity = noSkuNumEdit.getText().toString().trim();
                    weight = singleSkuWeightEdit.getText().toString().trim();
                }
            }

            // The selected subcategory's name is looked up first and the category's name second;
            // with neither selected the id is 0.
            if (subCategorySpinner.getSelectedItem() != null) {
                categoryId = categoryIdMap.get(subCategorySpinner.getSelectedItem().toString());
            } else if (categorySpinner.getSelectedItem() != null) {
                categoryId = categoryIdMap.get(categorySpinner.getSelectedItem().toString());
            } else {
                categoryId = 0;
            }

            // Rebuilds skusJson, price and weight from the current rows; every check below reads
            // these values.
            buildSkusJson();

            // Checks run in order and only the first failure is shown: SKU completeness, title,
            // SKU JSON, a price present and at most 100000000, stock, weight between 0.001 and
            // 10000, at least one image, a post fee present and at most 999, and a non-empty
            // description between 5 and 500000 characters.
            if (skuContainer != null
                    && skuContainer.getChildCount() > 0
                    && invalidSkuCount > 0) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.sku_please_input_all_sku_info,
                        R.string.know,
                        false);
            } else if ("".equals(title)) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_title_hint,
                        R.string.know,
                        false);
            } else if (skuContainer != null
                    && skuContainer.getChildCount() > 0
                    && "".equals(skusJson.trim())) {
                DialogUtil.showMessage(getAttachActivity(), R.string.sku_tag_hint, R.string.know, false);
            } else if ("".equals(price)) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_price_hint,
                        R.string.know,
                        false);
            } else if (Double.parseDouble(price) > 100000000) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_price_range,
                        R.string.know,
                        false);
            } else if ("".equals(quantity) && "".equals(skusJson)) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_num_hint,
                        R.string.know,
                        false);
            } else if (isWeightShown() && skuLayouts != null && skuLayouts.size() > 0 && TextUtils.isEmpty(weight)) {
                DialogUtil.showMessage(getContext(),
                        R.string.item_weight_hint,
                        R.string.know,
                        false);
            } else if (isWeightShown() && skuLayouts != null && skuLayouts.size() > 0 && Float.parseFloat(weight) < 0.001) {
                DialogUtil.showMessage(getContext(),
                        R.string.item_weight_range_low,
                        R.string.know, false);
            } else if (isWeightShown() && skuLayouts != null && skuLayouts.size() > 0 && Float.parseFloat(weight) > 10000) {
                DialogUtil.showMessage(getContext(), R.string.item_weight_range_high, R.string.know, false);
            } else if (isWeightShown() && "".equals(weight) && "".equals(skusJson)) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_weight_hint,
                        R.string.know,
                        false);
            } else if (isWeightShown() && TextUtils.isEmpty(skusJson) && Double.parseDouble(weight) < 0.001) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_weight_range_low,
                        R.string.know,
                        false);
            } else if (isWeightShown() && TextUtils.isEmpty(skusJson) && Double.parseDouble(weight) > 10000) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.item_weight_range_high,
                        R.string.know,
                        false);
            } else if (imageGrid.getItems().size() == 0) {
                DialogUtil.showMessage(getAttachActivity(),
                        R.string.please_add_at_least_one_pic,
                        R.string.know,
                        false);
            } else if ("".equals(postFee)) {
                DialogUtil.showMessage(getAttachActivity(), R.string.item_post_fee_hint, R.string.know, false);
            } else if (Double.parseDouble(postFee) > 999) {
                DialogUtil.showMessage(getAttachActivity(), R.string.item_post_fee_range, R.string.know, false);
            } else if (!StringUtils.isEmpty(description) && description.length() > 500000) {
                DialogUtil.showMessage(getAttachActivity(), R.string.item_desc_max_range, R.string.know, false);
            } else if (!StringUtils.isEmpty(description) && description.length() < 5) {
                DialogUtil.showMessage(getAttachActivity(), R.string.item_desc_min_range, R.string.know, false);
            } else {

                // A price or SKU change counts only for supplierItem goods of item type 0, where
                // it selects the longer update warning; new goods always get confirm_add_goods.
                if (goodsEntity != null
                        && goodsEntity.supplierItem
                        && goodsEntity.itemType == 0) {
                    if (goodsEntity.price == Double.parseDouble(price)) {
                        skuChanged = hasSkuChanged();
                    } else {
                        skuChanged = true;
                    }
                } else {
                    skuChanged = false;
                }

                int dialogMessage;

                if (0 == goodsId) {
                    dialogMessage = R.string.confirm_add_goods;
                } else {
                    if (skuChanged) {
                        dialogMessage = R.string.msg_goods_save_goods_with_sku_or_price_edit;
                    } else {
                        dialogMessage = R.string.confirm_update_goods;
                    }
                }

                DialogUtil.showConfirm(getAttachActivity(),
                        dialogMessage,
                        R.string.confirm,
                        new DialogUtil.DialogListener() {

                            @Override
                            public void onConfirm() {
                                // On confirm the keyboard is hidden and saving is set, then images
                                // are compressed on a new thread so the UI thread is not blocked.
                                // IMAGE_SUBMIT brings control back to the handler's thread to
                                // upload and submit.
                                inputMethodManager.hideSoftInputFromWindow(
                                        goodsNameEdit.getWindowToken(), 0);
                                submitHandler.sendEmptyMessage(SubmitHandler.SHOW_MESSAGE_DIALOG);
                                saving = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cacheImages();
                                        submitHandler.sendEmptyMessage(SubmitHandler.IMAGE_SUBMIT);
                                    }
                                }).start();
                            }

                        }, false);
            }
        }
    }

    /**
     * Resets invalidSkuCount, then rebuilds from skuJson for multi-spec goods or from the rows
     * otherwise. With no rows, price and weight come from the no-SKU fields and skusJson is left
     * as it was.
     */
    public void buildSkusJson() {
        invalidSkuCount = 0;
        if (multipleSku) {
            fillSkuFields(skuJson);
        } else {
            int skuLength;
            if (skuLayouts != null) {
                skuLength = skuLayouts.size();
            } else {
                skuLength = 0;
            }

            if (skuLength == 0) {
                price = noSkuPriceEdit.getText().toString().trim();
                weight =
                        GoodsSkuEditHelper.formatWeight(singleSkuWeightEdit.getText().toString().trim());
            } else {
                price = "";
                weight = "";
                JsonArray jsonArr = new JsonArray();
                JsonObject jsonObj;
                // price ends as the lowest non-empty row price compared as floats, counting rows
                // that are skipped below: rows '12', '9.5' and '' give '9.5'. weight ends as the
                // formatted weight of the last row.
                for (int i = 0; i < skuLength; i++) {
                    if (price != null && !"".equals(price)
                            && !skuLayouts.get(i).getPriceText().equals("")
                            && Float.parseFloat(price) > Float.parseFloat(
                            skuLayouts.get(i).getPriceText())) {
                        price = skuLayouts.get(i).getPriceText();
                    } else if (null == price || "".equals(price)) {
                        price = skuLayouts.get(i).getPriceText();
                    }
                    //重量设置
                    if (isWeightShown()) {
                        weight =
                                GoodsSkuEditHelper.formatWeight(
                                        skuLayouts.get(i).getWeightText());
                    }

                    // Rows other than the last that lack a tag or price are skipped without being
                    // counted; the last row must have a tag, price and stock, or it is skipped and
                    // counted in invalidSkuCount.
                    if (i < skuLength - 1) {
                        if ((skuLayouts.get(i).getTagText().equals("")
                                || skuLayouts.get(i).getPriceText().equals(""))) {
                            continue;
                        }
                    } else if (i == skuLength - 1) {
                        if (skuLayouts.get(i).getTagText().trim().equals("")
                                || skuLayouts.get(i).getPriceText().trim().equals("")
                                || skuLayouts.get(i).getStockText().trim().equals("")) {
                            invalidSkuCount++;
                            continue;
                        }
                    }

                    jsonObj = new JsonObject();
                    jsonObj.addProperty("sku_price", skuLayouts.get(i).getPriceText());
                    JsonObject propertyObject = new JsonObject();
                    // The property key is skuTagHint, or the default sku_goods_tag string when
                    // none was loaded.
                    propertyObject.addProperty(
                            skuTagHint.equals("")
                                    ? getContext().getString(R.string.sku_goods_tag)
                                    : skuTagHint,
                            skuLayouts.get(i).getTagText());
                    jsonObj.add("sku_property", propertyObject);
                    jsonObj.addProperty("sku_quantity", skuLayouts.get(i).getStockText());
                    //重量设置
                    if (isWeightShown() && !TextUtils.isEmpty(skuLayouts.get(i).getWeightText())) {
                        // A row weight in kilograms is sent in whole grams, e.g. '0.25' as 250.
                        jsonObj.addProperty("sku_weight",
                                (int) (Float.parseFloat(skuLayouts.get(i).getWeightText()) * 1000));
                    }
                    if (goodsEntity != null
                            && goodsEntity.itemType == 10) {
                        jsonObj.addProperty("sku_outer_id", skuLayouts.get(i).getSkuId());
                    } else {
                        jsonObj.addProperty("sku_outer_id", skuLayouts.get(i).getSkuOutId());
                    }
                    jsonArr.add(jsonObj);
                }
                skusJson = jsonArr.toString();
            }
        }
    }


    /**
     * Also picks the set or unset hint, the same choice bindCategoryOrGoods makes on load.
     */
    public void setUseInstruction(String useInstruction) {
        this.useInstruction = useInstruction;
        if (!TextUtils.isEmpty(useInstruction)) {
            useInstructionView.setHint(R.string.goods_use_instruction_set);
        } else {
            useInstructionView.setHint(R.string.goods_use_instruction_unset);
        }
    }

    public void setECardData(HashMap<String, Object> map) {
        // A true update flag merges the new entries into eCardMap, while false replaces its
        // contents. Either way eCardEntity is re-parsed from the incoming map and the sync hint is
        // updated.
        boolean updateWechatBag = (Boolean) map.get("update_we_chat_bag");
        if (updateWechatBag) {
            this.updateWechatBag = true;
            synchronizeWechatCardView.setHint(R.string.goods_synchronize_wechat_card_used);
            if (eCardMap == null) {
                eCardMap = new HashMap<>();
            }
            eCardMap.putAll(map);
            eCardEntity = JsonUtils.parseObject(JsonUtils.mapToJson(map).toString(), ECardEntity.class);
        } else {
            this.updateWechatBag = false;
            if (eCardMap == null) {
                eCardMap = new HashMap<>();
            }
            eCardMap.clear();
            eCardMap.putAll(map);

            eCardEntity = JsonUtils.parseObject(JsonUtils.mapToJson(map).toString(), ECardEntity.class);
            synchronizeWechatCardView.setHint(R.string.goods_synchronize_wechat_card_unused);
        }
    }

    /**
     * Stores only the multi-spec source; buildSkusJson turns it into skusJson at submit.
     */
    public void setSkuJson(String s) {
        skuJson = s;
    }

    public void setImages(List<DraggableItem> images) {
        imageGrid.setItems(images);
    }

    /**
     * Expects a JSON array of tags; setTags then applies its type filter.
     */
    public void setTagsFromJson(String json) {
        List<GoodsTagEntity> tags = JsonUtils.toList(
                new JsonParser().parse(json).getAsJsonArray(),
                GoodsTagEntity.class);
        setTags(tags);
    }

    public boolean isSaving() {
        return saving;
    }

    public void setDescription(String notify) {
        description = notify;
        if (StringUtils.isEmpty(description)) {
            descriptionView.setHint(attachActivity.getString(R.string.goods_pic_description_not_add));
        } else {
            descriptionView.setHint(attachActivity.getString(R.string.goods_pic_description_add));
        }
    }

    /**
     * -1 and 0 both show the normal template hint and -2 the simple one; any other id is stored
     * but leaves the hint as it was.
     */
    public void setTemplate(int index) {
        templateId = index;
        if (templateId != -1 && templateId != 0) {
            if (templateId == -2) {
                templateView.setHint(attachActivity.getString(R.string.goods_template_simple));
            }
        } else {
            templateView.setHint(attachActivity.getString(R.string.goods_template_normal));
        }

    }

    /**
     * A time before now is dropped, leaving no auto listing; both times are compared with the
     * 'yyyy-MM-dd HH:mm:ss' pattern.
     */
    public void setAutoListingTime(String timeStamp) {

        String currentTimeStamp = DateUtils.now("yyyy-MM-dd HH:mm:ss");

        if (DateUtils.isBefore(timeStamp, currentTimeStamp, "yyyy-MM-dd HH:mm:ss")) {
            autoListingTime = null;
            sellTimeView.setHint(attachActivity.getString(R.string.goods_sell_time_hint));
        } else {
            autoListingTime = timeStamp;
            sellTimeView.setHint(timeStamp);
        }

    }

    /**
     * Only type 3 goods show the expiry, effective time and virtual-only sections.
     */
    private void setVirtualVisibility(boolean show) {
        int flag = show ? View.VISIBLE : View.GONE;
        expiryDateContainer.setVisibility(flag);
        invoiceExpiryContainer.setVisibility(flag);
        virtualGoodsContainer.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    /**
     * A type change clears the memo hint before setMemos rewrites it; type 0 also re-enables the
     * post fee row.
     */
    public void setGoodsType(int type) {
        setVirtualVisibility(type == 3);
        if (goodsType != type) {
            memoView.setHint("");
        }
        goodsType = type;
        if (goodsType == 3) {
            goodsTypeView.setHint(attachActivity.getString(R.string.virtual_goods));
        } else if (goodsType == 0) {
            goodsTypeView.setHint(attachActivity.getString(R.string.real_goods));
            postFeeView.setEnabled(true);
        }
        setMemos((ArrayList) memos);
    }

    /**
     * Stores the list and builds memosJson and the hint from it, so names 'A' and 'B' give the
     * hint 'A,B'. A null or empty list leaves memosJson empty and shows the empty tip.
     */
    public void setMemos(ArrayList<GoodsMemoEntity> memos) {
        this.memos = memos;
        memosJson = "";
        if (null != memos && memos.size() > 0) {
            JsonArray jsonArr = new JsonArray();
            JsonObject jsonObj;
            String memosDisplay = "";
            for (int i = 0; i < memos.size(); i++) {
                final GoodsMemoEntity memo = memos.get(i);
                jsonObj = new JsonObject();
                jsonObj.addProperty("name", memo.name);
                jsonObj.addProperty("type", memo.type);
                jsonObj.addProperty("multiple",  memo.multiple);
                jsonObj.addProperty("required",  memo.required);

                jsonArr.add(jsonObj);

                memosDisplay += i != (memos.size() - 1) ? memos.get(i).name + "," : memos.get(i).name;
            }
            memosJson = jsonArr.toString();
            memoView.setHint(memosDisplay);

        } else {
            memoView.setHint(attachActivity.getString(R.string.empty_goods_list_memo_tips));
        }
    }

    /**
     * 是否显示商品重量设置
     */
    private boolean isWeightShown() {
        // Weight fields show only for a delivery template with an id above 0 and valuation type 2.
        // After a post fee result the picked template decides, before one the loaded goods decide,
        // and new goods with no pick get false.
        boolean weightShown = false;
        if (postTemplateChanged) {
            weightShown = 0L < deliveryTemplateId && 2 == valuationType;
        } else if(goodsEntity !=null){
            weightShown = goodsEntity.deliveryTemplateId > 0 && goodsEntity.deliveryTemplateValuationType == 2;
        }
        return weightShown;
    }

    /**
     * Removing the only row shows the no-SKU fields again. The scroll is posted so it uses sizes
     * measured after the removal, computed the same way as when a row is added.
     */
    private final GoodsSkuEditLayout.OnRemoveSkuLayoutListener skuRemoveListener = new GoodsSkuEditLayout.OnRemoveSkuLayoutListener() {
        @Override
        public void onRemove(final GoodsSkuEditLayout skuEditLayout) {
            if (skuLayouts.size() == 1) {
                noSkuLayout.setVisibility(View.VISIBLE);
            }
            skuLayouts.remove(skuEditLayout);
            skuChanged = true;
            submitHandler.post(new Runnable() {
                @Override
                public void run() {
                    int scrollOffset = skuLayoutHeader.getMeasuredHeight()
                            + skuContainer.getMeasuredHeight()
                            - skuEditLayout.getMeasuredHeight();
                    if (scrollOffset > 0) {
                        scrollView.scrollTo(0, scrollOffset);
                    }
                }
            });
        }
    };
}
