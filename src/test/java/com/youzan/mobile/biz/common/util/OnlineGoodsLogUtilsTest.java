/*
 * Checks that a Sky log report made through OnlineGoodsLogUtils reaches the SkyLogCacheManager
 * cache with its message at the end of the entry's detail. Robolectric supplies the application
 * that ConfigCenter is given before anything is logged.
 */
package com.youzan.mobile.biz.common.util;

import static org.junit.Assert.assertTrue;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.report.LogBean;
import com.youzan.mobile.zanlog.skylog.SkyLogCacheManager;
import com.youzan.mobile.zanlog.skylog.SkyLogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineGoodsLogUtilsTest {

    @Test
    public void aSkyReportCarriesItsMessage() throws Exception {
        // ConfigCenter gets the application first, so the configuration is in place when logToSky
        // runs.
        ConfigCenter.getInstance().setContext(RuntimeEnvironment.getApplication());
        OnlineGoodsLogUtils.INSTANCE.logToSky("sku price refused", "com.youzan.goodssdk", SkyLogLevel.Info, "js");
        // the report is cached on the log thread before it is uploaded
        List<LogBean> logs = SkyLogCacheManager.INSTANCE.readAll();
        // Polls at most 100 times, 100 ms apart, so the test waits about 10 seconds for the
        // background write before it fails; it stops as soon as anything is cached.
        for (int i = 0; i < 100 && logs.isEmpty(); i++) {
            Thread.sleep(100);
            logs = SkyLogCacheManager.INSTANCE.readAll();
        }
        // The cached list is the failure message, so a failed run shows what was stored; only the
        // first entry is checked.
        assertTrue(logs.toString(), !logs.isEmpty() && logs.get(0).getDetail().endsWith("message:sku price refused"));
    }
}
