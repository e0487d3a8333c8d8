/*
 * Empty interface that ties an image loader to the View type it fills.
 */
package com.youzan.mobile.marketing.form.image

import android.view.View

interface ImageLoaderInterface<T : View> {

}
