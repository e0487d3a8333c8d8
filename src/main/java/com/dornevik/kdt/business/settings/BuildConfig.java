package com.dornevik.kdt.business.settings;

public final class BuildConfig {
}
