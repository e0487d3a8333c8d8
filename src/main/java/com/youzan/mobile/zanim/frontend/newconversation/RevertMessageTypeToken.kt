/*
 * Gson type token that captures Message, for deserializing JSON into that class.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

class RevertMessageTypeToken : TypeToken<Message>()
