/*
 * Builds the tool box pager for a conversation fragment at construction time. Default boxes come
 * first, followed by the host's own boxes. Boxes marked showImmediately are shown at once. The
 * others are shown only after their observable emits true; each is then inserted so the shown list
 * keeps the order of the combined list, and the pager is set up again.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.annotation.SuppressLint
import android.util.Log
import android.view.View

import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.view.toolbox.ToolBoxPagerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ToolBoxManager(private val host: BaseConversationFragment) {

  private lateinit var pagerView: ToolBoxPagerView
  private val toolBoxes: MutableList<ToolBox> = ArrayList()

  init {
    createToolBoxView()
  }

  fun getView(): View {
    return pagerView
  }

  /**
   * The Disposable from each subscribe call is discarded, which is why CheckResult is suppressed.
   */
  @SuppressLint("CheckResult")
  private fun createToolBoxView() {
    // When the host has no context, nothing is built and pagerView is left unset.
    val context = host.context ?: return
    pagerView = ToolBoxPagerView(context)
    val allToolBoxes = DefaultToolBoxProvider(host).getToolBoxes() + host.getToolBoxProvider().getToolBoxes()
    toolBoxes.clear()
    // immediate
    toolBoxes += allToolBoxes.filter {
      it.showImmediately
    }
    // lazy
    val lazyToolBox = allToolBoxes.filter {
      // A deferred box without an observable is never shown.
      !it.showImmediately && it.visibilityObservable != null
    }
    lazyToolBox.forEach { tb ->
      val observable = tb.visibilityObservable ?: return
      observable
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ enable ->
            if (!enable) {
              return@subscribe
            }
            // Example: the combined list is [A,B,C,D] and [A,D] is shown; C emits true at index 2,
            // B is skipped, A is found, and C goes in at index 1, giving [A,C,D].
            val index = allToolBoxes.indexOf(tb)
            if (index == -1) {
              return@subscribe
            }
            // insert right after the nearest preceding tool box that is already shown
            if (index == 0) {
              toolBoxes.add(0, tb)
            }
            else {
              // Walks back to the nearest earlier box already shown; when none is shown, the box
              // goes to the front.
              for (i in index - 1 downTo 0) {
                val preTb = allToolBoxes[i]
                if (toolBoxes.contains(preTb)) {
                  // Inserts right after the neighbour's position in the shown list.
                  toolBoxes.add(toolBoxes.indexOf(preTb) + 1, tb)
                  break
                }
                if (i == 0) {
                  toolBoxes.add(0, tb)
                  break
                }
              }
            }
            // Passes the same mutable list again, so the pager sees the updated contents.
            setUpPager(toolBoxes)
          }, {
            Log.e("ZanIM", "toolbox: ${tb.title} load fail", it)
          })
    }
    // Lazy results arrive through the main-thread scheduler, so when construction runs on the main
    // thread they are applied after this first setup.
    pagerView.setUp(toolBoxes)
  }

  private fun setUpPager(data: List<ToolBox>) {
    pagerView.setUp(data)
  }
}
