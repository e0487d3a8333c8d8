package com.youzan.mobile.config;

public final class BuildConfig {
}
