/*
 * Lets the user pick an address one level at a time, each level being an AreaRecyclerView page in
 * a ViewPager, with a tab row above it. areaViews is the same list the pager adapter reads, so
 * pages added or removed here show up once the pager is notified. A tap records the address in
 * selectedAddresses at that page's index and drops deeper choices and pages. It then either opens
 * a page of the address's children or, for a leaf, reports the whole chain to the listener.
 */
package com.youzan.wantui.widget.addresspicker

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.youzan.wantui.R

class AddressPickerView : LinearLayout {

    private var listener: OnAddressPickerListener? = null

    /**
     * 数据源：所有可选的省市区地址
     */
    private var addressDatas : List<Address>? = null

    /**
     * 已选择的省市区
     */
    private var selectedAddresses: MutableList<Address> = mutableListOf()

    /**
     * 每个pager对应的view，rv
     */
    private val areaViews = mutableListOf<AreaRecyclerView>()


    constructor(context: Context?) : super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        initView()
    }

    fun setAddressDatas(addressDatas: List<Address>?) {
        this.addressDatas = addressDatas
        // Earlier choices belong to the old data, so the selection is emptied before the pages are
        // rebuilt.
        selectedAddresses = mutableListOf()
        reload()
    }

    fun setOnAddressPickerListener(onAddressPickerListener: OnAddressPickerListener?) {
        listener = onAddressPickerListener
    }

    private fun updateFirstArea(){
        // The first page gets the top-level list only when it has at least one entry; the tab row
        // is rebuilt either way, ending with the placeholder tab.
        if (areaViews.size >= 1 && addressDatas?.size?:0 >= 1)
            areaViews[0].setAreas(addressDatas)
        updateTabs(only = true)
    }

    /**
     * Order matters: setupAdapter creates page 0, which the click listener and updateFirstArea
     * then index into.
     */
    private fun reload() {
        setupAdapter()
        setAreaClickListener(0)
        updateFirstArea()
    }

    /**
     * Page i marks selectedAddresses[i], and pages past the end of the selection are cleared; e.g.
     * with two choices and three pages, page 2 gets null.
     */
    private fun syncSelectedAreas(){
        for (i in 0 until areaViews.size) {
            if (selectedAddresses.size > i){
                areaViews[i].setSelectedArea(selectedAddresses[i])
            }else{
                areaViews[i].setSelectedArea(null)
            }
        }
    }

    private fun initView() {
        // Must run first, because setupListeners and reload look up area_vp and area_tab_layout.
        View.inflate(context, R.layout.yzwidget_area_selection, this)
        setupListeners()
        reload()
    }

    private fun setupAdapter(){
        // The shared list is emptied before the new adapter takes it, so the pager starts with
        // only the page prepareArea(0, null) adds.
        areaViews.clear()
        val adapter = AddressSelectionAdapter(context, areaViews)
        val viewPager = findViewById<ViewPager>(R.id.area_vp)
        viewPager.adapter = adapter
        prepareArea(0, null)
    }

    private fun truncateSelection(startIndex:Int){
        // Keeps entries 0..startIndex inclusive: [A, B, C] with startIndex 0 becomes [A].
        val newList = mutableListOf<Address>()
        selectedAddresses.forEachIndexed { index, address ->
            if (index <= startIndex) newList.add(address)
        }
        selectedAddresses = newList
    }

    /**
     * 准备好第index个areaView
     */
    private fun prepareArea(index:Int, selectedArea: Address?){

        // Adds a page only when no page exists after index; selectAddress has already dropped the
        // pages past index. This guarantees that areaViews[index + 1] exists once the call returns.
        if (areaViews.size-1 > index){
            areaViews[index].adapter.notifyDataSetChanged()
        }else{
            val areaRv = AreaRecyclerView(context)
            areaViews.add(areaRv)
        }

        val viewPager = findViewById<ViewPager>(R.id.area_vp)
        viewPager.adapter?.notifyDataSetChanged()
        // A limit equal to the page count keeps every page instantiated instead of destroying
        // distant ones.
        viewPager.offscreenPageLimit = areaViews.size
    }

    private fun selectAddress(index:Int, address: Address){
        if (selectedAddresses.size > index){
            selectedAddresses[index] = address
        } else{
            selectedAddresses.add(address)
        }
        truncateSelection(index)
        // The pages below it showed the old parent's children, so they are dropped too; the pager
        // is given a new adapter, as it keeps the pages it already shows unless told they are gone.
        if (areaViews.size - 1 > index) {
            while (areaViews.size - 1 > index) areaViews.removeAt(areaViews.size - 1)
            findViewById<ViewPager>(R.id.area_vp).adapter = AddressSelectionAdapter(context, areaViews)
        }
        syncSelectedAreas()
    }

    /**
     * 第index个areaView的点击事件
     */
    private fun setAreaClickListener(index: Int){
        val rv = areaViews[index]
        rv.setOnAreaItemClickListener(object : AreaRecyclerView.OnAreaItemClickListener {
            override fun onAreaItemClick(view: View, address: Address) {
                selectAddress(index, address)
                // A null or empty childAddress counts as a leaf.
                val hasSubArea = (address.childAddress?.size ?: 0) != 0

                if (hasSubArea){
                    // E.g. a province tapped on page 0 leaves one page, prepareArea adds page 1,
                    // which gets the province's children and a listener bound to index 1, and the
                    // pager moves there.
                    prepareArea(index, address)
                    areaViews[index+1].setAreas(address.childAddress)
                    setAreaClickListener(index+1)
                    val viewPager = findViewById<ViewPager>(R.id.area_vp)
                    viewPager.currentItem = index+1
                }else{
                    val viewPager = findViewById<ViewPager>(R.id.area_vp)
                    // Leaf: the pager stays put and the listener gets the full chain, e.g.
                    // [province, city, district] after a tap on page 2.
                    viewPager.currentItem = index
                    listener?.onAddressPicked(selectedAddresses)
                }

                // The placeholder tab follows the chosen ones only while a further level is open.
                updateTabs(hasSubArea)
            }
        })

    }

    private fun updateTabs(only:Boolean){

        val selectedTabs = selectedAddresses.map{
            // Every selected address needs a non-null name, as !! throws otherwise.
            AreaTabLayout.AreaTab(AreaTabLayout.TabState.SELECTED, it.name!!)
        }
        val items = ArrayList(selectedTabs)

        if (only){
            items.add(AreaTabLayout.defaultTab)
        }
        val tabLayout = findViewById<AreaTabLayout>(R.id.area_tab_layout)
        tabLayout.setTabs(items)
    }

    private fun setupListeners() {
        val viewPager = findViewById<ViewPager>(R.id.area_vp)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val tabLayout = findViewById<AreaTabLayout>(R.id.area_tab_layout)
                tabLayout.selectTab(position)
            }
        })

        val tabLayout = findViewById<AreaTabLayout>(R.id.area_tab_layout)
        tabLayout.setOnTabClickListener(object : AreaTabLayout.OnTabClickListener{
            override fun onTabClick(tab: View, areaTab: AreaTabLayout.AreaTab, index: Int) {
                val viewPager = findViewById<ViewPager>(R.id.area_vp)
                // Tab i and page i stand for the same level, so the tab index is used as the page
                // index, and that page's list then scrolls to its marked row.
                viewPager.currentItem = index
                areaViews[index].scrollToSelected()
            }
        })
    }

    /**
     * Called only when the tapped address has no children, with the choices ordered from the top
     * level down.
     */
    interface OnAddressPickerListener{
        fun onAddressPicked(areaList: List<Address>)
    }
}
