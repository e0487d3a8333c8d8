package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

/**
 * 多单位信息
 */
@Keep
data class MultiUnitDTO(
        /**
         * 多单位状态
         * 1:开启; 2:关闭
         */
        val multiUnitsStatus: Int? = null,
        /**
         * 关系码，自己生成守证唯一，前端传
         */
        val relateCode: String? = null,
        /**
         * 数据来源
         * 1:云店; 2:微商城; 4:批发; 8:微小店
         */
        val origin: Int? = null,
        /**
         * 创建时间
         */
        val createdAt: Long? = null,
        /**
         * 基本计量单位的ID
         */
        val shopBasicUnit: Long? = null,
        /**
         * 计量类型
         * 1:整数; 2:小数
         */
        val measureType: Int? = null,
        /**
         * 店铺ID
         */
        val kdtId: Long? = null,
        /**
         * 更新时间
         */
        val updatedAt: Long? = null,
        /**
         * 多单位名称
         */
        val name: String? = null,
        /**
         * 当前记录ID
         */
        val id: Long? = null,
        /**
         * 转换率
         */
        val conversionRate: Long? = null,
        /**
         * 单位顺序
         */
        val orderValue: Long? = null,
        /**
         * 数据状态
         * 1:有效; 2:无效; 0:删除
         */
        val status: Int? = null
)
