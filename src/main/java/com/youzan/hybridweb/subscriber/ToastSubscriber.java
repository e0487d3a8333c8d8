/*
 * Handles the "showToast" bridge call by building an Android Toast from the call's text and
 * duration parameters. Its show() call is routed through ToastAspect's around advice instead of
 * being made directly. A static join-point description is prepared once at class load. Each call
 * bundles the subscriber, the toast and a join point into ToastSubscriber$AjcClosure1, whose run
 * method calls showToastAdvice. The call is answered with a null result after the advice returns.
 */
package com.youzan.hybridweb.subscriber;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToastSubscriber extends JsSubscriber {
    /**
     * Static description of the Toast.show call, filled once by the static initializer and shared
     * by every showToast call.
     */
    private static JoinPoint.StaticPart toastShowPart = null;
    private HybridWebBaseActivity activity;

    static {
        initJoinPoints();
    }

    public ToastSubscriber(HybridWebBaseActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ToastSubscriber.java", ToastSubscriber.class);
        toastShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 43);
    }

    @Override
    public String getName() {
        return "showToast";
    }

    @Override
    public void handle(WebView webView, JsMethod method, JsTrigger trigger) {
        showToast(method, trigger);
    }

    private void showToast(JsMethod method, JsTrigger trigger) {
        try {
            Map<String, JsonDataValue> params = method.getParams();
            // Only the exact string "long" picks LENGTH_LONG; a missing or different value gives
            // LENGTH_SHORT.
            int duration = ("long".equals(JsonDataValue.getString(params.get("duration")))) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(activity, JsonDataValue.getString(params.get("text")), duration);
            JoinPoint joinPoint = Factory.makeJP(toastShowPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            // This order must match the indexes that ToastSubscriber$AjcClosure1.run reads.
            Object[] state = {this, toast, joinPoint};
            // Toast.show() runs inside ToastAspect's around advice
            aspect.handleToastText(new ToastSubscriber$AjcClosure1(state).linkClosureAndJoinPoint(4112));
            trigger.respond(method, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Target of the closure's run; only the toast is used, and the subscriber and join point are
     * ignored.
     */
    static final void showToastAdvice(ToastSubscriber toastSubscriber, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable propagates as is; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable arg) throws T {
        throw (T) arg;
    }
}
