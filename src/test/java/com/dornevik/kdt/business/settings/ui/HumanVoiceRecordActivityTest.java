/*
 * Walks the own-voice flow across two screens. The picker starts the record screen, and the test
 * opens that screen itself from the captured intent. The record screen's result is then delivered
 * back to the picker by hand with receiveResult, standing in for the system's return. A second
 * picker, opened at the end, checks that the saved name lasts beyond the first picker.
 */
package com.dornevik.kdt.business.settings.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The new-order sound picker's own voice: the record screen refuses to save before a recording,
 * then saves the recorded voice under its name, which the picker shows and shows again when it is
 * opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class HumanVoiceRecordActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /**
     * Each call builds and opens a fresh activity, so the later call reads the name from what was
     * saved, not from the first picker's state.
     */
    private static NotificationSoundActivity openPicker() {
        // as the push settings' new-order sound button opens it: the system sound chosen
        return open(NotificationSoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSoundActivity.class)
                        .putExtra(NotificationSoundActivity.EXTRA_CONTENT, 1)
                        .putExtra(NotificationSoundActivity.EXTRA_REQUEST_CODE, 0));
    }

    @Test
    public void aRecordedVoiceIsSavedUnderItsNameAndPicked() {
        signIn(server);
        NotificationSoundActivity picker = openPicker();
        // Before any recording, the hint shows the sample text.
        assertEquals("示例播报", ((TextView) picker.findViewById(R.id.human_voice_hint)).getText().toString());
        picker.findViewById(R.id.notification_sound_voice).performClick();
        // The intent is taken from the picker's queue of started activities. It is kept so that
        // receiveResult below can match the result to this request.
        Intent toRecord = shadowOf(picker).getNextStartedActivity();
        assertEquals(HumanVoiceRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        HumanVoiceRecordActivity record = open(HumanVoiceRecordActivity.class, toRecord);

        // Saving before anything is recorded only shows a toast; the screen stays open.
        record.findViewById(R.id.human_voice_save).performClick();
        assertEquals(record.getString(R.string.setting_human_voice_record_first), ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());

        // The record button toggles: the first click starts recording and the state text says so,
        // and the second click stops it.
        record.findViewById(R.id.human_voice_record).performClick();
        assertEquals(record.getString(R.string.setting_human_voice_recording),
                ((TextView) record.findViewById(R.id.human_voice_state)).getText().toString());
        record.findViewById(R.id.human_voice_record).performClick();
        assertEquals(record.getString(R.string.setting_human_voice_recorded),
                ((TextView) record.findViewById(R.id.human_voice_state)).getText().toString());
        ((EditText) record.findViewById(R.id.human_voice_name)).setText("店长播报");
        // With a recording and a name set, saving finishes the screen with RESULT_OK.
        record.findViewById(R.id.human_voice_save).performClick();
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        // The record screen's result intent is handed back to the picker, as the system would do
        // on return.
        shadowOf(picker).receiveResult(toRecord, Activity.RESULT_OK, shadowOf(record).getResultIntent());
        assertEquals("店长播报", ((TextView) picker.findViewById(R.id.human_voice_hint)).getText().toString());
        // The human selector becoming visible marks the own voice as the chosen sound.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.human_selector).getVisibility());

        // A new picker proves the name is read from storage, not carried over from the old screen.
        NotificationSoundActivity again = openPicker();
        assertEquals("店长播报", ((TextView) again.findViewById(R.id.human_voice_hint)).getText().toString());
    }
}
