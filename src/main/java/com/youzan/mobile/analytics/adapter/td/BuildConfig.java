package com.youzan.mobile.analytics.adapter.td;

public final class BuildConfig {
}
