/*
 * Receives the outcome of a QZone share and shows a short toast for success, failure or cancel.
 * Each callback creates the toast and derives a JoinPoint from a static part built once when the
 * class loads. It bundles the callback, toast and join point into the matching closure and passes
 * that to ToastAspect.handleToastText rather than calling show() itself. Only if the aspect
 * proceeds does the closure reach the static show helpers here, which display the toast.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.tencent.tauth.UiError;
import com.youzan.mobile.share.R;
import com.youzan.ovulaovum.OnQQShareCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Shows the QZone share result as a toast, routed through ToastAspect.
class QZoneShareToastCallback implements OnQQShareCallback {
    /**
     * Static parts for the three Toast.show() calls, one per outcome; they stay null until the
     * static initializer fills them.
     */
    private static JoinPoint.StaticPart successShowPart = null;
    private static JoinPoint.StaticPart cancelShowPart = null;
    private static JoinPoint.StaticPart failShowPart = null;
    final ShareToQZoneWantItem shareItem;
    final Activity context;

    /**
     * Called by the cancel closure with its unpacked state; only the toast argument is used to
     * show the message.
     */
    static final void showCancelToast(QZoneShareToastCallback callback, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showFailToast(QZoneShareToastCallback callback, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showSuccessToast(QZoneShareToastCallback callback, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    QZoneShareToastCallback(ShareToQZoneWantItem item, Activity activity) {
        this.shareItem = item;
        this.context = activity;
    }

    static {
        // Runs once when the class loads, so every static part is ready before any callback builds
        // a join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        // The Factory records the file name and lexical class that each static part reports.
        Factory factory = new Factory("ShareToQZoneWantItem.java", QZoneShareToastCallback.class);
        // Each part describes a call to the public no-argument void Toast.show(); the three differ
        // only in the trailing number given to makeSJP.
        successShowPart = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 33);
        cancelShowPart = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 37);
        failShowPart = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 41);
    }

    @Override
    public void onComplete(Object response) {
        try {
            Toast toast = Toast.makeText(this.context, R.string.zan_share_share_success, Toast.LENGTH_SHORT);
            // The join point pairs the success static part with this callback as the this-object
            // and the toast as the call target.
            JoinPoint makeJP = Factory.makeJP(successShowPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            // State order is callback, toast, join point, matching the casts in
            // QZoneShareSuccessToastClosure.run.
            QZoneShareSuccessToastClosure closure = new QZoneShareSuccessToastClosure(new Object[]{this, toast, makeJP});
            // Linking lets the aspect proceed through this closure to show(); the number is passed
            // exactly as given.
            aspect.handleToastText(closure.linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            // Any Throwable from building or handling the toast, checked ones included, leaves the
            // method unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onError(UiError error) {
        try {
            // Same steps as onComplete, with the failure message, the failure static part and the
            // failure closure; the UiError is not shown.
            Toast toast = Toast.makeText(this.context, R.string.zan_share_share_fail, Toast.LENGTH_SHORT);
            JoinPoint makeJP = Factory.makeJP(failShowPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            QZoneShareFailToastClosure closure = new QZoneShareFailToastClosure(new Object[]{this, toast, makeJP});
            aspect.handleToastText(closure.linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCancel() {
        try {
            // Same steps as onComplete, with the cancel message, the cancel static part and the
            // cancel closure.
            Toast toast = Toast.makeText(this.context, R.string.zan_share_share_cancel, Toast.LENGTH_SHORT);
            JoinPoint makeJP = Factory.makeJP(cancelShowPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            QZoneShareCancelToastClosure closure = new QZoneShareCancelToastClosure(new Object[]{this, toast, makeJP});
            aspect.handleToastText(closure.linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows whatever the aspect throws without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape a method that declares none; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
