/*
 * Watches Weex log output and turns selected messages into Records for ReporterManager, tagged
 * with the id of the config stored by setTopConfig. Until setTopConfig is called, onLog drops
 * every message, and the Context for ReporterManager comes from getContext.
 */
package com.youzan.weex.report

import android.content.Context
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.reporter.ReporterManager
import com.mobile.youzan.zcpconfig.reporter.entities.Record
import com.taobao.weex.utils.WXLogUtils
import com.youzan.mobile.zanim.IMFactory

object WeexReporter : WXLogUtils.LogWatcher {
    private var topConfig: ZCPConfig? = null
    fun setTopConfig(topConfig: ZCPConfig) {
        this.topConfig = topConfig
    }


    /**
     * The two checks run independently: error-level logs with any tag except weex_perf, and jsLog
     * messages containing __ERROR at any level. An error-level jsLog message with __ERROR matches
     * both checks and adds two records.
     */
    override fun onLog(level: String?, tag: String?, msg: String?) {
        topConfig?.let {

            if ("error" == level) {
                if ("weex_perf" != tag) {
                    val record = Record()
                    record.status = 5
                    record.configId = it.id
                    record.message = msg
                    ReporterManager.getInstance(WeexReporter.getContext()).addRecord(record)
                }
            }
            if (msg != null && "jsLog" == tag && msg.contains("__ERROR")) {
                val record = Record()
                record.status = 5
                record.configId = it.id
                record.message = msg
                ReporterManager.getInstance(WeexReporter.getContext()).addRecord(record)
            }
        }
    }

    //适当修改为自己业务的Context获取方式
    fun getContext(): Context {
        return IMFactory.getInstance().context;
    }
}
