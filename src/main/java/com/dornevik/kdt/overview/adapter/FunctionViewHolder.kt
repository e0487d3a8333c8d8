/*
 * Binds a FunctionEntity list from the entity params to the FunctionsView in the layout, and hides
 * the card when the list is missing or empty.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View

import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.FunctionEntity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.FunctionsView
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder

class FunctionViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {

    /**
     * Hidden when params is null or the list is empty, and set visible otherwise.
     */
    fun setData4(entity: WorkBenchEntity?) {
        val params = entity?.params
        if(params == null){
            setItemVisible(false)
            return
        }
        // The cast checks only that params is a list. An element of another type fails only when
        // it is read.
        val functions = params as MutableList<FunctionEntity>
        if(functions.isEmpty()){
            setItemVisible(false)
            return
        }
        setItemVisible(true)
        val rootView: FunctionsView = itemView.findViewById(R.id.fv)
        // FunctionsView receives the same list object that params holds.
        rootView.setData(functions)
    }

}
