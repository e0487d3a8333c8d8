package com.youzan.mobile.media.player;

import android.content.Context;
import android.widget.MediaController;

/**
 * The platform's play/pause/seek bar for an {@link IjkVideoView}.
 */
public class AndroidMediaController extends MediaController {

    /**
     * @param useFastForward whether the bar shows the rewind and fast-forward buttons
     */
    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
