package com.dornevik.kdt.business.push;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;

/**
 * Plays the raw sound resource passed as "sound_res_id". A value of -1 or a missing extra plays
 * nothing.
 */
public class PlaySoundService extends IntentService {

    private MediaPlayer mediaPlayer;

    public PlaySoundService() {
        super("PlaySoundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The previous player is released only if it is still playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (intent != null) {
            int soundResId = intent.getIntExtra("sound_res_id", -1);
            if (soundResId != -1) {
                mediaPlayer = MediaPlayer.create(this, soundResId);
                mediaPlayer.start();
            }
        }
    }
}
