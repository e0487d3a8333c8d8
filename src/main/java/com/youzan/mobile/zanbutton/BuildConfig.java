package com.youzan.mobile.zanbutton;

public final class BuildConfig {
}
