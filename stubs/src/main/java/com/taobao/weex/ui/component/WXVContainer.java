// Stand-in for Weex (com.taobao.android:weex_sdk, not served): a component that holds child components in its
// view group. T is left unbounded (the real one is bounded by ViewGroup), so that the project's Kotlin
// parameters typed WXVContainer<out WXComponent<*>> compile; the host view is a ViewGroup either way.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T> extends WXComponent<ViewGroup> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        return getHostView();
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        if (child == null) {
            return;
        }
        if (index < 0 || index > mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        ViewGroup group = getRealView();
        View view = child.getHostView();
        if (group != null && view != null && view.getParent() == null) {
            group.addView(view, index < 0 || index > group.getChildCount() ? group.getChildCount() : index);
        }
    }

    public void remove(WXComponent child, boolean destroy) {
        if (child == null || !mChildren.remove(child)) {
            return;
        }
        ViewGroup group = getRealView();
        if (group != null && child.getHostView() != null) {
            group.removeView(child.getHostView());
        }
        if (destroy) {
            child.destroy();
        }
    }

    public int childCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return index < 0 || index >= mChildren.size() ? null : mChildren.get(index);
    }

    @Override
    public void destroy() {
        for (WXComponent child : new ArrayList<>(mChildren)) {
            child.destroy();
        }
        mChildren.clear();
        super.destroy();
    }
}
