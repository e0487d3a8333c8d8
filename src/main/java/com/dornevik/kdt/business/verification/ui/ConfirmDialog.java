/*
 * Shows a confirmation dialog with a prompt, two buttons and a tip checkbox that starts ticked.
 * The texts, the preference key and the positive button color travel from a Builder through the
 * arguments Bundle and are read back in onCreate. onCreateView looks up the views, and
 * onViewCreated then applies those values to them. The caller sets the listeners. Clicks only
 * forward to them, so dismissing the dialog is left to the listener.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {
    private String prompt;
    private TextView promptView;
    private CheckBox checkBox;
    private TextView noMoreTipView;
    private String positiveButtonText;
    private String negativeButtonText;
    private String noMoreTipText;
    private Button negativeButton;
    private Button positiveButton;

    private OnPositiveButtonClicked positiveListener;
    private OnNegativeButtonClicked negativeListener;
    private String saveTag;
    private int positiveButtonColor;

    /**
     * Copies each Builder field into the arguments so that onCreate can read them back.
     * positiveButtonColor is a color resource id, not a color value.
     */
    public static ConfirmDialog newInstance(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putString("promting_extra", builder.prompt);
        bundle.putString("positive_button_extra", builder.positiveButtonText);
        bundle.putString("negative_button_extra", builder.negativeButtonText);
        bundle.putString("no_more_tip_extra", builder.noMoreTipText);
        bundle.putString("save_tag_extra", builder.saveTag);
        bundle.putInt("positive_button_color_extra", builder.positiveButtonColor);
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Each branch does nothing when its listener is not set.
        if (v.getId() == R.id.dialog_confirm_negative_button) {
            if (negativeListener != null) {
                negativeListener.onNegativeButtonClick();
            }
        } else if (v.getId() == R.id.dialog_confirm_positive_button) {
            // The preference is written only on a positive click while a positive listener is set.
            // When the box is ticked, true is stored under saveTag before the callback runs. An
            // unticked box writes nothing, so any value stored earlier is left as it was.
            if (positiveListener != null) {
                if (checkBox.isChecked()) {
                    PrefUtils.getApp().putValue(saveTag, true);
                }
                positiveListener.onPositiveButtonClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check; newInstance always sets the arguments.
        prompt = bundle.getString("promting_extra");
        positiveButtonText = bundle.getString("positive_button_extra");
        negativeButtonText = bundle.getString("negative_button_extra");
        noMoreTipText = bundle.getString("no_more_tip_extra");
        saveTag = bundle.getString("save_tag_extra");
        positiveButtonColor = bundle.getInt("positive_button_color_extra");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the title bar is removed from the dialog
        // window before the content is shown.
        View view = inflater.inflate(R.layout.fragment_confirm_dialog, null, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        promptView = (TextView) view.findViewById(R.id.dialg_confirm_prompt);
        checkBox = (CheckBox) view.findViewById(R.id.dialog_confirm_checkbox);
        noMoreTipView = (TextView) view.findViewById(R.id.dialog_confirm_no_more_text);
        negativeButton = (Button) view.findViewById(R.id.dialog_confirm_negative_button);
        positiveButton = (Button) view.findViewById(R.id.dialog_confirm_positive_button);

        return view;
    }

    @AutoTrackInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        promptView.setText(prompt);
        noMoreTipView.setText(noMoreTipText);
        negativeButton.setText(negativeButtonText);
        positiveButton.setText(positiveButtonText);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // The stored resource id is resolved to an actual color here, so whatever id the Builder
        // holds must name an existing color resource.
        positiveButton.setTextColor(ContextCompat.getColor(getContext(), positiveButtonColor));
        // The box starts ticked, so a positive click saves the flag unless the user unticks it
        // first.
        checkBox.setChecked(true);
    }

    public void setOnPositiveButtonClickedListener(OnPositiveButtonClicked onPositiveButtonClicked) {
        this.positiveListener = onPositiveButtonClicked;
    }

    public void setOnNegativeButtonClickedListener(OnNegativeButtonClicked onNegativeButtonClicked) {
        this.negativeListener = onNegativeButtonClicked;
    }

    public static class Builder {
        String prompt;
        String positiveButtonText;
        String negativeButtonText;
        String noMoreTipText;
        String saveTag;
        int positiveButtonColor;

        /**
         * Sets localized defaults for the button and tip texts and the default positive color.
         * saveTag is the preference key written when the box is ticked. prompt stays null until
         * setPrompt is called.
         */
        public Builder(Context context, String saveTag) {
            negativeButtonText = context.getString(R.string.cancel);
            positiveButtonText = context.getString(R.string.confirm);
            noMoreTipText = context.getString(R.string.dialog_no_more_tip);
            positiveButtonColor = R.color.confirm_dialog_default_color;
            this.saveTag = saveTag;
        }

        public Builder setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }
    }

    public interface OnPositiveButtonClicked {
        void onPositiveButtonClick();
    }

    public interface OnNegativeButtonClicked {
        void onNegativeButtonClick();
    }
}
