/*
 * Reports a cashier terminal as a device: the serial comes from the Android build, the state is
 * always 0 and the model name is fixed. It also builds the AspectJ static join point for a
 * Toast.show call and holds the body that an around-closure runs for that call.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.utils.RxUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;

public class SunMiCashier implements ICashier{

    private static JoinPoint.StaticPart toastShowPart = null;
    private Context mContext;

    static {
        initStaticParts();
    }

    public SunMiCashier(Context context) {
        mContext = context;
    }

    // join point for the Toast.show() call in this class
    private static void initStaticParts() {
        Factory factory = new Factory("SunMiCashier.java", SunMiCashier.class);
        // Describes a call to public void Toast.show() with no parameters; the last argument is
        // the source line recorded for the join point.
        toastShowPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 42);
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public Observable<Integer> getState() {
        // Emits 0 unconditionally, so callers never see a disconnected state from this device.
        return Observable.just(Integer.valueOf(0))
                .compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public String getDeviceModel() {
        return "SunmiP1";
    }

    static final void showToast(SunMiCashier cashier, Toast toast, JoinPoint point) {
        toast.show();
    }
}
