/*
 * Plays one URI through the platform MediaPlayer onto a SurfaceView that fills this view. Opening
 * needs both a URI and a live surface, so setVideoURI and surfaceCreated both call openVideo, and
 * only the call that finds both present builds the player. A start asked for before preparation is
 * kept in targetState and carried out in onPrepared. Every state change goes through setState,
 * which also passes it to the control component, while the MediaController bar drives playback
 * through the MediaPlayerControl methods below.
 */
package com.youzan.mobile.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

/**
 * A video view: plays one URI on a surface, with an optional {@link MediaController} bar and a
 * control component laid over it that hears every change of the play state.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * These values reach IControlComponent.onPlayStateChanged as they are; isInPlaybackState
     * counts PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as playable.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo waits while it is null.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Null until openVideo creates a player, and again after release.
     */
    private MediaPlayer mediaPlayer;
    private Uri uri;
    private int currentState = STATE_IDLE;
    /** What the caller asked for (start or pause) before the player was ready. */
    private int targetState = STATE_IDLE;
    private MediaController mediaController;
    private IControlComponent videoController;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // When a player already exists the surface was recreated, so only the display is
                // reattached; otherwise a URI may have been waiting for this surface.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // With the holder cleared, a later openVideo waits for the next surfaceCreated;
                // the existing player is left as it is.
                surfaceHolder = null;
            }
        });
        // Added first, so a control component's view added later is stacked above the video.
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaController(MediaController controller) {
        // The old bar is hidden before it is replaced, so it is not left on screen.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(this);
            // Stays disabled until onPrepared enables it.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /** The component over the video; it is added to this view unless it already has a parent. */
    public void setVideoController(IControlComponent controller) {
        videoController = controller;
        if (controller != null) {
            // addView throws for a view that already has a parent, so such a view is only
            // remembered.
            if (controller.getView() != null && controller.getView().getParent() == null) {
                addView(controller.getView());
            }
            // Told the current state at once, so a component set during playback starts out in
            // step.
            controller.onPlayStateChanged(currentState);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // May return early; the surface callback opens the video later.
        openVideo();
        requestLayout();
        invalidate();
    }

    private void setState(int state) {
        currentState = state;
        if (videoController != null) {
            videoController.onPlayStateChanged(state);
        }
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            // Opened once the surface exists.
            return;
        }
        // Keeps targetState: for example start() then setVideoURI leaves it at PLAYING, so the new
        // player starts once prepared.
        release(false);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Requested with no listener, so losses of focus are not heard here.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are set before prepareAsync so no callback can fire unheard.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setState(STATE_PREPARED);
                    if (mediaController != null) {
                        mediaController.setEnabled(true);
                    }
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_PLAYBACK_COMPLETED);
                    // Also set as target, so reopening this view does not start playback until
                    // start is called again.
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    targetState = STATE_ERROR;
                    // Returning true marks the error handled, so the player does not go on to call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the state stays PREPARING until onPrepared.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // The player object remains but ERROR keeps every control call off it.
            setState(STATE_ERROR);
            targetState = STATE_ERROR;
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            // From PLAYBACK_COMPLETED this plays again from the beginning.
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
        // Set even when not ready, so onPrepared starts playback then.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pausing while already paused or completed changes only the target.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        // PAUSED as target keeps a player still preparing from starting by itself.
        targetState = STATE_PAUSED;
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /** Stops and drops the player; with clearTargetState a later ready player won't start by itself. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Reset before release to stop any playback in progress first.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // Notifies the component that the player is gone.
            setState(STATE_IDLE);
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Pairs with the focus request in openVideo; only done when a player existed.
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // true, so a later prepared player will not start by itself.
            release(true);
        }
    }

    /** Playback never goes on in the background here, so there is nothing left to stop. */
    public void stopBackgroundPlay() {
        // A player still preparing will then not start by itself.
        targetState = STATE_IDLE;
    }

    @Override
    public int getDuration() {
        // -1 while no player is ready.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 while there is no player.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }
}
