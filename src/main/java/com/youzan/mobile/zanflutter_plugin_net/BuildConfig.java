package com.youzan.mobile.zanflutter_plugin_net;

public final class BuildConfig {
}
