package com.youzan.mobile.util

import com.amap.api.services.core.LatLonPoint

object MapUtil {
    /**
     * 按 x_pi 偏移公式转换经纬度
     */
    fun toAmapPoint(lat: Double, lon: Double): LatLonPoint {
        // Removes fixed offsets of 0.0065 from longitude and 0.006 from latitude, then undoes
        // the slight rotation and scaling.
        val x_pi = Math.PI * 3000.0 / 180.0
        val x = lon - 0.0065
        val y = lat - 0.006
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi)
        val amapLng = z * Math.cos(theta)
        val amapLat = z * Math.sin(theta)
        // LatLonPoint takes latitude first, then longitude.
        return LatLonPoint(amapLat, amapLng)
    }
}
