/*
 * A singleton created eagerly at class load, with a private constructor and a list of plugin
 * objects.
 */
package com.youzan.router;

import java.util.ArrayList;
import java.util.List;

public class PluginCenter {
    private static final PluginCenter instance = new PluginCenter();

    private List<Object> plugins = new ArrayList<>();

    private PluginCenter() {

    }
}
