/*
 * Shows a list of map points of interest, filling each cell with the point's title and an address
 * built from its province, city, district and snippet. The adapter starts with an empty list so it
 * holds data before any results arrive.
 */
package com.dornevik.kdt.business.team.ui

import com.amap.api.services.core.PoiItem
import com.dornevik.kdt.business.team.R
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import java.util.ArrayList

class AddressAdapter : QuickAdapter<PoiItem>(R.layout.yzap_location_cell) {

    init {
        setData(ArrayList<PoiItem>())
    }

    override fun convert(viewHolder: AutoViewHolder?, itemPos: Int, item: PoiItem?) {
        super.convert(viewHolder, itemPos, item)
        if (item != null && viewHolder != null) {
            viewHolder.setText(com.youzan.mobile.addresspicker.R.id.locationName, item.title)
            // The parts are joined with no separators.
            viewHolder.setText(com.youzan.mobile.addresspicker.R.id.locationDetail, item.provinceName + item.cityName + item.adName + item.snippet)

        }
    }
}
