package com.youzan.metroplex;

import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Small helpers of the Metroplex client.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Writes source to the file at path (making its folder) and closes source. Returns the file, or
     * null when there is no path or the write fails.
     */
    static File saveToFile(String path, Source source) {
        if (TextUtils.isEmpty(path) || source == null) {
            closeQuietly(source);
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
            sink.flush();
            return file;
        } catch (IOException e) {
            MetroLog.error("save to " + path + " failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(sink);
            closeQuietly(source);
        }
    }

    /** The type argument that the concrete subclass of a generic callback gives, or null. */
    static Type getGenericType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length > 0 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                    return args[0];
                }
            }
        }
        return null;
    }

    /** A header value with the characters HTTP headers can't carry (controls, non-ASCII) escaped. */
    static String toHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String getDefaultUserAgent() {
        return toHeaderValue("Metroplex (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }

    /** Whether something stored at timestamp (ms) is younger than cacheTime (ms). */
    static boolean isNotExpired(long timestamp, long cacheTime) {
        return cacheTime > 0 && System.currentTimeMillis() - timestamp < cacheTime;
    }

    /** The MD5 of key in hex: a name DiskLruCache accepts. */
    static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode() & 0xffffffffL);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // nothing to do
            }
        }
    }
}
