/*
 * Robolectric tests of recording a voice intro: the profile editor starts RecordVoiceActivity for
 * a result, one button starts and stops recording, and main-looper time between the two taps
 * decides the recorded length. The main test writes bytes into the recorder's file and submits. It
 * then waits for the screen to finish after the upload, checks the stored voice and the result
 * intent, and finally hands that result back to the editor.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.person.EditMyInfoActivity;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice intro, recorded from the profile editor and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Me");
    }

    /**
     * Clicks a view and then lets Backend run pending work, so the state after the click is
     * settled before the next step reads it.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Backend.idle();
    }

    @Test
    public void recordsUploadsAndHandsTheVoiceToTheEditor() throws Exception {
        EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class).setup().get();
        click(edit, R.id.edit_voice);
        // The editor starts the recorder for a result; the same intent is used later in
        // receiveResult so that it matches the request the editor is waiting on.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        final RecordVoiceActivity record = Robolectric.buildActivity(RecordVoiceActivity.class, request).setup().get();
        click(record, R.id.button);
        // 5300 ms between the start and stop taps gives a recording shown in whole seconds as
        // 00:05, and the server later stores time 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
        click(record, R.id.button);
        assertEquals("00:05", ((TextView) record.findViewById(R.id.record_text)).getText().toString());
        assertEquals(View.VISIBLE, record.findViewById(R.id.btn_layout).getVisibility());
        // the device's microphone: what the recorder wrote
        try (FileOutputStream out = new FileOutputStream(MyAudioManager.getIntance(null, null).getRecordingFilePath())) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }

        click(record, R.id.submit);
        // Submit uploads the recording and then finishes the recorder, so isFinishing marks the
        // upload's end. After that, the user's first stored voice has time 5 and the same url that
        // the result intent carries.
        Backend.idleUntil("the upload", new Backend.Condition() {
            @Override
            public boolean holds() {
                return record.isFinishing();
            }
        });
        JsonObject voice = OtherUser.mine().getAsJsonArray("voices").get(0).getAsJsonObject();
        assertEquals(5, voice.get("time").getAsInt());
        assertEquals(voice.get("url").getAsString(), shadowOf(record).getResultIntent().getStringExtra("url"));

        // Passing RESULT_OK with the recorder's result intent back to the editor makes it show the
        // length as 5 followed by a double quote.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(record).getResultIntent());
        Backend.idle();
        assertEquals("5\"", ((TextView) edit.findViewById(R.id.voice_text)).getText().toString());
    }

    @Test
    public void aRecordingShorterThanASecondIsDropped() {
        // Built without the editor's intent. Only 500 ms pass between the two taps, which is under
        // a second, so the recording is dropped, the submit row stays invisible and the prompt
        // text returns.
        RecordVoiceActivity record = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        click(record, R.id.button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(record, R.id.button);
        assertEquals(View.INVISIBLE, record.findViewById(R.id.btn_layout).getVisibility());
        assertEquals("Tap to record", ((TextView) record.findViewById(R.id.record_text)).getText().toString());
    }
}
