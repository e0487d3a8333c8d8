/*
 * Defines the push policy for a device: which connection to start with and which to try next, and
 * whether a foreground notification is needed and how to build it. It also sets the timing values
 * for heartbeat, connection and retry.
 */
package com.youzan.mobile.push

import android.content.Context
import com.youzan.mobile.push.connection.PushConnection

interface PushPlatformAdapter {

    fun getHeartbeatInterval(context: Context): Long

    fun getConnectionInterval(context: Context, connection: PushConnection): Long
    
    fun createForegroundConfiguration(context: Context): ZanPushForegroundConfiguration
    
    fun isForegroundRequired(context: Context, connection: PushConnection): Boolean

    fun getDefaultConnection(context: Context): PushConnection

    fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection

    fun getRetryInterval(context: Context, connection: PushConnection): Long

}
