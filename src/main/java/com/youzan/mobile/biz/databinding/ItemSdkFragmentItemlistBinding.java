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

/**
 * Abstract binding for the item list fragment layout. It holds every view the layout exposes, plus
 * the bound ItemListVM. Concrete subclasses supply setViewModel and the actual binding logic.
 */
public abstract class ItemSdkFragmentItemlistBinding extends ViewDataBinding {
  @Bindable
  protected ItemListVM viewModel;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final CheckBox selectAllCheckBox;

  @NonNull
  public final AppCompatTextView leftActionText;

  @NonNull
  public final AppCompatTextView rightActionText;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout centerContainer;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final AppCompatTextView filterText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView groupText;

  @NonNull
  public final AppCompatTextView sortText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final AppCompatTextView saleStatusText;

  @NonNull
  public final RelativeLayout saleStatusLayout;

  @NonNull
  public final AppCompatTextView sourceText;

  @NonNull
  public final RelativeLayout sourceLayout;

  @NonNull
  public final AppCompatTextView typeText;

  @NonNull
  public final RelativeLayout typeLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final YZNavigationBar navigationBar;

  @NonNull
  public final NoticeBar noticeBar;

  /**
   * localFieldCount goes straight to ViewDataBinding. Each view argument is stored unchanged in
   * the public final field of the same name, so the argument order must match the field list.
   */
  protected ItemSdkFragmentItemlistBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView badgeText, CheckBox selectAllCheckBox,
      AppCompatTextView leftActionText, AppCompatTextView rightActionText,
      RelativeLayout bottomLayout, FrameLayout leftContainer, FrameLayout centerContainer,
      FrameLayout rightContainer, AppCompatTextView filterText, ConstraintLayout contentLayout,
      AppCompatTextView groupText, AppCompatTextView sortText, TextView countText,
      AppCompatTextView saleStatusText, RelativeLayout saleStatusLayout,
      AppCompatTextView sourceText, RelativeLayout sourceLayout, AppCompatTextView typeText,
      RelativeLayout typeLayout, View topDivider, View middleDivider, View bottomDivider,
      YZNavigationBar navigationBar, NoticeBar noticeBar) {
    // The super call must come first. ViewDataBinding keeps the root and the component that the
    // view fields rely on.
    super(bindingComponent, root, localFieldCount);
    this.badgeText = badgeText;
    this.selectAllCheckBox = selectAllCheckBox;
    this.leftActionText = leftActionText;
    this.rightActionText = rightActionText;
    this.bottomLayout = bottomLayout;
    this.leftContainer = leftContainer;
    this.centerContainer = centerContainer;
    this.rightContainer = rightContainer;
    this.filterText = filterText;
    this.contentLayout = contentLayout;
    this.groupText = groupText;
    this.sortText = sortText;
    this.countText = countText;
    this.saleStatusText = saleStatusText;
    this.saleStatusLayout = saleStatusLayout;
    this.sourceText = sourceText;
    this.sourceLayout = sourceLayout;
    this.typeText = typeText;
    this.typeLayout = typeLayout;
    this.topDivider = topDivider;
    this.middleDivider = middleDivider;
    this.bottomDivider = bottomDivider;
    this.navigationBar = navigationBar;
    this.noticeBar = noticeBar;
  }

  @Nullable
  public static ItemSdkFragmentItemlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default DataBindingComponent. Callers that need custom binding
    // adapters should use the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSdkFragmentItemlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The parent is null and attachToParent is false. The caller must add the returned root to a
    // container itself.
    return DataBindingUtil.inflate(inflater, R.layout.item_sdk_fragment_itemlist, null, false, bindingComponent);
  }

  /**
   * The subclass stores the model and schedules a rebind. A null model is allowed.
   */
  public abstract void setViewModel(@Nullable ItemListVM viewModel);
}
