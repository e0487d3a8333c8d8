/*
 * A kept, serializable wrapper that carries one integer tip type.
 */
package com.dornevik.kdt.business.user.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class CustomerTips (val type: Int) : Serializable
