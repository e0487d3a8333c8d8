/*
 * Names and prepares image files in a timeline cache folder under the FileUtil app directory.
 * Paths come from the current time, either epoch milliseconds plus an index or the yyyyMMdd_HHmmss
 * stamp. The file getters delete any existing file at the computed path, so callers receive a File
 * that does not yet exist on disk.
 */
package com.youzan.mobile.share.util;

import java.io.File;

public class WxShareFileUtil {
    /**
     * Has no trailing separator, unlike the FileUtil paths, so each path builder adds one.
     */
    public static String timelineCacheDir = FileUtil.appDir + "wxtimelinecache";

    public static String getTimelinePath(String localFile) {
        return timelineCacheDir + File.separator + localFile;
    }

    /**
     * For example, index 2 gives timeline_<millis>_2.jpg; the index keeps names apart within the
     * same millisecond.
     */
    public static String getIndexedTimelinePath(int index) {
        return timelineCacheDir + File.separator + "timeline_"
                + System.currentTimeMillis() + "_" + index + ".jpg";
    }

    public static String getDateTimelinePath() {
        return timelineCacheDir + File.separator + "timeline_"
                + DateUtil.getFormattedTime() + ".jpg";
    }

    public static String getCacheDir() {
        return timelineCacheDir;
    }

    /**
     * Empties the direct children when the folder exists and otherwise creates it, so the folder
     * exists afterwards unless mkdirs failed.
     */
    public static void clearCache() {
        File cacheDir = new File(getCacheDir());
        if (cacheDir.exists()) {
            FileUtil.clearDirectory(cacheDir);
        } else {
            FileUtil.ensureDirectory(timelineCacheDir);
        }
    }

    public static File getTimelineFile() {
        String filePath = getDateTimelinePath();
        File imageFile = new File(filePath);
        // Calls within the same second map to the same path, so an earlier file there is deleted;
        // the returned File is not created.
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(filePath);
        }
        return imageFile;
    }

    public static File getIndexedTimelineFile(int index) {
        String filePath = getIndexedTimelinePath(index);
        File imageFile = new File(filePath);
        // An existing file at the indexed path is deleted first, in the same way as in
        // getTimelineFile.
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(filePath);
        }
        return imageFile;
    }
}
