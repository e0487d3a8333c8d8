/*
 * Captures the generic list-of-coupon-items type so Gson can deserialize such lists at runtime.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ExclusiveCouponItemFromWeex

internal class ExclusiveCouponListType : TypeToken<List<ExclusiveCouponItemFromWeex>>()
