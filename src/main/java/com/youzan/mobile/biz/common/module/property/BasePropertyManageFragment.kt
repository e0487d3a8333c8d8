/*
 * Edits a list of at most five goods properties in a RecyclerView, with an add row appended while
 * fewer than five exist. The property list lives in the inner adapter: it is loaded from the
 * fragment arguments in onCreate and changed through the protected add, replace and update
 * methods. Row taps and list changes are reported to subclasses as Bundles holding a copy of the
 * list, through the abstract callbacks. A ConfirmActionViewController tracks the confirm views of
 * attached rows so that the edit button can toggle them all together and a tap elsewhere can
 * deselect them.
 */
package com.youzan.mobile.biz.common.module.property

import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.KBaseView
import com.youzan.mobile.biz.retail.common.base.utils.DialogUtil
import com.youzan.mobile.biz.retail.common.widget.ConfirmActionView
import com.youzan.mobile.biz.retail.ui.phone.multisku.BaseGoodsSkuFragment
import com.youzan.mobile.biz.retail.utils.toArrayList
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo

import java.util.concurrent.TimeUnit

abstract class BasePropertyManageFragment : BaseGoodsSkuFragment(), KBaseView {
    /**
     * Subclasses must assign these four views before onViewCreated and setupViews run; otherwise
     * the first access throws UninitializedPropertyAccessException.
     */
    protected lateinit var mSaveBtn: View
    protected lateinit var mEditBtn: View
    protected lateinit var mEditText: TextView
    protected lateinit var mRecyclerView: RecyclerView
    /**
     * Lazy, so onCreate can load properties into the adapter before any view exists.
     */
    private val mAdapter: MyAdapter by lazy { MyAdapter() }

    /**
     * Syncs the edit label with the confirm state, then hands subclasses a fresh ArrayList copy of
     * the current properties.
     */
    private fun updateEditState() {
        if (mAdapter.confirmController.isExpanded()) {
            mEditText.setText(R.string.item_sdk_retail_finish)
        } else {
            mEditText.setText(R.string.item_sdk_edit)
        }
        onPropertyListChanged(Bundle().apply {
            putParcelableArrayList(ARGS_GOODS_PROPERTY, mAdapter.properties.toArrayList())
        })
    }

    protected abstract fun onPropertyListChanged(bundle: Bundle)

    /**
     * Returns a snapshot, so later adapter edits do not change the caller's list.
     */
    protected fun copyPropertyList(): List<GoodsPropertyVo> {
        return mAdapter.properties.toList()
    }

    protected abstract fun onSaveRequested()

    /**
     * Returning true consumes the back press; leaving is decided only by the dialog, where saving
     * runs onSaveRequested and declining runs goBackInActivity.
     */
    override fun onBackPressed(): Boolean {
        DialogUtil.showDialog(context!!, null, getString(R.string.item_sdk_retail_goods_save_current_change),
                getString(R.string.item_sdk_retail_common_save),
                getString(R.string.item_sdk_retail_goods_not_save),
                DialogInterface.OnClickListener { _, _ ->
                    onSaveRequested()
                },
                DialogInterface.OnClickListener { _, _ -> goBackInActivity() }, false)
        return true
    }

    override val shouldHandleBackPress: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument list leaves the adapter empty, which shows only the add row.
        val loadedProperties = arguments?.getParcelableArrayList<GoodsPropertyVo>(ARGS_GOODS_PROPERTY)
        if (loadedProperties != null) {
            mAdapter.loadProperties(loadedProperties)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms, so a double tap saves once.
        val saveDisposable = RxView.clicks(mSaveBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            onSaveRequested()
        }
        // Each subscription is added to the fragment's destroy-view disposables rather than being
        // kept in a field.
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(saveDisposable)
        val editDisposable = RxView.clicks(mEditBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // Toggling changes only the label here; unlike updateEditState, it does not report the
            // list to subclasses.
            mAdapter.confirmController.toggleAll()
            if (mAdapter.confirmController.isExpanded()) {
                mEditText.setText(R.string.item_sdk_retail_finish)
            } else {
                mEditText.setText(R.string.item_sdk_edit)
            }
        }
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(editDisposable)
        val listDisposable = RxView.clicks(mRecyclerView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            mAdapter.confirmController.deselectAll()
        }
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(listDisposable)
    }

    private fun openPropertyNameEditor(property: GoodsPropertyVo) {
        // A property without a name id is ignored and no callback fires.
        val checkedPropertyId = property.propertyNameId ?: return
        onPropertyNameSelected(Bundle().apply {
            putLong(ARGS_CHECKED_PROPERTY_ID, checkedPropertyId)
            putParcelableArrayList(ARGS_GOODS_PROPERTY, mAdapter.properties.toArrayList())
        })
    }

