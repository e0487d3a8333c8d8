package com.youzan.wantui.guideview;

public final class BuildConfig {
}
