/*
 * Plays a short beep from a raw resource and vibrates for 200 ms as scan feedback. One MediaPlayer
 * is held in a field, built in the constructor and rebuilt on demand by play after close or an
 * error has released it. Creation, play, close and onError are synchronized on the instance so
 * they do not race on that field.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private final Context context;

    private synchronized void initPlayer() {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer= createPlayer(context);
    }

    /**
     * Creation is retried here, so a player dropped by onError or close comes back on the next
     * beep; if creation fails again the beep is silently skipped.
     */
    public synchronized void play() {
        if (mediaPlayer == null) {
            initPlayer();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void beepAndVibrate() {
        play();
        vibrate4();
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void vibrate4() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        close();
        return true;
    }

    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // On failure the half-built player is released and null returned, which leaves play
            // with nothing to start.
            mediaPlayer.release();
            return null;
        }
    }

    private static final float BEEP_VOLUME = 0.10f;

    public BeepManager(Context context) {
        this.context = context;
        initPlayer();
    }
}
