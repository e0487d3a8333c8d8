package com.youzan.mobile.weexmodule;

public final class BuildConfig {
}
