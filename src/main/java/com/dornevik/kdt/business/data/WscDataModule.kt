/*
 * Registers the data-centre screens when the module is created. onCreate runs the base setup
 * first, then passes fifteen activity classes, one call each, to registerComponent inherited from
 * WscBaseModule. What registration does with them is decided by that base class.
 */
package com.dornevik.kdt.business.data

import android.support.annotation.Keep
import com.dornevik.kdt.business.data.ui.DataCenterContainerActivity
import com.dornevik.kdt.business.data.ui.DataChartInteractActivity
import com.dornevik.kdt.business.data.ui.DataFlowEveryDayVisitActivity
import com.dornevik.kdt.business.data.ui.DataFlowGoodAnalysisActivity
import com.dornevik.kdt.business.data.ui.DataFlowPageVisitRankActivity
import com.dornevik.kdt.business.data.ui.DataFlowVisitorAreaActivity
import com.dornevik.kdt.business.data.ui.DataOrderAnalysisActivity
import com.dornevik.kdt.business.data.ui.DataPieChartFlowActivity
import com.dornevik.kdt.business.data.ui.FansCompositionActivity
import com.dornevik.kdt.business.data.ui.FansDataDetailActivity
import com.dornevik.kdt.business.data.ui.FansTrendingActivity
import com.dornevik.kdt.business.data.ui.ReportShareActivity
import com.dornevik.kdt.business.data.ui.SalesNetworkStatisticsActivity
import com.dornevik.kdt.business.data.ui.WeeklyLongImageActivity
import com.dornevik.kdt.business.data.ui.WeeklyReportWebActivity
import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscDataModule : WscBaseModule() {
    override fun onCreate() {
        // The base class is set up before any registerComponent call.
        super.onCreate()
        // A screen missing from this list is not registered by this module, so adding a data
        // activity means adding one line here.
        registerComponent(SalesNetworkStatisticsActivity::class.java)
        registerComponent(DataCenterContainerActivity::class.java)
        registerComponent(DataFlowEveryDayVisitActivity::class.java)
        registerComponent(DataFlowPageVisitRankActivity::class.java)
        registerComponent(DataFlowVisitorAreaActivity::class.java)
        registerComponent(DataFlowGoodAnalysisActivity::class.java)
        registerComponent(DataOrderAnalysisActivity::class.java)
        registerComponent(DataChartInteractActivity::class.java)
        registerComponent(DataPieChartFlowActivity::class.java)
        registerComponent(FansDataDetailActivity::class.java)
        registerComponent(FansCompositionActivity::class.java)
        registerComponent(FansTrendingActivity::class.java)
        registerComponent(ReportShareActivity::class.java)
        registerComponent(WeeklyReportWebActivity::class.java)
        registerComponent(WeeklyLongImageActivity::class.java)
    }
}
