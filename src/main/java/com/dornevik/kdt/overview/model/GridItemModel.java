/*
 * Pairs a string resource ID with a drawable resource ID for one grid cell. The constructor sets
 * both, and nothing here resolves them to text or images.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;

@Keep
public class GridItemModel {
    @StringRes
    public int titleId;
    @DrawableRes
    public int drawableId;

    public GridItemModel(@StringRes int titleId, @DrawableRes int drawableId) {
        this.titleId = titleId;
        this.drawableId = drawableId;
    }
}
