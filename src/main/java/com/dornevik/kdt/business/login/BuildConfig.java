package com.dornevik.kdt.business.login;

public final class BuildConfig {
}
