package com.youzan.business;

public final class BuildConfig {
}
