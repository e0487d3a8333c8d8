/*
 * Weex module exposing closeDialog to JavaScript. It runs on the UI thread and dismisses the
 * current ZanGuideWeexFragment if one exists, allowing state loss.
 */
package com.dornevik.kdt.business.main.module;

import com.dornevik.kdt.medium.module.weex.fragment.ZanGuideWeexFragment;
import com.taobao.weex.annotation.JSMethod;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanDialogModule extends ZWXModule {
    @JSMethod(uiThread = true)
    public void closeDialog() {
        if (ZanGuideWeexFragment.getInstance() != null) {
            ZanGuideWeexFragment.getInstance().dismissAllowingStateLoss();
        }
    }
}
