package com.dornevik.kdt.business.push;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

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
    protected void onHandleIntent(final Intent intent) {
        // Played from the main thread: the worker's looper quits when this service stops, so a
        // player made there would never get its completion callback and never be released.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playSound(intent);
            }
        });
    }

    private void playSound(Intent intent) {
        // The previous player is stopped if it is still playing, and always released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (intent != null) {
            int soundResId = intent.getIntExtra("sound_res_id", -1);
            if (soundResId != -1) {
                mediaPlayer = MediaPlayer.create(this, soundResId);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
        }
    }
}
