/*
 * Bridge action type for any action given by name, with a JSON object as its parameter.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges;

import com.google.gson.JsonObject;

public interface ICustomAction extends IJsBridgetAction {
    void doCustom(String action, JsonObject param);
}
