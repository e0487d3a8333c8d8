package com.youzan.device.sunmiservice;

public final class R {
    private R() {
    }
}
