/*
 * Covers message kinds other than plain text against running services. It sends an emotion, an
 * album picture and a recorded voice, receives a voice, a picture, a gift and a card, and opens a
 * link. Sent messages are checked through what the peer received and the subject JSON it carries;
 * received ones are checked by waiting on the local MessageManager store and then on the rows the
 * chat shows. shown finds a view that exactly one row displays, and page builds WebViewActivity so
 * that the link test can see whether the JavaScript bridge is attached.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.brilatra.app.chatmaster.activity.WebViewActivity;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.adapter.MessageRecyclerAdapter;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.util.MyAudioManager;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the chat sends besides plain text: emotions, pictures, voice; a voice it receives; links. */
@RunWith(RobolectricTestRunner.class)
public class ChatKindsTest {

    @Test
    public void anEmotionGoesAsItsCodeAndShowsAsItsPicture() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        final AllMessageActivity chat = ChatScreen.open(peer);

        chat.findViewById(R.id.im_emotion_btn).performClick();
        GridView faces = (GridView) chat.findViewById(R.id.im_emotion_grid);
        // Clicking the first face puts its code into the input rather than a picture, so the input
        // equals the adapter's item 0.
        faces.performItemClick(null, 0, 0);
        String code = (String) faces.getAdapter().getItem(0);
        EditText input = (EditText) chat.findViewById(R.id.im_input);
        assertEquals(code, input.getText().toString());
        chat.findViewById(R.id.im_send).performClick();

