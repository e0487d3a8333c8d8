/*
 * Shows and edits push notification preferences. It keeps two local alert toggles for sound and
 * vibration in NotificationPrefs. It also handles two channels, new trade notices and new cashier
 * notices. Each channel is stored in app prefs as an int sound type (0 off, 1 system sound, 2
 * human voice, 3 silent) and on the server as a sound file name. On view creation it draws the
 * stored values, then fetches each channel from the server and stores the result locally without
 * uploading it back. User changes from the switches or the sound picker go through the save
 * methods, which redraw at once and upload; the pref is written only after a successful upload,
 * and a failure redraws the previous value and shows a toast.
 */
package com.dornevik.kdt.business.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.business.settings.remote.SettingService;
import com.dornevik.kdt.business.settings.remote.response.PushSettingResponse;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.notification.NotificationPrefs;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 推送消息设置界面
 *
 */
public class PushMessageSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Sound types are the ints stored under the message_new_trade and message_new_cash pref keys
     * and returned by the sound picker; soundTypeOf and toSoundFileName convert them to and from
     * server file names.
     */
    private static final int SOUND_TYPE_SYSTEM = 1;

    private static final int SOUND_TYPE_HUMAN = 2;

    private static final int SOUND_TYPE_SILENT = 3;

    /**
     * Type 0 means the channel is off: isTradeEnabled and isCashEnabled treat every non-zero value
     * as on.
     */
    private static final int SOUND_TYPE_CLOSE = 0;

    /**
     * Picker request codes, also used as the channel id passed to getSoundKey, toSoundFileName and
     * the fetch and upload callbacks; every value other than REQUEST_NEW_TRADE is handled as the
     * cash channel.
     */
    private static final int REQUEST_NEW_TRADE = 0;

    private static final int REQUEST_NEW_CASH = 1;

    /**
     * Server setting keys for each channel, chosen by getSoundKey.
     */
    private static final String TYPE_TRADE = "wscOrderNotice";

    private static final String TYPE_CASH = "wscCashierNotice";

    private static final String SOUND_SYSTEM = "default.mp3";

    /**
     * Each channel has its own human-voice file, but soundTypeOf maps both back to
     * SOUND_TYPE_HUMAN.
     */
    private static final String SOUND_TRADE_HUMAN = "trade_human_voice.mp3";

    private static final String SOUND_CASH_HUMAN = "cashier_human_voice.mp3";

    /**
     * Server value for a closed channel; unlike the other sound values it is not a file name.
     */
    private static final String SOUND_CLOSE = "close";

    private static final String SOUND_SILENT = "silent.mp3";

    private static final String ACCOUNT_ADMIN = "admin";

    private ItemSwitchView tradeNotifySwitch;

    private ItemSwitchView cashNotifySwitch;

    private ListItemButtonView tradeSoundButton;

    private ListItemButtonView cashSoundButton;

    private ItemSwitchView newsNoticeSwitch;

    private ItemSwitchView userNoticeShakeSwitch;

    private boolean tradeChecked = false;

    private boolean cashChecked = false;

    /**
     * Created in onViewCreated; fetchSoundSetting and uploadSoundSetting use it, so they can only
     * run after that point.
     */
    private SettingService settingService;

    public static PushMessageSettingsFragment newInstance() {
        return new PushMessageSettingsFragment();
    }

    /**
     * Returns the stored cash sound type, or defaultValue when the key is absent; callers pass 1,
     * so with nothing stored the channel shows as on with the system sound.
     */
    private int loadCashSetting(int defaultValue) {
        return PrefUtils.getApp().getInt("message_new_cash", defaultValue);
    }

    /**
     * If the trade key holds a boolean, getInt throws ClassCastException, and the boolean is
     * turned into 1 (on, system sound) or 0 (off); the boolean read defaults to true, so this path
     * gives 1 when the value is missing.
     */
    private int loadTradeSetting(int defaultValue) {
        try {
            return PrefUtils.getApp().getInt("message_new_trade", defaultValue);
        } catch (ClassCastException e) {
            boolean isTrueOrFalse = PrefUtils.getApp().getBoolean("message_new_trade", true);

            return isTrueOrFalse ? 1 : 0;
        }

    }

    /**
     * Label for the sound button; 0 and unknown values fall to the default label, although the
     * refresh methods only set the text while the channel is enabled.
     */
    @StringRes
    private int soundTitleRes(int soundType) {
        switch (soundType) {
            case SOUND_TYPE_SYSTEM:
                return R.string.setting_message_new_message_notice_system;
            case SOUND_TYPE_HUMAN:
                return R.string.setting_message_new_message_notice_human;
            case SOUND_TYPE_SILENT:
                return R.string.setting_message_new_message_notice_slient;
            default:
                return R.string.setting_message_new_trade;
        }
    }

    /**
     * Reads one channel's sound file name from the server, converts it with soundTypeOf and stores
     * it locally without uploading it back. A null response or null body is dropped by the filter,
     * and errors leave the local value and view unchanged.
     */
    private void fetchSoundSetting(final int sourceType) {
        final String key = getSoundKey(sourceType);
        settingService.getPushSetting(ACCOUNT_ADMIN, key)
                .compose(new RemoteTransformer<PushSettingResponse>(getContext()))
                .compose(this.<PushSettingResponse>loadingTransformer())
                .filter(new Func1<PushSettingResponse, Boolean>() {
                    @Override
                    public Boolean call(PushSettingResponse pushSettingResponse) {
                        return pushSettingResponse != null && pushSettingResponse.response != null;
                    }
                })
                .map(new Func1<PushSettingResponse, String>() {
                    @Override
                    public String call(PushSettingResponse pushSettingResponse) {
                        return pushSettingResponse.response.setting;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // Passing false writes the pref directly and skips the upload, because the
                        // value came from the server.
                        if (sourceType == REQUEST_NEW_TRADE) {
                            saveTradeSetting(soundTypeOf(response), false);
                        } else {
                            saveCashSetting(soundTypeOf(response), false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Shows the sound button only while cash notifications are on. The listener is detached while
     * the switch is set, so a refresh (from the phone or the server) never fires onCheckedChanged.
     */
    private void refreshCashView(int cashSetting) {
        final boolean cashEnabled = isCashEnabled(cashSetting);
        cashSoundButton.setVisibility(cashEnabled ? View.VISIBLE : View.GONE);
        cashNotifySwitch.setSwitchCheckedChangeListener(null);
        cashNotifySwitch.setSwitchChecked(cashEnabled);
        cashNotifySwitch.setSwitchCheckedChangeListener(this);
        if (cashEnabled) {
            cashSoundButton.setText(soundTitleRes(cashSetting));
        }
    }

    /**
     * Shows the sound button only while trade notifications are on. The listener is detached while
     * the switch is set, so a refresh (from the phone or the server) never fires onCheckedChanged.
     */
    private void refreshTradeView(int tradeSetting) {
        final boolean tradeEnabled = isTradeEnabled(tradeSetting);
        tradeSoundButton.setVisibility(tradeEnabled ? View.VISIBLE : View.GONE);
        tradeNotifySwitch.setSwitchCheckedChangeListener(null);
        tradeNotifySwitch.setSwitchChecked(tradeEnabled);
        tradeNotifySwitch.setSwitchCheckedChangeListener(this);
        if (tradeEnabled) {
            tradeSoundButton.setText(soundTitleRes(tradeSetting));
        }
    }

    /**
     * Turns a server file name into a sound type. Null, empty and unrecognised names give
     * SOUND_TYPE_SYSTEM. Both human-voice files give SOUND_TYPE_HUMAN, so no channel is needed to
     * decode. Example: "close" gives 0, which draws the channel as off and hides its sound button.
     */
    private int soundTypeOf(String sound) {
        if (TextUtils.isEmpty(sound)) {
            return SOUND_TYPE_SYSTEM;
        }
        if (sound.equals(SOUND_TRADE_HUMAN)) {
            return SOUND_TYPE_HUMAN;
        }
        if (sound.equals(SOUND_CASH_HUMAN)) {
            return SOUND_TYPE_HUMAN;
        }
        if (sound.equals(SOUND_SILENT)) {
            return SOUND_TYPE_SILENT;
        }
        if (sound.equals(SOUND_SYSTEM)) {
            return SOUND_TYPE_SYSTEM;
        }
        if (sound.equals(SOUND_CLOSE)) {
            return SOUND_TYPE_CLOSE;
        }
        return SOUND_TYPE_SYSTEM;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The sound picker returns the chosen type in extra_content, which defaults to 1 (system
     * sound), and the result is saved with upload. A result that is not OK, or has null data,
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NEW_TRADE && resultCode == Activity.RESULT_OK && data != null) {
            int tradeType = data.getIntExtra("extra_content", 1);
            saveTradeSetting(tradeType, true);
        } else if (requestCode == REQUEST_NEW_CASH && resultCode == Activity.RESULT_OK && data != null) {
            int cashType = data.getIntExtra("extra_content", 1);
            saveCashSetting(cashType, true);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(compoundButton);
        if (compoundButton == newsNoticeSwitch.getItemSwitch()) {
            NotificationPrefs.INSTANCE.setSoundAlertEnabled(getContext(), isChecked);
        } else if (compoundButton == userNoticeShakeSwitch.getItemSwitch()) {
            NotificationPrefs.INSTANCE.setVibrateAlertEnabled(getContext(), isChecked);
        } else if (compoundButton == tradeNotifySwitch.getItemSwitch()) {
            tradeChecked = isChecked;
            saveTradeSetting(isChecked ? 1 : 0, true);
        } else if (compoundButton == cashNotifySwitch.getItemSwitch()) {
            cashChecked = isChecked;
            saveCashSetting(isChecked ? 1 : 0, true);
        }

    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        if (view == tradeSoundButton) {
            // The picker is opened with the currently stored type, defaulting to 1, so it can show
            // the current choice.
            NotificationSoundActivity.startForResult(this, REQUEST_NEW_TRADE, loadTradeSetting(1));
        } else if (view == cashSoundButton) {
            NotificationSoundActivity.startForResult(this, REQUEST_NEW_CASH, loadCashSetting(1));
        } else if (view.getId() == R.id.settings_ensure_push_text) {
            ZanURLRouter.from(getContext())
                    .withAction(Intent.ACTION_VIEW)
                    .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("webview_link_url", "https://bbs.forum.example/forum.php?mod=viewthread&tid=619376&extra=page=1")
                    .toUrl("wsc://webview")
                    .navigate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires the help text; the switch and button listeners are attached
        // in onViewCreated and in the refresh methods.
        View rootView = inflater.inflate(R.layout.fragment_push_message_settings, container, false);
        newsNoticeSwitch = ViewUtils.findChildViewTyped(rootView, R.id.new_push_news_notice_tong);
        userNoticeShakeSwitch = ViewUtils.findChildViewTyped(rootView, R.id.new_push_user_notice_shake);
        tradeNotifySwitch = ViewUtils.findChildViewTyped(rootView, R.id.new_order_notify_switch_item);
        cashNotifySwitch = ViewUtils.findChildViewTyped(rootView, R.id.new_cash_notify_switch_item);
        tradeSoundButton = ViewUtils.findChildViewTyped(rootView, R.id.message_new_trade_selection);
        cashSoundButton = ViewUtils.findChildViewTyped(rootView, R.id.message_new_cash_selection);
        ViewUtils.findChildViewTyped(rootView, R.id.settings_ensure_push_text).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service must exist before the two fetches at the end of this method.
        settingService = CarmenServiceFactory.createService(SettingService.class);
        newsNoticeSwitch.setSwitchCheckedChangeListener(this);
        userNoticeShakeSwitch.setSwitchCheckedChangeListener(this);
        tradeSoundButton.setOnClickListener(this);
        cashSoundButton.setOnClickListener(this);

        // Stored values are drawn first, so the screen has content before the server answers; the
        // fetches below may then overwrite them.
        int tradeSettings = loadTradeSetting(1);
        int cashSettings = loadCashSetting(1);
        tradeChecked = tradeSettings != 0;
        cashChecked = cashSettings != 0;

        refreshTradeView(tradeSettings);
        refreshCashView(cashSettings);

        newsNoticeSwitch.setSwitchChecked(NotificationPrefs.INSTANCE.isSoundAlertEnabled(getContext()));
        userNoticeShakeSwitch.setSwitchChecked(NotificationPrefs.INSTANCE.isVibrateAlertEnabled(getContext()));

        // Two separate requests; each result writes only its own channel's pref and views, so
        // their order does not matter.
        fetchSoundSetting(REQUEST_NEW_TRADE);
        fetchSoundSetting(REQUEST_NEW_CASH);

    }

    /**
     * Reads the old value, then redraws the trade views at once so the screen follows the user.
     * When the flag is true, the pref is not written here but only when uploadSoundSetting
     * succeeds, and the old value is what a failed upload restores on screen. When it is false,
     * the value is stored locally with no upload.
     */
    private void saveTradeSetting(final int tradeSetting, final boolean needUpdateSoundAreadle) {
        final int previousSetting = loadTradeSetting(1);
        refreshTradeView(tradeSetting);
        if (needUpdateSoundAreadle) {
            uploadSoundSetting(REQUEST_NEW_TRADE, tradeSetting, previousSetting);
        } else {
            PrefUtils.getApp().putValue("message_new_trade", tradeSetting);
        }
    }

    /**
     * Same flow as saveTradeSetting, for the cash channel and its own pref key.
     */
    private void saveCashSetting(final int cashSetting, final boolean needUpdateSoundAreadle) {
        final int previousSetting = loadCashSetting(1);
        refreshCashView(cashSetting);
        if (needUpdateSoundAreadle) {
            uploadSoundSetting(REQUEST_NEW_CASH, cashSetting, previousSetting);
        } else {
            PrefUtils.getApp().putValue("message_new_cash", cashSetting);
        }

    }

    /**
     * Sends the channel's server key and the file name for sourceSetting. On success it stores the
     * pref and redraws with the new value. On failure it redraws previousSetting, leaves the pref
     * untouched and shows a toast. Example: turning the cash switch off sends "close" under the
     * cashier key; if that fails, the switch returns to on with its old label.
     */
    private void uploadSoundSetting(final int sourceType, final int sourceSetting, final int previousSetting) {
        settingService.setPushSetting(ACCOUNT_ADMIN, getSoundKey(sourceType), toSoundFileName(sourceSetting, sourceType))
                .compose(new RemoteTransformer<BaseResponse>(getContext()))
                .compose(this.<BaseResponse>loadingTransformer())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse promoteResponse) {
                        if (sourceType == REQUEST_NEW_TRADE) {
                            PrefUtils.getApp().putValue("message_new_trade", sourceSetting);
                            refreshTradeView(sourceSetting);
                        } else {
                            PrefUtils.getApp().putValue("message_new_cash", sourceSetting);
                            refreshCashView(sourceSetting);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (sourceType == REQUEST_NEW_TRADE) {
                            refreshTradeView(previousSetting);
                        } else {
                            refreshCashView(previousSetting);
                        }
                        ToastUtils.showResToast(getContext(), R.string.setting_message_set_fail);
                    }
                });
    }

    /**
     * The reverse of soundTypeOf; the channel decides which human-voice file is sent, and unknown
     * types fall back to the system sound file.
     */
    private String toSoundFileName(int soundType, int sourceType) {
        if (soundType == SOUND_TYPE_SILENT) {
            return SOUND_SILENT;
        } else if (soundType == SOUND_TYPE_HUMAN) {
            if (sourceType == REQUEST_NEW_TRADE) {
                return SOUND_TRADE_HUMAN;
            } else {
                return SOUND_CASH_HUMAN;
            }
        } else if (soundType == SOUND_TYPE_SYSTEM) {
            return SOUND_SYSTEM;
        } else if (soundType == SOUND_TYPE_CLOSE) {
            return SOUND_CLOSE;
        }
        return SOUND_SYSTEM;
    }

    /**
     * Every channel other than trade maps to the cashier key.
     */
    private String getSoundKey(int sourceType) {
        if (sourceType == REQUEST_NEW_TRADE) {
            return TYPE_TRADE;
        } else {
            return TYPE_CASH;
        }
    }

    /**
     * Every non-zero sound type, silent (3) included, counts as enabled.
     */
    private boolean isCashEnabled(int value) {
        return value != 0;
    }

    private boolean isTradeEnabled(int value) {
        return value != 0;
    }
}
