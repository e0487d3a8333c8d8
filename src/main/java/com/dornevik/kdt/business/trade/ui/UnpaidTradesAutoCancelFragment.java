/*
 * Screen for setting the time after which unpaid orders are cancelled, built on a shared settings
 * base fragment that supplies the minute input, the tips label and the switch. The host passes the
 * current flag and minutes through newInstance. refreshViews and initSubclassData fill the input,
 * and onMinutesChanged keeps the tip text in step while the user types. Saving posts the entered
 * minutes with auto-cancel enabled; on success the state and minutes go back to the caller and the
 * screen finishes.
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
 * 未付款关闭交易
 */
public class UnpaidTradesAutoCancelFragment extends TradesLogisticDetailSettingBaseFragment {

    /**
     * Minutes from the host; overwritten by the parsed input on submit or when the switch changes.
     */
    private int minutes;
    private boolean autoCancelEnabled;
    /**
     * Sent as the state extra of the result; submitAutoCancelSetting resets it to 1 before each
     * request.
     */
    private int state = 1;

    /**
     * 初始化数据
     */
    @Override
    protected void initSubclassData() {
        // Zero means no time is set, so the input is left empty rather than showing 0.
        if (minutes != 0) {
            minutesInput.setText(minutes + "");
        }
    }

    @Override
    protected void onSaveClicked() {
        hideKeyboard();
        // Only changed values are sent to the server.
        if (hasChanges()) {
            submitAutoCancelSetting();
        }
    }

    @Override
    protected void refreshViews() {
        // The base layout's switch row is hidden, so this screen is driven by the minutes input
        // alone.
        switchLayout.setVisibility(View.GONE);
        minutesTextView.setText(R.string.setting_not_paid_trades_cancle_auto_minutes_text);
        // Enabled: the tip and the input show the current minutes, for example 30 followed by the
        // minute unit, and the keyboard opens with the cursor at the end. Disabled: both are
        // cleared.
        if (autoCancelEnabled) {
            minuteTipsView.setText(String.format(getString(R.string.setting_unpaid_trades_minute_tip), minutes + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
            minutesInput.setText(minutes + "");
            moveCursorToEnd();
            minutesInput.setCursorVisible(false);
            showKeyboard();
        } else {
            minutesInput.setText("");
            minuteTipsView.setText(String.format(getResources().getString(R.string.setting_unpaid_trades_minute_tip), ""));
        }
    }

    /**
     * 关闭事件是否有更改
     *
     * @return true有变化
     */
    public boolean hasChanges() {
        // Side effect: when nothing changed, the host activity is finished right here, so callers
        // such as onBackPressed need no close path of their own. An empty input counts as a
        // change only when minutes were set. Non-numeric text would throw.
        if ("".equals(minutesInput.getText().toString()) ? minutes != 0 : minutes != Integer.parseInt(minutesInput.getText().toString())) {
            return true;
        } else {
            getHostActivity2().finish();
            return false;
        }
    }

    /**
     * 提交自动关闭设置
     */
    public void submitAutoCancelSetting() {
        // state is fixed at 1, so the else-if runs only when the input is null, empty or not above
        // zero; it then shows a tip dialog and sends nothing. For input "15", minutes becomes 15
        // and the request carries state 1 and 15. Non-numeric text would throw.
        state = 1;
        if (state == 1 && minutesInput.getText() != null && !"".equals(minutesInput.getText().toString()) && Integer.parseInt(minutesInput.getText().toString()) > 0) {
            minutes = Integer.parseInt(minutesInput.getText().toString());
        } else if (state == 1) {
            DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.zero_minutes_tips, R.string.know, false);
            return;
        }
        // The request URL is built from state and minutes; progress shows from onStart until
        // onFinish.
        new SettingTask().postSetting(activity, TradeApi.getAutoCancelUrl(state, minutes),  new BaseTaskCallback<TradesBaseResponseEntity>() {
            @Override
            public void onResponse(TradesBaseResponseEntity response, int code) {
                if (response != null && response.getTradesBaseResponse() != null) {
                    if (response.getTradesBaseResponse().isSuccess()) {
                        ToastUtils.showResToast(activity, R.string.change_success);
                        Intent intent = new Intent();
                        // The caller receives RESULT_UPDATE with the state as int 1 and the saved
                        // minutes, under the same keys that handleAutoCancelResult reads.
                        intent.putExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_STATE, state);
                        intent.putExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_MINUTES, minutes);
                        activity.setResult(UnpaidTradesAutoCancelActivity.RESULT_UPDATE, intent);
                        getHostActivity2().finish();
                    } else {
                        // A failed save flips autoCancelSwitch to its opposite with edited cleared
                        // during the change, then shows a failure toast; a null response or body
                        // does nothing.
                        edited = false;
                        autoCancelSwitch.setSwitchChecked(!autoCancelSwitch.isChecked());
                        edited = true;
                        ToastUtils.showResToast(activity, R.string.wsc_trade_modify_failed);
                    }
                }
            }

            @Override
            public void onStart(RequestApi api) {
                super.onStart(api);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

        });

    }

    /**
     * 取消订单事件
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Turning on reads the input, treating empty as 0. A value of 0 clears the input and the
        // tip; any other value, for example 20, appears in the tip; the keyboard then opens.
        // Turning off clears both and hides the keyboard.
        if (state) {
            urgePayNotificationView.setVisibility(View.VISIBLE);
            minutes = "".equals(minutesInput.getText().toString()) ? 0 : Integer.parseInt(minutesInput.getText().toString());
            if (minutes >= 0) {
                minuteTipsView.setVisibility(View.VISIBLE);
                minuteTipsView.setText(String.format(activity.getString(R.string.setting_unpaid_trades_minute_tip), minutes + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
            }
            if (minutes == 0) {
                minutesInput.setText("");
                minuteTipsView.setText(String.format(activity.getString(R.string.setting_unpaid_trades_minute_tip), ""));
            }
            if (minutesInput.getText() != null) {
                moveCursorToEnd();
                showKeyboard();
            }
        } else {
            minutesInput.setText("");
            minuteTipsView.setText(String.format(activity.getString(R.string.setting_unpaid_trades_minute_tip), ""));
            hideKeyboard();
        }
    }

    /**
     * 分钟发生了变化
     *
     * @param s 当前值s
     */
    @Override
    protected void onMinutesChanged(String s) {
        // Empty text or a value of 0 shows the tip without a time; otherwise, for example "25",
        // the tip shows that value followed by the minute unit. Non-numeric text would throw.
        if ("".equals(s) || Integer.parseInt(s) == 0) {
            minuteTipsView.setText(String.format(getString(R.string.setting_unpaid_trades_minute_tip), ""));
        } else {
            minuteTipsView.setText(String.format(getString(R.string.setting_unpaid_trades_minute_tip), s + getString(R.string.setting_not_paid_trades_cancle_auto_minute)));
        }
    }

    /**
     * 创建fragment
     *
     * @param state   状态
     * @param minutes 分钟数
     * @return UnpaidTradesAutoCancelFragment
     */
    public static UnpaidTradesAutoCancelFragment newInstance(boolean state, int minutes) {
        // The flag and minutes are stored straight into fields rather than in an arguments Bundle.
        UnpaidTradesAutoCancelFragment fragment = new UnpaidTradesAutoCancelFragment();
        fragment.autoCancelEnabled = state;
        fragment.minutes = minutes;
        return fragment;
    }
}
