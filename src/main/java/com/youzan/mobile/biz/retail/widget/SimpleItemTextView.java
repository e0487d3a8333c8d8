/*
 * Lays out a title, a content text with hint, and an arrow view, all inflated into this
 * RelativeLayout. init styles the title and content from item_sdk_retail_SimpleItemTextView
 * attributes, falling back to defaults when an attribute is absent. After that, the getters hand
 * out the child views and the setters change their text.
 */
package com.youzan.mobile.biz.retail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

/**
 * Title and content row. Every constructor inflates the layout, so the accessors and setters
 * here can be used on any instance.
 */
public class SimpleItemTextView extends RelativeLayout {
  private TextView titleView, contentView;
  private View arrowImg;
  private int titleColor, contentColor, hintColor;

  public SimpleItemTextView(Context context) {
    this(context, null);
  }

  public SimpleItemTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Passing this as the root attaches the inflated children directly, so findViewById below
    // searches them.
    inflate(getContext(), R.layout.item_sdk_retail_goods_simple_textview, this);

    titleView = (TextView) findViewById(R.id.title);
    contentView = (TextView) findViewById(R.id.content);
    arrowImg = findViewById(R.id.arrow);

    // The one-argument constructor passes null attrs here, so every read below falls back to its
    // default.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SimpleItemTextView);

    // The cast assumes the title's layout params are RelativeLayout ones; the margin is changed in
    // place before the first layout pass.
    LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
    lp.leftMargin = array.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_title_left_margin,
        lp.leftMargin);
    String titleStr = array.getString(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_title);
    String contentStr = array.getString(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_content);
    String hintStr = array.getString(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_hint);
    // -1 marks an unset size; only positive values are applied later, so an explicit 0 is ignored
    // too.
    int titleSize = array.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_titleTextSize, -1);
    int contentSize = array.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_contentTextSize, -1);

    int defaultTitleColor = ContextCompat.getColor(getContext(), R.color.item_sdk_retail_text_normal);
    int defaultHintColor = ContextCompat.getColor(getContext(), R.color.item_sdk_retail_text_hint);
    titleColor = array.getColor(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_titleColor,
        defaultTitleColor);
    // Content color defaults to the normal title color, not the hint color.
    contentColor = array.getColor(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_contentColor,
        defaultTitleColor);
    hintColor = array.getColor(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_hintColor,
        defaultHintColor);

    final int contentGravity = array.getInt(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_contentTextGravity,
        Gravity.END);
    final int titleMinEms = array.getInt(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_titleMinEms, 5);
    // Unlike the text sizes, any width of 0 or more is applied, so an explicit 0 still takes
    // effect.
    final int minWidth = array.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleItemTextView_item_sdk_retail_sitv_title_min_width, -1);

    // Every attribute is read before recycling, since the array must not be used afterwards.
    array.recycle();

    titleView.setText(titleStr);
    contentView.setText(contentStr);
    contentView.setHint(hintStr);
    if (titleSize > 0) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }
    if (contentSize > 0) {
      contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
    }

    titleView.setTextColor(titleColor);
    contentView.setTextColor(contentColor);
    contentView.setHintTextColor(hintColor);
    contentView.setGravity(contentGravity);
    titleView.setMinEms(titleMinEms);
    if (minWidth > -1) {
      titleView.setMinWidth(minWidth);
    }
  }

  public String getContent() {
    // TextView.getText is never null, so an empty content gives "" rather than null.
    return contentView.getText().toString();
  }

  public TextView getContentView() {
    return contentView;
  }

  public View getImgArrow() {
    return arrowImg;
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  public TextView getTitleView() {
    return titleView;
  }

  public void setContent(String content) {
    contentView.setText(content);
  }

  /**
   * Enables the title and content with the row so their text state can follow; the arrow view is
   * left unchanged.
   */
  @Override
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    titleView.setEnabled(isEnabled);
    contentView.setEnabled(isEnabled);
  }

  public void setHint(String hint) {
    contentView.setHint(hint);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * The int overloads take string resource ids; passing a plain number here looks it up as a
   * resource.
   */
  public void setContent(@StringRes int res) {
    contentView.setText(res);
  }

  public void setHint(@StringRes int res) {
    contentView.setHint(res);
  }

  public void setTitle(@StringRes int res) {
    titleView.setText(res);
  }
}
