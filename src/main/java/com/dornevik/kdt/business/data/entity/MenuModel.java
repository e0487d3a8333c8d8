/*
 * Adds no members to ServerActionModel, only its own type, marked @Keep against code shrinking.
 */
package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.dornevik.kdt.core.remote.action.ServerActionModel;

@Keep
public class MenuModel extends ServerActionModel {
}
