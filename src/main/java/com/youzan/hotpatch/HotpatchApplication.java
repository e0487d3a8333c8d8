/*
 * Sets up the Tinker application shell with a fixed flag value, the given delegate class name and
 * the Tinker loader class.
 */
package com.youzan.hotpatch;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HotpatchApplication extends TinkerApplication {

    protected HotpatchApplication(String delegateClassName) {
        super(15, delegateClassName, "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
