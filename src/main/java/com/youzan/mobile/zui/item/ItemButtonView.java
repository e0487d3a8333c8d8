/*
 * A tappable row with an optional icon, a title, a value on the right, a badge and an arrow. The
 * value sits in one of two views, textHintView for text and numberHintView for numbers, and only
 * one is visible. setText, setNumber, setHint and setNumberHint choose the view and record
 * textType, hinted and textEmpty, which getText and refreshTextColors read. Clicks reset the
 * resting colors before the caller's listener runs.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.notification.ZanBadgeView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.yzimg.YzImgView;

public class ItemButtonView extends BaseItemViewWithLeftIconTitle {

  protected ZanBadgeView badgeView;

  @ColorInt
  private int errorColor;

  @ColorInt
  private int errorBgColor;

  @ColorInt
  private int hintColor;

  @ColorInt
  private int textColor;

  protected TextView textHintView;

  protected RobotoTextView numberHintView;

  private int textType;

  private boolean textEmpty = false;

  private boolean hinted = false;

  private ImageView rightArrowView;

  public ItemButtonView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public ItemButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  /**
   * Runs after BaseItemView.initView, so the attributes override its height and padding. Child
   * views are bound first because each apply step writes to them. applyExtraAttributes runs last
   * while the array is open, as a subclass hook. With attrs null, every attribute takes its
   * default.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.zui_item_button_view, this, true);
    leftIconView = (YzImgView) findViewById(R.id.left_icon);
    titleView = (TextView) findViewById(R.id.title);
    textHintView = (TextView) findViewById(R.id.text_hint);
    numberHintView = (RobotoTextView) findViewById(R.id.number_hint);
    badgeView = (ZanBadgeView) findViewById(R.id.badge);
    rightArrowView = (ImageView) findViewById(R.id.right_arrow);
    TypedArray ta = context.obtainStyledAttributes(attrs,
        R.styleable.ZuiItemView);
    applyBackground(context, ta);
    applyLeftIcon(context, ta);
    applyTitle(context, ta);
    applyTitleMinEms(context, ta);
    applyTextAttributes(context, ta);
    applyRightArrow(context, ta);
    applyErrorColors(context, ta);
    applyExtraAttributes(context, ta);
    ta.recycle();
    // Child views cannot take focus; the row itself is the focus target.
    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    badgeView.setLimitCount(99);
  }

  protected void applyExtraAttributes(Context context, TypedArray ta) {

  }

  private void applyErrorColors(Context context, TypedArray ta) {
    errorColor = ta.getColor(R.styleable.ZuiItemView_zivColorError,
        ContextCompat.getColor(context, R.color.item_error));
    errorBgColor = ta.getColor(R.styleable.ZuiItemView_zivBgError,
        ContextCompat.getColor(context, R.color.default_error_background));
  }

  /**
   * The colors are read first because the setters below apply textColor or hintColor. A non-empty
   * zivText wins over zivHint, and zivTextType picks the view. Example: empty zivText, hint "None"
   * and type number give setNumberHint("None"), which shows the number view in the hint color.
   */
  private void applyTextAttributes(Context context, TypedArray ta) {
    setTextHintAlign(
        ta.getInteger(R.styleable.ZuiItemView_zivTextAlign, Item.TextAlign.TI_TA_RIGHT));
    String textHint = ta.getString(R.styleable.ZuiItemView_zivText);
    String hint = ta.getString(R.styleable.ZuiItemView_zivHint);
    textColor = ta.getColor(R.styleable.ZuiItemView_zivTextColor,
        ContextCompat.getColor(context, R.color.item_tip));
    hintColor = ta.getColor(R.styleable.ZuiItemView_zivHintColor,
        ContextCompat.getColor(context, R.color.item_text_hint));
    textType = ta.getInteger(R.styleable.ZuiItemView_zivTextType,
        Item.TextType.TI_ZTYPE_TEXT);
    if (TextUtils.isEmpty(textHint)) {
      if (Item.TextType.TI_ZTYPE_NUMBER == textType) {
        setNumberHint(hint);
      } else {
        setHint(hint);
      }
    } else {
      if (Item.TextType.TI_ZTYPE_NUMBER == textType) {
        setNumber(textHint);
      } else {
        setText(textHint);
      }
    }
  }

  private void applyRightArrow(Context context, TypedArray ta) {
    boolean withArrow = ta.getBoolean(R.styleable.ZuiItemView_zivWithArrow, true);
    setRightArrowVisibility(withArrow);
  }

  private void applyTitleMinEms(Context context, TypedArray ta) {
    int minEms = ta.getInt(R.styleable.ZuiItemView_zivTitleMinEms, 4);
    titleView.setMinEms(minEms);
    titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? GONE : VISIBLE);
  }

  /**
   * Restores the resting title and background colors, for example after setChecked(true) in a
   * subclass; the value text colors are left as they are.
   */
  public void resetColors() {
    titleView.setTextColor(titleColor);
    setBackgroundColor(backgroundColor);
  }

  public String getHint() {
    return getText();
  }

  /**
   * A hint or an empty value reads as "", otherwise the text of the view textType names. Example:
   * after setNumber("12") this returns "12", and after setNumberHint("0") it returns "".
   */
  public String getText() {
    if (textEmpty) {
      return "";
    } else if (Item.TextType.TI_ZTYPE_NUMBER == textType) {
      return numberHintView.getText().toString();
    } else {
      return textHintView.getText().toString();
    }
  }

  /**
   * A disabled row paints both value views in the hint color; re-enabling restores the colors that
   * match the hinted flag.
   */
  public void setEnable(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      refreshTextColors();
    } else {
      textHintView.setTextColor(hintColor);
      numberHintView.setTextColor(hintColor);
    }
  }

  public void setErrorColor(@ColorInt int errorColor) {
    this.errorColor = errorColor;
  }

  /**
   * Marks the row empty and hinted, so getText returns "" and refreshTextColors keeps the hint
   * color; textType stays as it was.
   */
  public void setHint(@NonNull String hint) {
    textHintView.setVisibility(View.VISIBLE);
    textHintView.setText(hint);
    textHintView.setTextColor(hintColor);
    numberHintView.setVisibility(View.GONE);
    textEmpty = true;
    hinted = true;
  }

  public void setHint(@StringRes int hintRes) {
    setHint(getContext().getString(hintRes));
  }

  /**
   * Only stores the color; the views take it on the next hint setter, refreshTextColors or
   * disable.
   */
  public void setHintColor(@ColorInt int hintColor) {
    this.hintColor = hintColor;
  }

  /**
   * Passes the count straight to the badge, which applies the limit set at construction.
   */
  public void setNotifyCount(int count) {
    badgeView.setShowCount(count);
  }

  /**
   * Shows a real value in textColor and clears hinted; an empty string still marks the row empty.
   * textType becomes number, so getText reads this view.
   */
  public void setNumber(@NonNull String number) {
    numberHintView.setVisibility(View.VISIBLE);
    numberHintView.setText(number);
    numberHintView.setTextColor(textColor);
    textHintView.setVisibility(View.GONE);
    textEmpty = TextUtils.isEmpty(number);
    hinted = false;
    textType = Item.TextType.TI_ZTYPE_NUMBER;
  }

  public void setNumber(@StringRes int numberRes) {
    setNumber(getContext().getString(numberRes));
  }

  public void setNumberHint(@NonNull String numberHint) {
    numberHintView.setVisibility(View.VISIBLE);
    numberHintView.setText(numberHint);
    numberHintView.setTextColor(hintColor);
    textHintView.setVisibility(View.GONE);
    textEmpty = true;
    hinted = true;
  }

  public void setNumberHint(@StringRes int numberHintRes) {
    setNumberHint(getContext().getString(numberHintRes));
  }

  /**
   * Wraps the caller's listener so every click is first reported to the auto-tracking helper and
   * resets the colors. A null listener still installs the wrapper.
   */
  @Override
  public void setOnClickListener(final OnClickListener clickListener) {
    super.setOnClickListener(new OnClickListener() {

      @Override
      @AutoTrackInstrumented
      public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        resetColors();
        if (null != clickListener) {
          clickListener.onClick(v);
        }
      }
    });
  }

  /**
   * A hidden arrow becomes INVISIBLE and shrinks to 1 by 1 pixel instead of GONE; showing it
   * restores item_arrow_size on both sides. The params are set again so the change is laid out.
   */
  public void setRightArrowVisibility(boolean visible) {
    rightArrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
    ViewGroup.LayoutParams layoutParams = rightArrowView.getLayoutParams();
    if (visible) {
      layoutParams.width = getResources().getDimensionPixelSize(R.dimen.item_arrow_size);
      layoutParams.height = getResources().getDimensionPixelSize(R.dimen.item_arrow_size);
    } else {
      layoutParams.width = 1;
      layoutParams.height = 1;
    }
    rightArrowView.setLayoutParams(layoutParams);
  }

  /**
   * The text counterpart of setNumber; it switches textType to text.
   */
  public void setText(@NonNull String text) {
    textHintView.setVisibility(View.VISIBLE);
    textHintView.setText(text);
    textHintView.setTextColor(textColor);
    numberHintView.setVisibility(View.GONE);
    textEmpty = TextUtils.isEmpty(text);
    hinted = false;
    textType = Item.TextType.TI_ZTYPE_TEXT;
  }

  public void setText(@StringRes int textRes) {
    setText(getContext().getString(textRes));
  }

  /**
   * Applies to both value views even over a shown hint; a later refreshTextColors brings the hint
   * color back while hinted.
   */
  public void setTextColor(@ColorInt int textColor) {
    this.textColor = textColor;
    textHintView.setTextColor(this.textColor);
    numberHintView.setTextColor(this.textColor);
  }

  /**
   * Any value other than TI_TA_LEFT, unknown ones included, aligns to the end; only the text view
   * changes.
   */
  public void setTextHintAlign(int align) {
    if (align != Item.TextAlign.TI_TA_LEFT) {
      textHintView.setGravity(GravityCompat.END | Gravity.CENTER_VERTICAL);
    } else {
      textHintView.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
    }
  }

  public void setTitleMinEms(int minEms) {
    titleView.setMinEms(minEms);
  }

  /**
   * Colors both value views from the hinted flag, whichever view is visible.
   */
  public void refreshTextColors() {
    textHintView.setTextColor(hinted ? hintColor : textColor);
    numberHintView.setTextColor(hinted ? hintColor : textColor);
  }
}
