/*
 * Carries the Message type so Gson can deserialize JSON into a Message.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

class PushMessageTypeToken: TypeToken<Message>()
