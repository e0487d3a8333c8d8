/*
 * Supplies the CountView's limit rule and shows hints for stock left and quota. checkNumber keeps
 * counts at least 1 and at most the stock, or at most the quota when the quota is positive and not
 * above the stock. When the user pushes past that limit, the Toast.show() call goes through
 * ToastAspect with a join point and a closure that ends in showToast. The static part describing
 * that call is built once in the class initializer.
 */
package com.youzan.mobile.zui.input;

import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.zui.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QuantityView extends RelativeLayout implements CountView.OnInputChecker {

  private static JoinPoint.StaticPart toastShowStaticPart = null;

  private int goodsQuantity;

  private int skuQuantity;

  private int quota;

  private CountView countView;

  private TextView leftHintView;

  private TextView quotaHintView;

  static {
    initStaticParts();
  }

  protected QuantityView() {
    super(null);
  }

  private static void initStaticParts() {
    Factory factory = new Factory("QuantityView.java", QuantityView.class);
    toastShowStaticPart = factory.makeSJP("method-call",
        factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 178);
  }

  /**
   * Returns the count picked in the CountView; skuQuantity holds the stock, not the pick.
   */
  public int getSkuQuantity() {
    return countView.getNumber();
  }

  /**
   * The goods quantity also becomes the stock limit, which updates the left-stock hint.
   */
  public void setGoodsQuantity(int goodsQuantity) {
    this.goodsQuantity = goodsQuantity;
    setSkuQuantity(goodsQuantity);
  }

  public void setQuotaCount(int quota) {
    this.quota = quota;
    // A quota of zero or below hides the hint and, in checkNumber, means there is no quota limit.
    if (this.quota > 0) {
      quotaHintView.setVisibility(VISIBLE);
      quotaHintView.setText(getResources().getString(R.string.zui_quantity_hint_quota, this.quota));
    } else {
      quotaHintView.setVisibility(GONE);
    }
  }

  public void setSkuQuantity(int skuQuantity) {
    this.skuQuantity = skuQuantity;
    leftHintView.setText(getResources().getString(R.string.zui_quantity_hint_left, this.skuQuantity));
  }

  @Override
  public int checkNumber(int number, boolean user) {
    // The quota is the limit only when it is positive and no larger than the stock. Stock 10 with
    // quota 3 gives a limit of 3. Stock 2 with quota 3 gives a limit of 2.
    boolean isQuotaCount = false;
    int limit = this.skuQuantity;
    if (this.skuQuantity >= this.quota && this.quota > 0) {
      isQuotaCount = true;
      limit = this.quota;
    } else {
      limit = this.skuQuantity;
    }

    // Values below 1 become 1 with no toast, even for user input; only the upper limit can toast.
    if (number < 1) {
      number = 1;
    } else if (number > limit) {
      // Only user-driven overshoots toast; CountView's neighbour probes pass false.
      if (user) {
        String message;
        if (isQuotaCount) {
          message = getResources().getString(R.string.zui_quantity_goods_quota, quota);
        } else {
          message = getResources().getString(R.string.zui_quantity_no_more);
        }
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        JoinPoint joinPoint = Factory.makeJP(toastShowStaticPart, this, toast);
        try {
          // The aspect controls whether the toast is shown; the closure's state holds this view,
          // the toast and the join point at the indexes run reads.
          ToastAspect.aspectOf().handleToastText(
              new QuantityView$AjcClosure1(new Object[] {this, toast, joinPoint}).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }
      number = limit;
    }
    return number;
  }

  // Target of the woven Toast.show() call, invoked through the aspect's closure.
  static final void showToast(QuantityView view, Toast toast, JoinPoint joinPoint) {
    toast.show();
  }

  @Override
  public void onNumberChanged(int number) {}

  // Rethrows any throwable from the aspect unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
