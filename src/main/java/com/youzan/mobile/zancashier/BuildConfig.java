package com.youzan.mobile.zancashier;

public final class BuildConfig {
}
