/*
 * Lets the user pick the sound for one kind of notification and returns the choice to the calling
 * fragment. startForResult passes the current sound type and the request code. Request code 0
 * opens the new-trade screen with human voice and system sound; any other value opens the payment
 * screen, which also offers silence. select keeps the three check marks and soundType in step, and
 * the human-voice row opens a recording screen whose result selects type 2. The play button
 * previews the checked sound through a MediaPlayer that is recreated as needed, and back returns
 * soundType with RESULT_OK.
 */
package com.dornevik.kdt.business.settings.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.business.settings.util.HumanVoiceListStorage;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.push.util.PlatformUtil;

public class NotificationSoundActivity extends BackableActivity implements View.OnClickListener {

    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";

    // sound types: 1 = system sound, 2 = human voice, 3 = no voice
    private int soundType;
    // 0 = new trade notification, otherwise payment notification
    private int requestCode;
    private ImageView humanSelector;
    private ImageView systemSelector;
    private ImageView silentSelector;
    private LinearLayout voiceLayout;
    private LinearLayout systemLayout;
    private LinearLayout noVoiceLayout;
    private AnimationDrawable playingAnimation;

    private MediaPlayer player;

    /**
     * The first player is made before any view exists. soundType 1 is the default until onCreate
     * reads the intent.
     */
    public NotificationSoundActivity() {
        player = new MediaPlayer();
        soundType = 1;
    }

