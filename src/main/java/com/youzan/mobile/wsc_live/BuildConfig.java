package com.youzan.mobile.wsc_live;

public final class BuildConfig {
}
