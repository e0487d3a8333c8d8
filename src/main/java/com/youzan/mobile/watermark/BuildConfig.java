package com.youzan.mobile.watermark;

public final class BuildConfig {
}
