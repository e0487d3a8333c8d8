package com.youzan.retail.ui;

public final class BuildConfig {
}
