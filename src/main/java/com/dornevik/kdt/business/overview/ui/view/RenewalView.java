/*
 * Shows a renewal banner built from a ShopRenewalModel given to setData. The banner holds a
 * message, an optional message button and an optional apply button. Tapping the message or its
 * button opens an AlertDialog built from the model's popupMessage and popupAction entries. Tapping
 * apply goes to the listener set through setOnApplyBtnClickListener. setData must run before
 * either message tap, because showPopupDialog reads the stored model.
 */
package com.dornevik.kdt.business.overview.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.overview.model.ShopRenewalModel;
import com.dornevik.kdt.core.utils.ColorUtils;
import com.dornevik.kdt.medium.utils.DialogUtil;
import com.dornevik.kdt.medium.utils.StringUtil;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.ViewUtil;

/**
 * The view is its own click listener for all three child views, so onClick tells them apart by
 * view id.
 */
public class RenewalView extends RelativeLayout implements View.OnClickListener {

    private TextView mMessageView;
    private TextView mMessageButton;
    private TextView mApplyButton;

    /**
     * Holds the model from the last setData call and stays null until then; showPopupDialog reads
     * it directly.
     */
    private ShopRenewalModel renewalModel;

    /**
     * Every constructor calls initView after super, so the child views and their listeners exist
     * however the view is created.
     */
    public RenewalView(Context context) {
        super(context);
        initView();
    }

    public RenewalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RenewalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi
    public RenewalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Inflates renewal_layout with this view as parent, so the ids looked up below are found
        // among its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.renewal_layout, this);
        mMessageView = (TextView) ViewUtil.findView(this, R.id.msg);
        mMessageButton = (TextView) ViewUtil.findView(this, R.id.msg_btn);
        mApplyButton = (TextView) ViewUtil.findView(this, R.id.apply);
        mMessageView.setOnClickListener(this);
        mMessageButton.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);
    }

    /**
     * Button styling follows backgroundColor. When it contains the text f24443 in any letter case,
     * for example "#F24443", the message button gets the white border and apply shows only if
     * hasApplyButton is 1. Any other value gives the blue border and always hides apply. The
     * message text and colors are applied only for non-empty strings, so an empty message keeps
     * the previous text.
     */
    public void setData(ShopRenewalModel model) {
        renewalModel = model;
        if (StringUtil.isNotEmpty((CharSequence) model.message)) {
            mMessageView.setText(model.message);
        }
        if (model.backgroundColor.toLowerCase().contains("f24443")) {
            mMessageButton.setBackgroundResource(R.drawable.button_round_border_white);
            if (model.hasApplyButton == 1) {
                mApplyButton.setVisibility(VISIBLE);
            } else {
                mApplyButton.setVisibility(GONE);
            }
        } else {
            mMessageButton.setBackgroundResource(R.drawable.button_round_border_blue);
            mApplyButton.setVisibility(GONE);
        }
        if (StringUtil.isNotEmpty((CharSequence)model.messageColor)) {
            mMessageView.setTextColor(ColorUtils.parseHexColor(model.messageColor));
        }
        // The background is parsed from the same string that chose the button style above.
        if (StringUtil.isNotEmpty((CharSequence)model.backgroundColor)) {
            setBackgroundColor(ColorUtils.parseHexColor(model.backgroundColor));
        }
        // Only a hasButton of exactly 1 shows the message button; any other value hides it.
        mMessageButton.setVisibility(model.hasButton ==1? VISIBLE:GONE);
    }

    /**
     * popupAction entries are read in order. Entry 0 opens its button link in a webview. Entry 1 closes
     * the dialog. With three or more entries, entry 1's label also goes on the neutral button and
     * the negative button is relabelled with entry 2.
     */
    private void showPopupDialog() {
        final Context context = getContext();
        // Each button below is added only when popupAction has enough entries; with an empty list
        // the dialog shows only the message.
        AlertDialog.Builder builder = DialogUtil.createMessageBuilder(context, renewalModel.popupMessage);
        if (renewalModel.popupAction.size() > 0) {
            builder.setPositiveButton(renewalModel.popupAction.get(0).buttonName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the link through an implicit intent action rather than a named
                            // activity, after passing the URL through UrlUtils.formatUrl.
                            Intent intent = new Intent("com.dornevik.kdt.action.VIEW_IN_WEBVIEW");
                            intent.putExtra("webview_link_url",
                                    UrlUtils.formatUrl(renewalModel.popupAction.get(0).buttonLink));
                            context.startActivity(intent);
                        }
                    });
        }
        if (renewalModel.popupAction.size() > 1) {
            builder.setNegativeButton(renewalModel.popupAction.get(1).buttonName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        if (renewalModel.popupAction.size() > 2) {
            builder.setNeutralButton(renewalModel.popupAction.get(1).buttonName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // This replaces the negative button set earlier. Its listener does nothing itself, so
            // pressing it relies on AlertDialog's default dismissal on button press.
            builder.setNegativeButton(renewalModel.popupAction.get(2).buttonName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        // 显示弹框
        AlertDialog alertDialog = builder.create();
        // The button style is applied to the created dialog before show.
        DialogUtil.applyButtonStyle(getContext(), alertDialog, 3);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // msg and msg_btn share one path, so tapping the text or its button opens the same popup.
        switch (v.getId()) {
            case R.id.msg:
            case R.id.msg_btn:
                showPopupDialog();
                break;
            case R.id.apply:
                // A tap on apply with no listener set does nothing.
                if (mListener != null) {
                    mListener.onApply(v);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Set through setOnApplyBtnClickListener and may stay null, which onClick checks before
     * calling it.
     */
    private OnApplyBtnClickListener mListener;

    public void setOnApplyBtnClickListener(OnApplyBtnClickListener listener) {
        mListener = listener;
    }

    public interface OnApplyBtnClickListener {
        void onApply(View v);
    }
}
