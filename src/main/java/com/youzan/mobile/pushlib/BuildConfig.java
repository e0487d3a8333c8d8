package com.youzan.mobile.pushlib;

public final class BuildConfig {
}
