// Stand-in for Weex (com.taobao.android:weex_sdk, not served): a registered component type.
package com.taobao.weex.ui;

public interface IFComponentHolder extends ComponentCreator {
    Class<?> getComponentClass();
}
