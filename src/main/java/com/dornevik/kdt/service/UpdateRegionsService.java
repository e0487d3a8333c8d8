/*
 * Fetches the region list from the regions URL built with arguments 0, -1 and -1 as an
 * asynchronous Ion JSON request, and RegionsCallback receives the result.
 */
package com.dornevik.kdt.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.koushikdutta.ion.Ion;
import com.dornevik.kdt.api.ApiUrls;

public class UpdateRegionsService extends IntentService {

    static Context appContext;

    public UpdateRegionsService() {
        super("UpdateRegionsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Ion.with(appContext).load(ApiUrls.buildRegionsUrl(0, -1L, -1L)).asJsonObject().setCallback(new RegionsCallback(this));
    }

}
