package com.youzan.mobile.live;

public final class BuildConfig {
}
