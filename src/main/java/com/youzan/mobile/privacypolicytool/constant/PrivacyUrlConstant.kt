/*
 * Empty holder class whose companion object declares no constants yet.
 */
package com.youzan.mobile.privacypolicytool.constant

class PrivacyUrlConstant {

    companion object {
    }
}
