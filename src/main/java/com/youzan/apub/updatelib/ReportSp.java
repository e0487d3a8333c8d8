/*
 * Persists install and failure-report markers in the private SharedPreferences file
 * com_youzan_update_report. The installed package id and version are saved, then read back through
 * in-memory caches to detect a completed update. The last successfully reported failure, a package
 * id plus a code, lets ReportWorker skip duplicate reports. Writes use commit, so they are
 * synchronous.
 */
package com.youzan.apub.updatelib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ReportSp {
  private final String packageIdKey = "key_preInstallPackageId_1";
  /**
   * -1 means not loaded yet; a missing stored value reads as 0.
   */
  private int cachedPackageId = -1;
  private final String versionKey = "key_preInstallVersion_1";
  private String cachedVersion;
  private final String failedVersionKey = "recentReportFailedVersionID_1";
  private final String failedCodeKey = "recentReportFailedCode_1";

  private SharedPreferences preferences;

  public ReportSp(Application application) {
    preferences = application.getSharedPreferences("com_youzan_update_report", Context.MODE_PRIVATE);
  }

  @SuppressLint("ApplySharedPref")
  public void saveInstalledVersion(int packageId, String version) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(packageIdKey, packageId);
    editor.putString(versionKey, version);
    editor.commit();
  }

  public int getInstalledPackageId() {
    if (cachedPackageId == -1) {
      cachedPackageId = preferences.getInt(packageIdKey, 0);
    }
    return cachedPackageId;
  }

  public String getInstalledVersion() {
    if (cachedVersion == null) {
      cachedVersion = preferences.getString(versionKey, "");
    }
    return cachedVersion;
  }

  public int getFailedCode() {
    return preferences.getInt(failedCodeKey, 0);
  }

  public int getFailedVersionId() {
    return preferences.getInt(failedVersionKey, 0);
  }

  @SuppressLint("ApplySharedPref")
  public void clearInstalledVersion() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(packageIdKey, 0);
    // Putting a null string removes the key, so a fresh read falls back to the empty default.
    editor.putString(versionKey, null);
    editor.commit();
  }

  @SuppressLint("ApplySharedPref")
  public void saveFailedReport(int versionId, int code) {
    SharedPreferences.Editor editor = preferences.edit();
    editor
        .putInt(failedVersionKey, versionId)
        .putInt(failedCodeKey, code)
        .commit();
  }
}
