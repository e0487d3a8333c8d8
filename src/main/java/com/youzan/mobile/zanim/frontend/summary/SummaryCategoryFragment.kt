/*
 * Lets the user pick categories from a tree loaded by a presenter shared with the parent fragment,
 * going deeper into child categories through a section tab bar. Selections passed in as arguments
 * are kept in two parallel lists of ids and display names, and each one is shown as a removable
 * chip in a container above the list. When a row is selected or deselected, the adapter's callback
 * either opens that row's children, refuses the pick once three are held, adds a chip, or removes
 * one. Confirm pops the back stack and hands copies of both lists to the presenter.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.SectionTabLayout
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import com.youzan.mobile.zanim.model.summary.Category

internal class SummaryCategoryFragment : Fragment(), SectionTabLayout.SectionChangedListener {

    private lateinit var section: SectionTabLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var categoryContainer: LinearLayout
    private lateinit var closeBtn: View
    private lateinit var confirmBtn: View
    private lateinit var emptyView: View
    private lateinit var contentView: View
    private lateinit var progressBar: ContentLoadingProgressBar

    private lateinit var presenter: SummaryCategoryPresenter

    private val categoryAdapter = CategoryAdapter()

    /**
     * Index i of selectedIds belongs with index i of selectedNames, so every add or remove changes
     * both lists at the same position.
     */
    private val selectedIds: MutableList<Long> = ArrayList()
    private val selectedNames: MutableList<String> = ArrayList()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Without arguments, both lists stay empty and no chips are restored later.
        val arguments = arguments ?: return
        val selectedIds = arguments.getLongArray("selectedIds")
        val selectedNames = arguments.getStringArrayList("selectedNames")

        this.selectedIds.clear()
        this.selectedIds.addAll(selectedIds.map { it })

        this.selectedNames.clear()
        this.selectedNames.addAll(selectedNames)
    }

    /**
     * Called by the section tab bar with one level of the tree. It rebuilds the adapter with that
     * level and passes the row positions whose ids are selected. For example, rows A(5), B(7),
     * C(9) with selectedIds [9, 5] give positions [0, 2].
     */
    override fun onChanged(category: Any?) {
        (category as List<Category>?)?.let { categories ->
            val list = categories
                    .mapIndexed { index, item -> Pair(index, item) }
                    .filter { selectedIds.contains(it.second.id) }
                    .map { it.first }
            this.categoryAdapter.setData(categories.map { ItemHolder(it) }, list)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_session_summary_select_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup stops here when there is no parent fragment. The presenter is scoped to the
        // parent, so its loaded categories outlive this fragment's view.
        val fragment = parentFragment ?: return
        categoryContainer = view.findViewById(R.id.zanim_summary_category_container)
        section = view.findViewById(R.id.section_layout)
        section.sectionChangedListener = this
        progressBar = view.findViewById(R.id.progressbar)
        emptyView = view.findViewById(R.id.layout_empty)
        contentView = view.findViewById(R.id.layout_content)
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)

        closeBtn = view.findViewById(R.id.close)

        closeBtn.setOnClickListener {
            fragmentManager?.apply {
                popBackStack()
            }
        }

        confirmBtn = view.findViewById(R.id.confirm)

        confirmBtn.setOnClickListener {
            fragmentManager?.apply {
                popBackStack()
                // The presenter gets copies, so later changes to these lists do not reach it.
                presenter.postSelection(selectedIds.toMutableList(), selectedNames.toMutableList())
            }
        }

        presenter = ViewModelProviders.of(fragment)[SummaryCategoryPresenter::class.java]
        // A null or empty result shows the empty layout. Otherwise the tab bar is reset to a
        // single root section and the rows are rebuilt with the current selection marked.
        presenter.categories.observe(this, object : Observer<List<Category>> {

            override fun onChanged(categories: List<Category>?) {
                progressBar.hide()
                if (categories == null || categories.isEmpty()) {
                    contentView.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    return
                }

                contentView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                section.removeSections()
                section.addSection(categories)
                val list = categories
                        .mapIndexed { index, item -> Pair(index, item) }
                        .filter { selectedIds.contains(it.second.id) }
                        .map { it.first }
                categoryAdapter.setData(categories.map { ItemHolder(it) }, list)
            }
        })
        // Categories are fetched only when none are cached, so a recreated view reuses the loaded
        // tree.
        if (presenter.categories.value == null) {
            progressBar.show()
            presenter.fetchCategories()
        }

        categoryAdapter.listener = (object : SummaryAdapter.OnItemSelectChangedLister<Category> {
            // Returns true only when a chip was added or removed. Opening a child level, hitting
            // the limit, or finding no matching chip all return false.
            override fun onItemSelectChanged(holder: SummaryAdapter.ViewHolder<Category>, selected: Boolean): Boolean {
                val data = holder.item
                val title = data.title
                if (selected) {
                    val children = data.children
                    // For a category with children, the current last tab is renamed to the tapped
                    // title. The children are then pushed as a new section and shown instead of
                    // being selected.
                    if (children.isNotEmpty()) {
                        section.setLastSectionTitle(title)
                        section.addSection(children)
                        val list = children
                                .mapIndexed { index, item -> Pair(index, item) }
                                .filter { selectedIds.contains(it.second.id) }
                                .map { it.first }
                        categoryAdapter.setData(children.map { ItemHolder(it) }, list)
                        return false
                    }
                    // New picks are refused once three ids are held. Ids restored from the
                    // arguments count toward this limit.
                    if (selectedIds.size >= 3) {
                        Toast.makeText(context, R.string.zanim_choose_category_less_than_four, Toast.LENGTH_SHORT)
                                .show()
                        return false
                    }
                    addSelectedCategory(data)
                } else {
                    // Each chip's tag holds its category id, so deselecting scans the chips for a
                    // matching tag. If none matches, the lists and container are left as they
                    // were.
                    val childCount = categoryContainer.childCount
                    for (i in 0 until childCount) {
                        val child = categoryContainer.getChildAt(i)
                        val id = child.tag as Long
                        if (id == data.id) {
                            removeSelectionAt(id)
                            categoryContainer.removeViewAt(i)
                            if (categoryContainer.childCount == 0) {
                                categoryContainer.visibility = View.GONE
                            }
                            return true
                        }
                    }
                    return false
                }

                return true
            }

        })
        // Chips are restored from the arguments, which needs selectedNames to have an entry for
        // every index in selectedIds.
        if (selectedIds.isNotEmpty()) {
            for (i in selectedIds.indices) {
                val id = selectedIds[i]
                val name = selectedNames[i]
                addSettledCategoryView(id, name)
            }
        }
        recyclerView.adapter = categoryAdapter
    }

    // Removes the settled category whose close button was clicked and deselects it in the list
    private val removeClickListener = View.OnClickListener {
        // The close button's parent is the chip root, whose tag is the id set in
        // addSettledCategoryView.
        val rootView = it.parent as View
        val categoryId = rootView.tag as Long
        val items = categoryAdapter.visibleItems
        removeSelectionAt(categoryId)
        // The index stays -1 when the category is not in the level currently shown, for example
        // one picked under another section. In that case only the chip and the lists change.
        var index = -1
        items.forEachIndexed { position, item ->
            if (item.item.id == categoryId) {
                index = position
            }
        }
        if (index >= 0) {
            categoryAdapter.deselectItem(index)
        }

        categoryContainer.removeView(rootView)
        if (categoryContainer.childCount == 0) {
            categoryContainer.visibility = View.GONE
        }
    }

    /**
     * Removes the same position from both lists so ids and names stay paired.
     */
    private fun removeSelectionAt(id: Long) {
        val index = selectedIds.indexOf(id)
        selectedIds.removeAt(index)
        selectedNames.removeAt(index)
    }

    private fun addSelectedCategory(category: Category) {
        // The display title is built by walking parent links from the picked category up to the
        // root. Each title is shortened to 40 pixels with a default TextPaint, and the path is
        // then reversed so the root comes first. For example, Shoes under Clothing gives "Clothing
        // / Shoes" when each title fits.
        val pathList = mutableListOf<CharSequence>()
        val paint = TextPaint()
        val displayTitle = category.run {

            var tempCategory: Category? = this
            while (tempCategory != null) {
                val title = tempCategory.title
                val ellipsize = TextUtils.ellipsize(title, paint, 40F, TextUtils.TruncateAt.END)
                pathList.add(ellipsize)
                tempCategory = tempCategory.parent
            }
            pathList.reverse()
            TextUtils.join(" / ", pathList)
        }

        addSettledCategoryView(category.id, displayTitle)
        selectedIds.add(category.id)
        selectedNames.add(displayTitle)
    }

    /**
     * The chip is inflated without being attached and tagged with the id so the remove paths can
     * find it. The container is shown whenever a chip is added.
     */
    private fun addSettledCategoryView(id: Long, categoryName: String) {
        val factor = layoutInflater
        val child = factor.inflate(R.layout.zanim_settled_category, categoryContainer, false)

        val close = child.findViewById<View>(R.id.close)
        close.setOnClickListener(removeClickListener)

        child.tag = id

        val titleView = child.findViewById<TextView>(R.id.title)
        titleView.text = categoryName

        categoryContainer.visibility = View.VISIBLE
        categoryContainer.addView(child)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
