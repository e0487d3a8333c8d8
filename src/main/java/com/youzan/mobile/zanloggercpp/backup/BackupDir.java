/*
 * A tree of named backup entries, where each key maps either to a BackupFile (a list of paths) or
 * to a nested BackupDir. It converts to and from a JSON object whose arrays are file lists and
 * whose objects are subdirectories.
 */
package com.youzan.mobile.zanloggercpp.backup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupDir implements FileJson{
    /**
     * A HashMap, so a repeated key replaces the earlier entry and toJson emits keys in no fixed
     * order.
     */
    private Map<String, FileJson> entries;
    public BackupDir() {
        this.entries =new HashMap<>();
    };
    public BackupDir addFile(String key, BackupFile file) {
        this.entries.put(key, file);
        return this;
    }
    public BackupDir addDir(String key, BackupDir dir) {
        this.entries.put(key, dir);
        return this;
    }
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        Set<Map.Entry<String, FileJson>> itemSet = entries.entrySet();
        for (Map.Entry<String, FileJson> item : itemSet) {
            String key = item.getKey();
            FileJson value = item.getValue();
            try {
                // A put that fails is skipped, leaving that key out of the result.
                object.put(key, value.toJson());
            } catch (JSONException e) {
            }
        }
        return object;
    }

    public static BackupDir fromJson(JSONObject dir) {
        BackupDir backupDir = new BackupDir();
        // Any exception, including one from a null argument, ends parsing and returns the entries
        // read so far.
        try {
            Iterator<String> keys = dir.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are neither arrays nor objects, such as strings or numbers, are
                // ignored.
                Object value = dir.get(key);
                if (value instanceof JSONArray) {
                    JSONArray temp = (JSONArray) value;
                    backupDir.addFile(key, BackupFile.fromJson(temp));
                } else if (value instanceof JSONObject) {
                    backupDir.addDir(key, BackupDir.fromJson((JSONObject)value));
                }
            }
        } catch (Exception e) {
        }
        return backupDir;
    }
}
