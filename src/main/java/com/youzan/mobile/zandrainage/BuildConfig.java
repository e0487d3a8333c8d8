package com.youzan.mobile.zandrainage;

public final class BuildConfig {
}
