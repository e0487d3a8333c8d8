/*
 * Wraps an inflated layout in a clickable color circle with a check-mark image. It takes its color
 * from the cp_color attribute or from setColor(String), which parses a color string. The check
 * mark's visibility tracks setChecked. The constructor looks up both child views before reading
 * attributes, because the checked attribute is applied through setChecked, which uses the image.
 */
package com.youzan.mobile.biz.retail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youzan.hulkeditor.CircleColorView;
import com.youzan.mobile.biz.R;

public class RickEditorColorPicker extends FrameLayout {
  private Context context;
  private ImageView selectedImage;
  private CircleColorView colorView;
  private boolean checked = false;
  private String colorStr;
  /**
   * Holds the cp_color value, black when attributes are given without cp_color, 0 when built with
   * no attributes, or the result of parsing in setColor.
   */
  private int color;

  public RickEditorColorPicker(@NonNull Context context) {
    this(context, null);
  }

  public RickEditorColorPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflate = LayoutInflater.from(this.context);
    View rootView = inflate.inflate(R.layout.item_sdk_retail_goods_layout_hulk_color_picker,
        this, false);
    colorView = (CircleColorView) rootView.findViewById(R.id.hulk_color_selected_btn);
    selectedImage = (ImageView) rootView.findViewById(R.id.hulk_color_selected_img);
    // With no attributes, color stays 0 and the check mark keeps the layout's own visibility.
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);
      color = array.getColor(R.styleable.ColorPicker_cp_color, Color.BLACK);
      // The circle is recolored only when cp_color is actually set, so it can keep its own default
      // even though the field above holds black.
      if (array.hasValue(R.styleable.ColorPicker_cp_color)) {
        colorView.setDefaultColor(color);
      }
      int src = array.getResourceId(R.styleable.ColorPicker_cp_selectedSrc, 0);
      if (src != 0) {
        selectedImage.setImageResource(src);
      }
      setChecked(array.getBoolean(R.styleable.ColorPicker_cp_checked, false));
      array.recycle();
    }
    // The layout was inflated with attachToRoot false, so its XML layout params are made for this
    // frame but it must still be added by hand.
    addView(rootView);
  }

  public int getColor() {
    return color;
  }

  /**
   * return the color string passed to {@link #setColor(String)}
   */
  public String getColorStr() {
    // Stays null when the color came only from the XML attribute.
    return colorStr;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    // GONE rather than INVISIBLE, so a hidden check mark takes no space.
    selectedImage.setVisibility(this.checked ? VISIBLE : GONE);
  }

  public void setCircleButtonClickListener(OnClickListener listener) {
    // The listener goes on the circle only, not on the whole picker.
    colorView.setOnClickListener(listener);
  }

  public void setColor(String colorStr) {
    this.colorStr = colorStr;
    // Color.parseColor throws IllegalArgumentException for an unknown string; colorStr is already
    // stored by then, while color and the circle keep their old values.
    this.color = Color.parseColor(colorStr);
    colorView.setDefaultColor(this.color);
  }

  public void setSelectedSignalSrc(@DrawableRes int src) {
    selectedImage.setImageResource(src);
  }
}
