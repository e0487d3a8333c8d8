package com.dornevik.kdt.business.print.service;

public final class BuildConfig {
}
