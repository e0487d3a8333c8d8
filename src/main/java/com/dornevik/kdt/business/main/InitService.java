/*
 * Background IntentService that collects the installed-app list off the main thread. start() reads
 * a remote config flag and queues the service only when that flag is true. onHandleIntent then
 * runs the collection only when the intent carries the matching init type.
 */
package com.dornevik.kdt.business.main;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.dornevik.kdt.business.main.util.ZanAnalyticsUtil;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.youzan.mobile.config.ConfigCenter;

public class InitService extends IntentService {

    public static final String INTENT_EXTRA_INIT_TYPE = "init_type";
    public static final String INIT_TYPE_ACTION_LIST_INIT = "app_list_init";

    public InitService() {
        super("com.dornevik.kdt.business.main.IntentService");
    }

    public static void start(Context context) {
        // The flag defaults to false, so when config is missing or unloaded, nothing is started.
        boolean isCollectAppList = ConfigCenter.Companion.get().getBoolean("wsc-app", "is_colect_applist", false);
        if (isCollectAppList) {
            Intent intent = new Intent(context, InitService.class);
            intent.putExtra(INTENT_EXTRA_INIT_TYPE, INIT_TYPE_ACTION_LIST_INIT);
            try {
                // Any exception from startService, such as Android refusing a service start while
                // the app is in the background, is dropped, and the collection is simply skipped.
                context.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Intents without the init_type extra are ignored. Each known type maps to one task, and
        // unknown types fall through the switch doing nothing.
        if (null != intent && intent.hasExtra(INTENT_EXTRA_INIT_TYPE)) {
            switch (intent.getStringExtra(INTENT_EXTRA_INIT_TYPE)) {
                case INIT_TYPE_ACTION_LIST_INIT:
                    ZanAnalyticsUtil.collectAppList(BaseApplicationLike.appInstance());
                    break;
            }
        }
    }
}
