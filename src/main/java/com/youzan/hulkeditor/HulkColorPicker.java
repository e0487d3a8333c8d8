/*
 * A color swatch widget that inflates a layout holding a circular color button and a selection
 * mark image. Callers can set the color, toggle the mark and listen for clicks on the button. The
 * color and checked state can come from XML attributes or from the setters.
 */
package com.youzan.hulkeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HulkColorPicker extends FrameLayout {

  private int color;
  /**
   * Null until setColor is called, because the XML attribute sets only color.
   */
  private String colorStr;

  private CircleColorView selectedButton;

  private ImageView selectedImage;

  private boolean checked = false;

  private Context context;

  public HulkColorPicker(Context context) {
    super(context);
    this.context = context;
    View view = LayoutInflater.from(this.context).inflate(R.layout.layout_hulk_color_picker, this, false);
    this.selectedButton = (CircleColorView) view.findViewById(R.id.hulk_color_selected_btn);
    this.selectedImage = (ImageView) view.findViewById(R.id.hulk_color_selected_img);
    addView(view);
  }

  public HulkColorPicker(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    View view = LayoutInflater.from(this.context).inflate(R.layout.layout_hulk_color_picker, this, false);
    this.selectedButton = (CircleColorView) view.findViewById(R.id.hulk_color_selected_btn);
    this.selectedImage = (ImageView) view.findViewById(R.id.hulk_color_selected_img);

    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);
      // Without cp_color this stores black but leaves the button's default untouched, so getColor
      // then returns black while the button keeps whatever default it has.
      color = array.getColor(R.styleable.ColorPicker_cp_color, Color.BLACK);
      if (array.hasValue(R.styleable.ColorPicker_cp_color)) {
        selectedButton.setDefaultColor(color);
      }
      int selectedResId = array.getResourceId(R.styleable.ColorPicker_cp_selectedSrc, 0);
      if (selectedResId != 0) {
        selectedImage.setImageResource(selectedResId);
      }
      // setChecked only touches the image's visibility, so it can run before the view is added.
      boolean checked = array.getBoolean(R.styleable.ColorPicker_cp_checked, false);
      this.setChecked(checked);
      array.recycle();
    }
    addView(view);
  }

  public int getColor() {
    return color;
  }

  public String getColorStr() {
    return colorStr;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    // GONE rather than INVISIBLE, so the unchecked mark takes no layout space.
    this.selectedImage.setVisibility(this.checked ? VISIBLE : GONE);
  }



  public void setCircleButtonClickListener(OnClickListener clickListener) {
    this.selectedButton.setOnClickListener(clickListener);
  }

  public void setColor(String color) {
    this.colorStr = color;
    // Color.parseColor throws IllegalArgumentException for an unknown string; "#FF0000" becomes
    // 0xFFFF0000. colorStr is set first, so it keeps the rejected string if parsing fails.
    this.color = Color.parseColor(color);
    this.selectedButton.setDefaultColor(this.color);
  }

  public void setSelectedSignalSrc(int resId) {
    this.selectedImage.setImageResource(resId);
  }

}
