/*
 * Keeps the full ArrayList of unit settings type at runtime for Gson parsing.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

class UnitSettingsListTypeToken : TypeToken<ArrayList<UnitSettingsRequestDTO>>()
