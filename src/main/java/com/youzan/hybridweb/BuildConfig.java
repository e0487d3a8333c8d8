package com.youzan.hybridweb;

public final class BuildConfig {
}
