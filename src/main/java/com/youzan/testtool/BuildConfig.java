package com.youzan.testtool;

public final class BuildConfig {
}
