/*
 * Shows an icon-and-title button from a Tangram cell and can pop up a tip bubble for the button
 * whose title matches a string broadcast through TangramObserverable. Each view registers itself
 * as an observer. update stores the broadcast title in a companion field shared by every instance,
 * then calls showTipWindow, which opens the bubble only on the matching button. The shared hasShow
 * flag stops any further bubble once one has been shown. postBindView retries when a bubble exists
 * but was never marked shown.
 */
package com.dornevik.kdt.overview.tangram

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.annotation.Keep
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.dornevik.kdt.overview.tangram.support.TangramObserverable
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.zui.YouzanPopupWindow
import java.util.Observable
import java.util.Observer

@Keep
class CDeliveryZButtonView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle, Observer {


    private val btnIcon : ImageView
    private val btnTitle : TextView
    /**
     * Holds the return of View.inflate with this view as root, which is this view itself; its size
     * positions the bubble.
     */
    private lateinit var allView: View
    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, 8.dpToPx(), 0, 8.dpToPx())

        allView = View.inflate(getContext(), R.layout.c_delivery_z_button_layout, this)
        btnIcon = findViewById(R.id.c_d_z_button_icon_img)
        btnTitle = findViewById(R.id.c_d_z_button_text_tv)
        setBackgroundColor(Color.WHITE)
        // Registration happens in init and again on each bind, since postUnBindView removes it.
        TangramObserverable.getInstance().addObserver(this)
    }

    override fun postBindView(b: BaseCell<*>?) {
        if (null != b) {
            TangramObserverable.getInstance().addObserver(this)
            // The title set here is what showTipWindow later compares with the broadcast string.
            btnTitle.text = b.getStringValue("title")
            if(null != popwindow && !hasShow){
                showTipWindow()
            }
            LogUtils.info("iconvalue",b.getStringValue("icon", ""))
            btnIcon.loadImgFromUrl(b.getStringValue("icon", ""))
            setOnClickListener {
                CDeliveryActionSupport.operateMethod(context, b)
            }
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
        // Without this, the view would keep receiving update calls while unbound; the next bind
        // registers it again.
        TangramObserverable.getInstance().deleteObserver(this)
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }
    var popwindow: YouzanPopupWindow? = null

    fun showTipWindow() {
        try {
            // A button whose title differs from the broadcast one closes any bubble it owns and
            // does nothing else.
            if(showTipTitle != btnTitle.text.toString()){
                popwindow?.close()
                return
            }
            popwindow?.close()
            // The context must be an Activity; otherwise the cast throws, the exception is caught,
            // and no bubble appears.
            popwindow = YouzanPopupWindow(context as Activity, R.layout.popup_window_tips, false)
            popwindow?.let { pop ->
                pop.getView().measure(0, 0)
                val w = pop.getView().measuredWidth
                val width = allView.width
                val height = allView.height
                LogUtils.debug("BUttontest", "w:"+width+"\t h:"+height)
                // Offsets in pixels: for a 200x100 button and a 120-wide bubble, x = 150 - 120 =
                // 30 and y = -200 + 20 = -180.
                val offsetx = width*3/4 - w
                val offsetY = 0 -height*2 + 20

                pop.getView().setOnClickListener {
                    pop.close()
                }
                pop.show(allView, offsetx, offsetY)
                hasShow = true
            }

        }catch (e:Exception){
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if(!hasShow) {
            // A non-String argument throws ClassCastException here, since the cast is unchecked
            // against other types.
            showTipTitle = arg as String
            showTipWindow()
        }
    }

    companion object{
        /**
         * Companion fields are shared by all instances, so one shown bubble blocks every later one
         * for the life of the process.
         */
        private var showTipTitle:String = ""
        private var hasShow = false
    }
}
