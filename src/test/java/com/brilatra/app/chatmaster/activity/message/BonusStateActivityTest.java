/*
 * Exercises a red packet from the receiving side. The peer creates a lucky-money packet through
 * the backend and then sends a chat message whose subject points at it, and the app user opens it
 * from the chat row. The first opening shows a confirm dialog, credits the coins and sends the
 * peer a message naming the packet. The second opening goes straight to the state screen and sends
 * nothing. openAndClose takes the state screen through its whole lifecycle, so each opening starts
 * and ends like a real visit.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A red packet received in the chat: opened once, its coins arrive and its sender is told once. */
@RunWith(RobolectricTestRunner.class)
public class BonusStateActivityTest {

    /** The chat row showing the text. */
    static View row(AllMessageActivity chat, String text) {
        return AllMessageActivityTest.row((RecyclerView) chat.findViewById(R.id.recycler_view), text);
    }

    /** Opens the packet's state screen and closes it again, as the user looks at it. */
    private static TextView openAndClose(AllMessageActivity chat, Intent intent) {
        // setup runs create, start and resume, and the pause, stop and destroy below close the
        // screen the same way.
        ActivityController<BonusStateActivity> state = Robolectric.buildActivity(BonusStateActivity.class, intent).setup();
        final TextView money = (TextView) state.get().findViewById(R.id.bonus_money);
        Backend.idleUntil("the packet's state", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The amount text starts empty and fills once the packet's state has loaded.
                return money.getText().length() > 0;
            }
        });
        state.pause().stop().destroy();
        // The view is returned after destroy; its text still holds the amount that was loaded.
        return money;
    }

    @Test
    public void aReceivedRedPacketOpensOnceAndItsSenderIsToldOnce() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        int mine = OtherUser.appBalance();
        String luckyId = peer.call("/v1/lucky_money/send", "receive_id", String.valueOf(me), "money", "20",
                "message", "lucky").get("lucky_id").getAsString();
        MsgSubjectEntity packet = new MsgSubjectEntity();
        // The bonus id links this message to the lucky_id that the backend returned for the
        // packet.
        packet.setType(108);
        packet.setSource(1001);
        packet.setApply_id(peer.id);
        packet.setName("Peer");
        packet.setBonusId(luckyId);
        peer.send(me, packet, "lucky");
        AllMessageActivity chat = ChatScreen.open(peer);

        row(chat, "lucky").findViewById(R.id.bonus_view).performClick();
        // Confirming the dialog opens the packet and starts its state screen, which the next line
        // builds from the started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TextView money = openAndClose(chat, SignInTest.started(chat, BonusStateActivity.class));
        assertEquals("20", money.getText().toString());
        // The balance grows by exactly the 20 sent, for example from 100 to 120.
        assertEquals(mine + 20, OtherUser.appBalance());
        Message told = peer.next();
        assertEquals(107, OtherUser.subject(told).getType());
        assertEquals(luckyId, OtherUser.subject(told).getBonusId());

        // opened again: straight to its state, and no second word to the sender
        ShadowDialog.reset();
        row(chat, "lucky").findViewById(R.id.bonus_view).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        openAndClose(chat, SignInTest.started(chat, BonusStateActivity.class));
        // The half second gives any stray message time to arrive before poll checks that none did.
        Thread.sleep(500);
        assertNull(peer.poll());
        peer.offline();
    }
}
