package com.brilatra.app.chatmaster.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.message.ChatScreen;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.service.im.ChatPeer;
import com.google.gson.Gson;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J8: a gift from the chat's gift panel: paid from the sender's coins, credited to the peer, sent to the peer. */
@RunWith(RobolectricTestRunner.class)
public class GiftGridFragmentTest {

    /** Opens the chat's gift panel, picks the gift at the index and gives it. */
    private static AllMessageActivity give(ChatPeer peer, int index) {
        final AllMessageActivity chat = ChatScreen.open(peer, "Peer");
        chat.findViewById(R.id.im_gift_btn).performClick();
        Backend.idleUntil("the gifts", new Backend.Condition() {
            @Override
            public boolean holds() {
                ViewPager pages = (ViewPager) chat.findViewById(R.id.view_pager);
                return pages != null && pages.getAdapter() != null;
            }
        });
        GiftGridFragment.mLists.get(0).getGridView().performItemClick(null, index, index);
        chat.findViewById(R.id.gift_give).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        return chat;
    }

    private static int balance(ChatPeer peer) throws Exception {
        return (peer == null ? ChatPeer.asApp("/v1/wallet/balance") : peer.call("/v1/wallet/balance")).get("balance").getAsInt();
    }

    @Test
    public void aGiftIsPaidCreditedAndSent() throws Exception {
        ChatPeer.appUser("Me");
        ChatPeer.appOnline();
        ChatPeer peer = ChatPeer.register("Peer").online();
        int mine = balance(null);
        int theirs = balance(peer);
        final AllMessageActivity chat = give(peer, 0);

        Message sent = peer.next();
        MsgSubjectEntity subject = ChatPeer.subject(sent);
        assertEquals(118, subject.getType());
        GiftDetailsModel gift = new Gson().fromJson(subject.getPresentInfo(), GiftDetailsModel.class);
        assertEquals(gift.getName(), sent.getBody());
        assertEquals(mine - gift.getPrice(), balance(null));
        assertEquals(theirs + gift.getIncome(), balance(peer));
        assertEquals(chat.getString(R.string.sugar_bean_balance, mine - gift.getPrice()),
                ((TextView) chat.findViewById(R.id.gift_balance)).getText().toString());
        peer.offline();
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefusedAndNotSent() throws Exception {
        ChatPeer.appUser("Me");
        ChatPeer.appOnline();
        ChatPeer peer = ChatPeer.register("Peer");
        int mine = balance(null);
        ShadowToast.reset();
        give(peer, 5);
        Backend.idleUntil("the refusal", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("balance not enough"));
        assertEquals(mine, balance(null));
    }
}
