/*
 * Background task that POSTs the prepared rename body and reports true to the listener only when
 * the reply's status is "success". Other statuses and unparseable replies report false. The owner
 * sets all four fields before handing the task to its executor.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface;

import com.easefun.polyvsdk.rtmp.core.userinterface.http.HttpRequester;
import com.easefun.polyvsdk.rtmp.core.userinterface.listener.TitleUpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

class PolyvTitleUpdate$1 implements Runnable {
    PolyvTitleUpdate owner;
    String url;
    StringBuilder body;
    TitleUpdateListener listener;

    @Override
    public void run() {
        HttpRequester requester = HttpRequester.create(url,"POST", 1,false,false);
        String result=requester.executeWithBody(body.toString());
        if(listener!=null){
            JSONObject object_result = null;
            try {
                object_result = new JSONObject(result);
                String status = object_result.optString("status");
                if(status.equals("success")){
                    listener.onTitleUpdate(true);
                }else{
                    listener.onTitleUpdate(false);
                }
            } catch (JSONException e) {
                listener.onTitleUpdate(false);
            }
        }
        // Shuts down and clears the owner's executor from its own thread once the reply is
        // handled, whether or not a listener was set.
        owner.executor.shutdownNow();
        owner.executor = null;
    }
}
