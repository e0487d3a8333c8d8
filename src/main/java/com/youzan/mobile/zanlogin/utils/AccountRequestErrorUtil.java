/*
 * Keeps a static join point that describes calls to Toast.show(), built once in the static
 * initializer. It also holds the showToast body that AccountRequestErrorUtil$AjcClosure1 invokes
 * to display the toast.
 */
package com.youzan.mobile.zanlogin.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountRequestErrorUtil {

    private static JoinPoint.StaticPart showToastJoinPoint;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AccountRequestErrorUtil.java", AccountRequestErrorUtil.class);
        showToastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 69);
    }

    // 被 AspectJ 织入的 Toast.show() 调用体
    static final void showToast(Toast toast, JoinPoint point) {
        toast.show();
    }
}
