/*
 * Extracts each entry of a zip archive into the folder that holds the archive, logging each step.
 * Entries under a __MACOSX/ folder, in any letter case, are skipped, and so are entries whose
 * resolved path leaves that folder. Directory entries are created, and file entries replace any
 * earlier file of the same name. The result is true once the whole archive has been read and false
 * if an I/O error stops it, in which case some entries may already have been written.
 */
package com.youzan.mobile.soloader;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUtils {

    static boolean unzip(String unzipPath, String zipName) {
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(unzipPath + "/" + zipName);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            byte[] buffer = new byte[1024 * 1];
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (fileName
                        .toUpperCase()
                        .startsWith("__MACOSX/")) {
                    Log.d(
                            "zan_so_loader",
                            "ignore file _MACOSX:" + fileName);
                    continue;
                }
                Log.d("zan_so_loader",
                        "unzip file " + fileName + " start");
                // This check comes before the directory branch, so a name such as ../x can create
                // neither folders nor files above unzipPath; if a canonical path cannot be
                // resolved, the IOException ends the whole unzip with false.
                if (!isInsideDir(new File(unzipPath), new File(unzipPath + "/" + fileName))) {
                    Log.e("zan_so_loader",
                            "ignore file outside unzip path:" + fileName);
                    continue;
                }
                if (ze.isDirectory()) {
                    File folder = new File(unzipPath + "/" + fileName);
                    folder.mkdirs();
                    continue;
                }
                String outFilePath = unzipPath + "/" + fileName;
                // Defaults to true, so a file that does not exist is logged as a successful
                // delete; a failed delete is only logged, and the FileOutputStream below still
                // opens the file without append.
                boolean deleted = true;
                try {
                    File file = new File(outFilePath);
                    if (file.exists() && file.isFile()) {
                        deleted = file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deleted = false;
                }
                if (deleted) {
                    Log.d("zan_so_loader",
                            "unzip file " + outFilePath + " exists, delete success");
                } else {
                    Log.e("zan_so_loader",
                            "unzip file " + outFilePath + " exists, delete failed");
                }
                FileOutputStream fout = new FileOutputStream(outFilePath);
                try {
                    int count = 0;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies one entry only.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
                Log.d("zan_so_loader",
                        "unzip file " + fileName + " finish");
                File f = new File(unzipPath + "/" + fileName);
                if (f.exists()) {
                    Log.d("zan_so_loader",
                            "unzip file success:" + fileName + " and file size:" + f.length());
                } else {
                    Log.e("zan_so_loader",
                            "unzip file failed:" + fileName);
                }
            }
            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return false;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and appends a separator to
     * the base; with base /a/libs, the target /a/libs/x passes, /a/libs2/x fails, and /a/libs/../x
     * resolves to /a/x and fails.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

}
