// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): which patch version is installed
// (patch.info, a properties file guarded by a lock file).
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Properties;

public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;
    public boolean isProtectedApp;
    public boolean isRemoveNewVersion;
    public String fingerPrint;
    public String oatDir;

    public SharePatchInfo(String oldVer, String newVer, boolean isProtectedApp, boolean isRemoveNewVersion,
                          String finger, String oatDir) {
        this.oldVersion = oldVer;
        this.newVersion = newVer;
        this.isProtectedApp = isProtectedApp;
        this.isRemoveNewVersion = isRemoveNewVersion;
        this.fingerPrint = finger;
        this.oatDir = oatDir;
    }

    public static boolean rewritePatchInfoFileWithLock(File pathInfoFile, SharePatchInfo info, File lockFile) {
        if (pathInfoFile == null || info == null || lockFile == null) {
            return false;
        }
        File dir = pathInfoFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (RandomAccessFile lock = new RandomAccessFile(lockFile, "rw"); FileLock ignored = lock.getChannel().lock()) {
            Properties p = new Properties();
            p.put("old", String.valueOf(info.oldVersion));
            p.put("new", String.valueOf(info.newVersion));
            p.put("is_protected_app", info.isProtectedApp ? "1" : "0");
            p.put("is_remove_new_version", info.isRemoveNewVersion ? "1" : "0");
            p.put("print", String.valueOf(info.fingerPrint));
            p.put("dir", String.valueOf(info.oatDir));
            try (FileOutputStream out = new FileOutputStream(pathInfoFile, false)) {
                p.store(out, "from old version:" + info.oldVersion + " to new version:" + info.newVersion);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * lockFile is never used, so no lock is held while patch.info is read, unlike Tinker, which
     * reads the file while holding a lock on the lock file.
     */
    public static SharePatchInfo readAndCheckPropertyWithLock(File pathInfoFile, File lockFile) {
        if (pathInfoFile == null || !pathInfoFile.exists()) {
            return null;
        }
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(pathInfoFile)) {
            p.load(in);
        } catch (Exception e) {
            return null;
        }
        return new SharePatchInfo(p.getProperty("old"), p.getProperty("new"), "1".equals(p.getProperty("is_protected_app")),
                "1".equals(p.getProperty("is_remove_new_version")), p.getProperty("print"), p.getProperty("dir"));
    }
}
