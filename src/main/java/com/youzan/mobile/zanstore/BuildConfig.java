package com.youzan.mobile.zanstore;

public final class BuildConfig {
}
