package com.youzan.serviceprovider;

public final class BuildConfig {
}
