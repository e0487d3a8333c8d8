/*
 * Intercepts Toast calls through an AspectJ aspect and, on API 24 and 25, swaps the Toast's
 * internal handler for a proxy before the call goes on. handleToastText reads the target Toast,
 * installs ProxyTNHandler through reflectTNHandler when the SDK range matches, then proceeds with
 * the original call. ProxyTNHandler invokes the inner object's handleShow and handleHide by
 * reflection and prints what they raise rather than throwing it. A single aspect instance is
 * created in the static initializer and served by aspectOf.
 */
package com.dornevik.kdt.business.aspectj;

import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ToastAspect {
    private final static String TAG = "AOPToast";

    /**
     * reflect TN object, wrap mHandler in TN
     */
    private static void reflectTNHandler(Toast toast) {
        // Reads the private mTN field of the Toast, then the mHandler field inside that object,
        // and replaces that handler with a ProxyTNHandler bound to the same object. A missing
        // field or blocked access is printed, and the Toast is left as it was.
        try {
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            if (mTNField == null) {
                return;
            }
            // setAccessible is needed because both fields are private; without it, get and set
            // throw IllegalAccessException.
            mTNField.setAccessible(true);
            Object mTNValue = mTNField.get(toast);
            if (mTNValue == null) {
                return;
            }

            Field mHandlerField = mTNValue.getClass().getDeclaredField("mHandler");
            if (mHandlerField == null) {
                return;
            }
            mHandlerField.setAccessible(true);

            // The proxy is built on the calling thread, because Handler's no-argument constructor
            // binds to that thread's Looper.
            ProxyTNHandler handler = new ProxyTNHandler(mTNValue);
            //use handler instead of mHandlerField
            mHandlerField.set(mTNValue, handler);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public ToastAspect() {

    }

    /**
     * Runs around a woven Toast call, so joinPoint.getTarget() must be a Toast or the cast throws
     * ClassCastException. Unchecked throwables from proceed are rethrown unchanged and checked
     * ones are wrapped, so the log line runs only when the call completes normally.
     */
    public void handleToastText(ProceedingJoinPoint joinPoint) {
        Toast toast = (Toast)joinPoint.getTarget();

        // on API 24-25, route TN messages through ProxyTNHandler so that
        // a BadTokenException from handleShow is caught
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            reflectTNHandler(toast);
        }

        // use Toast method as usual; the woven call sites declare no checked exception
        try {
            joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        Log.d(TAG, " --> changeToast");
    }

    /**
     * Toast inner TN object proxy handler class
     */
    private static class ProxyTNHandler extends Handler {
        /**
         * The Toast's inner object, on which handleShow and handleHide are invoked.
         */
        private Object tnObject;
        private Method handleShowMethod;
        private Method handleHideMethod;

        ProxyTNHandler(Object object) {
            tnObject = object;

            // Both lookups share one try block, so if handleShow is not found, handleHide is never
            // looked up and both methods stay null; handleMessage then invokes nothing.
            try {
                handleShowMethod = tnObject.getClass().getDeclaredMethod("handleShow", IBinder.class);
                handleShowMethod.setAccessible(true);

                handleHideMethod = tnObject.getClass().getDeclaredMethod("handleHide");
                handleHideMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 1 and 2 are handled here, with 1 and 2 both calling handleHide; any other
            // code reaches only the base handler.
            switch (msg.what) {
                case 0:
                    IBinder token = (IBinder) msg.obj;
                    if (handleShowMethod != null) {
                        try {
                            // Exceptions thrown inside handleShow arrive wrapped in
                            // InvocationTargetException and are only printed, so a failed show
                            // never propagates out of this handler.
                            handleShowMethod.invoke(tnObject, token);
                        } catch (IllegalAccessException e){
                            e.printStackTrace();
                        } catch (InvocationTargetException  e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (handleHideMethod != null) {
                        try {
                            handleHideMethod.invoke(tnObject);
                        } catch (IllegalAccessException e){
                            e.printStackTrace();
                        } catch (InvocationTargetException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (handleHideMethod != null) {
                        try {
                            handleHideMethod.invoke(tnObject);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Holds whatever the static initializer threw while creating the instance; aspectOf reports it
     * as the cause.
     */
    private static Throwable initFailureCause;
    public static ToastAspect perSingletonInstance = null;

    /**
     * Returns the shared instance, or throws NoAspectBoundException carrying initFailureCause when
     * creation failed.
     */
    public static com.dornevik.kdt.business.aspectj.ToastAspect aspectOf() {
        if (com.dornevik.kdt.business.aspectj.ToastAspect.perSingletonInstance == null) throw new NoAspectBoundException("com.dornevik.kdt.business.aspectj.ToastAspect", initFailureCause);
        return com.dornevik.kdt.business.aspectj.ToastAspect.perSingletonInstance;
    }
    public static boolean hasAspect() {
        return com.dornevik.kdt.business.aspectj.ToastAspect.perSingletonInstance != null;
    }
     private static void postClinit() {
      perSingletonInstance = new com.dornevik.kdt.business.aspectj.ToastAspect();
     }
    static {
    // Creation failures are stored instead of thrown, so class loading still succeeds and aspectOf
    // can report them later.
    try {
      postClinit();
    } catch (Throwable __e) {
      initFailureCause = __e;
    }
   }
}
