/*
 * Runs the red-packet flow on both sides. The chat's "more" panel starts PackBonusActivity for a
 * result, and the test builds that screen from the recorded intent. It waits until the screen has
 * loaded the app user's balance, then types an amount and a note and submits. In the first test
 * the packing screen closes, its result goes back to the chat, the peer receives the packet and
 * claims it on the server. In the second test an amount above the balance only raises a toast.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.widget.EditText;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A red packet packed in the chat: the coins leave at once, the peer gets it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class PackBonusActivityTest {

    /** Opens the packing screen from the chat's "more" panel and fills it in. */
    private static PackBonusActivity pack(AllMessageActivity chat, String money, String tips) throws Exception {
        // This tap must come first, because it records the start-for-result intent that the next
        // line peeks at.
        ChatScreen.more(chat, AllMessageGridAdapter.BONUS);
        // Peeking leaves the intent queued, so ChatScreen.answer can still take it later and
        // deliver the packing screen's result to the chat.
        Intent open = shadowOf(chat).peekNextStartedActivityForResult().intent;
        final PackBonusActivity pack = Robolectric.buildActivity(PackBonusActivity.class, open).setup().get();
        final int balance = OtherUser.appBalance();
        // Polls until the screen's totalMoney field equals the server balance. The amount is then
        // typed and checked against the loaded figure, not an initial value.
        Backend.idleUntil("the balance", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ReflectionHelpers.<Integer>getField(pack, "totalMoney") == balance;
            }
        });
        ((EditText) pack.findViewById(R.id.money)).setText(money);
        ((EditText) pack.findViewById(R.id.tips)).setText(tips);
        pack.findViewById(R.id.submit).performClick();
        // ButterKnife takes the next click only after the main looper ran
        Backend.idle();
        return pack;
    }

    @Test
    public void aRedPacketLeavesTheSenderAtOnceAndTheReceiverOpensIt() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        AllMessageActivity chat = ChatScreen.open(peer);
        int mine = OtherUser.appBalance();

        // Packs 30 coins with the note "for you". The screen closes itself after submitting, which
        // the wait below detects through isFinishing.
        final PackBonusActivity pack = pack(chat, "30", "for you");
        Backend.idleUntil("the packet", new Backend.Condition() {
            @Override
            public boolean holds() {
                return pack.isFinishing();
            }
        });
        // Hands the packing screen's result intent back to the chat. The message the peer reads
        // next follows from this.
        ChatScreen.answer(chat, shadowOf(pack).getResultIntent());
        Message sent = peer.next();
        MsgSubjectEntity subject = OtherUser.subject(sent);
        assertEquals(108, subject.getType());
        assertEquals("for you", sent.getBody());
        // The sender's balance drops by 30 right after sending, before the peer has claimed
        // anything.
        assertEquals(mine - 30, OtherUser.appBalance());

        // The peer claims the packet by the bonus id carried in the message subject. The
        // lucky_money object returned gives the amount and the status checked below.
        JsonObject opened = peer.call("/v1/lucky_money/receive", "lucky_id", subject.getBonusId()).getAsJsonObject("lucky_money");
        assertEquals(30, opened.get("money").getAsInt());
        assertEquals(1, opened.get("status").getAsInt());
        // The subject's apply_id is the app user's id that appUser returned.
        assertEquals(me, subject.getApply_id());
        peer.offline();
    }

    @Test
    public void aRedPacketBeyondTheBalanceIsNotPacked() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer");
        AllMessageActivity chat = ChatScreen.open(peer);
        int mine = OtherUser.appBalance();
        // Clears earlier toasts, so the assertion below reads the toast raised by this submit.
        ShadowToast.reset();

        // One coin above the balance: with a balance of 100 the amount typed is "101". The note is
        // left empty.
        PackBonusActivity pack = pack(chat, String.valueOf(mine + 1), "");
        // The refusal shows only as this toast. The screen stays open and the balance is
        // unchanged.
        assertEquals(pack.getString(R.string.balance_less), ShadowToast.getTextOfLatestToast());
        assertFalse(pack.isFinishing());
        assertEquals(mine, OtherUser.appBalance());
    }
}
