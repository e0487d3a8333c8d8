package com.youzan.app.core;

/**
 * web 相关的Toolbar 的activity
 */
public abstract class CoreWebActivity extends CoreToolbarActivity {

}
