package com.youzan.wantui.iconfont;

public final class BuildConfig {
}
