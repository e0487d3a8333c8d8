package com.youzan.weex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide registry of live instance ids and their URLs. The two collections are updated
 * separately, so callers must remove both entries.
 */
public class ZWeexInstanceManager {
    private static ZWeexInstanceManager instance = new ZWeexInstanceManager();

    /**
     * A list, so an id added twice needs two removals before containsInstance returns false.
     */
    private List<String> instanceIds = new ArrayList<>();
    private Map<String, String> instanceUrls = new HashMap<>();

    public static ZWeexInstanceManager getInstance() {
        return instance;
    }

    public void addInstanceId(String instanceId) {
        instanceIds.add(instanceId);
    }

    public String getInstanceUrl(String instanceId) {
        return instanceUrls.get(instanceId);
    }

    public boolean containsInstance(String instanceId) {
        return instanceIds.contains(instanceId);
    }

    public void removeInstanceId(String instanceId) {
        instanceIds.remove(instanceId);
    }

    public void removeInstanceUrl(String instanceId) {
        instanceUrls.remove(instanceId);
    }

    public void putInstanceUrl(String instanceId, String instanceUrl) {
        instanceUrls.put(instanceId, instanceUrl);
    }
}
