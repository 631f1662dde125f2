/*
 * Tests the voice recording screen. A touch-down on the record button, two seconds of main-looper
 * time and a touch-up make the submit row visible. Submitting uploads the recorded file and
 * finishes the screen with RESULT_OK and the file's url. The app user's server profile must then
 * list that url as its first voice, with a time of 2. A user is signed in before each test because
 * the voice is saved to the current profile.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice test screen (nothing in the app opens it; it is registered, so it is opened here
 * directly): a recording held down for two seconds is uploaded as the user's voice.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTestActivityTest {

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Voice");
    }

    /**
     * Sends one synthetic event at (1, 1), using the same down time and event time. Each call
     * obtains a new MotionEvent.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void aHeldRecordingIsUploadedAsTheUsersVoice() throws Exception {
        final RecordTestActivity screen = Robolectric.buildActivity(RecordTestActivity.class).setup().get();
        // The submit row stays hidden until a recording exists.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_layout).getVisibility());

        View button = screen.findViewById(R.id.button);
        touch(button, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock by two seconds while the button is pressed. This
        // simulated span is the voice time of 2 checked at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // what the microphone wrote (the recorder stand-in writes nothing)
        try (FileOutputStream out = new FileOutputStream(MyAudioManager.getIntance(screen, screen).getRecordingFilePath())) {
            // Four arbitrary bytes give the upload a non-empty file at the path the audio manager
            // records to.
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Releasing the button ends the recording and reveals the submit row.
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_layout).getVisibility());

        screen.findViewById(R.id.submit).performClick();
        // The screen finishes itself once the upload is done, so the test polls isFinishing
        // instead of waiting a fixed time.
        Backend.idleUntil("the upload", new Backend.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String url = shadowOf(screen).getResultIntent().getStringExtra("url");
        // mine() reads the app user's profile from the server. Index 0 is this test's voice
        // because the user is fresh.
        JsonObject voice = OtherUser.mine().getAsJsonArray("voices").get(0).getAsJsonObject();
        assertEquals(url, voice.get("url").getAsString());
        assertEquals(2, voice.get("time").getAsInt());
        assertTrue(url.contains("/files/"));
    }
}
