/*
 * Edits one notification setting through a switch, whose starting state comes from an intent
 * extra. Each flip sends the new value to the server; on success the value goes back to the caller
 * and the screen closes. On a server or network error a toast is shown and the switch returns to
 * its previous state without sending another request.
 */
package com.dornevik.kdt.business.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.service.SettingsService;
import com.dornevik.kdt.medium.base.activity.BaseActivity;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.http.ResponseCallback;
import com.dornevik.kdt.medium.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WebOnlineActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_login);
        setToolbarTitle("");

        this.notificationSwitch = (SwitchCompat) findViewById(R.id.pc_login_notification_setting);
        // Starts unchecked when the extra is absent, and is set before the listener is attached so
        // this initial state sends no request.
        notificationSwitch.setChecked(getIntent().getBooleanExtra("message_mobile_notification", false));
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
        Map<String, String> kidtMobileNoticeParams = new HashMap<>();
        kidtMobileNoticeParams.put("p_id", "11");
        kidtMobileNoticeParams.put("name", "mobile_notice");
        // The content is "1" for on and "0" for off.
        kidtMobileNoticeParams.put("content", (isChecked ? 1 : 0) + "");
        SettingsService setSetting = new SettingsService();
        setSetting.updateSetting(this, kidtMobileNoticeParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s, int pageIndex) {
                Intent intent = new Intent();
                // Uses the same extra key the screen was opened with, so the caller can read the
                // value back the same way.
                intent.putExtra("message_mobile_notification", isChecked);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ErrorResponse code) {
                ToastUtil.show(WebOnlineActivity.this, code.getMessage());
                // !isChecked is the state the switch had before this flip.
                revertSwitch(!isChecked);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.showNetworkError(WebOnlineActivity.this);
                revertSwitch(!isChecked);
            }
        });
    }

    // 回滚开关状态时不再触发保存请求
    private void revertSwitch(boolean checked) {
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(checked);
        // The listener is restored straight away, so later flips by the user still save.
        notificationSwitch.setOnCheckedChangeListener(this);
    }
}
