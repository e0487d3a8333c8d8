/*
 * A callback that ModuleAppItemListAdapter calls with the tapped row's CmpBaseInfoDTO.
 */
package com.dornevik.kdt.overview.apprevision.appmodule

import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO

interface OnModuleAppItemClickListener {
    fun onItemClick(dto: CmpBaseInfoDTO?)
}
