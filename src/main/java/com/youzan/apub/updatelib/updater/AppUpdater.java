/*
 * Collects the values of an update prompt in a Builder, then starts UpdateDownloadActivity with
 * them. build wraps the Builder itself, and start converts it to a Bundle only when it runs, so
 * setters called on the same Builder after build still reach the activity. The Bundle keys are the
 * EXTRA constants that the activity reads back in its initData.
 */
package com.youzan.apub.updatelib.updater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class AppUpdater {
    protected Builder builder;
    AppUpdater(Builder builder) {
        this.builder = builder;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this launch work from a context that is not an Activity, such as
     * the application context; without it, such a start fails.
     */
    public void start() {
        Intent intent = new Intent(builder.context, UpdateDownloadActivity.class);
        intent.putExtras(builder.toBundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.context.startActivity(intent);
    }

    public static class Builder {

        private String appName;
        private String url;
        private String title;
        private String message;
        private String description;
        private int packageId;
        private String versionName;
        private boolean force;
        /**
         * Read by start both to build the Intent and to launch it; nothing checks it for null
         * beforehand.
         */
        public Context context;

        /**
         * 必须传递context，否者启动不了
         *
         * @param context
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }


        /**
         * Values that were never set go in as defaults: null strings, packageId 0 and force false.
         * The activity reads these the same way as a missing extra. The message value goes under
         * EXTRA_STRING_CONTENT.
         */
        @NonNull
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_APP_NAME, appName);
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_URL, url);
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_TITLE, title);
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_CONTENT, message);
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_DESCRIPTION, description);
            bundle.putInt(UpdateDownloadActivity.EXTRA_INT_PACKAGE_ID, packageId);
            bundle.putBoolean(UpdateDownloadActivity.EXTRA_BOOLEAN_FORCE, force);
            bundle.putString(UpdateDownloadActivity.EXTRA_STRING_VERSION, versionName);
            return bundle;
        }

        public Builder setPackageId(int packageId) {
            this.packageId = packageId;
            return this;
        }

        public AppUpdater build() {
            return new AppUpdater(this);
        }
    }
}
