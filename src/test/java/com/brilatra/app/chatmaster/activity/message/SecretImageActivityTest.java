/*
 * Covers both sides of a priced picture. In the first test the app user picks an album picture
 * from the chat's "more" panel. SecretImageActivity is built from the chat's start-for-result
 * intent, priced at 5 and submitted, and its result goes back to the chat. The peer then receives
 * a type 110 subject, claims it on the server, and the sender's balance rises by 5. A type 111
 * subject from the peer then removes the grey cover on the first chat row. In the second test the
 * peer sends a priced picture first; the app user pays, the photo viewer opens, and a 111 subject
 * goes back.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Secret pictures: sent with a price, paid for once by the receiver, who then sees them. */
@RunWith(RobolectricTestRunner.class)
public class SecretImageActivityTest {

    /** The grey cover of the chat's first row. */
    private static View cover(AllMessageActivity chat) {
        // Reads only child 0 of the recycler view. It relies on the secret picture being the first
        // laid-out row of the chat.
        return ((RecyclerView) chat.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.secret_gray_cover);
    }

    @Test
    public void aSecretPictureGoesWithItsPriceAndIsUnlockedWhenThePeerPays() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        final AllMessageActivity chat = ChatScreen.open(peer);
        int mine = OtherUser.appBalance();

        ChatScreen.more(chat, AllMessageGridAdapter.SECRET_IMAGE);
        // Answers the album request with a 30 by 45 picture. The height 45 comes back later as the
        // subject's origin height.
        ChatScreen.answer(chat, ChatScreen.albumPicture(chat, 30, 45));
        // Peeked, not taken, so the answer call after the wait below consumes this same request.
        Intent open = shadowOf(chat).peekNextStartedActivityForResult().intent;
        final SecretImageActivity secret = Robolectric.buildActivity(SecretImageActivity.class, open).setup().get();
        ((EditText) secret.findViewById(R.id.secret_money)).setText("5");
        secret.findViewById(R.id.send_secret_image).performClick();
        // The pricing screen closes itself after sending. Polling isFinishing waits for that
        // without a fixed delay.
        Backend.idleUntil("the priced picture", new Backend.Condition() {
            @Override
            public boolean holds() {
                return secret.isFinishing();
            }
        });
        ChatScreen.answer(chat, shadowOf(secret).getResultIntent());

        MsgSubjectEntity subject = OtherUser.subject(peer.next());
        assertEquals(110, subject.getType());
        // The typed price of 5 travels in the subject's amount.
        assertEquals(5, subject.getAmount());
        assertEquals(45, subject.getOriginHeight());
        // The peer claims the picture by its bonus id, and the server returns status 1 for it.
        assertEquals(1, peer.call("/v1/lucky_photo/receive", "lucky_id", subject.getBonusId())
                .getAsJsonObject("lucky_money").get("status").getAsInt());
        // The sender gains the price: the balance from before, plus 5.
        assertEquals(mine + 5, OtherUser.appBalance());

        // the peer tells it paid (111): my picture loses its grey cover
        assertEquals(View.VISIBLE, cover(chat).getVisibility());
        // Builds the payment notice by hand. It carries the picture's bonus id, which ties it to
        // the covered row.
        MsgSubjectEntity paid = new MsgSubjectEntity();
        paid.setType(111);
        paid.setSource(1001);
        paid.setApply_id(peer.id);
        paid.setBonusId(subject.getBonusId());
        // The body text lets the next line find the notice's row in the chat.
        peer.send(me, paid, "Peer paid 5");
        BonusStateActivityTest.row(chat, "Peer paid 5");
        // Polls until the first row's cover is GONE, because the change is not immediate.
        Backend.idleUntil("the cover to go", new Backend.Condition() {
            @Override
            public boolean holds() {
                return cover(chat).getVisibility() == View.GONE;
            }
        });
        peer.offline();
    }

    @Test
    public void aReceivedSecretPictureIsPaidForThenShownAndItsSenderIsTold() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        int mine = OtherUser.appBalance();
        // The peer uploads three bytes as a JPEG and gets back the url the priced picture points
        // to.
        String url = peer.upload(new byte[]{1, 2, 3}, "image/jpeg");
        // Registers the priced picture for the app user on the server. The lucky_id returned
        // becomes both the subject's bonus id and the message body.
        String luckyId = peer.call("/v1/lucky_photo/send", "receive_id", String.valueOf(me), "money", "7",
                "url", url).get("lucky_id").getAsString();
        MsgSubjectEntity picture = new MsgSubjectEntity();
        picture.setType(110);
        picture.setSource(1001);
        picture.setApply_id(peer.id);
        picture.setBonusId(luckyId);
        picture.setAmount(7);
        picture.setUrl(url);
        // The message is sent before the chat is opened.
        peer.send(me, picture, luckyId);
        AllMessageActivity chat = ChatScreen.open(peer);

        // Tapping the picture asks for payment. The dialog's yes button on the next line confirms
        // it.
        BonusStateActivityTest.row(chat, "").findViewById(R.id.secret_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The viewer is started with the paid picture's url as its first photo.
        Intent shown = SignInTest.started(chat, ViewPhotosActivity.class);
        assertEquals(url, shown.getStringArrayListExtra("photos").get(0));
        // Paying deducts the full price: the balance from before, minus 7.
        assertEquals(mine - 7, OtherUser.appBalance());
        // The app tells the sender about the payment with a type 111 subject that carries the same
        // lucky id.
        MsgSubjectEntity told = OtherUser.subject(peer.next());
        assertEquals(111, told.getType());
        assertEquals(luckyId, told.getBonusId());
        peer.offline();
    }
}
