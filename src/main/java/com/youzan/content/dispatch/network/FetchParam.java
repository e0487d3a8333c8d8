/*
 * Inputs for one ContentFetcher.fetch: the storage key, the query values, and the Context used for
 * storage.
 */
package com.youzan.content.dispatch.network;

import android.content.Context;

public class FetchParam {

    public String contentKey;
    public String appType;
    public String contentUri;
    public Context context;

}
