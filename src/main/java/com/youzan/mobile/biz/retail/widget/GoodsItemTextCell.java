/*
 * A read-only form row with a title, a value text (called hint here) and an optional arrow,
 * inflated into this ConstraintLayout. initView reads the XML attributes first, then inflates the
 * layout. It then applies only the attributes that were given, so unset ones keep the layout's own
 * look. The value view carries two strings: its shown text (hint) and its Android placeholder
 * (contentHint), which appears while the text is empty. Setters called after construction write
 * straight to the child views.
 */
package com.youzan.mobile.biz.retail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil;

public class GoodsItemTextCell extends ConstraintLayout {

  private TextView titleView;
  private TextView hintView;
  private ImageView arrowIcon;

  public GoodsItemTextCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    // Attributes are read and the array recycled before inflating, since nothing read here depends
    // on the children.
    final TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_GoodsItemTextCell);
    String title = typedArray.getString(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_title_text);
    // 0 is the unset sentinel for all three colors read here, so each is applied only when given.
    // A fully transparent color cannot be chosen this way.
    int titleColor =
        typedArray.getColor(
            R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_title_color, 0x00);
    int titleSize =
        typedArray.getDimensionPixelSize(
            R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_title_size, 0);
    String hint = typedArray.getString(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_hint_text);
    String contentHint = typedArray.getString(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_content_hint);
    int hintColor =
        typedArray.getColor(
            R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_hint_color, 0x00);
    int hintSize =
        typedArray.getDimensionPixelSize(
            R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_hint_size, 0);
    int contentHintColor = typedArray.getColor(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_content_hint_color, 0x00);
    boolean showArrow = typedArray.getBoolean(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_show_arrow, true);
    // The default Gravity.START is nonzero, so it is applied unless the attribute is explicitly 0.
    int gravity = typedArray.getInt(
        R.styleable.item_sdk_retail_GoodsItemTextCell_item_sdk_retail_goods_hint_gravity,
        Gravity.START);

    typedArray.recycle();

    ViewGroup.inflate(context, R.layout.item_sdk_retail_goods_item_text_cell, this);

    titleView = findViewById(R.id.item_text_title);
    hintView = findViewById(R.id.item_text_hint);
    arrowIcon = findViewById(R.id.item_text_arrow);

    final int defaultSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_normal);
    // A size of 0 means absent and falls back to the shared normal size. Values are pixels from
    // getDimensionPixelSize, hence COMPLEX_UNIT_PX.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (titleSize == 0) ? defaultSize : titleSize);
    hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (hintSize == 0) ? defaultSize : hintSize);

    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    if (!TextUtils.isEmpty(hint)) {
      hintView.setText(hint);
    }
    if (!TextUtils.isEmpty(contentHint)) {
      hintView.setHint(contentHint);
    }
    // The arrow shows by default. GONE is used rather than INVISIBLE, so a hidden arrow takes no
    // space in the row.
    arrowIcon.setVisibility(showArrow ? VISIBLE : GONE);

    if (titleColor != 0) {
      titleView.setTextColor(titleColor);
    }
    if (hintColor != 0) {
      hintView.setTextColor(hintColor);
    }
    if (contentHintColor != 0) {
      hintView.setHintTextColor(contentHintColor);
    }
    if (gravity != 0) {
      hintView.setGravity(gravity);
    }
    // This is set last and overrides any background given on this view's own XML tag, which the
    // super constructor applied earlier.
    setBackgroundResource(R.drawable.item_sdk_retail_list_item_bg);
  }

  /**
   * Returns the value text shown, not the placeholder set by setContentHint. An empty value gives
   * an empty string even while a placeholder is visible.
   */
  public String getHint() {
    return hintView.getText().toString();
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  public void setContentHint(String hint) {
    hintView.setHint(hint);
  }

  public void setContentHintColor(int color) {
    hintView.setHintTextColor(color);
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  @SuppressLint("SetTextI18n")
  public void setHint(String hint) {
    hintView.setText(hint);
  }

  public void setHintColor(int color) {
    hintView.setTextColor(color);
  }

  /**
   * Parses the string as HTML, so tags such as bold or color markup render as styled text.
   */
  public void setHintFromHtml(String hint) {
    hintView.setText(Html.fromHtml(hint));
  }

  /**
   * The float is taken in scaled pixels (sp), the TextView default, unlike initView, which sets
   * pixels. For example, 14 means 14sp, not 14px.
   */
  public void setHintTextSize(float size) {
    hintView.setTextSize(size);
  }

  public void setRequireTitle(String title) {
    titleView.setText(StringUtil.formatRequiredTitle(title));
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  /**
   * Uses the same unit as setHintTextSize: sp, not the pixels used at construction.
   */
  public void setTitleTextSize(float size) {
    titleView.setTextSize(size);
  }
}
