/*
 * A CommonSource with a third-party login type and free-form key-value data, used by
 * LoginThirdAction.
 */
package com.youzan.mobile.account.behavior

interface ThirdLoginSource : CommonSource {

    val thirdLoginType: String
    val thirdInformation: Map<String, Any>
}
