/*
 * Passes every adapter call through to the given adapter except connection choice. There, both the
 * default and the fallback are always Getui, so no vendor connection is ever selected.
 */
package com.youzan.mobile.push

import android.content.Context
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.PushConnection

class PlatformAdapterWrapper(private val adapter: PushPlatformAdapter) : PushPlatformAdapter by adapter {

    override fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection {
        return GetuiPushConnection
    }

    override fun getDefaultConnection(context: Context): PushConnection {
        return GetuiPushConnection
    }

}
