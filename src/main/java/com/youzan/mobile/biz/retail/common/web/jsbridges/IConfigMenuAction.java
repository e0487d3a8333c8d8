/*
 * Bridge action type that receives a ConfigMenuMethod carrying a callback, an icon and a title for
 * configuring a menu.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges;

import com.youzan.mobile.biz.retail.common.web.jsbridges.dto.ConfigMenuMethod;

public interface IConfigMenuAction extends IJsBridgetAction {
    void doConfigMenu(ConfigMenuMethod configMenuMethod);
}
