/*
 * Static helper that shows a short message at the bottom of the screen through
 * AlertToastKt.showMessage, with a failure icon and the normal style. At class load it also builds
 * a join-point descriptor for a Toast.show() call. Its showToast hook shows a given Toast. The
 * show method itself calls neither.
 */
package com.youzan.mobile.zanstore.util;

import android.content.Context;
import android.widget.Toast;

import com.youzan.mobile.zanstore.R;
import com.youzan.wantui.widget.AlertToastKt;
import com.youzan.wantui.widget.Position;
import com.youzan.wantui.widget.ToastStyle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 朗朗上口，图层related的，统一用这个弹窗tips
 */
public final class ZanStoreSingleToast {
    private static JoinPoint.StaticPart showStaticPart = null;

    static {
        preClinit();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ZanStoreSingleToast() {
    }

    private static void preClinit() {
        Factory factory = new Factory("ZanStoreSingleToast.java", ZanStoreSingleToast.class);
        showStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 115);
    }

    /**
     * Called by ZanStoreSingleToastShowClosure with its state array contents; only the Toast is
     * read.
     */
    static final void showToast(ZanStoreSingleToast instance, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * @param context 上下文对象，可以为全局对象
     * @param msg 打印给用户可见的提示
     */
    public static void show(Context context, CharSequence msg) {
        AlertToastKt.showMessage(
            context,
            msg,
            R.drawable.yzwidget_icon_toast_failure,
            null,
            Toast.LENGTH_SHORT,
            Position.Bottom,
            ToastStyle.Normal
        );
    }
}
