/*
 * Supplies the context a behavior check needs: business type, enable flag, host activity, phone
 * number and country code.
 */
package com.youzan.mobile.account.behavior

import android.support.v4.app.FragmentActivity
import com.youzan.mobile.account.api.AccountBizType

interface BehaviorSource {

    @AccountBizType
    fun bizType(): Int;

    fun checkEnable(): Boolean;

    fun getHostActivity(): FragmentActivity;

    fun phone(): String;

    fun countryCode(): String;

}
