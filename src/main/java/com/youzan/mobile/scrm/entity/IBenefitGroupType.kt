package com.youzan.mobile.scrm.entity

import android.support.annotation.IntDef

/**
 * Group type of a benefit: Benefit.GROUP_TYPE_BENEFITS (1, a single benefit) or
 * Benefit.GROUP_TYPE_BAGS (2, a bag of benefits).
 */
@IntDef(1, 2)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class IBenefitGroupType
