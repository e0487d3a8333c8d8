package com.mobile.youzan.zcpconfig;

public final class BuildConfig {}
