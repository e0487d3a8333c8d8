/*
 * Static helpers that turn throwables and arbitrary objects into text; the private constructor
 * prevents instances. getStackTraceString prints the trace into an in-memory writer.
 * objectToString picks the matching Arrays overload for each array type.
 */
package com.youzan.mobile.zanlog.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Text forms of logged objects and throwables.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /** The full stack trace of a throwable, with its causes; "" for null. */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flushes so all buffered output reaches the StringWriter before it is read.
        printWriter.flush();
        return writer.toString();
    }

    /** Arrays by their elements, everything else by toString(). */
    public static String objectToString(Object object) {
        // Null gives the text "null", unlike getStackTraceString, which returns "" for null.
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        // Each primitive array type needs its own Arrays.toString overload, e.g. int[]{1, 2} gives
        // "[1, 2]".
        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        if (object instanceof double[]) {
            return Arrays.toString((double[]) object);
        }
        // deepToString also expands nested arrays, e.g. new int[][]{{1}, {2}} gives "[[1], [2]]".
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return "Couldn't find a correct type for the object";
    }
}
