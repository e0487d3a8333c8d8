/*
 * Runnable executed on the UI thread that builds a short toast of one log message on the
 * listener's activity. The show call is not made directly: it is packaged as a join point and a
 * closure and passed to ToastAspect's around advice, and the toast appears when that advice
 * proceeds into the closure.
 */
package com.youzan.weex;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ZWeexManager$2$1$1 implements Runnable {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final ZWeexManager$2$1 outer;
    final String message;

    static {
        // The static join point must exist before any run call passes it to makeJP.
        ajc$preClinit();
    }

    ZWeexManager$2$1$1(ZWeexManager$2$1 listener, String message) {
        this.outer = listener;
        this.message = message;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ZWeexManager.java", ZWeexManager$2$1$1.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 153);
    }

    @Override
    public void run() {
        try {
            Toast toast = Toast.makeText(this.outer.activity, this.message, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            aspect.handleToastText(new ZWeexManager$2$1$1$AjcClosure1(new Object[]{this, toast, joinPoint}).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void showToast(ZWeexManager$2$1$1 this$2$1$1, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
