package com.youzan.mobile.privacypolicytool;

public final class BuildConfig {
}
