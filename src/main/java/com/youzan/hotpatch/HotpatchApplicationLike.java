/*
 * An abstract Tinker application delegate that turns on patch checking when the subclass allows
 * it. onCreate calls initHotPatch, and only when that returns true does it set the channel to
 * "google" and pass false to setCheckOnStart, which becomes fetchPatch(false).
 * registerActivityLifecycleCallbacks forwards to the real Application that this delegate wraps.
 */
package com.youzan.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

public abstract class HotpatchApplicationLike extends DefaultApplicationLike {

    public HotpatchApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                   long applicationStartElapsedTime, long applicationStartMillisTime,
                                   Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        // A true result requires that HotpatchManager.init has already run, since getInstance
        // throws otherwise.
        boolean canHotPatch = initHotPatch();

        if(canHotPatch){
            HotpatchManager.getInstance()
                    .setChannel("google")
                    .setCheckOnStart(false);
        }
    }

    /**
     * init hotpatch
     */
    public abstract boolean initHotPatch();

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
