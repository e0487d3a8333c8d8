/*
 * Shows and changes the mobile notification setting. The switch starts from the value passed in
 * the launching intent. loadNotificationSetting then fetches the user settings, caches them in
 * MessagePrefs, and attaches the change listener only after the request ends, so the initial
 * setChecked never sends an update. Toggling sends updateImSetting with the new state; on success
 * the new value is returned to the caller and the screen closes, and on failure the switch is
 * flipped back.
 */
package com.dornevik.kdt.business.customer.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.remote.http.AdminService;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.im.message.MessagePrefs;
import com.dornevik.kdt.medium.biz.settings.response.UserSettingResponse;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class WebOnlineActivity extends BackableActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Its listener is attached only after the initial load ends and is detached whenever code sets
     * the switch, so only user toggles reach onCheckedChanged.
     */
    private SwitchCompat notificationSwitch;
    /**
     * Created lazily by whichever of loadNotificationSetting or onCheckedChanged runs first.
     */
    private AdminService adminService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_login);
        setTitle("");
        notificationSwitch = (SwitchCompat) findViewById(R.id.pc_login_notification_setting);
        // No listener is attached yet, so this only sets the display; the value is false when the
        // extra is absent.
        notificationSwitch.setChecked(getIntent().getBooleanExtra("message_mobile_notification", false));
        loadNotificationSetting();
    }

    private void loadNotificationSetting() {
        if (adminService == null) {
            adminService = CarmenServiceFactory.createService(AdminService.class);
        }
        // A successful load changes only MessagePrefs, not the switch, so the switch keeps the
        // value from the intent.
        adminService.getUserSetting()
                .compose(new RemoteTransformer<>(this))
                .map(new Function<UserSettingResponse, UserSettingResponse.Data>() {
                    @Override
                    public UserSettingResponse.Data apply(UserSettingResponse userSettingResponse) {
                        return userSettingResponse.response;
                    }
                })
                .doOnNext(new Consumer<UserSettingResponse.Data>() {
                    @Override
                    public void accept(UserSettingResponse.Data data) throws Exception {
                        MessagePrefs.saveSettings(data);
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        notificationSwitch.setOnCheckedChangeListener(WebOnlineActivity.this);
                    }
                })
                .subscribe(new Consumer<UserSettingResponse.Data>() {
                    @Override
                    public void accept(UserSettingResponse.Data data) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On load failure, the switch falls back to the cached MessagePrefs value.
                        // The listener is detached around this call, so a changed value here
                        // does not trigger onCheckedChanged.
                        notificationSwitch.setOnCheckedChangeListener(null);
                        notificationSwitch.setChecked(MessagePrefs.isMobileNotificationEnabled());
                        notificationSwitch.setOnCheckedChangeListener(WebOnlineActivity.this);
                    }
                });
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(buttonView);
        if (adminService == null) {
            adminService = CarmenServiceFactory.createService(AdminService.class);
        }
        Map<String, String> params = new HashMap<>();
        // The new state is sent as the string "1" or "0".
        params.put("mobileNotice", isChecked ? "1" : "0");
        adminService.updateImSetting(params)
                .compose(applyLoadingRx2())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) {
                        // The caller gets the new state back under the same extra key that was
                        // read in onCreate.
                        Intent intent = new Intent();
                        intent.putExtra("message_mobile_notification", isChecked);
                        setResult(Activity.RESULT_OK, intent);
                        // finish runs only on success, so after a failure the user stays on this
                        // screen with the switch reverted.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showTextToast(WebOnlineActivity.this, throwable.getMessage());
                        // The listener is detached while reverting the switch, so no second
                        // update is sent.
                        notificationSwitch.setOnCheckedChangeListener(null);
                        notificationSwitch.setChecked(!isChecked);
                        notificationSwitch.setOnCheckedChangeListener(WebOnlineActivity.this);
                    }
                });
    }
}
