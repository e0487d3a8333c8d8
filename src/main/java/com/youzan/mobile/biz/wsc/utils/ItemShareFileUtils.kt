/*
 * Builds and manages two image cache folders under a "storeapp" folder at the external storage
 * root: a single timeline folder and a multi-image folder beside it. Callers first prepare a
 * folder (resetTimelineCache empties or creates the timeline folder; ensureMultiCacheDir creates
 * the multi folder), then ask for a File at a path made from the time. The new*File methods only
 * remove an existing file at that path and return a File; they create neither the file nor its
 * folder, so the folder step must come first.
 */
package com.youzan.mobile.biz.wsc.utils

import android.os.Environment
import com.youzan.mobile.share.util.DateUtil
import java.io.File

class ItemShareFileUtils {
    companion object {
        /**
         * Read once when the companion is first used; the trailing separator lets appRoot be
         * joined by plain concatenation.
         */
        private val storageRoot = Environment.getExternalStorageDirectory().absolutePath + File.separator
        private val appRoot = storageRoot + "storeapp" + File.separator
        val timelineCacheDir = appRoot + "wxtimelinecache"
        /**
         * Same path as timelineCacheDir plus "_multi", e.g. ".../storeapp/wxtimelinecache_multi".
         */
        val multiTimelineCacheDir = "${appRoot}wxtimelinecache_multi"
        @JvmStatic
        val multiCacheDir: String
            get() = multiTimelineCacheDir
        @JvmStatic
        val timelineDir: String
            get() = timelineCacheDir

        /**
         * 创建缓存文件夹
         */
        @JvmStatic
        fun ensureMultiCacheDir() {
            val multiDir = File(multiCacheDir)
            if (!multiDir.exists()) {
                ensureDirectory(multiTimelineCacheDir)
            }
        }

        /**
         * 清理已有缓存，或者创建缓存文件夹
         */
        @JvmStatic
        fun resetTimelineCache() {
            val timelineCache = File(timelineDir)
            if (!timelineCache.exists()) {
                ensureDirectory(timelineCacheDir)
            } else {
                // clearDirectory removes only direct children, so a non-empty subfolder would
                // stay.
                clearDirectory(timelineCache)
            }
        }

        /**
         * 及时删除老的文件
         * @return file
         */
        @JvmStatic
        fun newTimelineFile(): File {
            val filepath = buildTimelinePath()
            var file = File(filepath)
            // A File is only a path, so after deleting, the new File names the same now-free
            // location.
            if (file.exists()) {
                file.delete()
                file = File(filepath)
            }
            return file
        }

        @JvmStatic
        fun newIndexedTimelineFile(index: Int): File {
            // The name joins the current millis with index, so one batch gets distinct names such
            // as "timeline_<millis>_0.jpg" and "timeline_<millis>_1.jpg".
            val filepath = buildIndexedTimelinePath(index)
            var file = File(filepath)
            if (file.exists()) {
                file.delete()
                file = File(filepath)
            }
            return file
        }

        @JvmStatic
        fun getMultiFilePath(filename: String): String {
            return multiTimelineCacheDir + File.separator + filename
        }

        @JvmStatic
        fun getTimelineFilePath(filename: String): String {
            return timelineCacheDir + File.separator + filename
        }

        /**
         * 清理已有缓存
         */
        fun clearDirectory(dir: File) {
            // A missing path or plain file does nothing, and a null list() result is skipped.
            if (dir.isDirectory) {
                val children = dir.list()
                if (children != null) {
                    for (i in children.indices) {
                        val f = File(dir, children[i])
                        f.delete()
                    }
                }
            }
        }

        fun ensureDirectory(filePath: String) {
            val filepath = File(filePath)
            if (!filepath.exists()) {
                // mkdirs also creates any missing parents, such as the storeapp folder; its result
                // is ignored.
                filepath.mkdirs()
            }
        }

        @JvmStatic
        fun buildIndexedTimelinePath(index: Int): String {
            val easyfilename = "timeline_${System.currentTimeMillis()}_$index.jpg"
            return multiTimelineCacheDir + File.separator + easyfilename
        }

        /**
         * 构建命名规则
         */
        @JvmStatic
        fun buildTimelinePath(): String {
            // Two calls that get the same formatted time yield the same path, and newTimelineFile
            // then removes the earlier file.
            val easyfilename = "timeline_" + DateUtil.getFormattedTime() + ".jpg"
            return timelineCacheDir + File.separator + easyfilename
        }
    }
}
