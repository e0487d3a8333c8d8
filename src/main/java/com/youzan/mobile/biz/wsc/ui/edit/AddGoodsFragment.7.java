package com.youzan.mobile.biz.wsc.ui.edit;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.task.ShopRemotes;
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.edit.foodgoods.FoodGoodsSkuEditLayout;
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentMediaUploader;
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentResponse;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.ListUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.picker.PictureMedia;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;
import com.youzan.wantui.dialog.utils.YzMessageDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
    ItemCategoryPicker.OnPickCategoryListener {

  private final static int spinnerItemLayout = R.layout.item_sdk_simple_spinner_item;
  private final static int spinnerDropdownItemLayout = R.layout.item_sdk_simple_spinner_dropdown_item;

  private View extraItemDivider;
  private LinearLayout extraOptionLayout;
  private LinearLayout priceLayout;
  private ItemSwitchView heavyContinuedSwitch;
  private LinearLayout categoryLayout;
  private LinearLayout tagLayout;
  private LinearLayout stockLayout;
  private LinearLayout barcodeLayout;
  private LinearLayout optionLayout;
  private ListItemButtonView deliveryButton;
  private LinearLayout skuListLayout;
  private RoundProgressDialog progressDialog;
  private ItemSwitchView quickRefundSwitch;
  private TextView titleView;
  private Spinner categorySpinner;
  private ListItemButtonView saleTimeButton;
  private ListItemButtonView groupButton;
  private LinearLayout picLayout;
  private ListItemButtonView purchaseLimitButton;
  private List<String> pictureUrls;
  private LinearLayout noSkuLayout;
  private DraggableData currentMediaData;
  private EditText noSkuPriceInput;
  private boolean videoEnabled;
  private EditText singleSkuStock;
  private long videoId;
  private EditText containerFeeInput;
  public List<GoodsPropertyVo> propertyVos;
  private GoodsListEntity goodsEntity;
  private ItemSwitchView unlimitStockSwitch;
  private LinearLayout singleStockLayout;
  private View singleSkuStockLine;
  private String defaultBarcode;
  private LinearLayout skuContainer;
  private TextView addSkuButton;
  private DraggableGridFragment imageGridFragment;
  private SwitchCompat limitBuySwitch;
  private ListItemButtonView categoryButton;
  private LinearLayout animatedLayout;
  private long deliveryTemplateId;
  private ItemSwitchView displaySwitch;
  private LinearLayout buyRightsContainer;
  private List<GoodsTagEntity> goodsTags;
  private ListItemButtonView memoButton;
  EditText priceInput;
  private ListItemButtonView buyRightsTagItem;
  private View singleSkuStub;
  private EditText nameInput;
  private View nameDivider;
  private EditText stockInput;
  private ListItemButtonView buyRightsLevelItem;
  private List<GoodsSkuEditLayout> skuEditLayouts;
  private EditText barcodeInput;
  private LinearLayout contentLayout;
  private int channelType;
  private TextView branchTipText;
  private LinearLayout freightLayout;
  private View freightDivider;
  private LinearLayout groupLayout;
  private TextView hintText;
  private String tagIds;
  private LinearLayout cccQualificationContainer;
  private View groupDivider;
  private TextView expandTextView;
  private String tagNames;
  private DraggableGridFragment qualificationGridFragment;
  private TextView unitText;
  private List<FoodGoodsSkuEditLayout> skuLayouts;
  private ItemPriceScopeView priceScopeView;
  private String processedPicPath;
  private LinearLayout priceScopeLayout;
  private ListItemButtonView skuTypeButton;
  private ListItemButtonView extraItemButton;
  private boolean templateChanged;
  private String goodsAlias;
  private boolean saving;
  private Boolean expressEnabled;
  private Boolean heavyContinuedEnabled;
  private Boolean priceHidden;
  private Boolean priceEditable;
  private Integer stockMode;
  private boolean canEditPriceScope;
  private Boolean branchTipHidden;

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
              // When the shop lacks built-in purchase-right support, the whitelist answer enables
              // the owner buttons. A request error disables them.
              updateOwnerButtons(aBoolean, false);
            }
          });
    }
  }

  private void loadGoodsData() {
    if (StoreUtil.INSTANCE.isManagerRole()) {
      // branchTipHidden is a Boolean that is unboxed here, so it must be set before this method
      // runs.
      if (!branchTipHidden) {
        branchTipText.setVisibility(View.VISIBLE);
      }

      showBasicSections();

      if (isCenterStoreItem()) {
        showOwnerSections();
      }

      // For managers, categories are reloaded only after the chain stock mode arrives, so
      // stockMode is set before the reload runs.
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

  private void openPropertyManage() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      Bundle bundle = new Bundle();
      if (ListUtils.isNotEmpty(propertyVos)) {
        final ArrayList<GoodsPropertyVo> goodsPropertyVos = new ArrayList<>(propertyVos);
        bundle.putParcelableArrayList("ARGS_GOODS_PROPERTY", goodsPropertyVos);
      }
      // Request code 80 identifies the property-manage result. The current properties are copied
      // into an ArrayList because the bundle needs that type.
      WrapperActivity.Companion.startForResult(activity, PropertyManageFragment.class, bundle, 80);
    }
  }

  private void updatePriceVisibility() {
    if (!StoreUtil.INSTANCE.isNotSpecialRole()) {
      priceScopeView.setVisibility(View.GONE);
      priceScopeLayout.setVisibility(View.GONE);
    } else {
      priceScopeView.setVisibility(View.VISIBLE);
      updateScopeVisibility();
    }

    // Managers start with the price input locked and greyed out, and get it back only when
    // priceEditable is true. priceEditable must be non-null here or unboxing throws.
    if (StoreUtil.INSTANCE.isManagerRole()) {
      priceInput.setEnabled(false);
      priceInput.setTextColor(getResources().getColor(R.color.item_sdk_item_text_hint));
      priceScopeLayout.setVisibility(View.GONE);
      if (priceEditable) {
        priceInput.setEnabled(true);
        priceInput.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
        priceScopeView.setVisibility(View.VISIBLE);
      } else {
        priceScopeView.setVisibility(View.GONE);
      }
    }

    // A center-store item always makes the price editable and hides freight and price scope,
    // overriding the role rules above, so this block must stay last.
    if (isCenterStoreItem()) {
      priceInput.setEnabled(true);
      priceInput.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
      freightLayout.setVisibility(View.GONE);
      priceScopeView.setVisibility(View.GONE);
    }
  }

  /**
   * The flag used to judge whether or not the freight fill is required.
   *
   * @return The Flag of freight template.
   */
  private boolean isFreightRequired() {
    // Weight-based continued pricing makes freight required only while that switch is both enabled
    // and checked, and only if price scope editing is allowed.
    if (heavyContinuedEnabled != null
        && heavyContinuedEnabled
        && canEditPriceScope
        && heavyContinuedSwitch.getItemSwitch().isEnabled()) {
      if (heavyContinuedSwitch.isSwitchChecked()) {
        return true;
      }
    }
    // After the delivery template is changed in this screen, the local template id and channel
    // type decide the result. Otherwise the values stored on the loaded goods entity decide it.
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
   * With animate false and no pictures or processed picture, the whole media section is hidden.
   * Otherwise it shows the grid when pictures exist, or the placeholder when they do not.
   */
  private void refreshMediaSection(boolean animate) {
    if (animate || (pictureUrls.size() != 0 ||
        !TextUtils.isEmpty(processedPicPath))) {
      if (pictureUrls.size() > 0) {
        showMediaGrid();
      } else {
        showMediaPlaceholder();
      }
    } else {
      hideMediaSection();
    }
  }

  private void hideAdvancedViews() {
    optionLayout.setVisibility(View.GONE);
    extraOptionLayout.setVisibility(View.GONE);
    groupLayout.setVisibility(View.GONE);
    groupDivider.setVisibility(View.GONE);
  }

  /**
   * 处理高度
   *
   * @param expand 是展开还是收起
   */
  private void animateLayoutHeight(boolean expand) {
    // Expanded height is 98dp; when the list-sale tag row is GONE it is halved by the shift below,
    // so the container only reserves room for one row.
    int max = ViewUtils.dp2px(getContext(), 98.0F);
    // 如果 列表售卖的文案没显示，容器的高度要减半
    if (buyRightsTagItem.getVisibility() == View.GONE) {
      max >>= 1;
    }

    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, max);

    if (expand) {
      int finalMax = max;
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          float percent = valueAnimator.getAnimatedFraction();

          // Grows from 0 to the max; for example, at fraction 0.5 with a 196px max the height is
          // 98px.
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
          // Runs the same animator backwards: fraction 0 gives full height and fraction 1 gives 0,
          // so collapsing needs no separate reverse animator.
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

  private void showSingleSkuLayout() {
    // The single-SKU layout starts with a barcode of twelve zeros as the default.
    defaultBarcode = "000000000000";

    singleSkuStub.setVisibility(View.GONE);
    skuTypeButton.setVisibility(View.VISIBLE);
    // priceHidden is unboxed here and must be non-null before the single-SKU layout is shown.
    priceLayout.setVisibility(priceHidden.booleanValue() ? View.GONE : View.VISIBLE);
    categoryLayout.setVisibility(View.VISIBLE);
    stockLayout.setVisibility(View.VISIBLE);
    barcodeLayout.setVisibility(View.VISIBLE);
    skuListLayout.setVisibility(View.GONE);
  }

  private void updateTagSelection(List<GoodsTagEntity> tagEntities) {
    goodsTags.clear();
    tagNames = "";
    tagIds = "";
    for (int i = 0; i < tagEntities.size(); i++) {
      // Only tags of type "0", "2" or the hidden-tag type string are kept. Separators are added by
      // position in the full input list, so a trailing tag that is filtered out can leave a
      // dangling comma or space.
      if ("0".equals(tagEntities.get(i).type)
          || activity.getString(R.string.item_sdk_goods_tag_tag_hide_name)
          .equals(tagEntities.get(i).type)
          || "2".equals(tagEntities.get(i).type)) {
        goodsTags.add(tagEntities.get(i));
        tagIds += tagEntities.get(i).id + (tagEntities.size() - 1 == i ? "" : ",");
        tagNames += tagEntities.get(i).name + (tagEntities.size() - 1 == i ? "" : " ");
      }
    }
    groupButton.setText(tagNames);
    // An empty selection shows the not-selected hint instead of blank text.
    if ("".equals(tagNames)) {
      groupButton.setHint(R.string.item_sdk_item_group_not_selected);
    }
  }

  private void hideTagLayout() {
    tagLayout.setVisibility(View.GONE);
  }

  @SuppressLint("CheckResult")
  private void uploadVideoThenRefresh(final boolean animate) {
    // Uploads only when video is enabled, a video is selected and it has no media id yet. A
    // nonzero videoId means the video is already uploaded, so repeated calls do not upload it
    // again.
    if (!videoEnabled || currentMediaData == null || videoId != 0) {
      refreshMediaSection(animate);
    } else {

      progressDialog = new RoundProgressDialog(getContext());
      progressDialog.setMessage("正在上传视频");
      TencentMediaUploader tencentMediaUploader =
          new TencentMediaUploader(new Function2<Long, Long, Unit>() {
            @Override
            public Unit invoke(Long aLong, Long aLong2) {
              // Turns uploaded and total byte counts into a 0-100 percent to match the bar max set
              // on subscribe; for example 512 of 2048 gives 25. The multiply happens on long
              // before the cast, so large files do not overflow, but a total of 0 would throw.
              int i = (int) (aLong * 100 / aLong2);
              progressDialog.setProgress(i);
              return null;
            }
          });

      AnalyticsAPI.getInstance(getContext()).buildEvent("publish_goods_with_video")
          .desc("发布商品的时候含有视频").pageType("com.youzan.mobile.biz.wsc.ui.edit.AddGoodsFragment")
          .eventType("view").track();

      // The file is passed to the uploader as a content URI through this app's FileProvider
      // authority instead of a raw file path.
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
              // A media id of 0 is treated as not uploaded. The success event is then skipped, and
              // the next call to this method will try the upload again.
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
              // Clears the saving flag so the grid's click and add callbacks, which return early
              // while saving, respond again after a failed upload.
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

  private void hideExtraItem() {
    extraItemButton.setVisibility(View.GONE);
    extraItemDivider.setVisibility(View.GONE);
  }

  private void hidePicLayout() {
    picLayout.setVisibility(View.GONE);
  }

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
        PictureMedia.create().setMediaList(listTemp).openPreview(AddGoodsFragment.this.getActivity(), 3, position,
            0);
      }
    });
    qualificationGridFragment.setAddCallback(new ItemAddCallback() {
      @Override
      public void onItemAdd() {
        // Adding qualification pictures does nothing for fenxiao goods, or for managers editing
        // items that are not center-store items.
        if ((goodsEntity != null && goodsEntity.isFenxiao())
            || (StoreUtil.INSTANCE.isManagerRole() && !isCenterStoreItem())) {
          return;
        }
        addQualificationPic();
      }
    });

    AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

    appCompatActivity.getSupportFragmentManager().beginTransaction()
        .add(R.id.container_ccc_qualification_pic_add, qualificationGridFragment,
            "TAG_DRAGGABLE_GRID_VIEW_QUA")
        .commitAllowingStateLoss();

    // Hides the qualification container after a 200ms delay, once the fragment added above has
    // been committed.
    cccQualificationContainer.postDelayed(new Runnable() {
      @Override
      public void run() {
        cccQualificationContainer.setVisibility(View.GONE);
      }
    }, 200);
  }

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
        if (saving) {
          return;
        }

        // View type 2 marks the video cell. It opens the video player, and it is left out of the
        // picture preview list.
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
        PictureMedia.create()
            .setMediaList(options)
            .openPreview(AddGoodsFragment.this.getActivity(), 3, hasVideo ? position - 1 : position, 0);
      }
    });
    imageGridFragment.setDeleteCallback(new ItemDeleteCallback() {
      @Override
      public void onItemDelete(int position, DraggableData draggableData) {
        // Deleting the video clears both the selected media and its uploaded id, so a newly picked
        // video will be uploaded again.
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

    AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

    appCompatActivity.getSupportFragmentManager().beginTransaction()
        .add(R.id.add_pic_dynamic_grid_container, imageGridFragment, "TAG_DRAGGABLE_GRID_VIEW")
        .commitAllowingStateLoss();
  }

  private void initSingleSkuViews() {
    // Once inflated, the ViewStub is gone from the hierarchy, so this lookup returns null and
    // later calls return early without inflating twice.
    if (contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub) == null) {
      return;
    }
    singleSkuStub = contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub);
    // This local copy shadows the field. When the field is null, a new list is created on the
    // field only.
    List<FoodGoodsSkuEditLayout> skuLayouts = this.skuLayouts;
    if (skuLayouts == null) {
      this.skuLayouts = new ArrayList<>();
    } else {
      skuLayouts.clear();
    }

    ViewStub viewStub =
        (ViewStub) contentLayout.findViewById(R.id.food_goods_edit_single_sku_stub);
    viewStub.inflate();

    skuContainer = (LinearLayout) contentLayout.findViewById(R.id.food_goods_edit_sku_container);
    addSkuButton = (TextView) contentLayout.findViewById(R.id.food_goods_sku_add_button);
    noSkuLayout = (LinearLayout) contentLayout.findViewById(R.id.food_goods_edit_no_sku_layout);
    singleSkuStock = (EditText) contentLayout.findViewById(R.id.item_food_goods_single_sku_stock);
    noSkuPriceInput = (EditText) contentLayout.findViewById(R.id.item_food_no_sku_price_input);
    containerFeeInput = (EditText) contentLayout.findViewById(R.id.item_food_no_sku_food_container_fee_input);
    unlimitStockSwitch = (ItemSwitchView) contentLayout.findViewById(R.id.food_goods_unlimit_stock);
    singleStockLayout = (LinearLayout) contentLayout.findViewById(R.id.item_food_goods_single_sku_stock_layout);
    singleSkuStockLine = contentLayout.findViewById(R.id.item_food_goods_single_sku_stock_line);
    addSkuButton.setOnClickListener(this);
    unlimitStockSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @AutoTrackInstrumented
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AutoTrackHelper.trackViewOnClick(compoundButton);
        singleStockLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        singleSkuStockLine.setVisibility(!b ? View.VISIBLE : View.GONE);
      }
    });

    noSkuPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (!b) {
          if (!"".equals(noSkuPriceInput.getText().toString().trim())) {
            // A lone "." is cleared because it cannot be parsed as a number. Any other text is
            // parsed and shown with two decimals, so invalid input such as "1.2.3" throws here.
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

    showSingleSkuLayout();
  }
}
