package com.youzan.mobile.app.lifecycle;

public final class BuildConfig {
}
