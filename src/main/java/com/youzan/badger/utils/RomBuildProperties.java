/*
 * Loads build.prop from the system root directory once into a Properties table and answers lookups
 * from it. getInstance uses double-checked locking on a volatile field; if reading throws
 * IOException no instance is stored, so the next call tries to read the file again.
 */
package com.youzan.badger.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 文件在/system/build.prop。
 */
public class RomBuildProperties {
    private final Properties properties;

    private RomBuildProperties() throws IOException {
        properties = new Properties();
        // read the build.prop file into the properties instance...
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        // close runs even when load throws, so the stream never stays open on a failed read.
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    private static volatile RomBuildProperties sInstance;

    public static RomBuildProperties getInstance() throws IOException {
        if (sInstance == null) {
            synchronized (RomBuildProperties.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (sInstance == null) {
                    sInstance = new RomBuildProperties();
                }
            }
        }
        return sInstance;
    }
}
