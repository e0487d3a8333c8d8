/*
 * Fills one form with an item's data and submits it after uploading its media. The image and video
 * grid is owned by ItemMiniEditPhotoPick and the qualification field by ItemMiniEditCategory; the
 * form fields and chosen values live here, and save reads all three. Editing starts with
 * loadItemDetailTask, whose result fills the form and then loads the category's properties. save
 * checks title and price, runs the image, video and qualification uploads and the add or update
 * call as one Rx chain, and on success returns RESULT_OK and closes the activity. Every
 * subscription goes into one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.youzan.mobile.biz.common.ui.mini

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.task.ItemDetailTask
import com.youzan.mobile.biz.common.util.ItemMiniEditCategory
import com.youzan.mobile.biz.common.util.ItemMiniEditPhotoPick
import com.youzan.mobile.biz.common.util.ItemMiniEditSettingUtils
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryActivityNew
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryResult
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity
import com.youzan.mobile.biz.wsc.ui.edit.PostFeeListActivity
import com.youzan.mobile.biz.wsc.ui.edit.RichEditorActivity
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.HashMap

/**
 * Quick publish editor shown by AddGoodsActivity instead of the full editor: media, title, price,
 * stock, category (with its qualification field), freight and description. Launched screens report
 * to the activity, which hands the results back through the setters below (request codes 10500
 * description, 10502 freight, 10503/10505/10506 media, 10504 category, 10507 reload).
 * Argument "itemId": 0 publishes a new item, any other value edits that item.
 */
class ItemMiniEditItemFragment : Fragment(), ItemMiniEdititemInterface {

    private val itemDetailTask = ItemDetailTask()
    private val photoPick = ItemMiniEditPhotoPick()
    private val categoryEdit = ItemMiniEditCategory()
    private val disposables = CompositeDisposable()

    /**
     * 0 means a new item; set once from the arguments in onCreate.
     */
    private var itemId: Long = 0
    /**
     * The loaded item; null for a new item and until the load returns. Its properties decide
     * whether category_pro_val is sent.
     */
    private var goodsEntity: GoodsListEntity? = null
    /**
     * 0 means no category; showItem loads properties only for a non-zero id.
     */
    private var categoryId: Long = 0
    private var htmlDesc: String? = null
    /**
     * Non-zero means a delivery template is chosen, and the freight view then shows the template's
     * name instead of the fee.
     */
    private var deliveryTemplateId: Long = 0
    private var postFee: String? = null
    /** Params the category editor writes the qualification input into; submitted on save. */
    private var pubParams = GoodsPubParams()

    /** True while a save is uploading or submitting; AddGoodsActivity keeps back from leaving then. */
    private var editing = false

    private var titleInput: EditText? = null
    private var priceInput: EditText? = null
    private var stockInput: EditText? = null
    private var categoryView: TextView? = null
    private var postFeeView: TextView? = null
    private var descView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemId = arguments?.getLong("itemId", 0L) ?: 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_sdk_fragment_item_mini_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleInput = view.findViewById(R.id.mini_edit_title)
        priceInput = view.findViewById(R.id.mini_edit_price)
        stockInput = view.findViewById(R.id.mini_edit_stock)
        categoryView = view.findViewById(R.id.mini_edit_category)
        postFeeView = view.findViewById(R.id.mini_edit_post_fee)
        descView = view.findViewById(R.id.mini_edit_desc)

        // On first creation goodsEntity is still null because the detail loads later, so the grid
        // starts empty and showItem fills it.
        photoPick.showDraggableGrid(false, activity, childFragmentManager, goodsEntity)
        categoryEdit.initViews(activity,
                view.findViewById<LinearLayout>(R.id.mini_edit_category_image_layout),
                view.findViewById<LinearLayout>(R.id.mini_edit_category_text_layout))
        // The editor gets this params object now; showItem later replaces pubParams and has to
        // pass the new object again, as it does.
        categoryEdit.setPubParams(pubParams)

