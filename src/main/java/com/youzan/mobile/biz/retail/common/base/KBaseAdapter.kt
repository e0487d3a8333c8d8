package com.youzan.mobile.biz.retail.common.base

import android.support.v7.widget.RecyclerView

/**
 * A list adapter that belongs to one screen, which it reports its rows' choices to.
 */
abstract class KBaseAdapter<VH : RecyclerView.ViewHolder>(open val fragment: KBaseView) : RecyclerView.Adapter<VH>()
