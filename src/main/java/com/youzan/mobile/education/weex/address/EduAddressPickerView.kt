package com.youzan.mobile.education.weex.address

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.support.v4.view.ViewPager
import com.youzan.mobile.education.R

/*** Manage [AreaRecyclerView] s
 */
@Suppress("unused")
class EduAddressPickerView : LinearLayout {

  /** original address data */
  @Suppress("MemberVisibilityCanBePrivate")
  var addressDatas: MutableList<Address>? = null
    set(value) {
      // Replacing the data discards the pager pages and existing selections, and rebuilds from the
      // first level.
      field = value
      selectedAddresses = ArrayList()
      resetAreas()
    }

  /** selected addresses  */
  private var selectedAddresses: MutableList<Address> = ArrayList()
  /** areas shown in order  */
  private val areaViews = ArrayList<AreaRecyclerView>()

  /**
   * Address picker callback
   */
  var onAddressPickerListener: OnAddressPickerListener? = null

  constructor(context: Context?) : super(context) {
    initView()
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    initView()
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initView()
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
      : super(context, attrs, defStyleAttr, defStyleRes) {
    initView()
  }

  /**
   * Inflate layouts and initializers
   */
  private fun initView() {
    View.inflate(context, R.layout.edu_sdk_yzwidget_area_selection, this)
    addListeners()
    resetAreas()
  }

  /**
   * Reset all the views' states
   */
  private fun resetAreas() {
    // Order matters: the pager must create page 0 before a listener can be attached to
    // areaViews[0].
    setupPager()
    setAreaClickListener(0)
    populateFirstArea()
  }

  /**
   * Initialize first area recycler with address data
   */
  private fun populateFirstArea() {
    // The first level is filled only when data is non-empty; null data leaves page 0 empty but
    // still shows the hint tab.
    if (areaViews.size >= 1 && addressDatas.orEmpty().size >= 1) {
      areaViews[0].setAreas(addressDatas)
    }
    updateTabs(true)
  }

  /**
   * Update selected areas
   */
  private fun syncSelectedAreas() {
    areaViews.indices.forEach{
      if (selectedAddresses.size > it) {
        areaViews[it].setSelectedArea(selectedAddresses[it])
      } else
        areaViews[it].setSelectedArea(null)
    }
  }

  /**
   * Initialize view pager
   */
  private fun setupPager() {
    areaViews.clear()
    val vp: ViewPager = findViewById(R.id.area_vp)
    vp.adapter = AddressSelectionAdapter(context, areaViews)
    refreshArea(0, null)
  }

  private fun addListeners() {
    findViewById<ViewPager>(R.id.area_vp).apply {
      addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
          this@EduAddressPickerView.findViewById<AreaTabLayout>(R.id.area_tab_layout).selectTab(position)
        }
      })
    }
    findViewById<AreaTabLayout>(R.id.area_tab_layout).apply {
      setOnTabClickListener(object : AreaTabLayout.OnTabClickListener{
        override fun onTabClick(tab: View, areaTab: AreaTabLayout.AreaTab, position: Int) {
          this@EduAddressPickerView.findViewById<ViewPager>(R.id.area_vp).currentItem = position
        }
      })
    }
  }

  /**
   * Refresh area from specific position
   */
  private fun refreshArea(position: Int, address: Address?) {
    val vp: ViewPager = findViewById(R.id.area_vp)
    // Existing pages except the last are refreshed and pages beyond position + 1 are dropped;
    // otherwise one page is appended, so after this the page at position + 1 always exists for the caller.
    if (areaViews.size - 1 > position) {
      areaViews[position].adapter.notifyDataSetChanged()
      if (areaViews.size > position + 2) {
        while (areaViews.size > position + 2) {
          areaViews.removeAt(areaViews.size - 1)
        }
        // The pager keeps the pages it already shows unless told they are gone, so it is given a
        // new adapter over the shorter list.
        vp.adapter = AddressSelectionAdapter(context, areaViews)
      }
    } else {
      areaViews.add(AreaRecyclerView(context))
    }
    vp.adapter?.notifyDataSetChanged()
    // Keeps every level alive offscreen so earlier lists keep their state when switching tabs.
    vp.offscreenPageLimit = areaViews.size
  }

  private fun truncateSelection(position: Int) {
    // Keeps entries 0..position, dropping deeper selections when an upper level changes.
    selectedAddresses = selectedAddresses.filterIndexed { index, _ -> index <= position }.toMutableList()
  }

  /**
   * Set click listener for view which position is specific
   *
   * @param position
   * position of area view which will be set
   */
  private fun setAreaClickListener(position: Int) {
    areaViews[position].apply {
      setOnAreaItemClickListener(object : AreaRecyclerView.OnAreaItemClickListener {
        override fun onAreaItemClick(view: View, address: Address) {
          this@EduAddressPickerView.setSelectedAddress(position, address)
          // True when the address has no children (null or empty), i.e. it is a leaf and ends the
          // selection.
          val areaValid = address.childAddress?.size ?: 0 == 0
          val nextPosition = position + 1
          // Have child address
          if (!areaValid) {
            refreshArea(position, address)
            // Relies on refreshArea having guaranteed areaViews[nextPosition] exists.
            areaViews[nextPosition].setAreas(address.childAddress)
            setAreaClickListener(nextPosition)
            this@EduAddressPickerView.findViewById<ViewPager>(R.id.area_vp).currentItem = nextPosition
          } else {
            this@EduAddressPickerView.findViewById<ViewPager>(R.id.area_vp).currentItem = position
            // The listener receives the live list, which is replaced on the next selection rather
            // than mutated.
            onAddressPickerListener?.onAddressSelected(selectedAddresses)
          }
          updateTabs(!areaValid)
        }
      })
    }
  }

  private fun setSelectedAddress(position: Int, address: Address) {
    // Selections at level n are only made after level n-1, so add() always appends at index
    // position.
    if (selectedAddresses.size > position) {
      selectedAddresses[position] = address
    } else {
      selectedAddresses.add(address)
    }
    truncateSelection(position)
    syncSelectedAreas()
  }

  /**
   * Update tab titles
   */
  private fun updateTabs(hasNext: Boolean) {
    val tabs: MutableList<AreaTabLayout.AreaTab> = ArrayList()
    for (index in selectedAddresses.indices) {
      // Every selected address must have a non-null name or this throws.
      tabs.add(AreaTabLayout.AreaTab(AreaTabLayout.TabState.SELECTED, selectedAddresses[index].name!!))
    }
    if (hasNext) {
      tabs.add(AreaTabLayout.hintTab)
    }
    findViewById<AreaTabLayout>(R.id.area_tab_layout).setTabs(tabs)
  }

  interface OnAddressPickerListener {
    fun onAddressSelected(addressList: List<Address>)
  }

}
