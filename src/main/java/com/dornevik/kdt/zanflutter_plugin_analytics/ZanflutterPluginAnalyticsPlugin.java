/*
 * Receives calls from Dart on the "zanflutter_plugin_analytics" channel and turns them into calls
 * on the AnalyticsAPI singleton: init sets key, channel and global flags, track and buildEvent
 * send custom events, and trackPageStart and trackPageEnd send enter and leave page events. The
 * application context stored when the plugin attaches is what every handler passes to
 * AnalyticsAPI.getInstance, and the channel itself is only created there, so calls are served only
 * after onAttachedToEngine. Each reply goes through MainThreadResult, which reposts it to the main
 * looper.
 */
package com.dornevik.kdt.zanflutter_plugin_analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.enums.AutoEventEnum;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Bridges the "zanflutter_plugin_analytics" method channel to AnalyticsAPI; every call gets a
 * reply, and an unknown method is answered as not implemented.
 */
public class ZanflutterPluginAnalyticsPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Application context from the binding, set on attach and read by every handler; it stays null
     * until then.
     */
    private Context context;

    // Delivers every reply of the wrapped result on the main thread.
    private static class MainThreadResult implements MethodChannel.Result {
        private MethodChannel.Result result;
        private Handler handler;

        MainThreadResult(MethodChannel.Result result) {
            this.result = result;
            // The handler is bound to the main looper, so each reply is posted and later delivered
            // on the main thread whatever thread called the wrapper.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void error(final String code, final String message, final Object details) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.error(code, message, details);
                }
            });
        }

        @Override
        public void notImplemented() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.notImplemented();
                }
            });
        }

        @Override
        public void success(final Object object) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.success(object);
                }
            });
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zanflutter_plugin_analytics");
        channel.setMethodCallHandler(this);
        // The application context is taken from the binding rather than from an activity, so it is
        // not tied to any single screen.
        context = flutterPluginBinding.getApplicationContext();
    }

    private void handleTrack(MethodCall call) {
        String eventId = call.argument("eventId");
        String eventLabel = call.argument("eventLabel");
        // A missing "immediately" argument comes back as null and is treated as false below.
        Boolean immediately = call.argument("immediately");
        // An empty or missing eventId drops the event quietly, with no log.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // The label picks the API: with eventId "pay" and eventLabel "" or absent, this branch
        // calls track("pay") or trackImmediately("pay"); with eventLabel "btn" it calls
        // trackWithLabel("pay", "btn") or its immediate form.
        if (TextUtils.isEmpty(eventLabel)) {
            if (immediately != null && immediately.booleanValue()) {
                AnalyticsAPI.getInstance(context).trackImmediately(eventId != null ? eventId : "");
            } else {
                AnalyticsAPI.getInstance(context).track(eventId != null ? eventId : "");
            }
            Log.i("AnalyticsPlugin", "eventId: " + eventId);
        } else {
            if (immediately != null && immediately.booleanValue()) {
                AnalyticsAPI.getInstance(context).trackWithLabelImmediately(eventId != null ? eventId : "", eventLabel != null ? eventLabel : "");
            } else {
                AnalyticsAPI.getInstance(context).trackWithLabel(eventId != null ? eventId : "", eventLabel != null ? eventLabel : "");
            }
            Log.i("AnalyticsPlugin", "eventId: " + eventId + " eventLabel: " + eventLabel);
        }
    }

    private void handleInit(MethodCall call) {
        String appId = call.argument("appId");
        String channel = call.argument("channel");

        Boolean debug = call.argument("debug");
        Boolean autoEventEnable = call.argument("autoEventEnable");
        Boolean sendPageAction = call.argument("sendPageAction");
        Log.i("AnalyticsPlugin", "init: appId:" + appId + " channel:" + channel);
        // Either value missing or empty logs an error and stops before any setter runs, yet
        // onMethodCall still replies success, so the Dart side sees no failure.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            Log.e("AnalyticsPlugin", "init failed");
            return;
        }

        AnalyticsAPI.getInstance(context).setKey(appId);
        AnalyticsAPI.getInstance(context).setChannel(channel);

        // Each flag is static on AnalyticsAPI and is changed only when its argument is present, so
        // an omitted flag keeps whatever value it had before.
        if (debug != null) {
            AnalyticsAPI.setDebug(debug.booleanValue());
        }

        if (autoEventEnable != null) {
            AnalyticsAPI.setAutoEventEnable(autoEventEnable.booleanValue());
        }

        if (sendPageAction != null) {
            AnalyticsAPI.setSendPageAction(sendPageAction.booleanValue());
        }
    }

    private void handleBuildEvent(MethodCall call) {
        String id = call.argument("eventId");
        String eventName = call.argument("eventName");
        String label = call.argument("label");
        String pageType = call.argument("pageType");
        String type = call.argument("type");
        Boolean immediately = call.argument("immediately");
        Map map = call.argument("params");
        Log.i("AnalyticsPlugin", "buildEvent: " + id + "eventName2 " + eventName + "label: " + label + "pageType: " + pageType + " type: " + type + " map :" + map);
        // Every absent string argument becomes "" before it reaches the builder, so a call with
        // only eventId still builds an event with empty name, label, page and type.
        AnalyticsAPI.EventBuildDelegate builder = AnalyticsAPI.getInstance(context).buildEvent(id != null ? id : "").eventName(eventName != null ? eventName : "").label(label != null ? label : "").page(pageType != null ? pageType : "").eventType(type != null ? type : "");
        // Params are attached only when the Dart side sent a map; the raw Map is passed on as
        // received.
        if (map != null) {
            builder = builder.params(map);
        }
        // As in handleTrack, only an explicit true sends the event right away; false or absent
        // uses track().
        if (immediately != null && immediately.booleanValue()) {
            builder.trackImmediately();
        } else {
            builder.track();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result rawResult) {
        // Shared by the two page cases, each of which assigns it before reading it.
        String pageName;
        // A fresh wrapper is made for each call, so each reply is posted through its own
        // main-looper handler.
        final MainThreadResult result = new MainThreadResult(rawResult);
        switch (call.method) {
            case "init":
                handleInit(call);
                // init, track and buildEvent reply success(null) even when their handler returned
                // early on bad arguments.
                result.success(null);
                break;
            case "track":
                handleTrack(call);
                result.success(null);
                break;
            case "buildEvent":
                handleBuildEvent(call);
                result.success(null);
                break;
            case "trackPageStart":
                pageName = call.argument("pageName");
                // An empty or missing pageName sends no page event, but the call still replies
                // success.
                if (!TextUtils.isEmpty(pageName)) {
                    AnalyticsAPI.getInstance(context).buildAutoEvent(AutoEventEnum.EnterPage).page(pageName).track();
                }
                result.success(null);
                break;
            case "trackPageEnd":
                pageName = call.argument("pageName");
                if (!TextUtils.isEmpty(pageName)) {
                    // LeavePage mirrors the EnterPage case above, with the same empty-name skip.
                    AnalyticsAPI.getInstance(context).buildAutoEvent(AutoEventEnum.LeavePage).page(pageName).track();
                }
                result.success(null);
                break;
            default:
                // Unknown method names get a not-implemented reply, and it goes through the
                // main-thread wrapper.
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }
}
