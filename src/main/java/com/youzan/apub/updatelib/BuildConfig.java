package com.youzan.apub.updatelib;

public final class BuildConfig {
}
