/*
 * Describes one backup request: the zip file to create, a set of day strings naming the daily logs
 * to include, and a BackupDir of extra files. LogWriter.backup sends its toJson form to the native
 * side, and loadJson can fill it from a JSON string.
 */
package com.youzan.mobile.zanloggercpp.backup;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.zanloggercpp.util.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupFileInfo implements FileJson{
    private File backupFile;
    private HashSet<String> logs;
    private BackupDir files;
    private boolean valid = true;
    public BackupFileInfo(File backupFile) {
        this.backupFile = backupFile;
        this.logs = new HashSet<>();
        this.files = new BackupDir();
    };

    public static BackupFileInfo create(Context context) {
        // The zip goes under zanLogger/backup in the app's external files dir, named with the
        // package name and the current millis, and covers seven days by default.
        File backupFile = new File(context.getExternalFilesDir("zanLogger"), "backup/" + context.getPackageName() +"_" + System.currentTimeMillis()+"_log.zip");
        return new BackupFileInfo(backupFile).addDays(7);
    }
    public File getBackupFile() {
        return backupFile;
    }

    public boolean isValid() {
        return valid;
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("backupFile", backupFile.getAbsolutePath());
            json.put("logs", new JSONArray(logs));
            json.put("files", files.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public BackupFileInfo addDays(int days) {
        long now = (new Date()).getTime();
        // Steps back 24 hours per pass from now, so days = 7 adds today and the six earlier steps;
        // the HashSet merges repeats, and 0 or negative days adds nothing.
        for (int i =0; i < days; i++) {
            String day = DateUtil.formatDate(now);
            this.logs.add(day);
            now = now - 24 * 60 * 60 *1000;
        }
        return this;
    }

    public BackupFileInfo loadJson(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return this;
        }
        try {
            JSONObject json = new JSONObject(fileInfo);
            // With a "files" key the JSON is a full description; without one, the whole object is
            // read as the directory tree and the current logs are kept.
            if (json.has("files")) {
                this.files = BackupDir.fromJson(json.optJSONObject("files"));
                if (json.has("logs")) {
                    // Cleared whenever "logs" is present, so a "logs" value that is not an array
                    // leaves the set empty.
                    logs.clear();
                    JSONArray jsonArray = json.optJSONArray("logs");
                    if (jsonArray != null) {
                        for (int i =0; i < jsonArray.length(); i++) {
                            this.logs.add(jsonArray.getString(i));
                        }
                    }
                }
            } else {
                this.files = BackupDir.fromJson(json);
            }
        } catch (JSONException e) {

        }
        return this;
    }
    public void delete() {
        if (this.backupFile.exists()) {
            this.backupFile.delete();
        }
    }
}
