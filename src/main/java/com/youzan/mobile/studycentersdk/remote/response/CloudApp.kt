/*
 * Holds a cloud application's id, name, type, description, cover picture and link, with
 * value-based equality over all six fields.
 */
package com.youzan.mobile.studycentersdk.remote.response

class CloudApp {
    /**
     * 云应用id
     */
    private var appId: Int = 0

    /**
     * 云应用名称
     */
    private var appName: String = ""

    /**
     * 云应用类型
     */
    private var appType: Int = 0

    /**
     * 云应用描述
     */
    private var description: String = ""

    /**
     * 封面图
     */
    private var picture: String = ""

    /**
     * 云应用跳转链接
     */
    private var url: String = ""

    /**
     * Two CloudApps are equal when all six fields match. hashCode folds in the same six fields, so
     * equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudApp) return false

        val cloudApp = other as CloudApp?

        return appId == cloudApp!!.appId
                && appName == cloudApp.appName
                && appType == cloudApp.appType
                && description == cloudApp.description
                && picture == cloudApp.picture
                && url == cloudApp.url
    }

    override fun hashCode(): Int {
        // Starts from appId and folds in each field as 31 times the running result plus that
        // field's hash, so field order changes the result.
        var result = appId
        result = 31 * result + appName!!.hashCode()
        result = 31 * result + appType
        result = 31 * result + description!!.hashCode()
        result = 31 * result + picture!!.hashCode()
        result = 31 * result + url!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "CloudApp(appId=$appId, appName=$appName, appType=$appType, description=$description, picture=$picture, url=$url)"
    }
}
