package com.youzan.mobile.splash;

public final class BuildConfig {
}
