package com.youzan.mobile.studycentersdk;

public final class BuildConfig {
}
