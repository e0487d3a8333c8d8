package com.youzan.zanbizmenu

/**
 * 业务方存储一些数据
 */
interface DataGetter {
    /**
     * 获取kdtId
     *
     * @return kdtId
     */
    val kdtId: String?
    /**
     * 获取adminId
     *
     * @return adminId
     */
    val adminId: String?
    /**
     * 获取token
     *
     * @return token
     */
    val token: String?
}
