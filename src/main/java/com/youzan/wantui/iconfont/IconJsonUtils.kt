/*
 * Reads a text file from the app's assets into one string; YZIconFontInit uses it to load icon
 * JSON. Lines are joined without their line breaks. On an IOException the stack trace is printed
 * and whatever was read so far is returned, which is empty if opening the file failed.
 */
package com.youzan.wantui.iconfont

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 读取 assets 下的文本文件
 */
object IconJsonUtils {

    private val TAG = "IconJsonUtils"

    fun readAssetFile(context: Context, fileName: String?): String {
        //1.建立StringBuilder
        val stringBuilder = StringBuilder()
        try {
            //2.获取AssetManager
            val assetManager = context.assets
            //3.打开文件输入流
            BufferedReader(InputStreamReader(assetManager.open(fileName))).use { bufferedReader ->
                //4.读取内容
                var line = bufferedReader.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        //5.返回读取的字符串
        return stringBuilder.toString()
    }

}
