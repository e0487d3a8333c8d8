package com.youzan.retail.ui.widget.weex;

public final class BuildConfig {
}
