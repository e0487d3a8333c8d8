package com.youzan.mobile.zui;

public final class BuildConfig {
}
