package com.youzan.mobile.biz.retail.ui.phone.online

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO
import com.youzan.mobile.biz.retail.vm.CategoryVM
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {

    private lateinit var gson: Gson

    // view model
    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM
    private lateinit var mCategoryVM: CategoryVM
    private lateinit var storeVM: StoreVM
    private lateinit var goodsSKUVM: GoodsSKUVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes each view model to this fragment, so they survive
        // configuration changes and are shared with anything else using the same owner.
        onlineGoodsEditVM = ViewModelProviders.of(this).get(OnlineGoodsEditVM::class.java)
        mCategoryVM = ViewModelProviders.of(this).get(CategoryVM::class.java)
        gson = GsonSingleton.getInstance()
        goodsSKUVM = ViewModelProviders.of(this).get(GoodsSKUVM::class.java)
        //监听 是否为权威参数空间信息
        mCategoryVM.categoryLiveData.observe(this, object: Observer<LiveResult<GoodsCategoryDTO>> {
            override fun onChanged(result: LiveResult<GoodsCategoryDTO>?) {
                val categoryDTO = result?.value
                // Binds only a successful result that carries a value; a null result, an error, or
                // a missing value leaves the current view untouched.
                if (result != null && result.error == null && categoryDTO != null) {
                    viewHolder?.bindAuthenticProperty(categoryDTO.authenticProperty)
                }
            }

        })
        // Runs after the category observer is registered and before storeVM is assigned, so the
        // listener must not read storeVM during registration.
        registerWeexDataListener()
        storeVM = ViewModelProviders.of(this).get(StoreVM::class.java)
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        // Records the click for analytics before dispatching, so every click is tracked even when
        // no branch matches.
        AutoTrackHelper.trackViewOnClick(v)
        when (v.id) {
            R.id.photo_take -> {
                dispatchTakePictureIntent()
            }
            R.id.photo_select -> {
                openImagePicker()
            }
            R.id.photo_cancel -> {
                dismissPhotoDialog()
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
