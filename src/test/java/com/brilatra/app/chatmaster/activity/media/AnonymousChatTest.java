/*
 * Exercises anonymous chat matching and the call screen against the backend and a peer's
 * signalling client, with the chat service started and the app user signed in before each test.
 * One LimitChatActivity controller is kept in a field so that closeScreen can pause, stop and
 * destroy it after the test; a test that destroys the screen itself sets the field to null to
 * avoid a second destroy. Tests match in both orders: either the peer queues first and the app
 * calls, or the app queues and the peer calls. Other tests check closing, leaving the queue and
 * the proximity wake lock.
 */
package com.brilatra.app.chatmaster.activity.media;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.service.im.ImAgoraConnection;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anonymous chat, from the Found tab to LimitChatActivity: join, match, call, exit. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousChatTest {

    /**
     * The app user's id, used to check the channel name and which user the backend served.
     */
    private long me;
    private ActivityController<LimitChatActivity> screen;

    @Before
    public void signedIn() throws Exception {
        // A signalling client left from an earlier test is logged out and destroyed, so the
        // service starts a new one for this user.
        ImAgoraConnection.getInstance().logOutAndDestroy();
        me = OtherUser.appUser("Anon");
        // Starting the chat service, with flags 0 and start id 1, logs the app user in to
        // signalling before any screen opens.
        Robolectric.buildService(ImCoreService.class).create().startCommand(0, 1);
    }

    @After
    public void closeScreen() {
        // Null when no screen was opened, or when the test already destroyed it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private LimitChatActivity open(Intent intent) {
        screen = Robolectric.buildActivity(LimitChatActivity.class, intent).setup();
        return screen.get();
    }

    private static void waitMatched(final LimitChatActivity chat) {
        Backend.idleUntil("a partner", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The matched view becomes visible once a partner has been found.
                return chat.findViewById(R.id.matched).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The Found tab's anonymous page, as a tap on it opens it. */
    private static void anonymousPage(final GridTabActivity tabs) {
        // The Found tab builds its views after the click, so each step waits for the view it
        // needs.
        tabs.findViewById(R.id.tab_found).performClick();
        Backend.idleUntil("the Found tab", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.anonymous) != null;
            }
        });
        tabs.findViewById(R.id.anonymous).performClick();
        Backend.idleUntil("the anonymous page", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.start_call) != null;
            }
        });
    }

    @Test
    public void fromTheFoundTabAWaitingUserIsMatchedAndCalled() {
        final OtherUser peer = OtherUser.register("Peer").signalling();
        // the peer waits in the queue
        assertFalse(peer.call("/v1/anonymity/join").has("user"));

        final GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        anonymousPage(tabs);
        // the call records link
        tabs.findViewById(R.id.record).performClick();
        Robolectric.buildActivity(CallRecordingActivity.class, SignInTest.started(tabs, CallRecordingActivity.class)).setup();
        tabs.findViewById(R.id.start_call).performClick();
        final LimitChatActivity chat = open(SignInTest.started(tabs, LimitChatActivity.class));

        waitMatched(chat);
        Backend.idleUntil("the call", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !peer.heard.isEmpty();
            }
        });
        // The app's screen invited the peer, and the channel name must start with the b prefix
        // followed by both ids, the app user's first.
        assertTrue(peer.heard.get(0), peer.heard.get(0).startsWith("invite b" + me + peer.id));
        String channel = peer.heard.get(0).substring("invite ".length());
        peer.agora.channelInviteAccept(channel, String.valueOf(me), 0);
        peer.agora.channelJoin(channel);
        // Once the peer joins, the timer shows the text AppUtil.getCostTime gives for 180.
        assertEquals(AppUtil.getCostTime(180), ((TextView) chat.findViewById(R.id.time)).getText().toString());

        // close is held off for five seconds after a match
        chat.findViewById(R.id.close).performClick();
        // The first close, right after the match, leaves the screen open.
        assertFalse(chat.isFinishing());
        // Five seconds of looper time lift the hold, so the second close finishes the screen, and
        // the peer hears the end and the app user leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        chat.findViewById(R.id.close).performClick();
        assertTrue(chat.isFinishing());
        peer.waitFor("end");
        peer.waitFor("left " + me);
    }

    @Test
    public void aWaitingUserIsCalledByTheNextApplicant() {
        final LimitChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), LimitChatActivity.class));
        // The app is queued alone; waitServed returns once the backend has handled this user's
        // join.
        Backend.waitServed("/v1/anonymity/join", me);
        final OtherUser peer = OtherUser.register("Peer").signalling();
        // The peer's join is answered with the app user as partner, while the app's screen still
        // shows matching.
        assertEquals(me, peer.call("/v1/anonymity/join").getAsJsonObject("user").get("id").getAsLong());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.matching).getVisibility());

        // the peer's screen calls the partner it was given
        String channel = AppUtil.genChannel(1, peer.id, me);
        peer.agora.channelJoin(channel);
        peer.agora.channelInviteUser(channel, String.valueOf(me), 0);
        // The app accepts and joins the peer's channel, and only then shows the match.
        peer.waitFor("accepted");
        peer.waitFor("joined " + me);
        waitMatched(chat);
    }

    @Test
    public void aTickOfTheAnonymousPageAfterTheTabsClosedIsDropped() throws Exception {
        ActivityController<GridTabActivity> tabs = Robolectric.buildActivity(GridTabActivity.class).setup();
        anonymousPage(tabs.get());
        // the page's one-second timer ticks (or asks for the config) while the main thread is busy
        Thread.sleep(1500);
        // The tabs are destroyed with a tick pending, and a second of idling lets that tick run;
        // the test passes if the late tick causes no failure.
        tabs.pause().stop().destroy();
        Backend.idleFor(1000);
    }

    @Test
    public void leavingWhileWaitingTakesTheUserOutOfTheQueue() {
        final LimitChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), LimitChatActivity.class));
        Backend.waitServed("/v1/anonymity/join", me);
        // Closing while unmatched finishes the screen at once, unlike the held-off close after a
        // match.
        chat.findViewById(R.id.close).performClick();
        assertTrue(chat.isFinishing());
        screen.pause().stop().destroy();
        // Cleared so that closeScreen does not destroy the screen a second time.
        screen = null;
        // Destroying the screen makes it send the exit request for this user.
        Backend.waitServed("/v1/anonymity/exit", me);

        OtherUser next = OtherUser.register("Next");
        // A new applicant finds nobody waiting, which shows the app user left the queue.
        assertFalse(next.call("/v1/anonymity/join").has("user"));
        // The new applicant then leaves the queue as well.
        next.call("/v1/anonymity/exit");
    }

    @Test
    public void theProximityLockIsHeldOnlyWhileThePhoneIsAtTheEar() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor is added so the screen finds one to listen to.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        open(new Intent(RuntimeEnvironment.getApplication(), LimitChatActivity.class));
        // The wake lock created most recently, taken as the screen's proximity lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        // A distance of 0 reads as near and holds the lock; 5 reads as far and releases it; going
        // back to 0 holds it again.
        shadowOf(sensors).sendSensorEventToListeners(reading(proximity, 0f));
        assertTrue(lock.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(reading(proximity, 5f));
        assertFalse(lock.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(reading(proximity, 0f));
        assertTrue(lock.isHeld());
    }

    private static SensorEvent reading(Sensor sensor, float distance) {
        // One value, the distance, stamped with the current time.
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{distance})
                .setTimestamp(System.nanoTime()).build();
    }
}
