/*
 * Collects sky log entries in a file-backed cache and uploads them in batches. log wraps its
 * arguments in a LogBean and posts it to the logThread handler. The handler appends the entry
 * under lock, then asks for a report at once for Error level, or otherwise only when the cache
 * holds five or more entries. A report runs on the single-thread executor, reads every cached
 * entry, sends them as one JSON array and empties the cache only when the server answers true. A
 * 30-second timer also asks for reports, so entries left after a failed upload are sent again
 * later.
 */
package com.youzan.mobile.zanlog.report

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.google.gson.Gson
import com.youzan.mobile.zanlog.config.ConfigCenter
import com.youzan.mobile.zanlog.skylog.SkyLogCacheManager
import com.youzan.mobile.zanlog.skylog.SkyLogLevel
import com.youzan.mobile.zanlog.upload.service.NetworkServiceFactory
import rx.Observable
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SkyLogManager {
    /**
     * Used only to build the network service; null until setContext is called.
     */
    private var context:Context?=null
    companion object {
        private val INSTANCE by lazy { SkyLogManager() }
        /**
         * One worker thread, so reports asked for by the timer, the handler thread and outside
         * callers run one after another, never in parallel.
         */
        private val executor=Executors.newFixedThreadPool(1)

        @JvmStatic
        fun getInstance(): SkyLogManager = INSTANCE
    }
    /**
     * Started at construction so its looper exists before mHandler is first created.
     */
    private val logThread= HandlerThread("logThread").apply {
        this.start()
    }   // 日志线程

    private val mHandler  by lazy { Handler(logThread.looper) }

    private val lock = Object()


    @Throws(IOException::class)
    private fun clearCache(){
        // Taking lock again while reportLogs already holds it is allowed, because JVM monitors are
        // reentrant.
        synchronized(lock) {
            SkyLogCacheManager.clear()
        }
    }

    // 上报缓存日志，服务端确认后清空缓存
    private fun reportLogs(){
        // Holding the lock from read through clear keeps a second report from sending the same
        // entries twice; appends take this lock too, so no entry is written between readAll and
        // clearCache.
        synchronized<Unit>(lock) {
            android.util.Log.i("SkyLogManager", "report: ")
            val service = NetworkServiceFactory.createService(context, LogService::class.java, LogService.baseUrl)
            // 读取缓存数据
            val logList = SkyLogCacheManager.readAll()
            if (logList.isNotEmpty()) {
                val logs = Gson().toJson(logList)
                try {
                    val accessToken = ConfigCenter.getInstance().accessToken
                    // execute blocks this executor thread until the server replies, so the lock is
                    // held for the whole round trip.
                    val response = service.create(logs,accessToken).execute()
                    if (response.isSuccessful &&  response.body()!=null){
                        android.util.Log.i("SkyLogManager", "onReportResponse: ${response.body()}")
                        // Only an explicit true in the body clears the cache; an error status, an
                        // empty body, false or a thrown exception leaves every entry in the file
                        // for the next report.
                        if (response.body()!!.response){
                            clearCache()
                        }
                    }
                } catch (e: Throwable) {

                }
            } else {
                android.util.Log.i("SkyLogManager", "天网日志为空，忽略")
            }
        }
    }

    /**
     * Runs on the first getInstance, since INSTANCE is lazy; the first tick fires at once, so
     * entries already in the file are reported on start-up.
     */
    init {
        // 每30秒定时上报一次，错误忽略
        Observable.interval(0L, 30, TimeUnit.SECONDS)
                .subscribe( {
                    scheduleReport()

                }, {

                })
    }

    fun scheduleReport(){
        // Only queues reportLogs, so the caller never waits for the network and can call from any
        // thread.
        executor.execute {
            reportLogs()
        }
    }

    fun log(biz: String, skyLogLevel: SkyLogLevel, code: Int, sign: String, detail: String) {
        postLog(skyLogLevel, LogBean(biz, skyLogLevel.level, code, sign, detail))
    }

    fun setContext(context:Context){
        this.context = context
    }

    /**
     * 缓存日志，高优日志立即上报，否则缓存满5条时上报
     * @param logBean
     */
    private fun postLog(skyLogLevel: SkyLogLevel, logBean: LogBean?) {
        // The append and the count check run on logThread, which keeps file I/O off the caller's
        // thread.
        mHandler.post(Runnable {
            logBean?.let {

                synchronized(lock) {
                    SkyLogCacheManager.append(it)
                }
            }

            // Example: with four Info entries cached, a fifth Info makes count 5 and triggers a
            // report, while a single Error entry triggers a report even when only one entry is
            // cached.
            if (skyLogLevel.reportImmediately){
                scheduleReport()
            } else {
                handleLog()
            }
        })
    }

    private fun handleLog() {
        // count parses the whole file on each call, so its cost grows with the number of cached
        // entries.
        val count = SkyLogCacheManager.count()
        android.util.Log.i("SkyLogManager", "count: $count")
        if (count >= 5) {
            scheduleReport()
        }
    }
}
