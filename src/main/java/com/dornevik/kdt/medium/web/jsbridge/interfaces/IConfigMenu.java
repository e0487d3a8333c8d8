/*
 * Two hooks, each taking four string fields plus a map of JsonDataValue entries. One handles menu
 * configuration and the other handles search settings.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

import com.youzan.jsbridge.jsondata.JsonDataValue;

import java.util.Map;

public interface IConfigMenu {
    public void doConfigMenu(final String configMenu, final String menuID, final String menuName, final String menuClick, Map<String, JsonDataValue> jsonDataMap);

    public void doSearch(final String searchName, final String searchWord, final String searchNum, final String searchModal, Map<String, JsonDataValue> jsonDataMap);

}
