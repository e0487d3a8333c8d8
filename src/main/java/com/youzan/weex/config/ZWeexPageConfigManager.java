/*
 * Keeps one static, shared map from string keys to ZWeexPageConfigManager instances.
 */
package com.youzan.weex.config;

import java.util.HashMap;
import java.util.Map;

public class ZWeexPageConfigManager {
    static Map<String, ZWeexPageConfigManager> instances = new HashMap<>();
}
