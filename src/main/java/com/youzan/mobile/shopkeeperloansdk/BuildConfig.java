package com.youzan.mobile.shopkeeperloansdk;

public final class BuildConfig {
}
