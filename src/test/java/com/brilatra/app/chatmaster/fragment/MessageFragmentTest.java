/*
 * Tests of the Message tab's list. Each test signs in and drives OtherUser peers or the system
 * account through the backend. It then opens the tab screen and finds rows in MessageFragment's
 * recycler view by their text, using AllMessageActivityTest.row. The cases are a contact request
 * made while the app was offline, a system notice and the notification screen it opens, a chat
 * message received offline, and deleting a conversation by long press. Peers brought online are
 * taken offline at the end of the test.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.SystemNotificationActivity;
import com.brilatra.app.chatmaster.activity.contact.NewFriendActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivityTest;
import com.brilatra.app.chatmaster.db.NewFriendModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.db.manager.NewFriendManager;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.brilatra.app.chatmaster.activity.message.AllMessageActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Message tab's rows for offline contact requests and for system notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private static RecyclerView rows(GridTabActivity tabs) {
        // The Message fragment is taken as the first fragment the manager holds, so this relies on
        // it being added before any other tab.
        MessageFragment list = (MessageFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        return (RecyclerView) list.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void aContactRequestWaitingOfflineArrivesAtTheChatLogin() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser peer = OtherUser.register("Asker");
        // The request goes through the REST API before the app's chat login, so it must be
        // delivered once the app comes online.
        peer.call("/v1/relation/apply_contact", "add_user_id", String.valueOf(me), "msg", "hello, add me");
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();

        // Going online only after the screen is set up is what makes the waiting request arrive
        // during the chat login.
        OtherUser.appOnline();
        View row = AllMessageActivityTest.row(rows(tabs), "Asker:");
        // the first request makes the new-friend row (no count of its own) and counts on the tab
        assertEquals("1", ((TextView) tabs.findViewById(R.id.unread_count)).getText().toString());
        // The stored request must keep the asker's id and the message sent with it.
        NewFriendModel asker = NewFriendManager.getFriendList().get(0);
        assertEquals(peer.id, asker.getId());
        assertEquals("hello, add me", asker.getMsg());

        // Tapping the row must open NewFriendActivity and reset the hasNewMsg preference to 0.
        row.findViewById(R.id.root).performClick();
        SignInTest.started(tabs, NewFriendActivity.class);
        assertEquals(0, SharedPreferenceUtil.getInt(tabs, SharedConstant.hasNewMsg));
    }

    @Test
    public void aSystemNoticeOpensTheSystemNotificationsWhichTakeNewOnesUncounted() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        OtherUser system = OtherUser.system().online();
        MsgSubjectEntity subject = new MsgSubjectEntity();
        // The subject is filled with fixed values and sent by the system account, and the test
        // expects a system notice row as the result.
        subject.setSource(10000);
        subject.setType(100);
        subject.setApply_id(10000);
        system.send(me, subject, "your photos passed the review");

        View row = AllMessageActivityTest.row(rows(tabs), "your photos passed the review");
        // The row's red dot shows the unread count as text.
        assertEquals("1", ((TextView) row.findViewById(R.id.red_dot)).getText().toString());
        row.findViewById(R.id.root).performClick();
        // started returns the intent the tab screen launched; building the activity from that
        // intent runs it the way the app opened it.
        SystemNotificationActivity notices = Robolectric.buildActivity(SystemNotificationActivity.class,
                SignInTest.started(tabs, SystemNotificationActivity.class)).setup().get();
        Backend.idle();
        final ListView list = (ListView) notices.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("your photos passed the review"));

        system.send(me, subject, "your voice passed the review");
        // The second notice arrives asynchronously, so this polls until the open list holds two
        // entries.
        Backend.idleUntil("the second notice", new Backend.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // While the notifications screen is open, the new notice is added to its list but the
        // first conversation in the index keeps an unread count of 0.
        assertEquals(0, MessageManager.getInstance().getIndexList().get(0).getUnReadCount());
        notices.finish();
        system.offline();
    }

    @Test
    public void aChatMessageSentWhileIWasOfflineShowsAfterTheChatLogin() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser peer = OtherUser.register("Early").online();
        // The peer sends before the tab screen or the app's chat login exists, so the message must
        // be delivered at login.
        peer.send(me, 100, "sent while you were away");
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();

        OtherUser.appOnline();
        View row = AllMessageActivityTest.row(rows(tabs), "sent while you were away");
        assertEquals("1", ((TextView) row.findViewById(R.id.red_dot)).getText().toString());
        peer.offline();
    }

    @Test
    public void aLongPressDeletesAConversationWithItsMessages() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Gone").online();
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        peer.send(me, 100, "delete me");
        final RecyclerView rows = rows(tabs);

        // A long press opens a list dialog; its first item is the delete choice.
        AllMessageActivityTest.row(rows, "delete me").findViewById(R.id.root).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.idleUntil("the row to go", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !texts(rows).contains("delete me");
            }
        });
        // Loading from 0 for the peer's id must return nothing, which shows the stored messages
        // were removed and not just the row.
        assertTrue(MessageManager.getInstance().loadAfter(String.valueOf(peer.id), 0).isEmpty());
        peer.offline();
    }
}
