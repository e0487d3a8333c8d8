package com.youzan.app.core;

public final class BuildConfig {
}
