package com.youzan.weex;

public final class BuildConfig {
}
