/*
 * Gson TypeToken subclass capturing Map<?, ?> so the generic type is readable at runtime.
 */
package com.youzan.mobile.weexmodule.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class JsonUtils$4 extends TypeToken<Map<?, ?>> {

}
