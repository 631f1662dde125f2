/*
 * Robolectric tests of the chat screen's gift panel, run against the backend helpers. The shared
 * give helper opens the panel and waits until the gift pager has an adapter. It then picks a gift
 * from the first grid page, presses give and confirms the dialog. The first test checks what the
 * peer receives, both coin balances and the balance label. The second checks that a toast refuses
 * the gift and the balance stays the same. The third closes the chat while answers are still
 * pending and asserts nothing, so it passes as long as no exception is thrown.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.message.ChatScreen;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.google.gson.Gson;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A gift from the chat's gift panel: paid from the sender's coins, credited to the peer, sent to the peer. */
@RunWith(RobolectricTestRunner.class)
public class GiftGridFragmentTest {

    /** Opens the chat's gift panel, picks the gift at the index and gives it. */
    private static AllMessageActivity give(final AllMessageActivity chat, int index) {
        chat.findViewById(R.id.im_gift_btn).performClick();
        // Polls until the view pager is inflated and has an adapter, because the static
        // GiftGridFragment.mLists is read right after this.
        Backend.idleUntil("the gifts", new Backend.Condition() {
            @Override
            public boolean holds() {
                ViewPager pages = (ViewPager) chat.findViewById(R.id.view_pager);
                return pages != null && pages.getAdapter() != null;
            }
        });
        // Only the first page's grid is used, so index is a position on that page; the same value
        // is passed as both the position and the id.
        GiftGridFragment.mLists.get(0).getGridView().performItemClick(null, index, index);
        chat.findViewById(R.id.gift_give).performClick();
        // The confirm dialog is taken as the latest dialog shown; its yes button sends the gift.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        return chat;
    }

    @Test
    public void aGiftIsPaidCreditedAndSent() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        int mine = OtherUser.appBalance();
        int theirs = peer.balance();
        // Both balances are read before the gift is given, so the assertions below compare them
        // with the amounts the gift moves.
        final AllMessageActivity chat = give(ChatScreen.open(peer), 0);

        // The peer's next received message carries the gift in its subject: a type code and the
        // gift details as JSON.
        Message sent = peer.next();
        MsgSubjectEntity subject = OtherUser.subject(sent);
        assertEquals(118, subject.getType());
        // Price and income are taken from the gift that was sent, so the checks hold for whatever
        // gift sits at index 0; for example, a balance of 100 and a price of 20 mean the app
        // balance and the label must both show 80.
        GiftDetailsModel gift = new Gson().fromJson(subject.getPresentInfo(), GiftDetailsModel.class);
        assertEquals(gift.getName(), sent.getBody());
        assertEquals(mine - gift.getPrice(), OtherUser.appBalance());
        assertEquals(theirs + gift.getIncome(), peer.balance());
        assertEquals(chat.getString(R.string.sugar_bean_balance, mine - gift.getPrice()),
                ((TextView) chat.findViewById(R.id.gift_balance)).getText().toString());
        // Takes the peer off the chat server so it does not linger into later tests.
        peer.offline();
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefusedAndNotSent() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer");
        int mine = OtherUser.appBalance();
        ShadowToast.reset();
        // Index 5 is picked on the expectation that this gift costs more than the app user holds.
        give(ChatScreen.open(peer), 5);
        Backend.idleUntil("the refusal", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The refusal is a toast starting with this text, and the app user's balance must be
        // unchanged.
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("balance not enough"));
        assertEquals(mine, OtherUser.appBalance());
    }

    @Test
    public void answersThatComeAfterTheChatClosedAreDropped() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer");
        // the gift list asked for, then the chat closed
        ActivityController<AllMessageActivity> chat = ChatScreen.start(peer);
        chat.get().findViewById(R.id.im_gift_btn).performClick();
        // Runs the fragment transaction at once, so the gift list request goes out before the
        // activity is destroyed.
        chat.get().getSupportFragmentManager().executePendingTransactions();
        chat.pause().stop().destroy();
        // Blocks until the backend has served this path for this user; the idle that follows gives
        // the late answer time to reach the destroyed screen.
        Backend.waitServed("/v1/gift/list", me);
        Backend.idleFor(500);

        // a gift given, then the chat closed
        chat = ChatScreen.start(peer);
        give(chat.get(), 0);
        chat.pause().stop().destroy();
        Backend.waitServed("/v1/gift/send", me);
        Backend.idleFor(500);
    }
}
