/*
 * A TextSwitcher whose two child TextViews take their color and pixel size from XML attributes and
 * switch with the bottom_in and top_out animations, each set to 1000 ms. The view factory measures
 * one character's width. A runnable in this package divides the view width by that width and calls
 * splitTextFor to cut the title into fixed-length chunks. The package-private fields hold the
 * state that runnable reads and updates.
 */
package com.youzan.mobile.zui.carousel.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.youzan.mobile.zui.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselTextSwitcher extends TextSwitcher {

  Handler handler;
  Runnable scrollRunnable;
  String title;
  int currentIndex = 0;
  private boolean running = false;
  @ColorInt private int textColor = Color.BLACK;
  private int textSize = 12;

  public CarouselTextSwitcher(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.ZuiCarouselTextSwitcher);
    textColor = typedArray.getColor(R.styleable.ZuiCarouselTextSwitcher_zctsColor, Color.BLACK);
    // The default of 12 is read as pixels, which matches the COMPLEX_UNIT_PX used when the size is
    // applied to each TextView.
    textSize = typedArray.getDimensionPixelSize(R.styleable.ZuiCarouselTextSwitcher_zctsSize, 12);
    typedArray.recycle();
    init(context);
  }

  /**
   * Only stores the title, returning early when it equals the current one; the displayed text is
   * not changed here.
   */
  public void setTitle(@NonNull String title) {
    if (TextUtils.equals(this.title, title)) {
      return;
    }
    this.title = title;
  }

  //供 CarouselTextSwitcher$3 调用的文本切割入口
  static List<String> splitTextFor(CarouselTextSwitcher switcher, String text, int charAmountPerLine) {
    return switcher.splitText(text, charAmountPerLine);
  }

  private void init(final Context context) {
    handler = new Handler();

    //加载动画
    Animation in_anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
    Animation out_anim = AnimationUtils.loadAnimation(context, R.anim.top_out);
    in_anim.setDuration(1000);
    out_anim.setDuration(1000);
    //设置进出动画
    setInAnimation(in_anim);
    setOutAnimation(out_anim);
    //设置显示的View的工厂类
    setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      @SuppressLint("InflateParams")
      public View makeView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Half the width of a two-character sample; setFactory builds both child views at once, so
        // this is set before init returns.
        charWidth = measureTextWidth(textView.getPaint(), "轮播") / 2; //单个字符的宽度
        return textView;
      }
    });
  }

  private int measureTextWidth(Paint paint, String str) {
    return (int) paint.measureText(str);
  }

  /**
   * Cuts text into pieces of charAmountPerLine characters, the last possibly shorter: length 10
   * with 4 per line gives capacity (10 + 3) / 4 = 3 and pieces [0,4), [4,8), [8,10). Zero per line
   * returns the whole text as one piece, and empty text with a nonzero count gives an empty list.
   */
  private List<String> splitText(String text, int charAmountPerLine) {
    if (charAmountPerLine == 0) {
      return new ArrayList<String>() {
        {
          add(text);
        }
      };
    }
    List<String> stringList = new ArrayList<>((text.length() + charAmountPerLine - 1) / charAmountPerLine);
    int len = text.length();
    for (int i = 0; i < len; i += charAmountPerLine) {
      stringList.add(text.substring(i, Math.min(len, i + charAmountPerLine)));
    }
    return stringList;
  }

  int charWidth;
}
