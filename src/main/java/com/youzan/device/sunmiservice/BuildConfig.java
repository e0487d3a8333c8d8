package com.youzan.device.sunmiservice;

public final class BuildConfig {
}
