/*
 * Shows and edits a shop's order notification settings. When the view is created it fetches the
 * stored settings and fills two timed rows (auto-cancel and auto-urge), a feedback status label
 * and two switches. Toggling either switch sends that single value at once through SettingTask,
 * and the switch reverts if the reply reports failure or the request errors. Tapping the
 * auto-cancel or urge row opens its editor activity for a result, and that result comes back
 * through handleAutoCancelResult or handleUrgePayResult. The pay and deliver guard flags must be
 * false around any switch change made by code, or that change is sent back to the server.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.TradesBaseResponseEntity;
import com.dornevik.kdt.business.trade.entity.TradesLogisticsNotificationEntity;
import com.dornevik.kdt.business.trade.entity.TradesLogisticsNotificationItem;
import com.dornevik.kdt.business.trade.task.SettingTask;
import com.dornevik.kdt.business.trade.task.TradeApi;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ItemSwitchView;

/**
 * 消息提醒设置
 */
public class TradesLogisticsNotificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starting values that bindSettings replaces with the loaded ones; they reach the editor
     * screens only if a row is tapped before loading finishes.
     */
    private int autoCancelMinutes = 50;
    private int autoUrgeMinutes = 40;

    /**
     * Guards for the two switch listeners: while a flag is false, its onCheckedChanged returns
     * before sending anything, so code that sets a switch clears the matching flag first and
     * restores it afterwards.
     */
    private boolean payListenerEnabled = false;
    private boolean deliverListenerEnabled = false;
    private boolean autoCancelEnabled = false;
    private boolean autoUrgeEnabled = false;
    /**
     * Last value chosen or loaded for each switch; the submit methods read these to build the
     * request and, on failure, set the switch to the opposite value.
     */
    private boolean paySuccessEnabled = false;
    private boolean sendWhenDeliverEnabled = false;
    private boolean feedbackEnabled = false;

    private TextView autoCancelStateView;
    private TextView autoUrgeStateView;
    private ItemSwitchView paySuccessSwitch;
    private ItemSwitchView sendWhenDeliverSwitch;
    private TextView feedbackStateView;

    private View autoCancelView;
    private View urgePayView;
    private View feedbackView;
    /**
     * Settings from the last successful load; it stays null until then, and bindSettings reads it
     * without a null check, so bindSettings may only run after a load has stored it.
     */
    private TradesLogisticsNotificationItem notificationItem;


    /**
     * Takes no arguments; all state comes from the server load started in onCreateView.
     */
    public static TradesLogisticsNotificationFragment newInstance() {
        return new TradesLogisticsNotificationFragment();
    }

    /**
     * 加载后台数据
     */
    private void loadSettings() {
        // Both guards are enabled before the request, so the switches respond to the user even if
        // the load fails and bindSettings never runs.
        payListenerEnabled = true;
        deliverListenerEnabled = true;
        showProgress();
        new SettingTask().getSetting(activity, new BaseTaskCallback<TradesLogisticsNotificationEntity>() {
            @Override
            public void onResponse(TradesLogisticsNotificationEntity tradesLogisticsNotificationEntity, int i) {
                // A null entity or item keeps the defaults and leaves the views unchanged; in
                // every case onFinish hides the progress shown above.
                if (tradesLogisticsNotificationEntity!=null&&tradesLogisticsNotificationEntity.getTradesLogisticsNotificationItem()!=null) {
                    notificationItem = tradesLogisticsNotificationEntity.getTradesLogisticsNotificationItem();
                    bindSettings();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * 绑定数据到页面
     */
    private void bindSettings() {
        // Copies the loaded values into the fields that onClick later passes on, so the editor
        // screens open with the server's settings.
        autoCancelMinutes = notificationItem.getAutoCancelMinutes();
        autoUrgeMinutes = notificationItem.getAutoUrgeMinutes();
        autoCancelEnabled = notificationItem.isAutoCancel();
        if (autoCancelEnabled) {
            // An enabled row shows its minute count formatted into settings_urge_value, for
            // example 30 when auto-cancel is on; a disabled row shows a fixed disabled label but
            // keeps its minutes for the editor.
            autoCancelStateView.setText(String.format(activity.getString(R.string.settings_urge_value), autoCancelMinutes));
        } else {
            autoCancelStateView.setText(R.string.wsc_trade_coupon_disabled);
        }
        autoUrgeEnabled = notificationItem.isAutoUrge();
        if (autoUrgeEnabled) {
            autoUrgeStateView.setText(String.format(activity.getString(R.string.settings_urge_value), autoUrgeMinutes));
        } else {
            autoUrgeStateView.setText(R.string.wsc_trade_coupon_disabled);
        }
        feedbackEnabled = notificationItem.isSendFeedBack();
        if (feedbackEnabled) {
            feedbackStateView.setText(R.string.already_open);
        } else {
            feedbackStateView.setText(R.string.already_closed);
        }

        // The listeners are switched off so that setting the switches to the loaded values does
        // not post those same values back to the server.
        payListenerEnabled = false;
        deliverListenerEnabled = false;

        paySuccessEnabled = notificationItem.isSendPaySuccess();
        paySuccessSwitch.setSwitchChecked(paySuccessEnabled);
        sendWhenDeliverEnabled = notificationItem.isSendWhenDeliver();
        sendWhenDeliverSwitch.setSwitchChecked(sendWhenDeliverEnabled);
        payListenerEnabled = true;
        deliverListenerEnabled = true;
    }

    /**
     * 提交付款后设置
     */
    private void submitPaySuccessSetting() {
        // The server takes 1 or 0; paySuccessEnabled already holds the state the user just toggled
        // to, because the switch listener stored it before calling this method.
        int state = paySuccessEnabled ? 1 : 0;
        new SettingTask().updateSettingQuietly(activity, TradeApi.getSendPaySuccessUrl(state), new BaseTaskCallback<TradesBaseResponseEntity>() {
            @Override
            public void onResponse(TradesBaseResponseEntity response, int code) {
                if (response != null && response.getTradesBaseResponse() != null) {
                    if (response.getTradesBaseResponse().isSuccess()) {
                        // On success the switch is set to the value it already shows, and a
                        // success toast follows.
                        paySuccessSwitch.setSwitchChecked(paySuccessEnabled);
                        ToastUtils.showResToast(activity, R.string.change_success);
                    } else {
                        // A reply that reports failure reverts the switch the same way, but unlike
                        // a failed request it shows no toast; a null response or body changes
                        // nothing.
                        payListenerEnabled = false;
                        paySuccessSwitch.setSwitchChecked(!paySuccessEnabled);
                        payListenerEnabled = true;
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

            @Override
            public void onRequestError(ErrorResponse response) {
                super.onRequestError(response);
                // The switch goes back to its state before the toggle while its listener is off,
                // so the revert is not sent as a new change; paySuccessEnabled keeps the rejected
                // value until the next toggle.
                payListenerEnabled = false;
                paySuccessSwitch.setSwitchChecked(!paySuccessEnabled);
                payListenerEnabled = true;
                ToastUtils.showResToast(activity, R.string.wsc_trade_modify_failed);
                // A second toast shows the message carried by the error response.
                ToastUtils.showTextToast(getHostActivity2(), response.getMsg());
            }
        });
    }

    /**
     * 提交商家发货提醒
     */
    private void submitSendWhenDeliverSetting() {
        // Same 1/0 encoding and revert handling as submitPaySuccessSetting, applied to the
        // delivery reminder switch and its own guard flag.
        int state = sendWhenDeliverEnabled ? 1 : 0;
        new SettingTask().updateSettingQuietly(activity, TradeApi.getSendWhenDeliverUrl(state), new BaseTaskCallback<TradesBaseResponseEntity>() {
            @Override
            public void onResponse(TradesBaseResponseEntity response, int code) {
                if (response != null && response.getTradesBaseResponse() != null) {
                    if (response.getTradesBaseResponse().isSuccess()) {
                        sendWhenDeliverSwitch.setSwitchChecked(sendWhenDeliverEnabled);
                        ToastUtils.showResToast(activity, R.string.change_success);
                    } else {
                        // A reply that reports failure reverts the switch without a toast; a null
                        // response or body leaves the switch as toggled.
                        deliverListenerEnabled = false;
                        sendWhenDeliverSwitch.setSwitchChecked(!sendWhenDeliverEnabled);
                        deliverListenerEnabled = true;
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

            @Override
            public void onRequestError(ErrorResponse response) {
                super.onRequestError(response);
                ToastUtils.showResToast(activity, R.string.wsc_trade_modify_failed);
                // In this handler the failure toast comes before the revert, and the server
                // message follows.
                deliverListenerEnabled = false;
                sendWhenDeliverSwitch.setSwitchChecked(!sendWhenDeliverEnabled);
                deliverListenerEnabled = true;
                ToastUtils.showTextToast(getHostActivity2(), response.getMsg());
            }
        });
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Every click is tracked before the permission check, so denied taps are recorded too.
        AutoTrackHelper.trackViewOnClick(v);
        // 权限控制
        if (!UserPermissionManage.getInstance().getStoreTabPermission().hasOrderManagePermission()) {
            // Without order management permission a message dialog is shown and no editor opens.
            DialogUtils.showResMessageNoListener(activity, R.string.no_permission,
                    R.string.confirm, true);
            return;
        }

        int id = v.getId();
        Intent intent;
        // Each editor gets the current enabled flag as a boolean extra and the minutes as an int.
        // It is started from the host activity, so the result is delivered to that activity rather
        // than to this fragment.
        if (id == R.id.setting_not_paid_cancle_trades_auto) {
            intent = new Intent(activity, UnpaidTradesAutoCancelActivity.class);
            intent.putExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_STATE, autoCancelEnabled);
            intent.putExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_MINUTES, autoCancelMinutes);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//已经打开的子activity移到前台
            activity.startActivityForResult(intent, UnpaidTradesAutoCancelActivity.REQUEST_UPDATE);
        } else if (id == R.id.setting_urge_pay_notification) {
            intent = new Intent(activity, UrgePayActivity.class);
            intent.putExtra(UrgePayActivity.URGE_PAY_STATE, autoUrgeEnabled);
            intent.putExtra(UrgePayActivity.URGE_PAY_MINUTES, autoUrgeMinutes);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//已经打开的子activity移到前台
            activity.startActivityForResult(intent, UrgePayActivity.REQUEST_UPDATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up before any listener is attached and before loadSettings, because
        // bindSettings writes into them when the reply arrives.
        View rootView = inflater.inflate(R.layout.fragment_trades_logistics_notification_settings, container, false);

        autoCancelStateView = (TextView) rootView.findViewById(R.id.setting_not_paid_cancle_trades_auto_state);
        autoUrgeStateView = (TextView) rootView.findViewById(R.id.setting_urge_pay_notification_state);
        paySuccessSwitch = (ItemSwitchView) rootView.findViewById(R.id.setting_pay_success_notification);
        sendWhenDeliverSwitch = (ItemSwitchView) rootView.findViewById(R.id.setting_send_out_goods_notification);
        feedbackStateView = (TextView) rootView.findViewById(R.id.setting_safeguard_legal_rights_notification_state);

        autoCancelView = rootView.findViewById(R.id.setting_not_paid_cancle_trades_auto);
        urgePayView = rootView.findViewById(R.id.setting_urge_pay_notification);
        feedbackView = rootView.findViewById(R.id.setting_safeguard_legal_rights_notification);

        // All three rows share onClick, which branches on the view id.
        autoCancelView.setOnClickListener(this);
        urgePayView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);

        paySuccessSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                // Ignores changes made by code while the guard is off; a user toggle stores the
                // new state and sends it at once.
                if (!payListenerEnabled) {
                    return;
                }
                paySuccessEnabled = state;
                submitPaySuccessSetting();
            }
        });
        sendWhenDeliverSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                if (!deliverListenerEnabled) {
                    return;
                }
                sendWhenDeliverEnabled = state;
                submitSendWhenDeliverSetting();
            }
        });

        loadSettings();

        return rootView;
    }

    /**
     * 自动催付结果回调
     *
     * @param data 传递数据
     */
    public void handleUrgePayResult(Intent data) {
        // The editor returns the state as an int, and a missing extra reads as 0. State 1 with 45
        // minutes shows settings_urge_value formatted with 45 and enables the row; 0 shows the
        // disabled label; any other value updates only the minutes.
        int state = data.getIntExtra(UrgePayActivity.URGE_PAY_STATE, 0);
        autoUrgeMinutes = data.getIntExtra(UrgePayActivity.URGE_PAY_MINUTES, 0);
        if (state == 1) {
            autoUrgeStateView.setText(String.format(getString(R.string.settings_urge_value), autoUrgeMinutes));
            autoUrgeEnabled = true;
        } else if (state == 0) {
            autoUrgeStateView.setText(R.string.wsc_trade_coupon_disabled);
            autoUrgeEnabled = false;
        }
    }

    /**
     * 未付款交易关闭结果回调
     *
     * @param data 传递数据
     */
    public void handleAutoCancelResult(Intent data) {
        // Same handling for the auto-cancel editor's result: a missing minutes extra becomes 0,
        // and a missing state reads as disabled.
        int state = data.getIntExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_STATE, 0);
        autoCancelMinutes = data.getIntExtra(UnpaidTradesAutoCancelActivity.AUTO_CANCEL_MINUTES, 0);
        if (state == 1) {
            autoCancelStateView.setText(String.format(getString(R.string.settings_urge_value), autoCancelMinutes));
            autoCancelEnabled = true;
        } else if (state == 0) {
            autoCancelStateView.setText(R.string.wsc_trade_coupon_disabled);
            autoCancelEnabled = false;
        }
    }
}
