/*
 * Data for one share-grid cell: icon resource, platform name, optional tag resource and active
 * flag. @Keep protects the public fields from shrinking and renaming. The two-argument constructor
 * marks the entry active; constructors without tagRes leave it 0, meaning no tag.
 */
package com.dornevik.kdt.medium.module.couponShare;

import android.support.annotation.Keep;

@Keep
public class ShareShowModel {
    public int imageRes;
    public boolean isActive;
    public int tagRes;
    public String platName;

    public ShareShowModel(int imageRes, String platName, boolean isActive) {
        this.imageRes = imageRes;
        this.platName = platName;
        this.isActive = isActive;
    }

    public ShareShowModel(int imageRes, String platName) {
        this.imageRes = imageRes;
        this.platName = platName;
        this.isActive = true;
    }

    public ShareShowModel(int imageRes, String platName, int tagRes, boolean isActive) {
        this.imageRes = imageRes;
        this.platName = platName;
        this.isActive = isActive;
        this.tagRes = tagRes;
    }

}
