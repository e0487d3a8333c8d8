/*
 * Registers media info for a lesson URL with ShadowMediaPlayer and starts AudioPlayerService with
 * a play intent. It then advances the main looper so that preparation, the per-second ticks and
 * completion all run. A receiver records each broadcast as state/progress.
 */
package com.youzan.mobile.studycentersdk.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlayerServiceTest {

    /**
     * Each entry reads as "state/progress"; -9 stands for an extra the broadcast lacked.
     */
    private final List<String> heard = new ArrayList<>();

    private void listen(Application app) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getIntExtra(AudioPlayerService.EXTRA_PLAYING_STATE, -9) + "/"
                        + intent.getIntExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, -9));
            }
        }, new IntentFilter(AudioPlayerService.BROADCAST_ACTION));
    }

    @Test
    public void aLessonPlaysThroughAndReportsItsProgressEverySecond() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://media.example/lesson.mp3";
        // 2500 ms of audio with no preparation delay, so within three seconds of looper time the
        // track ends after the 2 s tick.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2500, 0));
        listen(app);

        Intent play = new Intent(AudioPlayerService.ACTION_PLAY).putExtra(AudioPlayerService.EXTRA_URL, url);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, play).create().startCommand(0, 1).get();
        // Runs the posted prepare and start, so the URL and duration can be read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, service.getUrl());
        assertEquals(2500, service.getAudioDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // prepared, started, 1 s, 2 s, completed (the service reuses one Intent and the test host
        // does not copy it, so the "prepared" entry already reads as started)
        assertEquals(5, heard.size());
        // subList(1, 5) leaves out the first entry, the one sent on preparation; the last entry
        // keeps the progress of the final whole-second tick, 2.
        assertEquals("[4/0, 4/1, 4/2, 7/2]", heard.subList(1, 5).toString());
    }
}
