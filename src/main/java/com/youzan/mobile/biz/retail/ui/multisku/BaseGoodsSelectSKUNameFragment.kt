/*
 * Shows the SKU name dictionary as a single-select list. The current name gets a check and names
 * used elsewhere get a selected label. onCreate reads both dict ids from the arguments and creates
 * the task that fetchPage uses, so it must run first. A row tap goes through onClick to
 * onSkuNameSelected, which remembers the name and hands its dictId to the subclass through
 * startValueSelect. finishWithSkuValues later returns that remembered name, with its values
 * attached, as the activity result.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.widget.ImageView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import com.youzan.mobile.biz.retail.ui.phone.MultiSelectTextFragment
import com.youzan.mobile.biz.retail.ui.phone.ReViewSkuListFragment
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import rx.Observable

abstract class BaseGoodsSelectSKUNameFragment : ReViewSkuListFragment<OnlineSKUNameDTO>(), View.OnClickListener {

    /**
     * Rows whose dictId equals this value show the check. It stays 0 when the argument is absent.
     */
    private var onlineSkuDictId: Long = 0


    /**
     * Set by onSkuNameSelected and read by finishWithSkuValues, so a name must be picked before
     * values are returned.
     */
    private var selectedSkuName: OnlineSKUNameDTO? = null

    private var onlineGoodsTask: OnlineGoodsTask? = null

    // dict ids already used by other sku names, marked as selected in the list
    private var occupyDictIds: List<Long> = listOf()

    override fun createAdapter(): RecyclerView.Adapter<*> {

        return object : QuickAdapter<OnlineSKUNameDTO>(R.layout.item_sdk_retail_goods_single_select_item, items) {

            override fun convert(holder: AutoViewHolder?, position: Int, dto: OnlineSKUNameDTO?) {

                super.convert(holder, position, dto)

                holder!!.getTextView(R.id.goods_single_select_title).text = dto!!.propName

                val iv = holder.getView<ImageView>(R.id.goods_single_select_check)

                // Both branches set visibility because RecyclerView reuses holders, and a reused
                // row would otherwise keep the previous row's check.
                if (onlineSkuDictId == dto.dictId) {

                    iv.visibility = View.VISIBLE
                } else {

                    iv.visibility = View.GONE
                }
                if (occupyDictIds.contains(dto.dictId)) {

                    holder.getTextView(R.id.goods_sku_selected).visibility = View.VISIBLE
                } else {

                    holder.getTextView(R.id.goods_sku_selected).visibility = View.GONE
                }
                // The tag carries this row's DTO to onClick, which casts it back. Every row shares
                // the fragment as its listener.
                holder.convertView.tag = dto
                holder.convertView.setOnClickListener(this@BaseGoodsSelectSKUNameFragment)
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {

        return LinearLayoutManager(context)
    }

    /**
     * num is ignored because the task returns every name in one request, which matches the
     * unbounded page size below.
     */
    override fun fetchPage(num: Int): Observable<List<OnlineSKUNameDTO>> {

        return onlineGoodsTask!!.skuNames
    }

    override fun getPageSize(): Int {

        return Int.MAX_VALUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        onlineGoodsTask = OnlineGoodsTask()

        val arguments = arguments

        if (arguments != null) {

            onlineSkuDictId = arguments.getLong("EXTRA_ONLINE_SKU_DICT_ID")
            // A missing array gives an empty list, so no row shows the selected label.
            occupyDictIds = arguments.getLongArray("OCCUPY_DICT_IDS")?.asList() ?: listOf()
        }
    }

    override fun initViews(root: ViewGroup) {

        super.initViews(root)
        root.findViewById<TextView>(R.id.empty_content).setText(R.string.item_sdk_retail_goods_online_no_sku)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    protected fun finishWithSkuValues(skuValues: ArrayList<OnlineSKUValueDTO>) {

        val extra = Intent()

        // The values are stored on the remembered DTO itself. If no name was selected, nothing is
        // stored and the extra carries null.
        selectedSkuName?.skuValues = skuValues

        extra.putExtra("EXTRA_ONLINE_SKU_NAME", selectedSkuName)

        activity!!.setResult(Activity.RESULT_OK, extra)

        activity!!.finish()
    }

    protected fun onSkuNameSelected(skuName: OnlineSKUNameDTO) {

        selectedSkuName = skuName

        val bundle = Bundle()

        bundle.putLong("EXTRA_ONLINE_SKU_DICT_ID", skuName.dictId)

        // Forwards this fragment's own MAX_SELECTED_TEXT argument unchanged; it is null when
        // absent.
        bundle.putString(MultiSelectTextFragment.MAX_SELECTED_TEXT, arguments?.getString(MultiSelectTextFragment.MAX_SELECTED_TEXT))

        startValueSelect(bundle)
    }

    /**
     * The bundle's dict id key is the same one BaseGoodsSelectSKUValueFragment reads in its
     * onCreate.
     */
    protected abstract fun startValueSelect(bundle: Bundle)

    @AutoTrackInstrumented
    override fun onClick(v: View) {

        AutoTrackHelper.trackViewOnClick(v)

        onSkuNameSelected(v.tag as OnlineSKUNameDTO)
    }

    companion object
}
