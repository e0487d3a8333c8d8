/*
 * Edits the automatic urge-payment setting: a switch turns it on or off and an input takes the
 * number of minutes. newInstance stores the starting state and minutes, and initSubclassData and
 * refreshViews fill the views from them. onCheckedChanged and onMinutesChanged keep the tip text
 * in step with the input. Saving hides the keyboard and asks isChanged whether the input differs
 * from the starting values. Only then does submitChange run: it validates the minutes, sends them
 * through SettingTask and, on a successful response, returns state and minutes to the caller and
 * finishes the host.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.TradesBaseResponseEntity;
import com.dornevik.kdt.business.trade.task.SettingTask;
import com.dornevik.kdt.business.trade.task.TradeApi;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

/**
 * 修改催付设置界面
 */
public class UrgePayFragment extends TradesLogisticDetailSettingBaseFragment {
    /**
     * Value sent as the state: 1 when the switch is on, 0 when it is off; set only in
     * submitChange.
     */
    private int urgeState;
    /**
     * Starting minutes from newInstance; submitChange overwrites it with the submitted value, or
     * with 0 when turning the setting off.
     */
    private int urgeMinutes;
    /**
     * Starting switch state from newInstance; isChanged compares the current switch against it.
     */
    private boolean urgeEnabled;

    @Override
    protected void initSubclassData() {
        autoCancelSwitch.setSwitchChecked(urgeEnabled);
        // Zero is treated as no minutes, so the input stays empty rather than showing 0.
        if (urgeMinutes != 0) {
            minutesInput.setText(String.valueOf(urgeMinutes));
        }
    }

    @Override
    protected void onSaveClicked() {
        hideKeyboard();
        if (isChanged()) {
            submitChange();
        }
    }

    @Override
    protected void refreshViews() {
        autoCancelSwitch.setTitle(R.string.setting_urge_pay_notification);
        minuteTipsView.setText(R.string.setting_urge_payauto_minute_tips);
        minutesTextView.setText(R.string.setting_urge_pay_notification_minutes_text);
        if (urgeEnabled) {
            // The tip gets the minutes followed by the unit text, e.g. 30 fills the placeholder
            // with "30" plus that unit string.
            minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips),
                    urgeMinutes + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
            minutesInput.setText(String.valueOf(urgeMinutes));
            moveCursorToEnd();
            minutesInput.setCursorVisible(false);
            showKeyboard();
        } else {
            minutesInput.setText("");
            // With the setting off, the tip is formatted with an empty string so no number shows.
            minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips), ""));
        }
    }

    /**
     * Side effect: when nothing differs from the starting values this also finishes the host
     * activity, so callers only submit on a true return. With the switch still on, an empty minutes
     * field always counts as changed.
     */
    public boolean isChanged() {//是否需要提交改变
        boolean isChanged = true;
        // Unchanged only when the switch matches the starting state and either it is off, where
        // minutes don't matter, or the input equals the starting minutes: starting on with 30,
        // input "30" is unchanged and finishes the host, while "45" counts as changed.
        if (urgeEnabled == autoCancelSwitch.isChecked()) {
            if (!autoCancelSwitch.isChecked() || (!"".equals(minutesInput.getText().toString()) && urgeMinutes == Integer.parseInt(minutesInput.getText().toString()))) {
                isChanged = false;
            }
        }
        if (isChanged == false) {
            getHostActivity2().finish();
        }
        return isChanged;
    }

    public void submitChange() {
        // Turning off also resets minutes to 0, so the request carries state 0 and minutes 0.
        if (autoCancelSwitch.isChecked()) {
            urgeState = 1;
        } else {
            urgeState = 0;
            urgeMinutes = 0;
        }
        // With the switch on, only a positive number is accepted: empty input or "0" shows the
        // zero-minutes dialog and returns before any request, leaving the screen open.
        if (urgeState == 1 && minutesInput.getText() != null && !"".equals(minutesInput.getText().toString()) && Integer.parseInt(minutesInput.getText().toString()) > 0) {
            urgeMinutes = Integer.parseInt(minutesInput.getText().toString());
        } else if (urgeState == 1) {
            DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.zero_minutes_tips, R.string.know, false);
            return;
        }
        SettingTask task = new SettingTask();
        // The URL carries state and minutes; the callback shows progress when the request starts
        // and hides it in onFinish.
        task.updateSetting(activity, TradeApi.getAutoUrgeUrl(urgeState, urgeMinutes), new BaseTaskCallback<TradesBaseResponseEntity>() {
            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onSuccess(TradesBaseResponseEntity data, int id) {
                // A null body or a null inner response produces no toast and leaves the screen
                // open.
                if (data != null && data.getTradesBaseResponse() != null) {
                    if (data.getTradesBaseResponse().isSuccess()) {
                        ToastUtils.show(activity, R.string.change_success);
                        Intent result = new Intent();
                        // The caller reads back the submitted state and minutes under the keys
                        // defined on UrgePayActivity.
                        result.putExtra(UrgePayActivity.URGE_PAY_STATE, urgeState);
                        result.putExtra(UrgePayActivity.URGE_PAY_MINUTES, urgeMinutes);
                        activity.setResult(4, result);
                        getHostActivity2().finish();
                    } else {
                        ToastUtils.show(activity, R.string.wsc_trade_modify_failed);
                    }
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {//自动开启催付设置，显示分钟输入框，提示输入分钟
            // Turning on shows the notification view; the off branch below does not hide it again.
            urgePayNotificationView.setVisibility(View.VISIBLE);
            // Reads the typed value into a local, so a later isChanged still compares against
            // the starting value.
            int minutes = "".equals(minutesInput.getText().toString()) ? 0 : Integer.parseInt(minutesInput.getText().toString());//如果分钟不为空，取值，赋值给urgeMinutes
            if (minutes >= 0) {
                minuteTipsView.setVisibility(View.VISIBLE);
                minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips),
                        minutes + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
            }
            // A zero or empty input is cleared and the tip loses its number, so 0 is never left in
            // the field.
            if (minutes == 0) {
                minutesInput.setText("");
                minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips), ""));
            }
            if (minutesInput.getText() != null) {
                moveCursorToEnd();
                showKeyboard();
            }
        } else {//清空分钟输入，隐藏键盘
            // Switching off clears the minutes, so turning back on starts from an empty field.
            minutesInput.setText("");
            minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips), ""));
            hideKeyboard();
        }
    }

    @Override
    protected void onMinutesChanged(String s) {
        // Mirrors the tip for typed text: "" or "0" gives the tip without a number, "15" gives
        // "15" followed by the unit text.
        if ("".equals(s) || Integer.parseInt(s) == 0) {
            minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips), ""));
        } else {
            minuteTipsView.setText(String.format(getString(R.string.setting_urge_payauto_minute_tips),
                    s + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
        }
    }

    /**
     * The values go into fields, not into the arguments bundle, so a fragment recreated by the
     * system starts with false and 0.
     */
    public static UrgePayFragment newInstance(boolean urgeEnabled, int urgeMinutes) {
        UrgePayFragment fragment = new UrgePayFragment();
        fragment.urgeEnabled = urgeEnabled;
        fragment.urgeMinutes = urgeMinutes;
        return fragment;
    }
}
