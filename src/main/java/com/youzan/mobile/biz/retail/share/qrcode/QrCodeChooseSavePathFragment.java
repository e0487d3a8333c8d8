/*
 * Shows a bottom sheet with three text options: save the poster, save the QR code, or cancel. It
 * does no work itself; every option is wired to the listener given through setClickListener, and
 * the host decides what to do by view id. The QR type argument only changes the label of the QR
 * save option.
 */
package com.youzan.mobile.biz.retail.share.qrcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class QrCodeChooseSavePathFragment extends BottomSheetDialogFragment {

    public static final String TAG = "QrCodeChooseSavePathFragment";

    TextView savePosterButton;
    TextView saveButton;
    TextView cancelButton;

    private View.OnClickListener clickListener;

    /**
     * Must be called before the sheet's view is created, because onViewCreated attaches whichever
     * listener is set at that moment. Returns this for chaining.
     */
    public QrCodeChooseSavePathFragment setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_sdk_retail_fragment_qrcode_choose_save_path, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savePosterButton = (TextView) view.findViewById(R.id.qrcode_save_poster);
        saveButton = (TextView) view.findViewById(R.id.qrcode_save);
        cancelButton = (TextView) view.findViewById(R.id.qrcode_cancel);

        savePosterButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        if (getArguments() != null) {
            // A missing value or 0 (SIMPLE_QRCODE) gets the plain QR label, and any other value
            // gets the mini-program label.
            int qrCodeType = getArguments().getInt("EXTRA_QR_CODE_TYPE", 0);
            if (qrCodeType == ImageTextQrcodeGoodsFragment.QrCodeType.SIMPLE_QRCODE) {
                saveButton.setText(getString(R.string.item_sdk_retail_common_save_qrcode));
            } else {
                saveButton.setText(getString(R.string.item_sdk_retail_common_save_qrcode_miniprogram));
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
