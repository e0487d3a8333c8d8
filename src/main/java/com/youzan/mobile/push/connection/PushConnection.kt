package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep

import com.youzan.mobile.push.PushToken

import io.reactivex.Observable

/**
 * Base for one vendor push channel; each channel hands out its token as an Observable from open.
 */
@Keep
abstract class PushConnection {

    /**
     * @return the name of this push channel
     */
    abstract fun getPassway(): String

    /**
     * register push callback
     */
    abstract fun open(application: Application, initByNotification: Boolean): Observable<PushToken>

    /**
     * unregister push callback
     */
    abstract fun close(context: Context)

    /**
     * pause push
     */
    abstract fun pausePush(context: Context)

    /**
     * resume push
     */
    abstract fun resumePush(context: Context)

    override fun toString(): String {
        return this.javaClass.simpleName
    }

    /**
     * Set inside open each time it subscribes, and copied into every PushToken the channel emits.
     */
    var initByNotification: Boolean = false

}
