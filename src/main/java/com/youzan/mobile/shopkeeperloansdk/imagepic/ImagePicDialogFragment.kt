/*
 * Shows a cancelable list dialog with either a video-record or a take-photo entry, plus a
 * pick-from-gallery entry, and runs the matching ImagePicUtil action on the host activity.
 * newInstance stores the three request codes in the fragment arguments, and onCreateDialog reads
 * them back before it builds the list. Results therefore reach the activity's onActivityResult
 * under those codes. setSupportRecord must be called before the dialog is created, because it
 * picks the first entry and the gallery's MIME filter. The listener gets the photo file path as
 * soon as the camera is launched, and it is also told when the user cancels.
 */
package com.youzan.mobile.shopkeeperloansdk.imagepic

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.shopkeeperloansdk.R

class ImagePicDialogFragment : DialogFragment() {
    private var requestCodeForTakePhoto: Int = 0
    private var requestCodeForPickImg: Int = 0
    private var requestCodeForVideoRecord: Int = 0
    private var supportRecord = false
    /**
     * Set only through setCancelListener; while it is null, both callbacks are skipped.
     */
    var cancelListener: OnCancelListener? = null
        private set

    /**
     * A missing arguments bundle or key gives 0, because getInt returns 0 for absent keys and the
     * elvis covers a null bundle.
     */
    private fun loadArguments() {
        requestCodeForPickImg = arguments?.getInt("requestCodeForPickImg") ?: 0
        requestCodeForTakePhoto = arguments?.getInt("requestCodeForTakePhoto") ?: 0
        requestCodeForVideoRecord = arguments?.getInt("requestCodeForVideoRecord") ?: 0
    }

    /**
     * Read in onCreateDialog, so it has to be set before the dialog is shown. It replaces the
     * take-photo entry with the record entry and widens the gallery filter to video.
     */
    fun setSupportRecord(supportRecord: Boolean) {
        this.supportRecord = supportRecord
    }

    /**
     * This runs only when the dialog is cancelled by back press or an outside touch; the dismiss()
     * after a selection does not reach it.
     */
    override fun onCancel(dialog: DialogInterface) {
        cancelListener?.onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        loadArguments()
        // Resource IDs act as item keys. The adapter maps them to labels and the click handler
        // branches on them, so with supportRecord false the list is [take_photo,
        // select_from_local].
        val arr = ArrayList<Int>()
        if (supportRecord) {
            arr.add(R.id.pick_image_channel_record_support)
        } else {
            arr.add(R.id.pick_image_channel_take_photo)
        }
        arr.add(R.id.pick_image_channel_select_from_local)

        val builder = AlertDialog.Builder(activity!!, R.style.MarsTheme_AlertDialog)
        // No builder click listener is passed; the list view's own listener below handles each
        // choice and dismisses the dialog itself.
        val dialog = builder.setAdapter(PickImageAdapter(activity!!, arr), null).setCancelable(true).create()
        // A transparent ColorDrawable removes the press highlight on rows.
        dialog.listView.selector = ColorDrawable(0)
        dialog.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            @AutoTrackInstrumented
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                //AutoTrack埋点
                AutoTrackHelper.trackListView(parent, view, position);
                // Items are the Int resource IDs added to arr above.
                val res = parent.adapter.getItem(position) as Int
                if (res == R.id.pick_image_channel_take_photo) {
                    // the path of the file the photo is written to goes to the listener
                    val PATH = ImagePicUtil.captureImage(activity!!, requestCodeForTakePhoto)
                    cancelListener?.onPhotoTaken(PATH)
                } else if (res == R.id.pick_image_channel_select_from_local) {
                    ImagePicUtil.openGallery(activity!!, requestCodeForPickImg, supportRecord)
                } else if (res == R.id.pick_image_channel_record_support) {
                    ImagePicUtil.captureVideo(activity!!, requestCodeForVideoRecord)
                }
                // Every choice dismisses the dialog; because this is a dismiss and not a cancel,
                // onCancel is not called.
                this@ImagePicDialogFragment.dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Returns the fragment so it can be chained after newInstance.
     */
    fun setCancelListener(cancelListener: OnCancelListener): ImagePicDialogFragment {
        this.cancelListener = cancelListener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface OnCancelListener {
        fun onPhotoTaken(PATH: String)
        fun onCancel()
    }

    /**
     * Renders each resource ID as one item_list_dialog row. An ID matching none of the three known
     * entries gets empty text.
     */
    class PickImageAdapter(context: Context, objects: List<Int>) : BaseArrayAdapter<Int>(context, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused when the list supplies one.
            var view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_list_dialog, null)
            val res = getItem(position)!!
            var text = ""
            if (res == R.id.pick_image_channel_record_support)
                text = context.getString(R.string.take_record)
            else if (res == R.id.pick_image_channel_select_from_local)
                text = context.getString(R.string.pick_img_from_gallery)
            else if (res == R.id.pick_image_channel_take_photo)
                text = context.getString(R.string.take_photo)

            (view.findViewById(R.id.text) as TextView).text = text

            val divider = view.findViewById<View>(R.id.divider)
            // Only the last row hides its divider: with two items, position 0 shows it and
            // position 1 (count - 1) hides it.
            val showDivider = position != count - 1
            setViewsVisible(showDivider, divider)
            return view
        }

        companion object {
            /**
             * GONE is used rather than INVISIBLE, so hidden views take no layout space.
             */
            fun setViewsVisible(isVisible: Boolean, vararg views: View) {
                if (!views.isEmpty()) {
                    for (v in views) {
                        v.visibility = if (isVisible) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Request codes go into the arguments bundle so loadArguments can read them when the
         * dialog is built.
         */
        fun newInstance( requestCodeForPickImg: Int, requestCodeForTakePhoto: Int,
                        requestCodeForVideoRecord: Int): ImagePicDialogFragment {
            val fragment = ImagePicDialogFragment()
            val args = Bundle()
            args.putInt("requestCodeForPickImg", requestCodeForPickImg)
            args.putInt("requestCodeForTakePhoto", requestCodeForTakePhoto)
            args.putInt("requestCodeForVideoRecord", requestCodeForVideoRecord)
            fragment.arguments = args
            return fragment
        }
    }

}
