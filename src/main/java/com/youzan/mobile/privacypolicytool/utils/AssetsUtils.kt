/*
 * Reads a whole asset file as text, line by line, appending a newline after each line, including
 * the last.
 */
package com.youzan.mobile.privacypolicytool.utils

import android.content.Context
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class AssetsUtils {
    companion object {
        /**
         * Returns null when anything fails, because every exception is caught and printed, so a
         * missing file or a read error gives null instead of throwing. An empty asset has no lines
         * and gives an empty string.
         */
        fun readAssetAsString(context: Context?, assetFileName: String): String? {
            var content: String? = null
            val inputStream: InputStream?
            try {
                inputStream = context?.assets?.open(assetFileName)
                val inputStreamReader = InputStreamReader(inputStream)
                val stringBuilder = StringBuilder()

                val bufferedReader = BufferedReader(inputStreamReader)
                var line = bufferedReader.readLine()
                while (line != null) {
                    stringBuilder.append(line).append("\n")
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
                content = stringBuilder.toString()
            } catch (exception: FileNotFoundException) {
                exception.printStackTrace()
            } catch (exception: IOException) {
                exception.printStackTrace()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return content
        }
    }

}
