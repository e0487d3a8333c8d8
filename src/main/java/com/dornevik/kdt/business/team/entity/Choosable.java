/*
 * Parcelable selectable item, such as Role, exposing a numeric id and a title.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcelable;

/**
 * @desc 抽象可选择的权限条件
 */
public interface Choosable extends Parcelable {
    long getId();

    String getTitle();
}
