/*
 * Declares an empty class with no members, constructor arguments or behaviour.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

class FlowableErrorCheckTransformer
