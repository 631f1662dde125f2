/*
 * Checks the chat from both ends against running services. A peer's message must reach the Message
 * tab's list with an unread count and then the chat screen, and text typed in the chat must leave
 * in the expected packet form. A second test stops the chat server so that a send fails, is
 * retried and is then confirmed by a delivery receipt. The public helpers texts and row find rows
 * by their visible text, and both tests poll for state through Backend.idleUntil instead of fixed
 * sleeps.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.MsgSendState;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.fragment.MessageFragment;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A peer's message shows in the Message tab with its unread count and in the chat; the chat answers it. */
@RunWith(RobolectricTestRunner.class)
public class AllMessageActivityTest {

    /** Every text shown under the view, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // This check comes first, so a hidden group contributes nothing for its whole subtree,
        // even where its children are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // The '|' after each text keeps neighbouring texts apart: a row with "Pe" and "er"
            // gives "Pe|er|", which does not contain "Peer".
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            // The tree is walked depth first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The row under the list that shows the text, once it shows (a device may hold older rows). */
    public static View row(final RecyclerView rows, final String text) {
        // A one-element array lets the anonymous Condition hand back the found view, because the
        // locals it captures must be effectively final.
        final View[] row = new View[1];
        Backend.idleUntil("a row with " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                // The loop does not stop at the first match, so when several rows contain the
                // text, the last matching child is the one kept.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (texts(rows.getChildAt(i)).contains(text)) {
                        row[0] = rows.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    @Test
    public void aPeerMessageShowsUnreadThenTheChatAnswersInThePacketFormat() throws Exception {
        // me is the app user's id. It is the recipient of the peer's messages and is checked in
        // the sender address below.
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        MessageFragment list = (MessageFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.recycler_view);

        peer.send(me, 100, "hello from peer");
        View row = row(rows, "hello from peer");
        // The peer has sent exactly one message, so the red dot reads 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.red_dot)).getText().toString());
        assertTrue(texts(row), texts(row).contains("Peer"));

        row.findViewById(R.id.root).performClick();
        Intent open = SignInTest.started(tabs, AllMessageActivity.class);
        final AllMessageActivity chat = Robolectric.buildActivity(AllMessageActivity.class, open).setup().get();
        final RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycler_view);
        Backend.idleUntil("the message in the chat", new Backend.Condition() {
            @Override
            public boolean holds() {
                return texts(messages).contains("hello from peer");
            }
        });

        ((EditText) chat.findViewById(R.id.im_input)).setText("hi peer");
        chat.findViewById(R.id.im_send).performClick();
        Message sent = peer.next();
        assertEquals("hi peer", sent.getBody());
        assertEquals(me + "@chat.localhost", sent.getFrom().split("/")[0]);
        MsgSubjectEntity subject = OtherUser.subject(sent);
        // The reply must carry the same type as the peer's message, source 1001 and the app user
        // as apply id.
        assertEquals(100, subject.getType());
        assertEquals(1001, subject.getSource());
        assertEquals(me, subject.getApply_id());
        Backend.idleUntil("my message in the chat", new Backend.Condition() {
            @Override
            public boolean holds() {
                return texts(messages).contains("hi peer");
            }
        });

        // while the chat is open, the peer's messages show there and count as read
        peer.send(me, 100, "still there?");
        Backend.idleUntil("the next message in the chat", new Backend.Condition() {
            @Override
            public boolean holds() {
                return texts(messages).contains("still there?");
            }
        });
        // The first index entry is taken as this chat; a count of zero shows that the later
        // message counted as read while the chat was open.
        assertEquals(0, MessageManager.getInstance().getIndexList().get(0).getUnReadCount());
        peer.offline();
    }

    /** Stops the chat server (and waits until it is gone), or starts it again. */
    private static void chatServer(boolean up) throws Exception {
        // The paths are relative to the working directory, so the test has to run where stubs/ and
        // target/ are found.
        String script = new java.io.File("stubs/im/prosody.sh").getAbsolutePath();
        if (up) {
            assertEquals(0, new ProcessBuilder(script, "start").inheritIO().start().waitFor());
            return;
        }
        // The pid is read before the stop so that the loop below can poll that exact process.
        String pid = new String(java.nio.file.Files.readAllBytes(new java.io.File("target/prosody/prosody.pid").toPath())).trim();
        new ProcessBuilder(script, "stop").inheritIO().start().waitFor();
        // kill -0 sends no signal and exits 0 while the process exists. The loop polls every 100
        // ms for at most 100 rounds, about ten seconds, and then goes on even if the process is
        // still alive.
        for (int i = 0; i < 100 && new ProcessBuilder("kill", "-0", pid).start().waitFor() == 0; i++) {
            Thread.sleep(100);
        }
    }

    /** The state stored for my last message to the peer. */
    private static int lastState(OtherUser peer) {
        java.util.List<MsgModel> all = MessageManager.getInstance().loadAfter(String.valueOf(peer.id), 0);
        // The test relies on the last loaded message being the one just sent; an empty list would
        // throw here.
        return all.get(all.size() - 1).getState();
    }

    @Test
    public void aMessageThatCannotGoIsMarkedFailedThenTheRetryButtonSendsItAndTheReceiptConfirmsIt() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        final OtherUser peer = OtherUser.register("Peer").online();
        final AllMessageActivity chat = ChatScreen.open(peer);

        // The server goes down before the send, so the message cannot leave.
        chatServer(false);
        ((EditText) chat.findViewById(R.id.im_input)).setText("are you there?");
        chat.findViewById(R.id.im_send).performClick();
        // five tries, three seconds apart, before the message is marked failed
        Backend.idleUntil("the failure", 20, new Backend.Condition() {
            @Override
            public boolean holds() {
                return lastState(peer) == MsgSendState.FAIL;
            }
        });
        final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        Backend.idleUntil("the retry button", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The failed message is expected as the first child, the only message this chat
                // has sent.
                return rows.getChildAt(0).findViewById(R.id.retry).getVisibility() == View.VISIBLE;
            }
        });
        // the failed send asked the chat service to log in again: it does once the server is back
        chatServer(true);
        // The peer comes online again after the restart so that it can receive the retried
        // message.
        peer.online();
        Backend.idleUntil("the chat login again", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ImXmppConnection.getInstance().isAuthenticated();
            }
        });

        rows.getChildAt(0).findViewById(R.id.retry).performClick();
        Message sent = peer.next();
        assertEquals("are you there?", sent.getBody());
        // The receipt names the sent stanza's id and goes back to the sender's address; this is
        // what lets the app match it to the stored message and move its state to SUCCESS.
        DeliveryReceipt receipt = new DeliveryReceipt(sent.getStanzaId());
        Message ack = new Message(sent.getFrom());
        ack.addExtension(receipt);
        peer.sendStanza(ack);
        Backend.idleUntil("the receipt", new Backend.Condition() {
            @Override
            public boolean holds() {
                return lastState(peer) == MsgSendState.SUCCESS;
            }
        });
        peer.offline();
    }
}
