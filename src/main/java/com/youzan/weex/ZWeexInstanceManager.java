/*
 * Process-wide registry, reached through one eagerly created instance, that tracks live render
 * instance ids, the bundle name each id was bound to, and which ids are marked as hosted by a
 * fragment. bind and unbind keep the id list and the id-to-bundle map in step.
 */
package com.youzan.weex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZWeexInstanceManager {
    private static ZWeexInstanceManager instance = new ZWeexInstanceManager();

    /**
     * A list, not a set: binding the same id twice stores it twice, and one unbind removes only
     * one copy while the map entry is already gone.
     */
    private List<String> instanceIds = new ArrayList<>();
    private Map<String, String> instanceUrls = new HashMap<>();
    /** Ids of instances that a fragment hosts (rather than an activity). */
    private Set<String> fragmentInstanceIds = new HashSet<>();

    public static ZWeexInstanceManager getInstance() {
        return instance;
    }

    public void addInstanceId(String instanceId) {
        instanceIds.add(instanceId);
    }

    /**
     * Returns null for an id that was never bound or has been unbound.
     */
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

    /** Records a live instance and the config key (bundle) it was rendered under. */
    public void bind(String instanceId, String bundleName) {
        addInstanceId(instanceId);
        putInstanceUrl(instanceId, bundleName);
    }

    /** Forgets both entries that bind added. */
    public void unbind(String instanceId) {
        removeInstanceId(instanceId);
        removeInstanceUrl(instanceId);
    }

    public void markAsFragment(String instanceId) {
        fragmentInstanceIds.add(instanceId);
    }

    public void clearFragmentMark(String instanceId) {
        fragmentInstanceIds.remove(instanceId);
    }
}
