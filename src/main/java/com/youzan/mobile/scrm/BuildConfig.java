package com.youzan.mobile.scrm;

public final class BuildConfig {
}
