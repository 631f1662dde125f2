/*
 * Drives the card flow end to end under Robolectric. The app user follows one registered user,
 * opens a chat with a second, picks the card entry in the chat's more grid, and then walks the two
 * picker screens, building each from the intent the screen before it started. Results travel back
 * by hand: the follow list's result goes to the card screen, then that screen's result goes to the
 * chat, so the two answer calls must keep this order. The test then reads what the peer received
 * and checks the subject type, the body and the card's JSON.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.widget.ListView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.google.gson.Gson;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A card of someone I follow, picked through the card screens and sent in the chat. */
@RunWith(RobolectricTestRunner.class)
public class AddUserCardActivityTest {

    @Test
    public void aFollowedUsersCardIsPickedAndSent() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        OtherUser carded = OtherUser.register("Carded");
        // The follow must exist before the follow picker loads its list, because the wait below
        // expects exactly one followed user.
        OtherUser.asApp("/v1/relation/add_follow", "add_user_id", String.valueOf(carded.id));
        AllMessageActivity chat = ChatScreen.open(peer);

        ChatScreen.more(chat, AllMessageGridAdapter.VISIT_CARD);
        Intent open = shadowOf(chat).peekNextStartedActivityForResult().intent;
        AddUserCardActivity cards = Robolectric.buildActivity(AddUserCardActivity.class, open).setup().get();
        ListView contacts = (ListView) cards.findViewById(R.id.list_view);
        contacts.getAdapter().getView(0, null, contacts).performClick();    // the header: people I follow
        // The header click starts the follow picker for a result; building it from that intent
        // gives the screen the test works on.
        open = shadowOf(cards).peekNextStartedActivityForResult().intent;
        final AddFollowCardActivity follows = Robolectric.buildActivity(AddFollowCardActivity.class, open).setup().get();
        final ListView list = (ListView) follows.findViewById(R.id.list_view);
        // The follow list fills asynchronously, and a count of one is the single follow made
        // above.
        Backend.idleUntil("the people I follow", new Backend.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Only the row's user_bg view takes the pick, so the click goes to that view rather than
        // to the row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_bg).performClick();
        ChatScreen.answer(cards, shadowOf(follows).getResultIntent());
        ChatScreen.answer(chat, shadowOf(cards).getResultIntent());

        Message sent = peer.next();
        MsgSubjectEntity subject = OtherUser.subject(sent);
        assertEquals(112, subject.getType());
        // The body is the localized recommend text formatted with the sender's nick, followed
        // directly by the carded nick, as in the recommend text for "Me" with "Carded" appended.
        assertEquals(chat.getString(R.string.other_recommend, "Me") + "Carded", sent.getBody());
        UserInfoModel card = new Gson().fromJson(subject.getUserinfo(), UserInfoModel.class);
        assertEquals(carded.id, card.getId());
        assertEquals("Carded", card.getNick_name());
        peer.offline();
    }
}
