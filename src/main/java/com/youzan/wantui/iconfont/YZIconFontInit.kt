/*
 * Loads icon libraries from JSON files in assets and answers name-to-character lookups for
 * YZIconFontView. Each library is parsed at most once into a list of IconBO, stored in
 * iconSourceMap under its source name. A loader must run before getIconUnicode; otherwise the
 * lookup finds nothing and returns an empty string. Whichever loader runs first for a source
 * decides whether its names carry the if_ prefix.
 */
package com.youzan.wantui.iconfont

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import kotlin.text.replace

/**
 *  icon 资源文件初始化与查找
 */
object YZIconFontInit {

    private val iconSourceMap = HashMap<String, ArrayList<IconBO>>()
    private var TAG = "IconFontInit"
    private var DEFAULT_SOURCE_NAME = "yziconfont"

    val defaultSourceName: String
        get() = DEFAULT_SOURCE_NAME

    /**
     * 加载图标库，图标名称带 if_ 前缀
     */
    fun loadIconSourceWithPrefix(context: Context, iconSourceName: String) {
        parseIconSource(context, iconSourceName, true)
    }

    /**
     * 加载图标库，图标名称不带 if_ 前缀
     */
    fun loadIconSource(context: Context, iconSourceName: String) {
        parseIconSource(context, iconSourceName, false)
    }

    private fun parseIconSource(context: Context, iconSourceName: String, addPrefix: Boolean) {
        // Returns early whenever the name is already present, even if the earlier parse stored an
        // empty list.
        if (iconSourceMap.containsKey(iconSourceName)) {//防重复加载
            Log.e(TAG, "iconSourceName is repeat")
            return
        }
        // The file name is the source name plus .json, for example yziconfont.json for the default
        // library.
        val readAssetFile = IconJsonUtils.readAssetFile(context, "$iconSourceName.json")
        val gson = Gson()
        val iconJsonBeans = gson.fromJson(readAssetFile, IconJsonBo::class.java)
        val iconBOArrayList: ArrayList<IconBO> = ArrayList()
        // A missing file reads as an empty string, for which fromJson returns null, so an empty
        // list is still stored and later loads of that name are skipped.
        if (iconJsonBeans != null && iconJsonBeans.glyphs != null) {
            for (glyphsBean in iconJsonBeans.glyphs ?: throw NullPointerException("")) {
                var iconName: String?
                iconName = if (addPrefix) {
                    "if_${glyphsBean.font_class?.replace("-", "_")}"
                } else {//加载传入的图标库
                    glyphsBean.font_class
                }
                // Builds an HTML hex entity. For example unicode "e601" becomes "&#xe601;", which
                // Html.fromHtml turns into that character.
                val iconUnicode = "&#x${glyphsBean.unicode};"
                val iconBO = IconBO()
                iconBO.name = iconName
                iconBO.unicode = iconUnicode
                iconBOArrayList.add(iconBO)
            }
        }
        iconSourceMap[iconSourceName] = iconBOArrayList
    }

    /**
     * Scans linearly and returns the first match. An unknown source or name gives an empty string.
     */
    fun getIconUnicode(iconSourceName: String, iconName: String): String {
        var iconUnicode = ""
        val iconBOArrayList: ArrayList<IconBO>? = iconSourceMap[iconSourceName]
        if (iconBOArrayList != null) {
            for (iconBO in iconBOArrayList) {
                if (iconName == iconBO.name) {
                    iconUnicode = iconBO.unicode ?: ""
                    break
                }
            }
        }
        return iconUnicode
    }
}
