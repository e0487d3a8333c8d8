package com.youzan.wantui;

public final class BuildConfig {
}
