/*
 * A form row that pairs a title label with an emoji-excluding text field and a right-hand arrow
 * icon, all inflated from one layout into this ConstraintLayout. Both constructors lead into
 * initView. It reads the XML attributes, falls back to defaults for anything left unset, and
 * pushes the values onto the child views. After that, the getters and setters go straight to the
 * child views. setText also moves the cursor to the end, and setEnabled passes the state down to
 * all three children.
 */
package com.youzan.mobile.biz.retail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText;

public class GoodsItemEditCell extends ConstraintLayout {

  private ExcludeEmojiEditText contentEdit;
  private TextView titleView;
  private ImageView arrowIcon;

  public GoodsItemEditCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public GoodsItemEditCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  /**
   * Inflation must come first because the children only exist after it, so every findViewById
   * depends on it. The row itself is made focusable in touch mode, as well as the field.
   */
  private void initView(Context context, AttributeSet attrs) {
    View.inflate(context, R.layout.item_sdk_retail_goods_item_edit_cell, this);
    setBackgroundResource(R.color.item_sdk_retail_white);
    setFocusable(true);
    setFocusableInTouchMode(true);

    titleView = findViewById(R.id.item_text_title);
    contentEdit = findViewById(R.id.item_text_content);
    arrowIcon = findViewById(R.id.item_right_icon);

    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_GoodsItemEditCell);
    String title = typedArray.getString(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_title_text);
    String hint = typedArray.getString(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_hint);
    String text = typedArray.getString(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_text);
    // Gravity.START is nonzero, so when the attribute is absent START still reaches setGravity
    // below. Only an explicit value of 0 skips it.
    int gravity = typedArray.getInt(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_gravity,
        Gravity.START);
    int titleColor =
        typedArray.getColor(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_title_color, 0);
    boolean editable =
        typedArray.getBoolean(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_enable, true);
    // TYPE_NULL is 0, which the check further down treats as not set. In that case the field keeps
    // whatever input type the layout gave it.
    int inputType =
        typedArray.getInt(R.styleable.item_sdk_retail_GoodsItemEditCell_android_inputType, InputType.TYPE_NULL);
    int titleSize =
        typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_title_size,
            0);
    int contentSize = typedArray.getDimensionPixelSize(
        R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_text_size, 0);
    int contentColor = typedArray.getColor(
        R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_text_color, Color.BLACK);
    // -1 marks no limit, and any value of 0 or above installs a length filter.
    int maxLength = typedArray.getInt(R.styleable.item_sdk_retail_GoodsItemEditCell_item_sdk_retail_goods_edit_max_length,
        -1);

    // Every value is copied out before recycling, since a recycled TypedArray must not be read
    // again.
    typedArray.recycle();

    final int defaultSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_normal);

    // 0 (fully transparent) is the unset sentinel, so a transparent title color cannot be
    // requested here and the layout's color stays.
    if (titleColor != 0) {
      titleView.setTextColor(titleColor);
    }
    // A size of 0 means the attribute was absent, and the label then uses the shared normal text
    // size. Sizes are applied in raw pixels because getDimensionPixelSize has already converted
    // them.
    titleSize = titleSize == 0 ? defaultSize : titleSize;
    contentSize = contentSize == 0 ? defaultSize : contentSize;

    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);

    if (inputType != 0) {
      contentEdit.setInputType(inputType);
    }
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    if (!TextUtils.isEmpty(hint)) {
      contentEdit.setHint(hint);
    }
    if (!TextUtils.isEmpty(text)) {
      contentEdit.setText(text);
    }
    // Unlike the title color, the content color is always applied, with black as the default.
    contentEdit.setTextColor(contentColor);

    if (maxLength >= 0) {
      // setFilters replaces the field's whole filter array with this single LengthFilter. For
      // example, maxLength 4 cuts any typed or set text to 4 characters.
      contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }
    // This runs after the initial text is set and only toggles focusability, so the text is still
    // shown and can still be changed in code.
    setEditable(editable);
    if (gravity != 0) {
      contentEdit.setGravity(gravity);
    }
  }

  public EditText getEditText() {
    return contentEdit;
  }

  public String getHint() {
    return contentEdit.getHint().toString();
  }

  public int getInputType() {
    return contentEdit.getInputType();
  }

  public String getText() {
    return contentEdit.getText().toString();
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  /**
   * Turning focus off stops the field taking focus, so the user cannot type into it. The field
   * stays visible and enabled, since this does not touch setEnabled.
   */
  public void setEditable(boolean editable) {
    contentEdit.setFocusable(editable);
    contentEdit.setFocusableInTouchMode(editable);
  }

  /**
   * The state is pushed to each child by hand because a ViewGroup's setEnabled does not reach its
   * children.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    titleView.setEnabled(enabled);
    contentEdit.setEnabled(enabled);
    arrowIcon.setEnabled(enabled);
  }

  public void setHint(String hint) {
    contentEdit.setHint(hint);
  }

  public void setInputType(int type) {
    contentEdit.setInputType(type);
  }

  public void setText(String text) {
    setTextWithSelection(text, true);
  }

  /**
   * Takes a color resource id, not a color value, and resolves it through the current resources.
   */
  public void setTextColor(@ColorRes int colorRes) {
    contentEdit.setTextColor(getResources().getColor(colorRes));
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitleColor(@ColorRes int colorRes) {
    titleView.setTextColor(getResources().getColor(colorRes));
  }

  /**
   * With resetCursor set, the cursor goes after the last character. The position is taken from the
   * text read back after setText, not from the argument, so it matches what the field holds. For
   * example, with a maxLength of 5, setText("abcdefg") leaves "abcde" and pos 5, while null or
   * empty text gives 0. An IndexOutOfBoundsException from setSelection is swallowed, so the text
   * change still stands.
   */
  public void setTextWithSelection(String text, boolean resetCursor) {
    contentEdit.setText(text);
    // 光标移至最后
    if (resetCursor) {
      String content = getText();
      int pos = TextUtils.isEmpty(content) ? 0 : content.length();
      try {
        contentEdit.setSelection(pos);
      } catch (IndexOutOfBoundsException ignored) {

      }
    }
  }
}
