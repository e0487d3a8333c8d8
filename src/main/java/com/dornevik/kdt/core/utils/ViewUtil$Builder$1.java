/*
 * Waits for the view to be attached, then copies the flagged size and margin fields from the
 * builder's source params into the view's own params, sets them, and unregisters itself so it runs
 * once.
 */
package com.dornevik.kdt.core.utils;

import android.view.View;
import android.view.ViewGroup;

class ViewUtil$Builder$1 implements View.OnAttachStateChangeListener {
    ViewUtil.Builder builder;
    
    @Override
    public void onViewAttachedToWindow(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        builder.applyParams(params);
        view.setLayoutParams(params);
        view.removeOnAttachStateChangeListener(this);
    }
    
    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
