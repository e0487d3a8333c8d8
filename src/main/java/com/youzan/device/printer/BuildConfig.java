package com.youzan.device.printer;

public final class BuildConfig {
}
