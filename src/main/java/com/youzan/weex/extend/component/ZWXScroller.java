/*
 * A Weex scroller whose real view is the first child of the parent's real view rather than that
 * view itself. Its creator marks the instance as using a scroller before building the component.
 */
package com.youzan.weex.extend.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class ZWXScroller extends WXScroller {

    public ZWXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        // A null container is passed through as null. Otherwise child 0 is returned, and
        // getChildAt gives null if the container has no children.
        ViewGroup container = super.getRealView();
        if (null == container) {
            return null;
        } else {
            return (ViewGroup) container.getChildAt(0);
        }
    }

      public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
          // Set on the instance before the component is constructed.
          instance.setUseScroller(true);
          return new ZWXScroller(instance, parent, basicComponentData);
        }
      }
}
