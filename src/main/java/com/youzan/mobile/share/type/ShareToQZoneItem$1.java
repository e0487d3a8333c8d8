/*
 * Reports the outcome of a QZone share with a short toast. onCancel, onComplete and onError each
 * build a Toast from a string resource, then make a join point for its show call. Each hands
 * ToastAspect.handleToastText a closure rather than calling show itself. The static initializer
 * builds the three join-point static parts once. Each outcome pairs one static part, one closure
 * class and one static show method: AjcClosure1 with showSuccessToast, AjcClosure3 with
 * showCancelToast, AjcClosure5 with showFailToast.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.tencent.tauth.UiError;
import com.youzan.mobile.share.R;
import com.youzan.ovulaovum.OnQQShareCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Toast display is routed through ToastAspect
class ShareToQZoneItem$1 implements OnQQShareCallback {
   /**
    * Static descriptors of the three Toast.show call sites; the static block fills them before any
    * instance exists, so every callback method sees them set.
    */
   private static JoinPoint.StaticPart successToastPart = null;
   private static JoinPoint.StaticPart cancelToastPart = null;
   private static JoinPoint.StaticPart failToastPart = null;
   final Activity activity;
   final ShareToQZoneItem item;

   static {
      ajc$preClinit();
   }

   ShareToQZoneItem$1(ShareToQZoneItem item, Activity activity) {
      this.item = item;
      this.activity = activity;
   }

   /**
    * Builds one method-call signature for Toast.show per outcome; the three static parts differ
    * only in their last location argument.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("ShareToQZoneItem.java", ShareToQZoneItem$1.class);
      successToastPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 32);
      cancelToastPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 36);
      failToastPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 40);
   }

   /**
    * Closure target: the callback and join point arguments are ignored, and only the given toast
    * is shown.
    */
   static final void showCancelToast(ShareToQZoneItem$1 callback, Toast toast, JoinPoint joinPoint) {
      toast.show();
   }

   static final void showFailToast(ShareToQZoneItem$1 callback, Toast toast, JoinPoint joinPoint) {
      toast.show();
   }

   @Override
   public void onCancel() {
      // The toast appears only if ToastAspect.handleToastText
      // proceeds into the closure, which calls showCancelToast.
      Toast toast = Toast.makeText(this.activity, R.string.zan_share_share_cancel, Toast.LENGTH_SHORT);
      JoinPoint joinPoint = Factory.makeJP(cancelToastPart, this, toast);

      try {
         ToastAspect aspect = ToastAspect.aspectOf();
         Object[] args = new Object[]{this, toast, joinPoint};
         // The state array order (this, toast, joinPoint) must match the indices that
         // AjcClosure3.run casts back.
         aspect.handleToastText(new ShareToQZoneItem$1$AjcClosure3(args).linkClosureAndJoinPoint(4112));
      } catch (Throwable throwable) {
         // Any Throwable from the aspect, checked or not, passes out through rethrow unwrapped.
         throw rethrow(throwable);
      }

   }

   @Override
   public void onComplete(Object response) {
      // Same pattern as onCancel, using the success string and AjcClosure1; response is never
      // examined, so any completion counts as success.
      Toast toast = Toast.makeText(this.activity, R.string.zan_share_share_success, Toast.LENGTH_SHORT);
      JoinPoint joinPoint = Factory.makeJP(successToastPart, this, toast);

      try {
         ToastAspect aspect = ToastAspect.aspectOf();
         Object[] args = new Object[]{this, toast, joinPoint};
         aspect.handleToastText(new ShareToQZoneItem$1$AjcClosure1(args).linkClosureAndJoinPoint(4112));
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }

   }

   /**
    * Closure target for AjcClosure1; only the toast argument is used.
    */
   static final void showSuccessToast(ShareToQZoneItem$1 callback, Toast toast, JoinPoint joinPoint) {
      toast.show();
   }

   @Override
   public void onError(UiError uiError) {
      // The UiError details are not shown; the user sees only the generic failure string, through
      // AjcClosure5.
      Toast toast = Toast.makeText(this.activity, R.string.zan_share_share_fail, Toast.LENGTH_SHORT);
      JoinPoint joinPoint = Factory.makeJP(failToastPart, this, toast);

      try {
         ToastAspect aspect = ToastAspect.aspectOf();
         Object[] args = new Object[]{this, toast, joinPoint};
         aspect.handleToastText(new ShareToQZoneItem$1$AjcClosure5(args).linkClosureAndJoinPoint(4112));
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }

   }

   /**
    * The unchecked cast to the erased type T lets a checked Throwable be thrown without declaring
    * it; the RuntimeException return type only allows callers to write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
