package com.dornevik.kdt.overview.apprevision.page

/**
 * The all-apps page's host hears through this when the list enters or leaves edit mode, so that
 * its title bar can offer "编辑" or "完成" to match.
 */
interface OnPageChangeListener {

    fun onPageChange()
}
