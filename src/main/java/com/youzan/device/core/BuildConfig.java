package com.youzan.device.core;

public final class BuildConfig {
}
