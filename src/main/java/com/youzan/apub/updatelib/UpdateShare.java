/*
 * A plain holder for the app, device and request data shared by the update workers, filled in
 * during initialization. The properties map is created in the instance initializer and has no
 * setter, so it is never null. getProperties returns that same map, which initialization and
 * PropertyTask write into directly.
 */
package com.youzan.apub.updatelib;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

public class UpdateShare {
  private String appVersion;
  private String appId;
  /**
   * queryVersionInfo sends this identifier to the server in its toString form.
   */
  private UUID deviceToken;
  private String bundleId;
  private String channel;

  private Application application;
  private String apubKey;
  /**
   * A plain HashMap with no locking of its own; all writes shown here happen inside Scheduler
   * tasks.
   */
  private HashMap<String, String> properties;

  {
    properties = new HashMap<>();
  }

  public Application getApplication() {
    return application;
  }

  public String getAppId() {
    return appId;
  }

  public void setApubKey(String key) {
    apubKey = key;
  }

  public String getApubKey() {
    return apubKey;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public HashMap<String, String> getProperties() {
    return properties;
  }

  public UUID getDeviceToken() {
    return deviceToken;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }

  public void setDeviceToken(UUID deviceToken) {
    this.deviceToken = deviceToken;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }
}
