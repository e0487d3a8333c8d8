/*
 * Builds the toolbox pager for a conversation screen. Boxes come from a default provider followed
 * by every provider the host fragment supplies. Pinned boxes are shown at once. Each unpinned box
 * with a loadResult is loaded on an IO thread and, if it emits true, inserted on the main thread.
 * toolBoxes holds the shown boxes in their combined-list order, and the whole list is passed to
 * the pager again after every insertion.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import android.util.Log
import android.view.View
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.view.toolbox.ToolBoxPagerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ToolBoxManager(private val host: ConversationFragment) {

    /**
     * Assigned only in createToolBoxView, and only when the host has a context.
     */
    private lateinit var pagerView: ToolBoxPagerView
    /**
     * Boxes currently shown, kept in the same relative order they have in the combined provider
     * list.
     */
    private val toolBoxes = mutableListOf<ToolBox>()

    init {
        createToolBoxView()
    }

    val view: View
        get() = pagerView

    private fun setUpPager(toolBox: List<ToolBox>) {
        pagerView.setUp(toolBox)
    }

    private fun createToolBoxView() {
        val context = host.context ?: return
        pagerView = ToolBoxPagerView(context)
        val allToolBoxes = DefaultToolBoxProvider(host).getToolBoxes().toMutableList()
        host.getToolBoxProviders().forEach {
            allToolBoxes.addAll(it.getToolBoxes())
        }
        val pinnedToolBoxes = allToolBoxes.filter { it.isPinned }
        // Unpinned boxes without a loadResult are never shown.
        val unorderedToolBoxes = allToolBoxes.filter { it.isPinned.not() && it.loadResult != null }
        toolBoxes.clear()
        toolBoxes.addAll(pinnedToolBoxes)
        unorderedToolBoxes.forEach { toolBox ->
            toolBox.loadResult?.run {
                subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A false result leaves the box hidden and the pager untouched.
                            if (it) {
                                // The box's position in the combined list decides where it lands.
                                // For example, take the combined list A pinned, B, C pinned, D,
                                // with [A, C] shown. D at index 3 finds C and gives [A, C, D];
                                // then B at index 1 finds A and gives [A, B, C, D].
                                val toolIndex = allToolBoxes.indexOf(toolBox)
                                if (toolIndex == -1) {
                                    return@subscribe
                                }
                                when (toolIndex) {
                                    0 -> {
                                        toolBoxes.add(0, toolBox)
                                    }
                                    else -> {
                                        // find from the previous one to the start of the list
                                        var previousToolIndex: Int = toolIndex
                                        // Walks back to the nearest earlier box already shown and
                                        // inserts right after it; reaching index 0 with that box
                                        // not shown either means no earlier box is shown, so it
                                        // goes first.
                                        while (previousToolIndex >= 0) {
                                            previousToolIndex--
                                            val previousToolBox = allToolBoxes[previousToolIndex]
                                            if (toolBoxes.contains(previousToolBox)) {
                                                // insert right after the previous one already shown
                                                toolBoxes.add(toolBoxes.indexOf(previousToolBox) + 1, toolBox)
                                                break
                                            }
                                            if (previousToolIndex == 0) {
                                                // insert at the top
                                                toolBoxes.add(0, toolBox)
                                                break
                                            }
                                        }
                                    }
                                }
                                setUpPager(toolBoxes)
                            }
                        }, {
                            // A failed load only logs, so the box stays hidden.
                            Log.e("ZanIM", "toolbox: ${toolBox.name} load fail", it)
                        })
            } ?: return
        }
        // This first call shows only the pinned boxes, and each successful load above calls setUp
        // again.
        pagerView.setUp(toolBoxes)
    }
}
