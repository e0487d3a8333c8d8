/*
 * Wraps an existing Tinker logger so that every message reaches it first and is then copied to
 * Android Logcat at the matching level.
 */
package com.youzan.hotpatch.debug

import android.text.TextUtils
import android.util.Log

import com.tencent.tinker.lib.util.TinkerLog

class TinkerLogDelegate(detegate: TinkerLog.TinkerLogImp) : TinkerLog.TinkerLogImp {

    private val delegate: TinkerLog.TinkerLogImp = detegate

    /**
     * Logcat gets the exception's own message and stack trace, not msg, and the copy is skipped
     * when e is null or tag is empty.
     */
    override fun printErrStackTrace(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        delegate.printErrStackTrace(tag, e, msg, *obj)
        if (e != null && !TextUtils.isEmpty(tag)) {
            Log.e(tag, e.message, e)
        }
    }

    /**
     * The Logcat copy is sent only when both tag and msg have text, and msg is written as is,
     * without being formatted with obj.
     */
    override fun i(tag: String?, msg: String?, vararg obj: Any?) {
        delegate.i(tag, msg, *obj)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.i(tag, msg!!)
        }
    }

    override fun e(tag: String?, msg: String?, vararg obj: Any?) {
        delegate.e(tag, msg, *obj)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.e(tag, msg!!)
        }
    }

    override fun d(tag: String?, msg: String?, vararg obj: Any?) {
        delegate.d(tag, msg, *obj)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.d(tag, msg!!)
        }
    }

    override fun w(tag: String?, msg: String?, vararg obj: Any?) {
        delegate.w(tag, msg, *obj)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.w(tag, msg!!)
        }
    }
}
