/*
 * RxJava error handler passed as an onError action: its level decides whether a throwable is
 * dropped, logged to Logcat under the tag "ActionError", or printed to standard error. The
 * no-argument constructor and createDefault both pick level 0, so they ignore errors.
 */
package com.dornevik.kdt.business.print.service;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.functions.Action1;

public class ActionError implements Action1<Throwable> {

    /** 0: ignore, 1: log the error, 2: print the stack trace */
    @Type
    private final int level;

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    public ActionError() {
        this(0);
    }

    public ActionError(@Type int level) {
        this.level = level;
    }

    public static ActionError createDefault() {
        return forLevel(0);
    }

    public static ActionError forLevel(@Type int level) {
        return new ActionError(level);
    }

    @Override
    public void call(Throwable throwable) {
        // Any level other than 1 or 2, including the default 0, swallows the throwable and leaves
        // no trace.
        switch (level) {
            case 1:
                Log.e("ActionError", "RxJava action on error", throwable);
                break;
            case 2:
                throwable.printStackTrace();
                break;
            default:
                break;
        }
    }
}
