/*
 * Tests buying chat time from a host whose price is set at registration, from both sides. As
 * buyer, sending with no time left offers a purchase; the host's offers then come up in an alert
 * dialog, and once the host accepts through the backend, the countdown shows about an hour. As
 * host, the app user receives a new user's order through the next offline-message fetch, the chat
 * shows a request button, and accepting or refusing moves coins and time as asserted. Each test
 * signs in and starts the chat core service first.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.dialog.BuyConfirmDialog;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.im.CoreServiceHelper;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat time with a paid host: bought from the chat screen, answered by the host. */
@RunWith(RobolectricTestRunner.class)
public class BuyTimeTest {

    private long me;

    @Before
    public void signedIn() throws Exception {
        me = OtherUser.appUser("Buyer");
        // The core service is created and given a start command before any chat opens, so the
        // tests can send and fetch messages.
        Robolectric.buildService(ImCoreService.class).create().startCommand(0, 1);
    }

    private static AllMessageActivity chatWith(OtherUser peer) {
        UserInfoModel user = new UserInfoModel();
        user.setId(peer.id);
        ActivityHelper.toAllMessageActivity(RuntimeEnvironment.getApplication(), user, 1005, 100, 0L);
        // The helper starts the chat from the application context, so the started intent is read
        // from the application's shadow rather than from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AllMessageActivity.class, intent).setup().get();
    }

    /** Waits until the chat shows the time left, matching the pattern (it counts down while shown). */
    private static void showsRemain(final AllMessageActivity chat, final String time) {
        Backend.idleUntil("chat time " + time, new Backend.Condition() {
            @Override
            public boolean holds() {
                String shown = ((TextView) chat.findViewById(R.id.sub_text)).getText().toString();
                // The localized remain-time text is built with the given string as its time part
                // and then used as a regex, so a pattern such as "(01:00:00|00:59:[0-5][0-9])"
                // works.
                return shown.matches(chat.getString(R.string.im_remain_time, time));
            }
        });
    }

    @Test
    public void withNoChatTimeLeftSendingOffersToBuySomeAndTheHostsAcceptAddsIt() {
        OtherUser host = OtherUser.register("Host", "price", "2", "is_vip", "-1");
        final AllMessageActivity chat = chatWith(host);
        // A new host has sold this buyer no time yet, so the countdown reads zero.
        showsRemain(chat, "00:00:00");

        ((EditText) chat.findViewById(R.id.im_input)).setText("hello");
        chat.findViewById(R.id.im_send).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyConfirmDialog);
        // Confirming leads to a request for the host's offers, which arrive later as an alert
        // dialog, hence the wait.
        offer.findViewById(R.id.confirm).performClick();
        Backend.idleUntil("the host's offers", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offers = ShadowAlertDialog.getLatestAlertDialog();
        // the first offer: an hour for ten times the host's call price
        shadowOf(offers).clickOnItem(0);
        // the request is answered and the chat shows it before the host answers
        BonusStateActivityTest.row(chat, chat.getString(R.string.im_buy_time_sent, ""));
        // With a host price of 2, the first offer costs ten times that, 20, so a starting balance
        // of 100 drops to 80.
        assertEquals(80, OtherUser.appBalance());

        // the host finds the order among its messages and accepts it
        JsonObject order = host.call("/v1/im/get_offline_msg").getAsJsonArray("messages").get(0).getAsJsonObject();
        JsonObject subject = JsonParser.parseString(order.get("subject").getAsString()).getAsJsonObject();
        assertEquals(114, subject.get("type").getAsInt());
        host.call("/v1/chat/chat_buy_accept", "order_id", subject.get("order_id").getAsString());
        // Accepting pays the host the 20, taking it from 100 to 120.
        assertEquals(120, host.balance());

        // the acceptance reaches the buyer with the chat service's next fetch of waiting messages
        CoreServiceHelper.getOfflineMessage();
        // The countdown can tick before the check, so either the full hour or any second of its
        // first minute matches.
        showsRemain(chat, "(01:00:00|00:59:[0-5][0-9])");
    }

    /** I sell chat time; a new user orders an hour of it; the chat with them shows the order. */
    private AllMessageActivity orderFromANewUser(OtherUser[] buyer) {
        // Here the app user becomes the host, with the same price setup as the host in the first
        // test.
        OtherUser.asApp("/v1/user/update", "price", "2", "is_vip", "-1");
        buyer[0] = OtherUser.register("Client");
        buyer[0].call("/v1/chat/chat_buy_request", "provider_id", "" + me, "tarrif_id", "1");
        // Ordering tariff 1 costs the buyer 20 of its 100 coins.
        assertEquals(80, buyer[0].balance());
        // the order reaches the host with the chat service's next fetch of waiting messages
        CoreServiceHelper.getOfflineMessage();
        final String buyerId = "" + buyer[0].id;
        Backend.idleUntil("the order", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Polls the local store until at least one message from the buyer is there, so
                // that the chat opens with the order already present.
                return !MessageManager.getInstance().loadInfoByCount(buyerId, 1, 0).isEmpty();
            }
        });
        AllMessageActivity chat = chatWith(buyer[0]);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.order_request_btn).getVisibility());
        return chat;
    }

    private static void showsOrder(final AllMessageActivity chat, final String state) {
        Backend.idleUntil(state, new Backend.Condition() {
            @Override
            public boolean holds() {
                // The wait ends only when time_out equals the expected state text exactly.
                return state.equals(((TextView) chat.findViewById(R.id.time_out)).getText().toString());
            }
        });
    }

    @Test
    public void theHostAcceptsAnOrderFromTheChat() {
        OtherUser[] buyer = new OtherUser[1];
        AllMessageActivity chat = orderFromANewUser(buyer);
        assertEquals(0, buyer[0].call("/v1/chat/chat_time", "other_id", "" + me).get("remain_time").getAsInt());
        chat.findViewById(R.id.receive_order).performClick();
        showsOrder(chat, chat.getString(R.string.order_ing));
        // More than 3500 seconds left shows that the hour was added, allowing for a few seconds
        // already gone.
        assertTrue(buyer[0].call("/v1/chat/chat_time", "other_id", "" + me).get("remain_time").getAsInt() > 3500);
        // The host's 100 plus the 20 the buyer paid.
        assertEquals(100 + 20, OtherUser.appBalance());
    }

    @Test
    public void theHostsRefusalGivesTheCoinsBack() {
        OtherUser[] buyer = new OtherUser[1];
        AllMessageActivity chat = orderFromANewUser(buyer);
        chat.findViewById(R.id.refuse_buy).performClick();
        showsOrder(chat, chat.getString(R.string.buy_time_auth_tips_two));
        // Refusing returns the 20 to the buyer, who is back at 100, while the host's balance stays
        // at 100.
        assertEquals(100, buyer[0].balance());
        assertEquals(0, buyer[0].call("/v1/chat/chat_time", "other_id", "" + me).get("remain_time").getAsInt());
        assertEquals(100, OtherUser.appBalance());
    }
}
