package com.youzan.mobile.biz;

public final class BuildConfig {
}
