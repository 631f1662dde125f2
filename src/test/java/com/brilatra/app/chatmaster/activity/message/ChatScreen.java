package com.brilatra.app.chatmaster.activity.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.model.UserInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the chat with a peer as the app opens it, its "more" panel, and pictures from the album. */
public class ChatScreen {

    /** The chat with the peer, opened the way a profile's chat button opens it. */
    public static AllMessageActivity open(OtherUser peer) {
        AllMessageActivity chat = start(peer).get();
        Backend.idle();
        return chat;
    }

    /** The same chat, with its controller for a test that closes it. */
    public static ActivityController<AllMessageActivity> start(OtherUser peer) {
        UserInfoModel user = new UserInfoModel();
        user.setId(peer.id);
        user.setNick_name(peer.nickName);
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.toAllMessageActivity(app, user, 1000, 100, 0);
        return Robolectric.buildActivity(AllMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Opens the "more" panel and taps the item (an AllMessageGridAdapter constant). */
    public static void more(AllMessageActivity chat, int item) {
        chat.findViewById(R.id.more).performClick();
        GridView grid = (GridView) chat.findViewById(R.id.im_more_grid);
        AllMessageGridAdapter adapter = (AllMessageGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.listBeans.get(i).getPosition() == item) {
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                return;
            }
        }
        fail("no item " + item + " in the more panel");
    }

    /** Answers the screen the activity started for a result with OK and the data. */
    public static Intent answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    /** A picture of the size, as the album hands it out (a file URI). */
    public static Intent albumPicture(Activity activity, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), "album-" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }
}
