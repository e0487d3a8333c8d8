/*
 * Adapts SearchBarView to Weex by registering this component as the view's callback and text
 * listener when the view is built. View events then come back through the override methods and
 * leave as the Weex events onClickCancel, onSubmit, onClickScanner and onTextChange. Props and JS
 * setters drive view state, and each setX method reads one key from a JSON object and then calls
 * the prop method of the same meaning. doSubmit lets a script trigger a search submit on the view.
 */
package com.youzan.wantui.weex.component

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
import com.youzan.wantui.widget.SearchBarView

class YZSearchBar : WXComponent<SearchBarView>, SearchBarView.OnSearchBarCallbackExpand, SearchBarView.OnTextChangeListener {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): SearchBarView =
        SearchBarView(context).apply {
            // Without these two assignments, none of the overrides below receive view events, so
            // no Weex events fire.
            onSearchBarCallback = this@YZSearchBar
            onTextChangeListener = this@YZSearchBar
        }


    @WXComponentProp(name = "search_text")
    fun searchText(text: String) {
        hostView?.setSearchText(text)
    }

    @JSMethod
    fun setSearchText(textJSON: JSONObject) {
        val s = textJSON.getString("search_text")
        searchText(s)
    }

    @JSMethod
    fun getSearchText(jsCallback: JSCallback) {
        // A null search text is reported as an empty string, so the callback always gets a string.
        jsCallback.invoke(hostView.searchText ?: "")
    }

    /**
     * This prop is forwarded to setCancelable on the view.
     */
    @WXComponentProp(name = "showCancel")
    fun showCancel(showCancel: Boolean) {
        hostView?.let {
            it.setCancelable(showCancel)
        }
    }

    @JSMethod
    fun setShowCancel(cancelableJSON: JSONObject) {
        val b = cancelableJSON.getBoolean("showCancel")
        showCancel(b)
    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        hostView?.setHint(hint)
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        val s = hintJSON.getString("hint")
        hint(s)
    }

    @WXComponentProp(name = "showScan")
    fun showScan(showScan: Boolean) {
        hostView?.let {
            it.setShowScan(showScan)
        }
    }

    @JSMethod
    fun setShowScan(showJSON: JSONObject) {
        val b = showJSON.getBoolean("showScan")
        showScan(b)
    }

    /**
     * Only a value equal to SHALLOW's flag selects SHALLOW; every other integer, including unknown
     * ones, falls through to DARK.
     */
    @WXComponentProp(name = "backgroundMode")
    fun backgroundMode(mode: Int) {
        if (SearchBarView.BackgroundMode.SHALLOW.flag == mode) {
            hostView?.setContentBackgroundMode(SearchBarView.BackgroundMode.SHALLOW)
        } else {
            hostView?.setContentBackgroundMode(SearchBarView.BackgroundMode.DARK)
        }
    }

    @WXComponentProp(name = "cancelTextColor")
    fun cancelTextColor(colorStr: String) {
    }

    @JSMethod
    fun setCancelTextColor(colorJSON: JSONObject) {
        val s = colorJSON.getString("cancelTextColor")
        cancelTextColor(s)
    }

    @JSMethod
    fun doSubmit() {
        hostView?.submitSearch()
    }

    /**
     * A tap on the close control is reported to scripts as "onClickCancel" with no payload.
     */
    override fun onClickClose(v: View) {
        fireEvent("onClickCancel")
    }

    override fun focusChanged(hasFocus: Boolean) {

    }

    /**
     * The submitted value is put under "text" as the CharSequence the view passed in, without the
     * string conversion used in afterTextChanged.
     */
    override fun searchSubmit(v: View, searchValue: CharSequence) {
        val map = HashMap<String, Any>()
        map["text"] = searchValue
        fireEvent("onSubmit", map)
    }

    override fun searchCleanContent(v: View) {
    }

    /**
     * A tap on the scanner control fires "onClickScanner" with no payload; showScan governs
     * whether the view shows that control.
     */
    override fun searchScanner(v: View) {
        fireEvent("onClickScanner")
    }

    /**
     * This listener is set when the view is created, so every text change fires "onTextChange"
     * whether or not a script listens; a null Editable becomes an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        val map = HashMap<String, Any>()
        val s1 = s?.toString() ?: ""
        map["text"] = s1
        fireEvent("onTextChange", map)
    }
}
