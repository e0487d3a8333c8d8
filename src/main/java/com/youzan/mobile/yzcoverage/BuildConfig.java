package com.youzan.mobile.yzcoverage;

public final class BuildConfig {
}
