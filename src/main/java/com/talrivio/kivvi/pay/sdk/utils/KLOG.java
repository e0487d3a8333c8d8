/*
 * Static logger that writes debug messages to logcat under one tag and, when file logging is on,
 * appends them to a per-day file on external storage. log checks the enabled flag and each target
 * flag. writeToFile prepares the directory, prunes old files, formats a timestamped line and
 * appends it. A static initializer reads the sys.device.debug system property by reflection into
 * debugMode.
 */
package com.talrivio.kivvi.pay.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KLOG {
    private static boolean enabled = true;
    private static boolean logToLogcat = true;
    private static boolean logToFile = false;
    /**
     * Number of days log files are kept.
     */
    private static int keepDays = 10;
    private static String TAG = "KivviPayService";
    /**
     * Relative path "KivviPayService/Log", which writeToFile places under the external storage
     * root.
     */
    private static String logDir = (new StringBuilder(String.valueOf(TAG))).append("/").append("Log").toString();
    /**
     * Day-stamped names sort in date order because every field is fixed-width and zero-padded,
     * which deleteExpiredLogs relies on.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");

    private static boolean debugMode = false;

    static {
        // Any value other than exactly "true", including the default when the property cannot be
        // read, leaves debugMode false.
        String s = getSystemProperty("sys.device.debug", "false");
        if(s.equals("true"))
            debugMode = true;
        else
            debugMode = false;
    }


    public KLOG() {
    }

    public static void log(String text) {
        if(enabled) {
            if(logToLogcat) {
                Log.d(TAG, text);
            }
            if(logToFile) {
                writeToFile('D', text);
            }
        }
    }

    private static void writeToFile(char level, String text) {
        String dirName = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/").append(logDir).toString();
        File dir = new File(dirName);
        // Pruning runs only when the directory already exists, since a newly created one holds no
        // files.
        if(!dir.exists()) {
            dir.mkdirs();
        } else {
            deleteExpiredLogs(dir);
        }
        Date now = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String fileName = (new StringBuilder(String.valueOf(dirName))).append("/").append(dateFormat.format(now)).append(".log").toString();
        // A line has the form "[HH:mm:ss] [D] text" plus a newline and goes into the file named
        // for the current day.
        String s = (new StringBuilder("[")).append(timeFormat.format(now)).append("]").append(" [").append(level).append("]").toString();
        s = (new StringBuilder(String.valueOf(s))).append(" ").append(text).toString();
        s = (new StringBuilder(String.valueOf(s))).append("\n").toString();
        BufferedWriter w = null;
        try {
            // The true flag opens the file in append mode, so earlier lines from the same day are
            // kept.
            FileOutputStream fs = new FileOutputStream(fileName, true);
            w = new BufferedWriter(new OutputStreamWriter(fs));
            w.write(s);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                w = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the writer flushes the buffered line; without it the text could stay
            // unwritten.
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                w = null;
            }
        }
    }

    private static void deleteExpiredLogs(File file) {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is the name that the file from keepDays days back would have. With 10, a file
        // from 11 days back sorts before it and is deleted, while the one from 10 days back equals
        // it and stays.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -keepDays);
        String expired = (new StringBuilder(String.valueOf(dateFormat.format(calendar.getTime())))).append(".log").toString();
        File subs[] = file.listFiles();
        if(subs.length == 0) {
            return;
        }
        for(int i = 0; i < subs.length; i++) {
            // Any file in the directory whose name sorts before the cutoff is deleted, not only
            // .log files.
            if(subs[i].getName().compareTo(expired) < 0) {
                subs[i].delete();
            }
        }
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method get = c.getDeclaredMethod("get", new Class[] {
                    java.lang.String.class, java.lang.String.class
            });
            // get is a static method, so the receiver argument is ignored. Any reflection failure
            // keeps the default value.
            value = (String)get.invoke(c, new Object[] {
                    key, value
            });
        }catch(Exception e) {}
        return value;
    }
}