    private Uri getDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * The source is chosen from whichever check mark is visible, not from soundType. With silence
     * checked no data source is set, nothing plays, and any exception is only printed.
     */
    private void playVoice() {
        try {
            // After a completion or onDestroy the field is null, so a fresh player is built here.
            if (player == null) {
                player = new MediaPlayer();
            }

            // A player that is still playing is stopped and replaced, because setDataSource is
            // accepted only by a new or reset MediaPlayer.
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                player = new MediaPlayer();
            }

            if (requestCode == 0) {
                if (humanSelector.getVisibility() == View.VISIBLE) {
                    player.setDataSource(this, Uri.parse(HumanVoiceListStorage.getNewOrderVoice(
                            this).getUri()));
                } else if (systemSelector.getVisibility() == View.VISIBLE) {
                    player.setDataSource(this, getDefaultRingtoneUri());
                }
            } else {
                if (humanSelector.getVisibility() == View.VISIBLE) {
                    player.setDataSource(this, Uri.parse(HumanVoiceListStorage.getNewCashVoice(
                            this).getUri()));
                } else if (systemSelector.getVisibility() == View.VISIBLE) {
                    player.setDataSource(this, getDefaultRingtoneUri());
                }
            }

            // Playback and the animation start only once asynchronous preparation finishes, which
            // keeps loading off the UI thread.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    playingAnimation.start();
                }
            });
            player.prepareAsync();

            // On completion the player is released and nulled so the next tap builds a new one,
            // and the playing animation stops with it.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    player.release();
                    player = null;
                    playingAnimation.stop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code goes both into startActivityForResult and into an extra, so this screen
     * knows which notification it edits. content is the current sound type.
     */
    public static void startForResult(BaseFragment fragment, int requestCode, int content) {
        Intent intent = new Intent(fragment.getContext(),
                NotificationSoundActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        Log.d("push_settings", "passed content = " + content);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Returns the current soundType as EXTRA_CONTENT with RESULT_OK, whether or not the user
     * changed it.
     */
    @Override
    protected void onNavigationBack() {
        setResultWithContent(RESULT_OK, soundType);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_sound);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to system sound and to the new-trade screen.
            soundType = intent.getIntExtra(EXTRA_CONTENT, 1);
            requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
            Log.d("push_settings", "received content = " + soundType);
        }
        TextView humanVoiceHint = (TextView) findViewById(R.id.human_voice_hint);
        if (requestCode == 0) {
            HumanVoiceListStorage.HumanVoice newOrderVoice = HumanVoiceListStorage.getNewOrderVoice(this);

            // A new-trade voice with no name, or with the placeholder name new_order_voice, shows
            // a fixed sample label instead of its name.
            if (TextUtils.isEmpty(newOrderVoice.getName())
                    || newOrderVoice.getName().equals("new_order_voice")) {
                humanVoiceHint.setText("示例播报");
            } else {
                humanVoiceHint.setText(newOrderVoice.getName());
            }

        } else {
            HumanVoiceListStorage.HumanVoice newCashVoice = HumanVoiceListStorage.getNewCashVoice(this);

            // The payment voice shows the sample label only when it has the placeholder name
            // new_cash_voice.
            if (newCashVoice.getName().equals("new_cash_voice")) {
                humanVoiceHint.setText("示例播报");
            } else {
                humanVoiceHint.setText(newCashVoice.getName());
            }
        }

        setTitle(requestCode == 0 ? R.string.setting_message_new_trade : R.string.setting_weishangcheng_pay_notice);

        voiceLayout = (LinearLayout) findViewById(R.id.notification_sound_voice);
        systemLayout = (LinearLayout) findViewById(R.id.notification_sound_system);
        noVoiceLayout = (LinearLayout) findViewById(R.id.notification_no_voice);

        humanSelector = (ImageView) findViewById(R.id.human_selector);
        systemSelector = (ImageView) findViewById(R.id.system_selector);
        silentSelector = (ImageView) findViewById(R.id.slient_selector);

        select(soundType);

        systemLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        noVoiceLayout.setOnClickListener(this);
        // The silent option is shown only on the payment screen.
        noVoiceLayout.setVisibility(requestCode == 0 ? View.GONE : View.VISIBLE);
        ImageView playingImg = (ImageView) findViewById(R.id.voice_playing_img);
        // The playing image's drawable must be an AnimationDrawable, because playVoice starts and
        // stops it.
        playingAnimation = (AnimationDrawable) (playingImg.getDrawable());

        findViewById(R.id.voice_player).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. Its human_sound_selected name becomes the
        // hint, and human voice becomes the checked type.
        if (requestCode == 1 &&
                resultCode == RESULT_OK) {
            TextView humanVoiceHint = (TextView) findViewById(R.id.human_voice_hint);
            humanVoiceHint.setText(data.getStringExtra(
                    "human_sound_selected"));
            select(2);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.notification_sound_voice) {
            // On the brand that PlatformUtil detects, a toast is shown and the recorder is not
            // opened.
            if (PlatformUtil.isMeizuBrand(this)) {
                ToastUtils.showTextToast(this, "你的手机目前暂不支持人工播报。");
            } else {
                // The boolean tells the recorder whether it edits the new-trade voice rather than
                // the payment voice.
                HumanVoiceRecordActivity.startActivityForResult(this,
                        requestCode == 0);
            }

        } else if (v.getId() == R.id.notification_sound_system) {
            select(1);

        } else if (v.getId() == R.id.notification_no_voice) {
            select(3);

        } else if (v.getId() == R.id.voice_player) {
            playVoice();

        }
    }

    /**
     * The player is released here so its native resources are freed when the screen closes.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as toolbar back, so the result is always set
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNavigationBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Types 1, 2 and 3 each show exactly one check mark. Any other value hides all three marks but
     * is still stored. INVISIBLE rather than GONE keeps the row layouts from shifting.
     */
    public void select(int type) {
        if (type == 2) {
            humanSelector.setVisibility(View.VISIBLE);
        } else {
            humanSelector.setVisibility(View.INVISIBLE);
        }

        if (type == 1) {
            systemSelector.setVisibility(View.VISIBLE);
        } else {
            systemSelector.setVisibility(View.INVISIBLE);
        }

        if (type == 3) {
            silentSelector.setVisibility(View.VISIBLE);
        } else {
            silentSelector.setVisibility(View.INVISIBLE);
        }

        this.soundType = type;
    }

    private void setResultWithContent(int result, int content) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT, content);
        setResult(result, intent);
    }
}