        categoryView?.setOnClickListener {
            // Started from the activity, so the result arrives in the activity and reaches this
            // fragment only through the setters below.
            activity?.startActivityForResult(Intent(activity, CategoryActivityNew::class.java), 10504)
        }
        postFeeView?.setOnClickListener {
            val intent = Intent(activity, PostFeeListActivity::class.java)
            intent.putExtra(PostFeeListActivity.DELIVERY_TEMPLATE_ID_KEY, deliveryTemplateId)
            intent.putExtra(PostFeeListActivity.POST_FEE_KEY, postFee)
            activity?.startActivityForResult(intent, 10502)
        }
        descView?.setOnClickListener {
            val intent = Intent(activity, RichEditorActivity::class.java)
            intent.putExtra(RichEditorActivity.EXTRA_DEFAULT_HTML, htmlDesc)
            activity?.startActivityForResult(intent, 10500)
        }
        view.findViewById<View>(R.id.mini_edit_switch_full).setOnClickListener {
            (activity as? AddGoodsActivity)?.switchFullEdit()
        }
        view.findViewById<View>(R.id.mini_edit_save).setOnClickListener { save() }

        if (ItemMiniEditSettingUtils.isFirstUseMiniEdit()) {
            ItemMiniEditSettingUtils.markFirstUseDone()
        }
        // A new item loads nothing and keeps the empty form.
        if (itemId != 0L) {
            loadItemDetailTask()
        }
    }

    override fun onDestroyView() {
        // clear disposes running loads and uploads so no callback touches views that are gone,
        // while the container stays usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    fun isEditing(): Boolean = editing

    /** (Re)loads the item being edited and shows it. */
    fun loadItemDetailTask() {
        val context = context ?: return
        if (itemId == 0L) {
            return
        }
        // Results are moved to the main thread because showItem writes to views; a failure shows
        // its message or the fallback text.
        disposables.add(itemDetailTask.getItem(context, itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity -> showItem(entity) }, { e ->
                    ToastUtils.showShort(context, e.message ?: getString(R.string.item_sdk_add_goods_fail))
                }))
    }

    private fun showItem(entity: GoodsListEntity?) {
        entity ?: return
        goodsEntity = entity
        titleInput?.setText(entity.title)
        priceInput?.setText(entity.price.toString())
        stockInput?.setText(entity.num.toString())
        categoryId = entity.cid
        htmlDesc = entity.desc
        deliveryTemplateId = entity.deliveryTemplateId
        // The fee is kept as text; the line below shows the template name instead whenever a
        // template id is set.
        postFee = entity.postFee.toString()
        postFeeView?.text = if (deliveryTemplateId != 0L) entity.deliveryTemplateName else postFee
        // The images go both to photoPick, which uses them at save, and into the grid; each grid
        // entry carries the url twice and the image id.
        entity.itemImgs?.let { images ->
            photoPick.itemImgs = images
            setPhotoList(images.map { ItemImgEntity(it.url, it.url, it.id) })
        }
        // A missing properties object becomes an empty one, so the category editor and save always
        // have params to write into.
        pubParams = entity.properties ?: GoodsPubParams()
        categoryEdit.setPubParams(pubParams)
        if (categoryId != 0L) {
            // true here and false in setCategoryData tell the category editor whether the
            // properties come from a loaded item or from a new pick.
            loadCategoryProperties(true)
        }
    }

    fun setCategoryData(id: Long, path: String, result: CategoryResult) {
        // The id is set before the load so the lookup uses the new category; the result argument
        // is not read here.
        categoryId = id
        categoryView?.text = path
        loadCategoryProperties(false)
    }

    /** Category properties decide the qualification field (text or image) under the category. */
    private fun loadCategoryProperties(configChanged: Boolean) {
        val context = context ?: return
        disposables.add(itemDetailTask.findCategoryDetailById(context, categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res -> categoryEdit.bindProperty(goodsEntity, res, configChanged) },
                        { e -> ToastUtils.showShort(context, e.message ?: getString(R.string.item_sdk_add_goods_fail)) }))
    }

    fun setHtmlDesc(html: String?) {
        htmlDesc = html
        // The raw HTML text is shown; null or empty shows nothing.
        descView?.text = if (TextUtils.isEmpty(html)) "" else html
    }

    /** Media picked from the album or camera: they replace the grid's images, the video stays. */
    fun setPhotoList(list: List<DraggableData>) {
        // A copy of the list is passed.
        photoPick.addVideoToList(ArrayList(list))
    }

    /** Images picked for the category qualification field. */
    fun setSelectedPics(list: List<DraggableData>) {
        categoryEdit.setSelectedImages(list)
    }

    fun setVideoData(videoData: DraggableData, videoChanged: Boolean) {
        photoPick.replaceVideo(videoData, videoChanged)
    }

    fun setPostFeeTemplate(templateId: Long, templateName: String?, valuation: Int, cost: String?) {
        deliveryTemplateId = templateId
        postFee = cost
        // A template id of 0 means a plain fee, so the view shows the cost; otherwise it shows the
        // template name.
        postFeeView?.text = if (templateId != 0L) templateName else cost
    }

    private fun save() {
        val context = context ?: return
        // A second tap while a save runs is ignored.
        if (editing) {
            return
        }
        val title = titleInput?.text?.toString()?.trim() ?: ""
        val price = priceInput?.text?.toString()?.trim() ?: ""
        // Only title and price are required; an empty stock is sent as "0" below.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(price)) {
            ToastUtils.showShort(context, R.string.item_sdk_add_goods_fail)
            return
        }
        // Set before the first upload starts; both the success and error handlers reset it.
        editing = true
        // These run before the upload chain is subscribed.
        photoPick.processPics(context, false)
        categoryEdit.compressSelectedImage(context, true)
        // Each flatMap starts only after the step before it emits, so the uploads run one after
        // another and the submit sees their ids; any error skips the remaining steps and goes to
        // the error handler.
        disposables.add(photoPick.uploadImages(context)
                .flatMap { photoPick.uploadVideo(context) }
                .flatMap { categoryEdit.uploadImage(context) }
                .flatMap {
                    // After the uploads, so the params carry the uploaded or cleared qualification image.
                    categoryEdit.saveInputToParams()
                    val params = HashMap<String, Any>()
                    // An existing item is identified by num_iid, and only a new one gets
                    // is_display.
                    if (itemId != 0L) {
                        params["num_iid"] = itemId.toString()
                    } else {
                        // as ItemMiniItemRequest's isDisplay: a quickly published item goes on sale
                        params["is_display"] = "1"
                    }
                    params["title"] = title
                    params["price"] = price
                    // Stock that trims to empty, such as "  ", is sent as "0".
                    params["quantity"] = stockInput?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "0"
                    params["cid"] = categoryId.toString()
                    params["desc"] = htmlDesc ?: ""
                    params["delivery_template_id"] = deliveryTemplateId.toString()
                    // A missing fee is sent as "0".
                    params["post_fee"] = postFee ?: "0"
                    params["video_id"] = photoPick.mediaId.toString()
                    val imageIds = ArrayList<String>()
                    // Ids follow the sorted indexes: indexes {2, 0} mapping to ids "c" and "a"
                    // give "a,c"; a null id is skipped.
                    photoPick.picIndexes?.sorted()?.forEach { index ->
                        photoPick.picIds?.get(index)?.let { imageIds.add(it) }
                    }
                    params["image_ids"] = TextUtils.join(",", imageIds)
                    // Sent only when the loaded item had properties or the public property params
                    // were filled, so a new item with neither sends no qualification data.
                    if (goodsEntity?.properties != null || pubParams.public_pro_params != null) {
                        params["category_pro_val"] = JSON.toJSONString(pubParams)
                    }
                    // Both calls get the same map; only num_iid or is_display differs.
                    if (itemId == 0L) itemDetailTask.addItem(context, params) else itemDetailTask.updateItem(context, params)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    editing = false
                    // The result is set before finish so the launching screen sees RESULT_OK.
                    activity?.setResult(android.app.Activity.RESULT_OK)
                    activity?.finish()
                }, { e ->
                    editing = false
                    // Reached on any upload or submit error; editing was cleared just above so the
                    // user can save again, and the screen stays open.
                    ToastUtils.showShort(context, e.message ?: getString(R.string.item_sdk_add_goods_fail))
                }))
    }
}
