package com.youzan.mobile.biz.retail.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Collaborate the {@link android.widget.PopupWindow} with view position,
 * unlike {@link android.widget.PopupWindow} dropdown only in fixed direction.
 * Make {@link android.widget.PopupWindow} could be shown in right / left / up / down
 * position relative to any view.
 */

public class RelativePopupWindow extends PopupWindow {
  /**
   * Vertical constants have no value 0x02; the switch below treats any value outside these four as
   * a plain drop-down with no extra vertical shift.
   */
  private static final int VERTICAL_POSITION_ALIGN_CENTER = 0x00;
  private static final int VERTICAL_POSITION_ABOVE = 0x01;
  private static final int VERTICAL_POSITION_BELOW = 0x03;
  private static final int VERTICAL_POSITION_ALIGN_BOTTOM = 0x04;

  /**
   * HORIZONTAL_POSITION_ALIGN_LEFT shares no value with the others here, but the vertical and
   * horizontal sets reuse the same numbers, so passing one kind for the other compiles only if
   * lint checks are ignored.
   */
  private static final int HORIZONTAL_POSITION_CENTER = 0x00;
  private static final int HORIZONTAL_POSITION_LEFT = 0x01;
  private static final int HORIZONTAL_POSITION_RIGHT = 0x02;
  private static final int HORIZONTAL_POSITION_ALIGN_RIGHT = 0x04;
  private static final int HORIZONTAL_POSITION_ALIGN_LEFT = 0x03;

  @IntDef({VERTICAL_POSITION_ABOVE, VERTICAL_POSITION_ALIGN_BOTTOM,
      VERTICAL_POSITION_BELOW, VERTICAL_POSITION_ALIGN_CENTER})
  @Retention(RetentionPolicy.SOURCE)
  public  @interface VerticalPosition {

  }

  @IntDef({HORIZONTAL_POSITION_ALIGN_LEFT, HORIZONTAL_POSITION_CENTER,
      HORIZONTAL_POSITION_LEFT, HORIZONTAL_POSITION_RIGHT,
      HORIZONTAL_POSITION_ALIGN_RIGHT})
  @Retention(RetentionPolicy.SOURCE)
  public @interface HorizontalPosition {

  }

  public RelativePopupWindow() {
    super();
  }

  public RelativePopupWindow(Context context) {
    super(context);
  }

  public RelativePopupWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Show this {@link android.widget.PopupWindow} relative to anchor view.
   */
  public void showRelativeTo(@NonNull View anchor, @VerticalPosition int vertical,
                             @HorizontalPosition int horizontal) {
    showRelativeTo(anchor, vertical, horizontal, 0, 0);
  }

  /**
   * Show this {@link android.widget.PopupWindow} relative to anchor view.
   *
   * @param xOff X offset of this {@link RelativePopupWindow}'s origin.
   * @param yOff Y offset of this {@link RelativePopupWindow}'s origin.
   */
  public void showRelativeTo(@NonNull View anchor, @VerticalPosition int vertical,
                             @HorizontalPosition int horizontal, int xOff, int yOff) {
    showRelativeTo(anchor, vertical, horizontal, xOff, yOff, true);
  }

  /**
   * Show this {@link android.widget.PopupWindow} relative to anchor view.
   *
   * @param xOff X offset of this {@link RelativePopupWindow}'s origin.
   * @param yOff Y offset of this {@link RelativePopupWindow}'s origin.
   */
  public void showRelativeTo(@NonNull View anchor, @VerticalPosition int vertical, @HorizontalPosition int horizontal,
                             int xOff, int yOff, boolean needClipping) {
    setClippingEnabled(needClipping);

    final View contentView = getContentView();
    // The content is measured first because the offsets below need its size before the window is
    // shown; a getWidth() of WRAP_CONTENT measures unbounded.
    contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));

    final int popupWidth = contentView.getMeasuredWidth();
    final int popupHeight = contentView.getMeasuredHeight();
    // Without clipping, turn the offsets into window coordinates below the anchor.
    if (!needClipping) {
      final int[] position = new int[2];
      anchor.getLocationInWindow(position);
      xOff += position[0];
      yOff += position[1] + anchor.getHeight();
    }

    switch (vertical) {
      case VERTICAL_POSITION_ALIGN_CENTER:
        // Offsets start at the anchor's bottom edge, so centring subtracts half of both heights.
        // Example: anchor 40, popup 100 gives yOff -70, placing the popup 50 above and below the
        // anchor's middle.
        yOff -= popupHeight / 2 + anchor.getHeight() / 2;
        break;
      case VERTICAL_POSITION_BELOW:
        // Offsets already start at the anchor's bottom edge.
        break;
      case VERTICAL_POSITION_ALIGN_BOTTOM:
        yOff -= popupHeight;
        break;
      case VERTICAL_POSITION_ABOVE:
        // Moves up past the anchor and the popup itself, so the popup's bottom meets the anchor's
        // top.
        yOff -= popupHeight + anchor.getHeight();
        break;
      default:
        break;
    }

    switch (horizontal) {
      case HORIZONTAL_POSITION_CENTER:
        xOff += anchor.getWidth() / 2 - popupWidth / 2;
        break;
      case HORIZONTAL_POSITION_ALIGN_LEFT:
        break;
      case HORIZONTAL_POSITION_ALIGN_RIGHT:
        // Right edges line up: with a popup of 200 and an anchor of 80, xOff drops by 120.
        xOff -= popupWidth - anchor.getWidth();
        break;
      case HORIZONTAL_POSITION_RIGHT:
        xOff += anchor.getWidth();
        break;
      case HORIZONTAL_POSITION_LEFT:
        xOff -= popupWidth;
        break;
      default:
        break;
    }
    // With clipping, show as a drop-down of the anchor; otherwise at absolute window coordinates.
    if (needClipping) {
      // PopupWindowCompat with NO_GRAVITY keeps the left-edge drop-down origin that the offsets
      // above assume.
      PopupWindowCompat.showAsDropDown(this, anchor, xOff, yOff, Gravity.NO_GRAVITY);
    } else {
      showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
    }
  }

  /**
   * WRAP_CONTENT becomes UNSPECIFIED so the content picks its own size; MATCH_PARENT and any fixed
   * size become EXACTLY.
   */
  private static int getMeasureMode(int vlen) {
    switch (vlen) {
      case ViewGroup.LayoutParams.WRAP_CONTENT:
        return View.MeasureSpec.UNSPECIFIED;
      case ViewGroup.LayoutParams.MATCH_PARENT:
      default:
        return View.MeasureSpec.EXACTLY;
    }
  }

  private static int toMeasureSpec(int dlen) {
    // MeasureSpec.getSize keeps only the low bits, so a negative MATCH_PARENT or WRAP_CONTENT
    // gives a size that is not meaningful; only the mode matters then.
    final int vlen = View.MeasureSpec.getSize(dlen);
    final int vmode = getMeasureMode(dlen);
    return View.MeasureSpec.makeMeasureSpec(vlen, vmode);
  }
}
