/*
 * Records one announcement clip from the microphone into a fixed file in the app's files
 * directory, with one file for new orders and one for payments, so each recording replaces the
 * last. The record button starts or stops depending on whether a recorder exists. play and save
 * refuse to act until a stop has succeeded and set recorded. Saving stores the name and the file's
 * URI through HumanVoiceListStorage, sets RESULT_OK with the name and finishes; onDestroy stops
 * any recording and releases the player.
 */
package com.dornevik.kdt.business.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.business.settings.util.HumanVoiceListStorage;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.io.File;

/**
 * Records the merchant's own voice to announce new orders (or new payments). Saving keeps the
 * recording in HumanVoiceListStorage and returns its name in "human_sound_selected" to the
 * NotificationSoundActivity that opened this screen with request code 1.
 */
public class HumanVoiceRecordActivity extends BackableActivity implements View.OnClickListener {

    public static final String EXTRA_NEW_TRADE = "extra_new_trade";
    public static final String EXTRA_SOUND_SELECTED = "human_sound_selected";
    /**
     * The launching activity receives the outcome in onActivityResult under this request code, 1.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * recorder is non-null only while recording, which is what onClick tests; recorded becomes
     * true only after a successful stop and false after a failed one.
     */
    private boolean newTrade;
    private File recordFile;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean recorded;

    private Button recordButton;
    private TextView stateView;
    private EditText nameView;

    /**
     * Starts the screen for a result; on save, the caller's onActivityResult gets the chosen name
     * under EXTRA_SOUND_SELECTED.
     */
    public static void startActivityForResult(Activity activity, boolean newTrade) {
        Intent intent = new Intent(activity, HumanVoiceRecordActivity.class);
        intent.putExtra(EXTRA_NEW_TRADE, newTrade);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_human_voice_record);
        // A missing extra selects the new-order mode.
        newTrade = getIntent().getBooleanExtra(EXTRA_NEW_TRADE, true);
        setTitle(newTrade ? R.string.setting_message_new_trade : R.string.setting_weishangcheng_pay_notice);

        // The fixed name for each mode makes a new recording overwrite the previous clip for that
        // mode.
        recordFile = new File(getFilesDir(), newTrade ? "human_voice_trade.m4a" : "human_voice_cash.m4a");
        stateView = (TextView) findViewById(R.id.human_voice_state);
        nameView = (EditText) findViewById(R.id.human_voice_name);
        recordButton = (Button) findViewById(R.id.human_voice_record);
        recordButton.setOnClickListener(this);
        findViewById(R.id.human_voice_play).setOnClickListener(this);
        findViewById(R.id.human_voice_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.human_voice_record) {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        } else if (v.getId() == R.id.human_voice_play) {
            play();
        } else if (v.getId() == R.id.human_voice_save) {
            save();
        }
    }

    private void startRecording() {
        // Releases any playing clip before the same file is opened for writing.
        stopPlaying();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder, output file, prepare and start in this
            // order; called out of order, it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.setting_human_voice_stop);
            stateView.setText(R.string.setting_human_voice_recording);
        } catch (Exception e) {
            // Any setup failure releases the half-built recorder, so recorder is null again and
            // the next tap retries from scratch.
            releaseRecorder();
            ToastUtils.showResToast(this, R.string.setting_human_voice_record_fail);
        }
    }

    private void stopRecording() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stopped right after starting; the clip then counts as not recorded.
            recorder.stop();
            recorded = true;
            stateView.setText(R.string.setting_human_voice_recorded);
        } catch (Exception e) {
            recorded = false;
            ToastUtils.showResToast(this, R.string.setting_human_voice_record_fail);
        }
        // The recorder is released on both paths, so the next tap starts a fresh recording.
        releaseRecorder();
        recordButton.setText(R.string.setting_human_voice_record);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void play() {
        if (!recorded) {
            ToastUtils.showResToast(this, R.string.setting_human_voice_record_first);
            return;
        }
        stopPlaying();
        try {
            player = new MediaPlayer();
            player.setDataSource(recordFile.getAbsolutePath());
            // The player releases itself when the clip ends, so player is null again after
            // playback.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A clip that cannot be opened is released without any message to the user.
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void save() {
        if (!recorded) {
            ToastUtils.showResToast(this, R.string.setting_human_voice_record_first);
            return;
        }
        String name = nameView.getText().toString().trim();
        // A blank name falls back to the default name string.
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.setting_human_voice_default_name);
        }
        // The stored value is the file URI of recordFile, which stays in place so it can later be
        // played as the announcement.
        HumanVoiceListStorage.save(this, newTrade, name, Uri.fromFile(recordFile).toString());
        Intent data = new Intent();
        data.putExtra(EXTRA_SOUND_SELECTED, name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the screen mid-recording still stops and releases the recorder, freeing the
        // microphone; a clip finished this way is not saved.
        if (recorder != null) {
            stopRecording();
        }
        stopPlaying();
        super.onDestroy();
    }
}
