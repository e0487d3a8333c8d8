package com.dornevik.kdt.business.verification;

public final class BuildConfig {
}
