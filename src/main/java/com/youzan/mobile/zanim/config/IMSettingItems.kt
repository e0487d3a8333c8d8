package com.youzan.mobile.zanim.config

/**
 * 定义Im setting page的item id
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class IMSettingItems {
    /**
     * Empty companion object, so item id constants can be attached to it as extensions.
     */
    companion object
}
