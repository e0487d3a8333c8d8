package com.youzan.mobile.zanim.frontend.view

import com.youzan.weex.ZWeexRender

/**
 * Releases every render passed to addRender since the last destroyAll, in the order added.
 */
object WeexCardRender {
  private var renders: MutableList<ZWeexRender>? = null

  fun addRender(render: ZWeexRender) {
    if (renders == null) {
      renders = ArrayList<ZWeexRender>()
    }

    renders?.add(render)
  }

  @JvmStatic
  fun destroyAll() {
    renders?.forEach {
      it.release()
    }
    renders?.clear()
  }
}
