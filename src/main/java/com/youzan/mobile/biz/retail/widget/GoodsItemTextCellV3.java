/*
 * A form row with a title, a value text and a configurable arrow icon. Its placeholder is the
 * value view's own Android hint rather than text swapped in by code. initView inflates the layout,
 * then reads the V3 attributes plus one minimum title width from the ListItemEditTextView
 * attribute set, and applies them all. Getters and setters afterwards go straight to the child
 * views, so the content returned is exactly what the view holds.
 */
package com.youzan.mobile.biz.retail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class GoodsItemTextCellV3 extends ConstraintLayout {

  private TextView titleView;
  private TextView contentView;
  private ImageView arrowIcon;

  public GoodsItemTextCellV3(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    ViewGroup.inflate(context, R.layout.item_sdk_retail_goods_item_text_cell_v3, this);

    titleView = findViewById(R.id.item_text_title);
    contentView = findViewById(R.id.item_text_hint);
    arrowIcon = findViewById(R.id.item_text_arrow);

    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_GoodsItemTextCellV3);
    int defaultSize =
        getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_normal);
    // A second attribute set is read from the same XML attrs, so this row accepts the same
    // editItemTitleMinWidth attribute as ListItemEditTextView rows.
    TypedArray editTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemEditTextView);
    int minTitleWidth =
        editTypedArray.getDimensionPixelSize(
            R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitleMinWidth, 0);
    editTypedArray.recycle();
    titleView.setText(typedArray.getString(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3TitleText));
    titleView.setTextColor(typedArray.getColor(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3TitleColor,
        context.getResources().getColor(R.color.item_sdk_retail_text_normal)));
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3TitleSize,
        defaultSize));
    // 0 (attribute absent) leaves the layout's own minimum width untouched.
    if (minTitleWidth > 0) {
      titleView.setMinWidth(minTitleWidth);
    }
    String hint = typedArray.getString(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3HintText);
    int hintColor = typedArray.getColor(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3HintColor,
        context.getResources().getColor(R.color.item_sdk_retail_text_light));
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ContentSize,
        defaultSize));
    int contentColor = typedArray.getColor(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ContentColor,
        context.getResources().getColor(R.color.item_sdk_retail_text_normal));
    CharSequence contentText = typedArray.getText(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ContentText);
    // START is nonzero, so the default is applied unless the attribute is explicitly 0.
    int contentGravity = typedArray.getInt(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ContentGravity,
        Gravity.START);
    if (contentGravity != 0) {
      contentView.setGravity(contentGravity);
    }
    // The placeholder is the TextView's native hint, which the view itself shows in hintColor
    // whenever the content is empty. That is why no flag is needed to tell content and placeholder
    // apart.
    setContent(contentText);
    contentView.setHintTextColor(hintColor);
    contentView.setTextColor(contentColor);
    contentView.setHint(hint);
    boolean showArrow = typedArray.getBoolean(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ShowArrow, true);
    arrowIcon.setVisibility(showArrow ? VISIBLE : GONE);
    // 0 means no icon attribute, which keeps the layout's drawable. showArrow still decides
    // visibility on its own.
    int arrowRes = typedArray.getResourceId(
        R.styleable.item_sdk_retail_GoodsItemTextCellV3_item_sdk_retail_git3ArrowIcon, 0);
    if (arrowRes != 0) {
      arrowIcon.setImageResource(arrowRes);
    }
    typedArray.recycle();
  }

  /**
   * Returns only the real content, which is empty while the placeholder is shown; it never returns
   * the hint text.
   */
  public CharSequence getContent() {
    return contentView.getText();
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  public void setContent(CharSequence text) {
    contentView.setText(text);
  }

  public void setContentTextColor(int color) {
    contentView.setTextColor(color);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitleTextColor(int color) {
    titleView.setTextColor(color);
  }
}
