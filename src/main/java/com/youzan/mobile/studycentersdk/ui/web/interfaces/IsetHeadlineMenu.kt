package com.youzan.mobile.studycentersdk.ui.web.interfaces

/**
 * A study web screen that shows the menu a headline page sets through the JS bridge
 * ("headlineSetMenu"); the call finds it as the web view's context.
 */
interface IsetHeadlineMenu {

    /** The menu item of the given type, with the article's id, title, url, image url and share description. */
    fun setMenu(type: String, id: Long?, title: String, url: String, imgUrl: String, desc: String)
}
