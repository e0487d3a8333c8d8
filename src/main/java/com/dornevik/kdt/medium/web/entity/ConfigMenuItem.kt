package com.dornevik.kdt.medium.web.entity

/**
 * One item of a web page's right bar, as the page sends it in "configRightBarItems-O": the text or
 * icon shown and the action its tap sends back.
 */
class ConfigMenuItem {
    var title: String? = null
    var iconUrl: String? = null
    var action: String? = null
}