    protected abstract fun onPropertyNameSelected(bundle: Bundle)

    override fun setupViews(view: View) {
        super.setupViews(view)
        mEditText.setText(R.string.item_sdk_edit)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setHasFixedSize(true)
        // With no properties, nothing else reports the initial state, so the empty list is pushed
        // to the subclass once here.
        if (mAdapter.properties.isEmpty()) {
            updateEditState()
        }
    }

    protected fun addProperty(property: GoodsPropertyVo) {
        mAdapter.appendProperty(property)
    }

    /**
     * Out-of-range positions are ignored by the adapter.
     */
    protected fun replaceProperty(position: Int, property: GoodsPropertyVo) {
        mAdapter.setPropertyAt(position, property)
    }

    private fun openPropertyValue(position: Int, property: GoodsPropertyVo) {
        val checkedPropertyId = property.propertyNameId ?: return
        onPropertyValueSelected(Bundle().apply {
            putLong(ARGS_CHECKED_PROPERTY_ID, checkedPropertyId)
            putInt(ARGS_CHECKED_PROPERTY_INDEX, position)
            putParcelableArrayList(ARGS_GOODS_PROPERTY, mAdapter.properties.toArrayList())
        })
    }

    protected abstract fun onPropertyValueSelected(bundle: Bundle)

    /**
     * Replaces the first entry with the same propertyNameId; a null id or no match changes
     * nothing.
     */
    protected fun updateProperty(property: GoodsPropertyVo) {
        mAdapter.updatePropertyById(property)
    }

