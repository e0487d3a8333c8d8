/*
 * Text view that, once its resizing superclass is built, swaps in a typeface loaded from the app's
 * assets when the layout names one; every constructor funnels into the same loader, so the font
 * applies however the view is created.
 */
package com.youzan.mobile.zui.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;

public class RobotoTextView extends AutoResizeTextView {
  public RobotoTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    applyTypefaceAttributes(context, attrs);
  }

  public RobotoTextView(Context context) {
    super(context);

    applyTypefaceAttributes(context, null);
  }

  public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyTypefaceAttributes(context, attrs);
  }

  @TargetApi(21)
  public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyTypefaceAttributes(context, attrs);
  }


    /**
     * Reads the typeface attribute as a file name under the Roboto asset folder, so a value of
     * Medium.ttf loads Roboto/Medium.ttf; with no attribute set, or in the layout editor's edit
     * mode, the inherited typeface stays.
     */
    private void applyTypefaceAttributes(Context context, AttributeSet attributeSet) {
        if (isInEditMode()) {
            return;
        }
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet,
              R.styleable.ZuiRobotoTextView);
            String font = a.getString(R.styleable.ZuiRobotoTextView_typeface);
            a.recycle();
            if (font != null) {
                AssetManager am = context.getAssets();
                Typeface typeface = Typeface.createFromAsset(am, "Roboto/" + font);
                setTypeface(typeface);
            }
        }
    }
}
