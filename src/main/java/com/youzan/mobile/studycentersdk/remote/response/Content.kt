/*
 * Holds one content entry: text, integer id, image URL and title; every property is mutable and
 * non-null.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

data class Content @Keep constructor(var content: String,

                                     var id: Int,
                                     var imgUrl: String,
                                     var title: String
                                     )
