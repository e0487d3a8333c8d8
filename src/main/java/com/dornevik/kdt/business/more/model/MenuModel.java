/*
 * A menu entry that carries exactly the fields of ServerActionModel, marked @Keep so it is not
 * removed or renamed.
 */
package com.dornevik.kdt.business.more.model;

import android.support.annotation.Keep;

import com.dornevik.kdt.core.remote.action.ServerActionModel;

@Keep
public class MenuModel extends ServerActionModel {

}
