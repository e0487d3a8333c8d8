package com.dornevik.kdt.more.model;

import android.support.annotation.Keep;

import com.dornevik.kdt.core.remote.action.ServerActionModel;

/**
 * One entry of the "mine" menu: a server action (title, icon, hint, tool type, new-sign flag and
 * the action to run on click), read from the server's menu list or the cached copy.
 */
@Keep
public class MenuModel extends ServerActionModel {
}
