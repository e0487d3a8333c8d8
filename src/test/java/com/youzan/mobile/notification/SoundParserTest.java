/*
 * Checks that SoundParser.parseSound turns a push sound file name into a channel index, with an
 * unknown name falling back to 2, the same index as "default.mp3".
 */
package com.youzan.mobile.notification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundParserTest {

    @Test
    public void aPushSoundNamePicksItsChannelAndAnUnknownOneTheDefault() {
        assertEquals(0, SoundParser.parseSound("trade_human_voice.mp3"));
        assertEquals(1, SoundParser.parseSound("cashier_human_voice.mp3"));
        assertEquals(2, SoundParser.parseSound("default.mp3"));
        assertEquals(3, SoundParser.parseSound("silent.mp3"));
        assertEquals(5, SoundParser.parseSound("dispatch_human_voice.mp3"));
        assertEquals(6, SoundParser.parseSound("batch_trade_human_voice.mp3"));
        // "close" and a missing name (null or "") share index 4, which is apart from the fallback
        // index 2 checked last.
        assertEquals(4, SoundParser.parseSound("close"));
        assertEquals(4, SoundParser.parseSound(null));
        assertEquals(4, SoundParser.parseSound(""));
        assertEquals(2, SoundParser.parseSound("unknown.mp3"));
    }
}
