/*
 * Declares an empty internal class that has no members or behavior.
 */
package com.youzan.mobile.marketing.utils

internal class RxJavaLooperAction {

}
