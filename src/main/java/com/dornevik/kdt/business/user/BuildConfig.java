package com.dornevik.kdt.business.user;

public final class BuildConfig {
}
