package com.dornevik.kdt.business.store;

public final class BuildConfig {
}
