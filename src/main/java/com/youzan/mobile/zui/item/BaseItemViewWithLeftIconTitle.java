/*
 * An abstract row with a left icon and a title. Subclasses must assign leftIconView and titleView
 * before calling the apply helpers, which read the ZuiItemView styled attributes. Those helpers
 * store leftIconRes, backgroundColor and titleColor as the resting values that subclasses restore
 * later. The icon and the title hide themselves when empty.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.yzimg.YzImgView;

public abstract class BaseItemViewWithLeftIconTitle extends BaseItemView {

  protected YzImgView leftIconView;

  protected TextView titleView;

  @DrawableRes
  protected int leftIconRes;

  @ColorInt
  protected int backgroundColor;

  @ColorInt
  protected int titleColor;

  public BaseItemViewWithLeftIconTitle(Context context) {
    super(context);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Ids of 0 or below hide the icon; applyLeftIcon passes 0 when zivLeftIcon is absent.
   */
  public void setLeftIcon(@DrawableRes int resId) {
    if (resId > 0) {
      leftIconView.setImageRes(resId);
      leftIconView.setVisibility(VISIBLE);
    } else {
      leftIconView.setVisibility(GONE);
    }
  }

  /**
   * A null or empty URL hides the icon; otherwise default_image shows while loading.
   */
  public void setLeftIcon(String url) {
    if (TextUtils.isEmpty(url)) {
      leftIconView.setVisibility(GONE);
    } else {
      leftIconView.setLoadingResource(R.drawable.default_image).load(url);
      leftIconView.setVisibility(VISIBLE);
    }
  }

  protected void applyLeftIcon(Context context, TypedArray ta) {
    leftIconRes = ta.getResourceId(R.styleable.ZuiItemView_zivLeftIcon, 0);
    setLeftIcon(leftIconRes);
  }

  /**
   * Replaces the height and padding from initView with the zivHeight and zivPadding attributes,
   * which fall back to the same dimensions. The background defaults to white, and the new
   * itemHeight applies at the next measure.
   */
  protected void applyBackground(Context context, TypedArray ta) {
    backgroundColor = ta.getColor(R.styleable.ZuiItemView_android_background, Color.WHITE);
    setBackgroundColor(backgroundColor);
    itemHeight = ta.getDimensionPixelSize(R.styleable.ZuiItemView_zivHeight,
        getResources().getDimensionPixelSize(R.dimen.item_general_height));
    int padding = ta.getDimensionPixelSize(R.styleable.ZuiItemView_zivPadding,
        getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15));
    setPadding(padding, 0, padding, 0);
  }

  protected void applyTitle(Context context, TypedArray ta) {
    String title = ta.getString(R.styleable.ZuiItemView_zivTitle);
    // An absent or empty attribute keeps any title already in the view, and visibility then
    // follows the view's actual text.
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? GONE : VISIBLE);
    titleColor = ta.getColor(R.styleable.ZuiItemView_zivTitleColor,
        ContextCompat.getColor(context, R.color.item_text));
    titleView.setTextColor(titleColor);
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  /**
   * An empty string also hides the title.
   */
  public void setTitle(@NonNull String title) {
    titleView.setText(title);
    titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
  }

  /**
   * Stored as the resting color that resetColors and setChecked(false) restore in subclasses.
   */
  public void setTitleColor(@ColorInt int titleColor) {
    this.titleColor = titleColor;
    titleView.setTextColor(this.titleColor);
  }
}