        assertEquals(code, peer.next().getBody());
        Backend.idleUntil("the emotion in the chat", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The wait ends once any shown text contains '['. The row is then checked for
                // exactly one ImageSpan, the picture drawn in place of the code.
                return AllMessageActivityTest.texts(chat.findViewById(R.id.recycler_view)).contains("[");
            }
        });
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The emotion is expected in the first row of this newly opened chat.
        Spanned shown = (Spanned) ((TextView) rows.getChildAt(0).findViewById(R.id.msg_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        peer.offline();
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedThenSentWithItsSize() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        AllMessageActivity chat = ChatScreen.open(peer);

        ChatScreen.more(chat, AllMessageGridAdapter.PICTURE);
        // albumPicture supplies a 60 by 40 image as the album's result, and answering the chat
        // with it starts the upload and send.
        ChatScreen.answer(chat, ChatScreen.albumPicture(chat, 60, 40));
        Message sent = peer.next();
        MsgSubjectEntity subject = OtherUser.subject(sent);
        assertEquals(101, subject.getType());
        assertEquals(60, subject.getOriginWidth());
        assertEquals(40, subject.getOriginHeight());
        // The subject's URL must already serve bytes, so the upload happened before the message
        // was sent.
        assertTrue(OtherUser.fetch(subject.getUrl()).length > 0);
        // The locally stored model keeps the same URL that went out.
        MsgModel stored = MessageManager.getInstance().loadInfoByCount(String.valueOf(peer.id), 1, 0).get(0);
        assertEquals(subject.getUrl(), stored.getUrl());
        peer.offline();
    }

    @Test
    public void aRecordedVoiceIsUploadedThenSentWithItsLength() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        AllMessageActivity chat = ChatScreen.open(peer);

        chat.findViewById(R.id.im_voice_switch).performClick();
        chat.findViewById(R.id.im_record).performClick();
        // the microphone: three seconds of sound into the recorder's file
        byte[] sound = new byte[4000];
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The recorder's file path comes from the audio manager bound to the chat's adapter, and
        // the bytes are written there before recording stops so that the upload sends them.
        MyAudioManager audio = MyAudioManager.getIntance((MessageRecyclerAdapter) rows.getAdapter(), chat);
        try (FileOutputStream out = new FileOutputStream(audio.getRecordingFilePath())) {
            out.write(sound);
        }
        // Advancing the main looper by 3.1 seconds makes the recording last just over three
        // seconds, which is sent as a media time of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        chat.findViewById(R.id.im_record).performClick();

        MsgSubjectEntity subject = OtherUser.subject(peer.next());
        assertEquals(109, subject.getType());
        assertEquals(3, subject.getMediaTime());
        assertArrayEquals(sound, OtherUser.fetch(subject.getUrl()));
        peer.offline();
    }

    @Test
    public void aReceivedVoiceIsDownloadedForPlaying() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        byte[] sound = "a voice".getBytes("UTF-8");
        MsgSubjectEntity subject = new MsgSubjectEntity();
        subject.setType(109);
        subject.setSource(1001);
        subject.setApply_id(peer.id);
        subject.setMediaTime(4);
        // The peer uploads the bytes first and sends their URL in the subject.
        subject.setUrl(peer.upload(sound, "audio/mp4"));
        peer.send(me, subject, "[voice]");

        final String otherId = String.valueOf(peer.id);
        Backend.idleUntil("the voice file", new Backend.Condition() {
            @Override
            public boolean holds() {
                List<MsgModel> got = MessageManager.getInstance().loadAfter(otherId, 0);
                // The wait needs a stored message with a holder path and a non-empty file behind
                // it; the bytes are compared in full after the wait.
                return !got.isEmpty() && got.get(0).getHolderPath() != null && new File(got.get(0).getHolderPath()).length() > 0;
            }
        });
        MsgModel voice = MessageManager.getInstance().loadAfter(otherId, 0).get(0);
        // The media time of 4 from the subject is stored as the string "4" in the title image
        // field.
        assertEquals("4", voice.getTitleImgUrl());
        // Downloading the voice does not mark it as read.
        assertEquals(0, voice.getRead());
        assertArrayEquals(sound, java.nio.file.Files.readAllBytes(new File(voice.getHolderPath()).toPath()));
        peer.offline();
    }

    /** The view of the id in the one row that shows it. */
    private static View shown(RecyclerView rows, int id) {
        // The assert inside the loop fails on a second visible match, and the one after the loop
        // fails when no row shows the view.
        View found = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                assertEquals("one row shows it", null, found);
                found = view;
            }
        }
        assertTrue("a row shows it", found != null);
        return found;
    }

    @Test
    public void aReceivedPictureGiftAndCardShowAsSuch() throws Exception {
        long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        MsgSubjectEntity subject = new MsgSubjectEntity();
        subject.setSource(1001);
        subject.setApply_id(peer.id);
        subject.setType(101);
        subject.setOriginWidth(60);
        subject.setOriginHeight(40);
        subject.setUrl(peer.upload(new byte[]{1, 2, 3}, "image/png"));
        peer.send(me, subject, "[image]");
        // The same subject is changed after each send, so the test relies on each send reading it
        // at that moment.
        subject.setType(118);
        subject.setPresentInfo("{\"id\":1,\"name\":\"Rose\",\"price\":10,\"income\":8}");
        peer.send(me, subject, "Rose");
        subject.setType(112);
        subject.setUserinfo("{\"id\":100500,\"nick_name\":\"Carded\",\"slogan\":\"hi there\"}");
        peer.send(me, subject, "Peer recommended Carded");
        final String otherId = String.valueOf(peer.id);
        Backend.idleUntil("three messages", new Backend.Condition() {
            @Override
            public boolean holds() {
                return MessageManager.getInstance().loadAfter(otherId, 0).size() == 3;
            }
        });

        AllMessageActivity chat = ChatScreen.open(peer);
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The three stored messages show as three rows.
        assertEquals(3, rows.getChildCount());
        shown(rows, R.id.image_layout);
        assertEquals(chat.getString(R.string.received_gift_name, "Rose"),
                ((TextView) shown(rows, R.id.gift_layout).findViewById(R.id.gift_name)).getText().toString());
        View card = shown(rows, R.id.visit_card_view);
        assertEquals("Carded", ((TextView) card.findViewById(R.id.card_nick_name)).getText().toString());
        card.performClick();
        // Clicking the card opens the profile with the id taken from the userinfo JSON.
        assertEquals(100500, SignInTest.started(chat, UserInFoActivity.class).getLongExtra(UserInFoActivity.USERID, -1));
        peer.offline();
    }

    /** The page that the intent opens in WebViewActivity. */
    private static WebView page(Intent intent) {
        // Each call builds and sets up a new activity, so each page comes from a fresh screen.
        return (WebView) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
    }

    @Test
    public void aLinkOpensInTheAppAndOnlyTheServersPagesGetTheBridge() throws Exception {
        OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();
        AllMessageActivity chat = ChatScreen.open(peer);
        ((EditText) chat.findViewById(R.id.im_input)).setText("see www.example.com");
        chat.findViewById(R.id.im_send).performClick();
        peer.next();
        TextView shown = (TextView) AllMessageActivityTest.row((RecyclerView) chat.findViewById(R.id.recycler_view),
                "www.example.com").findViewById(R.id.msg_content);
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        Intent link = shadowOf(chat).getNextStartedActivity();
        assertEquals("http://www.example.com", link.getStringExtra("urldata"));
        // A page from outside the app's server gets no bridge.
        assertNull(shadowOf(page(link)).getJavascriptInterface(WebViewActivity.JS_CLIENT));

        // a page of the app's server has it, until it links off the server
        WebView server = page(new Intent(chat, WebViewActivity.class).putExtra("urldata", NetClientAPI.HOST + "/v1/html/banner"));
        assertNotNull(shadowOf(server).getJavascriptInterface(WebViewActivity.JS_CLIENT));
        // The override is called directly, as if the page navigated to an outside address, and the
        // bridge must be gone after it.
        shadowOf(server).getWebViewClient().shouldOverrideUrlLoading(server, "http://www.example.com/");
        assertNull(shadowOf(server).getJavascriptInterface(WebViewActivity.JS_CLIENT));
    }
}
