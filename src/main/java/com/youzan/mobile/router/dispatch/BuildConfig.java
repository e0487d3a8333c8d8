package com.youzan.mobile.router.dispatch;

public final class BuildConfig {
}
