/*
 * Reacts to update-check results by building and starting an AppUpdater from the reported package
 * details. The error and no-update callbacks do nothing.
 */
package com.youzan.apub.updatelib;

import com.youzan.apub.updatelib.updater.AppUpdater;

/**
 * Default implementation of {@link UpdateListener}, which starts the built-in {@link AppUpdater}.
 */
public class DefaultUpdateListener implements UpdateListener {
  /**
   * The shared update context, which supplies the Application and the app id.
   */
  private UpdateShare updateShare;

  DefaultUpdateListener(UpdateShare updateShare) {
    this.updateShare = updateShare;
  }

  @Override
  public void onUpdateAvailable(int packageId, String description, String fileUrl, String version, int updateType) {
    // An updateType of 1 marks a forced update; any other value, such as 0, makes it optional. The
    // app id is passed as the app name.
    new AppUpdater.Builder(updateShare.getApplication())
        .setPackageId(packageId)
        .setMessage(description)
        .setVersionName(version)
        .setUrl(fileUrl)
        .setForce(updateType == 1)
        .setTitle("版本更新")
        .setAppName(updateShare.getAppId())
        .build().start();
  }

  @Override
  public void onError(Throwable error) {

  }

  @Override
  public void onCheckNoUpdate() {

  }

  @Override
  public void onUpdateAvailableWithPage(int packageId, String description, String fileUrl, String version, int updateType, String page) {
    // Builds the same updater as onUpdateAvailable, with the same forced rule, for page-scoped
    // results.
    new AppUpdater.Builder(updateShare.getApplication())
            .setPackageId(packageId)
            .setMessage(description)
            .setVersionName(version)
            .setUrl(fileUrl)
            .setForce(updateType == 1)
            .setTitle("版本更新")
            .setAppName(updateShare.getAppId())
            .build().start();
  }
}
