/*
 * Hosts a Weex render inside a RelativeLayout and ties its life to the window. Detaching destroys
 * the render, and attaching rebuilds it from the recorded uri, size and last card. resize and
 * renderUrl record their arguments even when no render exists, but they only take effect once
 * initRender has built one. Every render built is also registered with WeexCardRender so that
 * destroyAll can release it.
 */
package com.youzan.mobile.zanim.frontend.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.youzan.weex.IZWeexRenderCallback
import com.youzan.weex.ZWeexRender

class WeexCardView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private var render: ZWeexRender? = null

  /**
   * Holds the url and a success flag, set once progress is reported for a non-empty url. It is
   * cleared on error, warning, failure and detach, so the next renderUrl does a full load.
   */
  private var renderResult: Pair<String, Boolean>? = null

  private var renderUri: String? = null

  private var lastSize: Pair<Int, Int>? = null

  private var lastRender: Triple<String, Map<String, Any>?, String?>? = null

  override fun onAttachedToWindow() {
    // A render destroyed at detach is rebuilt with the last size and card, which a bind made
    // while detached has recorded too.
    if (render == null) {
      renderUri?.let { initRender(it) }
      lastSize?.let { resize(it.first, it.second) }
      // Replayed last so the rebuilt render already has its size. renderResult was cleared at
      // detach, so this reloads rather than refreshes.
      lastRender?.let { renderUrl(it.first, it.second, it.third) }
    }
    render?.onPause()
    render?.onResume()
    Log.d("WeexCardView", "onAttachedToWindow")
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    render?.onStop()
    render?.onDestroy()
    render = null
    renderResult = null

    Log.d("WeexCardView", "onDetachedFromWindow")
    super.onDetachedFromWindow()
  }

  fun initRender(uri: String) {
    Log.d("WeexCardView", "initWeexRender: " + uri)
    renderUri = uri

    // Throws ClassCastException unless the view was created with an Activity context.
    val activity = this.context as Activity
    val callback = object : IZWeexRenderCallback {
      override fun onRenderSuccess(view: View?, message: String?) {
        if (view != null) {
          removeAllViews()
          addView(view)
        }
      }

      override fun onRenderError(url: String?, errorCode: Int, message: String?) {
        renderResult = null
      }

      override fun onRenderWarning(message: String?) {
        renderResult = null
      }

      override fun onRenderFailed(message: String?) {
        renderResult = null
      }

      override fun onRenderProgress(url: String?, progress: Int) {
        if (TextUtils.isEmpty(url).not()) {
          renderResult = url!! to true
          Log.d("WeexCardView", "renderSuccess：" + url)
        }
      }
    }

    render = ZWeexRender(activity, uri, callback)

    WeexCardRender.addRender(render!!)
  }

  fun resize(width: Int, height: Int) {
    lastSize = width to height
    render?.setViewSize(width, height)
  }

  fun renderUrl(url: String, map: Map<String, Any>?, extra: String?) {
    lastRender = Triple(url, map, extra)

    Log.d("WeexCardView", "rend status: ${renderResult?.second}, rend url: ${renderResult?.first}")

    // Same url already rendered successfully: only refresh the instance data
    if (renderResult?.second == true && renderResult?.first.equals(url)) {
      Log.d("WeexCardView", "refreshInstance: " + url)
      render?.instance?.refreshInstance(extra)
      return
    }

    // A url ending in .js goes to updateUrl and any other url to loadUrl; both then reload.
    if (url.endsWith(".js")) {
      Log.d("WeexCardView", "renderByJs: " + url)

      render?.updateUrl(url, map, extra)
      render?.reload()

    } else {
      Log.d("WeexCardView", "renderByH5: " + url)

      render?.loadUrl(url, map, extra)
      render?.reload()
    }
  }
}
