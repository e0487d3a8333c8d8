package com.youzan.mobile.zan_js_lib;

public final class BuildConfig {
}
