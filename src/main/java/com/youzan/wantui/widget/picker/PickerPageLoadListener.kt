/*
 * Supplies the modal's list: onRefresh replaces it, loadPage fetches one numbered page to append.
 */
package com.youzan.wantui.widget.picker

/**
 * DESC 分页加载回调，
 */

interface PickerPageLoadListener {

    fun onRefresh(): MutableList<BasePickData>

    fun loadPage(page: Int, pageSize: Int): MutableList<BasePickData>

}
