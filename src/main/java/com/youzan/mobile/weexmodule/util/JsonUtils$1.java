/*
 * Gson TypeToken subclass with a raw type argument and an empty body.
 */
package com.youzan.mobile.weexmodule.util;

import com.google.gson.reflect.TypeToken;

final class JsonUtils$1 extends TypeToken {

}
