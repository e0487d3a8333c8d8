/*
 * Collects the connection details of a Wi-Fi printer (brand, device number and key) and passes
 * them on to RemotePrinterSettingActivity. The brand is picked from a list dialog and its display
 * label is written to the variety button. On submit, that label is looked up in brandCodes to get
 * the brand code that is sent on. setVariety gives the 365 brand a scan icon on the device number
 * field, which opens DeviceScanActivity and fills both number and key from the result. Pressing
 * next hides the keyboard and checks the fields in order. If all are filled, it builds a
 * RemotePrinterEntity and starts the settings screen.
 */
package com.dornevik.kdt.business.print.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.dornevik.kdt.core.utils.ViewUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiConnectPrinterFragment extends BaseFragment implements View.OnClickListener {

    protected ItemButtonView varietyButton;
    protected ItemEditTextView deviceNoInput;
    protected ItemEditTextView deviceKeyInput;
    protected View yilianyunContainer;
    protected ItemEditTextView yilianyunNameInput;
    protected ItemEditTextView yilianyunIdInput;
    protected ItemEditTextView yilianyunKeyInput;
    protected Button nextStepButton;

    /**
     * Display labels in dialog order; entry 0, the 365 label, is the default applied in
     * onViewCreated.
     */
    private List<String> varietyNames;
    /**
     * Maps each localized brand label to the code stored in printerBrand. The keys are labels, so
     * the text on varietyButton must match one of them exactly for the lookup to succeed.
     */
    private Map<String, String> brandCodes;

    protected void goToNextStep() {
        CommonUtils.hideKeyboard(activity);
        if (validateInputs()) {
            openPrinterSettings();
        }
    }

    protected void startDeviceScan() {
        Intent intent = new Intent(getContext(), DeviceScanActivity.class);
        // Request code 256 must match the check in onActivityResult, or the scanned values are
        // never copied into the fields.
        startActivityForResult(intent, 256);
    }

    protected boolean validateInputs() {
        // One alert is prepared up front and built with a message only when a check fails. The
        // first empty field, checked in the order number, key, then the three yilianyun fields,
        // ends the check and takes input focus. The yilianyun fields count only while their
        // container is visible.
        ZanDialog.AlertDialog alertDialog = ZanDialog.createAlertDialog(getContext());
        alertDialog.setPositiveTextRes(R.string.know).setCancelable(false);
        if (TextUtils.isEmpty(deviceNoInput.getText())) {
            alertDialog.setTitleRes(R.string.device_no_empty).build();
            deviceNoInput.requestInputFocus();
            return false;
        } else if (TextUtils.isEmpty(deviceKeyInput.getText())) {
            alertDialog.setTitleRes(R.string.device_key_empty).build();
            deviceKeyInput.requestInputFocus();
            return false;
        } else if (yilianyunContainer.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(yilianyunNameInput.getText())) {
                alertDialog.setTitleRes(R.string.device_yilianyun_name_empty).build();
                yilianyunNameInput.requestInputFocus();
                return false;
            } else if (TextUtils.isEmpty(yilianyunIdInput.getText())) {
                alertDialog.setTitleRes(R.string.device_yilianyun_id_empty).build();
                yilianyunIdInput.requestInputFocus();
                return false;
            } else if (TextUtils.isEmpty(yilianyunKeyInput.getText())) {
                alertDialog.setTitleRes(R.string.device_yilianyun_key_empty).build();
                yilianyunKeyInput.requestInputFocus();
                return false;
            }
        }
        return true;
    }

    protected void showVarietyDialog() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add(getContext().getString(R.string.device_variety_365));
        fields.add(getContext().getString(R.string.device_variety_feie));
        fields.add(getContext().getString(R.string.device_variety_yilianyun2));
        ZanDialog.createListDialog(getContext())
                .addItems(fields)
                .setSelectCallback(
                        new ZanDialog.ListSelectCallback() {
                            @Override
                            public void onSelect(int index, String s) {
                                // The third entry is shown with the device_variety_yilianyun2
                                // label, but the button gets device_variety_yilianyun instead,
                                // because only that label is a key in brandCodes. For example,
                                // picking it makes openPrinterSettings send "yilianyun".
                                if (index == 2) {
                                    setVariety(getString(R.string.device_variety_yilianyun));
                                } else {
                                    setVariety(s);
                                }
                            }
                        })
                .build();
    }

    protected void openPrinterSettings() {
        RemotePrinterEntity entity = new RemotePrinterEntity();
        entity.deviceKey = deviceKeyInput.getText();
        entity.deviceNo = deviceNoInput.getText();
        // Looks up the brand code by the button's current label, so with the feie label showing,
        // printerBrand becomes "feie".
        entity.printerBrand = String.valueOf(brandCodes.get(varietyButton.getText()));
        entity.printTimes = 1;
        entity.id = -1L;
        Bundle bundle = new Bundle();
        // The entity travels as a Serializable under "EXTRA_PRINTER_INFO", the key the settings
        // screen reads it from.
        bundle.putSerializable(
                "EXTRA_PRINTER_INFO",
                entity);
        Intent intent = new Intent(getContext(), RemotePrinterSettingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finishSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returns data overwrites the fields, so a cancelled scan
        // keeps what the user typed.
        if (256 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            deviceNoInput.setText(data.getStringExtra("scan_device_no"));
            deviceKeyInput.setText(data.getStringExtra("scan_device_key"));
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == varietyButton) {
            CommonUtils.hideKeyboard(activity);
            showVarietyDialog();
        } else if (v == nextStepButton) {
            goToNextStep();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both collections are filled here because onViewCreated reads the first label and
        // openPrinterSettings reads brandCodes.
        varietyNames = new ArrayList<>();
        varietyNames.add(getContext().getString(R.string.device_variety_365));
        varietyNames.add(getContext().getString(R.string.device_variety_feie));
        varietyNames.add(getContext().getString(R.string.device_variety_yilianyun));
        brandCodes = new HashMap<>();
        brandCodes.put(getContext().getString(R.string.device_variety_365), "365");
        brandCodes.put(getContext().getString(R.string.device_variety_feie), "feie");
        brandCodes.put(getContext().getString(R.string.device_variety_yilianyun), "yilianyun");
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_wifi_connect, container, false);
        varietyButton = ViewUtil.findChildView(view, R.id.device_variety);
        deviceNoInput = ViewUtil.findChildView(view, R.id.device_no);
        deviceKeyInput = ViewUtil.findChildView(view, R.id.device_key);
        yilianyunContainer = ViewUtil.findChildView(view, R.id.device_yilianyun_container);
        yilianyunNameInput = ViewUtil.findChildView(view, R.id.device_yilianyun_name);
        yilianyunIdInput = ViewUtil.findChildView(view, R.id.device_yilianyun_id);
        yilianyunKeyInput = ViewUtil.findChildView(view, R.id.device_yilianyun_key);
        nextStepButton = ViewUtil.findChildView(view, R.id.next_step);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default brand is the first entry, 365, so the scan icon is set up as soon as the
        // view appears.
        setVariety(varietyNames.get(0));
        varietyButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    protected void setVariety(String variety) {
        varietyButton.setText(variety);
        // Compared against the localized 365 label. Only that brand gets the scan icon, and any
        // other brand clears the icon by passing resource 0.
        if (TextUtils.equals(variety, getContext().getString(R.string.device_variety_365))) {
            deviceNoInput.setRightIcon(R.drawable.device_scan);
            deviceNoInput.setRightIconOnClickListner(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    startDeviceScan();
                }
            });
        } else {
            deviceNoInput.setRightIcon(0);
        }
        // Every brand change hides the yilianyun fields, which makes validateInputs skip them
        // until something shows the container again.
        yilianyunContainer.setVisibility(View.GONE);
    }
}
