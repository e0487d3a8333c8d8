/*
 * Holds a single-thread executor for one auth-type task and the base address for channel-setting
 * requests.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvAuthTypeSetting {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private String baseUrl = "https://api.live.polyv.net/v1/channelSetting/";
}
