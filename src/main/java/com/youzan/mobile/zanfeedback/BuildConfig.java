package com.youzan.mobile.zanfeedback;

public final class BuildConfig {
}
