/*
 * A form row whose value slot shows either real content or a placeholder text, switching color to
 * match. Construction inflates the text-cell layout and reads the V2 attributes. It keeps the
 * placeholder text and both colors in fields, because setContent needs them every time it runs.
 * The hasContent flag records which of the two is on screen, and getContent uses it to return null
 * instead of the placeholder. setEnabled greys the row and hides the arrow when disabling.
 */
package com.youzan.mobile.biz.retail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class GoodsItemTextCellV2 extends ConstraintLayout {

  private TextView titleView;
  private TextView hintView;
  private ImageView arrowIcon;
  /**
   * hintColor, contentColor and hintText are captured once in initView and reused by every
   * setContent call.
   */
  private int hintColor;
  private int contentColor;
  private String hintText;
  /**
   * True only while hintView shows text passed to setContent, and false while it shows the
   * placeholder.
   */
  private boolean hasContent = false;

  public GoodsItemTextCellV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    ViewGroup.inflate(context, R.layout.item_sdk_retail_goods_item_text_cell, this);

    titleView = findViewById(R.id.item_text_title);
    hintView = findViewById(R.id.item_text_hint);
    arrowIcon = findViewById(R.id.item_text_arrow);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_GoodsItemTextCellV2);
    int defaultSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_normal);
    titleView.setText(typedArray.getString(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2TitleText));
    titleView.setTextColor(typedArray.getColor(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2TitleColor,
            context.getResources().getColor(R.color.item_sdk_retail_text_normal)));
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2TitleSize,
            defaultSize));
    // hintText, hintColor and contentColor must all be read before the setContent call below,
    // which uses all three.
    hintText = typedArray.getString(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2HintText);
    hintColor = typedArray.getColor(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2HintColor,
            context.getResources().getColor(R.color.item_sdk_retail_text_light));
    hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2ContentSize,
            defaultSize));
    contentColor = typedArray.getColor(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2ContentColor,
        context.getResources().getColor(R.color.item_sdk_retail_text_normal));
    // typedArray.getText keeps styled text. When the attribute is absent it returns null, and the
    // placeholder is shown.
    setContent(
        typedArray.getText(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2ContentText));
    boolean showArrow = typedArray.getBoolean(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2ShowArrow, true);
    arrowIcon.setVisibility(showArrow ? VISIBLE : GONE);
    int hintGravity = typedArray.getInt(R.styleable.item_sdk_retail_GoodsItemTextCellV2_item_sdk_retail_git2HintGravity,
            Gravity.START);
    if (hintGravity != 0) {
      hintView.setGravity(hintGravity);
    }
    typedArray.recycle();
  }

  /**
   * Returns null while the placeholder is displayed, so callers can tell an empty row from one
   * holding real text.
   */
  public CharSequence getContent() {
    if (hasContent) {
      return hintView.getText();
    } else {
      return null;
    }
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  @SuppressLint("SetTextI18n")
  public void setContent(CharSequence text) {
    if (TextUtils.isEmpty(text)) {
      hasContent = false;
      hintView.setTextColor(hintColor);
      hintView.setText(hintText);
    } else {
      hasContent = true;
      hintView.setTextColor(contentColor);
      hintView.setText(text);
    }
  }

  /**
   * Disabling hides the arrow and paints the title and value in the sub text color. Enabling only
   * shows the arrow again. The colors stay until setTitleColor or setHintColor is called, or the
   * next setContent resets the value color.
   */
  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    setArrowVisible(enabled);
    if (!enabled) {
      setTitleColor(getResources().getColor(R.color.item_sdk_retail_text_sub));
      setHintColor(getResources().getColor(R.color.item_sdk_retail_text_sub));
    }
  }

  /**
   * Changes only the current value color. The next setContent replaces it with hintColor or
   * contentColor.
   */
  public void setHintColor(int color) {
    hintView.setTextColor(color);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  public void setArrowVisible(boolean visible) {
    arrowIcon.setVisibility(visible ? VISIBLE : GONE);
  }
}
