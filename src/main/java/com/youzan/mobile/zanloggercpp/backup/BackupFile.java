/*
 * An ordered list of file paths for one backup entry, kept as File objects and written to JSON as
 * an array of absolute paths.
 */
package com.youzan.mobile.zanloggercpp.backup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BackupFile implements FileJson{
    private List<File> files;
    public BackupFile() {
        this.files = new ArrayList<>();
    }
    public BackupFile addPaths(String...paths) {
        for (String path : paths) {
            this.files.add(new File(path));
        }
        return this;
    }
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (File file : files) {
            // Relative paths are resolved against the process working directory here, so a round
            // trip can change them.
            array.put(file.getAbsolutePath());
        }
        return array;
    }

    public static BackupFile fromJson(JSONArray array) {
        BackupFile backupFile = new BackupFile();
        try {
            for (int index =0; index<array.length();index++) {
                // On a JSONException the loop stops, and paths read before it are kept.
                String item = array.getString(index);
                backupFile.addPaths(item);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return backupFile;
    }
}
