/*
 * Shows the business-side revert hint as a bottom sheet: onCreateDialog supplies a BottomDialog,
 * onCreateView inflates the hint layout into it, and onViewCreated makes a tap on the guide image
 * dismiss the sheet. Once an activity is attached, it also records the business first-convert
 * setting as true.
 */
package com.youzan.mobile.zanim.frontend.newconversation.revert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog
import com.youzan.mobile.zanim.global.GlobalLocalSettings

class MessageRevertBusinessHintDialogFragment : AppCompatDialogFragment() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        activity?.also {

        } ?: {
        }()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached yet; passing the fragment's theme lets
        // the bottom sheet use the style set on this fragment.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_revert_business_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also {
            view.findViewById<ImageView>(R.id.iv_guide).setOnClickListener {
                dismiss()
            }

            // The flag is saved as soon as the view is built, not on dismiss, so it stays set even
            // if the guide image is never tapped; nothing is saved when no activity is attached.
            GlobalLocalSettings.setBusinessFirstConvert(activity!!, true)

        } ?: {
        }()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
