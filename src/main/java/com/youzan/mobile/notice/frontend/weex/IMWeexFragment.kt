/*
 * Inflates the layout, binds one ZWeexRender to this fragment and the notice centre's base URL,
 * and starts a render from the fragment arguments. A successful render puts its view into the root
 * layout. The render is kept in a field so each lifecycle callback below can be forwarded to it,
 * each time before the superclass call.
 */
package com.youzan.mobile.notice.frontend.weex

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.weex.IZWeexRenderCallback
import com.youzan.weex.ZWeexRender

/**
 * A Weex page opened from the notice centre's pages (`youzan://im/weex`, `youzan://im/newweex`):
 * a published page by its [urlKey], or a JS bundle by its [jsUrlKey], rendered with the caller's
 * options (a JSON object under [optionsKey]) as the page's parameters.
 */
class IMWeexFragment : IMBaseFragment() {

    companion object {
        const val urlKey = "url"
        const val jsUrlKey = "jsUrl"
        const val optionsKey = "params"

        @JvmStatic
        fun newInstance(extras: Bundle?): IMWeexFragment {
            // A null extras bundle becomes an empty one, so arguments is always set and the
            // lookups in onCreateView just find no keys.
            return IMWeexFragment().apply { arguments = extras ?: Bundle() }
        }
    }

    private val tag = IMWeexFragment::class.java.simpleName
    private var weexRender: ZWeexRender? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_notice_weex_list_fragment, container, false)
        val layout = view.findViewById<RelativeLayout>(R.id.root_layout)
        // Only success and error are acted on; failures, warnings and progress are ignored, so a
        // page that fails leaves the inflated layout as it was.
        weexRender = ZWeexRender(this, ModuleNoticeCenter.getBaseUrl(), object : IZWeexRenderCallback {
            override fun onRenderFailed(pageName: String?) {
            }

            override fun onRenderWarning(pageName: String?) {
            }

            override fun onRenderSuccess(renderedView: View?, pageName: String?) {
                renderedView?.let {
                    // Clearing first makes the rendered view replace whatever the layout already
                    // holds instead of stacking on it.
                    layout.removeAllViews()
                    layout.addView(it)
                }
            }

            override fun onRenderError(pageName: String?, errCode: Int, errorMessage: String?) {
                Log.i(tag, "render $pageName error, errCode = $errCode, errorMessage = $errorMessage")
            }

            override fun onRenderProgress(pageName: String?, progress: Int) {
            }
        })

        // The options string is used twice: parsed into the parameter map and passed raw as extra
        // data. With params = {"id":1}, the map is {id=1} and extraData is the same text. An
        // absent value gives an empty map and "{}"; an empty string skips parsing but is passed on
        // as "" because only null becomes "{}".
        val options = arguments?.getString(optionsKey)
        val params = HashMap<String, Any?>()
        if (!TextUtils.isEmpty(options)) {
            JSON.parseObject(options)?.let { params.putAll(it) }
        }
        val extraData = options ?: "{}"
        val jsUrl = arguments?.getString(jsUrlKey)
        val url = arguments?.getString(urlKey)
        // The JS bundle wins: with both keys set, only jsUrl is rendered, through updateUrl. With
        // neither set, nothing is rendered and the layout stays empty.
        if (!TextUtils.isEmpty(jsUrl)) {
            weexRender?.updateUrl(jsUrl, params, extraData)
        } else if (!TextUtils.isEmpty(url)) {
            weexRender?.loadUrl(url, params, extraData)
        }
        return view
    }

    override fun onStart() {
        // weexRender is null until onCreateView has run, hence the safe calls here and in the
        // other lifecycle methods.
        weexRender?.onStart()
        super.onStart()
    }

    override fun onResume() {
        weexRender?.onResume()
        super.onResume()
    }

    override fun onPause() {
        weexRender?.onPause()
        super.onPause()
    }

    override fun onStop() {
        weexRender?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        weexRender?.onDestroy()
        super.onDestroy()
    }
}
