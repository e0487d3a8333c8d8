/*
 * Keeps a text file of order numbers for each user and year in a fixed folder under external
 * storage. appendRecord adds one number per call. readRecords first deletes that user's
 * previous-year file and then returns the current year's lines as a set. File names come from the
 * user string and Calendar's current year, so calls made after a year boundary use a new file.
 */
package com.youzan.pay.channel_sdk.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class FileUtil {
    /**
     * Shared by every method. appendRecord and deleteLastYearFile create the folder when it is
     * missing.
     */
    public static File storageDir = new File(Environment.getExternalStorageDirectory() + "/onecomm/WangPOS");

    public static void appendRecord(String orderNum, String currentUser) throws IOException {
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File cacheFile = new File(storageDir, currentYearFileName(currentUser));
        // Passing true opens the file in append mode. Each record is prefixed with a newline, so
        // the file's first line is empty and the set from readRecords also contains "".
        FileWriter fw = new FileWriter(cacheFile, true);
        try {
            fw.write("\n" + orderNum);
        } finally {
            fw.close();
        }
    }

    //删除上一年的记录文件
    public static void deleteLastYearFile(String currentUser) {
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File cacheFile = new File(storageDir, previousYearFileName(currentUser));
        // The result of delete is ignored, so a missing previous-year file is not an error.
        cacheFile.delete();
    }

    private static String previousYearFileName(String currentUser) {
        Calendar c = Calendar.getInstance();
        // One year is subtracted from now, so for user "u1" the name becomes "u1_<previous
        // year>_trade.txt".
        c.add(Calendar.YEAR, -1);
        int previousYear = c.get(Calendar.YEAR);
        return currentUser + "_" + previousYear + "_trade.txt";
    }

    private static String currentYearFileName(String currentUser) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return currentUser + "_" + year + "_trade.txt";
    }

    public static Set<String> readRecords(String currentUser) throws IOException {
        // Pruning runs on every read, so after a read at most the current year's file remains for
        // this user among these names.
        deleteLastYearFile(currentUser);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            Set<String> tids = new HashSet<String>();
            if (!storageDir.exists()) {
                return tids;
            }
            File cacheFile = new File(storageDir, currentYearFileName(currentUser));
            if (!cacheFile.exists() || cacheFile.length() == 0) {
                return tids;
            }
            fileReader = new FileReader(cacheFile);
            bufferedReader = new BufferedReader(fileReader);
            String tid;
            // Each line becomes one entry, and duplicate order numbers collapse into one.
            while ((tid = bufferedReader.readLine()) != null) {
                tids.add(tid);
            }
            return tids;
        } finally {
            if (fileReader != null) {
                fileReader.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }
}
