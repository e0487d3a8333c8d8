/*
 * Hosts a WebView-based rich-text editor for goods detail HTML, with toolbar popups for text style
 * and text color, an image picker, and a submit path that returns the edited HTML. The editor's
 * decoration callback keeps the bold, italic and underline flags, the current color and the
 * palette index in step with the caret, and both popups read those fields each time they open.
 * Picked images are inserted at once under their local path and uploaded in the background, and
 * each upload result is stored in uploadedImageMap. submit either finishes at once or polls every
 * 400 ms until the map size reaches the count of started uploads, then swaps local paths for the
 * mapped values and returns the HTML as the activity result.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import com.youzan.hulkeditor.CircleColorView
import com.youzan.hulkeditor.HulkRichEditor
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.PortraitImagePickerActivity
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.qiniu.QiNiu
import com.youzan.mobile.biz.retail.widget.GoodsPopupWindow
import com.youzan.mobile.biz.retail.widget.RickEditorColorPicker
import com.youzan.mobile.zanlog.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.android.synthetic.main.item_sdk_retail_goods_online_rich_editor_fragment.*
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class OnlineGoodsRichEditorFragment : KAbsBaseFragment(), View.OnClickListener {

    private val logTag = OnlineGoodsRichEditorFragment::class.java.simpleName

    /**
     * Six palette colors; a color's position here is the index used by selectedColorIndex and by
     * the six pickers in the color popup, and index 0 is the fallback when the caret carries no
     * color.
     */
    private val textColors: Array<String> = arrayOf("#333333", "#D40000", "#FAAB0C", "#1989FA", "#2DA641", "#D42A8D")

    private val maxPickCount = 9

    private val colorParamName = "TEXTCOLOR"
    private var currentColor = textColors[0]
    /**
     * Cleared when the user picks a color, so the next decoration callback does not overwrite that
     * pick; the callback sets it back to true.
     */
    private var autoColorEnabled = true
    private var selectedColorIndex = 0

    private var boldSelected = false
    private var italicSelected = false
    private var underlineSelected = false

    private var uploadWaitSubscription: Subscription? = null
    private var defaultHtml: String? = null
    private var textColorPopup: GoodsPopupWindow? = null
    private var textStylePopup: GoodsPopupWindow? = null
    /**
     * Maps a local image path to the string its upload produced, or to "" after a failed upload;
     * LinkedHashMap keeps pick order, which is the order replacements run at finish.
     */
    private var uploadedImageMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * Number of uploads started; allUploadsDone compares it with the map size.
     */
    private var pendingUploadCount = AtomicInteger(0)
    /**
     * Paths whose upload has already started, so picking the same path again inserts another image
     * but starts no second upload.
     */
    private val uploadingImagePaths: MutableSet<String> = HashSet()

    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_rich_editor_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindToolbarActions()
    }

    private fun initView() {
        configureEditorWebView(hulk_editor)
        hulk_editor.setEditorHeight(500)
        hulk_editor.setPlaceholder(getString(R.string.item_sdk_retail_goods_please_input_goods_detail))
        hulk_editor.setDefaultTextColor(Color.parseColor(currentColor))
        // The callback gets an '&'-joined state string such as "BOLD&TEXTCOLOR=#D40000".
        hulk_editor.setOnDecorationChangeListener { s, _ ->
            Log.debug(logTag, s)
            // Flags are found by splitting on the '&' separator and matching whole names. A flag
            // reported alone, with no '&' on either side, is also read as set.
            boldSelected = s.split("&").contains("BOLD")
            italicSelected = s.split("&").contains("ITALIC")
            underlineSelected = s.split("&").contains("UNDERLINE")
            // Trace: "BOLD&TEXTCOLOR=#1989FA" sets currentColor to #1989FA and index 3; a color
            // outside the palette such as #123456 becomes currentColor, while indexOf returns -1
            // and max clamps the index to 0.
            if (autoColorEnabled) {
                val colorRgb: String?
                colorRgb = extractColorParam(s)
                if (!TextUtils.isEmpty(colorRgb)) {
                    // 黑色时保留当前选中的颜色
                    currentColor = if (TextUtils.equals("#000000", colorRgb)) {
                        currentColor
                    } else {
                        colorRgb!!
                    }
                    selectedColorIndex = if (TextUtils.equals("#000000", colorRgb)) {
                        selectedColorIndex
                    } else {
                        Math.max(0, textColors.indexOf(colorRgb!!))
                    }
                } else {
                    // No valid color in the state string resets to the first palette entry.
                    currentColor = textColors[0]
                    selectedColorIndex = 0
                }
            } else {
                // 手动选色后跳过一次自动同步
                autoColorEnabled = true
            }
        }
        // Optional starting HTML comes from the fragment arguments under defaultHtmlExtraKey.
        defaultHtml = arguments?.getString(defaultHtmlExtraKey)
        defaultHtml?.let {
            hulk_editor.html = it
        }
        // While either popup is showing, a touch on the editor only dismisses both and is consumed
        // by returning true; otherwise the editor handles it.
        hulk_editor.setOnTouchListener { _, _ ->
            val colorVisibility = textColorPopup?.isShowing() == true || textStylePopup?.isShowing() == true
            if (colorVisibility) {
                dismissTextColorPopup()
                dismissTextStylePopup()
                true
            } else {
                false
            }
        }
        // When the reported string is a local path that already has an upload mapping, the mapped
        // value is passed to removeImage instead; otherwise the string goes through as given.
        hulk_editor.setRemoveImageListener(object : HulkRichEditor.OnRemoveImageListener {
            override fun onRemoveImage(s: String) {
                if (uploadedImageMap.containsKey(s)) {
                    hulk_editor.removeImage(uploadedImageMap[s])
                } else {
                    hulk_editor.removeImage(s)
                }
            }
        })
        hulk_editor.focusEditor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code with RESULT_OK and non-null data is handled; the paths
        // are read from the "selected_items" list extra.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val selectedPicList = data.getStringArrayListExtra("selected_items")
            if (selectedPicList != null && !selectedPicList.isEmpty()) {
                insertPickedImages(selectedPicList)
            }
        }
    }

    override fun onDestroy() {
        // Stops the polling interval so its tick can no longer call finishWithResult once the
        // fragment is destroyed.
        uploadWaitSubscription?.unsubscribe()
        KeyboardUtil.hideKeyboard(activity)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hulk_editor.isEnabled = false
        KeyboardUtil.hideKeyboard(activity)
    }

    /**
     * Public entry point; when uploads are still pending it shows progress and hands off to
     * polling, which finishes later.
     */
    fun submit() {
        if (allUploadsDone()) {
            finishWithResult()
        } else {
            showProgress(false)
            waitForUploadsThenFinish()
        }
    }

    /**
     * 解析装饰状态字符串中的颜色参数，参数须以 colorParamName 开头，值须为 #RRGGBB
     */
    private fun extractColorParam(s: String): String? {
        // Trace: "BOLD&TEXTCOLOR=#D40000" splits into "BOLD" and "TEXTCOLOR=#D40000", and the
        // second unit yields "#D40000"; a lone "TEXTCOLOR=#D40000" takes the else branch. When
        // several units match, the last one wins.
        var colorRgb: String? = null
        val cutGroup = if (s.contains("&")) s.split("&") else null
        if (cutGroup != null) {
            for (unit in cutGroup) {
                if (unit.startsWith(colorParamName) && s.split("=").size > 1) {
                    colorRgb = unit.split("=")[1]
                }
            }
        } else if (s.startsWith(colorParamName) && s.split("=").size > 1) {
            colorRgb = s.split("=")[1]
        }
        // Only a '#' followed by six characters is returned, so "#FFF" or "red" give null.
        if (colorRgb != null && colorRgb.startsWith("#") && colorRgb.length == 7) {
            return colorRgb
        }
        return null
    }

    override fun onClick(v: View?) {
        // The three editing actions focus the editor first so style, color and image commands act
        // on it.
        when (v?.id) {
            R.id.rich_editor_text_style -> {
                focusEditorIfUnfocused()
                showTextStylePopup()
            }
            R.id.rich_editor_text_color -> {
                focusEditorIfUnfocused()
                showTextColorPop()
            }
            R.id.rich_editor_text_image -> {
                focusEditorIfUnfocused()
                openImagePicker()
            }
            R.id.rich_editor_hide_imm -> {
                KeyboardUtil.hideKeyboard(activity)
            }
        }
    }

    private fun focusEditorIfUnfocused() {
        if (!hulk_editor.isFocused) {
            hulk_editor.focusEditor()
        }
    }

    private fun dismissTextColorPopup() {
        textColorPopup?.run {
            if (this.isShowing()) {
                this.dismiss()
            }
        }
    }

    private fun dismissTextStylePopup() {
        textStylePopup?.run {
            if (this.isShowing()) {
                this.dismiss()
            }
        }
    }

    private fun bindToolbarActions() {
        rich_editor_text_style.setOnClickListener(this)
        rich_editor_text_color.setOnClickListener(this)
        rich_editor_text_image.setOnClickListener(this)
        rich_editor_hide_imm.setOnClickListener(this)
    }

    private fun showTextColorPop() {
        // The popup is built once and reused; each show rebinds the six pickers and resets their
        // colors and checked state from selectedColorIndex.
        if (textColorPopup == null) {
            textColorPopup = GoodsPopupWindow(activity, R.layout.item_sdk_retail_goods_online_text_color_pop, false)
            textColorPopup?.setBackground(PaintDrawable(0))
        }
        val colorPickerList = arrayOfNulls<RickEditorColorPicker>(textColors.size)
        colorPickerList[0] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color1)
        colorPickerList[1] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color2)
        colorPickerList[2] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color3)
        colorPickerList[3] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color4)
        colorPickerList[4] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color5)
        colorPickerList[5] = textColorPopup!!.findView<RickEditorColorPicker>(R.id.rich_editor_pick_color6)
        for (colorPickerButton in colorPickerList) {
            // A pick turns off the next auto sync, records the color string and index, then
            // colorClickListener sends the view's color to the editor and closes the popup.
            colorPickerButton?.setCircleButtonClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    autoColorEnabled = false
                    currentColor = colorPickerButton.colorStr
                    selectedColorIndex = colorPickerList.indexOf(colorPickerButton)
                    colorClickListener.onClick(v)
                }
            })
            colorPickerButton?.setColor(textColors[colorPickerList.indexOf(colorPickerButton)])
            colorPickerButton?.setChecked(selectedColorIndex == colorPickerList.indexOf(colorPickerButton))
        }
        // Shifts the popup 4dp left and up by twice the measured height of actions_layout.
        textColorPopup?.apply { this.showAsDropDown(rich_editor_text_color, -DensityUtil.dip2px(context, 4.0), -actions_layout.measuredHeight * 2) }
    }

    private val colorClickListener = View.OnClickListener { v ->
        val defaultColor = (v as CircleColorView).defaultColor
        hulk_editor.setTextColor(defaultColor)
        dismissTextColorPopup()
    }

    private fun showTextStylePopup() {
        // Built once like the color popup; each show copies the three style flags into the
        // buttons' selected state.
        if (textStylePopup == null) {
            textStylePopup = GoodsPopupWindow(activity, R.layout.item_sdk_retail_goods_online_text_style_pop, false)
            textStylePopup?.setBackground(PaintDrawable(0))
        }
        val boldBtn = textStylePopup!!.findView<ImageView>(R.id.rich_editor_bold)
        val italicBtn = textStylePopup!!.findView<ImageView>(R.id.rich_editor_italic)
        val underlineBtn = textStylePopup!!.findView<ImageView>(R.id.rich_editor_underline)
        boldBtn.isSelected = boldSelected
        italicBtn.isSelected = italicSelected
        underlineBtn.isSelected = underlineSelected
        boldBtn.setOnClickListener(boldClickListener)
        italicBtn.setOnClickListener(italicClickListener)
        underlineBtn.setOnClickListener(underlineClickListener)
        textStylePopup?.apply { this.showAsDropDown(rich_editor_text_style, -DensityUtil.dip2px(context, 14.0), -actions_layout.measuredHeight * 2) }
    }

    /**
     * Flips the button, mirrors the new state into boldSelected for the next popup opening and
     * toggles bold in the editor; a later decoration callback overwrites the flag from the caret.
     * The italic and underline listeners below follow the same steps.
     */
    private val boldClickListener = View.OnClickListener { v ->
        v.isSelected = !v.isSelected
        boldSelected = v.isSelected
        hulk_editor.setBold()
        dismissTextStylePopup()
    }

    private val italicClickListener = View.OnClickListener { v ->
        v.isSelected = !v.isSelected
        italicSelected = v.isSelected
        hulk_editor.setItalic()
        dismissTextStylePopup()
    }

    private val underlineClickListener = View.OnClickListener { v ->
        v.isSelected = !v.isSelected
        underlineSelected = v.isSelected
        hulk_editor.setUnderline()
        dismissTextStylePopup()
    }

    private fun openImagePicker() {
        // Up to nine images, no cropping, camera allowed; results come back through
        // onActivityResult under pickImageRequestCode.
        val pickParams = PortraitImagePickerActivity.PickParamsHolder()
                .setMaxCount(maxPickCount)
                .setNotCrop(true)
                .setShowCamera(true)
        PortraitImagePickerActivity.select(this, pickParams, pickImageRequestCode)
    }

    fun insertPickedImages(selectedPicUris: List<String>) {
        if (selectedPicUris.isEmpty()) {
            return
        }
        for (s in selectedPicUris) {
            hulk_editor.insertImage(s, "image")
            //第一次上传图片
            if (!uploadedImageMap.containsKey(s) && uploadingImagePaths.add(s)) {
                pendingUploadCount.getAndIncrement()
                uploadImage(s)
            }
        }
    }

    private fun uploadImage(imagePath: String) {
        // The string emitted by fetchToken is stored as the path's uploaded value; onCompleted
        // does nothing.
        val qiNiu = QiNiu(imagePath)
        qiNiu.fetchToken().subscribe(object : Subscriber<String>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                try {
                    if (e != null) {
                        ToastUtil.show(context, e.message)
                    }
                    // Mapping the path to "" lets allUploadsDone count the failed upload, and the
                    // local image is removed from the editor; at finish any leftover occurrence of
                    // the path is replaced with "". The try/catch stops exceptions from the toast
                    // or editor calls from escaping the callback.
                    uploadedImageMap[imagePath] = ""
                    hulk_editor.removeImage(imagePath)
                    Log.debug(logTag, "mUploadedImgMap add error $imagePath to \"\"")
                } catch (exception: Exception) {
                    Log.error(logTag, "Exception", exception)

                }
            }

            override fun onNext(t: String?) {
                // A null value adds no entry.
                t?.let {
                    uploadedImageMap[imagePath] = it
                    Log.debug(logTag, "mUploadedImgMap add $imagePath to $it")
                }
            }
        })
    }

    /**
     * On API 21 and above mixed content is always allowed, letting http resources load in an https
     * page; caching is off so each load is fetched fresh.
     */
    private fun configureEditorWebView(view: WebView) {
        view.settings.defaultTextEncodingName = "utf-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hulk_editor.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        view.settings.setSupportZoom(true)
        view.settings.javaScriptEnabled = true
        view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        view.settings.setAppCacheEnabled(false)
        view.settings.loadWithOverviewMode = true
        view.settings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
        view.settings.setBuiltInZoomControls(true)
        view.settings.pluginState = WebSettings.PluginState.ON
    }

    private fun allUploadsDone(): Boolean {
        // Example: three uploads started and two results stored gives 2 against 3, not done; with
        // no images both are 0 and submit finishes at once.
        return uploadedImageMap.size == pendingUploadCount.get()
    }

    private fun waitForUploadsThenFinish() {
        // Ticks run on the io scheduler and are observed on the main thread; each tick rechecks,
        // and on success the subscription unsubscribes itself, hides progress and finishes. There
        // is no timeout, so polling lasts until done or onDestroy.
        uploadWaitSubscription = Observable.interval(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    Log.debug(logTag, "wait...$it")
                    if (allUploadsDone()) {
                        uploadWaitSubscription?.unsubscribe()
                        dismissProgress()
                        Log.debug(logTag, "wait...success!")
                        finishWithResult()
                    }
                }, Action1 { Log.debug(logTag, "throwable", it.message)})
    }

    private fun finishWithResult() {
        // With empty HTML nothing happens and the activity stays open.
        if (hulk_editor != null && !TextUtils.isEmpty(hulk_editor.html)) {
            val content = hulk_editor.html
            Log.debug(logTag, "before replace:$content")
            val s = replaceUploadedImageUrls(content)
            Log.debug(logTag, "after replace:$s")
            KeyboardUtil.hideKeyboard(activity)
            val data = Intent()
            data.putExtra("RESULT_RICH_EDITOR", s)
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    private fun replaceUploadedImageUrls(s: String): String {
        // The whole HTML is URI-decoded first, so a "%20" in it becomes a space before matching
        // against the raw local paths stored as keys.
        var content = Uri.decode(s)

        val it = uploadedImageMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val localImgUrl = entry.key
            val netImgUrl = entry.value
            Log.debug(logTag, "$localImgUrl replace $netImgUrl")
            // Plain text replace of every occurrence of the local path.
            content = content.replace(localImgUrl, netImgUrl)

        }
        return content
    }

    companion object {
        /**
         * Argument key read in initView for the starting HTML; only this object can set it.
         */
        var defaultHtmlExtraKey = "EXTRA_RICH_EDITOR_DEFAULT_HTML"
            get() = field
            private set

        /**
         * Request code passed to the picker and matched in onActivityResult.
         */
        private var pickImageRequestCode = 0x1000
    }

}
