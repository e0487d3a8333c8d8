/*
 * Plain mutable holder for a title and subtitle pair, both starting as empty strings.
 */
package com.dornevik.kdt.overview.remote.response

class ShopTitleBean {
    var title = ""
    var subtitle = ""
}
