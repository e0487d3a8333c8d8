package com.youzan.mobile;

public final class BuildConfig {
}
