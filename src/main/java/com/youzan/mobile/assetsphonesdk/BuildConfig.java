package com.youzan.mobile.assetsphonesdk;

public final class BuildConfig {
}
