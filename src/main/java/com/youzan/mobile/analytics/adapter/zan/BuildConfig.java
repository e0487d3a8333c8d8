package com.youzan.mobile.analytics.adapter.zan;

public final class BuildConfig {
}
