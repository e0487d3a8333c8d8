/*
 * Gson type token for reading a JSON array as an ArrayList of unit settings entries.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal class SetUnitSettingsListType : TypeToken<ArrayList<UnitSettingsRequestDTO>>()
