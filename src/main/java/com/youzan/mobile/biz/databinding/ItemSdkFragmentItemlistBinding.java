/*
 * Declares the binding contract for the item list screen. It exposes each named view of
 * item_sdk_fragment_itemlist as a final field and holds one bindable ItemListVM slot. Callers get
 * an instance through the static inflate methods, which pass the layout to DataBindingUtil. A
 * concrete subclass then fills the fields through the protected constructor and implements
 * setViewModel. The fields are final, so the view references stay fixed for the binding's lifetime
 * and can be held safely by callers.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.vm.ItemListVM;
import com.youzan.wantui.widget.NoticeBar;
import com.youzan.wantui.widget.YZNavigationBar;

public abstract class ItemSdkFragmentItemlistBinding extends ViewDataBinding {
  @Bindable
  protected ItemListVM viewModel;

  @NonNull
  public final TextView goodsOffShelf;

  @NonNull
  public final CheckBox goodsAllSelect;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView goodsModifyGroup;

  @NonNull
  public final RelativeLayout goodsGroupWrapper;

  @NonNull
  public final FrameLayout goodsGroupsMask;

  @NonNull
  public final FrameLayout goodsGroupsContainer;

  @NonNull
  public final FrameLayout goodsListContent;

  @NonNull
  public final AppCompatTextView goFenxiaoMarket;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final AppCompatTextView goodsGroup;

  @NonNull
  public final AppCompatTextView goodsDelete;

  @NonNull
  public final TextView goodsPublish;

  @NonNull
  public final AppCompatTextView goodsStatus;

  @NonNull
  public final RelativeLayout saleStatusLayout;

  @NonNull
  public final AppCompatTextView goodsSource;

  @NonNull
  public final RelativeLayout sourceStatusLayout;

  @NonNull
  public final AppCompatTextView goodsQueryType;

  @NonNull
  public final RelativeLayout editSaleStatusLayout;

  @NonNull
  public final View line1;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final YZNavigationBar navBar;

  @NonNull
  public final NoticeBar noticeBar;

  @NonNull
  public final AppCompatTextView goodsOnShelf;

  /**
   * localFieldCount goes straight to ViewDataBinding and sizes its table of observed fields. Each
   * view argument must be the matching view from the inflated root, because the fields are final
   * and cannot be pointed elsewhere later.
   */
  protected ItemSdkFragmentItemlistBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView goodsOffShelf, CheckBox goodsAllSelect,
      AppCompatTextView subtitleText, AppCompatTextView goodsModifyGroup,
      RelativeLayout goodsGroupWrapper, FrameLayout goodsGroupsMask, FrameLayout goodsGroupsContainer,
      FrameLayout goodsListContent, AppCompatTextView goFenxiaoMarket, ConstraintLayout loadingLayout,
      AppCompatTextView goodsGroup, AppCompatTextView goodsDelete, TextView goodsPublish,
      AppCompatTextView goodsStatus, RelativeLayout saleStatusLayout,
      AppCompatTextView goodsSource, RelativeLayout sourceStatusLayout, AppCompatTextView goodsQueryType,
      RelativeLayout editSaleStatusLayout, View line1, View middleDivider, View bottomDivider,
      YZNavigationBar navBar, NoticeBar noticeBar,
      AppCompatTextView goodsOnShelf) {
    super(bindingComponent, root, localFieldCount);
    this.goodsOffShelf = goodsOffShelf;
    this.goodsAllSelect = goodsAllSelect;
    this.subtitleText = subtitleText;
    this.goodsModifyGroup = goodsModifyGroup;
    this.goodsGroupWrapper = goodsGroupWrapper;
    this.goodsGroupsMask = goodsGroupsMask;
    this.goodsGroupsContainer = goodsGroupsContainer;
    this.goodsListContent = goodsListContent;
    this.goFenxiaoMarket = goFenxiaoMarket;
    this.loadingLayout = loadingLayout;
    this.goodsGroup = goodsGroup;
    this.goodsDelete = goodsDelete;
    this.goodsPublish = goodsPublish;
    this.goodsStatus = goodsStatus;
    this.saleStatusLayout = saleStatusLayout;
    this.goodsSource = goodsSource;
    this.sourceStatusLayout = sourceStatusLayout;
    this.goodsQueryType = goodsQueryType;
    this.editSaleStatusLayout = editSaleStatusLayout;
    this.line1 = line1;
    this.middleDivider = middleDivider;
    this.bottomDivider = bottomDivider;
    this.navBar = navBar;
    this.noticeBar = noticeBar;
    this.goodsOnShelf = goodsOnShelf;
  }

  /**
   * Delegates to the two-argument overload with DataBindingUtil's default component, which stays
   * null unless one was installed with setDefaultComponent.
   */
  @Nullable
  public static ItemSdkFragmentItemlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSdkFragmentItemlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToParent false, so the returned root is detached. The
    // caller must add it to a container or return it as the fragment's view. With no parent given,
    // the root's layout_ attributes are not turned into layout params at this point.
    return DataBindingUtil.inflate(inflater, R.layout.item_sdk_fragment_itemlist, null, false, bindingComponent);
  }

  public abstract void setViewModel(@Nullable ItemListVM viewModel);
}
