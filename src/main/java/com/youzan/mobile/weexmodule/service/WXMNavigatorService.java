/*
 * Service contract for navigating to a url with JSON params from a given Context and source app
 * name, returning a boolean.
 */
package com.youzan.mobile.weexmodule.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface WXMNavigatorService extends WXMBaseService {

    boolean navigate(Context context, String fromApp, String url, JSONObject params);
}