    /**
     * Keeps the property list and also acts as the constraint callback for each item row's
     * ConfirmActionView.
     */
    private inner class MyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
            ConfirmActionView.BuildConstraintCallback {
        val properties = mutableListOf<GoodsPropertyVo>()
        val confirmController = ConfirmActionViewController()

        override fun getItemCount(): Int {
            // Five properties give exactly five rows and no add row; for example, three properties
            // give four rows, with the add row at position 3.
            return if (properties.size >= 5) {
                properties.size
            } else {
                val size = properties.size + 1
                size
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The add row is the one at position size, which exists only while size is below five.
            return if (properties.size == 0 || properties.size == position) {
                TYPE_ADD
            } else {
                TYPE_ITEM
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is AddVH -> {
                    holder.itemView.setOnClickListener {
                        confirmController.hideAll()
                        updateEditState()
                    }
                }
                is ItemVH -> {
                    // The property is captured when the row is bound; the name panel reads the
                    // row's position when tapped, as a removal above moves rows without rebinding.
                    val property = properties[position]
                    holder.nameClickPanel.setOnClickListener {
                        if (confirmController.isExpanded()) {
                            confirmController.deselectAll()
                            return@setOnClickListener
                        }
                        openPropertyValue(holder.adapterPosition, property)
                    }
                    holder.valueClickPanel.setOnClickListener {
                        if (confirmController.isExpanded()) {
                            confirmController.deselectAll()
                            return@setOnClickListener
                        }
                        openPropertyNameEditor(property)
                    }
                    // The action view opens this row's confirm view and closes the confirm view on
                    // every other tracked row.
                    holder.actionView.setOnClickListener {
                        holder.cvView.setConfirmShow(true)
                        confirmController.deselectOthers(holder.cvView)
                    }
                    holder.confirmView.setOnClickListener {
                        // Removal finds the captured property by equality, so it still works after
                        // rows above have shifted.
                        removeProperty(property)
                    }
                    // Rows are recycled, so any confirm state left from a previous binding is
                    // reset.
                    holder.cvView.updateVisibility(false, false, false)
                    holder.nameContent.text = property.propertyName
                    // Value names are joined with commas; a null value list leaves the text null.
                    holder.valueContent.text = property.propertyValues
                            ?.map { it.valueName }?.joinToString(",")
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val vh = when (viewType) {
                TYPE_ITEM -> {
                    inflater.inflate(R.layout.item_sdk_goods_item_property_select, parent, false).apply {
                        (this as? ConfirmActionView)?.buildConstraintCallback = this@MyAdapter
                    }.let {
                        ItemVH(it)
                    }
                }
                TYPE_ADD -> {
                    // Mode zero selects the red variant of the add row layout.
                    if(MobileItemModule.isModeZero()) {
                        AddVH(inflater.inflate(R.layout.item_sdk_goods_item_property_add_red, parent, false))
                    } else {
                        AddVH(inflater.inflate(R.layout.item_sdk_goods_item_property_add, parent, false))
                    }
                }
                else -> throw RuntimeException("unhandled view type $viewType")
            }
            return vh
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // Only attached rows are tracked; an add row without that id passes null.
            confirmController.addView(
                    holder.itemView.findViewById<View>(R.id.confirm_action_view) as? ConfirmActionView)
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            confirmController.removeView(
                    holder.itemView.findViewById<View>(R.id.confirm_action_view) as? ConfirmActionView)
        }

        fun setPropertyAt(position: Int, property: GoodsPropertyVo) {
            if (position >= 0 && position < properties.size) {
                properties[position] = property
                notifyItemChanged(position)
            }
        }

        fun updatePropertyById(property: GoodsPropertyVo) {
            val propertyId = property.propertyNameId ?: return
            val index = properties.indexOfFirst {
                it.propertyNameId == propertyId
            }
            if (index >= 0) {
                properties[index] = property
                notifyItemChanged(index)
            }
        }

        fun removeProperty(property: GoodsPropertyVo) {
            // indexOf uses equals and matches the first equal entry.
            val index = properties.indexOf(property)
            if (index >= 0) {
                properties.removeAt(index)
                // the slot at position 4 switches between a property item and the add item
                if (index == 4) {
                    notifyItemChanged(index)
                } else {
                    // For example, removing index 1 from three properties takes the row count from
                    // four to three, and the add row moves up to position 2.
                    notifyItemRemoved(index)
                    // from five properties the count stays five: the add row comes back at position 4
                    if (properties.size == 4) {
                        notifyItemInserted(properties.size)
                    }
                }
            }
        }

        fun appendProperty(property: GoodsPropertyVo) {
            // A sixth property is dropped silently, which keeps getItemCount at most five.
            if (properties.size >= 5) {
                return
            }
            properties.add(property)
            if (properties.size == 5) {
                // the slot at position 4 switches between the add item and a property item
                notifyItemChanged(properties.size - 1)
            } else {
                // For example, going from two to three properties inserts row 2 and pushes the add
                // row down to position 3.
                notifyItemInserted(properties.size - 1)
            }
        }

        /**
         * This does the same as onBuildActionOnly: the START constraints of both titles and the
         * divider are replaced with LEFT constraints to the content view, and both arrows are
         * hidden.
         */
        override fun onBuildBothShown(cs: ConstraintSet) {
            // set up all constraint
            cs.clear(R.id.property_name_title, ConstraintSet.START)
            cs.clear(R.id.divider, ConstraintSet.START)
            cs.clear(R.id.property_value_title, ConstraintSet.START)
            cs.connect(R.id.property_name_title, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)
            cs.connect(R.id.divider, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)
            cs.connect(R.id.property_value_title, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)

            // hide arrow
            cs.setVisibility(R.id.name_icon_right, View.GONE)
            cs.setVisibility(R.id.value_icon_right, View.GONE)
        }

        /**
         * Input beyond five entries is cut to the first five. Entries are appended to whatever is
         * already held, not swapped in.
         */
        fun loadProperties(pl: MutableList<GoodsPropertyVo>) {
            if (pl.size > 5) {
                properties.addAll(pl.subList(0, 5))
            } else {
                properties.addAll(pl)
            }
            notifyDataSetChanged()
        }

        override fun onBuildActionOnly(cs: ConstraintSet) {
            // set up all constraint
            cs.clear(R.id.property_name_title, ConstraintSet.START)
            cs.clear(R.id.divider, ConstraintSet.START)
            cs.clear(R.id.property_value_title, ConstraintSet.START)
            cs.connect(R.id.property_name_title, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)
            cs.connect(R.id.divider, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)
            cs.connect(R.id.property_value_title, ConstraintSet.LEFT, R.id.item_sdk_retail_content_view, ConstraintSet.LEFT, 0)


            // hide arrow
            cs.setVisibility(R.id.name_icon_right, View.GONE)
            cs.setVisibility(R.id.value_icon_right, View.GONE)
        }

        /**
         * The confirm-only and default layouts leave the constraint set unchanged.
         */
        override fun onBuildConfirmOnly(cs: ConstraintSet) {
        }

        override fun onBuildDefault(cs: ConstraintSet) {
        }
    }

    companion object {
        /**
         * These are the Bundle keys used for the fragment arguments and for every callback Bundle.
         */
        const val ARGS_GOODS_PROPERTY = "ARGS_GOODS_PROPERTY"
        const val ARGS_CHECKED_PROPERTY_ID = "ARGS_CHECKED_PROPERTY_ID"
        const val ARGS_CHECKED_PROPERTY_INDEX = "ARGS_CHECKED_PROPERTY_INDEX"
        /**
         * These are the view types returned by getItemViewType; onCreateViewHolder throws on any
         * other value.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_ADD = 2
    }
}
