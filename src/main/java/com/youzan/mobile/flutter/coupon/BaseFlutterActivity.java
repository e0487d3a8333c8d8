/*
 * Plugins are attached in onCreate, once super.onCreate has run. Each one is bound to the engine,
 * and the ActivityAware ones are also bound to this activity. The attached plugins are kept in
 * order so onDestroy can undo the binding in reverse.
 */
package com.youzan.mobile.flutter.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dornevik.kdt.zanflutter_plugin_analytics.ZanflutterPluginAnalyticsPlugin;
import com.dornevik.kdt.zanflutter_plugin_basic.ZanflutterPluginBasicPlugin;
import com.dornevik.kdt.zanflutter_plugin_bugly.ZanflutterPluginBuglyPlugin;
import com.youzan.mobile.zanflutter_plugin_net.ZanflutterPluginNetPlugin;

import java.util.ArrayList;
import java.util.List;

import io.flutter.app.FlutterFragmentActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Hosts a Flutter page with the app's plugins attached to its engine (what Flutter's generated
 * plugin registrant does): net, basic (which also gets this activity), analytics and bugly. They
 * are detached again when the activity is destroyed.
 */
public abstract class BaseFlutterActivity extends FlutterFragmentActivity {

    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private FlutterPlugin.FlutterPluginBinding pluginBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding uses the application context and the engine as read after super.onCreate,
        // and the same binding is passed back when each plugin detaches.
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(getApplicationContext(), getFlutterEngine());
        ActivityPluginBinding activityBinding = new ActivityPluginBinding() {
            @NonNull
            @Override
            public Activity getActivity() {
                return BaseFlutterActivity.this;
            }
        };
        // Each plugin is bound to the engine before the activity, and is recorded only after both
        // attach calls have returned.
        for (FlutterPlugin plugin : createPlugins()) {
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
            plugins.add(plugin);
        }
    }

    /** The plugins the page's Dart code talks to. */
    protected List<FlutterPlugin> createPlugins() {
        List<FlutterPlugin> list = new ArrayList<>();
        list.add(new ZanflutterPluginNetPlugin());
        list.add(new ZanflutterPluginBasicPlugin());
        list.add(new ZanflutterPluginAnalyticsPlugin());
        list.add(new ZanflutterPluginBuglyPlugin());
        return list;
    }

    @Override
    protected void onDestroy() {
        // Teardown goes from the end of the list, so with the default list bugly detaches first
        // and net last. Within each plugin the activity detach comes before the engine detach, the
        // reverse of how it was attached.
        for (int i = plugins.size() - 1; i >= 0; i--) {
            FlutterPlugin plugin = plugins.get(i);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
        // Once every plugin is detached, the list is emptied, so no references to them stay in
        // this activity.
        plugins.clear();
        // All plugins are detached before the superclass's own onDestroy runs.
        super.onDestroy();
    }
}
