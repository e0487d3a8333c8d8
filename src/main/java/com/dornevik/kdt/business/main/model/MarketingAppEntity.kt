/*
 * Mutable holder for one marketing grid entry, with every field nullable.
 */
package com.dornevik.kdt.business.main.model

class MarketingAppEntity {
    var key: String? = null
    var title: String? = null
    var icon: String? = null
    var url: String? = null
}
