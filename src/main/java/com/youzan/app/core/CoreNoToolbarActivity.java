package com.youzan.app.core;

/**
 * Activity 无顶部toolbar,包含activity的生命周期
 */
public abstract class CoreNoToolbarActivity extends CoreActivity {

}
