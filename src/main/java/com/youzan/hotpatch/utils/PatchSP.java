/*
 * Persists three records about hot patches (the one tried, the one applied and the one loaded),
 * each as a patch id, a patch version and an app version in a private SharedPreferences file. One
 * instance is created lazily through a holder class on the first getInstance call, and that call
 * requires init to have stored the Application first. Each save method updates the in-memory
 * fields and then writes synchronously with commit. Each getter reads the stored value only while
 * its field still holds the unset marker, and keeps it after that.
 */
package com.youzan.hotpatch.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PatchSP {

  /**
   * Set by init and read only by the constructor, so init must run before the first getInstance
   * call.
   */
  private static Application application;

  private String loadedAppVersion;

  /**
   * A value of -1 means not yet read; the getters replace it with the stored value, or with 0 when
   * none was saved.
   */
  private int loadedPatchVersion = -1;

  private int loadedPatchId = -1;

  private String patchedAppVersion;

  private int patchedPatchVersion = -1;

  private int patchedPatchId = -1;

  private String tryToAppVersion;

  private int tryToId = -1;

  private int tryToVersion = -1;

  private SharedPreferences preferences;

  PatchSP() {
    // Throwing here fails the holder's class initialization, and the JVM does not retry it, so
    // later getInstance calls fail as well.
    if (application == null) {
      throw new RuntimeException("you should first invoke init()");
    }
    preferences = application.getSharedPreferences("hotpatch_key_patch_2_0_7", Context.MODE_PRIVATE);
  }

  public static PatchSP getInstance() {
    return Wrapper.instance;
  }

  @SuppressLint("ApplySharedPref")
  public void savePatchedInfo(int patchId, int patchVersion, String version) {
    this.patchedAppVersion = version;
    this.patchedPatchId = patchId;
    this.patchedPatchVersion = patchVersion;

    SharedPreferences.Editor editor = preferences.edit();
    // 成功应用补丁之后，保存补丁的patch id和patch version
    editor.putInt("patched_patch_id_2_0_7", patchId);
    editor.putInt("patched_patch_version_2_0_7", patchVersion);
    editor.putString("patched_patch_app_version_2_0_7", version);
    // commit writes to disk before returning, so the record is on disk as soon as this method
    // ends.
    editor.commit();
  }

  public void saveTryToInfo(int patchId, int patchVersion, String version) {
    this.tryToAppVersion = version;
    this.tryToId = patchId;
    this.tryToVersion = patchVersion;

    SharedPreferences.Editor editor = preferences.edit();
    // 保存尝试应用的补丁的patch id和patch version
    editor.putInt("try_to_id_2_0_7", patchId);
    editor.putInt("try_to_version_2_0_7", patchVersion);
    editor.putString("try_to_app_version_2_0_7", version);
    editor.commit();
  }

  public String getPatchedAppVersion() {
    if (this.patchedAppVersion == null) {
      // The stored string is read once per instance; when nothing was saved the default is cached
      // instead, and because it is non-null the preferences are not read again.
      this.patchedAppVersion = preferences.getString("patched_patch_app_version_2_0_7", "");
    }
    return this.patchedAppVersion;
  }

  public int getPatchedPatchId() {
    if (this.patchedPatchId == -1) {
      // With nothing saved this yields 0, which is then cached; a stored -1 matches the unset
      // marker and so is read again on every call.
      this.patchedPatchId = preferences.getInt("patched_patch_id_2_0_7", 0);
    }
    return this.patchedPatchId;
  }

  public int getPatchedPatchVersion() {
    if (this.patchedPatchVersion == -1) {
      this.patchedPatchVersion = preferences.getInt("patched_patch_version_2_0_7", 0);
    }
    return this.patchedPatchVersion;
  }

  public int getTryToId() {
    if (this.tryToId == -1) {
      this.tryToId = preferences.getInt("try_to_id_2_0_7", 0);
    }
    return this.tryToId;
  }

  public int getTryToVersion() {
    if (this.tryToVersion == -1) {
      this.tryToVersion = preferences.getInt("try_to_version_2_0_7", 0);
    }
    return this.tryToVersion;
  }

  private static class Wrapper {
    /**
     * Created when Wrapper is first touched, which is the first getInstance call, so JVM class
     * initialization makes the creation happen once across threads.
     */
    private static final PatchSP instance = new PatchSP();
  }

  public static void init(Context context) {
    // Keeps the application context rather than the given one, so an Activity passed in is not
    // held.
    PatchSP.application = (Application) context.getApplicationContext();
  }

  @SuppressLint("ApplySharedPref")
  public void saveLoadedInfo(int patchId, int patchVersion, String version) {
    this.loadedAppVersion = version;
    this.loadedPatchId = patchId;
    this.loadedPatchVersion = patchVersion;

    SharedPreferences.Editor editor = preferences.edit();
    // 保存已加载补丁的patch id和patch version
    editor.putInt("loaded_patch_id_2_0_7", patchId);
    editor.putInt("loaded_patch_version_2_0_7", patchVersion);
    editor.putString("loaded_patch_app_version_2_0_7", version);
    editor.commit();
  }

  public String getLoadedAppVersion() {
    if (this.loadedAppVersion == null) {
      this.loadedAppVersion = preferences.getString("loaded_patch_app_version_2_0_7", "");
    }
    return this.loadedAppVersion;
  }

  public int getLoadedPatchVersion() {
    if (this.loadedPatchVersion == -1) {
      this.loadedPatchVersion = preferences.getInt("loaded_patch_version_2_0_7", 0);
    }
    return this.loadedPatchVersion;
  }
}
