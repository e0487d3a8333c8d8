package com.youzan.mobile.soloader;

public final class BuildConfig {
}
