/*
 * Loads the saved card choice, then the card catalogue, and keeps two views of one selection in
 * step. The chosen list drives the draggable grid, and each catalogue item's isOpen flag drives
 * its switch. The switches are recomputed from the chosen list whenever that list is loaded or the
 * grid reports a change, and switch taps edit the chosen list directly. Every request's disposable
 * is collected so that onDestroy can drop it, and saving sends the chosen list in its current
 * order.
 */
package com.dornevik.kdt.overview.ui

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.adapter.DataboardSettingGridAdapter
import com.dornevik.kdt.overview.callback.DashboardDragItemClickCallback
import com.dornevik.kdt.overview.callback.DashboardGroupItemClickCallback
import com.dornevik.kdt.overview.remote.DashboardSettingService
import com.dornevik.kdt.overview.remote.response.DashboardSettingDataItem
import com.dornevik.kdt.overview.remote.response.DashboardSettingGroupDataItem
import com.dornevik.kdt.overview.remote.response.DashboardSettingGroupResponse
import com.dornevik.kdt.overview.remote.response.DashboardSettingResponse
import com.dornevik.kdt.overview.remote.response.DashboardSettingSaveResponse
import com.dornevik.kdt.overview.ui.views.DashBoardSettingGroupView
import com.google.gson.Gson
import com.youzan.mobile.remote.CarmenServiceFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The workbench's data card settings (wsc://dashboard/setting, from the card's settings button):
 * the chosen cards on top, in the order the card shows them (long press drags, a tap removes one),
 * and below every card grouped by tag with a switch each (at most 6 on). "保存" sends the chosen
 * cards in order and closes with RESULT_OK.
 */
class DashboardSettingActivity : BackableActivity(), DashboardDragItemClickCallback, DashboardGroupItemClickCallback {

    /**
     * Created on first use, so the service is built only when load runs from onCreate.
     */
    private val service: DashboardSettingService by lazy { CarmenServiceFactory.createService(DashboardSettingService::class.java) }
    /**
     * Each request registers its disposable here in onSubscribe; clearing them in onDestroy means
     * a reply that arrives after the screen is gone does not reach its views.
     */
    private val disposables = CompositeDisposable()

    /**
     * The chosen cards in display order; the list is handed to the grid adapter, and every change
     * made here is followed by notifyDataSetChanged.
     */
    private val chosen: MutableList<DashboardSettingDataItem> = mutableListOf()
    /**
     * Tag groups from getComponents; the list is empty until they arrive, or when the reply has no
     * tagsList.
     */
    private var groups: List<DashboardSettingGroupDataItem> = emptyList()

    private lateinit var chosenAdapter: DataboardSettingGridAdapter
    private lateinit var groupsLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_setting)
        setTitle(R.string.dashboard_setting_title)

        chosenAdapter = DataboardSettingGridAdapter(chosen)
        chosenAdapter.setCallback(this)
        val chosenList = findViewById<RecyclerView>(R.id.dashboard_setting_chosen_list)
        chosenList.layoutManager = GridLayoutManager(this, 3)
        chosenList.isNestedScrollingEnabled = false
        chosenList.adapter = chosenAdapter
        // Dragging in any of the four directions reorders the grid, and each move passes the two
        // adapter positions to onItemMove. The swipe flags are 0, so onSwiped is never triggered
        // and needs no body.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                chosenAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(chosenList)
        groupsLayout = findViewById(R.id.dashboard_setting_groups)

        load()
    }

    /** The chosen cards first, then every card by tag, switched on where chosen. */
    private fun load() {
        // This request runs first because bindGroups turns switches on by matching them against
        // chosen; loading the components only after this reply lets every switch reflect the saved
        // choice.
        service.getSettings()
                .compose(RemoteTransformerRx2<DashboardSettingResponse>(this))
                .subscribe(object : ToastObserver<DashboardSettingResponse>(this) {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: DashboardSettingResponse) {
                        // Replaces the list rather than appending, so a repeated load does not
                        // duplicate cards; a null response or cmpList leaves the grid empty.
                        chosen.clear()
                        t.response?.cmpList?.let { chosen.addAll(it) }
                        chosenAdapter.notifyDataSetChanged()
                        loadComponents()
                    }
                })
    }

    private fun loadComponents() {
        service.getComponents()
                .compose(RemoteTransformerRx2<DashboardSettingGroupResponse>(this))
                .subscribe(object : ToastObserver<DashboardSettingGroupResponse>(this) {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: DashboardSettingGroupResponse) {
                        groups = t.response?.tagsList ?: emptyList()
                        bindGroups()
                    }
                })
    }

    /**
     * Rebuilds all group views from scratch, calling removeAllViews first so a rebind never stacks
     * duplicates, and sets each component's isOpen by type from chosen. With chosen types {A, B},
     * a group holding A and C shows A on and C off.
     */
    private fun bindGroups() {
        val chosenTypes = chosen.map { it.type }.toSet()
        groupsLayout.removeAllViews()
        for (group in groups) {
            group.components?.forEach { it.isOpen = chosenTypes.contains(it.type) }
            val groupView = DashBoardSettingGroupView(this)
            groupView.bindData(group, this)
            groupsLayout.addView(groupView)
        }
    }

    /** A tap on a chosen card: the adapter drops it; its switch below goes off. */
    override fun onItemClick(item: DashboardSettingDataItem?) {
    }

    /**
     * Recomputes every switch from the current chosen list, so a card dropped from the grid shows
     * its switch off again.
     */
    override fun onClick() {
        bindGroups()
    }

    /** A switch below: on adds the card at the end of the chosen ones, off removes it. */
    override fun onGroupItemClick(itemBean: DashboardSettingDataItem?, isNeedRedirect: Boolean) {
        val item = itemBean ?: return
        // Matching is by type, not by object, because the grid items and the switch items come
        // from different replies.
        val index = chosen.indexOfFirst { it.type == item.type }
        // Only two cases change the list: switching on an absent card appends it, and switching
        // off a present card removes it. Switching on a card that is already chosen adds no
        // duplicate.
        if (isNeedRedirect && index < 0) {
            chosen.add(item)
        } else if (!isNeedRedirect && index >= 0) {
            chosen.removeAt(index)
        }
        item.isOpen = isNeedRedirect
        chosenAdapter.notifyDataSetChanged()
    }

    /** How many cards are chosen: the item views refuse a seventh. */
    override fun getGroupPosition(): Int = chosen.size

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.dashboard_setting_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_SAVE) {
            save()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        // Only the type and title of each card are sent, in grid order, so two cards become a JSON
        // array of two objects, each with "type" and "title".
        val cmpList = chosen.map { mapOf("type" to it.type, "title" to it.title) }
        service.saveSettings(Gson().toJson(cmpList))
                .compose(RemoteTransformerRx2<DashboardSettingSaveResponse>(this))
                .subscribe(object : ToastObserver<DashboardSettingSaveResponse>(this) {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: DashboardSettingSaveResponse) {
                        // The screen closes only on an explicit success; a false or missing result
                        // keeps it open with the choice unsaved.
                        if (t.response?.isSuccess == true) {
                            ToastUtils.showTextToast(this@DashboardSettingActivity, getString(R.string.dashboard_setting_saved))
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val MENU_SAVE = 1
    }
}
