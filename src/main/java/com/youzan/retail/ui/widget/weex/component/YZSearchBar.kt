/*
 * Wraps SearchBarView as a Weex component that is also its own listener for search callbacks and
 * text changes. The view's submit, cancel, scan and text-change callbacks become the Weex events
 * onSubmit, onClickCancel, onClickScanner and onTextChange. Page attributes arrive through the
 * prop setters. Each JS method reads one key from its JSON argument and delegates to the matching
 * setter, so scripts and attributes share one path into the view.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context
import android.text.Editable
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.retail.ui.widget.SearchBarView

class YZSearchBar : WXComponent<SearchBarView>, SearchBarView.OnSearchBarCallback, SearchBarView.OnTextChangeListener {

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, basicComponentData)

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            type: Int,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): SearchBarView {
        val view = SearchBarView(context)
        // Both listeners point at this component, so view callbacks fire events on this Weex
        // instance.
        view.listener = this
        view.onTextChangeListener = this
        return view
    }

    @WXComponentProp(name = "backgroundMode")
    fun backgroundMode(mode: Int) {
        hostView?.run {
            // Only an exact match with WHITE's flag selects white; any other integer, including
            // unknown values, falls back to grey.
            when (mode) {
                SearchBarView.BackgroundMode.WHITE.getFlag() -> setContentBackgroundMode(SearchBarView.BackgroundMode.WHITE)
                else -> setContentBackgroundMode(SearchBarView.BackgroundMode.GREY)
            }
        }
    }

    @WXComponentProp(name = "showCancel")
    fun showCancel(cancelable: Boolean) {
        hostView?.setCancelable(cancelable)
    }

    @WXComponentProp(name = "showScan")
    fun showScan(showScan: Boolean) {
        hostView?.setShowScan(showScan)
    }

    @WXComponentProp(name = "cancelTextColor")
    fun cancelTextColor(colorStr: String) {
        hostView?.setCancelTextColor(colorStr)
    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        hostView?.setHint(hint)
    }

    @WXComponentProp(name = "search_text")
    fun searchText(text: String) {
        hostView?.setSearchText(text)
    }

    override fun searchSubmit(v: View, searchValue: CharSequence) {
        // searchValue goes into the payload as a CharSequence, unlike onTextChange, which converts
        // it to a String.
        fireEvent("onSubmit", mutableMapOf<String, Any>(Pair("text", searchValue)))
    }

    override fun searchClose(v: View) {
        fireEvent("onClickCancel")
    }

    override fun searchScanner(v: View) {
        fireEvent("onClickScanner")
    }

    @JSMethod
    fun setSearchText(textJSON: JSONObject) {
        // Reads the same "search_text" key as the attribute; the key must be present, because a
        // null passed to the non-null String parameter throws.
        searchText(textJSON.getString("search_text"))
    }

    @JSMethod
    fun getSearchText(jsCallback: JSCallback) {
        // A null from the view is replaced by an empty string, so the callback never receives
        // null.
        jsCallback.invoke(hostView.getSearchText() ?: "")
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        hint(hintJSON.getString("hint"))
    }

    @JSMethod
    fun setShowCancel(cancelableJSON: JSONObject) {
        showCancel(cancelableJSON.getBoolean("showCancel"))
    }

    @JSMethod
    fun setShowScan(showJSON: JSONObject) {
        showScan(showJSON.getBoolean("showScan"))
    }

    @JSMethod
    fun setCancelTextColor(colorJSON: JSONObject) {
        cancelTextColor(colorJSON.getString("cancelTextColor"))
    }

    @JSMethod
    fun doSubmit() {
        // Does nothing if the host view has not been created yet.
        hostView?.submitSearch()
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is reported as an empty string.
        fireEvent("onTextChange", mutableMapOf<String, Any>(Pair("text", s?.toString() ?: "")))
    }


}
