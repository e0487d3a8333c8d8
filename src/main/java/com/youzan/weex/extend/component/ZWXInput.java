/*
 * The stock Weex input component, unchanged except that its registration annotation sets lazyload
 * to false. The constructor only forwards its arguments, including isLazy, to the parent.
 */
package com.youzan.weex.extend.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class ZWXInput extends WXInput {

  public ZWXInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
    super(instance, parent, isLazy, basicComponentData);
  }

}
