/*
 * Runs voice calls in both directions against the backend, with a peer whose signalling client
 * records what it hears, and checks how talk time is priced and paid. Before each test the app
 * user is signed in and the chat service is started; each VoiceCallActivity controller opened goes
 * into screens and is destroyed after the test. Outgoing calls go through dialFromProfile, which
 * opens a friend's profile, taps call and confirms the price, and then through answer, which makes
 * the peer accept and join and waits for the call to connect. The balance checks compare the
 * peer's balance after settlement, for example 97 after paying a price of 3.
 */
package com.brilatra.app.chatmaster.activity.media;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.im.ImAgoraConnection;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.VoiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice calls, in and out, and the talk time they are paid from. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /**
     * The app user's id, which the peer invites and which is checked in channel names and served
     * requests.
     */
    private long me;

    @Before
    public void signedIn() throws Exception {
        // the signalling client of a user signed in by an earlier test of this process
        ImAgoraConnection.getInstance().logOutAndDestroy();
        me = OtherUser.appUser("Me");
        // the chat service runs while signed in, and logs the user in to the signalling service
        Robolectric.buildService(ImCoreService.class).create().startCommand(0, 1);
    }

    /** The call screens opened, closed when the test ends, as the device destroys a finished screen. */
    private final List<ActivityController<VoiceCallActivity>> screens = new ArrayList<>();

    private VoiceCallActivity open(Intent intent) {
        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup();
        // Each controller is recorded so that closeScreens destroys it even if an assertion fails
        // first.
        screens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<VoiceCallActivity> screen : screens) {
            // Each screen is paused, stopped and destroyed in turn, as the device would do after
            // it finishes.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anIncomingCallIsAcceptedThenHungUpAndTheTalkIsEnded() {
        // Sets the app user's price to 3 coins a minute, which the calling peer pays.
        OtherUser.asApp("/v1/user/update", "price", "3");
        final OtherUser peer = OtherUser.register("Caller of " + me).signalling();
        // the caller's screen: a new channel, joined, and the callee invited into it
        final String channel = AppUtil.genChannel(0, peer.id, me);
        peer.agora.channelJoin(channel);
        peer.agora.channelInviteUser(channel, String.valueOf(me), 0);

        // A one-slot array lets the anonymous condition hand the started intent back out.
        final Intent[] ringing = new Intent[1];
        Backend.idleUntil("the call screen", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Each poll takes the next activity the application started; the service starts
                // the call screen when the invite arrives.
                ringing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return ringing[0] != null;
            }
        });
        assertEquals(VoiceCallActivity.class.getName(), ringing[0].getComponent().getClassName());
        // The ringing screen opens as an incoming call.
        assertEquals(VoiceCallActivity.CALL_IN, ringing[0].getIntExtra(VoiceCallActivity.FLAG, 0));
        final VoiceCallActivity call = open(ringing[0]);
        assertEquals(View.VISIBLE, call.findViewById(R.id.incoming_layout).getVisibility());
        Backend.idleUntil("the caller's name", new Backend.Condition() {
            @Override
            public boolean holds() {
                return peer.nickName.equals(((TextView) call.findViewById(R.id.name)).getText().toString());
            }
        });

        call.findViewById(R.id.accept).performClick();
        peer.waitFor("accepted");
        peer.waitFor("joined " + me);
        // The call timer shows once both sides are in the channel.
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_time).getVisibility());
        // the caller's screen starts the talk when the callee joins
        peer.call("/v1/call/start_talk", "call_id", "" + peer.id, "user_id", "" + me, "channel_id", channel,
                "talk_type", "0");

        // The app user hangs up, so the screen finishes and the peer hears the end and the app
        // user leaving.
        call.findViewById(R.id.hang_up).performClick();
        assertTrue(call.isFinishing());
        peer.waitFor("end");
        peer.waitFor("left " + me);
        // ended by the callee's hang-up: the caller paid the started minute at the callee's price
        Backend.idleUntil("the talk to be settled", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Polled because settlement happens later; 97 is the peer's balance after paying
                // one started minute at 3.
                return peer.balance() == 97;
            }
        });
        // The backend's end_talk answer for this channel reports 3 coins.
        assertEquals(3, peer.call("/v1/call/end_talk", "talk_id", channel).get("money").getAsInt());
        // The newest message stored under the peer's id must have type 304.
        MsgModel record = MessageManager.getInstance().loadInfoByCount("" + peer.id, 1, 0).get(0);
        assertEquals(304, record.getType());
    }

    /** Opens the profile of a friend who is a paid host (price 5 coins a minute) and dials from it. */
    private VoiceCallActivity dialFromProfile(OtherUser peer) {
        // Only the id is filled in before the profile is opened.
        UserInfoModel user = new UserInfoModel();
        user.setId(peer.id);
        ActivityHelper.toUserInfoActivity(RuntimeEnvironment.getApplication(), user);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final UserInFoActivity profile = Robolectric.buildActivity(UserInFoActivity.class, open).setup().get();
        Backend.idleUntil("the friend's actions", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Polled until the action grid has an adapter, so the tap below hits a real item.
                return ((GridView) profile.findViewById(R.id.bottom_grid)).getAdapter() != null;
            }
        });
        GridView actions = (GridView) profile.findViewById(R.id.bottom_grid);
        // Item 0 is the call action.
        actions.performItemClick(null, 0, 0);
        // a paid host's price is confirmed first
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The intent the profile started for the call screen, which must mark an outgoing call.
        Intent dial = SignInTest.started(profile, VoiceCallActivity.class);
        assertEquals(VoiceCallActivity.CALL_OUT, dial.getIntExtra(VoiceCallActivity.FLAG, 0));
        return open(dial);
    }

    private static OtherUser friendHost(String price) {
        // Registered with a price and is_vip set to -1, signed in to signalling, and made a friend
        // of the app user.
        return OtherUser.register("Host", "price", price, "is_vip", "-1").signalling().befriendApp();
    }

    @Test
    public void aCallToAFriendIsLimitedByTheBalanceAndPaidWhenHungUp() throws Exception {
        final OtherUser peer = friendHost("5");
        final VoiceCallActivity call = dialFromProfile(peer);
        String channel = answer(peer, call, me);
        // The screen names the channel with an a prefix, followed by the app user's id and then
        // the peer's.
        assertTrue(channel, channel.startsWith("a" + me + peer.id));
        // 100 coins pay for 20 minutes with this host
        assertEquals(call.getString(R.string.voice_call_remain, "00:20:00"),
                ((TextView) call.findViewById(R.id.remain_time)).getText().toString());
        // what the call's recording wrote (the voice stand-in writes nothing)
        try (FileOutputStream out = new FileOutputStream(VoiceUtil.getLocalRecordPath(channel))) {
            // Writes a recording file at the path, so the app has a file to upload when the call
            // ends.
            out.write(new byte[]{1, 2, 3});
        }
        // Cleared so the wait below ends on the cost toast and not an earlier one.
        ShadowToast.reset();
        call.findViewById(R.id.hang_up).performClick();
        peer.waitFor("end");
        Backend.idleUntil("the cost", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The app user is shown a cost of 5, one started minute at the host's price, and the peer
        // gains it, reaching 105.
        assertEquals(call.getString(R.string.cost_money, "5"), ShadowToast.getTextOfLatestToast());
        assertEquals(105, peer.balance());
        // the recording is uploaded and added to the call
        Backend.waitServed("/v1/im/add_audio", me);
    }

    /** The peer takes the call the screen placed; returns the channel. */
    private static String answer(final OtherUser peer, final VoiceCallActivity call, long me) {
        Backend.idleUntil("the invite", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !peer.heard.isEmpty();
            }
        });
        // The first thing the peer heard is the invite, and the text after the invite prefix is
        // the channel.
        String channel = peer.heard.get(0).substring("invite ".length());
        peer.agora.channelInviteAccept(channel, String.valueOf(me), 0);
        // Accepting and then joining connects the call; the wait ends when the app's timer shows.
        peer.agora.channelJoin(channel);
        Backend.idleUntil("the call to connect", new Backend.Condition() {
            @Override
            public boolean holds() {
                return call.findViewById(R.id.call_time).getVisibility() == View.VISIBLE;
            }
        });
        return channel;
    }

    @Test
    public void theCallIsHungUpWhenTheTalkTimeRunsOut() {
        final OtherUser peer = friendHost("100");
        final VoiceCallActivity call = dialFromProfile(peer);
        answer(peer, call, me);
        // a minute of talk, all that 100 coins pay for with this host
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 seconds of looper time the paid minute is used up, and the screen hangs up by
        // itself.
        Backend.idleUntil("the hang-up", new Backend.Condition() {
            @Override
            public boolean holds() {
                return call.isFinishing();
            }
        });
        peer.waitFor("end");
        Backend.idleUntil("the talk to be settled", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The host is paid 100 for the one minute, ending at 200.
                return peer.balance() == 200;
            }
        });
    }

    @Test
    public void aBalanceShortOfOneMinuteEndsTheCallBeforeItRings() {
        // A price of 101 a minute is more than the 100 coins, so not even one minute is paid for.
        final OtherUser peer = friendHost("101");
        ShadowToast.reset();
        final VoiceCallActivity call = dialFromProfile(peer);
        Backend.idleUntil("the screen to close", new Backend.Condition() {
            @Override
            public boolean holds() {
                return call.isFinishing();
            }
        });
        // The screen closes with the low-balance toast, and the peer never got an invite.
        assertEquals(call.getString(R.string.balance_less), ShadowToast.getTextOfLatestToast());
        assertTrue(peer.heard.isEmpty());
    }

    @Test
    public void aPhoneCallTakenWhileRingingRefusesTheCall() {
        final OtherUser peer = OtherUser.register("Caller").signalling();
        String channel = AppUtil.genChannel(0, peer.id, me);
        peer.agora.channelJoin(channel);
        peer.agora.channelInviteUser(channel, String.valueOf(me), 0);
        final Intent[] ringing = new Intent[1];
        Backend.idleUntil("the call screen", new Backend.Condition() {
            @Override
            public boolean holds() {
                ringing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return ringing[0] != null;
            }
        });
        final VoiceCallActivity call = open(ringing[0]);
        // the phone's own call is answered (PhoneReceiver hands the broadcast on)
        call.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Going off hook while the call rings makes the app refuse it: the peer hears refused and
        // never sees the app user join.
        peer.waitFor("refused");
        assertTrue(call.isFinishing());
        assertFalse(peer.heard.contains("joined " + me));
    }
}
