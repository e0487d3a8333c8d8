package com.dornevik.kdt.business.customer;

public final class BuildConfig {
}
