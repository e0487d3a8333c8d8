package com.youzan.mobile.media.player;

import android.view.View;

/**
 * A view laid over a video player (cover, replay panel, controls): the player adds its view and
 * tells it each change of the play state (0 idle, 3 playing, 4 paused, 5 completed, ...).
 */
public interface IControlComponent {

    View getView();

    void onPlayStateChanged(int playState);
}
