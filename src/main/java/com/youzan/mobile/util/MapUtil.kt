package com.youzan.mobile.util

import com.amap.api.services.core.LatLonPoint

object MapUtil {
    /**
     * 按 x_pi 偏移公式转换经纬度
     */
    fun toAmapPoint(lat: Double, lon: Double): LatLonPoint {
        // Applies fixed offsets of 0.0065 to longitude and 0.006 to latitude after a slight
        // rotation and scaling.
        val x_pi = Math.PI * 3000.0 / 180.0
        val x = lon
        val y = lat
        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi)
        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)
        val bdLng = z * Math.cos(theta) + 0.0065
        val bdLat = z * Math.sin(theta) + 0.006
        // LatLonPoint takes latitude first, then longitude.
        return LatLonPoint(bdLat, bdLng)
    }
}
