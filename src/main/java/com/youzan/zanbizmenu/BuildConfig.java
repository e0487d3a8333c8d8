package com.youzan.zanbizmenu;

public final class BuildConfig {
}
