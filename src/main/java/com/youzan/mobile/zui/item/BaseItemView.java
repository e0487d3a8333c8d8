/*
 * A base row for item views. Every constructor calls initView, which loads the standard row height
 * and side padding, centres children vertically and, on API 23 and up, sets the theme's
 * selectableItemBackground as foreground. onMeasure then fixes the height to itemHeight, so
 * subclasses change the height through that field.
 */
package com.youzan.mobile.zui.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class BaseItemView extends RelativeLayout {

  protected int itemHeight;

  public BaseItemView(Context context) {
    super(context);
    initView(context);
  }

  public BaseItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void applyForeground(Context context) {
    // @TargetApi only silences lint; this runtime check keeps setForeground off older devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int[] attrs = new int[] { android.R.attr.selectableItemBackground };
      TypedArray ta = context.obtainStyledAttributes(attrs);
      Drawable selectableItemBackgroundResource = ta.getDrawable(0);
      ta.recycle();
      setForeground(selectableItemBackgroundResource);
    }
  }

  /**
   * Runs from the constructors before any subclass constructor body, so an override would see
   * subclass fields not yet initialised.
   */
  protected void initView(Context context) {
    itemHeight = getResources().getDimensionPixelSize(R.dimen.item_general_height);
    setGravity(Gravity.CENTER_VERTICAL);
    int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15);
    setPadding(padding, 0, padding, 0);
    applyForeground(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An itemHeight of 0 leaves the height UNSPECIFIED; any other value forces exactly that many
    // pixels, ignoring the parent's height spec.
    super.onMeasure(widthMeasureSpec,
        itemHeight == 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.UNSPECIFIED)
            : MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
  }
}
