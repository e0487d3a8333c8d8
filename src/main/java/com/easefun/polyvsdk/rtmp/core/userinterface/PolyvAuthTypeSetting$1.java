/*
 * Worker task that POSTs a prepared body to url and tells the listener whether the reply's status
 * was "success". Any other status, or a reply that does not parse as JSON, reports false. owner,
 * url, body and listener must be set before it runs.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface;

import com.easefun.polyvsdk.rtmp.core.userinterface.http.HttpRequester;
import com.easefun.polyvsdk.rtmp.core.userinterface.listener.SetAuthTypeListener;

import org.json.JSONException;
import org.json.JSONObject;

class PolyvAuthTypeSetting$1 implements Runnable {
    PolyvAuthTypeSetting owner;
    String url;
    StringBuilder body;
    SetAuthTypeListener listener;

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
                    listener.onAuthTypeSet(true);
                }else{
                    listener.onAuthTypeSet(false);
                }
            } catch (JSONException e) {
                listener.onAuthTypeSet(false);
            }
        }
        // Runs on the executor's own thread, so this ends the executor once the task is done, even
        // when listener is null, and leaves owner without one for later tasks.
        owner.executor.shutdownNow();
        owner.executor = null;
    }
}
