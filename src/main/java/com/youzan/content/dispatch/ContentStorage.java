package com.youzan.content.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.youzan.content.dispatch.network.ContentFetcher;

/**
 * Keeps the fetched contents in the app's preferences, one JSON entry per content, under the key
 * "appType/contentUri" (the form of FetchParam.contentKey).
 */
public class ContentStorage {

    private static final String PREFS = "content_dispatch_storage";
    private static final Gson GSON = new Gson();

    /** The key a content is stored under. */
    public static String keyOf(String appType, String contentUri) {
        return appType + "/" + contentUri;
    }

    /** The stored content, or an empty one (version 0) when nothing is stored under the key. */
    public static ContentFetcher.Content getContent(Context context, String contentKey) {
        String json = prefs(context).getString(contentKey, null);
        ContentFetcher.Content content = null;
        if (json != null) {
            try {
                content = GSON.fromJson(json, ContentFetcher.Content.class);
            } catch (RuntimeException ignored) {
                // an unreadable entry is treated as absent
            }
        }
        return content != null ? content : new ContentFetcher.Content();
    }

    public static void saveContent(Context context, ContentFetcher.Content content) {
        prefs(context).edit()
                .putString(keyOf(content.appType, content.contentUri), GSON.toJson(content))
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
